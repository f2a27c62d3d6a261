/*
 * A licence query screen. onCreate builds a driver from the intent extras and starts a Task, whose
 * background query posts the licence and file numbers to the police site and fills that same
 * driver from the reply. onPostExecute then shows the site's message when state is 9, or otherwise
 * one labelled row per known field, followed by a fixed note, and hides the progress bar. The
 * names and fields arrays pair up by index and link the site's labels to driver's fields through
 * reflection.
 */
package com.landerex;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.calvovan.R;
import com.wz.newb;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

/**
 * The licence query screen: asks the traffic police site about one driving licence and shows its fields.
 */
public class driverinfo extends Activity {

	private static final String url = "http://www.xmjj.gov.cn/xxfw/showjszxxMain.action";
	// the site's names of the licence's fields, and the fields of driver that take them
	private static final String[] names = "姓名,驾驶证号,档案编号,准驾车型,累积记分,初次领证日期,有效期止,记分周期止,审验日期,状态".split(",");
	/**
	 * Must keep the same length and order as names; fields[i] is the public String field of driver
	 * that receives the value labelled names[i].
	 */
	private static final String[] fields = "name,jszh,dabh,zjcx,ljjf,lzrq,yxqz,jfzq,syrq,zt".split(",");
	private Activity act = this;
	private driver driver0 = new driver();
	private LinearLayout ln = null;
	private ProgressBar pb = null;
	private LinearLayout.LayoutParams lpsnr = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lpsnr.setMargins(4, 4, 4, 4);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.infolist);
		pb = (ProgressBar) findViewById(R.id.progressBar1);
		RelativeLayout rltitle = (RelativeLayout) findViewById(R.id.rltitle);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(new system().getScreenWidth(act) / 4, RelativeLayout.LayoutParams.FILL_PARENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		newb newbback = new newb(act, "返回", 1);
		rltitle.addView(newbback, rlp);
		newbback.setOnClickListener(new onclickback());
		Intent it = getIntent();
		driver0.id = it.getStringExtra("id");
		driver0.name = it.getStringExtra("name");
		driver0.jszh = it.getStringExtra("jszh");
		driver0.dabh = it.getStringExtra("dabh");
		ln = (LinearLayout) findViewById(R.id.LinearLayoutln);
		ln.addView(new addgg(act));
		// driver0 is filled in place by query on the background thread and read afterwards in
		// onPostExecute.
		new Task().execute(driver0);
	}

	/** Posts licence no and file no to the police site; fills d's fields, or state 9 with the site's message. */
	private void query(driver d) throws Exception {
		str s = new str();
		// http.post gives "" on failure, which leaves jsz empty and leads to state 9.
		String html = s.getSimpleStr(new http().post(url, "jszh=" + URLEncoder.encode(d.jszh, "UTF-8") + "&dabh=" + URLEncoder.encode(d.dabh, "UTF-8")));
		String jsz = s.getStr(html, "<table id=\"jszxx\">", "</table>");
		d.info = s.getStr(html, "<div class=\"msg\">", "</div>");
		// No licence table means state 9, with the site's msg text as info or this screen's own
		// message when that text is empty.
		if (jsz.length() == 0) {
			d.state = 9;
			if (d.info.length() == 0) d.info = "交警网站没有应答，请稍后再查询。";
		}
		List<String> tds = s.getArrayStr(jsz, "<td>", "</td>");
		// Cells come in label/value pairs, and i + 1 < size drops an odd trailing cell. For
		// example, ["姓名","A","状态","B"] sets name to A and zt to B; labels not found in names are
		// skipped.
		for (int i = 0; i + 1 < tds.size(); i += 2) {
			int n = Arrays.asList(names).indexOf(tds.get(i));
			if (n > -1) driver.class.getField(fields[n]).set(d, tds.get(i + 1));
		}
	}

	class Task extends AsyncTask<driver, Integer, String> {
		@Override
		protected String doInBackground(driver... params) {
			try {
				query(params[0]);
			} catch (Exception e) {
				// Errors are only printed, so onPostExecute shows whatever query managed to fill
				// in.
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// Nothing is added once the screen is closing.
			if (isFinishing()) return;
			LinearLayout info = new LinearLayout(act);
			info.setOrientation(LinearLayout.VERTICAL);
			info.setPadding(8, 4, 8, 4);
			info.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonbg));
			if (driver0.state == 9) {
				info.addView(new t(act, driver0.info));
			} else {
				for (int i = 0; i < names.length; i++) {
					try {
						// A field that cannot be read is left out without a row.
						info.addView(new showview(act, names[i], (String) driver.class.getField(fields[i]).get(driver0)));
					} catch (Exception e) {
					}
				}
			}
			ln.addView(info, lpsnr);
			ln.addView(new text(act, getResources().getString(R.string.driverinfo)), lpsnr);
			pb.setVisibility(View.GONE);
		}
	}

	//返回
	class onclickback implements View.OnClickListener {
		public void onClick(View v) {
			finish();
		}
	}
}
