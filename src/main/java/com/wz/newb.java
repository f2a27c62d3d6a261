/*
 * Makes a title-bar button: a centred white label on a LinearLayout whose type picks a left, right
 * or centre background pair. Each type installs a touch listener that swaps to the pressed
 * drawable on down and restores the normal one on up or cancel. The listeners return false and the
 * layout is clickable, so a click listener set by the caller still fires. down and up let callers
 * switch the centre-style background directly.
 */
package com.wz;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovan.R;

public class newb extends LinearLayout{

	private LinearLayout lnme = this;
	private TextView tvadd;
	private Context ctx;

	/**
	 * Creates no label, so settitle and gettitle on an instance built this way hit a null tvadd.
	 */
	public newb(Context context) {
		super(context);
		
	}
	
	public newb(Context context,String title,int type) {
		super(context);
		ctx = context;
		// The tag keeps the initial title; settitle changes only the label and leaves the tag as
		// it was.
		this.setTag(title);
		tvadd = new TextView(context);
		tvadd.setTextColor(Color.WHITE);
		tvadd.setText(title);
		lnme.setGravity(Gravity.CENTER);
		lnme.addView(tvadd);
		// The label takes no focus or clicks, so touches land on the layout and reach its
		// listener.
		tvadd.setFocusable(false);
		tvadd.setClickable(false);
		this.setFocusable(true);
		this.setClickable(true);
		// A type other than 1, 2 or 3 gets no background and no touch listener; type 3 also
		// enlarges the text to 18.
		if(type==1){
			lnme.setBackgroundDrawable( this.getResources().getDrawable(R.drawable.bgleft));
			this.setOnTouchListener(new myfocus());
		}
		if(type==2){
			lnme.setBackgroundDrawable( this.getResources().getDrawable(R.drawable.bgright));
			this.setOnTouchListener(new myfocusright());
		}
		if(type==3){
			tvadd.setTextSize(18);
			lnme.setBackgroundDrawable( this.getResources().getDrawable(R.drawable.titlebuttonbg));
			this.setOnTouchListener(new myfocuscenter());
		}
	}
	public void settitle(String t){
		tvadd.setText(t);
	}
	public String gettitle(){
		return tvadd.getText().toString();
	}
	
	/**
	 * Uses the centre-style drawables whatever type built the button.
	 */
	public void down(){
		lnme.setBackgroundDrawable( this.getResources().getDrawable(R.drawable.titlebuttonbgdown));
	}
	public void up(){
		lnme.setBackgroundDrawable( this.getResources().getDrawable(R.drawable.titlebuttonbg));
	}
	
	
	/**
	 * Used by type 3; down shows titlebuttonbgdown, while up and cancel both restore titlebuttonbg
	 * so an aborted press does not stay dark.
	 */
	class myfocuscenter implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:// 按下
				tvadd.setTextColor(Color.WHITE);
				lnme.setBackgroundDrawable( newb.this.getResources().getDrawable(R.drawable.titlebuttonbgdown));
				break;
			case MotionEvent.ACTION_UP:// 松开
				tvadd.setTextColor(Color.WHITE);
				lnme.setBackgroundDrawable( newb.this.getResources().getDrawable(R.drawable.titlebuttonbg));
				break;
			case MotionEvent.ACTION_CANCEL:
				tvadd.setTextColor(Color.WHITE);
				lnme.setBackgroundDrawable( newb.this.getResources().getDrawable(R.drawable.titlebuttonbg));
				break;
			}
			return false;
		}

	}
	
	
	/**
	 * Used by type 2 with the bgright pair; cancel restores the normal image just as up does.
	 */
	class myfocusright implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:// 按下
				tvadd.setTextColor(Color.WHITE);
				lnme.setBackgroundDrawable( newb.this.getResources().getDrawable(R.drawable.bgrightdown));
				break;
			case MotionEvent.ACTION_UP:// 松开
				tvadd.setTextColor(Color.WHITE);
				lnme.setBackgroundDrawable( newb.this.getResources().getDrawable(R.drawable.bgright));
				break;
			case MotionEvent.ACTION_CANCEL:
				tvadd.setTextColor(Color.WHITE);
				lnme.setBackgroundDrawable( newb.this.getResources().getDrawable(R.drawable.bgright));
				break;
			}
			return false;
		}

	}

	/**
	 * Used by type 1 with the bgleft pair, on the same down, up and cancel pattern.
	 */
	class myfocus implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:// 按下
				tvadd.setTextColor(Color.WHITE);
				lnme.setBackgroundDrawable( newb.this.getResources().getDrawable(R.drawable.bgleftdown));
				break;
			case MotionEvent.ACTION_UP:// 松开
				tvadd.setTextColor(Color.WHITE);
				lnme.setBackgroundDrawable( newb.this.getResources().getDrawable(R.drawable.bgleft));
				break;
			case MotionEvent.ACTION_CANCEL:
				tvadd.setTextColor(Color.WHITE);
				lnme.setBackgroundDrawable( newb.this.getResources().getDrawable(R.drawable.bgleft));
				break;
			}
			return false;
		}

	}

}
