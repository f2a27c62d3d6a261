package com.wz;

import android.content.Context;
import android.widget.RelativeLayout;

// SKELETON: to be written
public class oil extends RelativeLayout {
	public oil(Context context) {
		super(context);
	}
	public void loadstart() {
	}
	public void flash() {
	}
}
