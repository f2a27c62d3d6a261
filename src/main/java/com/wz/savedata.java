/*
 * Two buttons drive one Task: upload turns the stored vehicles and licences into tab-separated
 * lines and posts them under the user id, and download posts the id alone and hands the reply to
 * keep. Task's mode is fixed in its constructor, and onPostExecute reads the parameters saved in
 * the background step. keep adds only rows the store lacks, and tvresult shows each outcome.
 */
package com.wz;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvovan.R;
import com.landerex.database;
import com.landerex.driver;
import com.landerex.http;
import com.landerex.newbutton;
import com.landerex.system;
import com.landerex.text;
import com.landerex.vehicle;

import java.net.URLEncoder;
import java.util.List;

/**
 * 车辆及驾驶证信息同步: uploads the stored vehicles and licences to the app server under the
 * user id, and brings them back into the store, skipping rows already there.
 */
public class savedata extends Activity {
	private static final String upurl = "http://m.vehicle-app.example/android/syncup.asp";
	private static final String downurl = "http://m.vehicle-app.example/android/syncdown.asp";
	private Activity act = this;
	private text tvresult = null;
	/**
	 * Each button and the result row fill the width with weight 1; the 4 px margins are set in
	 * onCreate.
	 */
	private LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		((TextView) findViewById(R.id.tvmaintitle)).setText("车辆及驾驶证信息同步");
		RelativeLayout rltitle = (RelativeLayout) findViewById(R.id.rlmaintitle);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(new system().getScreenWidth(act) / 4, RelativeLayout.LayoutParams.FILL_PARENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		newb newbback = new newb(act, "返回", 1);
		rltitle.addView(newbback, rlp);
		newbback.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				act.finish();
			}
		});
		lps.setMargins(4, 4, 4, 4);
		LinearLayout ln = (LinearLayout) findViewById(R.id.ln);
		ln.addView(new text(act, "上传：把本机的车辆及驾驶证信息保存到服务器。\n下载：把服务器上保存的信息取回本机，本机已有的不重复添加。"));
		newbutton btup = new newbutton(act, "上传到服务器");
		newbutton btdown = new newbutton(act, "从服务器下载");
		ln.addView(btup, lps);
		ln.addView(btdown, lps);
		tvresult = new text(act, "");
		ln.addView(tvresult, lps);
		btup.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				upload();
			}
		});
		btdown.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				tvresult.setText("正在下载...");
				new Task(false).execute("");
			}
		});
	}

	private void upload() {
		List<vehicle> vs = new database().getvehicles();
		List<driver> ds = new database().getdrivers();
		// With nothing stored, no request is sent.
		if (vs.size() + ds.size() == 0) {
			tvresult.setText("本机没有车辆或驾驶证信息，无需上传.");
			return;
		}
		// 每行一条：v 省份简称 号牌种类 号牌号码 识别代号 / d 姓名 驾驶证号 档案编号
		StringBuilder sb = new StringBuilder();
		for (vehicle v : vs) {
			sb.append("v\t" + v.sf + "\t" + v.hpzl + "\t" + v.hphm + "\t" + v.engine + "\n");
		}
		for (driver d : ds) {
			sb.append("d\t" + d.name + "\t" + d.jszh + "\t" + d.dabh + "\n");
		}
		tvresult.setText("正在上传...");
		// Params are the lines, a summary for the success message and the row count the server
		// must echo; 1 vehicle and 1 licence give "2".
		new Task(true).execute(sb.toString(), "车辆" + vs.size() + "辆、驾驶证" + ds.size() + "本", String.valueOf(vs.size() + ds.size()));
	}

	/** Adds the rows the server gave back that the store doesn't have yet. */
	private void keep(String result) {
		int nv = 0, nd = 0;
		database db = new database();
		// The store is read again for each line, so a row inserted earlier in this loop stops a
		// duplicate later in the same reply.
		for (String line : result.split("\n")) {
			String[] f = (line + "\t\t\t\t").split("\t");
			if (f[0].equals("v") && !hasvehicle(db.getvehicles(), f)) {
				db.exec("insert into r_vehicle(d_sf,d_hpzl,d_number,d_eng) values(?,?,?,?)", f[1], f[2], f[3], f[4]);
				nv++;
			}
			if (f[0].equals("d") && !hasdriver(db.getdrivers(), f)) {
				db.exec("insert into r_driver(name,jszh,dabh) values(?,?,?)", f[1], f[2], f[3]);
				nd++;
			}
		}
		tvresult.setText("已下载车辆" + nv + "辆、驾驶证" + nd + "本，本机已有的没有重复添加.");
	}

	private boolean hasvehicle(List<vehicle> vs, String[] f) {
		for (vehicle v : vs) {
			// Vehicles match on sf, hpzl and hphm; engine isn't compared, so a known plate with a
			// different engine value is not added.
			if (v.sf.equals(f[1]) && v.hpzl.equals(f[2]) && v.hphm.equals(f[3])) return true;
		}
		return false;
	}

	private boolean hasdriver(List<driver> ds, String[] f) {
		for (driver d : ds) {
			// Licences match on jszh and dabh; the name is not compared.
			if (d.jszh.equals(f[2]) && d.dabh.equals(f[3])) return true;
		}
		return false;
	}

	class Task extends AsyncTask<String, Integer, String> {
		private boolean up;
		private String[] p;

		Task(boolean up) {
			this.up = up;
		}

		@Override
		protected String doInBackground(String... params) {
			// Kept so onPostExecute can reach the summary and count passed by upload.
			p = params;
			try {
				String data = "d_userid=" + URLEncoder.encode(new system().getuserid(act), "UTF-8");
				if (up) return new http().post(upurl, data + "&d_data=" + URLEncoder.encode(params[0], "UTF-8")).trim();
				return new http().post(downurl, data).trim();
			} catch (Exception e) {
				// Any failure gives "", which reads as a failed upload or an empty download.
				return "";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if (up) {
				// Success needs the trimmed reply to equal the sent count exactly; anything else,
				// an empty reply included, is a failure.
				tvresult.setText(result.equals(p[2]) ? "已上传" + p[1] + "." : "上传失败,请检查网络后重试.");
			} else if (result.length() == 0) {
				tvresult.setText("没有从服务器取到信息,请先上传或检查网络.");
			} else {
				keep(result);
			}
		}
	}
}
