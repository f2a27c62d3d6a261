package com.landerex;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovan.R;

/**
 * A button drawn as a LinearLayout with a label: a wide button, a list row (with a second text)
 * or, with a type, a dialog or header button. The background shows when it is pressed.
 */
public class newbutton extends LinearLayout {

	private LinearLayout lnme = this;
	private TextView tvadd;

	/** A wide button. */
	public newbutton(Context context, String title) {
		// Builds the type-0 button first, then enlarges the text and the vertical padding.
		this(context, title, 0);
		tvadd.setTextSize(20);
		setPadding(0, 12, 0, 12);
	}

	/** A list row: the title, then the second text when there is one. */
	public newbutton(Context context, String title, String info) {
		this(context, title, 0);
		tvadd.setTextSize(22);
		setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		setPadding(16, 16, 16, 16);
		// An empty info gives the title alone. A null info throws here.
		if (info.length() > 0) {
			TextView tv = new TextView(context);
			tv.setTextColor(Color.DKGRAY);
			tv.setText(info);
			addView(tv);
		}
	}

	/** A dialog or header button (type 1). */
	public newbutton(Context context, String title, int type) {
		super(context);
		tvadd = new TextView(context);
		tvadd.setTextColor(Color.BLACK);
		tvadd.setTextSize(18);
		tvadd.setText(title);
		// The label takes no focus or clicks, so touches reach the layout and its listeners.
		tvadd.setFocusable(false);
		tvadd.setClickable(false);
		setGravity(Gravity.CENTER);
		setPadding(4, 8, 4, 8);
		addView(tvadd);
		setFocusable(true);
		setClickable(true);
		setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonbg));
		setOnTouchListener(new myfocus());
	}

	class myfocus implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lnme.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonoverbg));
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				lnme.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonbg));
				break;
			}
			// Returns false so the touch still goes on to the button's click handling.
			return false;
		}
	}
}
