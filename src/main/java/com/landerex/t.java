/*
 * An 18 sp black label, vertically centred with 4 px padding, used for headings such as the
 * weather title.
 */
package com.landerex;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** A label. */
public class t extends TextView {
	public t(Context context, String s) {
		super(context);
		setTextColor(Color.BLACK);
		setTextSize(18);
		setGravity(Gravity.CENTER_VERTICAL);
		setPadding(4, 4, 4, 4);
		setText(s);
	}
}
