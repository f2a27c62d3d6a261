/*
 * Tests the driving-licence form and list reached from mainact's 驾照 tab: saving, field length
 * checks, editing, deleting, sharing and passing the details on to chat. fill opens the form from
 * the tab and types name, licence number and file number into its visible text boxes in that
 * order. A save is checked both in database().getdrivers and in the list mainact shows after it
 * receives the form's result, and every test ends with Phone.settle.
 */
package com.calvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.landerex.database;
import com.landerex.driver;
import com.landerex.driveradd;
import com.landerex.http;
import com.wz.mainact;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DriverTest {

	@After
	public void settle() {
		Phone.settle();
	}

	private driveradd fill(mainact m, String name, String jszh, String dabh) {
		Phone.tap(m, "驾照");
		Phone.tap(m, "增加驾驶证");
		// Fails unless the add button started driveradd, and gives back that activity already set
		// up.
		driveradd d = Phone.next(m, driveradd.class);
		Phone.edits(d).get(0).setText(name);
		Phone.edits(d).get(1).setText(jszh);
		Phone.edits(d).get(2).setText(dabh);
		return d;
	}

	@Test
	public void addSavesLicenceAndRefreshesTheList() {
		mainact m = Phone.main();
		driveradd d = fill(m, "张三", "230102198001011234", "230100123456");
		Phone.tap(d, "保存");
		// The form finishes with result code 2; the same code is fed to mainact below, after which
		// the new name is listed.
		assertEquals(2, shadowOf(d).getResultCode());
		List<driver> ds = new database().getdrivers();
		assertEquals("张三|230102198001011234|230100123456", ds.get(0).name + "|" + ds.get(0).jszh + "|" + ds.get(0).dabh);
		shadowOf(m).receiveResult(new Intent(m, driveradd.class), 2, new Intent());
		Phone.find(m, "[张三]");
		// The save is also posted to the log URL; this polls the log until the name, licence
		// number and file number appear joined by colons.
		Phone.waitFor(() -> new http().post(com.landerex.system.logurl, "").contains(":张三:230102198001011234:230100123456"));
	}

	@Test
	public void wrongLengthsGiveTheirMessages() {
		mainact m = Phone.main();
		// Each case breaks one field: a one-character name, a 13-digit licence number, then a
		// 10-digit file number; the third message has no full stop and is matched exactly.
		String[][] cases = { { "张", "230102800101123", "230100123456", "姓名填写不正确." },
				{ "张三", "2301028001011", "230100123456", "驾驶证号填写不正确." }, { "张三", "230102800101123", "2301001234", "档案编号填写不正确" } };
		for (String[] c : cases) {
			driveradd d = fill(m, c[0], c[1], c[2]);
			Phone.tap(d, "保存信息");
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
			// A failed check leaves the form open, and after all three cases nothing has been
			// stored.
			assertFalse(d.isFinishing());
		}
		assertEquals(0, new database().getdrivers().size());
	}

	@Test
	public void editAndDeleteFromTheList() {
		Phone.main();
		// The first mainact opens the database before the raw insert; the second one lists the
		// inserted row.
		new database().exec("insert into r_driver(name,jszh,dabh)values('李四','230102800101123','230100123456')");
		mainact m = Phone.main();
		Phone.tap(m, "驾照");
		Phone.press(Phone.find(m, "[李四]"));
		// A long press must start no activity; it shows a dialog with 编辑 and 删除 instead.
		assertNull(shadowOf(m).getNextStartedActivity());
		Phone.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "编辑");
		driveradd d = Phone.next(m, driveradd.class);
		assertEquals("李四", Phone.edits(d).get(0).getText().toString());
		Phone.edits(d).get(0).setText("王五");
		Phone.tap(d, "保存");
		// Editing changes the row in place: there is still one driver, now named 王五.
		assertEquals("1|王五", new database().getdrivers().size() + "|" + new database().getdrivers().get(0).name);
		shadowOf(m).receiveResult(new Intent(m, driveradd.class), 2, new Intent());
		Phone.find(m, "[王五]").performLongClick();
		Phone.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
		assertEquals(0, Phone.texts(m.getWindow().getDecorView(), "[王五]").size());
		assertEquals(0, new database().getdrivers().size());
	}

	@Test
	public void shareAndServiceCarryTheLicenceText() {
		driveradd d = fill(Phone.main(), "张三", "230102800101123", "230100123456");
		Phone.tap(d, "驾驶人信息转发");
		// Sharing starts a chooser, and the plain-text share intent is its EXTRA_INTENT.
		Intent share = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		String s = "姓名:张三;驾驶证号:230102800101123;档案编号:230100123456";
		// The shared text is the details followed by the app_name and updateurl strings; the chat
		// hand-off below carries the details alone.
		assertEquals(s + d.getString(R.string.app_name) + d.getString(R.string.updateurl), share.getStringExtra(Intent.EXTRA_TEXT));
		Phone.tap(d, "转至客服");
		assertEquals(s, shadowOf(d).getNextStartedActivity().getStringExtra("str"));
	}
}
