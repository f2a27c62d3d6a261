/*
 * Builds a screen for one vehicle's stored history: a title bar with a back button that finishes
 * the activity and a consult button that opens chat, then an advert view and a vehwfs list filled
 * from the local database. The vehicle id comes from the launching Intent's "vehicleid" extra and
 * must be read before the list is built, since both vehwfs and the database lookup take it.
 */
package com.wz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calvovan.R;
import com.landerex.addgg;
import com.landerex.chat;
import com.landerex.database;
import com.landerex.system;
import com.landerex.vehicle;
import com.landerex.vehwfs;
import com.landerex.wfinfo;

import java.util.ArrayList;
import java.util.List;

public class wfhlist extends Activity {
	private Activity act=this;
	private vehicle vehicle=new vehicle();
	/**
	 * Full width with weight 1; its margins are set at the start of onCreate, before any view uses
	 * it.
	 */
	private LinearLayout.LayoutParams lpsnr=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1);
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lpsnr.setMargins(4, 1, 4, 1);
		// Must come before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wfhlist);
		//标题属性
		RelativeLayout rltitle=(RelativeLayout)findViewById(R.id.rlmaintitle);
		//标题布局 
		RelativeLayout.LayoutParams rlp =new RelativeLayout.LayoutParams(new system().getScreenWidth(act)/4, RelativeLayout.LayoutParams.FILL_PARENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		//标题
		newb newbback=new newb(act,"返回",1);
		rltitle.addView(newbback, rlp);
		newbback.setOnClickListener(new onclickback());
		//对齐右侧
		RelativeLayout.LayoutParams rlpright =new RelativeLayout.LayoutParams(new system().getScreenWidth(act)/4, RelativeLayout.LayoutParams.FILL_PARENT);
		rlpright.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlpright.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		//标题
		newb newbhelp=new newb(act,"咨询",2);
		newbhelp.setOnClickListener(new onclickh());
		rltitle.addView(newbhelp, rlpright);
		//获取当前车辆编号
		getvehicle();
		//内容界面
		LinearLayout ln=(LinearLayout)findViewById(R.id.ln);
		//添加广告图片
		addgg ggface=new addgg(act);
		ln.addView(ggface);
		//添加历史记录
		vehwfs wfs=new vehwfs(act,vehicle.id);
	    ln.addView(wfs,lpsnr);	   
	    // Each stored string becomes a wfinfo through setvalue, keeping database order, and the
	    // whole list then goes to the view in a single Add call.
	    List<String> vs=new database().wfs(vehicle.id);//取记录
	    List<wfinfo> wfinfos=new ArrayList<wfinfo>();
	    for(int i=0;i<vs.size();i++){
	    	wfinfo info=new wfinfo();
	    	info.setvalue(vs.get(i));
	    	wfinfos.add(info);
	    }
	    wfs.Add(wfinfos,"");
	}
	//从Intent获取当前车辆编号
	public void getvehicle(){
		Intent it=act.getIntent();		
		// Null if the launching Intent carried no such extra.
		vehicle.id=it.getStringExtra("vehicleid");
	}
	//返回按钮事件
	class onclickback implements View.OnClickListener{
		public void onClick(View view) {
			finish();
		}
	}
	//咨询按钮
	class onclickh implements View.OnClickListener{
		public void onClick(View view) {
			Intent it=new Intent();
			it.setClass(act, chat.class);
			act.startActivity(it);
		}
	}
}
