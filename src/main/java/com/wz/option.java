/*
 * Builds a settings screen as a vertical list of hand-made rows. Each row is an inner
 * RelativeLayout subclass that draws its own label, swaps its background while pressed, and acts
 * on click. onCreate reads the "update" flag from the launching Intent before inflating the
 * layout, puts back and help buttons in the title bar, and then appends the rows to the container
 * in display order. Toggle, date and area rows read their stored string through database.getValue
 * when built and write changes back with setValue, so the list always opens on the saved state.
 * Dialog rows rely on the activity's shared layout params, and one of those is only sized in
 * onCreate.
 */
package com.wz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvovan.R;
import com.landerex.addgg;
import com.landerex.database;
import com.landerex.newbutton;
import com.landerex.showAlertDialog;
import com.landerex.system;
import com.landerex.update;

public class option extends Activity {
	/**
	 * Keeps a reference to the activity so the inner row and listener classes can use it as a
	 * Context and call startActivity or finish without a qualified this.
	 */
	private Activity act=this;
	private LinearLayout ln=null;
	private RelativeLayout rl=null;
	/**
	 * Filled by getref from the "update" extra, which defaults to false. updateapk's click handler
	 * reads it to choose between a no-upgrade message and opening the update activity.
	 */
	private Boolean update=false;
	private RelativeLayout rltitle=null;
	//线性布局参数
	LinearLayout.LayoutParams lps=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
	//弹出对话框布局参数
	LinearLayout.LayoutParams lpsdate1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
	/**
	 * Stays null until onCreate sets it to seven eighths of the screen width. Every dialog's
	 * button row is added with it, so no row can open a dialog before onCreate has run.
	 */
	LinearLayout.LayoutParams lpsdate=null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, otherwise Android rejects the
        // call, so this order must be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The extras are read before any row is built, so the update rows see the real flag value
        // when they are clicked.
        getref();
        setContentView(R.layout.option);
        // Sized from the screen width in whole pixels. For example, a 480-pixel-wide screen gives
        // 480*7/8 = 420 for the dialog button row.
        lpsdate=new LinearLayout.LayoutParams(new system().getScreenWidth(act)*7/8,LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
        ln=(LinearLayout) findViewById(R.id.ln);
        rl=(RelativeLayout) findViewById(R.id.rloption);
       //标题栏
        rltitle=(RelativeLayout) findViewById(R.id.rltitle);
        // Each title button takes a quarter of the screen width (120 px on a 480 px screen) and
        // fills the bar's height. This one is pinned top-left; the help button below mirrors it on
        // the right.
        RelativeLayout.LayoutParams rlp=new RelativeLayout.LayoutParams(new system().getScreenWidth(act)/4,RelativeLayout.LayoutParams.FILL_PARENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        newb newbback=new newb(act,"返回",1);
        rltitle.addView(newbback,rlp);
        newbback.setOnClickListener(new onclickbak());
        RelativeLayout.LayoutParams rlpright=new RelativeLayout.LayoutParams(new system().getScreenWidth(act)/4,RelativeLayout.LayoutParams.FILL_PARENT);
        rlpright.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlpright.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        newb newbtright=new newb(act,"帮助",2);
        rltitle.addView(newbtright,rlpright);
        newbtright.setOnClickListener(new help());
        
        // The bottom margin is set on the shared lps before any addView uses it. Every row is
        // added with this same object, so changing it alters the spacing of all rows.
        lps.setMargins(0, 0, 0, 14);
        TextView tv=new TextView(act);
        tv.setTextColor(Color.RED);
        // The red header line shows the app name, "V" plus the version from system.getVersion, and
        // on a second line the update date from the string resources.
        tv.setText(getResources().getString(R.string.app_name)+"V"+new system().getVersion(act)+"\n版本更新日期："+getResources().getString(R.string.updatetime));
        // Rows appear in the order they are added here, so reordering these calls reorders the
        // screen.
        ln.addView(new addgg(act),lps);
        ln.addView(tv,lps);
        ln.addView(new ercode(act,"软件下载网址二维码"),lps);
        // Both toggle rows share one class and differ only by the database key that stores their
        // on/off string.
        ln.addView(new ToggleRow(act,"手机联网状态检测","netoption"),lps);
        ln.addView(new ToggleRow(act,"退出时确认","quickexit"),lps);
        ln.addView(new dateoption(act,"常违章地统计开始日期","violationdate"),lps);
        ln.addView(new optionsql(act,"删除客服交流信息",""),lps);
        ln.addView(new areaoption(act,"天气显示地区",""),lps);
        // Kind 0 opens the update activity only when the screen was launched with update=true.
        // Kind 1 always opens it.
        ln.addView(new updateapk(act,"检查更新软件版本",0),lps);
        ln.addView(new updateapk(act,"重新下载软件安装",1),lps);
        ln.addView(new share(act,"分享软件"),lps);
        ln.addView(new save(act,"车辆及驾驶证信息同步"),lps);
    }
	/**
	 * Copies the launching Intent's "update" boolean into the field; it must run before the rows
	 * can be clicked.
	 */
	public void getref(){
        //获取传过来的信息
		update=act.getIntent().getBooleanExtra("update",false);
    }
	//版本升级
	class updateapk extends RelativeLayout{
		private RelativeLayout mykg=this;
		private String title="";
		private int type=0;
		/**
		 * Lays out a label over the left three quarters and a 20x20 action icon pinned right and
		 * vertically centred. It then attaches the press-highlight and click listeners; the row's
		 * background is the switchbg drawable at rest.
		 */
		public updateapk(Context context,String t,int kind) {
			super(context);
			title=t;
			type=kind;
			setGravity(Gravity.CENTER_VERTICAL);
			this.setBackgroundDrawable(getResources().getDrawable(R.drawable.switchbg));
			TextView tv1=new TextView(context);
			tv1.setText(title);
			RelativeLayout.LayoutParams rlp=new RelativeLayout.LayoutParams(new system().getScreenWidth(act)*3/4,RelativeLayout.LayoutParams.FILL_PARENT);
	        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	        tv1.setGravity(Gravity.CENTER_VERTICAL);
	        tv1.setTextColor(Color.BLACK);
	        tv1.setTextSize(16);
			
			RelativeLayout.LayoutParams rlp2=new RelativeLayout.LayoutParams(20,20);
	        rlp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	        rlp2.addRule(RelativeLayout.CENTER_VERTICAL);
	        ImageView iv=new ImageView(context);
	        iv.setImageResource(R.drawable.action);
	        
			addView(tv1,rlp);
			addView(iv,rlp2);
			this.setOnTouchListener(new myfocus());
			this.setOnClickListener(new myonclick());
		}
		 /**
		  * Shows the pressed drawable on ACTION_DOWN and restores the normal one on ACTION_UP or
		  * ACTION_CANCEL. It returns false so the view's own touch handling still runs and the
		  * click listener fires.
		  */
		 class myfocus implements OnTouchListener{
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()){
			        case MotionEvent.ACTION_DOWN:
			        	mykg.setBackgroundDrawable(getResources().getDrawable(R.drawable.switchbgover));
			        	break;
			        case MotionEvent.ACTION_UP:
			        	mykg.setBackgroundDrawable(getResources().getDrawable(R.drawable.switchbg));
			        	break;
			        case MotionEvent.ACTION_CANCEL:
			        	mykg.setBackgroundDrawable(getResources().getDrawable(R.drawable.switchbg));
					} 
					return false;
				}
			}
		 class myonclick implements OnClickListener{		

