/*
 * Shows a single traffic violation record that arrives in the "wfinfo" intent extra, as sent by
 * the notification that opens this screen. Each time the activity starts or restarts, it cancels
 * that notification, parses the record into a wfinfo and shows it in a one-item vehwfs list. The
 * title bar holds three buttons: exit closes the screen, help opens openurl, and the centre button
 * opens mainact and closes this screen.
 */
package com.service;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calvovan.R;
import com.landerex.system;
import com.landerex.vehwfs;
import com.landerex.wfinfo;
import com.wz.mainact;
import com.wz.newb;
import com.wz.openurl;

import java.util.ArrayList;
import java.util.List;

public class showvehiclewfinfo extends Activity {
	
    private LinearLayout ln=null;

	private LinearLayout.LayoutParams lpLineAdd = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT, 1);
    
    private Activity act=this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lpLineAdd.setMargins(4, 4, 4, 4);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 不显示标题栏
		setContentView(R.layout.vehicleadd);
		this.ln=(LinearLayout) this.findViewById(R.id.lnvehicleadd);
		init();
	}

	public void init() {
		RelativeLayout rltitle = (RelativeLayout) this
				.findViewById(R.id.rlvehicleaddmaintitle);
		// Exit and help each take a quarter of the screen width, at the left and right edges, and
		// the main-screen button takes half in the centre. On a 1080-pixel-wide screen that is
		// 270, 270 and 540.
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				new system().getScreenWidth(act) / 4,
				RelativeLayout.LayoutParams.FILL_PARENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		newb newbback = new newb(act, "退出", 1);
		rltitle.addView(newbback, rlp);
		newbback.setOnClickListener(new onclickexit());
		RelativeLayout.LayoutParams rlpright = new RelativeLayout.LayoutParams(
				new system().getScreenWidth(act) / 4,
				RelativeLayout.LayoutParams.FILL_PARENT);
		rlpright.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlpright.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		newb newbhelp = new newb(act, "帮助", 2);
		rltitle.addView(newbhelp, rlpright);
		newbhelp.setOnClickListener(new onclickhelp());
		RelativeLayout.LayoutParams rlpcenter = new RelativeLayout.LayoutParams(
				new system().getScreenWidth(act) / 2,
				RelativeLayout.LayoutParams.FILL_PARENT);
		rlpcenter.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlpcenter.addRule(RelativeLayout.CENTER_VERTICAL);
		newb buttoncenter = new newb(act, "打开主界面", 3);
		rltitle.addView(buttoncenter, rlpcenter);
		buttoncenter.setOnClickListener(new onclickmain());
	}
	
	/**
	 * Cancels the notification that launched this screen when its id is nonzero, then shows the
	 * record from "wfinfo" if that extra is present.
	 */
	private void showinfo(){
		NotificationManager notiManager=(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent it=act.getIntent();
		if(it.getIntExtra("noticeid", 0)!=0){
			int noticeid=it.getIntExtra("noticeid", 0);
			notiManager.cancel(noticeid);
		}
		
		if(it.getStringExtra("wfinfo")!=null){
			String wfinfostr=it.getStringExtra("wfinfo");
			wfinfo info=new wfinfo();
			// setvalue fills the fields only when the string splits on "<#>" into exactly the
			// field count, or that count plus one trailing empty piece. Otherwise the record stays
			// empty.
			info.setvalue(wfinfostr);
			List<wfinfo> bswfs=new ArrayList<wfinfo>();
			bswfs.add(info);
			vehwfs wfs=new vehwfs(act, "1");
			wfs.Add(bswfs, "");
			// Clearing first matters because showinfo runs from onRestart and again from the
			// onStart that follows it, so without it a restart would add the list twice.
			ln.removeAllViews();
			ln.addView(wfs);
		}
	}
	
	@Override
	protected void onStart() {
		showinfo();
		super.onStart();
	}

	@Override
	protected void onRestart() {
		showinfo();
		super.onRestart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	//返回
	class onclickexit implements OnClickListener {
		public void onClick(View arg0) {
			showvehiclewfinfo.this.finish();
		}
	}
	
	//打开主界面
	class onclickmain implements OnClickListener {
		/**
		 * Starts mainact and closes this screen, so the back key does not return here.
		 */
		public void onClick(View v) {
			Intent intent3=new Intent();
			intent3.setClass(act, mainact.class);
			act.startActivityForResult(intent3, 1);
			finish();
		}
	}

	//帮助
	class onclickhelp implements OnClickListener {
		public void onClick(View v) {
			// Opens the help page and leaves this screen in place underneath.
			Intent intent3=new Intent();
			intent3.setClass(act, openurl.class);
			act.startActivityForResult(intent3, 1);
		}
	}	
}
