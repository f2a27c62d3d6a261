/*
 * Form for adding or editing one driver's name, jszh and dabh. init builds the title buttons and
 * input fields. When the intent carries an id, it prefills them, and save then updates that row
 * instead of inserting. save validates and upper-cases the fields, writes them with SQL through
 * database, and logs them. Other buttons share the form text, forward it to chat, open help, or
 * save and then open driverinfo.
 */
package com.landerex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.calvovan.R;
import com.wz.newb;
import com.wz.openurl;

public class driveradd  extends Activity {
	/**
	 * Taken from the intent; null when adding a new driver.
	 */
	private String id ="";
	private ScrollView scrollview = null;
	private LinearLayout ln = null;
	/**
	 * Record being edited; an empty id means it is not yet stored, and save's insert branch fills
	 * it in.
	 */
	private driver driver0 = new driver();
	private Activity act = this;
	private EditText nameEdit = null;
	private EditText jszhEdit = null;
	private EditText dabhEdit = null;
	private LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT,1.0f);
	private LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT,1.0f);
	private LinearLayout.LayoutParams lpLineAdd = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		// Every row added with lpLineAdd gets a 4 px margin on each side.
		lpLineAdd.setMargins(4, 4, 4, 4);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vehicleadd);
		ln = (LinearLayout) findViewById(R.id.lnvehicleadd);
		new database(this);
	    init();
	}
	
 //初始化
	public void init() {
		RelativeLayout rltitle = (RelativeLayout) findViewById(R.id.rlvehicleaddmaintitle);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(new system().getScreenWidth(act)/4,LinearLayout.LayoutParams.FILL_PARENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		newb newbback = new newb(act,"返回",1);
		rltitle.addView(newbback,rlp);
		newbback.setOnClickListener(new onclickexit());
		
		// Help button takes a quarter of the width and save a half, e.g. 480 px gives 120 + 120 +
		// 240.
		RelativeLayout.LayoutParams rlpright = new RelativeLayout.LayoutParams(new system().getScreenWidth(act)/4,LinearLayout.LayoutParams.FILL_PARENT);
		rlpright.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlpright.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		newb newbhelp = new newb(act,"帮助",2);
		rltitle.addView(newbhelp,rlpright);
		newbhelp.setOnClickListener(new onclickhelp());
		RelativeLayout.LayoutParams rlpcenter = new RelativeLayout.LayoutParams(new system().getScreenWidth(act)/2,LinearLayout.LayoutParams.FILL_PARENT);
		rlpcenter.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlpcenter.addRule(RelativeLayout.CENTER_VERTICAL);
		newb buttoncenter = new newb(act,"保存",3);
		rltitle.addView(buttoncenter,rlpcenter);
		buttoncenter.setOnClickListener(new onclicksave());
		lp1.setMargins(0, 0, 0, 0); 
		LinearLayout line1 = new LinearLayout(this);
		
		
		line1.setBackgroundColor(0xffa8a9a8);
		
		ln.addView(new addgg(act));
		
		LinearLayout ln2 = new LinearLayout(this);
		nameEdit = new EditText(this); 	nameEdit.setTextSize(20);
		nameEdit.setText("");
		ln2.addView(new t(act,"姓名"),lp2);
		ln2.addView(nameEdit,lp2);
		
		jszhEdit = new EditText(this); 	jszhEdit.setTextSize(20);
		LinearLayout ln4 = new LinearLayout(this);
		ln4.setOrientation(LinearLayout.VERTICAL);
		ln4.addView(new t(act,"驾驶证号"),lp2);
		ln4.addView(jszhEdit,lp1);
		
		dabhEdit = new EditText(this); 	dabhEdit.setTextSize(20);
		// Numeric keyboard for the archive number, which save requires to be 12 characters.
		dabhEdit.setInputType(InputType.TYPE_CLASS_NUMBER);	
		LinearLayout ln6 = new LinearLayout(this);
		ln6.setOrientation(LinearLayout.VERTICAL);
		ln6.addView(new t(act,"档案编号"),lp2);
		ln6.addView(dabhEdit,lp1);
		
		LinearLayout ln5 = new LinearLayout(this);
		Intent it = act.getIntent();
		id = it.getStringExtra("id");
		// Edit mode: the extras prefill both driver0 and the fields, and save's update branch is
		// used.
		if(id!=null){
			driver0.id = id ;
			driver0.name = it.getStringExtra("name");
			driver0.jszh = it.getStringExtra("jszh");
			driver0.dabh = it.getStringExtra("dabh");
		
			nameEdit.setText(driver0.name );
			jszhEdit.setText(driver0.jszh );
			dabhEdit.setText(driver0.dabh );
			
		}
		
		LinearLayout lninputLayout = new LinearLayout(act);
		lninputLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.addbg));
		lninputLayout.setOrientation(LinearLayout.VERTICAL);
		lninputLayout.addView(ln2, lp1);
		lninputLayout.addView(new line(act), lp1);
		lninputLayout.addView(ln4, lp1);
		lninputLayout.addView(new line(act), lp1);
		lninputLayout.addView(ln6, lp1);
		ln.addView(lninputLayout,lpLineAdd);
		
		
		ln.addView(ln5, lpLineAdd);
	 
		
		newbutton buttonquery = new newbutton(this,"立即查询");
		ln.addView(buttonquery, lpLineAdd);
		buttonquery.setOnClickListener(new onclickquery());
		//保存
		newbutton buttonsave = new newbutton(this,"保存信息");
		ln.addView(buttonsave, lpLineAdd);
		buttonsave.setOnClickListener(new onclicksave());
		
		newbutton tjbutton = new newbutton(this,"驾驶人信息转发");
		ln.addView(tjbutton, lpLineAdd);
		tjbutton.setOnClickListener(new onclickTj());
		//转到客服
		newbutton bt2 = new newbutton(this,"转至客服");
		ln.addView(bt2, lpLineAdd);
		bt2.setOnClickListener(new onclickconvertkf());
		
		ln.addView(new text(act,getResources().getString(R.string.driveraddinfo)), lpLineAdd);
	}
 
	 
	/**
	 * save, the share button and the forward button all run this before reading the fields.
	 */
	public void predo(){ 
		new system().strpre(nameEdit);
		new system().strpre(jszhEdit);
		new system().strpre(dabhEdit);
		 
		}
	

	//保存信息
	public boolean  save(){
		predo();
		// Checks run in order and stop at the first failure: name at least 2 chars, jszh exactly
		// 15 or 18, dabh exactly 12; e.g. a 17-char jszh shows a toast and returns false.
		if (nameEdit.getText().length() < 2) {
			alert("姓名填写不正确.");
			return false;
		}else if (jszhEdit.getText().length() != 15&&jszhEdit.getText().length() != 18) {
			alert("驾驶证号填写不正确.");
			return false;
		}else if (dabhEdit.getText().length() != 12) {
			alert("档案编号填写不正确");
			return false;
		}else  {
			// Values are trimmed and upper-cased before storing, so stored and shown text may
			// differ from what was typed.
			driver0.name =  nameEdit.getText().toString().trim().toUpperCase();
			driver0.jszh =  jszhEdit.getText().toString().trim().toUpperCase();
			driver0.dabh =  dabhEdit.getText().toString().trim().toUpperCase(); 
			String sql ="";
			// single quotes are doubled so the values stay inside the SQL string literals
			if(driver0.id.length()>0){
				sql = "update r_driver set name='"+driver0.name.replace("'", "''") +"',jszh='" +driver0.jszh.replace("'", "''") +"',dabh='" +driver0.dabh.replace("'", "''") +"' where id='" +driver0.id.replace("'", "''") +"'";
				new database().exec(sql);
				alert("修改成功");
				 
			}else{
				sql = "insert into r_driver(name,jszh,dabh)values('"+driver0.name.replace("'", "''") +"','" +driver0.jszh.replace("'", "''") +"','" +driver0.dabh.replace("'", "''") +"')";
				new database().exec(sql);
				// Re-reads the row by dabh so driver0 gets its new id; a second save in this
				// screen then takes the update branch.
				driver0 = new database().getonedriver(driver0.dabh);
				alert("保存成功");
			} 
			//记录日志
			String message =  getResources().getString(R.string.apkname)   +":"+driver0.name+":"+driver0.jszh+":"+driver0.dabh;
			new system().saveLog(message);
			
			
			return true;
	}
	}
	
	 
	public void alert(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show(); 
	}
	 
	class  onclickCancle implements  View.OnClickListener{ 


		@Override
		public void onClick(View v) { 
			finish();
			
		}
		
	}
	
	
	
	

	//驾驶人信息转发
	class  onclickTj implements  View.OnClickListener{ 
		@Override
		public void onClick(View v) { 
			predo();
			// Built from the current fields, not driver0, so unsaved edits are included.
			String str =  "姓名:"+nameEdit.getText()+";驾驶证号:"+jszhEdit.getText()+";档案编号:"+dabhEdit.getText();
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_SUBJECT, "分享");
			i.putExtra(Intent.EXTRA_TEXT, str+getResources().getString(R.string.app_name)+getResources().getString(R.string.updateurl));
			// Needed because the chooser is started with the share intent as its target.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			startActivity(Intent.createChooser(i, getTitle()));
			
		}
		
	}
	
	
	
	
	 
	//转至客服
	class  onclickconvertkf implements  View.OnClickListener{ 
		@Override
		public void onClick(View v) { 
			predo();
			String str =  "姓名:"+nameEdit.getText()+";驾驶证号:"+jszhEdit.getText()+";档案编号:"+dabhEdit.getText();
			  
			
			 Intent it = new Intent();
			 
			it.putExtra("str",str);
			it.setClass(act, chat.class);
			act.startActivity(it);
			
		}
		
	}
	
	//返回退出
	class onclickexit implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			finish();
			
		}

		
	
	}
	
	
	
	//帮助说明
		class onclickhelp implements  View.OnClickListener{ 
			@Override
			public void onClick(View v) {
							 
				Intent intent3 = new Intent();
				intent3.setClass(act, openurl.class);
				intent3.putExtra("url", "http://m.helpsite.example/help/add.asp");
				// Opens the help page in openurl with request code 1.
				act.startActivityForResult(intent3, 1);
				
			}
			
		}
		
	//保存且立即查询
		class onclickquery implements View.OnClickListener{

			@Override
			public void onClick(View v) {
				// Opens driverinfo only after a successful save, passing the stored, upper-cased
				// values and id.
				if(save()){
					Intent it = new Intent();
					it.putExtra("id",driver0.id);
					it.putExtra("name",driver0.name);
					it.putExtra("jszh",driver0.jszh);
					it.putExtra("dabh",driver0.dabh);
					it.setClass(act,driverinfo.class);
					act.startActivity(it);
				}
				
			}
			
		}
		
	//仅保存	
		class onclicksave implements View.OnClickListener{

			@Override
			public void onClick(View v) {
				if(save()){
					Intent it = new Intent();
					 
					// Result code 2 with an empty intent tells the caller that a save succeeded.
					setResult(2,it);
					finish();
				}
		 
			}
			
		}
	
	}
