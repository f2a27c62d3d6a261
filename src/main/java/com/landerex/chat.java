/*
 * A customer-service chat screen that keeps every message in the local chat table and draws rows
 * from that table by id. showchats draws rows newer than lastid and advances it, so typed text,
 * fetched staff replies and recordings are stored first and then shown. While the screen is
 * visible, check runs a background fetch from the server, then redraws and schedules itself five
 * seconds later; onPause sets stop and removes it. Holding the talk button records an AMR file
 * that is uploaded on release, and its row's type changes from voicesend to voice when the upload
 * succeeds.
 */
package com.landerex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.Utils.record_;
import com.calvovan.R;
import com.wz.newb;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

//客服交流
public class chat extends Activity {
	/**
	 * Base address; fetch, the send thread and upload add a page name to it.
	 */
	public static final String url = "http://m.vehicle-app.example/android/";
	private Activity act = this;
	private LinearLayout lnchat = null;
	private ScrollView sv = null;
	private EditText et = null;
	private Button talk = null;
	/**
	 * Id of the last chat row drawn; showchats reads only rows above it, so each insert must be
	 * followed by showchats or, as in sendrecord, lastid must be moved past the new row.
	 */
	private int lastid = 0;
	private boolean stop = false;
	/**
	 * True while a Task is running, so check never starts a second fetch on top of it.
	 */
	private boolean checking = false;
	private MediaRecorder recorder = null;
	private FileOutputStream recordout = null;
	private String recordfile = "";
	private Handler handler = new Handler();
	/**
	 * lprow is shared by every message row, so the margins set in onCreate apply to all of them.
	 */
	private LinearLayout.LayoutParams lprow = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams lpwrap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chat);
		// Opens the shared store with this screen's context; the no-argument database() calls
		// below work on that store.
		new database(act);
		lprow.setMargins(4, 4, 4, 4);
		((TextView) findViewById(R.id.textView1)).setText("客服");
		//返回按钮
		RelativeLayout rltitle = (RelativeLayout) findViewById(R.id.rlchattitle);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(new system().getScreenWidth(act) / 4, RelativeLayout.LayoutParams.FILL_PARENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		newb newbback = new newb(act, "返回", 1);
		rltitle.addView(newbback, rlp);
		newbback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		lnchat = (LinearLayout) findViewById(R.id.lnchat);
		sv = (ScrollView) findViewById(R.id.chatscrollView1);
		//底部:按住说话,输入框,发送
		LinearLayout lnb = new LinearLayout(act);
		lnb.setGravity(Gravity.CENTER_VERTICAL);
		talk = new Button(act);
		talk.setText("按住说话");
		talk.setOnTouchListener(new ontalk());
		et = new EditText(act);
		// Text passed in the "str" extra is put in the input box ready to send.
		if (getIntent().getStringExtra("str") != null) {
			et.setText(getIntent().getStringExtra("str"));
		}
		newbutton send = new newbutton(act, "发送", 1);
		send.setOnClickListener(new onclicksend());
		lnb.addView(talk, lpwrap);
		// Zero width with weight 1 lets the input box take the space left over by the talk and
		// send buttons.
		lnb.addView(et, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		lnb.addView(send, lpwrap);
		((RelativeLayout) findViewById(R.id.rlchatbuttom)).addView(lnb, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		// lastid is still 0 here, so all kept history is drawn once.
		showchats();
	}

	//显示时即取一次客服消息,以后每5秒一次;不显示时不取(由后台服务通知)
	@Override
	protected void onResume() {
		super.onResume();
		stop = false;
		// Removing first keeps a repeated resume from queuing a second copy of the check loop.
		handler.removeCallbacks(check);
		handler.post(check);
	}

	@Override
	protected void onPause() {
		// stop tells a Task that finishes after the pause not to schedule the next check.
		stop = true;
		handler.removeCallbacks(check);
		super.onPause();
	}

	/** Asks the app server for the staff messages not yet fetched, keeps them and gives their texts (none when the server is down). */
	public static List<String> fetch(Context ctx) {
		List<String> ms = new ArrayList<String>();
		database db = new database(ctx);
		// http.post gives "" on failure, which splits to one empty string and is skipped, so the
		// list is empty. Each non-blank reply line is one staff message, stored with from 1; for
		// example, "hi\n\nok\n" stores and returns "hi" and "ok".
		for (String s : new http().post(url + "chatget.asp", form(ctx)).split("\n")) {
			if (s.trim().length() > 0) {
				db.addchat(1, "text", s.trim());
				ms.add(s.trim());
			}
		}
		return ms;
	}

	private static String form(Context ctx) {
		try {
			// If encoding fails, the form is empty.
			return "d_userid=" + URLEncoder.encode(new system().getuserid(ctx), "UTF-8") + "&d_packet=" + URLEncoder.encode(stat.packet, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	//显示库中尚未显示的消息
	private void showchats() {
		List<String[]> cs = new database().getchats(lastid);
		for (String[] c : cs) {
			// Each row c is {id, from, type, text}; from "0" marks the user's own message.
			lastid = Integer.parseInt(c[0]);
			boolean user = c[1].equals("0");
			// Both voice and voicesend rows take this branch, with c[3] holding the recording's
			// file path.
			if (c[2].startsWith("voice")) {
				//voice已发送,voicesend未发送成功
				record_ r = new record_(act, c[3]);
				if (c[2].equals("voice")) {
					r.sendok();
					r.setText("语音");
				} else {
					r.setText("发送失败");
				}
				addrow(user, r);
			} else {
				TextView tv = new TextView(act);
				tv.setTextColor(Color.BLACK);
				tv.setTextSize(16);
				tv.setText(c[3]);
				tv.setBackgroundDrawable(getResources().getDrawable(user ? R.drawable.chat1 : R.drawable.chat2));
				addrow(user, tv);
			}
		}
	}

	//用户的消息靠右(user),客服的靠左(kuf)
	private void addrow(boolean user, View v) {
		LinearLayout row = new LinearLayout(act);
		row.setGravity(user ? Gravity.RIGHT : Gravity.LEFT);
		ImageView iv = new ImageView(act);
		iv.setImageResource(user ? R.drawable.user : R.drawable.kuf);
		if (user) {
			row.addView(v, lpwrap);
			row.addView(iv, lpwrap);
		} else {
			row.addView(iv, lpwrap);
			row.addView(v, lpwrap);
		}
		lnchat.addView(row, lprow);
		// The scroll is posted so that it runs after the new row has been laid out.
		sv.post(new Runnable() {
			public void run() {
				sv.fullScroll(View.FOCUS_DOWN);
			}
		});
	}

	Runnable check = new Runnable() {
		public void run() {
			if (!checking) {
				checking = true;
				new Task().execute();
			}
		}
	};

	class Task extends AsyncTask<String, Integer, List<String>> {
		@Override
		protected List<String> doInBackground(String... params) {
			return fetch(act);
		}

		@Override
		protected void onPostExecute(List<String> result) {
			// The result is not used because fetch has already stored the messages, and showchats
			// reads them from the store.
			checking = false;
			showchats();
			if (!stop) {
				handler.removeCallbacks(check);
				handler.postDelayed(check, 5000);
			}
		}
	}

	class onclicksend implements View.OnClickListener {
		public void onClick(View v) {
			final String s = et.getText().toString().trim();
			// Blank input is ignored.
			if (s.length() == 0) {
				return;
			}
			et.setText("");
			// The message is stored and drawn before it is sent, so it stays in the list even when
			// sending fails; the only sign of failure is the toast.
			new database().addchat(0, "text", s);
			showchats();
			new Thread() {
				public void run() {
					try {
						// Only the exact reply "ok" counts as sent.
						if (!new http().post(url + "chatsend.asp", form(act) + "&d_text=" + URLEncoder.encode(s, "UTF-8")).equals("ok")) {
							failed();
						}
					} catch (Exception e) {
						failed();
					}
				}
			}.start();
		}
	}

	private void failed() {
		// failed is called from the worker thread, so the toast is posted to the main thread.
		handler.post(new Runnable() {
			public void run() {
				new database().showmsg("发送失败,请检查网络.");
			}
		});
	}

	//按住录音,松开发送
	class ontalk implements View.OnTouchListener {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				talk.setText("松开发送");
				startrecord();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				talk.setText("按住说话");
				sendrecord();
				break;
			}
			// Returning true keeps all of the gesture's events on talk, so the release reaches
			// ACTION_UP or ACTION_CANCEL.
			return true;
		}
	}

	private void startrecord() {
		try {
			// Each recording gets a new file named by the current time in milliseconds.
			recordfile = new system().getfilepath(act) + System.currentTimeMillis() + ".amr";
			recordout = new FileOutputStream(recordfile);
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(recordout.getFD());
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			// Releases whatever part of the recorder was set up and closes the file stream.
			stoprecord();
			new database().showmsg("无法录音.");
		}
	}

	private boolean stoprecord() {
		// With no recorder, recording never started, and this returns false.
		boolean ok = recorder != null;
		try {
			if (recorder != null) {
				recorder.stop();
			}
		} catch (Exception e) {
			//按得太短,没有录到声音
			ok = false;
		}
		try {
			if (recorder != null) {
				recorder.release();
			}
			if (recordout != null) {
				recordout.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Nulling both fields makes a repeated stop return false instead of stopping again.
		recorder = null;
		recordout = null;
		return ok;
	}

	private void sendrecord() {
		if (!stoprecord()) {
			// A failed stop drops the file, and nothing is stored or shown.
			new File(recordfile).delete();
			return;
		}
		final record_ r = new record_(act, recordfile);
		final String file = recordfile;
		// Earlier unshown rows are drawn first so that the recording appears after them. The
		// recording is drawn directly, and lastid is then set to its id so that showchats does not
		// draw it a second time.
		showchats();
		addrow(true, r);
		// The row is stored as voicesend, so if the upload fails it reopens later showing 发送失败.
		final int id = new database().addchat(0, "voicesend", file);
		lastid = id;
		new Thread() {
			public void run() {
				final boolean ok = upload(act, file);
				if (ok) {
					new database().exec("update r_chat set d_type='voice' where id=?", id);
				}
				// The record_ view is updated on the main thread through the handler.
				handler.post(new Runnable() {
					public void run() {
						if (ok) {
							r.sendok();
							r.setText("语音");
						} else {
							r.setText("发送失败");
						}
					}
				});
			}
		}.start();
	}

	//上传录音文件
	private static boolean upload(Context ctx, String file) {
		try {
			// The form and the file name go in the query string, and the request body is the raw
			// file bytes.
			HttpURLConnection con = (HttpURLConnection) new URL(url + "chatvoice.asp?" + form(ctx) + "&d_name=" + URLEncoder.encode(new File(file).getName(), "UTF-8")).openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(20000);
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/octet-stream");
			OutputStream out = con.getOutputStream();
			InputStream in = new FileInputStream(file);
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
			BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
			String line = reader.readLine();
			reader.close();
			// The upload succeeds only when the first reply line is "ok"; any exception counts as
			// a failure.
			return "ok".equals(line);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
