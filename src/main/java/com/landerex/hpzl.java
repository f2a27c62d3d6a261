package com.landerex;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

/**
 * Plate type chooser. Its value is the plate type code that is saved and sent to the police site.
 */
public class hpzl extends Spinner {

	/**
	 * codes[i] belongs to names[i], so both arrays must keep the same order.
	 */
	private static final String[] codes = { "02", "01", "07", "08", "15", "16", "23" };
	private static final String[] names = { "02 小型汽车", "01 大型汽车", "07 两、三轮摩托车", "08 轻便摩托车", "15 挂车", "16 教练汽车", "23 警用汽车" };

	public hpzl(Context context) {
		super(context, MODE_DIALOG);
		ArrayAdapter<String> a = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, names);
		a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		setAdapter(a);
	}

	public String getValue() {
		return codes[getSelectedItemPosition()];
	}

	public void setValue(String code) {
		for (int i = 0; i < codes.length; i++) {
			// A code not in the list leaves the selection unchanged.
			if (codes[i].equals(code)) setSelection(i);
		}
	}
}
