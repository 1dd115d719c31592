/*
 * Robolectric tests of the launch screen act_main: the start-up state it sets on the application,
 * the cleanup of the save folder against the local database, and the version check that sends the
 * user either to the update page or to the web home. Each test takes the application from
 * AppHost.prepare and starts act_main through Robolectric.
 */
package com.aldevel.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.aldevel.core.LocalDbCtrl;
import com.aldevel.core.MOVIE_INFO;
import com.aldevel.kosfi.AldeVel;
import com.aldevel.ui.tab.tab_home;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.Socket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.AppHost;
import stubs.LectureSite;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	AldeVel app;

	@Before
	public void setUp() throws Exception {
		app = (AldeVel) AppHost.prepare();
	}

	/** A previous run left two lectures in the save folder, one of them with its database row, and a row whose file is gone. */
	@Test
	public void startCleansSaveFolderAndOpensHome() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), AldeVel.LOCAL_SAVE_PATH);
		dir.mkdirs();
		// Both files get 16 bytes; only kept gets a database row below, so orphan is a file with
		// no row.
		File kept = touch(new File(dir, "a_OL100501.MS4")), orphan = touch(new File(dir, "b_OL100502.MS4"));
		MOVIE_INFO row = new MOVIE_INFO();
		row.OL_Code = "OL100"; row.fileid = "501"; row.USER_DATA.strLocalFilePath = kept.getPath();
		row.USER_DATA._FILE_DOWNLOAD_TIME = "20261202";
		MOVIE_INFO gone = new MOVIE_INFO();
		gone.OL_Code = "OL100"; gone.fileid = "503"; gone.USER_DATA._FILE_DOWNLOAD_TIME = "20261201";
		gone.USER_DATA.strLocalFilePath = new File(dir, "c_OL100503.MS4").getPath();
		LocalDbCtrl db = new LocalDbCtrl(app).Open(app);
		db.Insert_MovieInfo(row);
		db.Insert_MovieInfo(gone);
		db.Close();

		// setup() takes the activity through create, start and resume, which begins the start-up
		// work.
		act_main main = Robolectric.buildActivity(act_main.class).setup().get();
		assertTrue(app.m_bInit);
		assertFalse(app.m_strMacAddr.isEmpty());
		assertEquals(app.m_strMacAddr, PreferenceManager.getDefaultSharedPreferences(app).getString("MacAddr", ""));
		assertTrue(app.m_LocalDb.m_DB.isOpen());
		assertTrue(dir.isDirectory());
		assertEquals(dir.getPath(), app.m_strLocalSavePath);
		// Connecting to the port the app's server reports proves that it listens;
		// try-with-resources closes the socket.
		try (Socket s = new Socket(InetAddress.getLoopbackAddress(), app.m_ws.GetPort())) {
			assertTrue(s.isConnected());
		}

		// The cleanup ends later than setup(), so the test polls until the orphan file is deleted,
		// the row without a file is removed and act_main has finished.
		AppHost.waitFor(() -> !orphan.exists() && !app.m_LocalDb.Select_BMovieInfoByLocalFilePath(gone.USER_DATA.strLocalFilePath) && main.isFinishing());
		assertTrue(kept.exists());
		assertTrue(app.m_LocalDb.Select_BMovieInfoByLocalFilePath(kept.getPath()));	// checked first (the newest download)
		// The screen act_main started next; the asserts below check that it is the web home on
		// HOME_MAIN_URL.
		Activity home = AppHost.follow();
		System.out.println(AppHost.describe(home));
		assertTrue(home instanceof tab_home);
		assertTrue(AppHost.describe(home).contains("page: " + app.HOME_MAIN_URL));
	}

	/** version.asp above the app's 1121 (with the line break a server ends its text with): the update dialog, then the update page; equal, lower or no number: the web home. */
	@Test
	public void updateCheck() throws Exception {
		LectureSite.setVersion("1.1.2.2\r\n");
		act_main main = Robolectric.buildActivity(act_main.class).setup().get();
		// ProgressDialog is a subclass of AlertDialog, so the wait leaves it out and stops at the
		// update dialog itself.
		AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		System.out.println(AppHost.describe(main));
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("알림", shadowOf(d).getTitle().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The condition holds at once; the call only lets the app's posted work run before the
		// started activity is read.
		AppHost.waitFor(() -> true);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals(app.m_strUpdateURL, next.getDataString());
		assertTrue(main.isFinishing());

		// Equal, lower and non-numeric answers, the last being an error page's HTML, all lead to
		// tab_home with HOME_MAIN_URL in its intro_page extra.
		for (String v : new String[] {"1.1.2.1", "1.1.2.0", "<html>Service Unavailable</html>"}) {
			LectureSite.setVersion(v);
			act_main m = Robolectric.buildActivity(act_main.class).setup().get();
			AppHost.waitFor(m::isFinishing);
			next = shadowOf(app).getNextStartedActivity();
			assertEquals(v, tab_home.class.getName(), next.getComponent().getClassName());
			assertEquals(app.HOME_MAIN_URL, next.getStringExtra("intro_page"));
		}
	}

	/**
	 * Writes 16 zero bytes and returns the same File, so a file can be created inside a
	 * declaration.
	 */
	static File touch(File f) throws Exception {
		try (FileOutputStream o = new FileOutputStream(f)) { o.write(new byte[16]); }
		return f;
	}
}
