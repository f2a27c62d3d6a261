/*
 * Fetches and lists the detail rows for one vehicle. onCreate builds the title bar and header, and
 * getref copies the url, cookie and hphm extras into veh. Task then runs getinfo on a worker
 * thread. getinfo sends a GET request, reads the GBK body up to a marker line, and has getstrinfo
 * parse the cells into the shared map. onPostExecute then adds one showview per map entry and
 * hides the progress bar, unless actExit was set meanwhile.
 */
package com.landerex;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvovan.R;
import com.wz.newb;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class detailinfo extends Activity {
   
	private ImageView iv1 = null;
	private ImageView iv2 = null;
	private ImageView iv3 = null;
	private Activity act = this;
	private LinearLayout lnbaseinfo = null;
	private Button bt = null;
	private LinearLayout lnhead = null;
	/**
	 * Set only by exitact; onPostExecute and handler check it so nothing touches views after
	 * finish.
	 */
	private boolean actExit = false;
	private TextView tv = null;
	private ProgressBar p0 = null;
	private ProgressBar p1 = null;
	private ProgressBar p2 = null;
	/**
	 * Written on the worker thread and read in onPostExecute after doInBackground returns; as a
	 * HashMap its row order follows hashing, not insertion.
	 */
	private Map<String,String> map = new HashMap<String,String>();
	private ProgressBar p3 = null;
	private vehicle veh = null;
	private RelativeLayout rltitle = null;
	private ProgressBar pb = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		act = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.detail);
		pb = (ProgressBar) findViewById(R.id.progressBar1);
		rltitle = (RelativeLayout) findViewById(R.id.rltitle);
		// Back button width is a quarter of the screen, e.g. 480 px gives 120 px.
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(new system().getScreenWidth(act)/4,LinearLayout.LayoutParams.FILL_PARENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		newb newbback = new newb(act,"返回",1);
		rltitle.addView(newbback,rlp);
		newbback.setOnClickListener(new onclickbak());
		lnhead = (LinearLayout) findViewById(R.id.LinearLayoutln);
		lnhead.addView(new addgg(act));
		// Must run before Task starts, because getinfo reads veh.
		getref();
		new Task().execute("info");
	}

	class onclickbak implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
	    	exitact();
		}


		
	}
	
	
	class onclickclose implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			exitact();
			
		}
		
	}
	
	
	private void getref() {
		
		Intent it = act.getIntent();
		String url =  it.getStringExtra("url");
		String cookie =  it.getStringExtra("cookie").toString();
		String hphm = it.getStringExtra("hphm").toString();
		 Log.d("test1",url);
		 veh = new vehicle();
		 veh.url2 = url;
		 veh.hphm = hphm;
		 veh.cookie = cookie;
	}
	
	
	private void getinfo(vehicle veh) {
		 
		// url2 is appended to a fixed host, so it is used as a path on that host.
		String  strUrl = "http://www.xmjj.gov.cn" + veh.url2;
		 String  Referer = "http://www.xmjj.gov.cn/xxfw/showjdczhxxMain.action";
	 
		StringBuilder sb = new StringBuilder();
		try {
			HttpGet httpget = new HttpGet(strUrl);
			httpget.setHeader("Referer", Referer);   
			// The cookie from the intent is sent back so the request carries the same session as
			// the one that produced url2.
			httpget.setHeader("Cookie",  veh.cookie);
		   
			HttpClient httpclient = new DefaultHttpClient(); 
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity httpentity = response.getEntity();
			InputStream inputstream   =   httpentity.getContent();
			BufferedReader reader   =   new BufferedReader(new InputStreamReader(inputstream,"GBK" ));
			String line = "";
			while ((line =  reader.readLine()) != null) {
				Log.d("test1",line);
				sb.append(line );
				// Reading stops at the first line containing the marker; that line is already
				// appended and the rest of the body is skipped.
				if(line.indexOf("线下缴费支持")>-1){
		    		reader.close();
					inputstream.close();
					break;
				}
			}
			httpclient.getConnectionManager().shutdown();
			// Parsing only runs when the request succeeded; an exception jumps past it.
			getstrinfo(sb.toString());
		   
		} catch (Exception e) {
			 
			e.printStackTrace();
			// On failure this message becomes a row, so the screen still shows something; hphm and
			// the bill number are not added then.
			map.put("查询结果", "交警网站没有应答，请稍后再查询。");
		}
	
	}
	
 

	public void getstrinfo(String html){
	    // All later matching runs on the result of getSimpleStr, not on the raw html.
	    html = new str().getSimpleStr(html);
 	    List<String> tds = new str().getArrayStr(html,"<td>", "</td>");
 	   // The bill number is the value attribute of the hidden input just before the billNo name.
 	   String tzs =  new str().getStr(html,"<input type=\"hidden\" value='", "' name=\"xmjjBChinapay.billNo") ;
 	  map.put("通知书号", tzs);
 	  
 	  map.put("号牌号码", veh.hphm);
		// Cells are read as label/value pairs: i = 3,5,…,25 gives 12 pairs, the last reading index
		// 26, so at least 27 cells are needed; labels lose their full-width colon.
		if(tds.size()>26){
		for(int i =3;i<26;i+=2){
			Log.d("test1",i+":"+tds.get(i));
			map.put(tds.get(i).replace("：",""), tds.get(i+1));
		}
		}
	}
	
	
	public void exitact(){
		 
		// Stops any pending Threadtestquery post before the activity finishes.
		handler.removeCallbacks(Threadtestquery);
		actExit = true;
    	finish();
 
    }
	
	/**
	 * Packs str under the key option in a Bundle and posts it to handler, which returns early once
	 * actExit is set.
	 */
	public void sendmsg(String option,String str){
		Bundle data = new Bundle();
		data.putString(option, str);
		Message msg = handler.obtainMessage();
		msg.setData(data);
		handler.sendMessage(msg);
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	
		// Only the first back-key event counts, so holding the key does not call exitact
		// repeatedly.
		if(keyCode==KeyEvent.KEYCODE_BACK
				&&event.getRepeatCount()==0){
			exitact();
		}
		return false;
	}
	
	
	
	class Task extends AsyncTask<String, Integer, String> {
		private wfinfo wf = null;
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
	   	
			super.onPostExecute(result);
			// Results arriving after the user left are dropped.
			if(actExit)return;
			
			for(Map.Entry<String, String> entry : map.entrySet() ) {
				lnhead.addView(new showview(act,entry.getKey(),entry.getValue()));
			}
			pb.setVisibility(View.GONE);
		}
 
		@Override
		protected String doInBackground(String... params) {
			// Results reach the UI through map, not through the returned string.
			getinfo(veh);
			 return "";
		}
	}

	
	Handler handler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	    	
	    	if(actExit)return;
	    	
	    }
	};
	
	
	Runnable Threadtestquery = new Runnable()
	{
	
		@Override
		public void run()
		{
		    
		}
	};

}
