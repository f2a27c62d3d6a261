/*
 * Robolectric tests that drive the real screens through taps and check the text, intents, toasts,
 * files and store they leave behind. Every test runs between Phone.start and Phone.settle and
 * builds its main screen with Phone.main; after Phone.down the tests expect requests to fail. The
 * helpers read a screen's whole text, follow the last started intent into a built activity, and
 * find the WebViews of the places and oil tabs.
 */
package com.calvovan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.landerex.database;
import com.landerex.stat;
import com.landerex.system;
import com.landerex.update;
import com.wz.mainact;
import com.wz.option;
import com.wz.savedata;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@After
	public void settle() {
		Phone.settle();
	}

	Context app = RuntimeEnvironment.getApplication();

	@Before
	public void up() {
		Phone.start();
	}

	static String all(Activity a) {
		return Phone.all(a.getWindow().getDecorView());
	}

	/**
	 * Consumes the next started intent, checks its target class and builds that activity with the
	 * same intent, so it sees the extras.
	 */
	static <T extends Activity> T open(Activity a, Class<T> c) {
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(c, it).setup().get();
	}

	/**
	 * Only checks the target class; the activity is not built.
	 */
	static void opened(Activity a, Class<?> c) {
		assertEquals(c.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	static WebView web(Activity a, int i) {
		// The places page sits in child 0 and the oil page in child 1 of scrollView3, each inside
		// a wrapper view.
		return (WebView) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.scrollView3)).getChildAt(i)).getChildAt(0);
	}

	@Test
	public void versionCheckOpensUpdateAndKeepsAdAddress() {
		stat.ggurl = "";
		// A stored vehicle gives the main screen a 黑D12345 row to tap.
		new database(app).exec("insert into r_vehicle(d_sf,d_hpzl,d_number,d_eng)values('黑D','02','12345','654321')");
		mainact a = Phone.main();
		Phone.waitFor(() -> all(a).contains("最新版本：V2.10,请在设置中升级."));
		assertEquals("http://m.vehicle-app.example/android/ad.asp", new database().getValue("ggurl"));
		Phone.tap(a, "黑D12345"); // the query is logged as the server says
		assertTrue(shadowOf(a).getNextStartedActivity().getBooleanExtra("savelog", false));
		// Menu item 6 opens update here because the 2.10 reply set may.
		shadowOf(a).clickMenuItem(6);
		opened(a, update.class);
		Phone.tap(a, "设置");
		option o = open(a, option.class);
		Phone.tap(o, "检查更新软件版本");
		opened(o, update.class);
		// the settings screen's ad is built from the kept address
		WebView ad = (WebView) ((ViewGroup) ((ViewGroup) o.findViewById(R.id.ln)).getChildAt(0)).getChildAt(0);
		// rand is read back from the loaded URL, since the test can't know it beforehand, and the
		// rest is rebuilt around it.
		String u = shadowOf(ad).getLastLoadedUrl(), id = new system().getuserid(app), rand = u.replaceAll(".*&rand=", "");
		assertEquals("http://m.vehicle-app.example/android/ad.asp?packet=com.calvovan.apk&userid=" + id + "&userid2="
				+ new system().Md5(id + rand + "SALT_PLACEHOLDER") + "&rand=" + rand, u);
	}

	@Test
	public void sameVersionNeedsNoUpdateButReinstallOpensIt() {
		// Installing as 2.10 makes newer("2.10", "2.10") false, so may stays false.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.10";
		mainact a = Phone.main();
		Phone.waitFor(() -> all(a).contains("最新版本：V2.10,已是最新版本."));
		shadowOf(a).clickMenuItem(6);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("最新版本,不需要版本升级.", ShadowToast.getTextOfLatestToast());
		Phone.tap(a, "设置");
		option o = open(a, option.class);
		Phone.tap(o, "检查更新软件版本");
		assertNull(shadowOf(o).getNextStartedActivity());
		Phone.tap(o, "重新下载软件安装");
		opened(o, update.class);
	}

	@Test
	public void netCheckOnAndNoNetworkSaysSoInsteadOfAsking() throws Exception {
		mainact m = Phone.main();
		Phone.tap(m, "设置");
		option o = open(m, option.class);
		Phone.tap(o, "手机联网状态检测");
		// The tap above switched the net check on, so removing the active network makes the next
		// main screen stop at the offline line.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		mainact a = Phone.main();
		// The offline text is set in showinfo's constructor with no request, so a fixed pause
		// replaces waitFor.
		Thread.sleep(500);
		Phone.idle();
		assertTrue(all(a).contains("手机没有联网,请检查网络设置."));
	}

	@Test
	public void updateDownloadsAndStartsInstallerOrSaysItFailed() throws Exception {
		mainact m = Phone.main();
		Phone.tap(m, "设置");
		option o = open(m, option.class);
		Phone.tap(o, "重新下载软件安装");
		update u = open(o, update.class);
		Phone.waitFor(() -> shadowOf(u).peekNextStartedActivity() != null);
		Intent it = shadowOf(u).getNextStartedActivity();
		File f = new File(app.getFilesDir(), "com.calvovan.apk");
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		assertEquals("application/vnd.android.package-archive", it.getType());
		assertEquals(android.net.Uri.fromFile(f), it.getData());
		// The saved apk must equal the served bytes exactly, and the bar must end at 100.
		assertArrayEquals(Files.readAllBytes(StubServer.data("com.calvovan.apk").toPath()), Files.readAllBytes(f.toPath()));
		assertEquals(100, ((android.widget.ProgressBar) u.findViewById(R.id.progressBar)).getProgress());
		Phone.down();
		// This second update screen is expected to fail: its onPostExecute deletes the file,
		// toasts and starts no installer.
		update u2 = Robolectric.buildActivity(update.class).setup().get();
		Phone.waitFor(() -> "新版本下载失败,请检查网络后重试.".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(u2).getNextStartedActivity());
		assertTrue(all(u2).contains("下载失败"));
	}

	@Test
	public void syncUploadsThenDownloadsIntoEmptyStoreWithoutDuplicates() {
		database db = new database(app);
		db.exec("insert into r_vehicle(d_sf,d_hpzl,d_number,d_eng)values(?,?,?,?)", "黑D", "02", "12345", "654321");
		db.exec("insert into r_driver(name,jszh,dabh)values(?,?,?)", "张三", "230103198001011234", "230100123456");
		mainact m = Phone.main();
		Phone.tap(m, "设置");
		option o = open(m, option.class);
		Phone.tap(o, "车辆及驾驶证信息同步");
		savedata s = open(o, savedata.class);
		Phone.tap(s, "上传到服务器");
		// Shown only when the reply equals "2", the count of rows sent.
		Phone.waitFor(() -> all(s).contains("已上传车辆1辆、驾驶证1本."));
		db.exec("delete from r_vehicle");
		db.exec("delete from r_driver");
		// The first download adds both rows to the emptied store; the second finds them and adds
		// none.
		for (String n : new String[] { "1", "0" }) {
			Phone.tap(s, "从服务器下载");
			Phone.waitFor(() -> all(s).contains("已下载车辆" + n + "辆、驾驶证" + n + "本"));
		}
		assertEquals(1, db.getvehicles().size());
		// 号牌号码 is expected to read as the province and number of the inserted row together.
		assertEquals("黑D12345 02 654321", db.getvehicles().get(0).号牌号码 + " " + db.getvehicles().get(0).hpzl + " " + db.getvehicles().get(0).engine);
		assertEquals("230100123456", db.getonedriver("230100123456").dabh);
		assertEquals(1, db.getdrivers().size());
	}

	@Test
	public void weatherShowsChosenAreaFetchesAgainAndKeepsLastWhenServerDown() throws Exception {
		mainact a = Phone.main();
		Phone.tap(a, "天气");
		Phone.waitFor(() -> all(a).contains("哈尔滨天气\n今天: 小雪 -18~-9℃ 北风3-4级\n"));
		Phone.tap(a, "设置");
		option o = open(a, option.class);
		Phone.tap(o, "天气显示地区");
		View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		Phone.tap(d, "厦门");
		Phone.tap(d, "确定");
		// 厦门 is the sixth city, so its code comes from codes[5].
		assertEquals("厦门 101230201", new database().getValue("weatherarea") + " " + new database().getValue("weathercode"));
		// Leaving and re-entering the weather tab makes it visible again, where the changed code
		// triggers load.
		Phone.tap(a, "车辆");
		Phone.tap(a, "天气");
		Phone.waitFor(() -> all(a).contains("厦门天气\n今天: 多云 12~19℃ 东北风3级\n"));
		File f = new File(app.getFilesDir(), "weather101230201.txt");
		assertTrue(f.delete());
		// With the kept file deleted, refreshing must write it again and show the update time.
		Phone.tap(a, "更新天气");
		Phone.waitFor(() -> f.exists() && all(a).contains("更新时间："));
		// From here the version check and weather fetch fail, and the weather kept in the file
		// must still show.
		Phone.down();
		mainact b = Phone.main();
		assertTrue(all(b).contains("未能获取最新版本信息."));
		Phone.tap(b, "天气");
		Phone.waitFor(() -> all(b).contains("天气更新失败,显示的是上次获取的天气."));
		assertTrue(all(b).contains("厦门天气\n今天: 多云"));
	}

	@Test
	public void oilAndPlacesLoadTheirPagesOnceRefreshAndGoBack() {
		new database(app).setValue("violationdate", "2013-5-20");
		mainact a = Phone.main();
		String id = new system().getuserid(app);
		WebView places = web(a, 0), oil = web(a, 1);
		Phone.tap(a, "油价");
		assertEquals("http://m.vehicle-app.example/android/oil.asp?userid=" + id + "&packet=com.calvovan.apk", shadowOf(oil).getLastLoadedUrl());
		// The hand-loaded "x" must survive a second tap, because loadstart loads only once.
		oil.loadUrl("x"); // a link followed in the page stays when the tab is shown again
		Phone.tap(a, "油价");
		assertEquals("x", shadowOf(oil).getLastLoadedUrl());
		Phone.tap(a, "刷新");
		assertEquals(1, shadowOf(oil).getReloadInvocations());
		Phone.tap(a, "地点");
		assertEquals("http://m.appsite.example/android/wfdd.asp?userid=" + id + "&packet=com.calvovan.apk&date=2013-5-20", shadowOf(places).getLastLoadedUrl());
		// Two history entries give the places page something to go back to.
		shadowOf(places).pushEntryToHistory(shadowOf(places).getLastLoadedUrl());
		shadowOf(places).pushEntryToHistory("y"); // a link followed in the page
		Phone.tap(a, "返回");
		assertEquals(1, shadowOf(places).getGoBackInvocations());
		assertEquals(1, Phone.texts(a.getWindow().getDecorView(), "返回").size());
		Phone.tap(a, "返回");
		assertEquals(1, Phone.texts(a.getWindow().getDecorView(), "退出").size());
	}
}
