/*
 * Builds a title bar with a back button and status text, then a Task downloads the update into the
 * files folder while the progress bar follows. On success onPostExecute hands the file to the
 * package installer; on failure it deletes the file and tells the user. apk is set in onCreate
 * before the Task starts, and both the background and UI steps use it.
 */
package com.landerex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvovan.R;
import com.wz.newb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the newest apk into the files folder, showing the progress, then opens the installer.
 */
public class update extends Activity {
	private Activity act = this;
	private ProgressBar pb = null;
	private TextView tv = null;
	private File apk = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update);
		RelativeLayout rltitle = (RelativeLayout) findViewById(R.id.rlupdatemaintitle);
		// The back button takes a quarter of the screen width and the full title height.
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(new system().getScreenWidth(act) / 4, RelativeLayout.LayoutParams.FILL_PARENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		newb newbback = new newb(act, "返回", 1);
		rltitle.addView(newbback, rlp);
		newbback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				act.finish();
			}
		});
		RelativeLayout.LayoutParams rlpcenter = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlpcenter.addRule(RelativeLayout.CENTER_IN_PARENT);
		tv = new TextView(act);
		tv.setTextColor(Color.WHITE);
		tv.setText("正在下载新版本...");
		rltitle.addView(tv, rlpcenter);
		pb = (ProgressBar) findViewById(R.id.progressBar);
		pb.setMax(100);
		apk = new File(new system().getfilepath(act) + getResources().getString(R.string.apkname));
		new Task().execute(getResources().getString(R.string.updateurl));
	}

	class Task extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				HttpURLConnection con = (HttpURLConnection) new URL(params[0]).openConnection();
				con.setConnectTimeout(10000);
				con.setReadTimeout(20000);
				// Any status but 200 fails before the file is opened for writing.
				if (con.getResponseCode() != 200) return false;
				int length = con.getContentLength();
				InputStream in = con.getInputStream();
				FileOutputStream out = new FileOutputStream(apk);
				byte[] buf = new byte[4096];
				int done = 0;
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
					done += n;
					// getContentLength is -1 when no length is sent, so progress is then skipped;
					// with 8192 bytes, 2048 done gives 25.
					if (length > 0) publishProgress(done * 100 / length);
				}
				out.close();
				in.close();
				// With a known length a short read fails the download; with no length, reaching
				// the end counts as success.
				return length <= 0 || done == length;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			pb.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			if (!ok) {
				// Removes whatever part was written, so no partial apk stays in the files folder.
				apk.delete();
				tv.setText("下载失败");
				new database().showmsg("新版本下载失败,请检查网络后重试.");
				return;
			}
			pb.setProgress(100);
			tv.setText("下载完成");
			//安装
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			act.startActivity(it);
		}
	}
}
