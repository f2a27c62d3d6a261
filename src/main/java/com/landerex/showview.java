/*
 * Black 16 sp text with small padding that shows the two strings joined by ": ", as in the weather
 * day rows.
 */
package com.landerex;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/** A "name: value" row. */
public class showview extends TextView {
	public showview(Context context, String name, String value) {
		super(context);
		setTextColor(Color.BLACK);
		setTextSize(16);
		setPadding(8, 4, 8, 4);
		setText(name + ": " + value);
	}
}
