package com.calvovan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.service.myservice;
import com.wz.mainact;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/** What a test does as a phone user: start the stand-in, find views by text, touch them, wait. */
public class Phone {

	/** Thrown instead of ending the JVM when the app calls System.exit. */
	public static class Exit extends SecurityException {
		/**
		 * As a SecurityException, throwing it from checkExit stops System.exit before the JVM
		 * ends.
		 */
		public Exit() {
			super("System.exit");
		}
	}

	/**
	 * Static and never reset; callers compare the count before and after.
	 */
	public static int exits = 0;

	@SuppressWarnings("removal")
	public static void start() {
		// downIn is the application of a test that called down(). If a new test runs on another
		// application, the server is brought back first.
		if (downIn != null && downIn != RuntimeEnvironment.getApplication()) up();
		StubServer.start();
		// Installed once and kept for all later tests.
		if (!(System.getSecurityManager() instanceof NoExit)) System.setSecurityManager(new NoExit());
	}

	private static Object downIn;

	/** Stops the stand-in until up() or the next test. */
	public static void down() throws Exception {
		((com.sun.net.httpserver.HttpServer) server().get(null)).stop(0);
		// Stops the private StubServer.server through reflection with no delay; downIn remembers
		// the test that did it.
		downIn = RuntimeEnvironment.getApplication();
	}

	public static void up() {
		try {
			// Clears the stopped server out of the field before StubServer.start() runs again.
			server().set(null, null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		downIn = null;
		StubServer.start();
	}

	private static java.lang.reflect.Field server() throws Exception {
		java.lang.reflect.Field f = StubServer.class.getDeclaredField("server");
		f.setAccessible(true);
		return f;
	}

	@SuppressWarnings("removal")
	static class NoExit extends SecurityManager {
		/**
		 * Every other permission is allowed, so only exits are affected.
		 */
		@Override
		public void checkPermission(java.security.Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			// Only exits called from com.wz code are stopped; other callers still end the JVM.
			for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
				if (e.getClassName().startsWith("com.wz.")) {
					exits++;
					throw new Exit();
				}
			}
		}
	}

	/** Starts mainact as the launcher does, with its service bound. */
	public static mainact main(Intent it) {
		start();
		Application app = RuntimeEnvironment.getApplication();
		myservice s = Robolectric.setupService(myservice.class);
		// Makes mainact's bindService connect to this service's binder.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, myservice.class), s.onBind(it));
		mainact a = Robolectric.buildActivity(mainact.class, it).setup().get();
		// Runs the work mainact posted while starting.
		idle();
		return a;
	}

	public static mainact main() {
		return main(new Intent(RuntimeEnvironment.getApplication(), mainact.class));
	}

	/** Builds the activity the given one started last, as the phone would. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent it = shadowOf(from).getNextStartedActivity();
		// Fails when nothing was started or a different screen was started.
		if (it == null || !cls.getName().equals(it.getComponent().getClassName())) throw new AssertionError("did not start " + cls + ": " + it);
		T a = Robolectric.buildActivity(cls, it).setup().get();
		idle();
		return a;
	}

	/** The visible text boxes of the activity, in order. */
	public static List<EditText> edits(Activity a) {
		List<EditText> l = new ArrayList<EditText>();
		for (TextView tv : texts(a.getWindow().getDecorView(), null)) if (tv instanceof EditText) l.add((EditText) tv);
		return l;
	}

	/** Every view under root whose text is exactly t. */
	public static List<TextView> texts(View root, String t) {
		List<TextView> l = new ArrayList<TextView>();
		collect(root, t, l);
		return l;
	}

	private static void collect(View v, String t, List<TextView> l) {
		// Hidden views and everything under them are skipped, so texts on hidden panels never
		// match.
		if (v.getVisibility() != View.VISIBLE) return;
		// A null t matches every TextView.
		if (v instanceof TextView && (t == null || t.equals(((TextView) v).getText().toString()))) l.add((TextView) v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), t, l);
		}
	}

	/** All shown texts under root, in order. */
	public static String all(View root) {
		StringBuilder sb = new StringBuilder();
		for (TextView tv : texts(root, null)) sb.append(tv.getText()).append('\n');
		return sb.toString();
	}

	public static View find(Activity a, String t) {
		return find(a.getWindow().getDecorView(), t);
	}

	/** The view with text t, or its nearest clickable parent. */
	public static View find(View root, String t) {
		List<TextView> l = texts(root, t);
		if (l.isEmpty()) throw new AssertionError("no view shows " + t + " in:\n" + all(root));
		// Climbs until it reaches a clickable view; if none is clickable, it returns the topmost
		// view.
		View v = l.get(0);
		while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
		return v;
	}

	/** Clicks the view. */
	public static void tap(View v) {
		v.performClick();
		idle();
	}

	/** A finger on the text: the views under the finger see the touch, the clickable one the click. */
	public static void tap(View root, String t) {
		List<TextView> l = texts(root, t);
		if (l.isEmpty()) throw new AssertionError("no view shows " + t + " in:\n" + all(root));
		View v = l.get(0);
		while (!v.isClickable() && v.getParent() instanceof View) {
			// Down then cancel lets touch listeners on non-clickable views see the finger without
			// a click.
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
			v = (View) v.getParent();
		}
		tap(v);
	}

	/** A finger held on the view past the long-press time, then lifted. */
	public static void press(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// One second of looper time passes the long-press timeout; the up event is stamped 1000
		// ms.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 0, 0, 0));
		idle();
	}

	public static void tap(Activity a, String t) {
		tap(a.getWindow().getDecorView(), t);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the app's background work end and its results land in this test, not in the next one. */
	public static void settle() {
		waitFor(() -> !busy());
	}

	private static boolean busy() {
		// Any running AsyncTask counts as busy.
		if (((java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0) return true;
		for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement e : t.getValue()) {
				// Any other thread running code in the app's packages counts as busy; the waiting
				// thread is left out.
				if (t.getKey() != Thread.currentThread() && e.getClassName().matches("com\\.(wz|landerex|service|Utils)\\..*")) return true;
			}
		}
		return false;
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	public static void waitFor(BooleanSupplier c) {
		// The limit is 10 s of real time; the 20 ms sleeps give background threads time to finish.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (c.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait without failing.
				return;
			}
		}
	}
}
