/*
 * Checks mainact's tabs, the back key's exit flow, the options menu and the settings screen with
 * its help pages. exits runs an action and reports whether it reached System.exit, which Phone's
 * security manager turns into Phone.Exit and counts in Phone.exits. help taps 帮助, returns the URL
 * the opened WebView loaded and checks that 返回 finishes it. find is a local search for the last
 * view of a given class, used to reach the QR image and the date picker inside dialogs.
 */
package com.calvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;

import com.landerex.database;
import com.landerex.driveradd;
import com.landerex.vehicleadd;
import com.wz.mainact;
import com.wz.openurl;
import com.wz.option;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@After
	public void settle() {
		Phone.settle();
	}

	@Test
	public void eachTabShowsItsPanelAloneAndSetsTheTitleButtons() {
		mainact m = Phone.main();
		String[][] tabs = { { "驾照", "增加驾驶证", "退出" }, { "天气", "更新天气", "退出" }, { "油价", "刷新", "返回" }, { "地点", "刷新", "返回" },
				{ "车辆", "增加车辆信息", "退出" } };
		// panels runs parallel to tabs: 油价 and 地点 share scrollView3.
		int[] panels = { R.id.scrollView11, R.id.scrollView2, R.id.scrollView3, R.id.scrollView3, R.id.scrollView1 };
		int[] all = { R.id.scrollView1, R.id.scrollView11, R.id.scrollView2, R.id.scrollView3 };
		for (int i = 0; i < tabs.length; i++) {
			Phone.tap(m, tabs[i][0]);
			// For each tab exactly its own panel is visible; the tab name is the failure message.
			for (int id : all) assertEquals(tabs[i][0], id == panels[i], m.findViewById(id).getVisibility() == View.VISIBLE);
			// Each tab sets its own pair of title bar buttons, e.g. 增加驾驶证 and 退出 for 驾照.
			Phone.find(m.findViewById(R.id.rlmaintitle), tabs[i][1]);
			Phone.find(m.findViewById(R.id.rlmaintitle), tabs[i][2]);
		}
	}

	private boolean exits(Runnable r) {
		int before = Phone.exits;
		try {
			r.run();
		} catch (Phone.Exit e) {
		}
		// The Exit exception is swallowed so the test can go on; the counter alone tells whether
		// an exit was attempted.
		return Phone.exits > before;
	}

	private void back(mainact m) {
		// onKeyDown is called directly, so nothing else in the view tree gets the back key first.
		m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backAsksBeforeExitingUntilTold() {
		mainact m = Phone.main();
		back(m);
		Dialog d = ShadowDialog.getLatestDialog();
		// The question is matched exactly, including its leading newline.
		Phone.find(d.getWindow().getDecorView(), "\n您真的要退出系统吗？");
		assertFalse(exits(() -> Phone.tap(d.getWindow().getDecorView(), "取消")));
		assertFalse(d.isShowing());
		back(m);
		Dialog d2 = ShadowDialog.getLatestDialog();
		((CheckBox) Phone.find(d2.getWindow().getDecorView(), "不再提示，直接退出。")).setChecked(true);
		// With the checkbox ticked, 确定 exits, and quickexit reads "false" afterwards.
		assertTrue(exits(() -> Phone.tap(d2.getWindow().getDecorView(), "确定")));
		assertEquals("false", new database().getValue("quickexit"));
		// After that, a fresh mainact exits on back at once, with no dialog; the title bar's 退出
		// exits too.
		assertTrue(exits(() -> back(Phone.main())));
		assertTrue(exits(() -> Phone.tap(Phone.main(), "退出")));
	}

	@Test
	public void optionsMenuOpensThePoliceSite() {
		mainact m = Phone.main();
		// Menu item 1 starts a view intent for the jjweburl string.
		shadowOf(m).clickMenuItem(1);
		Intent it = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " " + m.getString(R.string.jjweburl), it.getAction() + " " + it.getDataString());
	}

	private String help(Activity a) {
		Phone.tap(a, "帮助");
		openurl o = Phone.next(a, openurl.class);
		String url = shadowOf((WebView) o.findViewById(R.id.webopenurl)).getLastLoadedUrl();
		Phone.tap(o, "返回");
		assertTrue(o.isFinishing());
		return url;
	}

	@Test
	public void settingsShowStoreAndOpenHelp() {
		mainact m = Phone.main();
		Phone.tap(m, "设置");
		option o = Phone.next(m, option.class);
		// The about text joins app_name, the version literal and updatetime exactly.
		Phone.find(o, m.getString(R.string.app_name) + "V2.3\n版本更新日期：" + m.getString(R.string.updatetime));
		Phone.tap(o, "软件下载网址二维码");
		ImageView qr = (ImageView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ImageView.class);
		assertEquals(R.drawable.qrcode, shadowOf(qr.getDrawable()).getCreatedFromResId());
		Phone.tap(o, "手机联网状态检测");
		assertEquals("true", new database().getValue("netoption"));
		Phone.find(o, "开");
		Phone.tap(o, "手机联网状态检测");
		assertEquals("false", new database().getValue("netoption"));
		// An impossible stored date makes the picker fall back to 2010-0-1; DatePicker months
		// start at 0, so that is the first of January.
		new database().setValue("violationdate", "2013-13-40");
		Phone.tap(o, "常违章地统计开始日期");
		DatePicker dp = (DatePicker) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), DatePicker.class);
		// Picking month 4 stores "2013-5-7": the month is shifted to start at 1 and nothing is
		// zero-padded.
		assertEquals("2010-0-1", dp.getYear() + "-" + dp.getMonth() + "-" + dp.getDayOfMonth());
		dp.updateDate(2013, 4, 7);
		Phone.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		assertEquals("2013-5-7", new database().getValue("violationdate"));
		Phone.find(o, "2013-5-7");
		Phone.tap(o, "分享软件");
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(o).getNextStartedActivity().getAction());
		// Settings, the vehicle form and the licence form each open a help page of their own.
		assertEquals("http://m.carhelp.example/help/option.asp", help(o));
		Phone.tap(m, "增加车辆信息");
		assertEquals("http://m.vehicle-help.example/help/add.asp", help(Phone.next(m, vehicleadd.class)));
		Phone.tap(m, "驾照");
		Phone.tap(m, "增加驾驶证");
		assertEquals("http://m.helpsite.example/help/add.asp", help(Phone.next(m, driveradd.class)));
	}

	/** The last view of the class under v. */
	private static View find(View v, Class<?> c) {
		// v itself counts, and each later match in its subtree replaces it, so the last match in
		// pre-order wins; null when none.
		View f = c.isInstance(v) ? v : null;
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View g = find(((android.view.ViewGroup) v).getChildAt(i), c);
				if (g != null) f = g;
			}
		}
		return f;
	}
}
