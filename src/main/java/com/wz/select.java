package com.wz;

import android.content.Context;
import android.widget.LinearLayout;

// SKELETON: to be written
public class select extends LinearLayout {
	public select(Context context) {
		super(context);
	}
	public String getTxtValue() {
		return "";
	}
	public String getCodeValue() {
		return "";
	}
}
