/*
 * Tests adding, checking, editing, deleting and sharing vehicles through the main screen and
 * vehicleadd. fill taps the add button, takes the started vehicleadd and types plate, VIN and
 * mobile into its first three edit fields, in that order. The tests tap buttons by their text,
 * then check toasts, the result code, the rows read back through database and the main list.
 * Results go back to the main screen by hand with receiveResult so that it lists the change.
 */
package com.calvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.landerex.chat;
import com.landerex.database;
import com.landerex.http;
import com.landerex.vehicle;
import com.landerex.vehicleadd;
import com.wz.mainact;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VehicleTest {

	@After
	public void settle() {
		Phone.settle();
	}

	/**
	 * The plate is typed without its province, which the screen preselects ("黑" here).
	 */
	private vehicleadd fill(mainact m, String plate, String vin, String mobile) {
		Phone.tap(m, "增加车辆信息");
		vehicleadd v = Phone.next(m, vehicleadd.class);
		Phone.edits(v).get(0).setText(plate);
		Phone.edits(v).get(1).setText(vin);
		Phone.edits(v).get(2).setText(mobile);
		return v;
	}

	@Test
	public void addSavesRowMobileAndLogAndMainListShowsIt() {
		mainact m = Phone.main();
		// Saved as 黑D12345 with VIN LVS123456: the space is dropped, "黑D" is put in front and the
		// VIN is upper-cased.
		vehicleadd v = fill(m, "12 345", "lvs123456", "13800138000");
		assertEquals(1, Phone.texts(v.getWindow().getDecorView(), "黑").size());
		Phone.tap(v, "保存");
		// Result code 1 is what the main screen gets back after a save.
		assertEquals(1, shadowOf(v).getResultCode());
		assertTrue(v.isFinishing());
		List<vehicle> vs = new database().getvehicles();
		assertEquals(1, vs.size());
		assertEquals("黑D12345|02|LVS123456", vs.get(0).号牌号码 + "|" + vs.get(0).hpzl + "|" + vs.get(0).engine);
		assertEquals("13800138000", new database().getValue("黑D12345"));
		// Hands the main screen request 1's result so it lists the new row before find looks for
		// it.
		shadowOf(m).receiveResult(new Intent(m, vehicleadd.class), 1, new Intent());
		Phone.find(m, "黑D12345");
		// The log address answers every post with all kept lines; waitFor polls until the
		// plate:VIN:save line is among them.
		Phone.waitFor(() -> new http().post(com.landerex.system.logurl, "").contains("黑D12345:LVS123456:save"));
	}

	@Test
	public void wrongInputsGiveTheirMessagesAndSaveNothing() {
		mainact m = Phone.main();
		// Each case is plate, VIN, mobile and the expected toast: a four-digit number, a
		// five-character VIN, then a ten-digit mobile.
		String[][] cases = { { "1234", "123456", "", "号牌号码填写不正确." }, { "12345", "12345", "", "车辆识别代号填写不正确，重新填写。" },
				{ "12345", "123456", "1380013800", "短信通知号码填写不正确，重新填写。" } };
		for (String[] c : cases) {
			vehicleadd v = fill(m, c[0], c[1], c[2]);
			Phone.tap(v, "保存信息");
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
			assertFalse(v.isFinishing());
		}
		// None of the three failed saves stored a row.
		assertEquals(0, new database().getvehicles().size());
	}

	private Dialog longPress(mainact m, String row) {
		Phone.press(Phone.find(m, row));
		// A long press opens a dialog, not an activity.
		assertNull(shadowOf(m).getNextStartedActivity());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void editUpdatesTheSameRowAndDeleteRemovesIt() {
		Phone.main();
		// The row is inserted after a first start, and the second start lists it.
		new database().exec("insert into r_vehicle(d_hpzl,d_sf,d_number,d_eng)values('01','京A','11111','999999')");
		new database().setValue("京A11111", "13800138000");
		mainact m = Phone.main();
		Dialog d = longPress(m, "京A11111");
		Phone.tap(d.getWindow().getDecorView(), "取消");
		assertFalse(d.isShowing());
		Phone.tap(longPress(m, "京A11111").getWindow().getDecorView(), "编辑");
		vehicleadd v = Phone.next(m, vehicleadd.class);
		assertEquals("11111", Phone.edits(v).get(0).getText().toString());
		// The edit screen keeps the row's province 京 selected.
		assertEquals(1, Phone.texts(v.getWindow().getDecorView(), "京").size());
		Phone.edits(v).get(0).setText("22222");
		Phone.tap(v, "保存");
		List<vehicle> vs = new database().getvehicles();
		// Still one row: the number changed to 22222, and type 01 is kept.
		assertEquals("1|京A22222|01", vs.size() + "|" + vs.get(0).号牌号码 + "|" + vs.get(0).hpzl);
		// The stored mobile moves to the new plate's key.
		assertEquals("13800138000", new database().getValue("京A22222"));
		shadowOf(m).receiveResult(new Intent(m, vehicleadd.class), 1, new Intent());
		// Delete removes the row from the list and the table without any result being handed back.
		Phone.tap(longPress(m, "京A22222").getWindow().getDecorView(), "删除");
		assertEquals(0, Phone.texts(m.getWindow().getDecorView(), "京A22222").size());
		assertEquals(0, new database().getvehicles().size());
	}

	@Test
	public void sharingAndServiceCarryTheScreenText() {
		mainact m = Phone.main();
		Phone.tap(m, "软件分享");
		Intent share = shadowOf(m).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text is the app name followed by the update address string.
		assertEquals(m.getString(R.string.app_name) + m.getString(R.string.updateurl), share.getStringExtra(Intent.EXTRA_TEXT));
		vehicleadd v = fill(m, "12345", "123456", "");
		Phone.tap(v, "车辆信息转发");
		share = shadowOf(v).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		// The share goes out as a chooser whose EXTRA_INTENT is plain text, starting with plate,
		// type and VIN.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("号牌号码:黑D12345;号牌类别:02;车辆识别代号:123456"));
		Phone.tap(v, "转至客服");
		Intent it = shadowOf(v).getNextStartedActivity();
		assertEquals(chat.class.getName(), it.getComponent().getClassName());
		// chat gets only the plate, type and VIN part, in the extra "str".
		assertEquals("号牌号码:黑D12345;号牌类别:02;车辆识别代号:123456", it.getStringExtra("str"));
	}
}
