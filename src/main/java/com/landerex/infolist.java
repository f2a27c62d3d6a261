package com.landerex;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.calvovan.R;
import com.wz.newb;
import com.wz.wfhlist;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The vehicle query screen: asks the traffic police site about one vehicle, shows its fields
 * (vehinfo) and its violation records (vehwfs), and keeps the records for wfhlist.
 */
public class infolist extends Activity {

	private static final String site = "http://www.xmjj.gov.cn";
	private Activity act = this;
	private vehicle veh = new vehicle();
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
		//标题
		RelativeLayout rltitle = (RelativeLayout) findViewById(R.id.rltitle);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(new system().getScreenWidth(act) / 4, RelativeLayout.LayoutParams.FILL_PARENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		newb newbback = new newb(act, "返回", 1);
		rltitle.addView(newbback, rlp);
		newbback.setOnClickListener(new onclickback());
		RelativeLayout.LayoutParams rlpright = new RelativeLayout.LayoutParams(new system().getScreenWidth(act) / 4, RelativeLayout.LayoutParams.FILL_PARENT);
		rlpright.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		newb newbhistory = new newb(act, "历史记录", 2);
		rltitle.addView(newbhistory, rlpright);
		newbhistory.setOnClickListener(new onclickhistory());
		//车辆
		Intent it = getIntent();
		veh.id = it.getStringExtra("id");
		veh.sf = it.getStringExtra("sf");
		veh.hpzl = it.getStringExtra("hpzl");
		veh.zs = it.getStringExtra("zs");
		veh.hphm = it.getStringExtra("hphm");
		veh.engine = it.getStringExtra("engine");
		// The full plate, e.g. 黑D + 12345 gives 黑D12345.
		veh.号牌号码 = veh.sf + veh.hphm;
		ln = (LinearLayout) findViewById(R.id.LinearLayoutln);
		ln.addView(new addgg(act));
		//记录日志
		if (it.getBooleanExtra("savelog", false)) {
			veh.detail = "query";
			new system().saveLog(veh);
		}
		new Task().execute(veh);
	}

	/**
	 * Posts the query of v (plate type, full plate, VIN tail) to the police site and fills v's fields and
	 * cookie, or state 9 with the site's message (or a message of its own when the site gives no answer).
	 * Needs no Activity, so it also runs off the main thread.
	 */
	public static List<wfinfo> query(vehicle v) {
		List<wfinfo> wfs = new ArrayList<wfinfo>();
		StringBuilder sb = new StringBuilder();
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(site + "/xxfw/showjdczhxxMain.action").openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(20000);
			con.setDoOutput(true);
			// setDoOutput(true) turns HttpURLConnection's default GET into POST.
			con.getOutputStream().write(("hpzl=" + URLEncoder.encode(v.hpzl, "UTF-8") + "&hphm=" + URLEncoder.encode(v.sf + v.hphm, "UTF-8")
					+ "&clsbdh=" + URLEncoder.encode(v.engine, "UTF-8")).getBytes("UTF-8"));
			BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
			for (String line; (line = reader.readLine()) != null;) sb.append(line);
			reader.close();
			String c = con.getHeaderField("Set-Cookie");
			// Only the name=value part before the first ";" is kept; vehwfs receives it.
			if (c != null) v.cookie = c.split(";")[0];
		} catch (Exception e) {
			// On failure sb stays empty, which leads to state 9 below.
			e.printStackTrace();
		}
		str s = new str();
		String html = s.getSimpleStr(sb.toString());
		String jdc = s.getStr(html, "<table id=\"jdcxx\">", "</table>");
		v.info = s.getStr(html, "<div class=\"msg\">", "</div>");
		// A reply without the vehicle table means state 9, and no records are returned.
		v.state = jdc.length() == 0 ? 9 : 0;
		if (v.state == 9) {
			if (v.info.length() == 0) v.info = "交警网站没有应答，请稍后再查询。";
			return wfs;
		}
		// 机动车信息: name and value cells in pairs; the names are those of vehicle's fields
		List<String> tds = s.getArrayStr(jdc, "<td>", "</td>");
		for (int i = 0; i + 1 < tds.size(); i += 2) {
			try {
				// A cell name must equal a public field of vehicle; other names are skipped.
				vehicle.class.getField(tds.get(i)).set(v, tds.get(i + 1));
			} catch (Exception e) {
			}
		}
		// 违法记录: one row each, the eleven fields of wfinfo and the link to its detail
		for (String tr : s.getArrayStr(s.getStr(html, "<table id=\"wfxx\">", "</table>"), "<tr>", "</tr>")) {
			List<String> cells = s.getArrayStr(tr, "<td>", "</td>");
			// Rows with fewer than eleven cells are skipped, and cells past the eleventh are
			// dropped.
			if (cells.size() < 11) continue;
			wfinfo w = new wfinfo();
			w.setvalue(TextUtils.join("<#>", cells.subList(0, 11)));
			w.seturl(s.getStr(tr, "href=\"", "\""));
			wfs.add(w);
		}
		return wfs;
	}

	class Task extends AsyncTask<vehicle, Integer, List<wfinfo>> {
		@Override
		protected List<wfinfo> doInBackground(vehicle... params) {
			List<wfinfo> wfs = query(params[0]);
			for (wfinfo w : wfs) {
				// keepwf skips records already kept, so repeated queries store each record once
				// only.
				new database().keepwf(params[0].id, w.getSaveValue());
			}
			return wfs;
		}

		@Override
		protected void onPostExecute(List<wfinfo> wfs) {
			if (isFinishing()) return;
			vehinfo info = new vehinfo(act);
			info.setvalue(veh);
			ln.addView(info, lpsnr);
			// Records are shown only when the vehicle was found.
			if (veh.state != 9) {
				vehwfs vw = new vehwfs(act, veh.id);
				vw.Add(wfs, veh.cookie);
				ln.addView(vw, lpsnr);
			}
			ln.addView(new text(act, getResources().getString(R.string.queryinfo)), lpsnr);
			pb.setVisibility(View.GONE);
		}
	}

	//返回
	class onclickback implements View.OnClickListener {
		public void onClick(View v) {
			finish();
		}
	}

	//历史记录
	class onclickhistory implements View.OnClickListener {
		public void onClick(View v) {
			Intent it = new Intent();
			// The history screen is keyed by the vehicle's id.
			it.putExtra("vehicleid", veh.id);
			it.setClass(act, wfhlist.class);
			act.startActivity(it);
		}
	}
}
