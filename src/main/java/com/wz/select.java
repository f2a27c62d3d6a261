/*
 * Shows six fixed cities as radio buttons and returns the checked one's name or weather code,
 * names and codes being parallel arrays.
 */
package com.wz;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.landerex.database;

/**
 * Weather area chooser: a short fixed list of cities, each with its weather city code.
 */
public class select extends LinearLayout {
	private static final String[] names = { "哈尔滨", "齐齐哈尔", "牡丹江", "北京", "上海", "厦门" };
	private static final String[] codes = { "101050101", "101050201", "101050301", "101010100", "101020100", "101230201" };
	private RadioGroup rg = null;

	public select(Context context) {
		super(context);
		rg = new RadioGroup(context);
		String area = new database().getValue("weatherarea");
		for (int i = 0; i < names.length; i++) {
			RadioButton rb = new RadioButton(context);
			// Ids run from 1, so the getters subtract 1 to index names and codes.
			rb.setId(i + 1);
			rb.setTextColor(Color.BLACK);
			rb.setText(names[i]);
			// The first button is checked, then a later saved city takes over; a saved 北京 ends on
			// id 4, and an unknown area leaves id 1.
			rg.addView(rb);
			// 默认选中已保存的地区, 没有时选第一个
			if (names[i].equals(area) || i == 0) rg.check(i + 1);
		}
		addView(rg);
	}

	public String getTxtValue() {
		return names[rg.getCheckedRadioButtonId() - 1];
	}

	public String getCodeValue() {
		return codes[rg.getCheckedRadioButtonId() - 1];
	}
}
