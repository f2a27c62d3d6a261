/*
 * Builds a bar of six equal-width tab buttons, each a label with a hidden number badge in its
 * top-right corner. Touching a button stores its label in menuTxt, returns every button to the
 * normal look and then highlights the touched one. The "客服" entry only highlights itself, so its
 * highlight lasts until setkfnormal is called. addTXT feeds the badge of that entry, and the first
 * entry is highlighted when the bar is built.
 */
package com.wz;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvovan.R;
import com.landerex.chat;

import java.util.ArrayList;
import java.util.List;

public class menu extends LinearLayout {

	private LinearLayout lnme = this;

	private Context ctx = null;

	public String menuTxt = "";

	private List<menuButton> menus = new ArrayList<menuButton>();

	/**
	 * Both dimensions fill the parent with weight 1, so the six buttons split the bar's width
	 * equally.
	 */
	private LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT, 1);

	public menu(Context context) {
		super(context);
		ctx = context;
		this
				.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.menubg));
		// The call order fixes both the on-screen order and the list index, so index 0 ("车辆") is
		// the button highlighted at startup.
		addmenu("车辆");
		addmenu("驾照");
		addmenu("天气");
		addmenu("油价");
		addmenu("地点");
		addmenu("客服");
		// Buttons join the layout only after all are created, so child order matches the menus
		// list.
		for (int i = 0; i < menus.size(); i++) {
			this.addView(menus.get(i), lp1);
		}
		// The other buttons already have the normal look from their constructors, so only the
		// first needs changing.
		menus.get(0).work();
	}

	/**
	 * Only the first entry labelled "客服" gets the text; if no entry has that label, nothing
	 * changes.
	 */
	public void addTXT(String t) {
		for (int i = 0; i < menus.size(); i++) {
			if (menus.get(i).menutext.equals("客服")) {
				menus.get(i).settoptext(t);
				break;
			}
		}
	}

	/**
	 * Clears the highlight left by touching "客服", since touching that entry never resets itself
	 * through the other buttons.
	 */
	public void setkfnormal() {
		for (int i = 0; i < menus.size(); i++) {
			if (menus.get(i).menutext.equals("客服")) {
				menus.get(i).normal();
				break;
			}
		}
	}

	private void addmenu(String t) {
		menuButton m1 = new menuButton(ctx, t);
		menus.add(m1);
	}

	class menuButton extends RelativeLayout {

		public String menutext = "";
		private RelativeLayout buttonbg = this;

		private TextView tvadd;
		private TextView tvtop = null;

		/**
		 * The label fills the button and is centred, while the badge wraps its text and is pinned
		 * top-right, starting hidden with "0".
		 */
		public menuButton(Context context, String menuStr) {
			super(context);
			LayoutParams rlpcenter = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			rlpcenter.addRule(CENTER_HORIZONTAL);
			rlpcenter.addRule(CENTER_VERTICAL);
			tvadd = new TextView(context);
			tvtop = new TextView(context);
			LayoutParams rlpcenter2 = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rlpcenter2.addRule(ALIGN_PARENT_TOP);
			rlpcenter2.addRule(ALIGN_PARENT_RIGHT);
			tvtop.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.circletxt));
			tvtop.setText("0");
			tvtop.setVisibility(View.GONE);
			tvtop.setTextColor(Color.WHITE);
			menutext = menuStr;
			tvadd.setText(menuStr);
			setGravity(Gravity.CENTER);
			addView(tvadd, rlpcenter);
			addView(tvtop, rlpcenter2);
			tvadd.setFocusable(false);
			tvadd.setClickable(false);
			setFocusable(true);
			this.setOnTouchListener(new myfocus());
			normal();
		}

		/**
		 * "0" hides the badge; other text is parsed as an integer, so "07" shows "7" in blue,
		 * while "abc" throws inside the try and leaves the badge as it was. A null t throws at
		 * equals before the try.
		 */
		public void settoptext(String t) {
			if(t.equals("0")){
				tvtop.setVisibility(View.GONE);
			}else{
				try{
					int showt = Integer.parseInt(t);
					tvtop.setText(showt+"");
					tvtop.setTextColor(Color.BLUE);
					tvtop.setVisibility(View.VISIBLE);
				}catch(Exception ee){
					
				}
			}
			
		}

		/**
		 * Sets gravity and zero padding that work() does not touch, so the two looks stay
		 * consistent.
		 */
		public void normal() {
			buttonbg.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.menubuttonbg));
			tvadd.setTextColor(Color.WHITE);
			tvadd.setTextSize(14);
			TextPaint tp = tvadd.getPaint();
			tp.setFakeBoldText(false);
			tvadd.setGravity(Gravity.CENTER);
			tvadd.setPadding(0, 0, 0, 0);
		}

		public void work() {
			buttonbg.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.menubuttonbgdown));
			tvadd.setTextColor(0xFFEA8105);
			tvadd.setTextSize(20);
			TextPaint tp2 = tvadd.getPaint();
			tp2.setFakeBoldText(true);
		}

		class click implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				if (!menutext.equals("客服")) {
					for (int i = 0; i < menus.size(); i++) {
						menus.get(i).normal();
					}
					work();
				} else {
					work();
					Intent it = new Intent();
					it.setClass(ctx, chat.class);
					ctx.startActivity(it);
				}

			}

		}

		class myfocus implements View.OnTouchListener {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Only ACTION_DOWN changes the selection; returning false leaves the event to the
				// view's own touch handling.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					menuTxt = menutext;
					if (!menutext.equals("客服")) {
						for (int i = 0; i < menus.size(); i++) {
							menus.get(i).normal();
						}
						work();
					} else {
						work();
					}
					break;
				default:
					break;
				}

				return false;
			}

		}
	}
}
