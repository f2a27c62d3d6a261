/*
 * Posts status-bar notifications that show the text m and, when tapped, open an activity carrying
 * that text or a violation record in the intent extras. Each of the three show methods builds the
 * notification and intent the same way and differs only in the target activity and the extra key.
 * Sound and vibration follow stored settings. A static counter shared by all instances gives each
 * posted notification a new id, which is also the pending intent's request code and is passed on
 * as an extra.
 */
package com.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calvovan.R;
import com.landerex.database;
import com.wz.mainact;

public class notice {

	/**
	 * Shared by every instance. It starts at a random value from 0 to 1023, and each show method
	 * adds one before use, so ids are at least 1 and successive notifications get distinct ids
	 * instead of replacing one another.
	 */
	private static int noticeid=(int) (Math.random()*1024);
	private Context ctx=null;
	private String wfstr="";
	/**
	 * Text used as ticker and body; showinfo and shownowf also hand it to the opened activity.
	 */
	private String m="";
	
	public notice(Context ctx,String m){
		this.ctx=ctx;
		this.m=m;
	}

	public notice(Context ctx,String m,String wfstr){
		this.ctx=ctx;
		this.m=m;
		this.wfstr=wfstr;
	}

	
	/**
	 * Posts a notification that opens mainact, with the message under the "showchat" extra and the
	 * notification id under "noticeid".
	 */
	public void showinfo(){
		 String ns = Context.NOTIFICATION_SERVICE;
		 NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(ns);
		 
		 int icon = R.drawable.ic_launcher;
		 CharSequence tickerText = m;
		 long when = System.currentTimeMillis();
		 
		 Notification notification = new Notification(icon, tickerText, when);
		 // Removes the notification from the bar once the user taps it.
		 notification.flags=Notification.FLAG_AUTO_CANCEL;
		 Context context = ctx.getApplicationContext();
		 CharSequence contentTitle = ctx.getResources().getString(R.string.app_name);
		 CharSequence contentText = m;

		 Intent notificationIntent = new Intent(ctx, mainact.class);
		 notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 notificationIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		 notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		 notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		 notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 
		 // Sound is added only when the stored "sound" setting is exactly "true", and vibration
		 // likewise for "messagezd"; each check builds a new database object.
		 if(new database().getValue("sound").equals("true")){
			notification.defaults|=Notification.DEFAULT_SOUND;
		 }

		 if(new database().getValue("messagezd").equals("true")){
			notification.defaults|=Notification.DEFAULT_VIBRATE;
		 }
		 

		 notificationIntent.putExtra("showchat", m);
		 
		 // The new id serves as the extra for the receiver, the PendingIntent request code and the
		 // notification id. Because the request code differs each time, FLAG_UPDATE_CURRENT does
		 // not overwrite the extras of an earlier pending intent.
		 noticeid+=1;
		 print("noticeid:"+noticeid);
		 notificationIntent.putExtra("noticeid",noticeid);

		 PendingIntent contentIntent = PendingIntent.getActivity(ctx, noticeid,notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		 notification.setLatestEventInfo(context, contentTitle, contentText,
		   contentIntent);
		 mNotificationManager.notify(noticeid, notification);

	}
	
	public void print(String msg){
		Log.d("test1",msg);
	}
	
	/**
	 * Same steps as showinfo, but the message travels under the "nowf" extra.
	 */
	public void shownowf(){
		 String ns = Context.NOTIFICATION_SERVICE;
		 NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(ns);
		 
		 int icon = R.drawable.ic_launcher;
		 CharSequence tickerText = m;
		 long when = System.currentTimeMillis();
		 
		 Notification notification = new Notification(icon, tickerText, when);
		 notification.flags=Notification.FLAG_AUTO_CANCEL;
		 Context context = ctx.getApplicationContext();
		 CharSequence contentTitle = ctx.getResources().getString(R.string.app_name);
		 CharSequence contentText = m;

		 Intent notificationIntent = new Intent(ctx, mainact.class);
		 notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 notificationIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		 notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		 notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		 notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 
		 if(new database().getValue("sound").equals("true")){
			notification.defaults|=Notification.DEFAULT_SOUND;
		 }

		 if(new database().getValue("messagezd").equals("true")){
			notification.defaults|=Notification.DEFAULT_VIBRATE;
		 }
		 

		 notificationIntent.putExtra("nowf", m);
		 
		 noticeid+=1;
		 print("noticeid:"+noticeid);
		 notificationIntent.putExtra("noticeid",noticeid);

		 PendingIntent contentIntent = PendingIntent.getActivity(ctx, noticeid,notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		 notification.setLatestEventInfo(context, contentTitle, contentText,
		   contentIntent);
		 mNotificationManager.notify(noticeid, notification);

	}
	
	/**
	 * Opens showvehiclewfinfo instead and passes the stored record wfstr under "wfinfo". That
	 * activity parses the record and cancels this notification by its "noticeid" extra.
	 */
	public void showwfinfo(){
		 String ns = Context.NOTIFICATION_SERVICE;
		 NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(ns);
		 
		 int icon = R.drawable.ic_launcher;
		 CharSequence tickerText = m;
		 long when = System.currentTimeMillis();
		 
		 Notification notification = new Notification(icon, tickerText, when);
		 notification.flags=Notification.FLAG_AUTO_CANCEL;
		 Context context = ctx.getApplicationContext();
		 CharSequence contentTitle = ctx.getResources().getString(R.string.app_name);
		 CharSequence contentText = m;

		 Intent notificationIntent = new Intent(ctx, showvehiclewfinfo.class);
		 notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 notificationIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		 notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		 notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		 notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 
		 if(new database().getValue("sound").equals("true")){
			notification.defaults|=Notification.DEFAULT_SOUND;
		 }

		 if(new database().getValue("messagezd").equals("true")){
			notification.defaults|=Notification.DEFAULT_VIBRATE;
		 }
		 
		 noticeid+=1;
		 notificationIntent.putExtra("noticeid", noticeid);
		 notificationIntent.putExtra("wfinfo", wfstr);

		 PendingIntent contentIntent = PendingIntent.getActivity(ctx, noticeid,notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		 notification.setLatestEventInfo(context, contentTitle, contentText,
		   contentIntent);
		 mNotificationManager.notify(noticeid, notification);

	}
}
