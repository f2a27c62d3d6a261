/*
 * Drives the chat screen and each way into it through Robolectric: the 客服 tab, the 咨询 button on a
 * record list, the 转至客服 button on the licence form and a showchat extra on the launch intent. desk
 * posts to the chat desk URL, either to reply as staff or, with empty text, only to read back what
 * the desk has received, so tests check both directions of the talk. rows turns the shown chat
 * list into text, one line per row, and later moves the main looper clock on in 5 s steps so the
 * app's periodic checks run. Every test starts with Phone.start and ends with Phone.settle.
 */
package com.calvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.landerex.chat;
import com.landerex.database;
import com.landerex.driveradd;
import com.landerex.http;
import com.landerex.stat;
import com.wz.mainact;
import com.wz.option;
import com.wz.wfhlist;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	@After
	public void settle() {
		// Blocks until no app thread is running, so a late reply or send from this test cannot
		// change the screens or the database of the next one.
		Phone.settle();
	}

	/**
	 * JUnit builds a new instance for each test method, so this always holds the application
	 * Robolectric created for the running test.
	 */
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Starts the StubServer again if an earlier test stopped it, and turns System.exit calls
		// from com.wz classes into a Phone.Exit exception.
		Phone.start();
	}

	/** What a person at the service desk does: replies t to this user (none when t is ""); the talk the desk sees. */
	static String desk(String t) {
		// The text is URL-encoded as UTF-8 so Chinese characters, spaces and newlines survive the
		// form body; d_userid ties the reply to the current stat.userid. The response is the talk
		// as the desk sees it, e.g. "用户:你好" once the user has sent 你好.
		return new http().post("http://m.vehicle-app.example/android/chatdesk.asp", "d_userid=" + stat.userid + "&d_text=" + URLEncoder.encode(t, StandardCharsets.UTF_8));
	}

	static chat started(Activity a) {
		// getNextStartedActivity takes the intent off the queue, so a second call on the same
		// activity sees the next start, not this one.
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(chat.class.getName(), it.getComponent().getClassName());
		// Building chat from the started intent hands it the same extras, such as the "str" text
		// that driveradd passes.
		return Robolectric.buildActivity(chat.class, it).setup().get();
	}

	String name(Drawable d) {
		// Maps a drawable back to the entry name of the resource it came from, e.g. "chat1" or
		// "kuf", so rows can compare names instead of images.
		return app.getResources().getResourceEntryName(shadowOf(d).getCreatedFromResId());
	}

	/** The shown rows, e.g. "chat1:你好 user" for the user's, "kuf chat2:您好" for the staff's. */
	String rows(chat c) {
		StringBuilder sb = new StringBuilder();
		ViewGroup ln = c.findViewById(R.id.lnchat);
		for (int i = 0; i < ln.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) ln.getChildAt(i);
			// Only the first two children of each row are read; a space follows the first and a
			// newline the second, which gives "chat1:你好 user" for a user row and "kuf chat2:您好"
			// for a staff row.
			for (int j = 0; j < 2; j++) {
				View v = row.getChildAt(j);
				// An ImageView gives its drawable's name; any other view gives its background's
				// name, a colon and the trimmed text of every visible TextView under it.
				sb.append(v instanceof ImageView ? name(((ImageView) v).getDrawable()) : name(v.getBackground()) + ":" + Phone.all(v).trim()).append(j == 0 ? " " : "\n");
			}
		}
		return sb.toString();
	}

	/** Waits while the clock goes on 5 s at a time (the periodic checks). */
	static void later(BooleanSupplier c) {
		Phone.waitFor(() -> {
			// Each step adds 5 s of virtual time, so delayed handlers the app posts can fire;
			// Phone.waitFor still stops after 10 s of real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			return c.getAsBoolean();
		});
	}

	static View tab(mainact a) {
		// The label showing 客服 sits inside the tab view, which is its parent; the badge test reads
		// that parent's second child.
		return (View) Phone.texts(a.getWindow().getDecorView(), "客服").get(0).getParent();
	}

	static chat touch(mainact a) {
		Phone.tap(a, "客服");
		return started(a);
	}

	@Test
	public void tabAdviceAndTransferOpenTheStoredTalk() {
		mainact a = Phone.main();
		new database().addchat(0, "text", "我的车被扣分了");
		new database().addchat(1, "text", "请提供号牌");
		String talk = "chat1:我的车被扣分了 user\nkuf chat2:请提供号牌\n";
		assertEquals(talk, rows(touch(a)));
		wfhlist w = Robolectric.buildActivity(wfhlist.class, new Intent().putExtra("vehicleid", "1")).setup().get();
		Phone.tap(w, "咨询");
		assertEquals(talk, rows(started(w)));
		driveradd d = Robolectric.buildActivity(driveradd.class).setup().get();
		Phone.tap(d, "转至客服");
		chat c = started(d);
		assertEquals(talk, rows(c));
		// The licence form sends its labels with empty values, and chat shows that text in a
		// visible EditText.
		assertTrue(Phone.texts(c.getWindow().getDecorView(), "姓名:;驾驶证号:;档案编号:").get(0) instanceof EditText);
	}

	@Test
	public void notificationExtraOpensChat() {
		new database(app).addchat(1, "text", "您好");
		// The showchat extra makes mainact open chat at once, without a tap on the tab.
		assertEquals("kuf chat2:您好\n", rows(started(Phone.main(new Intent(app, mainact.class).putExtra("showchat", "您好")))));
	}

	@Test
	public void sendsTextAtOnceAndKeepsIt_emptyBoxSendsNothing() {
		chat c = Robolectric.buildActivity(chat.class).setup().get();
		// The box is found as the second child of the send button's parent, because its own text
		// is what gets changed and cannot be searched for.
		EditText et = (EditText) ((ViewGroup) Phone.find(c, "发送").getParent()).getChildAt(1);
		et.setText("  ");
		Phone.tap(c, "发送");
		et.setText(" 你好 ");
		Phone.tap(c, "发送");
		// Only one row: the all-space text was not sent, and " 你好 " was trimmed before it was
		// shown.
		assertEquals("chat1:你好 user\n", rows(c));
		assertEquals("", et.getText().toString());
		// The send reaches the desk in the background, so this polls the desk until it shows the
		// message.
		Phone.waitFor(() -> desk("").equals("用户:你好"));
		assertEquals("你好", new database().getchats(0).get(0)[3]);
	}

	@Test
	public void staffReplyShowsInOpenChatAndIsKept() {
		chat c = Robolectric.buildActivity(chat.class).setup().get();
		desk("请提供号牌");
		// Nothing is fetched by hand; the reply appears only through the chat screen's own
		// periodic checks as the clock advances.
		later(() -> rows(c).equals("kuf chat2:请提供号牌\n"));
		// The kept row has "1" at index 1, as the staff side.
		assertEquals("1", new database().getchats(0).get(0)[1]);
	}

	@Test
	public void fetchKeepsAndReturnsOnlyUnfetchedWithoutScreen() {
		// No activity is built; fetch gets only the application, so it has to work without any
		// screen.
		new database(app);
		desk("一");
		desk("二 \n 三");
		// The second reply comes back with its newline and the spaces around it reduced to one
		// space: "二 \n 三" becomes "二 三".
		assertEquals(Arrays.asList("一", "二 三"), chat.fetch(app));
		// Messages already returned are not returned again, so a second fetch right after the
		// first yields none.
		assertEquals(0, chat.fetch(app).size());
		// Fetched messages are still kept: both show up in the stored talk.
		assertEquals(2, new database().getchats(0).size());
	}

	@Test
	public void holdTalkRecordsReleaseSendsTapPlays() throws Exception {
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Every data source reports a 1000 ms duration and no preparation delay, so playback ends
		// one virtual second after it starts.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((p, s) -> players.add(p));
		chat c = Robolectric.buildActivity(chat.class).setup().get();
		TextView talk = (TextView) Phone.find(c, "按住说话");
		File f = null, f0 = null;
		for (String sound : new String[] { "", "AMR-sound" }) { // what the microphone put in the file: nothing, then a sound
			talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			assertEquals("松开发送", talk.getText().toString());
			// The newest recording is taken as the last .amr file by name; the 5 ms sleep below
			// makes the second press come at a later millisecond than the first.
			File[] fs = c.getFilesDir().listFiles((dir, n) -> n.endsWith(".amr"));
			Arrays.sort(fs);
			f = fs[fs.length - 1];
			if (f0 == null) f0 = f;
			Files.write(f.toPath(), sound.getBytes());
			talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
			assertTrue(rows(c).endsWith("chat3:正在发送... user\n"));
			Thread.sleep(5);
		}
		// The empty recording ends as 发送失败 and the 9-byte "AMR-sound" one as a 语音 row.
		Phone.waitFor(() -> rows(c).equals("chat3:发送失败 user\nchat1:语音 user\n"));
		assertEquals("用户语音:" + f.getName() + ",9字节", desk(""));
		Phone.find(c, "语音").performClick();
		// Tapping the voice row leaves exactly one player playing, and it plays the file that was
		// sent.
		assertEquals(Arrays.asList(DataSource.toDataSource(f.getPath())), players.stream().filter(MediaPlayer::isPlaying).map(p -> shadowOf(p).getDataSource()).collect(Collectors.toList()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Two seconds is past the 1000 ms duration, so each created player must by then have
		// reached the END state.
		assertTrue(players.stream().allMatch(p -> shadowOf(p).getState() == ShadowMediaPlayer.State.END));
		// The failed recording's file now throws on reading, so tapping 发送失败 makes the retry fail;
		// a newly built chat screen still shows the same two rows.
		ShadowMediaPlayer.addException(DataSource.toDataSource(f0.getPath()), new IOException("unreadable"));
		Phone.find(c, "发送失败").performClick();
		assertEquals("chat3:发送失败 user\nchat1:语音 user\n", rows(Robolectric.buildActivity(chat.class).setup().get()));
	}

	@Test
	public void badgeCountsUnfetchedAndGoesAfterChatFetched() {
		mainact a = Phone.main();
		TextView badge = (TextView) ((ViewGroup) tab(a)).getChildAt(1);
		desk("您好");
		desk("请问有什么需要");
		// Two unfetched replies make the tab's badge visible with the count 2.
		later(() -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("2"));
		chat c = touch(a);
		later(() -> rows(c).equals("kuf chat2:您好\nkuf chat2:请问有什么需要\n"));
		// Opening chat fetches both replies, after which the badge is hidden.
		later(() -> badge.getVisibility() == View.GONE);
	}

	@Test
	public void settingsDeleteTalkOnConfirmOnly() {
		mainact a = Phone.main();
		new database().addchat(0, "text", "你好");
		Phone.tap(a, "设置");
		option o = Robolectric.buildActivity(option.class, shadowOf(a).getNextStartedActivity()).setup().get();
		// i goes 1 then 0: cancelling first must keep the one stored message, confirming second
		// must leave none.
		for (int i = 1; i >= 0; i--) {
			Phone.tap(o, "删除客服交流信息");
			Phone.tap(Phone.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), i == 1 ? "取消" : "确定"));
			assertEquals(i, new database().getchats(0).size());
		}
	}
}
