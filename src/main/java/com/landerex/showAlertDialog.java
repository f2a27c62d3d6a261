/*
 * Shows a dialog whose body is an ImageView holding the qrcode drawable, closed by a single button
 * that has no listener.
 */
package com.landerex;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ImageView;

import com.calvovan.R;

public class showAlertDialog {

	/** Shows the QR code of the download address. */
	public void showcode(Activity act) {
		ImageView iv = new ImageView(act);
		iv.setImageResource(R.drawable.qrcode);
		new AlertDialog.Builder(act).setTitle("软件下载网址二维码").setView(iv).setPositiveButton("确定", null).show();
	}
}
