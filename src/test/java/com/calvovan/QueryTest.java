/*
 * Runs vehicle and licence queries against the StubServer through Robolectric: the infolist,
 * wfhlist, detailinfo and driverinfo screens, the vehicleadd and driveradd forms, and
 * infolist.query called directly. open builds the activity another one started and, when it has
 * progressBar1, waits until that bar is gone, which marks the answer arriving. has looks for texts
 * in all visible text joined, fill types values into the visible text boxes in order, and veh
 * builds a vehicle for direct queries. Phone.down stops the server to get the no-answer message,
 * and Phone.up in a finally starts it again so later tests find it running.
 */
package com.calvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.landerex.*;
import com.wz.mainact;
import com.wz.wfhlist;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;


@RunWith(RobolectricTestRunner.class)
public class QueryTest {

	@After
	public void settle() {
		Phone.settle();
	}

	final Context app = RuntimeEnvironment.getApplication();

	/** The screen that a started, waited for until its query has come back. */
	static <T extends Activity> T open(Activity a, Class<T> c) {
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), it.getComponent().getClassName());
		T s = Robolectric.buildActivity(c, it).setup().get();
		View pb = s.findViewById(R.id.progressBar1);
		// Screens without a progress bar are returned right after setup, with no wait.
		if (pb != null) Phone.waitFor(() -> pb.getVisibility() == View.GONE);
		return s;
	}

	static String all(Activity a) {
		return Phone.all(a.getWindow().getDecorView());
	}

	static void has(Activity a, String... ts) {
		for (String t : ts) assertTrue(t + " in\n" + all(a), all(a).contains(t));
	}

	static void fill(Activity a, String... vs) {
		int i = 0;
		// vs needs at least as many values as there are visible text boxes, or the index runs past
		// the array.
		for (TextView t : Phone.texts(a.getWindow().getDecorView(), null)) if (t instanceof EditText) t.setText(vs[i++]);
	}

	static vehicle veh(String hpzl, String hphm, String engine) {
		vehicle v = new vehicle();
		// Every vehicle built here has id "1", the same id the intents below pass.
		v.id = "1";
		v.hpzl = hpzl;
		v.sf = "黑D";
		v.hphm = hphm;
		v.engine = engine;
		return v;
	}

	@Test
	public void vehicleRowQueryShowsVehicleAndRecordsKeepsThemOnceAndOpensHistory() {
		database db = new database(app);
		db.exec("insert into r_vehicle(d_hpzl,d_sf,d_number,d_eng)values('02','黑D','12345','123456')");
		mainact m = Phone.main();
		// The same query runs twice; after the second run the vehicle still has 2 stored records,
		// not 4.
		for (int n = 0; n < 2; n++) {
			Phone.tap(m, "黑D12345");
			infolist a = open(m, infolist.class);
			has(a, "号牌种类: 小型汽车", "号牌号码: 黑D12345", "车辆状态: 正常", "机动车所有人: 张伟", "交通违法记录[2]",
					"合计罚款金额:300元 扣分:3分", app.getString(R.string.queryinfo));
			assertEquals(2, db.wfs(db.getvehicles().get(0).id).size());
			if (n == 1) {
				Phone.tap(a, "历史记录");
				wfhlist h = open(a, wfhlist.class);
				has(h, "交通违法记录[2]", "合计罚款金额:300元 扣分:3分", "违法地点: 中央大街与西十二道街路口");
				Phone.tap(h, "咨询");
				assertEquals(chat.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
			}
		}
	}

	@Test
	public void recordHeadersShareCopySmsAndDetailAndTheQueryIsLogged() {
		// The phone number stored under the plate is the one 短信通知 sends to below.
		new database(app).setValue("黑D12345", "13912345678");
		mainact m = Phone.main();
		// savelog true is what the log check at the end of the test relies on.
		Intent it = new Intent(m, infolist.class).putExtra("id", "1").putExtra("sf", "黑D").putExtra("hpzl", "02").putExtra("zs", "")
				.putExtra("hphm", "12345").putExtra("engine", "123456").putExtra("savelog", true);
		m.startActivity(it);
		infolist a = open(m, infolist.class);
		// No record's details are shown before a header is tapped.
		assertFalse(all(a).contains("长青路"));
		String h1 = "[1]违法时间2013-05-02 08:30", h2 = "[2]违法时间2013-04-18 17:05";
		Phone.tap(a, h2);
		has(a, "违法地点: 长青路");
		Phone.tap(a, h2);
		Phone.tap(a, h1);
		// After these taps neither record's details nor the share actions are shown; the next tap
		// on h1 brings its actions back.
		assertFalse(all(a).contains("长青路") || all(a).contains("信息分享"));
		Phone.tap(a, h1);
		// The shared, copied and texted messages all begin with this record text.
		String rec = "号牌号码:黑D12345;号牌种类:小型汽车;违法时间:2013-05-02 08:30;违法地点:中央大街与西十二道街路口;";
		Phone.tap(a, "信息分享");
		Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(rec));
		Phone.tap(a, "信息复制");
		assertTrue(((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString().startsWith(rec));
		// a phone with an SMS service
		ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
			public IBinder asBinder() {
				return new Binder();
			}
		});
		Phone.tap(a, "短信通知");
		// The message goes to the number stored under the plate.
		assertEquals("13912345678", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
		// The message may be split into several parts; joined back, they start with the record
		// text.
		assertTrue(String.join("", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts()).startsWith(rec));
		Phone.tap(a, "查看详细");
		has(open(a, detailinfo.class), "通知书号: 2013050200017", "号牌号码: 黑D12345", "违法代码: 1344", "机动车所有人: 张伟");
		// The query was logged as plate, engine number and "query" joined by colons.
		Phone.waitFor(() -> new http().post(system.logurl, "").contains("黑D12345:123456:query"));
	}

	@Test
	public void addFormQuerySavesFirstAndShowsAPlateWithoutRecords() {
		mainact m = Phone.main();
		Phone.tap(m, "增加车辆信息");
		vehicleadd v = open(m, vehicleadd.class);
		// The values go to the plate number box, the engine box and a third box left empty.
		fill(v, "54321", "654321", "");
		Phone.tap(v, "立即查询");
		has(open(v, infolist.class), "机动车所有人: 李娜", "没有交通违法记录", app.getString(R.string.queryinfo));
		Phone.tap(v, "保存信息");
		// Querying before saving still lets the form save: one vehicle is stored afterwards.
		assertEquals("1|黑D54321", new database().getvehicles().size() + "|" + new database().getvehicles().get(0).号牌号码);
	}

	@Test
	public void aRecordWithAnEmptyLastFieldIsShownKeptAndShownAgain() {
		new database(app).exec("insert into r_vehicle(d_hpzl,d_sf,d_number,d_eng)values('01','黑D','67890','067890')");
		mainact m = Phone.main();
		Phone.tap(m, "黑D67890");
		infolist a = open(m, infolist.class);
		// The same totals show in the live result and again in the history built from stored
		// records.
		has(a, "交通违法记录[2]", "合计罚款金额:400元 扣分:9分");
		Phone.tap(a, "历史记录");
		has(open(a, wfhlist.class), "交通违法记录[2]", "合计罚款金额:400元 扣分:9分");
	}

	@Test
	public void siteMessagesForWrongVinUnknownPlateAndNoAnswer() throws Exception {
		mainact m = Phone.main();
		// The first two cases come from the server's answers; the third uses valid data with the
		// server stopped.
		String[][] cases = { { "02", "12345", "999999", "车辆识别代号不正确，请核对后重新输入。" },
				{ "02", "99999", "123456", "没有找到该机动车的信息，请核对号牌种类和号牌号码。" }, { "02", "12345", "123456", "交警网站没有应答，请稍后再查询。" } };
		try {
			for (String[] c : cases) {
				if (c[3].startsWith("交警")) {
					Phone.down();
				}
				vehicle v = veh(c[0], c[1], c[2]);
				// A failed query returns no records and leaves state 9 and the message in info.
				assertEquals(0, infolist.query(v).size());
				assertEquals(9, v.state);
				assertEquals(c[3], v.info);
			}
			m.startActivity(new Intent(m, driverinfo.class).putExtra("jszh", "231102198503150017").putExtra("dabh", "230100123456"));
			// The licence screen shows the same no-answer message while the server is down.
			has(open(m, driverinfo.class), "交警网站没有应答，请稍后再查询。");
		} finally {
			// Runs even when an assertion fails, so the server is always started again.
			Phone.up();
		}
		m.startActivity(new Intent(m, infolist.class).putExtra("id", "1").putExtra("sf", "黑D").putExtra("hpzl", "02").putExtra("hphm", "12345").putExtra("engine", "999999"));
		infolist a = open(m, infolist.class);
		has(a, "车辆识别代号不正确，请核对后重新输入。", app.getString(R.string.queryinfo));
		// With the server back, a wrong engine number shows only the message and the queryinfo
		// text, with no records header and no vehicle fields.
		assertFalse(all(a).contains("交通违法记录") || all(a).contains("号牌种类"));
	}

	@Test
	public void licenceQueryFromAddFormAndFromARowWithAWrongFileNumber() {
		new database(app).exec("insert into r_driver(name,jszh,dabh)values('李娜','23110219900701002X','230100999999')");
		mainact m = Phone.main();
		Phone.tap(m, "驾照");
		// A plain tap on a listed driver opens driverinfo, where a long press opens the edit
		// dialog instead.
		Phone.tap(m, "[李娜]");
		has(open(m, driverinfo.class), "档案编号不正确，请核对后重新输入。", app.getString(R.string.driverinfo));
		Phone.tap(m, "增加驾驶证");
		driveradd d = open(m, driveradd.class);
		fill(d, "张伟", "231102198503150017", "230100123456");
		Phone.tap(d, "立即查询");
		// A query from the unsaved form shows every licence field from the answer.
		has(open(d, driverinfo.class), "姓名: 张伟", "驾驶证号: 231102198503150017", "准驾车型: C1", "累积记分: 6", "有效期止: 2017-03-20",
				"状态: 正常", app.getString(R.string.driverinfo));
	}
}
