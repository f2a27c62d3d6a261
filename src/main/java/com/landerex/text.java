/*
 * Dark grey 14 sp text with 8 px padding, used for notes and status lines on several screens.
 */
package com.landerex;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/** An info paragraph. */
public class text extends TextView {
	public text(Context context, String s) {
		super(context);
		setTextColor(Color.DKGRAY);
		setTextSize(14);
		setPadding(8, 8, 8, 8);
		setText(s);
	}
}
