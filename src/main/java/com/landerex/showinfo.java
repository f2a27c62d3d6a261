/*
 * Builds a vertical panel of version text and a notice, then, unless the offline check stops it,
 * has Task post the user id, packet and version and rewrite the first row from the reply. The
 * reply also sets stat.ggurl, the stored "ggurl" value and the public flags may and savelog, which
 * stay false until a reply is read.
 */
package com.landerex;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.LinearLayout;

import com.calvovan.R;

import java.net.URLEncoder;

/**
 * Shows the app's version and asks the app server for the newest version, the ad address and
 * whether queries are logged.
 */
public class showinfo extends LinearLayout {
	public boolean may = false;
	public boolean savelog = false;
	private text tv = null;
	private Activity act = null;
	private String version = "";

	public showinfo(Activity act, String version) {
		super(act);
		this.act = act;
		this.version = version;
		setOrientation(LinearLayout.VERTICAL);
		tv = new text(act, "当前版本：V" + version);
		addView(tv);
		addView(new text(act, act.getResources().getString(R.string.maints)));
		//联网检测
		if (new database().getValue("netoption").equals("true") && !online()) {
			tv.setText("当前版本：V" + version + "\n手机没有联网,请检查网络设置.");
			return;
		}
		// Reached when the stored netoption is not "true" or a network is found; with the check
		// off the request goes out anyway, and a failure shows as the no-info line.
		new Task().execute(act.getResources().getString(R.string.counturl));
	}

	private boolean online() {
		ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}

	/** True when the newest version, like 2.10, is above the given one, like 2.3. */
	private static boolean newer(String newest, String now) {
		// Missing fields count as 0 and the first unequal field decides: "2.10" against "2.3"
		// gives 10 > 3, true; "2.1" against "2.1.0" and equal strings give false, as does any
		// non-numeric field.
		String[] a = newest.split("\\.");
		String[] b = now.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			try {
				int x = i < a.length ? Integer.parseInt(a[i]) : 0;
				int y = i < b.length ? Integer.parseInt(b[i]) : 0;
				if (x != y) return x > y;
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	class Task extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				return new http().post(params[0], "d_userid=" + URLEncoder.encode(stat.userid, "UTF-8")
						+ "&d_packet=" + URLEncoder.encode(stat.packet, "UTF-8")
						+ "&d_version=" + URLEncoder.encode(version, "UTF-8"));
			} catch (Exception e) {
				return "";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// 最新版本, 广告地址, 是否保存查询日志, one a line
			String[] r = result.trim().split("\n");
			// An empty or failed reply stops here; otherwise the trim leaves r[0] as a non-blank
			// first line.
			if (result.trim().length() == 0) {
				tv.setText("当前版本：V" + version + "\n未能获取最新版本信息.");
				return;
			}
			may = newer(r[0].trim(), version);
			String gg = r.length > 1 ? r[1].trim() : "";
			if (gg.length() < 10) gg = act.getResources().getString(R.string.ggurl);
			stat.ggurl = gg;
			new database().setValue("ggurl", gg);
			savelog = r.length > 2 && r[2].trim().equals("1");
			tv.setText("当前版本：V" + version + "\n最新版本：V" + r[0].trim() + (may ? ",请在设置中升级." : ",已是最新版本."));
		}
	}
}
