/*
 * Vertical list of the drivers stored in the database, topped by an addgg view. Each row is a
 * button labelled with the driver's name in brackets. Tapping a row opens driverinfo with the
 * driver's id, name, jszh and dabh. A long press opens a dialog to delete the driver, edit it
 * through driveradd, or cancel. flash builds the list, and the constructor calls it once.
 */
package com.wz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovan.R;
import com.landerex.addgg;
import com.landerex.database;
import com.landerex.driver;
import com.landerex.driveradd;
import com.landerex.driverinfo;
import com.landerex.newbutton;

import java.util.List;

public class driverlist extends LinearLayout{

    private LinearLayout ln=this;
    
    private Context ctx=null;
	
	public driverlist(Context context) {
		super(context);
		ctx=context;
		this.setOrientation(LinearLayout.VERTICAL);
		
		flash();
	}
	
	/**
	 * Rebuilds everything from the database: it clears all rows, adds the addgg view on top, then
	 * adds one row per driver in the order getdrivers returns them. Call it after the stored
	 * drivers change.
	 */
	public void flash(){
		ln.removeAllViews();
		ln.addView(new addgg(ctx));
		List<driver> vs=new database().getdrivers();
		for(int i=0;i<vs.size();i++){
			ln.addView(new line(ctx, vs.get(i)));
		}
	}


	class line extends LinearLayout{
		
		public LinearLayout lntemp=null;
		
		private LinearLayout.LayoutParams lpLineAdd = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		
		public driver driver0=null;
		
	    public line(Context context,driver v) {
			super(context);
			lpLineAdd.setMargins(4, 4, 4, 4);
			this.driver0=v;
			lntemp=new newbutton(context,"["+driver0.name+"]","");
			this.addView(lntemp,lpLineAdd);
			lntemp.setOnClickListener(new myonclick());
			lntemp.setOnLongClickListener(new mylongonclick());
		}
		
	    /**
	     * One handler per row. The dialog it shows is kept in ad so the three dialog buttons can
	     * dismiss it, and the pressed view is kept in view so delete can find the row.
	     */
	    class mylongonclick implements OnLongClickListener{

	    	private AlertDialog ad=null;
	    	
	    	private View view=null;
	    	
	    	public boolean onLongClick(View v) {
	    		this.view=v;
	    		LinearLayout lntemp=new LinearLayout(driverlist.this.ctx);
	    		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1);
	    		LinearLayout lntemp2=new LinearLayout(driverlist.this.ctx);
				lntemp2.setBackgroundDrawable(line.this.getResources().getDrawable(R.drawable.dialogbg));
				lntemp2.setOrientation(LinearLayout.VERTICAL);
	    		
	    		newbutton bt1=new newbutton(driverlist.this.ctx, "删除", 1);
	    		newbutton bt2=new newbutton(driverlist.this.ctx, "取消", 1);
	    		newbutton bt3=new newbutton(driverlist.this.ctx, "编辑", 1);
	    		bt1.setOnClickListener(new onlickdelete());
	    		bt2.setOnClickListener(new onlickcancle());
	    		bt3.setOnClickListener(new onclickedit());
	    		// Buttons appear in the order delete, edit, cancel.
	    		lntemp.addView(bt1,lp2);
	    		lntemp.addView(bt3,lp2);
	    		lntemp.addView(bt2,lp2);
	    		
	    		TextView tv=new TextView(driverlist.this.ctx);
				tv.setTextSize(20);
				tv.setTextColor(Color.BLACK);
				tv.setText("对输入的信息可以进行删除或编辑.");
                
                lntemp2.addView(tv);
	    		lntemp2.addView(lntemp);
	    		ad=new AlertDialog.Builder(driverlist.this.ctx).show();
	    		ad.setContentView(lntemp2);
	    		// Returning true consumes the long click, so no plain click follows the dialog.
	    		return true;
	    	}

	    	
			class onclickedit implements OnClickListener{

				public void onClick(View v) {
					Intent it=new Intent();
		    		it.putExtra("id", driver0.id);
		    		it.putExtra("name", driver0.name);
		    		it.putExtra("jszh", driver0.jszh);
		    		it.putExtra("dabh", driver0.dabh);
		    		// The edit form is started for a result through a cast, so the list's context
		    		// must be an Activity.
		    		it.setClass(driverlist.this.ctx, driveradd.class);
		    		((Activity)driverlist.this.ctx).startActivityForResult(it, 1);
					ad.dismiss();
				}
			}
	    	
	    	class onlickcancle implements OnClickListener{

				public void onClick(View v) {
					ad.dismiss();
				}
	    	}
	    	
	    	class onlickdelete implements OnClickListener{

				public void onClick(View v) {
					// Deletes the stored driver by id, then removes its row directly: view is the
					// pressed row button, and its parent is the row in this list. The list
					// therefore updates without calling flash.
					String sql="delete from r_driver where id="+driver0.id;
					new database().exec(sql);
					driverlist.this.ln.removeView((View)view.getParent());
					ad.dismiss();
				}
	    	}
	    }
	    
	    class myonclick implements OnClickListener{

			public void onClick(View v) {
				// A tap opens driverinfo with the same four extras that edit sends, started
				// without waiting for a result.
				Intent it=new Intent();
				it.putExtra("id", driver0.id);
				it.putExtra("name", driver0.name);
				it.putExtra("jszh", driver0.jszh);
				it.putExtra("dabh", driver0.dabh);
				it.setClass(driverlist.this.ctx, driverinfo.class);
				driverlist.this.ctx.startActivity(it);
			}
	    }
	}
}