				@Override
				public void onClick(View view) {
					// With update false and type 0 only a toast-style message is shown. Type 1, or
					// any type when update is true, starts the update activity.
					if(!update&&type==0){
						new database().showmsg("最新版本,不需要版本升级.");
					}else{
					  //自动更新版本时			
					  Intent it=new Intent();
					  it.setClass(act,update.class);
					  act.startActivity(it);
					}
				}
				
			}
	}
	//检测状态，确认退出
	class ToggleRow extends RelativeLayout{
		openclose toggle=null;
		private String value="false";
		private String key="";
		private RelativeLayout mykg=this;
		/**
		 * The opt argument is the database key whose string value drives the switch. The value is
		 * read once here and then kept in the field, in step with each click.
		 */
		public ToggleRow(Context context,String title,String opt) {
			super(context);
			key=opt;
			setGravity(Gravity.CENTER_VERTICAL);
			this.setBackgroundDrawable(getResources().getDrawable(R.drawable.switchbg));
			TextView tv1=new TextView(context);
			tv1.setText(title);
				RelativeLayout.LayoutParams rlp=new RelativeLayout.LayoutParams(new system().getScreenWidth(act)*3/4,RelativeLayout.LayoutParams.FILL_PARENT);
		        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		        tv1.setGravity(Gravity.CENTER_VERTICAL);
		        tv1.setTextColor(Color.BLACK);
		        tv1.setTextSize(16);
			addView(tv1,rlp);
			toggle=new openclose(context);
			// The stored string is used as is: only the exact text "true" shows the switch as on,
			// and any other value shows it as off.
			value=new database().getValue(key);
			RelativeLayout.LayoutParams rlpright=new RelativeLayout.LayoutParams(new system().getScreenWidth(act)/4,RelativeLayout.LayoutParams.FILL_PARENT);
			rlpright.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	
			// The switch takes the right quarter of the width, beside the label's three quarters,
			// so the two together fill the row.
			addView(toggle,rlpright);
			toggle.setvalue(value);
			//设置触发
			this.setOnTouchListener(new myfocus());
			// Clicks land on the row itself, not on the switch, because the switch is made
			// non-clickable.
			this.setOnClickListener(new myonclick());
			
		}
		class myfocus implements OnTouchListener{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
		        case MotionEvent.ACTION_DOWN:
		        	mykg.setBackgroundDrawable(getResources().getDrawable(R.drawable.switchbgover));
		        	break;
		        case MotionEvent.ACTION_UP:
		        	mykg.setBackgroundDrawable(getResources().getDrawable(R.drawable.switchbg));
		        	break;
		        case MotionEvent.ACTION_CANCEL:
		        	mykg.setBackgroundDrawable(getResources().getDrawable(R.drawable.switchbg));
				} 
				return false;
			}
		}
		 class myonclick implements OnClickListener{		

				@Override
				public void onClick(View view) {
					// Flips the string: "true" becomes "false" and anything else becomes "true",
					// so the first tap on a key with no saved value writes "true". The display and
					// the database are then updated to match.
					value="true".equals(value)?"false":"true";
					toggle.setvalue(value);
					//保存数据
					new database().setValue(key,value);
				}
				
			}
		//开关
		class openclose extends LinearLayout{
			TextView tv1=null;
			TextView tv2=null;
			LinearLayout.LayoutParams lps=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
			/**
			 * A two-half switch graphic. It is made neither focusable nor clickable so that taps
			 * fall through to the parent row, which owns the click handling.
			 */
			public openclose(Context context) {
				
				super(context);
				this.setFocusable(false);
				this.setClickable(false);
				this.setBackgroundDrawable(getResources().getDrawable(R.drawable.switch1));
				tv1=new TextView(context);
				tv1.setGravity(Gravity.CENTER);
				tv1.setPadding(0,4,0,4);
				tv1.setTextColor(Color.WHITE);
				tv1.setText("");
				tv2=new TextView(context);
				tv2.setPadding(0,4,0,4);
				tv2.setGravity(Gravity.CENTER);
				tv2.setText("");
				// Both halves are added with weight 1, so each takes half of the switch's width
				// whatever text it holds.
				addView(tv1,lps);
				addView(tv2,lps);
				
			}
			/**
			 * For "true" the left half shows 开 on the switch2 background and the right half is
			 * blank. Any other string blanks the left half and shows 关 on the right.
			 */
			public void setvalue(String s){
				if(s.equals("true")){
					tv1.setText("开");
					tv2.setText("");
					tv1.setBackgroundDrawable(getResources().getDrawable(R.drawable.switch2));
					tv2.setBackgroundDrawable(getResources().getDrawable(R.drawable.switch3));
				}else{
					tv1.setText("");
					tv2.setText("关");
					tv1.setBackgroundDrawable(getResources().getDrawable(R.drawable.switch3));
					tv2.setBackgroundDrawable(getResources().getDrawable(R.drawable.switch1));
				}
			}
		}
	}
	//软件下载网址二维码
	class ercode extends RelativeLayout{
		private RelativeLayout mykg=this;
		private String title="";
		/**
		 * A label-only row with no icon. A click hands the activity to showAlertDialog.showcode.
		 */
		public ercode(Context context,String t) {
			super(context);
			title=t;
			setGravity(Gravity.CENTER_VERTICAL);
			this.setBackgroundDrawable(getResources().getDrawable(R.drawable.switchbg));
			TextView tv1=new TextView(context);
			tv1.setText(title);
			RelativeLayout.LayoutParams rlp=new RelativeLayout.LayoutParams(new system().getScreenWidth(act)*3/4,RelativeLayout.LayoutParams.FILL_PARENT);
	        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	        tv1.setGravity(Gravity.CENTER_VERTICAL);
	        tv1.setTextColor(Color.BLACK);
	        tv1.setTextSize(16);
			addView(tv1,rlp);
			this.setOnTouchListener(new myfocus());
			this.setOnClickListener(new myonclick());
			
		}
		class myfocus implements OnTouchListener{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
		        case MotionEvent.ACTION_DOWN:
		        	mykg.setBackgroundDrawable(getResources().getDrawable(R.drawable.switchbgover));
		        	break;
		        case MotionEvent.ACTION_UP:
		        	mykg.setBackgroundDrawable(getResources().getDrawable(R.drawable.switchbg));
		        	break;
		        case MotionEvent.ACTION_CANCEL:
		        	mykg.setBackgroundDrawable(getResources().getDrawable(R.drawable.switchbg));
				} 
				return false;
			}
		}
		 class myonclick implements OnClickListener{		

				@Override
				public void onClick(View view) {
					new showAlertDialog().showcode(act);
				}
				
			}
	}
	//帮助
	class help implements OnClickListener{
		@Override
		public void onClick(View v) {
			// Starts the openurl activity with the help page address in the "url" extra, using
			// startActivityForResult with request code 1.
			Intent intent3 = new Intent();
			intent3.setClass(act,openurl.class);
			intent3.putExtra("url","http://m.carhelp.example/help/option.asp");
			act.startActivityForResult(intent3, 1);		
		}
	}
	//删除客服交流信息
	class optionsql extends RelativeLayout{
		private RelativeLayout mykg=this;
		private String sql="";
		private TextView tv2=null;
		private String title="";
		/**
		 * Besides the title, the constructor stores a string argument. The click dialog uses only
		 * the title and clears the chat list through database.
		 */
		public optionsql(Context context,String t,String s) {
			super(context);
			sql=s;
			title=t;
			setGravity(Gravity.CENTER_VERTICAL);
			this.setBackgroundDrawable(getResources().getDrawable(R.drawable.switchbg));
			TextView tv1=new TextView(context);
			tv1.setText(title);
			RelativeLayout.LayoutParams rlp=new RelativeLayout.LayoutParams(new system().getScreenWidth(act)*3/4,RelativeLayout.LayoutParams.FILL_PARENT);
	        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	        tv1.setGravity(Gravity.CENTER_VERTICAL);
	        tv1.setTextColor(Color.BLACK);
	        tv1.setTextSize(16);
			
			RelativeLayout.LayoutParams rlp2=new RelativeLayout.LayoutParams(20,20);
	        rlp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	        rlp2.addRule(RelativeLayout.CENTER_VERTICAL);
	        ImageView iv=new ImageView(context);
	        iv.setImageResource(R.drawable.action);
	        
			addView(tv1,rlp);
			addView(iv,rlp2);
			this.setOnTouchListener(new myfocus());
			this.setOnClickListener(new myonclick());
		}
		class myfocus implements OnTouchListener{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
		        case MotionEvent.ACTION_DOWN:
		        	mykg.setBackgroundDrawable(getResources().getDrawable(R.drawable.switchbgover));
		        	break;
		        case MotionEvent.ACTION_UP:
		        	mykg.setBackgroundDrawable(getResources().getDrawable(R.drawable.switchbg));
		        	break;
		        case MotionEvent.ACTION_CANCEL:
		        	mykg.setBackgroundDrawable(getResources().getDrawable(R.drawable.switchbg));
				} 
				return false;
			}
		}
		 class myonclick implements OnClickListener{		
				private AlertDialog ad=null;
				@Override
				public void onClick(View view) {
					// Builds a new dialog on every click. It is a vertical container holding the
					// title and then a horizontal row of confirm and cancel buttons, each given
					// weight 1 through lpsdate1.
					LinearLayout lntemp=new LinearLayout(act);
					LinearLayout lntemp2=new LinearLayout(act);
					lntemp2.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialogbg));
					lntemp2.setOrientation(LinearLayout.VERTICAL);
				    newbutton bt1=new newbutton(act, "确定", 1);
				    newbutton bt2=new newbutton(act, "取消", 1);
				    bt1.setOnClickListener(new onlickenter());
				    bt2.setOnClickListener(new onlickcancle());
				    lntemp.addView(bt1,lpsdate1);
				    lntemp.addView(bt2,lpsdate1);
				    TextView tv=new TextView(act);
				    tv.setTextSize(16f);
				    tv.setTextColor(Color.BLACK);
				    tv.setPadding(10, 0, 0, 10);
				    tv.setText(title);
				    lntemp2.addView(tv);
				    lntemp2.addView(lntemp,lpsdate);	
				    // The builder shows an empty dialog and its content is then replaced by the
				    // custom layout. The dialog is kept in ad so the nested button listeners can
				    // dismiss it.
				    ad=new AlertDialog.Builder(act).show();
				    ad.setContentView(lntemp2);
					
				}
				class onlickenter implements OnClickListener{

					@Override
					public void onClick(View v) {
						// Confirm clears the stored chat list and closes the dialog; cancel only
						// closes it, leaving the data untouched.
						new database().clearchatlist(act);
						ad.dismiss();
					}
				}
				
				class onlickcancle implements OnClickListener{

					@Override
					public void onClick(View v) {
						ad.dismiss();
					}	
				}
		}
	}
	/**
	 * 天气保存地区界面
	 */
	class areaoption extends RelativeLayout{
		private RelativeLayout mykg=this;
		private String value="";
		private String key="";
		private TextView tv2=null;
		private String title="";
		/**
		 * Shows the saved weather area name in blue, right-aligned, across the right half of the
		 * row. Its reads and writes use the fixed keys "weatherarea" and "weathercode".
		 */
		public areaoption(Context context,String t,String opt) {
			super(context);
			key=opt;
			title=t;
			setGravity(Gravity.CENTER_VERTICAL);
			this.setBackgroundDrawable(getResources().getDrawable(R.drawable.switchbg));
			TextView tv1=new TextView(context);
			tv1.setText(title);
			RelativeLayout.LayoutParams rlp=new RelativeLayout.LayoutParams(new system().getScreenWidth(act)*3/4,RelativeLayout.LayoutParams.FILL_PARENT);
	        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	        tv1.setGravity(Gravity.CENTER_VERTICAL);
	        tv1.setTextColor(Color.BLACK);
	        tv1.setTextSize(16);
			addView(tv1,rlp);
			tv2=new TextView(context);
			RelativeLayout.LayoutParams rlp2=new RelativeLayout.LayoutParams(new system().getScreenWidth(act)/2,RelativeLayout.LayoutParams.FILL_PARENT);
	        rlp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	        tv2.setGravity(Gravity.CENTER_VERTICAL);
	        tv2.setGravity(Gravity.RIGHT);
	        tv2.setTextColor(0xFF42A4E9);
	        tv2.setTextSize(14);
	        value=new database().getValue("weatherarea");
	        tv2.setText(value);
			addView(tv2,rlp2);
			this.setOnTouchListener(new myfocus());
			this.setOnClickListener(new myonclick());
		}
		class myfocus implements OnTouchListener{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
		        case MotionEvent.ACTION_DOWN:
		        	mykg.setBackgroundDrawable(getResources().getDrawable(R.drawable.switchbgover));
		        	break;
		        case MotionEvent.ACTION_UP:
		        	mykg.setBackgroundDrawable(getResources().getDrawable(R.drawable.switchbg));
		        	break;
		        case MotionEvent.ACTION_CANCEL:
		        	mykg.setBackgroundDrawable(getResources().getDrawable(R.drawable.switchbg));
				} 
				return false;
			}
		}
		class myonclick implements OnClickListener{		
			private DatePicker dp;
			private AlertDialog ad=null;
			private select select=null;
			@Override
			public void onClick(View view) {
				final LinearLayout lntemp=new LinearLayout(act);
				final LinearLayout lntemp2=new LinearLayout(act);
				// A new select view is created on each click, so every dialog starts fresh. On
				// confirm, its text and code values are read back from this same instance.
				select=new select(act);
				lntemp2.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialogbg));
				//线性布局
				lntemp2.setOrientation(LinearLayout.VERTICAL);
			    newbutton bt1=new newbutton(act, "确定", 1);
			    newbutton bt2=new newbutton(act, "取消", 1);
			    bt1.setOnClickListener(new onlickenter());
			    bt2.setOnClickListener(new onlickcancle());
			    lntemp.addView(bt1,lpsdate1);
			    lntemp.addView(bt2,lpsdate1);
			    TextView tv=new TextView(act);
			    tv.setTextSize(16f);
			    tv.setTextColor(Color.BLACK);
			    tv.setPadding(10, 0, 0, 10);
			    tv.setText(title);
			    lntemp2.addView(tv);
			    lntemp2.addView(select);
			    lntemp2.addView(lntemp,lpsdate);
			    ad=new AlertDialog.Builder(act).show();
			    ad.setContentView(lntemp2);
			}
			class onlickcancle implements OnClickListener{

				@Override
				public void onClick(View v) {
					ad.dismiss();
				}
				
			}
			class onlickenter implements OnClickListener{

				@Override
				public void onClick(View v) {
					//获取值
					String t=select.getTxtValue();
					// Confirm writes the display name under "weatherarea" and its code under
					// "weathercode" in the same step, so the two stay paired; cancel writes
					// neither.
					tv2.setText(t);
					new database().setValue("weatherarea",t);
					//城市代码
					String c=select.getCodeValue();
					new database().setValue("weathercode",c);//同时保存城市代码
					ad.dismiss();
				}
				
			}
		}
	}
	/**
	 * 日期保存
	 */
	class dateoption extends RelativeLayout{
		private RelativeLayout mykg=this;
		private String value="";
		private String key="";
		private TextView tv2=null;
		private String title="";
		/**
		 * Shows the date stored under key in the right half of the row. A click opens a DatePicker
		 * dialog to change it, and the date is stored as year-month-day text without zero padding.
		 */
		public dateoption(Context context,String t,String opt) {
			super(context);
			key=opt;
			title=t;
			setGravity(Gravity.CENTER_VERTICAL);
			this.setBackgroundDrawable(getResources().getDrawable(R.drawable.switchbg));
			TextView tv1=new TextView(context);
			tv1.setText(title);
			RelativeLayout.LayoutParams rlp=new RelativeLayout.LayoutParams(new system().getScreenWidth(act)*3/4,RelativeLayout.LayoutParams.FILL_PARENT);
	        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	        tv1.setGravity(Gravity.CENTER_VERTICAL);
	        tv1.setTextColor(Color.BLACK);
	        tv1.setTextSize(16);
			addView(tv1,rlp);
			tv2=new TextView(context);
			RelativeLayout.LayoutParams rlp2=new RelativeLayout.LayoutParams(new system().getScreenWidth(act)/2,RelativeLayout.LayoutParams.FILL_PARENT);
	        rlp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	        tv2.setGravity(Gravity.CENTER_VERTICAL);
	        tv2.setGravity(Gravity.RIGHT);
	        tv2.setTextColor(0xFF42A4E9);
	        tv2.setTextSize(14);
	        value=new database().getValue(key);
	        tv2.setText(value);
			addView(tv2,rlp2);
			this.setOnTouchListener(new myfocus());
			this.setOnClickListener(new myonclick());
		}
		class myfocus implements OnTouchListener{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
		        case MotionEvent.ACTION_DOWN:
		        	mykg.setBackgroundDrawable(getResources().getDrawable(R.drawable.switchbgover));
		        	break;
		        case MotionEvent.ACTION_UP:
		        	mykg.setBackgroundDrawable(getResources().getDrawable(R.drawable.switchbg));
		        	break;
		        case MotionEvent.ACTION_CANCEL:
		        	mykg.setBackgroundDrawable(getResources().getDrawable(R.drawable.switchbg));
				} 
				return false;
			}
		}
		class myonclick implements OnClickListener{		
			private DatePicker dp;
			private AlertDialog ad=null;
			@Override
			public void onClick(View view) {
				//弹出选择日期框
				final LinearLayout lntemp=new LinearLayout(act);
				final LinearLayout lntemp2=new LinearLayout(act);
				lntemp2.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialogbg));
				//线性布局
				lntemp2.setOrientation(LinearLayout.VERTICAL);
			    newbutton bt1=new newbutton(act, "确定", 1);
			    newbutton bt2=new newbutton(act, "取消", 1);
			    bt1.setOnClickListener(new onlickenter());
			    bt2.setOnClickListener(new onlickcancle());
			    lntemp.addView(bt1,lpsdate1);
			    lntemp.addView(bt2,lpsdate1);
			    TextView tv=new TextView(act);
			    tv.setTextSize(16f);
			    tv.setTextColor(Color.BLACK);
			    tv.setPadding(10, 0, 0, 10);
			    tv.setText(title);
			    dp=new DatePicker(act);
			    // Any stored value that system.IsDateFormat rejects, including an empty one, is
			    // replaced with the default 2010-1-1 before parsing.
			    if(!new system().IsDateFormat(value)){
			    	value="2010-1-1";
			    }
			    try{
			        // For example, "2015-3-9" splits into 2015, 3 and 9. The month is reduced by
			        // one because DatePicker months are zero-based, giving init(2015, 2, 9). If
			        // the split or parse throws, the picker falls back to 1 January 2010, which is
			        // month 0.
			        String[] d=value.split("-");
			        dp.init(Integer.parseInt(d[0]),Integer.parseInt(d[1])-1,Integer.parseInt(d[2]),null);
			    }catch (Exception e3) {
					dp.init(2010, 0, 1, null);
					e3.printStackTrace();
			    }
			    lntemp2.addView(tv);
			    lntemp2.addView(dp);
			    lntemp2.addView(lntemp,lpsdate);
			    // After the dialog is shown, the current value is written back even before any
			    // button is pressed. This way the 2010-1-1 fallback is saved even if the user
			    // cancels.
			    ad=new AlertDialog.Builder(act).show();
			    ad.setContentView(lntemp2);
			    //保证数值存在
			    new database().setValue(key,value);
			}
			class onlickcancle implements OnClickListener{

				@Override
				public void onClick(View v) {
					ad.dismiss();
				}
				
			}
			/**
			 * Reads the picker and stores the date both in the row's text and in the field, so the
			 * next dialog opens on it.
			 */
			class onlickenter implements OnClickListener{

				@Override
				public void onClick(View v) {
					//设置新的日期
					int mYear=dp.getYear();
				    int mMonth=dp.getMonth();
				    int mDay=dp.getDayOfMonth();
				    // One is added back to the zero-based month. For example, year 2015, month 2
				    // and day 9 give "2015-3-9", which is the same unpadded form that the parsing
				    // above splits.
				    String getdate=mYear+"-"+(mMonth+1)+"-"+mDay;
				    //显示日期
				    tv2.setText(getdate);
				    value=getdate;
				    new database().setValue(key,value);
				    ad.dismiss();
				}
				
			}
		}
	}
	//分享软件
	class share extends RelativeLayout{
		private RelativeLayout mykg=this;
		private String title="";
		public share(Context context,String t) {
			super(context);
			title=t;
			setGravity(Gravity.CENTER_VERTICAL);
			this.setBackgroundDrawable(getResources().getDrawable(R.drawable.switchbg));
			TextView tv1=new TextView(context);
			tv1.setText(title);
			RelativeLayout.LayoutParams rlp=new RelativeLayout.LayoutParams(new system().getScreenWidth(act)*3/4,RelativeLayout.LayoutParams.FILL_PARENT);
	        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	        tv1.setGravity(Gravity.CENTER_VERTICAL);
	        tv1.setTextColor(Color.BLACK);
	        tv1.setTextSize(16);
			
			RelativeLayout.LayoutParams rlp2=new RelativeLayout.LayoutParams(20,20);
	        rlp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	        rlp2.addRule(RelativeLayout.CENTER_VERTICAL);
	        ImageView iv=new ImageView(context);
	        iv.setImageResource(R.drawable.action);
	        
			addView(tv1,rlp);
			addView(iv,rlp2);
			this.setOnTouchListener(new myfocus());
			this.setOnClickListener(new myonclick());
		}
		class myfocus implements OnTouchListener{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
		        case MotionEvent.ACTION_DOWN:
		        	mykg.setBackgroundDrawable(getResources().getDrawable(R.drawable.switchbgover));
		        	break;
		        case MotionEvent.ACTION_UP:
		        	mykg.setBackgroundDrawable(getResources().getDrawable(R.drawable.switchbg));
		        	break;
		        case MotionEvent.ACTION_CANCEL:
		        	mykg.setBackgroundDrawable(getResources().getDrawable(R.drawable.switchbg));
				} 
				return false;
			}
		}
		 class myonclick implements OnClickListener{		

				@Override
				public void onClick(View view) {
					// The name is fully qualified because the inner class share shadows
					// com.wz.share. Constructing it with the activity is all the row does on
					// click.
					new com.wz.share(act);
				}
		 }
	}
	//车辆及驾驶证信息同步
	class save extends RelativeLayout{
		private RelativeLayout mykg=this;
		private String title="";
		public save(Context context,String t) {
			super(context);
			title=t;
			setGravity(Gravity.CENTER_VERTICAL);
			this.setBackgroundDrawable(getResources().getDrawable(R.drawable.switchbg));
			TextView tv1=new TextView(context);
			tv1.setText(title);
			RelativeLayout.LayoutParams rlp=new RelativeLayout.LayoutParams(new system().getScreenWidth(act)*3/4,RelativeLayout.LayoutParams.FILL_PARENT);
	        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	        tv1.setGravity(Gravity.CENTER_VERTICAL);
	        tv1.setTextColor(Color.BLACK);
	        tv1.setTextSize(16);
			
			RelativeLayout.LayoutParams rlp2=new RelativeLayout.LayoutParams(20,20);
	        rlp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	        rlp2.addRule(RelativeLayout.CENTER_VERTICAL);
	        ImageView iv=new ImageView(context);
	        iv.setImageResource(R.drawable.action);
	        
			addView(tv1,rlp);
			addView(iv,rlp2);
			this.setOnTouchListener(new myfocus());
			this.setOnClickListener(new myonclick());
		}
		class myfocus implements OnTouchListener{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
		        case MotionEvent.ACTION_DOWN:
		        	mykg.setBackgroundDrawable(getResources().getDrawable(R.drawable.switchbgover));
		        	break;
		        case MotionEvent.ACTION_UP:
		        	mykg.setBackgroundDrawable(getResources().getDrawable(R.drawable.switchbg));
		        	break;
		        case MotionEvent.ACTION_CANCEL:
		        	mykg.setBackgroundDrawable(getResources().getDrawable(R.drawable.switchbg));
				} 
				return false;
			}
		}
		 class myonclick implements OnClickListener{		

				@Override
				public void onClick(View view) {
					Intent it=new Intent();
					// Opens the savedata activity on top of this screen; nothing is read back from
					// it.
					it.setClass(act,savedata.class);
					act.startActivity(it);
				}
				
			}
	}
	/**
	 * Listener for the title bar's back button: it finishes the activity, which returns the user
	 * to whatever screen launched it.
	 */
	class onclickbak implements OnClickListener{
		@Override
		public void onClick(View v) {
			act.finish();
		}
	}
}
