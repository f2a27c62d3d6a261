package com.wz;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

import com.calvovan.R;
import com.landerex.database;
import com.landerex.http;
import com.landerex.showview;
import com.landerex.t;
import com.landerex.text;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The weather of the area chosen in settings. The last weather fetched is kept in a file, so it
 * shows at once and still shows when the server can't be reached.
 */
public class weather extends LinearLayout {
	private static final String url = "http://m.vehicle-app.example/android/weather.asp";
	private Context ctx = null;
	private String filepath = "";
	private String code = null;
	private LinearLayout lnshow = null;
	private text tvstate = null;

	public weather(Context context, String filepath) {
		super(context);
		ctx = context;
		this.filepath = filepath;
		setOrientation(LinearLayout.VERTICAL);
		lnshow = new LinearLayout(context);
		lnshow.setOrientation(LinearLayout.VERTICAL);
		addView(lnshow);
		tvstate = new text(context, "");
		addView(tvstate);
		load();
	}

	/** The city code chosen in settings, or the default one. */
	private String getcode() {
		String c = new database().getValue("weathercode");
		return c.length() > 0 ? c : getResources().getString(R.string.weathercode);
	}

	private File file(String c) {
		// There is one file per city code, e.g. weather101230201.txt, so each area keeps its own
		// last weather.
		return new File(filepath + "weather" + c + ".txt");
	}

	/** Shows the kept weather of the current area at once, then fetches it again. */
	private void load() {
		code = getcode();
		lnshow.removeAllViews();
		try {
			// A missing or unreadable file just leaves the panel empty until the fetch answers.
			if (file(code).exists()) {
				byte[] b = new byte[(int) file(code).length()];
				DataInputStream in = new DataInputStream(new FileInputStream(file(code)));
				in.readFully(b);
				in.close();
				show(new String(b, "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		fetch();
	}

	private void show(String s) {
		lnshow.removeAllViews();
		// The first line is the area. Each following line is a day, with fields split by |, e.g.
		// 今天|小雪|-18~-9℃|北风3-4级.
		String[] lines = s.split("\n");
		lnshow.addView(new t(ctx, lines[0] + "天气"));
		for (int i = 1; i < lines.length; i++) {
			String[] d = (lines[i] + "|||").split("\\|");
			lnshow.addView(new showview(ctx, d[0], d[1] + " " + d[2] + " " + d[3]));
		}
	}

	private void fetch() {
		tvstate.setText("正在获取天气...");
		new Task().execute(code);
	}

	/** Fetches the weather of the area chosen in settings again. */
	public void userflash() {
		// The same area is fetched again in place. A changed area is first shown from its own
		// file.
		if (code.equals(getcode())) fetch();
		else load();
	}

	/** When the panel is shown again after the area was changed in settings, it shows the new area. */
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// code is null until the first load, so nothing reloads before then.
		if (code != null && visibility == View.VISIBLE && !code.equals(getcode())) load();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// The same check runs when the window is shown again, e.g. on return from settings.
		if (code != null && visibility == View.VISIBLE && !code.equals(getcode())) load();
	}

	class Task extends AsyncTask<String, Integer, String> {
		private String c = "";

		@Override
		protected String doInBackground(String... params) {
			// The code is kept so the answer can be matched against the area chosen when it
			// arrives.
			c = params[0];
			return new http().post(url, "d_code=" + c).trim();
		}

		@Override
		protected void onPostExecute(String result) {
			// An answer for an area no longer chosen is dropped and not saved.
			if (!c.equals(code)) return;
			if (result.length() == 0) {
				// On failure the panel keeps what it shows, which is the kept weather if there was
				// any.
				tvstate.setText(lnshow.getChildCount() > 0 ? "天气更新失败,显示的是上次获取的天气." : "天气获取失败,请检查网络.");
				return;
			}
			show(result);
			tvstate.setText("更新时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			try {
				// The file is written only after a non-empty answer, so it holds the last weather
				// fetched.
				FileOutputStream out = new FileOutputStream(file(c));
				out.write(result.getBytes("UTF-8"));
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
