/*
 * Robolectric tests of the download queue and the download screen act_download_main, driven from
 * the web home as a user would drive them: log in, queue a lecture link, confirm, then read the
 * queue pane, the local list and the database. A local HttpServer named slow serves one lecture in
 * two parts held back by latches, so a test can cancel, delete or read the progress while that
 * download is under way. Helpers return screens once they have settled and turn view trees into
 * text for comparison. Each test starts from the tab_home that AppHost.launch opens, with 4 GB of
 * free storage registered.
 */
package com.aldevel.ui.tab;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevel.core.DataManager;
import com.aldevel.core.DownloadInfo;
import com.aldevel.core.LocalDbCtrl;
import com.aldevel.core.MOVIE_INFO;
import com.aldevel.kosfi.R;
import com.aldevel.ui.act_main;
import com.alrelix.nplayerplus.act_player;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowStatFs;

import stubs.AppHost;
import stubs.LectureSite;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	// A slow network for one lecture: it answers when 'headers' opens, with the first 1 KB, and sends the rest when 'gate' opens.
	HttpServer slow;
	/**
	 * headers starts open, so the server answers at once unless a test puts in a latch of one;
	 * gate starts closed and holds back the last 7 KB. The fields are volatile because the
	 * server's threads read them after a test has replaced them.
	 */
	volatile CountDownLatch headers = new CountDownLatch(0), gate = new CountDownLatch(1);
	tab_home home;

	@Before
	public void setUp() throws Exception {
		AppHost.prepare();
		// ShadowStatFs counts 4096-byte blocks, so 1 << 20 available blocks give the 4 GB; the
		// arguments are the total, free and available block counts.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4 << 20, 1 << 20, 1 << 20);	// 4 GB free
		slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// With the default executor every exchange runs on one thread, so a GET waiting on a latch
		// would hold up every HEAD; the pool serves them side by side.
		slow.setExecutor(Executors.newCachedThreadPool());
		slow.createContext("/", x -> {
			// HEAD answers with the size only, 8192 bytes, and -1 means that no body follows.
			if (x.getRequestMethod().equals("HEAD")) { x.getResponseHeaders().set("Content-Length", "8192"); x.sendResponseHeaders(200, -1); x.close(); return; }
			try {
				headers.await(20, TimeUnit.SECONDS);
				// The body is announced as 8192 bytes and sent as 1024 then 7168, so the first
				// part is 1024 / 8192 = 12.5%, which the queue pane shows as 12%.
				x.sendResponseHeaders(200, 8192);
				x.getResponseBody().write(new byte[1024]);
				x.getResponseBody().flush();
				gate.await(20, TimeUnit.SECONDS);
			} catch (InterruptedException e) {}
			x.getResponseBody().write(new byte[7168]);
			x.close();
		});
		slow.start();
		home = (tab_home) AppHost.launch();
	}

	@After
	public void tearDown() {
		// Opening both latches lets any handler that still waits finish before stop(0) closes the
		// server without delay.
		headers.countDown();
		gate.countDown();
		slow.stop(0);
	}

	/** Logs in through the home's login button and the login screen; the result goes back to the home. */
	void login(String id) {
		// While logged out, this button opens the login screen; the password the tests use is the
		// id followed by 1234.
		home.findViewById(R.id.btn_toggle_btn).performClick();
		Activity login = AppHost.follow();
		((EditText) login.findViewById(R.id.editText_id)).setText(id);
		((EditText) login.findViewById(R.id.editText_pw)).setText(id + "1234");
		login.findViewById(R.id.btn_login).performClick();
		AppHost.waitFor(login::isFinishing);
		// The login's result is handed to the home by hand, as onActivityResult would receive it.
		shadowOf(home).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
	}

	act_download_main downloads() {
		home.findViewById(R.id.btn_down).performClick();
		act_download_main down = (act_download_main) AppHost.follow();
		// Returns once no dialog shows, so the local list's loading has ended.
		AppHost.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		return down;
	}

	/** The download screen with its queue pane chosen, once that pane shows the given text. */
	act_download_main queuePane(String shown) {
		act_download_main down = downloads();
		down.findViewById(R.id.toggle_queue).performClick();
		// The screen refreshes the queue pane on its own, so the test waits for the wanted text
		// before it reads the pane.
		AppHost.waitFor(() -> text(down.findViewById(R.id.linear_down)).contains(shown));
		return down;
	}

	/** The site's download link of a lecture, as the home page lists it for the user; 'slow' sends its media through the slow network. */
	String link(String fileid, boolean slow) throws Exception {
		String link = LectureSite.link(home.m_App.USER_ID, "down", fileid);
		// The regex matches the mp4link value's scheme and host up to the first slash, so only the
		// media host moves to the slow server on the loopback address and the path is kept.
		return slow ? link.replaceFirst("mp4link=http://[^/]*/", "mp4link=http://127.0.0.1:" + this.slow.getAddress().getPort() + "/") : link;
	}

	/** Logs in, downloads lecture 501 and opens the download screen, its local list showing. */
	act_download_main downloaded(String id) throws Exception {
		login(id);
		// The quick link, confirmed in its dialog; the wait ends when the queue has nothing left.
		AppHost.queue(home, link("501", false));
		AppHost.click(DialogInterface.BUTTON_POSITIVE);
		AppHost.waitFor(home.m_App.m_DownloadInfo._downloadItem::isEmpty);
		return downloads();
	}

	static String text(View v) {
		StringBuilder b = new StringBuilder();
		// An invisible view adds nothing, which keeps the hidden pane out of the text; every
		// TextView adds its text and a '|', including buttons because Button extends TextView, so
		// a queue row reads as its title, state and button text, each followed by '|'.
		if (v.getVisibility() != View.VISIBLE) return "";
		if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(text(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	/** The dialog on top, once no progress dialog is. */
	static String dialog() {
		AppHost.waitFor(() -> AppHost.shown() != null);
		AlertDialog d = AppHost.shown();
		return shadowOf(d).getTitle() + " / " + shadowOf(d).getMessage();
	}

	static View row(act_download_main down, int list, int i) {
		ListView l = down.findViewById(list);
		// A ListView makes its child views only when it is laid out, so the test waits until row i
		// exists; getChildAt counts the rows on screen only.
		AppHost.waitFor(() -> l.getChildCount() > i);
		return l.getChildAt(i);
	}

	static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** A local list row: the title, then the end date the link's ENDDATE (days from today) gives. */
	static String listed(String title, String link) {
		// The regex keeps the signed number between &ENDDATE= and the next &, so ENDDATE=-3 gives
		// today minus three days, printed by LocalDate as year-month-day; the row ends with the
		// text of its play and delete buttons.
		return title + "|강좌종료일:" + LocalDate.now().plusDays(Integer.parseInt(link.replaceAll(".*&ENDDATE=(-?\\d+)&.*", "$1"))) + "일||재생|삭제|";
	}

	@Test
	public void queuedLecturesDownloadInTurnAndAreListed() throws Exception {
		login("hong");
		// Lecture 501 comes through the slow server and 601 straight from the site, so the first
		// download stays at 12% until gate opens while 601 waits its turn.
		String l1 = link("501", true), l3 = link("601", false);
		AppHost.queue(home, l1);
		// The dialog title ends with a space, hence the two spaces before the slash.
		assertTrue(dialog().startsWith("다운로드  / "));
		AppHost.click(DialogInterface.BUTTON_POSITIVE);
		AppHost.queue(home, l3);
		AppHost.click(DialogInterface.BUTTON_POSITIVE);
		act_download_main down = queuePane("12%");
		// One download runs at a time: the header, the running lecture and its percent, then the
		// queue rows, with Lecture 1 in progress and Lecture 3 waiting.
		assertEquals("현재다운로드중인파일|Lecture 1|12%|Lecture 1|진행중|취소|Lecture 3|대기|취소|", text(down.findViewById(R.id.linear_down)));
		// Releases the remaining 7168 bytes; the queue then takes Lecture 3, and the wait below
		// ends when both are done.
		gate.countDown();
		AppHost.waitFor(() -> text(down.findViewById(R.id.linear_down)).startsWith("현재 다운로드 중인 파일이 없습니다.|"));
		assertEquals(0, ((ListView) down.findViewById(R.id.queuelistview)).getCount());
		down.findViewById(R.id.toggle_local).performClick();
		AppHost.waitFor(() -> ((ListView) down.findViewById(R.id.list_Explorer)).getCount() == 2);
		String[] rows = { text(row(down, R.id.list_Explorer, 0)), text(row(down, R.id.list_Explorer, 1)) };
		Arrays.sort(rows);
		assertArrayEquals(new String[] { listed("Lecture 1", l1), listed("Lecture 3", l3) }, rows);
	}

	@Test
	public void sameLectureQueuedTwiceIsRefused() throws Exception {
		login("hong");
		// Held at gate, so the first entry is still in the queue when the second one comes.
		AppHost.queue(home, link("501", true));
		AppHost.click(DialogInterface.BUTTON_POSITIVE);
		AppHost.queue(home, link("501", true));
		assertEquals("확인 / 이미 다운로드 목록에 추가된 파일입니다.", dialog());
		AppHost.click(DialogInterface.BUTTON_POSITIVE);
		gate.countDown();
		AppHost.waitFor(home.m_App.m_DownloadInfo._downloadItem::isEmpty);
		// A link with a different media host for the same lecture is refused as well once its file
		// is kept.
		AppHost.queue(home, link("501", false));
		assertEquals("확인 / 이미 다운로드 받은 파일입니다.", dialog());
	}

	@Test
	public void cancelStopsTheRunningDownload() throws Exception {
		login("hong");
		// Set before the queueing because the handler reads the field only when the request
		// arrives.
		headers = new CountDownLatch(1);					// cancelled while it still connects
		AppHost.queue(home, link("501", true));
		AppHost.click(DialogInterface.BUTTON_POSITIVE);
		AppHost.queue(home, link("601", false));
		AppHost.click(DialogInterface.BUTTON_POSITIVE);
		// Read before the cancel removes the entry; the first entry's localPath is the file being
		// written.
		String file = home.m_App.m_DownloadInfo._downloadItem.get(0).get("localPath");
		act_download_main down = queuePane("Lecture 1|진행중|취소|");
		row(down, R.id.queuelistview, 0).findViewById(R.id.btn_cancel).performClick();
		assertEquals("다운로드삭제 / 파일을 삭제 하시겠습니까?", dialog());
		AppHost.click(DialogInterface.BUTTON_POSITIVE);
		// The latest dialog is no longer the question but the notice that follows it while the
		// deletion is handled.
		assertEquals("파일 삭제 처리중입니다.잠시만기다려주세요", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		// The server is released only after the cancel flag is set, so the worker's blocked read
		// returns and then meets the flag.
		AppHost.waitFor(() -> home.m_App.m_DownloadInfo.m_bDownloadCancle);
		headers.countDown();
		gate.countDown();
		AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && home.m_App.m_DownloadInfo._downloadItem.isEmpty());
		assertFalse(new File(file).exists());
		assertNull(home.m_App.m_LocalDb.Select_MovieInfoByLocalFilePath(file));
		assertEquals(1, home.m_App.m_LocalDb.Select_AllMovieInfo().size());	// the queue went on with the next lecture
	}

	@Test
	public void cancelConfirmedAfterTheDownloadEnded() throws Exception {
		login("hong");
		AppHost.queue(home, link("501", true));
		AppHost.click(DialogInterface.BUTTON_POSITIVE);
		act_download_main down = queuePane("Lecture 1|진행중|취소|");
		row(down, R.id.queuelistview, 0).findViewById(R.id.btn_cancel).performClick();
		gate.countDown();										// the download ends while the user is asked
		// Waits for the worker to finish, so the confirmation lands on a download that is already
		// complete.
		AppHost.waitFor(() -> !home.m_App.m_DownloadInfo.m_bDownloading);
		AppHost.click(DialogInterface.BUTTON_POSITIVE);
		AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The finished lecture keeps its row even though its cancel was confirmed.
		assertEquals(1, home.m_App.m_LocalDb.Select_AllMovieInfo().size());
	}

	@Test
	public void deletingAFailedEntryWhileAnotherDownloads() throws Exception {
		login("hong");
		AppHost.queue(home, link("502", false).replace("/502.mp4", "/0.mp4"));	// media the site does not have: it fails
		AppHost.click(DialogInterface.BUTTON_POSITIVE);
		AppHost.queue(home, link("501", true));
		AppHost.click(DialogInterface.BUTTON_POSITIVE);
		AppHost.queue(home, link("601", false));
		AppHost.click(DialogInterface.BUTTON_POSITIVE);
		// The leading '|' lets the failed row's title be anything; the failed entry stays first in
		// the queue while Lecture 1 runs.
		act_download_main down = queuePane("|실패|취소|Lecture 1|진행중|");
		row(down, R.id.queuelistview, 0).findViewById(R.id.btn_cancel).performClick();
		AppHost.click(DialogInterface.BUTTON_POSITIVE);
		gate.countDown();
		AppHost.waitFor(home.m_App.m_DownloadInfo._downloadItem::isEmpty);
		// Deleting the failed entry let the other two downloads finish, which leaves rows for 501
		// and 601.
		assertEquals(2, home.m_App.m_LocalDb.Select_AllMovieInfo().size());
	}

	@Test
	public void entryGoneWhileItDownloads() throws Exception {
		login("hong");
		AppHost.queue(home, link("501", true));
		AppHost.click(DialogInterface.BUTTON_POSITIVE);
		DownloadInfo d = home.m_App.m_DownloadInfo;
		String file = d._downloadItem.get(0).get("localPath");
		// Waits until the worker has read part of the slow body, so the entry is removed in the
		// middle of the download.
		AppHost.waitFor(() -> d.m_nCurrentProgress > 0);
		d.ListItemDelete(file);		// as FileDelete does when the user's delete lands before the worker has taken the entry up
		gate.countDown();
		AppHost.waitFor(() -> !d.m_bDownloading);
		// The half-written file does not survive the removed entry.
		assertFalse(new File(file).exists());
		AppHost.queue(home, link("601", false));
		AppHost.click(DialogInterface.BUTTON_POSITIVE);
		AppHost.waitFor(d._downloadItem::isEmpty);
		// Only the row of 601: the removed lecture left no row behind.
		assertEquals(1, home.m_App.m_LocalDb.Select_AllMovieInfo().size());
	}

	@Test
	public void playChecksTheLectureWithTheSite() throws Exception {
		// Play first asks the site about the lecture, and for lecture 501 the answer is a refusal
		// notice.
		act_download_main down = downloaded("hong");
		row(down, R.id.list_Explorer, 0).findViewById(R.id.txt_Play).performClick();
		assertEquals("확인 / 수강기간이 종료되었습니다.", dialog());
		AppHost.click(DialogInterface.BUTTON_POSITIVE);
		// The stopped server's port takes no connections, and pointing http.proxyPort at it makes
		// the check's request fail.
		int closed = slow.getAddress().getPort();
		slow.stop(0);
		System.setProperty("http.proxyPort", String.valueOf(closed));		// the site no longer answers
		row(down, R.id.list_Explorer, 0).findViewById(R.id.txt_Play).performClick();
		assertEquals("확인 / 네트워크가 원할하지 않습니다.", dialog());
	}

	@Test
	public void idSharedElsewhereLogsOutOnPlay() throws Exception {
		// With the id park, the site's check reports the id in use elsewhere; confirming logs out
		// and returns to tab_home.
		act_download_main down = downloaded("park");
		row(down, R.id.list_Explorer, 0).findViewById(R.id.txt_Play).performClick();
		assertTrue(dialog().startsWith("중복 접속 확인 / 다른곳에서 귀하의 아이디로 중복 접속하였습니다."));
		AppHost.click(DialogInterface.BUTTON_POSITIVE);
		assertFalse(home.m_App.m_bLogin);
		assertTrue(down.isFinishing());
		assertEquals(tab_home.class.getName(), started(down));
	}

	@Test
	public void playBehindTheSiteCheck() throws Exception {
		MOVIE_INFO mp4 = new MOVIE_INFO();						// a lecture kept as a plain .mp4, put there after the start
		mp4.OL_Code = "OL200"; mp4.fileid = "601"; mp4.FILETITLE = "Lecture 3"; mp4.USER_DATA.user_id = "hong";
		mp4.USER_DATA.strLocalFilePath = home.m_App.m_strLocalSavePath + "/601.mp4";
		Files.write(Paths.get(mp4.USER_DATA.strLocalFilePath), new byte[8192]);
		// Inserted straight into the database for the user hong, so the local list shows two rows
		// once the download is done.
		assertTrue(home.m_App.m_LocalDb.Insert_MovieInfo(mp4));
		act_download_main down = downloaded("hong");
		ListView list = down.findViewById(R.id.list_Explorer);
		AppHost.waitFor(() -> list.getCount() == 2);
		Method play = act_download_main.class.getDeclaredMethod("Play");	// StudyProcess's next step once ENDDATE and REMAIN_TIME_SEC pass
		play.setAccessible(true);
		for (int i = 0; i < 2; i++) {
			MOVIE_INFO item = (MOVIE_INFO) list.getItemAtPosition(i);
			DataManager.setM_pCurrentPlayInfo(item);
			play.invoke(down);
			// The downloaded .MS4 fails the check inside Play, while the plain .mp4 opens
			// act_player with its own path.
			if (item.USER_DATA.strLocalFilePath.endsWith(".MS4"))
				assertEquals("인증오류 / 정책 값이 잘못되었습니다. 파일을 다시 다운로드 받아야 합니다.", dialog());
			else {
				Intent player = shadowOf(down).getNextStartedActivity();
				assertEquals(act_player.class.getName(), player.getComponent().getClassName());
				assertEquals(mp4.USER_DATA.strLocalFilePath, player.getStringExtra("MediaPath"));
			}
		}
	}

	@Test
	public void deleteRemovesFileAndRow() throws Exception {
		act_download_main down = downloaded("hong");
		// Read before deleting, because the row and its list item go away.
		String file = ((MOVIE_INFO) ((ListView) down.findViewById(R.id.list_Explorer)).getItemAtPosition(0)).USER_DATA.strLocalFilePath;
		row(down, R.id.list_Explorer, 0).findViewById(R.id.txt_Delete).performClick();
		assertEquals("알림 / 선택한 파일을 삭제하시겠습니까?", dialog());
		AppHost.click(DialogInterface.BUTTON_POSITIVE);
		AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(new File(file).exists());
		assertNull(home.m_App.m_LocalDb.Select_MovieInfoByLocalFilePath(file));
		assertEquals(0, ((ListView) down.findViewById(R.id.list_Explorer)).getCount());
	}

	@Test
	public void lectureRowByItsUniqueId() {
		MOVIE_INFO m = new MOVIE_INFO();
		m.OL_Code = "OL200"; m.fileid = "601"; m.USER_DATA.strLocalFilePath = home.m_App.m_strLocalSavePath + "/601.mp4";
		LocalDbCtrl db = home.m_App.m_LocalDb;
		assertTrue(db.Insert_MovieInfo(m));
		// The unique id is OL_Code followed by fileid: OL200 and 601 give OL200601.
		assertTrue(db.Update_DownInfo("OL200601", "20260101"));
		assertEquals("20260101", db.Select_MovieInfoByUniqueId("OL200601").USER_DATA._FILE_DOWNLOAD_TIME);
		assertTrue(db.Delete_MovieInfoByUniqueId("OL200601"));
		assertNull(db.Select_MovieInfoByLocalFilePath(m.USER_DATA.strLocalFilePath));
	}

	@Test
	public void leavingTheScreenStopsItsWork() {
		// Built on its own rather than from the home; it holds a wake lock from its start.
		ActivityController<act_download_main> c = Robolectric.buildActivity(act_download_main.class).setup();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());	// each showing of the local list loads it
		c.get().findViewById(R.id.toggle_queue).performClick();
		c.get().findViewById(R.id.toggle_local).performClick();
		assertFalse(c.get().m_bProcessing);						// the queue's refresh ends with its pane
		AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		c.pause().stop().destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void buttons() throws Exception {
		login("hong");
		act_download_main down = downloads();
		down.findViewById(R.id.toggle_queue).performClick();
		assertEquals(View.GONE, down.findViewById(R.id.explorer).getVisibility());
		assertEquals(View.VISIBLE, down.findViewById(R.id.linear_down).getVisibility());
		down.findViewById(R.id.toggle_local).performClick();
		assertEquals(View.VISIBLE, down.findViewById(R.id.explorer).getVisibility());
		assertEquals(View.GONE, down.findViewById(R.id.linear_down).getVisibility());
		down.findViewById(R.id.btn_setting).performClick();
		assertEquals(tab_Config.class.getName(), started(down));
		int[] buttons = { R.id.btn_back, R.id.btn_myclassroom, R.id.btn_resumeplay };
		// Each button finishes the screen with a result that makes the home load a page; the
		// patterns are regexes over the page address after the site's host, where loginInfo may be
		// any word characters.
		String[] pages = { "home\\.asp", "myclass/myclass01\\.asp\\?userid=hong&device_type=android", "myclass\\.asp\\?userid=hong&loginInfo=\\w+" };
		for (int i = 0; i < 3; i++) {
			down.findViewById(buttons[i]).performClick();
			assertTrue(down.isFinishing());
			shadowOf(home).receiveResult(down.getIntent(), shadowOf(down).getResultCode(), shadowOf(down).getResultIntent());
			String page = shadowOf((WebView) home.findViewById(R.id.web_WebView)).getLastLoadedUrl();
			assertTrue(page, page.matches("http://s\\.lectura\\.example/" + pages[i]));
			down = downloads();
		}
		down.findViewById(R.id.btn_toggle_btn).performClick();
		assertEquals("로그아웃 / 로그아웃하시겠습니까?", dialog());
		AppHost.click(DialogInterface.BUTTON_POSITIVE);
		assertFalse(home.m_App.m_bLogin);
		assertTrue(down.isFinishing());
		assertEquals(tab_home.class.getName(), started(down));
		login("hong");
		down = downloads();
		down.findViewById(R.id.btn_end).performClick();
		assertEquals("프로그램 종료 / 프로그램을 종료하시겠습니까?", dialog());
		AppHost.click(DialogInterface.BUTTON_POSITIVE);
		// Ending the program finishes both the download screen and the home, and m_bInit goes
		// false.
		assertTrue(down.isFinishing() && home.isFinishing());
		assertFalse(home.m_App.m_bInit);
		assertNotNull(Robolectric.buildActivity(act_main.class).setup().get());	// the process lives on: the launcher opens the app again
		assertTrue(home.m_App.m_bInit);
	}
}
