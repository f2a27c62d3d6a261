/*
 * A plate prefix picker made of two dialog spinners side by side, one for the province
 * abbreviation and one for the letter. getCurrentValue joins the two selected entries, so 黑 and D
 * give 黑D. setValue goes the other way by matching the start and the end of the string.
 */
package com.landerex;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

/**
 * Plate prefix chooser: a province abbreviation and a letter, e.g. 黑D.
 */
public class sf extends LinearLayout {

	private static final String[] provinces = "京,津,冀,晋,蒙,辽,吉,黑,沪,苏,浙,皖,闽,赣,鲁,豫,鄂,湘,粤,桂,琼,渝,川,贵,云,藏,陕,甘,青,宁,新".split(",");
	private static final String[] letters = "A,B,C,D,E,F,G,H,J,K,L,M,N,P,Q,R,S,T,U,V,W,X,Y,Z".split(",");
	private Spinner province;
	private Spinner letter;

	public sf(Context context) {
		super(context);
		province = chooser(context, provinces);
		letter = chooser(context, letters);
		addView(province);
		addView(letter);
	}

	private Spinner chooser(Context context, String[] items) {
		Spinner s = new Spinner(context, Spinner.MODE_DIALOG);
		ArrayAdapter<String> a = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, items);
		a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s.setAdapter(a);
		return s;
	}

	public String getCurrentValue() {
		return provinces[province.getSelectedItemPosition()] + letters[letter.getSelectedItemPosition()];
	}

	/**
	 * A string that matches no entry leaves that spinner's selection as it was; for example, "黑D"
	 * selects 黑 and D.
	 */
	public void setValue(String v) {
		for (int i = 0; i < provinces.length; i++) {
			if (v.startsWith(provinces[i])) province.setSelection(i);
		}
		for (int i = 0; i < letters.length; i++) {
			if (v.endsWith(letters[i])) letter.setSelection(i);
		}
	}
}
