package com.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

// SKELETON: to be written
public class myservice extends Service {
	private final IBinder binder = new LocalBinder();
	public class LocalBinder extends Binder {
		public myservice getService() {
			return myservice.this;
		}
	}
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	public void exitservice() {
		stopSelf();
	}
}
