/*
 * Builds a plain-text send intent with the app name followed by the updateurl resource, and opens
 * a chooser titled with the app name.
 */
package com.wz;

import android.content.Context;
import android.content.Intent;

import com.calvovan.R;

/**
 * Sends the app's name and download address through the share chooser.
 */
public class share {
	public share(Context ctx) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_SUBJECT, "分享");
		i.putExtra(Intent.EXTRA_TEXT, ctx.getResources().getString(R.string.app_name) + ctx.getResources().getString(R.string.updateurl));
		// ctx need not be an Activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(Intent.createChooser(i, ctx.getResources().getString(R.string.app_name)));
	}
}
