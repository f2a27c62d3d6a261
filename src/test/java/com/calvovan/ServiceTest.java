/*
 * Tests the background service with Robolectric: each test stores vehicles in r_vehicle, starts
 * the main screen with Phone.main, then moves the main looper's clock on so the service's check
 * runs and waits for notifications whose content text holds a given string. Tapping a notification
 * is done by building the activity from its content intent's saved intent, and the tests then
 * follow which activity that screen starts next. Phone.start runs before each test and
 * Phone.settle after it.
 */
package com.calvovan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.view.MenuItem;

import com.landerex.chat;
import com.landerex.database;
import com.landerex.http;
import com.landerex.system;
import com.service.myservice;
import com.service.showvehiclewfinfo;
import com.wz.mainact;
import com.wz.openurl;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/** The background service's checks and the notifications they give. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

	@After
	public void settle() {
		Phone.settle();
	}

	/**
	 * Both are set afresh in setUp before every test, so notifications never carry over between
	 * tests.
	 */
	Application app;
	ShadowNotificationManager nm;

	@Before
	public void setUp() {
		Phone.start();
		app = RuntimeEnvironment.getApplication();
		nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	void car(String plate, String vin) {
		// The plate's first two characters go to d_sf and the rest to d_number, with the VIN in
		// d_eng and the plate type fixed at '02': "黑D12345" gives d_sf "黑D" and d_number "12345".
		new database(app).exec("insert into r_vehicle(d_hpzl,d_sf,d_number,d_eng)values('02',?,?,?)", plate.substring(0, 2), plate.substring(2), vin);
	}

	/** The notifications that tell of text. */
	List<Notification> with(String text) {
		return nm.getAllNotifications().stream().filter(x -> shadowOf(x).getContentText().toString().contains(text)).collect(Collectors.toList());
	}

	/** Eleven minutes pass (one check of the service); waits until n notifications tell of text. */
	void check(String text, int n) {
		// The condition is ">= n", so notices left from earlier checks also count; a second call
		// with n = 2 needs one more notice of the same text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
		Phone.waitFor(() -> with(text).size() >= n);
	}

	/** Taps the notification: its activity starts with its intent. */
	<T extends Activity> T open(Class<T> c, Notification n) {
		// setup() takes the activity through create, start and resume, as a tap on the notice
		// would.
		return Robolectric.buildActivity(c, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
	}

	String next(Activity a) {
		// getNextStartedActivity takes the intent off the queue, so each call returns the start
		// after the previous one.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void mainactStartsAndBindsTheService() {
		Phone.main();
		assertEquals(myservice.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
	}

	@Test
	public void staffMessageNotifiesAndOpensChat() throws Exception {
		new database(app);
		// Queues one staff reply for this user's id, so the service's next check finds one unread
		// message; the text is URL-encoded because it goes in a form body.
		new http().post("http://m.vehicle-app.example/android/chatdesk.asp", "d_userid=" + new system().getuserid(app) + "&d_text=" + URLEncoder.encode("罚单已处理", "UTF-8"));
		Phone.main();
		check("罚单已处理", 1);
		// The notice opens mainact, which in turn starts chat with the reply in the extra
		// "showchat".
		Intent it = shadowOf(open(mainact.class, with("罚单已处理").get(0))).getNextStartedActivity();
		assertEquals(chat.class.getName(), it.getComponent().getClassName());
		assertEquals("罚单已处理", it.getStringExtra("showchat"));
	}

	@Test
	public void eachNewRecordNotifiesOnceAndOpensItsRecord() {
		car("黑D12345", "123456");
		car("黑D54321", "654321");
		Phone.main();
		// 黑D12345 has two records, 黑D54321 none; vehicles are checked in the order stored
		check("黑D54321", 1);
		// Three notices: one for each of 黑D12345's two records and one for 黑D54321. Because
		// vehicles are checked in stored order, waiting for 黑D54321's notice also covers the
		// earlier two.
		assertEquals(3, nm.size());
		showvehiclewfinfo s = open(showvehiclewfinfo.class, with("长青路").get(0));
		String shown = Phone.all(s.getWindow().getDecorView());
		assertTrue(shown, shown.contains("长青路") && !shown.contains("中央大街"));
		// Opening a record's screen removes that record's notice, so the count goes from 3 to 2.
		assertEquals(2, nm.size());
		Phone.tap(s, "帮助");
		assertEquals(openurl.class.getName(), next(s));
		Phone.tap(s, "打开主界面");
		assertEquals(mainact.class.getName(), next(s));
		// Going to the main screen also finishes the record screen.
		assertTrue(s.isFinishing());
		s = open(showvehiclewfinfo.class, with("中央大街").get(0));
		Phone.tap(s, "退出");
		assertTrue(s.isFinishing());
		// the next check finds the same records kept: only 黑D54321's notice comes again
		check("黑D54321", 2);
		// The two left are both 黑D54321 notices, so the 中央大街 notice went when it was opened, and
		// the kept records gave no new notice.
		assertEquals(2, nm.size());
		assertTrue(with("新违法").isEmpty());
	}

	@Test
	public void vehicleWithoutRecordsNotifiesButSiteErrorDoesNot() {
		// With this VIN the query for 黑D12345 fails, so only 黑D54321 gives a notice.
		car("黑D12345", "000000");
		car("黑D54321", "654321");
		Phone.main();
		check("黑D54321", 1);
		assertEquals(1, nm.size());
		open(mainact.class, with("黑D54321").get(0));
		// Opening the notice shows a toast that names the plate.
		assertEquals("黑D54321没有违法记录.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exitMenuStopsChecksAndService() throws Exception {
		car("黑D54321", "654321");
		mainact a = Phone.main();
		// An array, so the anonymous connection can hand back the bound service.
		myservice[] s = new myservice[1];
		app.bindService(new Intent(app, myservice.class), new ServiceConnection() {
			public void onServiceConnected(ComponentName c, IBinder b) {
				s[0] = ((myservice.LocalBinder) b).getService();
			}

			public void onServiceDisconnected(ComponentName c) {
			}
		}, 0);
		Phone.idle();
		RoboMenu m = new RoboMenu(a);
		a.onCreateOptionsMenu(m);
		// The third item (index 2) is the exit item, as its title check shows.
		MenuItem e = m.getItem(2);
		assertEquals("退出进程及服务", e.getTitle());
		int exits = Phone.exits;
		// Leaving the process shows up as Phone.Exit and bumps Phone.exits by one.
		assertThrows(Phone.Exit.class, () -> a.onMenuItemSelected(0, e));
		assertEquals(exits + 1, Phone.exits);
		assertTrue(shadowOf(s[0]).isStoppedBySelf());
		// no check comes any more
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
		// An hour of looper time, a pause and an idle give any further check time to post; no
		// notice had come before the exit, because no check was due yet.
		Thread.sleep(1000);
		Phone.idle();
		assertEquals(0, nm.size());
	}
}
