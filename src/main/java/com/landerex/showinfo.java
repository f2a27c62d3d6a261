package com.landerex;

import android.app.Activity;
import android.widget.LinearLayout;

// SKELETON: to be written
public class showinfo extends LinearLayout {
	public boolean may = false;
	public boolean savelog = false;
	public showinfo(Activity act, String version) {
		super(act);
	}
}
