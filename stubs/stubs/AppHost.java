// Host configuration for running the app under Robolectric: the learning-site stand-in, the device state a phone would have, and the screens the app opens.
package stubs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.aldevel.core.MOVIE_INFO;
import com.aldevel.ui.act_main;
import com.aldevel.ui.tab.tab_home;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

public class AppHost {
	/** Starts the site stand-in and sets the device up as at install: permissions granted, storage mounted, Wi-Fi connected. */
	public static Application prepare() throws Exception {
		LectureSite.start();
		Application app = RuntimeEnvironment.getApplication();
		String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		if (asked != null) shadowOf(app).grantPermissions(asked);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		setNetwork(ConnectivityManager.TYPE_WIFI);
		return app;
	}

	/** Connects the device to Wi-Fi or mobile data, or (-1) to nothing. */
	public static void setNetwork(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Application.CONNECTIVITY_SERVICE);
		NetworkInfo ni = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
		if (ni != null) ni.setSubtype(0, "");	// as on a phone: a subtype name, "" when unknown, never null
		shadowOf(cm).setActiveNetworkInfo(ni);
		boolean mobile = type == ConnectivityManager.TYPE_MOBILE;	// mobile data is down while Wi-Fi carries the connection
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(mobile ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, mobile ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	/** Runs the main looper until the condition holds (the app's worker threads post back to it); fails after 20 s. */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the app");
			shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the app from its launcher activity, as a user does, and returns the screen act_main goes on to (the web home). */
	public static Activity launch() {
		Activity main = Robolectric.buildActivity(act_main.class).setup().get();
		waitFor(main::isFinishing);
		return follow();
	}

	/** What tab_home does with a download link once its period check passed: the lecture's info from the link, then DownLoadCheck; returns the info once its dialog shows. */
	public static MOVIE_INFO queue(tab_home home, String link) {
		MOVIE_INFO info = new MOVIE_INFO();
		assertTrue(info.ReqPlayInfo(link));
		info.USER_DATA.user_id = home.m_App.USER_ID;
		info.vod_play_type = "down";
		downLoadCheck(home, info);
		return info;
	}

	/** tab_home's DownLoadCheck of a lecture, on a worker thread as there; returns once its dialog shows. */
	public static void downLoadCheck(tab_home home, MOVIE_INFO info) {
		Dialog before = ShadowDialog.getLatestDialog();
		new Thread(() -> home.DownLoadCheck(info)).start();
		waitFor(() -> shown() != null && shown() != before);
	}

	/** The alert dialog on top while it shows, no progress dialog; null when there is none. */
	public static AlertDialog shown() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing() ? (AlertDialog) d : null;
	}

	/** A finger put down at x (halfway down the view), moved by dx, dy in five steps, and lifted. */
	public static void drag(View v, float x, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		float y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	/** Presses a button of the dialog on top and lets the app go on. */
	public static void click(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		waitFor(() -> true);
	}

	/** Opens the activity the app started last, as the system would. */
	public static Activity follow() {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next == null || next.getComponent() == null) return null;
		try {
			Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(c, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** What the user sees: the screen, the page its WebView loaded, the dialog on top. */
	public static String describe(Activity a) {
		StringBuilder s = new StringBuilder("screen: ").append(a == null ? "-" : a.getClass().getSimpleName());
		if (a != null) pages(a.getWindow().getDecorView(), s);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			s.append("\n  dialog: ");
			if (d instanceof AlertDialog) {
				AlertDialog ad = (AlertDialog) d;
				s.append(shadowOf(ad).getTitle()).append(" / ").append(shadowOf(ad).getMessage());
			} else {
				TextView t = d.findViewById(android.R.id.message);
				s.append(d.getClass().getSimpleName()).append(t == null ? "" : " / " + t.getText());
			}
		}
		return s.toString();
	}

	private static void pages(View v, StringBuilder s) {
		if (v instanceof WebView && v.getVisibility() == View.VISIBLE && shadowOf((WebView) v).getLastLoadedUrl() != null)
			s.append("\n  page: ").append(shadowOf((WebView) v).getLastLoadedUrl());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) pages(((ViewGroup) v).getChildAt(i), s);
	}
}
