/*
 * Tests act_player end to end as tab_home opens it through SetPlayControl. open() gets the play
 * info for a user and lecture, writes a local .mp4 if asked, registers the media with
 * ShadowMediaPlayer and returns the Intent the app started without launching it. create() and
 * start() pass that Intent through a Parcel and build the activity, and launch() waits until it
 * plays. The decoder runs in real time, so pass() moves the looper clock and the wall clock
 * together in 20 ms steps, and until() polls with it. The reports the player sends are read back
 * from the play info DataManager holds.
 */
package com.alrelix.nplayerplus;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Parcel;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aldevel.core.DataManager;
import com.aldevel.core.MOVIE_INFO;
import com.aldevel.kosfi.AldeVel;
import com.aldevel.kosfi.R;
import com.aldevel.ui.tab.tab_home;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubs.AppHost;
import stubs.LectureSite;
import stubs.ShadowVideoDecoder;

/** The video player as the app opens it: tab_home's act_base.SetPlayControl, called behind the period check (the site's data keeps refusing it). */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	/**
	 * These player type numbers are the values written through zPlayerPreferences before the
	 * player chooses its decoder.
	 */
	static final int AUTO = 0, SOFTWARE = 2, OEM = 3;	// player types as tab_Config stores them
	AldeVel app;
	tab_home home;
	ActivityController<act_player> ctl;
	act_player p;
	NPlayerSkin skin;

	@Before
	public void setUp() throws Exception {
		app = (AldeVel) AppHost.prepare();
		ShadowVideoDecoder.setDuration(600);	// the lecture's length in the site's data; both players run in real time, so a slow machine must not reach the end
		ShadowVideoDecoder.setVideoSize(640, 360);
		home = (tab_home) AppHost.launch();
		app.m_bLogin = true;	// as tab_login leaves it
	}

	/** Sets the play info from the lecture's um2m link on the classroom page as tab_home does, and calls SetPlayControl: a stream from where it was left, or the downloaded .mp4. */
	Intent open(String user, String fid, boolean stream, int type) throws Exception {
		app.USER_ID = user;
		// The preference is stored before SetPlayControl, so the player that starts uses this
		// decoder type.
		zPlayerPreferences.setPlayerTypePreferences(home, type);
		MOVIE_INFO info = new MOVIE_INFO();
		info.ReqPlayInfo(LectureSite.link(user, "play", fid));
		info.USER_DATA.user_id = user;
		// A stream plays the .mp4 link from the play info; a local run instead writes 4096 bytes
		// to fid.mp4 in the save path and uses that file.
		String path = MOVIE_INFO.mp4link;
		if (!stream) {
			File f = new File(app.m_strLocalSavePath, fid + ".mp4");
			Files.write(f.toPath(), new byte[4096]);
			info.USER_DATA.strLocalFilePath = path = f.getPath();
		}
		DataManager.setM_pCurrentPlayInfo(info);
		// 600000 ms of media is registered under whichever path was chosen, so both the stream and
		// the file play for ten minutes.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(600000, 100));
		app.m_bStreaming = stream;
		// A stream starts from vod_play_starttime and a local file from 0.
		home.SetPlayControl(home, path, stream ? Integer.parseInt(info.vod_play_starttime) : 0, 3);
		// The started Intent is only recorded; the activity itself is built later in create().
		return shadowOf(app).getNextStartedActivity();
	}

	void launch(Intent sent) {
		start(sent);
		until(this::playing);
	}

	/** Starts the player with the intent as the system delivers it (through a Parcel); on the OEM path its surface is created and the media names its video size. */
	void start(Intent sent) {
		create(sent);
		if (skin.decoderMode == NPlayerSkin.E_DECODER_MODE.OEM)
			surfaceCreated();
	}

	void create(Intent sent) {
		Parcel pc = Parcel.obtain();
		// Writing and then reading back through a Parcel gives the extras as the system delivers
		// them, with the Parcelable lists rebuilt.
		sent.writeToParcel(pc, 0);
		pc.setDataPosition(0);
		Intent got = Intent.CREATOR.createFromParcel(pc);
		// Without the player's class loader, the t_ entries in the extras could not be read back.
		got.setExtrasClassLoader(act_player.class.getClassLoader());
		ctl = Robolectric.buildActivity(act_player.class, got).setup();
		p = ctl.get();
		skin = p.pPlayer.m_PlayerSkin;
	}

	/** The OEM path: the system creates the player's surface, and the media names its video size. */
	void surfaceCreated() {
		surface();
		// ShadowMediaPlayer has no video: 640x360 is reported while it prepares, as a device's player does
		MediaPlayer mp = listenersSet(skin.m_NPlayerCore);
		// The listener is read from MediaPlayer's private field and called directly, reporting
		// 640x360.
		ReflectionHelpers.<MediaPlayer.OnVideoSizeChangedListener>getField(mp, "mOnVideoSizeChangedListener").onVideoSizeChanged(mp, 640, 360);
	}

	void surface() {
		ShadowSurfaceView.FakeSurfaceHolder h = shadowOf((SurfaceView) ((ViewGroup) v(R.id.pn_Base)).getChildAt(0)).getFakeSurfaceHolder();
		// The callbacks are copied first because a callback may change the holder's list while it
		// runs.
		for (SurfaceHolder.Callback c : new ArrayList<>(h.getCallbacks())) c.surfaceCreated(h);
	}

	/** Waits, without moving the clock, until the core's worker has made its MediaPlayer and set its listeners: as on a device, the media is prepared only after that. */
	static MediaPlayer listenersSet(NPlayerCore core) {
		// Both a MediaPlayer and its size listener must be present: the MediaPlayer alone can
		// exist before its listeners are set.
		AppHost.waitFor(() -> core.m_MediaPlayer != null && ReflectionHelpers.getField(core.m_MediaPlayer, "mOnVideoSizeChangedListener") != null);
		return core.m_MediaPlayer;
	}

	boolean playing() {
		// The OEM path asks the core; the software path counts as playing when VideoDecoder's
		// state is 1.
		return skin.decoderMode == NPlayerSkin.E_DECODER_MODE.OEM ? skin.m_NPlayerCore.IsPlaying() : VideoDecoder.getInstance().getPlayStateSW() == 1;
	}

	/** Lets time pass on the device: the main looper's clock and the wall clock (the decoder stand-in's) together. */
	static void pass(int ms) throws InterruptedException {
		// Time passes in whole 20 ms steps, so pass(30) runs two steps, which is 40 ms.
		for (int t = 0; t < ms; t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	static void until(BooleanSupplier done) {
		try {
			// After about 1000 checks of 20 ms, roughly 20 s, the wait fails instead of hanging.
			for (int i = 0; !done.getAsBoolean(); i++) {
				if (i > 1000) throw new AssertionError("timed out waiting for the player");
				pass(20);
			}
		} catch (InterruptedException e) { throw new RuntimeException(e); }
	}

	/**
	 * A seek counts as done within 1500 ms of the target, since playback moves on while the seek
	 * lands.
	 */
	void seeksTo(int ms) { until(() -> Math.abs(p.getCurrentPlayTime() - ms) < 1500); }

	/** Prev/next: 10 s back or on (a jump within a second of the last one is dropped). */
	void jump(int button, int by) throws InterruptedException {
		// Waiting 1200 ms first keeps this jump from being dropped as coming within a second of
		// the last one.
		pass(1200);
		int at = p.getCurrentPlayTime();
		v(button).performClick();
		seeksTo(at + by);
	}

	static MOVIE_INFO info() { return DataManager.getM_pCurrentPlayInfo(); }

	<T extends View> T v(int id) { return p.findViewById(id); }

	String text(int id) { return ((TextView) v(id)).getText().toString(); }

	void landscape() {
		RuntimeEnvironment.setQualifiers("+land");
		ctl.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
	}

	/** Close button; the system pauses, stops and destroys the finishing player, which reports PLAY_STOP; act_base posts it to jindo.asp. */
	void close() throws Exception {
		// The close position is taken in seconds before the click, for comparison with the report.
		int at = p.getCurrentPlayTime() / 1000;
		v(R.id.btn_Close).performClick();
		assertTrue(p.isFinishing());
		ctl.pause().stop().destroy();
		// The report is in once vod_play_endtime is within 1 s of that position and
		// vod_play_starttime has been set to match it.
		until(() -> Math.abs(Integer.parseInt(info().vod_play_endtime) - at) <= 1 && info().vod_play_starttime.equals(info().vod_play_endtime));
	}

	@Test
	public void playPauseSeekCloseOnEachDecoderPath() throws Exception {
		int[] types = {AUTO, OEM, SOFTWARE};
		String[] modes = {"SOFTWARE", "OEM", "SOFTWARE"};	// auto means software above API 22
		// Three types × stream or local give six full runs, each of which closes its player.
		for (int i = 0; i < types.length; i++) {
			for (boolean stream : new boolean[] {true, false}) {
				launch(open("hong", "501", stream, types[i]));
				assertEquals(modes[i], skin.decoderMode.name());
				assertEquals(stream ? "http://s.lectura.example/media/501.mp4" : app.m_strLocalSavePath + "/501.mp4", skin.m_strMediaPath);
				assertEquals(600000, p.getMediaDuration());
				assertEquals("Lecture 1", text(R.id.txt_mediatitle));
				v(R.id.toggle_PlayPause).performClick();
				// After the pause, the position must hold within 50 ms over the next 500 ms.
				pass(300);
				assertFalse(playing());
				int at = p.getCurrentPlayTime();
				pass(500);
				assertEquals(at, p.getCurrentPlayTime(), 50);
				v(R.id.toggle_PlayPause).performClick();
				until(this::playing);
				jump(R.id.btn_next, 10000);
				close();
			}
		}
	}

	@Test
	public void controlsOnDefaultPath() throws Exception {
		launch(open("hong", "501", true, AUTO));
		SeekBar bar = v(R.id.seek_player);	// the thumb dragged to 0:30
		// The drag is played through the bar's own listener: start, set progress, stop; the seek
		// happens on stop.
		SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
		l.onStartTrackingTouch(bar);
		bar.setProgress(30000);
		l.onStopTrackingTouch(bar);
		seeksTo(30000);
		until(() -> skin.asyncProgressDialog == null);	// the seek's loading dialog goes once sound comes again
		jump(R.id.btn_prev, -10000);
		jump(R.id.btn_next, 10000);
		View gesture = v(R.id.frameLayout_gesture);
		int at = p.getCurrentPlayTime();
		// 300 px at 30 px a second gives 10 s forward.
		AppHost.drag(gesture, 200, 300, 0);	// 30 px a second
		seeksTo(at + 10000);
		AudioManager am = p.getSystemService(AudioManager.class);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		// The volume starts at 5, and 100 px up at 20 px a step adds 5, giving 10.
		AppHost.drag(gesture, 200, 0, -100);	// 20 px a step
		assertEquals(10, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals("10", text(R.id.tv_volume_text));
		// The volume overlay is hidden again once the drag is over.
		assertEquals(View.INVISIBLE, v(R.id.linnear_volume).getVisibility());

		// One step up gives 1.2 and two down give 1.0 and then 0.8, so each step is 0.2.
		v(R.id.btn_SpeedRate_up).performClick();
		assertEquals("1.2", text(R.id.txt_SpeedRate_value));
		v(R.id.btn_SpeedRate_down).performClick();
		v(R.id.btn_SpeedRate_down).performClick();
		assertEquals("0.8", text(R.id.txt_SpeedRate_value));
		v(R.id.toggle_lock).performClick();
		assertEquals(View.GONE, v(R.id.bottom_control_Layout).getVisibility());
		p.onBackPressed();	// ignored while locked
		assertFalse(p.isFinishing());
		v(R.id.toggle_lock).performClick();
		assertEquals(View.VISIBLE, v(R.id.bottom_control_Layout).getVisibility());
		v(R.id.toggle_ratio).performClick();

		// Item 1 of the options menu opens the play info dialog; its rows 1 and 2 give the 640X360
		// size and the 600000 ms duration as 0:10:00.
		shadowOf(p).clickMenuItem(1);	// options menu: play info
		AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("재생정보", shadowOf(info).getTitle());
		assertEquals("Resolution : 640X360", shadowOf(info).getItems()[1]);
		assertEquals("Duration : 0:10:00", shadowOf(info).getItems()[2]);
		info.dismiss();

		landscape();	// bookmarks show in landscape
		v(R.id.btn_bookmark).performClick();
		assertEquals(View.VISIBLE, v(R.id.fl_Bookmark_Panel).getVisibility());
		// The logged bookmark messages are the index and the time in seconds, joined by four
		// spaces.
		int mark = p.getCurrentPlayTime() / 1000;
		v(R.id.btn_Bookmark_Add).performClick();
		ListView list = v(R.id.lv_Bookmark_List);
		assertEquals(1, list.getAdapter().getCount());
		pass(100);
		assertEquals("1    " + mark, ShadowLog.getLogsForTag("BOOKMARK_ADD_KEY").get(0).msg);	// act_base's EventHandler got it
		jump(R.id.btn_prev, -10000);
		int mark2 = p.getCurrentPlayTime() / 1000;
		v(R.id.btn_Bookmark_Add).performClick();
		assertEquals(2, list.getAdapter().getCount());
		pass(100);
		assertEquals("2    " + mark2, ShadowLog.getLogsForTag("BOOKMARK_ADD_KEY").get(1).msg);
		View row = list.getAdapter().getView(0, null, list);
		// Clicking row 0 seeks to the first mark.
		list.performItemClick(row, 0, 0);
		seeksTo(mark * 1000);
		v(R.id.btn_bookmark).performClick();
		row.findViewById(R.id.btn_BookmarkDelete).performClick();
		assertEquals(1, list.getAdapter().getCount());
		pass(100);
		assertEquals("0    " + mark, ShadowLog.getLogsForTag("BOOKMARK_DEL_KEY").get(0).msg);

		// The first back press only shows a toast; a second one finishes the player.
		p.onBackPressed();
		assertEquals("'뒤로'버튼을 한번 더 누르시면 종료됩니다.", ShadowToast.getTextOfLatestToast());
		assertFalse(p.isFinishing());
		p.onBackPressed();
		assertTrue(p.isFinishing());
		ctl.pause().stop().destroy();
	}

	@Test
	public void chaptersLoopCaptionsNotesAndCodecChooserFromTheirExtras() throws Exception {
		Intent sent = open("hong", "501", true, AUTO);
		ArrayList<t_CHAPTER_INFO> chapters = new ArrayList<>();
		ArrayList<t_GYOAN_IMAGE> notes = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			t_CHAPTER_INFO c = new t_CHAPTER_INFO();
			c.nIndex = i;
			c.CHAPTER_NAME = "Part " + (i + 1);
			// Chapter starts are in seconds: 0, 20 and 40, so row 2 shows 0:00:40 and seeks to
			// 40000 ms.
			c.CHAPTER_START_TIME = 20 * i;	// s
			chapters.add(c);
			t_GYOAN_IMAGE g = new t_GYOAN_IMAGE();
			g.nIndex = g.PAGE_NO = i;
			g.IMAGEURL = "http://s.lectura.example/images/title.png?page=" + (i + 1);
			notes.add(g);
		}
		File srt = new File(app.m_strLocalSavePath, "501.srt");
		// Two subtitle cues, one for 0-29 s and one for 30-59 s; the check below accepts either
		// line.
		Files.write(srt.toPath(), "1\n00:00:00,000 --> 00:00:29,000\nfirst line\n\n2\n00:00:30,000 --> 00:00:59,000\nsecond line\n\n".getBytes(UTF_8));
		PLAYER_INTENT_EXTRA_KEY k = PLAYER_INTENT_EXTRA_KEY.getInstance();	// the player's own extras; the app sends none of these
		sent.putParcelableArrayListExtra(k.CHAPTERLIST, chapters).putExtra(k.CHAPTER_MODE, 2).putExtra(k.SHOWLOOP, true)
				.putExtra(k.SHOWCAPTION, true).putExtra(k.CAPTIONURL, srt.getPath())
				.putExtra(k.SHOWGYOAN, true).putParcelableArrayListExtra(k.GYOANLIST, notes).putExtra(k.CODEC_CHANGE, true);
		launch(sent);
		until(() -> text(R.id.textViewCaption).length() > 0);	// which line shows when is the caption package's matter
		assertTrue(text(R.id.textViewCaption).matches("(first|second) line"));
		landscape();

		v(R.id.btn_chapter).performClick();
		// The chapter menu is the first child of the second child of the gesture layout.
		ListView menu = (ListView) ((ViewGroup) ((ViewGroup) v(R.id.frameLayout_gesture)).getChildAt(1)).getChildAt(0);
		assertEquals(View.VISIBLE, ((View) menu.getParent()).getVisibility());
		View row = menu.getAdapter().getView(2, null, menu);
		assertEquals("0:00:40", ((TextView) row.findViewById(p.getResources().getIdentifier("tv_time", "id", p.getPackageName()))).getText().toString());
		menu.performItemClick(row, 2, 2);
		assertEquals("Part 3로 이동", ShadowToast.getTextOfLatestToast());
		seeksTo(40000);
		v(R.id.btn_chapter).performClick();
		menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
		seeksTo(20000);

		pass(1500);	// A and B are read off the seek bar
		SeekBar bar = v(R.id.seek_player);
		int a = bar.getProgress();
		v(R.id.btn_loop).performClick();
		assertEquals(View.VISIBLE, v(R.id.sbar_LoopMarkStart).getVisibility());
		// B is taken at least 3000 ms after A.
		until(() -> bar.getProgress() >= a + 3000);
		int b = bar.getProgress();
		v(R.id.btn_loop).performClick();
		assertEquals(View.VISIBLE, v(R.id.sbar_LoopMarkEnd).getVisibility());
		// Once past B, playback jumps back to A.
		seeksTo(a);
		// 30 × 200 ms = 6 s, which is at least two rounds of a loop about 3 s long.
		for (int i = 0; i < 30; i++) {	// two rounds within A..B
			pass(200);
			assertTrue(p.getCurrentPlayTime() + " in " + a + ".." + b, p.getCurrentPlayTime() >= a - 500 && p.getCurrentPlayTime() <= b + 1500);
		}
		v(R.id.btn_loop).performClick();
		assertEquals(View.INVISIBLE, v(R.id.sbar_LoopMarkEnd).getVisibility());
		// With the loop off, playback must run on past B.
		until(() -> p.getCurrentPlayTime() > b + 1000);

		v(R.id.btn_gyoan).performClick();
		assertEquals(View.VISIBLE, v(R.id.frameLayout_gyoan).getVisibility());
		assertEquals("1 / 3", text(R.id.textViewCount));
		assertEquals(notes.get(0).IMAGEURL, shadowOf((WebView) v(R.id.web_gyoan)).getLastLoadedUrl());
		v(R.id.button_gyoanNext).performClick();
		assertEquals("2 / 3", text(R.id.textViewCount));
		assertEquals(notes.get(1).IMAGEURL, shadowOf((WebView) v(R.id.web_gyoan)).getLastLoadedUrl());
		v(R.id.button_gyoanPrev).performClick();
		assertEquals("1 / 3", text(R.id.textViewCount));
		v(R.id.button_gyoanBack).performClick();
		assertEquals(View.GONE, v(R.id.frameLayout_gyoan).getVisibility());

		// The title's prefix names the decoder, [SW] here and [HW-O] after the switch.
		assertEquals("[SW] Lecture 1", text(R.id.txt_mediatitle));
		int at = p.getCurrentPlayTime();
		// Clicking the title pauses playback and opens the decoder chooser.
		v(R.id.txt_mediatitle).performClick();
		assertFalse(playing());
		AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("플레이어 선택", shadowOf(choose).getTitle());
		// Row 1 is the OEM decoder, as the stored preference checked below shows.
		shadowOf(choose).clickOnItem(1);
		choose.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		pass(100);
		assertEquals(OEM, zPlayerPreferences.getPlayerTypePreferences(p));
		until(() -> skin.decoderMode == NPlayerSkin.E_DECODER_MODE.OEM);	// act_base restarts the player on the chosen decoder
		surfaceCreated();
		until(this::playing);
		assertEquals("[HW-O] Lecture 1", text(R.id.txt_mediatitle));
		// The restarted player resumes within 1.5 s of where the switch was made.
		assertTrue(at + " -> " + p.getCurrentPlayTime(), Math.abs(p.getCurrentPlayTime() - at) < 1500);
		v(R.id.txt_mediatitle).performClick();	// the chooser again: cancelled, it still shows the built-in player's row
		((AlertDialog) ShadowDialog.getLatestDialog()).cancel();
		pass(100);
		v(R.id.txt_mediatitle).performClick();
		choose = (AlertDialog) ShadowDialog.getLatestDialog();
		// A cancelled chooser keeps its choice, so row 1 is still checked.
		assertEquals(1, choose.getListView().getCheckedItemPosition());
		NPlayerCore core = skin.m_NPlayerCore;
		shadowOf(choose).clickOnItem(1);
		choose.getButton(AlertDialog.BUTTON_POSITIVE).performClick();	// the player it plays on: not restarted
		until(this::playing);
		pass(500);
		// The same core instance shows that picking the decoder already in use does not restart
		// the player.
		assertSame(core, skin.m_NPlayerCore);
		close();
	}

	@Test
	public void progressReportsAndTheirRefusals() throws Exception {
		// Each run gives the user, stream or local, and the player type; the second user's run
		// ends in the playing-elsewhere refusal.
		String[][] runs = {{"hong", "stream", "0"}, {"hong", "local", "3"}, {"park", "stream", "0"}};
		for (String[] run : runs) {
			boolean stream = run[1].equals("stream");
			Intent sent = open(run[0], "501", stream, Integer.parseInt(run[2]));
			// The remaining time and the start position are read before playing, both in seconds.
			int left = info().REMAIN_TIME_SEC, from = stream ? Integer.parseInt(info().vod_play_starttime) : 0;
			// The app sends a report interval of 600000 ms, which the test shortens to 3000.
			assertEquals(600000, sent.getIntExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().JINDOTIME, 0));
			sent.putExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().JINDOTIME, 3000);	// a report every 3 s instead of 10 min
			launch(sent);
			until(() -> !info().device_play_starttime.equals("0"));	// act_base took PLAY_START
			until(() -> info()._REQ_FAIL.equals("true"));	// a periodic report went to jindo.asp and was answered
			assertEquals(stream ? "play" : "down", info().vod_play_type);
			int end = Integer.parseInt(info().vod_play_endtime);	// the position then, in s
			// The first report comes within 5 s of the start, so its position is from < end ≤ from
			// + 5.
			assertTrue(String.join(" ", run) + ": " + end, end > from && end <= from + 5);
			assertEquals(info().vod_play_endtime, info().vod_play_starttime);
			// The remaining time falls by exactly the play time reported.
			assertEquals(left - Integer.parseInt(info().vod_play_time), info().REMAIN_TIME_SEC);
			assertTrue(info().ENDDATE < 0);
			pass(100);
			if (run[0].equals("park")) {	// playing elsewhere: logged out, player closed, home says so
				assertFalse(app.m_bLogin);
				assertTrue(p.isFinishing());
				assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
						&& d.getContext() != null && "중복 접속 확인".equals(shadowOf((AlertDialog) d).getTitle())));
			} else {
				AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
				assertEquals("수강기간종료", shadowOf(refusal).getTitle());
				assertFalse(playing());
				refusal.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				pass(100);
				assertTrue(p.isFinishing());
			}
			ctl.pause().stop().destroy();
			pass(300);
		}
	}

	@Test
	public void failuresToOpen() throws Exception {
		Intent sent = open("hong", "501", false, AUTO);
		// With the downloaded file deleted, the player shows a failure dialog, and its OK leaves
		// the player open.
		new File(app.m_strLocalSavePath, "501.mp4").delete();	// the downloaded file is gone
		start(sent);
		until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("재생 실패", shadowOf(failed).getTitle());
		failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		pass(100);
		assertFalse(p.isFinishing());
		p.onBackPressed();
		p.onBackPressed();
		assertTrue(p.isFinishing());
		ctl.pause().stop().destroy();

		// A video height of 0 makes the player finish on its own.
		ShadowVideoDecoder.setVideoSize(640, 0);	// a downloaded (DRM) lecture whose video has no height
		start(open("hong", "501", false, AUTO));
		until(p::isFinishing);	// act_base closes the player on PLAY_ERROR
		assertEquals("재생 실패", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
		assertNotEquals(1, VideoDecoder.getInstance().getPlayStateSW());

		sent = open("hong", "501", false, OEM);	// the built-in player finds the file gone
		// Opening the file makes the OEM path throw FileNotFoundException, and the player
		// finishes.
		ShadowMediaPlayer.addException(DataSource.toDataSource(info().USER_DATA.strLocalFilePath), new FileNotFoundException());
		create(sent);
		surface();
		until(p::isFinishing);
	}

	@Test
	public void studyCheckAndMobileDataPromptPlayOnOnceConfirmed() throws Exception {
		create(open("hong", "501", true, OEM));
		// Both prompts are set on the core before its surface exists.
		skin.m_NPlayerCore.Use3GChecker(true);	// the core's own prompts, set before the surface comes
		// A check every 4000 ms with 20000 ms to answer, so it comes well within until()'s limit.
		skin.m_NPlayerCore.SetStudyProcessParam(4000, 20000, "학습중이십니까?", 0);	// a check every 4 s, 20 s to answer
		surfaceCreated();
		until(this::playing);
		confirm("학습중이십니까?");
		// Leaving Wi-Fi brings the mobile-data prompt, and after it the study check still comes.
		AppHost.setNetwork(ConnectivityManager.TYPE_MOBILE);	// out of Wi-Fi
		confirm("WiFi영역을 벗어났습니다.");
		confirm("학습중이십니까?");	// the study check goes on
		p.finish();
		ctl.pause().stop().destroy();
	}

	/** The core's prompt comes while playing, pauses it, and its OK plays on. */
	void confirm(String message) {
		// The prompt's message is matched by its start only.
		until(() -> ShadowDialog.getLatestDialog() instanceof zMessageBox && ShadowDialog.getLatestDialog().isShowing());
		AlertDialog box = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(box).getMessage().toString().startsWith(message));
		assertFalse(playing());
		box.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(this::playing);
	}

	@Test
	public void closesWithoutTheAppsHandler() {
		PLAYER_HANDLER.getInstance().setMessageHandler(null);	// the system restarted the app's process with the player on top
		ActivityController<act_player> c = Robolectric.buildActivity(act_player.class, new Intent()).create();
		assertTrue(c.get().isFinishing());
		c.destroy();
	}
}
