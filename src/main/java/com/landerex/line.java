/*
 * A one-pixel-high grey bar used to separate rows.
 */
package com.landerex;

import android.content.Context;
import android.widget.LinearLayout;

/** A thin separator. */
public class line extends LinearLayout {
	public line(Context context) {
		super(context);
		setBackgroundColor(0xffa8a9a8);
		setMinimumHeight(1);
	}
}
