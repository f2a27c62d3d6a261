package com.landerex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.calvovan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite store. The first screen opens it with a Context; every later
 * new database() works on the same open store.
 */
public class database {

	private static SQLiteDatabase db = null;
	private static Context ctx = null;

	public database() {
	}

	public database(Context context) {
		Context app = context.getApplicationContext();
		if (db == null || ctx != app) {
			ctx = app;
			db = new SQLiteOpenHelper(app, "calvovan.db", null, 1) {
				@Override
				public void onCreate(SQLiteDatabase d) {
					d.execSQL("create table r_vehicle(id integer primary key autoincrement,d_sf text,d_hpzl text,d_number text,d_eng text)");
					d.execSQL("create table r_driver(id integer primary key autoincrement,name text,jszh text,dabh text)");
					d.execSQL("create table r_value(d_key text primary key,d_value text)");
					d.execSQL("create table r_chat(id integer primary key autoincrement,d_from integer,d_type text,d_text text,d_time text)");
					d.execSQL("create table r_wf(id integer primary key autoincrement,d_vehicleid text,d_value text)");
				}

				@Override
				public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
				}
			}.getWritableDatabase();
		}
		stat.packet = app.getString(R.string.apkname);
		stat.userid = new system().getuserid(app);
	}

	public void showmsg(String m) {
		Toast.makeText(ctx, m, Toast.LENGTH_LONG).show();
	}

	public void exec(String sql) {
		db.execSQL(sql);
	}

	/** Runs SQL whose values are given as parameters. */
	public void exec(String sql, Object... args) {
		db.execSQL(sql, args);
	}

	public String getValue(String key) {
		Cursor c = db.rawQuery("select d_value from r_value where d_key=?", new String[] { key });
		String v = c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
		c.close();
		return v;
	}

	public void setValue(String key, String value) {
		ContentValues cv = new ContentValues();
		cv.put("d_key", key);
		cv.put("d_value", value);
		db.insertWithOnConflict("r_value", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	private List<vehicle> vehicles(String where, String[] args) {
		List<vehicle> vs = new ArrayList<vehicle>();
		Cursor c = db.rawQuery("select id,d_sf,d_hpzl,d_number,d_eng from r_vehicle" + where + " order by id", args);
		while (c.moveToNext()) {
			vehicle v = new vehicle();
			v.id = c.getString(0);
			v.sf = c.getString(1);
			v.hpzl = c.getString(2);
			v.hphm = c.getString(3);
			v.engine = c.getString(4);
			v.号牌号码 = v.sf + v.hphm;
			vs.add(v);
		}
		c.close();
		return vs;
	}

	public List<vehicle> getvehicles() {
		return vehicles("", null);
	}

	/** The vehicle whose prefix and number make the given full plate, e.g. 黑D12345. */
	public vehicle getonevehicle(String plate) {
		List<vehicle> vs = vehicles(" where d_sf||d_number=?", new String[] { plate });
		return vs.size() > 0 ? vs.get(vs.size() - 1) : new vehicle();
	}

	private List<driver> drivers(String where, String[] args) {
		List<driver> ds = new ArrayList<driver>();
		Cursor c = db.rawQuery("select id,name,jszh,dabh from r_driver" + where + " order by id", args);
		while (c.moveToNext()) {
			driver d = new driver();
			d.id = c.getString(0);
			d.name = c.getString(1);
			d.jszh = c.getString(2);
			d.dabh = c.getString(3);
			ds.add(d);
		}
		c.close();
		return ds;
	}

	public List<driver> getdrivers() {
		return drivers("", null);
	}

	public driver getonedriver(String dabh) {
		List<driver> ds = drivers(" where dabh=?", new String[] { dabh });
		return ds.size() > 0 ? ds.get(ds.size() - 1) : new driver();
	}

	public void clearchatlist(Context context) {
		db.delete("r_chat", null, null);
	}

	/** Keeps a chat message (from 0 the user, 1 the staff; type "text", or "voice" with the file in text); its id. */
	public int addchat(int from, String type, String text) {
		ContentValues cv = new ContentValues();
		cv.put("d_from", from);
		cv.put("d_type", type);
		cv.put("d_text", text);
		cv.put("d_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
		return (int) db.insert("r_chat", null, cv);
	}

	/** The kept chat messages after the given id, in order, each {id, from, type, text}. */
	public List<String[]> getchats(int afterid) {
		List<String[]> cs = new ArrayList<String[]>();
		Cursor c = db.rawQuery("select id,d_from,d_type,d_text from r_chat where id>? order by id", new String[] { String.valueOf(afterid) });
		while (c.moveToNext()) {
			cs.add(new String[] { c.getString(0), c.getString(1), c.getString(2), c.getString(3) });
		}
		c.close();
		return cs;
	}

	/** The kept violation records of a vehicle, each a wfinfo.getSaveValue() string. */
	public List<String> wfs(String vehicleid) {
		List<String> vs = new ArrayList<String>();
		Cursor c = db.rawQuery("select d_value from r_wf where d_vehicleid=? order by id", new String[] { vehicleid });
		while (c.moveToNext()) {
			vs.add(c.getString(0));
		}
		c.close();
		return vs;
	}

	/** Keeps a violation record of a vehicle; true when it was not kept before. */
	public boolean keepwf(String vehicleid, String value) {
		Cursor c = db.rawQuery("select id from r_wf where d_vehicleid=? and d_value=?", new String[] { vehicleid, value });
		boolean kept = c.moveToFirst();
		c.close();
		if (kept) return false;
		ContentValues cv = new ContentValues();
		cv.put("d_vehicleid", vehicleid);
		cv.put("d_value", value);
		db.insert("r_wf", null, cv);
		return true;
	}

	/** Adds n to the running count of violation records found. */
	public void addwfs(int n) {
		String v = getValue("wfcount");
		setValue("wfcount", String.valueOf((v.length() > 0 ? Integer.parseInt(v) : 0) + n));
	}
}
