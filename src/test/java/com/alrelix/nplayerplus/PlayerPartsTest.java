/*
 * Tests the pieces the players are built from, each on its own, with the app started by
 * AppHost.prepare() and Init() and a plain Activity as the context. They cover a playlist entry
 * through a Parcel, how VerticalSeekBar turns a touch and its drawing onto the vertical axis, the
 * image and file download helpers, and whether the study-progress dialog's timer stops when the
 * dialog is closed.
 */
package com.alrelix.nplayerplus;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.aldevel.kosfi.AldeVel;

import stubs.AppHost;

/** The parts the video and music players are built from: playlist entries, the vertical seek bar, image and file downloads, the study-progress dialog. */
@RunWith(RobolectricTestRunner.class)
public class PlayerPartsTest {
	AldeVel app;
	Activity act;

	@Before public void setUp() throws Exception {
		app = (AldeVel) AppHost.prepare();
		app.Init(app);	// the app's own start, as before a player opens
		// A bare Activity that has been set up is enough as the context for the views, the core
		// and the dialog below.
		act = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** A playlist entry as the music player's Intent carries it, through a Parcel: its times in ms come back as written. */
	@Test public void playlistEntryThroughParcel() {
		t_PLAYLIST_INFO t = new t_PLAYLIST_INFO();
		t._nSTART_TIME = 90000; t._nDURATION = 600000;
		Parcel pc = Parcel.obtain();
		t.writeToParcel(pc, 0);
		// Reading has to start from the beginning; without the rewind the constructor would read
		// from the end of the data.
		pc.setDataPosition(0);
		t_PLAYLIST_INFO got = new t_PLAYLIST_INFO(pc);
		assertEquals(90000, got._nSTART_TIME);
		assertEquals(600000, got._nDURATION);
	}

	/** A bar 29 wide and 320 tall below a 100-high view, max 1000: its track runs the height, and a touch a quarter down sets a quarter and draws the thumb there. */
	@Test public void verticalSeekBarTouch() {
		VerticalSeekBar bar = new VerticalSeekBar(act, null);
		bar.setMax(1000);
		bar.measure(View.MeasureSpec.makeMeasureSpec(29, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
		// Laid out from y 100 to 420, the bar is 320 tall, and its progress drawable's width is
		// that height less the left and right paddings, because the bar swaps its axes.
		bar.layout(0, 100, 29, 420);
		int track = bar.getProgressDrawable().getBounds().width();
		assertEquals(320 - bar.getPaddingLeft() - bar.getPaddingRight(), track);
		// The touch's y of 80 is a quarter of 320, so the progress is 1000 × 80 / 320 = 250.
		bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 80, 0));
		assertEquals(250, bar.getProgress());
		// the base draws the thumb shifted by the padding less the thumb offset; onDraw turns that axis into the bar's height
		assertEquals(bar.getPaddingLeft() + track / 4, bar.getPaddingLeft() - bar.getThumbOffset() + bar.getThumb().getBounds().centerX(), 1);
	}

	/** An image kept because overwriting is off stays; a drawable of no size (a colour) becomes a bitmap; HTTPDownload saves the site's title image in the app's files. */
	@Test public void downloads() throws Exception {
		File f = new File(app.getFilesDir(), "kept.png");
		Files.write(f.toPath(), new byte[] {1, 2, 3});
		// The file already exists and overwriting is off, so the call must leave its three bytes
		// unchanged.
		zImageCtrl.DownlaodImageFile("http://s.lectura.example/images/title.png", f.getPath(), false);
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(f.toPath()));

		// A ColorDrawable has no intrinsic size, yet it still yields a bitmap whose first pixel is
		// the colour.
		Bitmap b = zImageCtrl.ConvertDrawableToBitmp(new ColorDrawable(Color.RED));
		assertEquals(Color.RED, b.getPixel(0, 0));

		// The title image is saved under its file name in the app's files directory and must not
		// be empty.
		assertTrue(zUtil.HTTPDownload("http://s.lectura.example/images/title.png", null, "title.png", app));
		assertTrue(new File(app.getFilesDir(), "title.png").length() > 0);
	}

	/** The study-progress dialog closed through close() before its 2 s countdown ends: no later timeout closes the player. */
	@Test public void studyProcessClosed() throws Exception {
		NPlayerCore core = new NPlayerCore(act, null, false, false, false);
		// 2000 is the dialog's 2 s countdown, started by the show() call below.
		core.SetStudyProcessParam(0, 2000, "study", 0);
		zMessageBox.show(core, zMessageBox.MessageBoxType.MessageBoxTypeStudyProcess, act, "study").close();
		// 2500 ms passes on both the looper clock and the wall clock, well past the countdown.
		PlayerTest.pass(2500);
		assertFalse(act.isFinishing());
	}
}
