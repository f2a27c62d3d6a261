/*
 * A chat bubble view that shows a speaker icon beside a status label, and plays the audio at its
 * stored URI when tapped. The constructor builds the children and attaches the click listener.
 * sendok switches the bubble to a second background, and setText replaces the label text. Every
 * click goes through clickplay to playsound.
 */
package com.Utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovan.R;

import java.io.IOException;

//线性布局
public class record_ extends LinearLayout {

	private Context ctx;
    private TextView tv;
    public String filename="";
	/**
	 * file is kept as the playback URI string.
	 */
	public record_(Context context,String file) {
		super(context);
		ctx=context;
		filename=file;
		// The bubble starts with the chat3 background, and sendok later swaps it for chat1, so the
		// background shows whether the item is still in its initial sending state.
		setBackgroundDrawable(getResources().getDrawable(R.drawable.chat3));
		
		ImageView svoice=new ImageView(ctx);
        svoice.setScaleType(ImageView.ScaleType.MATRIX); 
        svoice.setImageResource(android.R.drawable.ic_lock_silent_mode_off);
    	tv=new TextView(ctx);
    	tv.setText("正在发送...");
    	// The label and the icon are made neither focusable nor clickable, so taps reach this
    	// layout's own listener.
    	tv.setFocusable(false);
    	tv.setClickable(false);
    	svoice.setFocusable(false);
    	svoice.setClickable(false);
        addView(svoice);
        addView(tv);
		setOnClickListener(new clickplay());
	}
	
	public void sendok() {
		setBackgroundDrawable(getResources().getDrawable(R.drawable.chat1));
	}
	
	public void setText(String txt) {
		tv.setText(txt);
	}
	
	class clickplay implements OnClickListener {

		@Override
		public void onClick(View v) {
			playsound();
		}
		
	}

	public void playsound() {
	    // Every click builds and starts a fresh player from filename, released when it ends. A
	    // file that cannot be opened plays nothing.
	    Uri playUri = Uri.parse(filename);   
	    MediaPlayer mp = MediaPlayer.create(ctx, playUri);   
	    if (mp == null) return;
	    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	        public void onCompletion(MediaPlayer p) {
	            p.release();
	        }
	    });
	    try {   
	        mp.prepare();   
	    } catch (IllegalStateException e) {   
	        e.printStackTrace();   
	    } catch (IOException e) {   
	        e.printStackTrace();   
	    }   
	    mp.start();  
	}
}
