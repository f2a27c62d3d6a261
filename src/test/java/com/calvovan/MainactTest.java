/*
 * Starts mainact with one stored vehicle and checks that each title bar button, tab label, the
 * vehicle's plate and the share entry appear exactly once among the visible texts, with the
 * vehicle panel shown.
 */
package com.calvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landerex.database;
import com.wz.mainact;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainactTest {

	@After
	public void settle() {
		Phone.settle();
	}

	@Before
	public void setUp() {
		Phone.start();
	}

	@Test
	public void startsWithTitleBarTabsAndStoredVehicles() {
		// The plate is listed as d_sf and d_number joined, 黑D12345.
		new database(RuntimeEnvironment.getApplication()).exec("insert into r_vehicle(d_hpzl,d_sf,d_number,d_eng)values('02','黑D','12345','123456')");
		mainact a = Phone.main();
		for (String t : new String[] { "退出", "增加车辆信息", "设置", "车辆", "驾照", "天气", "油价", "地点", "客服", "黑D12345", "软件分享" }) {
			// Exactly one match each, so a duplicate or hidden view fails the check.
			assertEquals(t, 1, Phone.texts(a.getWindow().getDecorView(), t).size());
		}
		assertTrue(a.findViewById(R.id.scrollView1).isShown());
	}
}
