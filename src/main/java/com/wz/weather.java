package com.wz;

import android.content.Context;
import android.widget.LinearLayout;

// SKELETON: to be written
public class weather extends LinearLayout {
	public weather(Context context, String filepath) {
		super(context);
	}
	public void userflash() {
	}
}
