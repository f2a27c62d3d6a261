package com.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.landerex.chat;
import com.landerex.database;
import com.landerex.infolist;
import com.landerex.vehicle;
import com.landerex.wfinfo;

import java.util.List;

/**
 * Runs in the background after mainact starts it: every ten minutes it fetches the staff's new
 * chat messages and queries the stored vehicles' violations, and tells of each with a notice.
 * exitservice() stops it.
 */
public class myservice extends Service {
	private final IBinder binder = new LocalBinder();
	private HandlerThread thread=null;
	private Handler handler=null;
	/**
	 * Ten minutes in milliseconds: 10*60*1000 = 600,000.
	 */
	private static final long period=10*60*1000;

	public class LocalBinder extends Binder {
		public myservice getService() {
			return myservice.this;
		}
	}
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The checks read the network, so they run on a thread of their own.
		thread=new HandlerThread("myservice");
		thread.start();
		handler=new Handler(thread.getLooper());
		// The first check runs one period after the service starts, not at once.
		handler.postDelayed(check, period);
	}

	Runnable check=new Runnable() {
		@Override
		public void run() {
			try {
				checkonce();
			} catch (Exception e) {
				// A failed check leaves the next one due all the same.
				e.printStackTrace();
			}
			// The next check is posted only after this one ends, so checks never overlap. The gap
			// is ten minutes plus the time the check took.
			handler.postDelayed(check, period);
		}
	};

	private void checkonce() {
		database db=new database(myservice.this);
		for(String m:chat.fetch(myservice.this)){
			new notice(myservice.this, m).showinfo();
		}
		for(vehicle v:db.getvehicles()){
			List<wfinfo> wfs=infolist.query(v);
			// State 9 means the site gave an error, which is no answer about violations.
			if(v.state==9){
				continue;
			}
			// Unlike new records, "no violations" is told again on every check.
			if(wfs.size()==0){
				new notice(myservice.this, v.号牌号码+"没有违法记录.").shownowf();
			}
			for(wfinfo w:wfs){
				// Only a record not kept before is told of.
				if(db.keepwf(v.id, w.getSaveValue())){
					String m=v.号牌号码+"新违法:"+w.getvalue("违法时间")+" "+w.getvalue("违法地点")+" "+w.getvalue("违法行为");
					new notice(myservice.this, m, w.getSaveValue()).showwfinfo();
				}
			}
		}
	}

	public void exitservice() {
		handler.removeCallbacks(check);
		thread.quit();
		stopSelf();
	}

	@Override
	public void onDestroy() {
		// Also reached after exitservice, which has already quit the thread; quitting the looper
		// again does nothing.
		thread.quit();
		super.onDestroy();
	}
}
