/*
 * Drives act_music_player through Robolectric in landscape, the way a host app starts it. First
 * the host's Handler is set on PLAYER_HANDLER, then the activity is built from an Intent that
 * carries the player extras. open() builds the activity, reads its skin by reflection and gives
 * the SurfaceView its surface; surface() then waits until the core's MediaPlayer has its listeners
 * and is playing. Every event the host Handler receives becomes a string in events, so the tests
 * can check the bookmark and end-of-track reports in order. Time moves through play(), which idles
 * the main looper, and settle(), which waits on the wall clock.
 */
package com.alrelix.nplayerplus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import com.aldevel.kosfi.AldeVel;

import stubs.AppHost;

/** The music player as a host app starts it: PLAYER_HANDLER's handler set, then an Intent with the player extras. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class MusicPlayerTest {
	final List<String> events = new ArrayList<>();
	/**
	 * This Handler is bound to the main looper, so messages the player posts reach it only when
	 * the test idles that looper, as play() does.
	 */
	final Handler host = new Handler(Looper.getMainLooper()) {
		@Override public void handleMessage(Message msg) {
			// get() is used rather than a typed getter so that a missing key yields null and its
			// suffix is left off, instead of showing up as a default zero.
			Object t = msg.getData().get(PLAYER_EVENT_PARAM.getInstance().BOOKMARK_TIME), i = msg.getData().get(PLAYER_EVENT_PARAM.getInstance().BOOKMARK_INDEX);
			events.add(msg.getData().getString(PLAYER_EVENT_PARAM.getInstance().EVENT_KEY) + (i == null ? "" : "#" + i) + (t == null ? "" : "@" + t));
		}
	};
	/**
	 * ctl, a and skin are set only by open(), so every helper that reads them needs open() to have
	 * run first.
	 */
	ActivityController<act_music_player> ctl;
	act_music_player a;
	musicNPlayerSkin skin;

	@Before public void setUp() throws Exception {
		AldeVel app = (AldeVel) AppHost.prepare();
		// The player is opened only after this start, so prepare() and Init() must both come
		// before any open().
		app.Init(app); // the app's own start (act_main), after which a player is opened
	}

	<T extends View> T v(String id) { return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName())); }

	/** As the system does: the player's SurfaceView gets its surface (and a replaced one loses it). */
	void surface(SurfaceView old) {
		// The callbacks are copied to a new list before the loop because a callback may add or
		// remove holder callbacks while it runs. The replaced view loses its surface first, as
		// happens when a track change swaps the SurfaceView.
		if (old != null) for (SurfaceHolder.Callback cb : new ArrayList<>(shadowOf(old).getFakeSurfaceHolder().getCallbacks())) cb.surfaceDestroyed(old.getHolder());
		// The player's SurfaceView is the first child of pn_Base; after a track change this is the
		// new view, not old.
		SurfaceView sv = (SurfaceView) ((ViewGroup) v("pn_Base")).getChildAt(0);
		for (SurfaceHolder.Callback cb : new ArrayList<>(shadowOf(sv).getFakeSurfaceHolder().getCallbacks())) cb.surfaceCreated(sv.getHolder());
		// The core's worker builds its MediaPlayer and sets its listeners on another thread;
		// preparing the media before that would miss the callbacks.
		PlayerTest.listenersSet(skin.m_NPlayerCore);
		// Each check moves the looper clock on by 20 ms so the 100 ms preparation and the start
		// callback get delivered.
		AppHost.waitFor(() -> { play(20); return skin.m_NPlayerCore.IsPlaying(); });
	}

	void open(Intent i) {
		// The handler must be set before the activity is built; closesWithoutTheHostsHandler shows
		// that a null handler makes the player finish at once.
		PLAYER_HANDLER.getInstance().setMessageHandler(host);
		ctl = Robolectric.buildActivity(act_music_player.class, i).setup();
		a = ctl.get();
		// The skin is held in a private field, so reflection is the only way to reach its core and
		// positions.
		skin = ReflectionHelpers.getField(a, "m_PlayerSkin");
		surface(null);
	}

	/**
	 * idleFor moves only the looper's clock, not the wall clock, so work that is timed on the wall
	 * clock needs settle() instead.
	 */
	void play(int ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); AppHost.waitFor(() -> true); }

	/** Skips and seeks land after a 100 ms debounce; the next is taken 800 ms after the last completes. */
	void settle() {
		// The 1200 ms covers the 100 ms debounce plus the 800 ms gap before the next skip, with
		// 300 ms to spare. Seeking must also be enabled again, so the next click is not dropped.
		long end = System.currentTimeMillis() + 1200;
		AppHost.waitFor(() -> System.currentTimeMillis() > end && skin.m_NPlayerCore.IsSeekEnabled());
	}

	/** Live threads running the skin's status poller (the Runnable that StartPlayerStatusThread makes). */
	long pollers() {
		// Counts the threads whose stack has a frame of a class declared inside the skin's class
		// within StartPlayerStatusThread. Each class name is loaded through the skin's own class
		// loader so that the comparison with skin.getClass() matches.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> Arrays.stream(t.getStackTrace()).anyMatch(f -> {
			try { Class<?> c = skin.getClass().getClassLoader().loadClass(f.getClassName()); return c.getEnclosingClass() == skin.getClass() && c.getEnclosingMethod() != null && c.getEnclosingMethod().getName().equals("StartPlayerStatusThread"); }
			catch (ClassNotFoundException e) { return false; }
		})).count();
	}

	/**
	 * Playback keeps running while clicks and seeks are handled, so positions are compared within
	 * 600 ms rather than exactly.
	 */
	void near(int expected, int actual) { assertTrue(expected + " ~ " + actual, Math.abs(expected - actual) < 600); }

	@Test public void playsSeeksLoopsBookmarksNotesLocksAndCloses() {
		String url = "http://s.lectura.example/media/501.mp4";
		// 60000 ms of media with a 100 ms preparation delay is registered under the URL; a path
		// without an entry is not known to ShadowMediaPlayer.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 100));
		ArrayList<t_GYOAN_IMAGE> notes = new ArrayList<>(List.of(new t_GYOAN_IMAGE(), new t_GYOAN_IMAGE(), new t_GYOAN_IMAGE()));
		// MediaStarttime is in seconds (5 gives about 5000 ms) and seek_interval in seconds (10
		// makes next and prev move 10000 ms).
		open(new Intent(RuntimeEnvironment.getApplication(), act_music_player.class)
				.putExtra("MediaPath", url).putExtra("MediaTitle", "501").putExtra("MediaStarttime", 5)
				.putExtra("seek_interval", 10).putExtra("ShowBookmark", true).putExtra("showLoop", true)
				.putExtra("ShowGyoan", true).putParcelableArrayListExtra("Gyoanlist", notes));
		SeekBar bar = v("seek_player");
		// Once the media is prepared, the bar's max becomes the 60000 ms duration.
		AppHost.waitFor(() -> bar.getMax() == 60000);
		assertEquals("501", ((TextView) v("txt_mediatitle")).getText().toString());
		near(5000, skin.GetPlayPos());

		// While paused, 3000 ms passing must leave the position exactly where it was.
		v("toggle_PlayPause").performClick();
		int p = skin.GetPlayPos();
		play(3000);
		assertEquals(p, skin.GetPlayPos());
		v("toggle_PlayPause").performClick();
		assertTrue(skin.m_NPlayerCore.IsPlaying());

		// Next moves 10 s on from p and prev moves back to about p; each step waits for its
		// debounce.
		v("btn_next").performClick(); settle();
		near(p + 10000, skin.GetPlayPos());
		v("btn_prev").performClick(); settle();
		near(p, skin.GetPlayPos());

		View gesture = v("frameLayout_gesture");
		// AppHost.drag takes a start x, then a horizontal and a vertical distance; a drag of zero
		// length is a tap.
		AppHost.drag(gesture, 200, 0, 0); // a tap shows the controls
		play(100);
		// A 1 px drag from the middle of the bar puts the thumb near 30000 of 60000, which is
		// above 20000.
		AppHost.drag(bar, bar.getWidth() / 2f, 1, 0); settle();
		near(bar.getProgress(), skin.GetPlayPos());
		assertTrue(skin.GetPlayPos() > 20000);
		p = skin.GetPlayPos();
		// 300 px to the right at 30 px a second gives 300 / 30 = 10 s forward.
		AppHost.drag(gesture, 100, 300, 0); settle(); // 30 px a second
		near(p + 10000, skin.GetPlayPos());
		AudioManager am = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
		int vol = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		// 100 px up at 20 px a step gives 100 / 20 = 5 volume steps up.
		AppHost.drag(gesture, 200, 0, -100); // 20 px a step
		assertEquals(vol + 5, am.getStreamVolume(AudioManager.STREAM_MUSIC));

		play(1000);
		// The first loop click takes A at the current position, and the second, 4000 ms later,
		// takes B and sets loop mode 2.
		v("btn_loop").performClick();
		int from = skin.getLoopStartPos();
		play(4000);
		v("btn_loop").performClick(); settle();
		assertEquals(2, skin.isLoopMode());
		int to = skin.getLoopStopPos();
		near(from + 4000, to);
		// 30 samples of 300 ms come to 9 s, more than two rounds of a loop about 4 s long; each
		// sample inside A-100..B+400 shows playback jumping back to A.
		for (int k = 0; k < 30; k++) {
			play(300);
			assertTrue(skin.GetPlayPos() + " in loop", skin.GetPlayPos() >= from - 100 && skin.GetPlayPos() <= to + 400);
		}
		// A third click clears the loop, which puts the mode back to 0.
		v("btn_loop").performClick();
		assertEquals(0, skin.isLoopMode());

		v("btn_bookmark").performClick();
		assertEquals(View.VISIBLE, v("fl_Bookmark_Panel").getVisibility());
		// Marks are in whole seconds; the add events carry the indexes 1 and 2 and these times.
		int mark = skin.GetPlayPos() / 1000;
		v("btn_Bookmark_Add").performClick();
		play(5000);
		int mark2 = skin.GetPlayPos() / 1000;
		v("btn_Bookmark_Add").performClick();
		// play(50) lets the list lay out its rows, so getChildAt(0) is not null.
		v("btn_bookmark").performClick(); play(50);
		ListView marks = v("lv_Bookmark_List");
		// Clicking the first row seeks to the first mark.
		marks.performItemClick(marks.getChildAt(0), 0, 0); settle();
		near(mark * 1000, skin.GetPlayPos());
		v("btn_bookmark").performClick(); play(50);
		// Deleting the first row reports bookmark_del with index 0 and the first mark's time, so
		// deletes count from 0 while adds count from 1.
		marks.getChildAt(0).findViewById(a.getResources().getIdentifier("btn_BookmarkDelete", "id", a.getPackageName())).performClick();
		assertEquals(1, marks.getCount());

		v("btn_gyoan").performClick();
		v("button_gyoanNext").performClick();
		assertEquals("2 / 3", ((TextView) v("textViewCount")).getText().toString());
		assertEquals("2", ((TextView) v("tv_current_count")).getText().toString());
		v("button_gyoanBack").performClick();

		// Locking hides the controls and close, and gestures are ignored: the drag that would jump
		// 10 s leaves the position near p.
		v("toggle_lock").performClick();
		assertEquals(View.GONE, v("bottom_control_Layout").getVisibility());
		assertEquals(View.GONE, v("btn_Close").getVisibility());
		p = skin.GetPlayPos();
		AppHost.drag(gesture, 100, 300, 0); settle();
		near(p, skin.GetPlayPos());
		v("toggle_lock").performClick();
		assertEquals(View.VISIBLE, v("btn_Close").getVisibility());

		// Close only finishes the activity; the release checks below need the lifecycle to be run
		// through destroy.
		v("btn_Close").performClick();
		assertTrue(a.isFinishing());
		ctl.pause().stop().destroy();
		// closing releases the player, its receivers, its wake lock and its status thread
		assertNull(skin.m_NPlayerCore.m_MediaPlayer);
		// No receiver whose class is in the app's package may remain registered.
		for (Object r : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			assertFalse(ReflectionHelpers.getField(r, "broadcastReceiver").getClass().getName().startsWith("com.alrelix"));
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertNull(ReflectionHelpers.getField(skin, "m_MediaPlayThreadHandle"));
		// Events still queued for the host are delivered before the list is compared.
		play(100);
		assertEquals(List.of("bookmark_add#1@" + mark, "bookmark_add#2@" + mark2, "bookmark_del#0@" + mark), events);
	}

	/**
	 * Three files of 1024 zero bytes, each registered as 5000 ms of media, are opened as a local
	 * playlist that starts at index 0.
	 */
	@Test public void playlistPicksAdvancesAndFinishesAfterTheLast() throws Exception {
		ArrayList<t_PLAYLIST_INFO> list = new ArrayList<>();
		for (int n = 0; n < 3; n++) {
			t_PLAYLIST_INFO t = new t_PLAYLIST_INFO();
			File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "track" + n + ".mp3");
			// The file is written so that each path names a file that exists.
			try (FileOutputStream o = new FileOutputStream(f)) { o.write(new byte[1024]); }
			t.nIndex = n; t._TITLE = "track " + n; t._URL = f.getPath();
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(t._URL), new ShadowMediaPlayer.MediaInfo(5000, 100));
			list.add(t);
		}
		open(new Intent(RuntimeEnvironment.getApplication(), act_music_player.class)
				.putExtra("MediaPath", list.get(0)._URL).putExtra("MediaTitle", list.get(0)._TITLE).putExtra("local", true)
				.putExtra("ASXPlayIndex", 0).putParcelableArrayListExtra("playlist", list));

		// The chapter button lists the playlist here, one row per track.
		v("btn_chapter").performClick();
		ListView menu = (ListView) ((ViewGroup) ReflectionHelpers.getField(skin, "m_pn_Menu")).getChildAt(0);
		assertEquals(3, menu.getCount());
		// Picking a track replaces the SurfaceView, so the old one is kept so that its surface can
		// be destroyed.
		SurfaceView old = (SurfaceView) ((ViewGroup) v("pn_Base")).getChildAt(0);
		// A null view at position 1 is enough to pick the second track.
		menu.performItemClick(null, 1, 1);
		surface(old);
		assertEquals(list.get(1)._URL, skin.m_strMediaPath);
		assertEquals("track 1", ((TextView) v("txt_mediatitle")).getText().toString());
		// After a track change exactly one poller thread is alive, not one per track.
		assertEquals(1, pollers()); // one status poller serves every track

		old = (SurfaceView) ((ViewGroup) v("pn_Base")).getChildAt(0);
		// 5500 ms runs past the 5000 ms track, and the player moves on to the next track by
		// itself.
		play(5500);
		assertEquals(list.get(2)._URL, skin.m_strMediaPath);
		assertFalse(a.isFinishing());
		surface(old);
		// When the last track ends, the activity finishes instead of moving on.
		play(5500);
		assertTrue(a.isFinishing());
		// the core reports each track's end to the host under PLAY_INIT_ERROR
		assertEquals(List.of("play_init_error", "play_init_error"), events);
	}

	@Test public void closesWithoutTheHostsHandler() {
		PLAYER_HANDLER.getInstance().setMessageHandler(null);	// the system restarted the host's process with the player on top
		// With no handler set, create() alone already makes the activity finish.
		ctl = Robolectric.buildActivity(act_music_player.class, new Intent()).create();
		assertTrue(ctl.get().isFinishing());
		ctl.destroy();
	}
}
