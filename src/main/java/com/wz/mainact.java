/*
 * Runs the app's main screen. It builds a title bar with three buttons and a bottom menu, and
 * switches among several panels by toggling their visibility and relabelling the centre and left
 * buttons. Those two buttons act on their current title, so the titles that menuclick writes
 * decide what onclickadd and onclickexit do later. A Handler loop polls a server: onCreate posts
 * "testchat", the handler schedules Threadchatcount five seconds later, and Task sends the
 * server's first reply line to the handler and then posts "testchat" again. The loop repeats until
 * exitact removes the pending callback. The activity also starts and binds myservice, and rebuilds
 * its vehicle rows when a child activity returns result code 1.
 */
package com.wz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calvovan.R;
import com.landerex.addgg;
import com.landerex.chat;
import com.landerex.database;
import com.landerex.driveradd;
import com.landerex.infolist;
import com.landerex.newbutton;
import com.landerex.showinfo;
import com.landerex.stat;
import com.landerex.system;
import com.landerex.update;
import com.landerex.vehicle;
import com.landerex.vehicleadd;
import com.service.myservice;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class mainact extends Activity {
	
	
	private LinearLayout lineVehicles=null;
	/**
	 * Alias of this, so inner classes and listeners can pass the activity as a Context without
	 * writing mainact.this.
	 */
	private Activity act=this;
	private showinfo info;
	private ImageView ivcode;
	
	private boolean mBound = false;
	
	
	/**
	 * Last notice string that isshowchat acted on; if the same launch intent is seen again on a
	 * later onStart, chat is not reopened and the message is not shown twice; exitact resets it to
	 * empty.
	 */
	private String getNoticeString="";
	

	private menu appmenu=null;
	private ScrollView scrollView1=null;
	private ScrollView scrollView11=null;
	private ScrollView scrollView2=null;
	private LinearLayout scrollView3=null;
	
    private wfdd cwfdd = null;
	private oil oilshow = null;
	
	
	private newb buttoncenter=null;
	private newb newbback=null;
	private addgg ad=null;
	private weather wea=null;
	private driverlist dr=null;
	private myservice mService;
	
	private LinearLayout ln=null;
	private LayoutParams lp1 = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
	private LinearLayout.LayoutParams lpmain = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
			LayoutParams.FILL_PARENT,1.0f);
	/**
	 * One params object shared by every vehicle row and the share button; its margins are set once
	 * in onCreate, before InitUI and flash use it.
	 */
	private LinearLayout.LayoutParams lpLineAdd = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,1.0f);
	private ServiceConnection mConnection = new ServiceConnection() {

	        @Override
	        public void onServiceConnected(ComponentName className, 
	                IBinder service) {
	            // Bound to myservice: cast the IBinder and get the service instance
	            myservice.LocalBinder binder = (myservice.LocalBinder) service;
	            // mService stays unset until this callback runs, and menu item 5 calls it
	            // directly.
	            mService = binder.getService();
	            mBound = true;
	   
	        }

	        @Override
	        public void onServiceDisconnected(ComponentName arg0) {
	            mBound = false;
	        }
	    };
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so these two calls cannot be
		// swapped.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mainact);
		// Built with the activity before any of the no-argument database instances this class
		// creates later.
		new database(act);
		
		scrollView1=(ScrollView) findViewById(R.id.scrollView1);
		scrollView11=(ScrollView) findViewById(R.id.scrollView11);
		dr=new driverlist(act);
		scrollView11.addView(dr);
		scrollView2=(ScrollView) findViewById(R.id.scrollView2);		
		scrollView3=(LinearLayout) findViewById(R.id.scrollView3);
		wea=new weather(act,new system().getfilepath(act));
		scrollView2.addView(wea);
		
		RelativeLayout rltitle=(RelativeLayout) findViewById(R.id.rlmaintitle);
		// The left and right buttons each take a quarter of the screen width and the centre one
		// half, so together they fill the bar; on a 480 px wide screen that is 120, 240 and 120.
		RelativeLayout.LayoutParams rlp=new RelativeLayout.LayoutParams(new system().getScreenWidth(act)/4,LayoutParams.FILL_PARENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);		
		newbback=new newb(act,"退出",1);
		rltitle.addView(newbback,rlp);
		newbback.setOnClickListener(new onclickexit());
		
		RelativeLayout.LayoutParams rlpright=new RelativeLayout.LayoutParams(new system().getScreenWidth(act)/4,LayoutParams.FILL_PARENT);
		rlpright.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlpright.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		newb newbabout=new newb(act,"设置",2);
		rltitle.addView(newbabout,rlpright);
		newbabout.setOnClickListener(new option());
		
		RelativeLayout.LayoutParams rlpcenter=new RelativeLayout.LayoutParams(new system().getScreenWidth(act)/2,LayoutParams.FILL_PARENT);
		rlpcenter.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlpcenter.addRule(RelativeLayout.CENTER_VERTICAL);
		buttoncenter=new newb(act,"增加车辆信息",3);
		rltitle.addView(buttoncenter,rlpcenter);		
		buttoncenter.setOnClickListener(new onclickadd());
		
		RelativeLayout rl=(RelativeLayout) findViewById(R.id.mainrlid);
		ln=(LinearLayout) findViewById(R.id.LinearLayoutid);
		
		// Must come before InitUI, which adds the share button and, through flash, the vehicle
		// rows using these params.
		lpLineAdd.setMargins(4, 4, 4, 4);
		
		// The bottom menu's height is one eighth of the screen width, for example 60 px on a 480
		// px wide screen.
		RelativeLayout.LayoutParams rlp2=new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, new system().getScreenWidth(act)/8);
		rlp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		appmenu=new menu(act);
		rl.addView(appmenu,rlp2);
		appmenu.setOnClickListener(new menuclick());

		
		// InitUI needs ln and scrollView3, which are looked up above, so it has to run after them.
		InitUI();
		startservice();

		// Starts the polling cycle: the handler resets the menu and schedules the first
		// Threadchatcount after 5 s.
		sendmsg("msg", "testchat");
	}
	
	
	/**
	 * Reads the extras of the intent that launched this activity. "showchat" reuses that same
	 * intent object, retargeted to chat, so chat receives every extra. "nowf" only shows its text.
	 * Both compare against getNoticeString, so a value equal to the last one handled is ignored.
	 */
	private void isshowchat(){
		Intent it=act.getIntent();
		if(it.getStringExtra("showchat")!=null){
			String getstr=it.getStringExtra("showchat");
			new system().p(getstr);
			if(!getstr.equals(getNoticeString)){
				getNoticeString=getstr;
				// setClass changes the activity's own intent in place, so getIntent returns the
				// retargeted intent afterwards.
				it.setClass(act, chat.class);
				act.startActivity(it);
			}
		}
		if(it.getStringExtra("nowf")!=null){
			String getstr=it.getStringExtra("nowf");
			if(!getstr.equals(getNoticeString)){
				getNoticeString=getstr;
				new database().showmsg(getstr);
			}
		}
		
		
		// 0 is the default value, so a notice id of 0 cannot be told apart from a missing extra;
		// the id is only logged.
		if(it.getIntExtra("noticeid", 0)!=0){
			int noticeid=it.getIntExtra("noticeid", 0);
			new system().p("获取到的notice"+noticeid);
		}
	}
	/**
	 * A started service keeps running apart from the bind in onStart and the unbind in onStop.
	 */
	private void startservice(){
		Intent serviceIntent=new Intent(act,myservice.class);
		act.startService(serviceIntent);
	}
	
	
	
    @Override
    protected void onStart() {
    	new system().p("onStart");
    	// Cleared on every start; exitact sets it back to true.
    	stat.exit=false;
    	isshowchat();
    	Intent intent = new Intent(this, myservice.class);
    	// BIND_AUTO_CREATE creates the service if it is not running; mConnection then receives the
    	// binder.
    	this.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    	super.onStart();
    }
    @Override
    protected void onStop() {
    	// onStart binds again.
    	unbindService(mConnection);
    	mBound = false;
    	super.onStop();
    }
	/**
	 * Wraps one key/value pair in a Bundle. Task calls it from a background thread, and the
	 * message is still handled on the main thread, because handler was created there when the
	 * activity was constructed.
	 */
	public void sendmsg(String option,String str){
		Bundle data=new Bundle();
		data.putString(option, str);
		Message msg=handler.obtainMessage();
		msg.setData(data);		
		handler.sendMessage(msg);
	}
	/**
	 * Removes the pending poll so that no new Task starts, then ends the whole process with
	 * System.exit rather than only closing this screen.
	 */
	public void exitact(){
		
		getNoticeString="";
		handler.removeCallbacks(Threadchatcount);
		stat.exit=true;
		finish();
		System.exit(0);
	}
	
	
	/**
	 * Despite its name this is not a thread: the handler runs it on the main thread, and each run
	 * starts a fresh Task.
	 */
	Runnable Threadchatcount=new Runnable() {	
		@Override
		public void run() {
			new Task().execute("getcount");
		}
	};
	
	// "testchat" resets the service button and schedules the next poll; any other text is shown in the menu
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.getData().get("msg")!=null){
				if(msg.getData().get("msg").equals("testchat")){
					appmenu.setkfnormal();
					// The next poll is posted only from here, so each "testchat" message schedules
					// exactly one more poll.
					handler.postDelayed(Threadchatcount, 5000);
				}else{
					// Any other text, such as the line the server returns, goes to the menu.
					appmenu.addTXT(msg.getData().get("msg").toString());
				}
			}
		}
	};
	
	
	class Task extends AsyncTask<String, Integer, String>{
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(String result) {
			
			super.onPostExecute(result);
			// doInBackground catches every exception and returns "", so this always runs and
			// polling continues even after a failed request.
			sendmsg("msg", "testchat");
		}
		@Override
		protected String doInBackground(String... params) {
			
			String strUrl="http://m.vehicle-app.example/android/getchatcount.asp";
			BasicNameValuePair bvp1;			
			BasicNameValuePair bvp2;
			try {
				// Sends two form fields, the user id and the package name with ".apk" appended,
				// URL-encoded as UTF-8.
				bvp1=new BasicNameValuePair("d_userid", new system().getuserid(act));
				bvp2=new BasicNameValuePair("d_packet", act.getPackageName()+".apk");
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(bvp1);
				nvps.add(bvp2);
				
				HttpEntity requesthttpentity = new UrlEncodedFormEntity(nvps,"UTF-8");
				HttpPost httppost = new HttpPost(strUrl);
				httppost.setEntity(requesthttpentity);
				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse response = httpclient.execute(httppost);
				
				HttpEntity httpentity = response.getEntity();
				InputStream inputstream = httpentity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputstream, "UTF-8"));
				// Only the first line of the reply is used; an empty body gives null and sends
				// nothing.
				String line = reader.readLine();
				if(line!=null){
					Log.d("text1", line);
					// This message is queued before onPostExecute posts "testchat", so the handler
					// shows the reply text before it resets the menu and schedules the next poll.
					sendmsg("msg", line);
				}
        		reader.close();
        		inputstream.close();
        		httpclient.getConnectionManager().shutdown();
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}			
			return "";
		}	
		
	}
	
	
	@Override
	protected void onDestroy() {
		
		// exitact calls System.exit, so destroying this activity ends the process.
		exitact();
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		
		super.onResume();
	}
	/**
	 * Order of adds sets the on-screen order: banner, vehicle container, share button, info. flash
	 * must run after lineVehicles exists. Both panels go into scrollView3, and menuclick decides
	 * which of them is visible.
	 */
	public void InitUI(){
		
		LinearLayout.LayoutParams lps2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
		LinearLayout.LayoutParams lps4 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT,1.0f);
		ad=new addgg(act);
		ln.addView(ad,lps2);
		lineVehicles=new LinearLayout(act);
		lineVehicles.setOrientation(LinearLayout.VERTICAL);
		ln.addView(lineVehicles,lps2);
		newbutton tjbutton = new newbutton(this,"软件分享");
		ln.addView(tjbutton,lpLineAdd);
		tjbutton.setOnClickListener(new onclickTj());
		
		info=new showinfo(act,new system().getVersion(act));
		ln.addView(info,lp1);
		flash();
	
		cwfdd=new wfdd(act);
		oilshow=new oil(act);
		
		
		
		scrollView3.addView(cwfdd,lps4);
		scrollView3.addView(oilshow,lps4);

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Items use ids 1, 6 and 5 but sort orders 1, 5 and 6; onMenuItemSelected switches on the
		// id, not on the position.
		menu.add(0, 1, 1, getResources().getString(R.string.jjwebname))
			.setIcon(android.R.drawable.ic_menu_info_details);
		
		menu.add(0, 6, 5, "版本升级").setIcon(android.R.drawable.ic_menu_edit);
		
		menu.add(0, 5, 6, "退出进程及服务")
			.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		
		switch (item.getItemId()) {
		case 1:
			Uri uri = Uri.parse(getResources().getString(R.string.jjweburl));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		case 5:
			// Stops the service before ending the process.
			mService.exitservice();
			exitact();
			break;
		case 6:
			// info.may decides whether the update screen opens; otherwise a message says the
			// current version is the latest.
			if(!info.may){
				new database().showmsg("最新版本,不需要版本升级.");
			}else{
				Intent it=new Intent();
				it.setClass(act, update.class);
				act.startActivity(it);
			}
			
			break;
		default:
			break;
		}

		return super.onMenuItemSelected(featureId, item);
	}
	class onclickTj implements OnClickListener{
		@Override
		public void onClick(View v) {
			new share(act);
		}		
	}
	/**
	 * Both add screens use request code 1; onActivityResult ignores the request code and acts only
	 * on the result code.
	 */
	private void adddriver(){
		Intent intent3 = new Intent();
		intent3.setClass(act, driveradd.class);
		act.startActivityForResult(intent3, 1);
	}
	private void addvehicle(){		
		Intent intent3 = new Intent();
		intent3.setClass(act, vehicleadd.class);
		act.startActivityForResult(intent3, 1);		
	}
	
	/**
	 * Acts on the centre button's current title, which menuclick set. A title that matches no
	 * branch does nothing.
	 */
	class onclickadd implements OnClickListener{
		public void onClick(View v) {			
			if(buttoncenter.gettitle().equals("增加车辆信息")){
				addvehicle();
				return;
			}
			if(buttoncenter.gettitle().equals("更新天气")){
				wea.userflash();
				return;
			}
			if(buttoncenter.gettitle().equals("增加驾驶证")){
				adddriver();
				return;
			}
			if(buttoncenter.gettitle().equals("刷新"))
			{			
				// Refreshes both panels that share scrollView3, even though only one of them is
				// visible.
				oilshow.flash();
				cwfdd.flash();
				return;
			}
		}
	}
	class onclickback implements OnClickListener{
		public void onClick(View v) {
			
				mainact.this.finish();
				System.exit(0);		
		}		
	}
	class option implements OnClickListener{
		public void onClick(View arg0) {
			Intent it=new Intent();
			it.setClass(act, com.wz.option.class);
			// Passes the same update flag that menu item 6 checks.
			it.putExtra("update", info.may);
			act.startActivity(it);
		}	
	}
	class onclickexit implements OnClickListener{
		@Override
		public void onClick(View arg0) {
			// The left button shows "退出" (exit) on the vehicle, licence and weather panels and
			// "返回" (back) on the oil and place panels.
			if(newbback.gettitle().equals("退出")){
				exitact();
				return;
			}
			if(newbback.gettitle().equals("返回")){

				  // When goback returns false, the label goes back to exit, so the next tap ends
				  // the app.
				  if (!cwfdd.goback()) 
				  {
					  newbback.settitle("退出");
				  }
				
			}	
		}		
	}
	
	class menuclick implements OnClickListener{
		@Override
		public void onClick(View arg0) {
			// Acts on the label of the menu entry that was tapped. Each panel branch makes exactly
			// one of the four containers visible. The oil and place tabs share scrollView3 and
			// switch oilshow and cwfdd inside it, then start that panel's loading.
			if(appmenu.menuTxt.equals("车辆")){
				
				newbback.settitle("退出");
				scrollView1.setVisibility(View.VISIBLE);
				scrollView2.setVisibility(View.GONE);
				scrollView11.setVisibility(View.GONE);
				scrollView3.setVisibility(View.GONE);
				buttoncenter.settitle("增加车辆信息");	
				return;
			}
			if(appmenu.menuTxt.equals("驾照")){
				newbback.settitle("退出");
				scrollView1.setVisibility(View.GONE);
				scrollView2.setVisibility(View.GONE);
				scrollView11.setVisibility(View.VISIBLE);
				scrollView3.setVisibility(View.GONE);
				buttoncenter.settitle("增加驾驶证");	
				return;
			}
			if(appmenu.menuTxt.equals("天气")){
				newbback.settitle("退出");
				scrollView1.setVisibility(View.GONE);
				scrollView11.setVisibility(View.GONE);
				scrollView2.setVisibility(View.VISIBLE);
				scrollView3.setVisibility(View.GONE);
				buttoncenter.settitle("更新天气");	
				return;
			}
			if(appmenu.menuTxt.equals("油价")){
				newbback.settitle("返回");
				scrollView1.setVisibility(View.GONE);
				scrollView11.setVisibility(View.GONE);
				scrollView2.setVisibility(View.GONE);
				scrollView3.setVisibility(View.VISIBLE);
				buttoncenter.settitle("刷新");

				cwfdd.setVisibility(View.GONE);
				oilshow.setVisibility(View.VISIBLE);
				oilshow.loadstart();
				return;
			}
			if(appmenu.menuTxt.equals("地点")){
				newbback.settitle("返回");
				scrollView1.setVisibility(View.GONE);
				scrollView11.setVisibility(View.GONE);
				scrollView2.setVisibility(View.GONE);
				scrollView3.setVisibility(View.VISIBLE);
				buttoncenter.settitle("刷新");
				oilshow.setVisibility(View.GONE);
				cwfdd.setVisibility(View.VISIBLE);
				cwfdd.loadstart();
				return;
			}
			if(appmenu.menuTxt.equals("客服")){
				Intent intent3 = new Intent();
				intent3.setClass(act, chat.class);
				// Opened for a result with request code 1, like the add screens, so it also passes
				// through onActivityResult.
				act.startActivityForResult(intent3, 1);	
				return;
			}
		}		
	}
	/**
	 * Clears the container first, so calling this again after each result code 1 rebuilds the rows
	 * instead of adding duplicates.
	 */
	public void flash(){
		lineVehicles.removeAllViews();
		database sd=new database();
		List<vehicle> vs=sd.getvehicles();
		for(int i=0;i<vs.size();i++){
			lineVehicles.addView(new line(act,vs.get(i)));
		}

	}
	/**
	 * One row per vehicle. The row's button label is the sf and hphm values joined together. Click
	 * opens the detail list; long-click opens a delete, edit or cancel dialog.
	 */
	class line extends LinearLayout{
		public LinearLayout lntemp = null;
		public vehicle vehicle;
		public String id;
		public String dabh;	 	
	 	public String sfcode;
	 	public String sf;
	 	public String d_table;
	 	public String hphm;
	 	public String engine;
	 	public String xm;
	 	public String jsz;
		public line(Context context,vehicle v) {
			super(context);
			vehicle=v;
			lntemp=new newbutton(context,vehicle.sf+vehicle.hphm,"");
			addView(lntemp,lpLineAdd);
			lntemp.setOnClickListener(new myonclick());
			lntemp.setOnLongClickListener(new mylongonclick());
			
		}
		class mylongonclick implements View.OnLongClickListener{
			/**
			 * Saved on each long-click so the dialog's buttons can dismiss it and find the row; a
			 * later long-click overwrites both.
			 */
			private AlertDialog ad=null;
			private View view=null;
			@Override
			public boolean onLongClick(View v) {
				view=v;
				LinearLayout lntemp = new LinearLayout(act);
				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(new system()
						.getScreenWidth(act)/3,
						LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
				LinearLayout lntemp2=new LinearLayout(act);
				lntemp2.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialogbg));
				lntemp2.setOrientation(LinearLayout.VERTICAL);
				newbutton bt1=new newbutton(act,"删除",1);
				newbutton bt2=new newbutton(act,"取消",1);
				newbutton bt3=new newbutton(act,"编辑",1);
				bt1.setOnClickListener(new onlickdelete());
				bt2.setOnClickListener(new onlickcancle());
				bt3.setOnClickListener(new onclickedit());
				lntemp.addView(bt1,lp2);
				lntemp.addView(bt3,lp2);
				lntemp.addView(bt2,lp2);
				TextView tv=new TextView(act);
				tv.setTextSize(20);
				tv.setTextColor(Color.BLACK);
				tv.setText("对输入的信息可以进行删除或编辑.");
				lntemp2.addView(tv);
				lntemp2.addView(lntemp);
				// The dialog is shown first, and then its content is replaced with the custom
				// layout.
				ad=new AlertDialog.Builder(act).show();
				ad.setContentView(lntemp2);
				// Returning true consumes the long-click, so the row's click does not follow.
				return true;
			}
			class onclickedit implements OnClickListener{

				@Override
				public void onClick(View v) {
					Intent it=new Intent();					
					// Opens the add screen pre-filled for this vehicle with request code 1, so a
					// result code 1 rebuilds the list.
					it.putExtra("id", vehicle.id);
					it.putExtra("sf", vehicle.sf);
					it.putExtra("zs", vehicle.zs);
					it.putExtra("hpzl", vehicle.hpzl);
					it.putExtra("hphm", vehicle.hphm);
					it.putExtra("engine", vehicle.engine);			
					it.setClass(act, vehicleadd.class);
					act.startActivityForResult(it, 1);
					ad.dismiss();
				}			
			}
			class onlickcancle implements View.OnClickListener{
				@Override
				public void onClick(View arg0) {
					ad.dismiss();					
				}			
			}
			
			class onlickdelete implements View.OnClickListener{
				@Override
				public void onClick(View arg0) {
					// view is the row's button, its parent is the line row, and that row is a
					// child of lineVehicles, so this removes exactly the deleted vehicle's row
					// without reloading.
					String sql="delete from r_vehicle where id="+vehicle.id;
					new database().exec(sql);
					lineVehicles.removeView((View)view.getParent());
					ad.dismiss();					
				}			
			}
		}
		
		
		
		
		class myonclick implements View.OnClickListener{

			@Override
			public void onClick(View v) {				
				Intent it=new Intent();
				it.putExtra("id", vehicle.id);
				it.putExtra("sf", vehicle.sf);
				it.putExtra("hpzl", vehicle.hpzl);
				it.putExtra("zs", vehicle.zs);
				it.putExtra("hphm", vehicle.hphm);
				it.putExtra("engine", vehicle.engine);			
				// Same fields as the edit intent, plus the savelog flag from info, sent to the
				// detail list.
				it.putExtra("savelog", info.savelog);
				it.setClass(act, infolist.class);
				act.startActivity(it);
			}
			
		}
		
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Two independent checks on the result code: 1 rebuilds the vehicle rows, and 2 calls
    	// dr.flash(). Any other code only logs.
    	if(resultCode==1){
    		flash();
    	}
    	if(resultCode==2){
    		dr.flash();
    	}
    	new system().p("onActivityResult");
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// A repeat count of 0 means only the first key-down of a held back key opens the dialog.
    	if (keyCode == KeyEvent.KEYCODE_BACK &&
    			event.getRepeatCount() == 0) {
    		new dialogexitEnter().show();


    	}
    	return false;
    }	
    private class dialogexitEnter{
    	AlertDialog ad=null;
    	CheckBox cb=null;
    	public void show(){
    		LayoutParams lp2 = new LinearLayout.LayoutParams(
    				new system().getScreenWidth(act)/3,
    				LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);		
    		LinearLayout lntemp2=new LinearLayout(act);
    		LinearLayout lntemp3=new LinearLayout(act);
    		// A stored value of "false" means the user ticked the checkbox earlier, so the app
    		// exits at once. Any other value shows the confirmation dialog.
    		String quickexit=new database().getValue("quickexit");
    		if(quickexit.equals("false")){
    			exitact();
    		}else{
    			cb=new CheckBox(act);		    		
	    		cb.setTextColor(Color.BLACK);
	    		cb.setText("不再提示，直接退出。");
	    		lntemp2.setGravity(Gravity.CENTER_HORIZONTAL);
	    		lntemp2.setOrientation(LinearLayout.VERTICAL);
	    		lntemp2.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialogbg));		
	    		newbutton bt1=new newbutton(act,"确定",1);
	    		newbutton bt2=new newbutton(act,"取消",1);
	    		bt1.setOnClickListener(new exit_true());
	    		bt2.setOnClickListener(new exit_false());
	    		TextView tv=new TextView(act);
	    		tv.setTextSize(20);
	    		tv.setTextColor(Color.BLACK);
	    		tv.setText("\n您真的要退出系统吗？");
	    		lntemp2.addView(tv);
	    		lntemp2.addView(cb);		
	    		lntemp3.addView(bt1,lp2);
	    		lntemp3.addView(bt2,lp2);
	    		lntemp2.addView(lntemp3);
	    		ad=new AlertDialog.Builder(act).show();
	    		ad.setContentView(lntemp2);
    		}		
    	}
    	class exit_false implements OnClickListener{				
			@Override
			public void onClick(View v) {
				ad.dismiss();
				
			}				
		}
    	class exit_true implements OnClickListener{				
			@Override
			public void onClick(View v) {
				// Ticking the checkbox stores "false" under quickexit, so later back presses skip
				// this dialog.
				if(cb.isChecked()){
					new database().setValue("quickexit", "false");
				}
				ad.dismiss();
				exitact();
			}				
		}
    }  
}
