/*
 * Gathers stateless helpers used across the screens: screen width, files path, a stored user id,
 * MD5 hex, date checking, SMS sending, copying and log posting. getuserid keeps its result in the
 * store, and saveLog posts on a new thread so the caller doesn't wait.
 */
package com.landerex;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.telephony.SmsManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.EditText;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.UUID;

/**
 * Small helpers shared by the screens.
 */
public class system {

	/** Height of the ad strip in px. */
	public static int ggheight = 75;

	public static final String logurl = "http://m.vehicle-app.example/android/savelog.asp";

	public int getScreenWidth(Activity act) {
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * The trailing slash lets callers append a file name directly, as update does with the apk
	 * name.
	 */
	public String getfilepath(Context ctx) {
		return ctx.getFilesDir().getAbsolutePath() + "/";
	}

	public void p(String s) {
		Log.d("test1", s);
	}

	/** A user id made once and kept under the key "userid". */
	public String getuserid(Context ctx) {
		// The first call stores the MD5 hex of a random UUID, 32 characters; later calls find it
		// non-empty and return the same id.
		String id = new database().getValue("userid");
		if (id.length() == 0) {
			id = Md5(UUID.randomUUID().toString());
			new database().setValue("userid", id);
		}
		return id;
	}

	public String getVersion(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Each digest byte becomes two lowercase hex digits, negative bytes included, so 16 bytes give
	 * 32 characters; any failure returns an empty string.
	 */
	public String Md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** Removes all white space from the box's text. */
	public void strpre(EditText et) {
		et.setText(et.getText().toString().replaceAll("\\s", ""));
	}

	/** True for a real date written like 2013-5-20. */
	public boolean IsDateFormat(String s) {
		// The pattern only checks shape, so the non-lenient parse is what rejects "2013-2-30";
		// "2013-5-20" passes both.
		if (s == null || !s.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) return false;
		SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d");
		f.setLenient(false);
		try {
			f.parse(s);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public void sendSMS(Context ctx, String mobile, String text) {
		if (mobile.length() == 0) {
			new database().showmsg("没有设置短信通知号码.");
			return;
		}
		SmsManager sms = SmsManager.getDefault();
		// divideMessage splits text too long for one SMS, so long messages go out as several
		// parts.
		sms.sendMultipartTextMessage(mobile, null, sms.divideMessage(text), null, null);
		new database().showmsg("短信已发送.");
	}

	public void copy(Context ctx, String text) {
		ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("text", text));
		new database().showmsg("已复制.");
	}

	/** Posts the line to the app server's log address in the background. */
	public void saveLog(final String line) {
		// Failures are only printed; the caller gets no result either way.
		new Thread() {
			public void run() {
				try {
					new http().post(logurl, "d_userid=" + URLEncoder.encode(stat.userid, "UTF-8")
							+ "&d_packet=" + URLEncoder.encode(stat.packet, "UTF-8")
							+ "&d_log=" + URLEncoder.encode(line, "UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public void saveLog(vehicle v) {
		saveLog(stat.packet + ":" + v.号牌号码 + ":" + v.engine + ":" + v.detail);
	}
}
