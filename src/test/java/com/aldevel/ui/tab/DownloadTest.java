package com.aldevel.ui.tab;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevel.core.DataManager;
import com.aldevel.core.MOVIE_INFO;
import com.aldevel.kosfi.R;
import com.aldevel.ui.act_main;
import com.alrelix.nplayerplus.act_player;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	HttpServer slow;						// a slow network for one lecture: its answer comes when 'headers' opens, its first 1 KB with it, the rest when 'gate' opens
	volatile CountDownLatch headers = new CountDownLatch(0), gate = new CountDownLatch(1);

	@Before
	public void setUp() throws Exception {
		AppHost.prepare();
		slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		slow.setExecutor(Executors.newCachedThreadPool());
		slow.createContext("/", x -> {
			if (x.getRequestMethod().equals("HEAD")) { x.getResponseHeaders().set("Content-Length", "8192"); x.sendResponseHeaders(200, -1); x.close(); return; }
			try {
				headers.await(20, TimeUnit.SECONDS);
				x.sendResponseHeaders(200, 8192);
				x.getResponseBody().write(new byte[1024]);
				x.getResponseBody().flush();
				gate.await(20, TimeUnit.SECONDS);
			} catch (InterruptedException e) {}
			x.getResponseBody().write(new byte[7168]);
			x.close();
		});
		slow.start();
	}

	@After
	public void tearDown() {
		headers.countDown();
		gate.countDown();
		slow.stop(0);
	}

	/** The app started from its launcher, up to its web home. */
	static tab_home home() {
		Activity start = Robolectric.buildActivity(act_main.class).setup().get();
		AppHost.waitFor(start::isFinishing);
		return (tab_home) AppHost.follow();
	}

	/** Logs in through the home's login button and the login screen; the result goes back to the home. */
	static void login(tab_home home, String id, String pw) {
		home.findViewById(R.id.btn_toggle_btn).performClick();
		Activity login = AppHost.follow();
		((EditText) login.findViewById(R.id.editText_id)).setText(id);
		((EditText) login.findViewById(R.id.editText_pw)).setText(pw);
		login.findViewById(R.id.btn_login).performClick();
		AppHost.waitFor(login::isFinishing);
		shadowOf(home).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
	}

	static act_download_main downloads(tab_home home) {
		home.findViewById(R.id.btn_down).performClick();
		act_download_main down = (act_download_main) AppHost.follow();
		AppHost.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		return down;
	}

	/** The site's download link of a lecture for the user, as the home page lists it. */
	static String link(String user, String fileid) throws Exception {
		try (InputStream in = new URL("http://s.lectura.example/home.asp?userid=" + user).openStream()) {
			Matcher m = Pattern.compile("um2m://[^\"]*type=down[^\"]*FILEID=" + fileid + "&[^\"]*").matcher(new String(in.readAllBytes(), "UTF-8"));
			assertTrue(m.find());
			return m.group();
		}
	}

	/** What tab_home does with a download link once its period check passed: its next step, DownLoadCheck, on a worker thread as there. */
	static void queue(tab_home home, String link) {
		MOVIE_INFO info = new MOVIE_INFO();
		assertTrue(info.ReqPlayInfo(link));
		info.USER_DATA.user_id = home.m_App.USER_ID;
		info.vod_play_type = "down";
		Dialog before = ShadowDialog.getLatestDialog();
		new Thread(() -> home.DownLoadCheck(info)).start();
		AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
	}

	static String text(View v) {
		StringBuilder b = new StringBuilder();
		if (v.getVisibility() != View.VISIBLE) return "";
		if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(text(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	static String dialogText() {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? shadowOf(d).getTitle() + " / " + shadowOf(d).getMessage() : "";
	}

	static void click(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		AppHost.waitFor(() -> true);
	}

	String slowLink(String user, String fileid) throws Exception {
		return link(user, fileid).replaceFirst("mp4link=http://[^/]*/", "mp4link=http://127.0.0.1:" + slow.getAddress().getPort() + "/");
	}

	/** Queues the lecture and waits until its download is over. */
	static void download(tab_home home, String link) {
		queue(home, link);
		click(DialogInterface.BUTTON_POSITIVE);
		AppHost.waitFor(home.m_App.m_DownloadInfo._downloadItem::isEmpty);
	}

	/** A local list row: the title, then the end date the link's ENDDATE (days from today) gives. */
	static String listed(String title, String link) {
		return title + "|강좌종료일:" + LocalDate.now().plusDays(Integer.parseInt(link.replaceAll(".*&ENDDATE=(-?\\d+)&.*", "$1"))) + "일||재생|삭제|";
	}

	static View row(act_download_main down, int list, int i) {
		ListView l = down.findViewById(list);
		AppHost.waitFor(() -> l.getChildCount() > i);
		return l.getChildAt(i);
	}

	@Test
	public void queuedLecturesDownloadInTurnAndAreListed() throws Exception {
		tab_home home = home();
		login(home, "hong", "hong1234");
		String l1 = slowLink("hong", "501"), l3 = link("hong", "601");
		queue(home, l1);
		assertEquals("다운로드 ", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
		click(DialogInterface.BUTTON_POSITIVE);
		queue(home, l3);
		click(DialogInterface.BUTTON_POSITIVE);
		act_download_main down = downloads(home);
		down.findViewById(R.id.toggle_queue).performClick();
		AppHost.waitFor(() -> text(down.findViewById(R.id.linear_down)).contains("12%"));
		assertEquals("현재다운로드중인파일|Lecture 1|12%|Lecture 1|진행중|취소|Lecture 3|대기|취소|", text(down.findViewById(R.id.linear_down)));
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
		tab_home home = home();
		login(home, "hong", "hong1234");
		queue(home, slowLink("hong", "501"));
		click(DialogInterface.BUTTON_POSITIVE);
		queue(home, slowLink("hong", "501"));
		assertEquals("확인 / 이미 다운로드 목록에 추가된 파일입니다.", dialogText());
		click(DialogInterface.BUTTON_POSITIVE);
		gate.countDown();
		AppHost.waitFor(home.m_App.m_DownloadInfo._downloadItem::isEmpty);
		queue(home, link("hong", "501"));
		assertEquals("확인 / 이미 다운로드 받은 파일입니다.", dialogText());
	}

	@Test
	public void cancelStopsTheRunningDownload() throws Exception {
		tab_home home = home();
		login(home, "hong", "hong1234");
		headers = new CountDownLatch(1);				// cancelled while it still connects
		queue(home, slowLink("hong", "501"));
		click(DialogInterface.BUTTON_POSITIVE);
		queue(home, link("hong", "601"));
		click(DialogInterface.BUTTON_POSITIVE);
		String file = home.m_App.m_DownloadInfo._downloadItem.get(0).get("localPath");
		act_download_main down = downloads(home);
		down.findViewById(R.id.toggle_queue).performClick();
		AppHost.waitFor(() -> text(down.findViewById(R.id.linear_down)).contains("Lecture 1|진행중|취소|"));
		row(down, R.id.queuelistview, 0).findViewById(R.id.btn_cancel).performClick();
		assertEquals("다운로드삭제 / 파일을 삭제 하시겠습니까?", dialogText());
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(" / 파일 삭제 처리중입니다.잠시만기다려주세요", dialogText());
		AppHost.waitFor(() -> home.m_App.m_DownloadInfo.m_bDownloadCancle);
		headers.countDown();
		gate.countDown();
		AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && home.m_App.m_DownloadInfo._downloadItem.isEmpty());
		assertFalse(new File(file).exists());
		assertNull(home.m_App.m_LocalDb.Select_MovieInfoByLocalFilePath(file));
		assertEquals(1, home.m_App.m_LocalDb.Select_AllMovieInfo().size());	// the queue went on with the next lecture
	}

	@Test
	public void playChecksTheLectureWithTheSite() throws Exception {
		tab_home home = home();
		login(home, "hong", "hong1234");
		download(home, link("hong", "501"));
		act_download_main down = downloads(home);
		row(down, R.id.list_Explorer, 0).findViewById(R.id.txt_Play).performClick();
		AppHost.waitFor(() -> dialogText().length() > 0);
		assertEquals("확인 / 수강기간이 종료되었습니다.", dialogText());
		click(DialogInterface.BUTTON_POSITIVE);
		int closed = slow.getAddress().getPort();
		slow.stop(0);
		System.setProperty("http.proxyPort", String.valueOf(closed));	// the site no longer answers
		row(down, R.id.list_Explorer, 0).findViewById(R.id.txt_Play).performClick();
		AppHost.waitFor(() -> dialogText().length() > 0);
		assertEquals("확인 / 네트워크가 원할하지 않습니다.", dialogText());
	}

	@Test
	public void idSharedElsewhereLogsOutOnPlay() throws Exception {
		tab_home home = home();
		login(home, "park", "park1234");
		download(home, link("park", "501"));
		act_download_main down = downloads(home);
		row(down, R.id.list_Explorer, 0).findViewById(R.id.txt_Play).performClick();
		AppHost.waitFor(() -> dialogText().length() > 0);
		assertTrue(dialogText().startsWith("중복 접속 확인 / 다른곳에서 귀하의 아이디로 중복 접속하였습니다."));
		click(DialogInterface.BUTTON_POSITIVE);
		assertFalse(home.m_App.m_bLogin);
		assertTrue(down.isFinishing());
		assertEquals(tab_home.class.getName(), shadowOf(down).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void playBehindTheSiteCheck() throws Exception {
		tab_home home = home();
		login(home, "hong", "hong1234");
		download(home, link("hong", "501"));
		MOVIE_INFO mp4 = new MOVIE_INFO();						// a lecture kept as a plain .mp4
		mp4.OL_Code = "OL200"; mp4.fileid = "601"; mp4.FILETITLE = "Lecture 3";
		mp4.USER_DATA.user_id = "hong";
		mp4.USER_DATA.strLocalFilePath = home.m_App.m_strLocalSavePath + "/601.mp4";
		Files.write(Paths.get(mp4.USER_DATA.strLocalFilePath), new byte[8192]);
		assertTrue(home.m_App.m_LocalDb.Insert_MovieInfo(mp4));
		act_download_main down = downloads(home);
		AppHost.waitFor(() -> ((ListView) down.findViewById(R.id.list_Explorer)).getCount() == 2);
		Method play = act_download_main.class.getDeclaredMethod("Play");	// StudyProcess's next step once ENDDATE and REMAIN_TIME_SEC pass
		play.setAccessible(true);
		for (int i = 0; i < 2; i++) {
			MOVIE_INFO item = (MOVIE_INFO) ((ListView) down.findViewById(R.id.list_Explorer)).getItemAtPosition(i);
			DataManager.setM_pCurrentPlayInfo(item);
			play.invoke(down);
			AppHost.waitFor(() -> true);
			if (item.USER_DATA.strLocalFilePath.endsWith(".MS4"))
				assertEquals("인증오류 / 정책 값이 잘못되었습니다. 파일을 다시 다운로드 받아야 합니다.", dialogText());
			else {
				Intent player = shadowOf(down).getNextStartedActivity();
				assertEquals(act_player.class.getName(), player.getComponent().getClassName());
				assertEquals(mp4.USER_DATA.strLocalFilePath, player.getStringExtra("MediaPath"));
			}
		}
	}

	@Test
	public void deleteRemovesFileAndRow() throws Exception {
		tab_home home = home();
		login(home, "hong", "hong1234");
		download(home, link("hong", "501"));
		act_download_main down = downloads(home);
		MOVIE_INFO item = (MOVIE_INFO) ((ListView) down.findViewById(R.id.list_Explorer)).getItemAtPosition(0);
		row(down, R.id.list_Explorer, 0).findViewById(R.id.txt_Delete).performClick();
		assertEquals("알림 / 선택한 파일을 삭제하시겠습니까?", dialogText());
		click(DialogInterface.BUTTON_POSITIVE);
		AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(new File(item.USER_DATA.strLocalFilePath).exists());
		assertNull(home.m_App.m_LocalDb.Select_MovieInfoByLocalFilePath(item.USER_DATA.strLocalFilePath));
		assertEquals(0, ((ListView) down.findViewById(R.id.list_Explorer)).getCount());
	}

	@Test
	public void buttons() throws Exception {
		tab_home home = home();
		login(home, "hong", "hong1234");
		act_download_main down = downloads(home);
		down.findViewById(R.id.toggle_queue).performClick();
		assertEquals(View.VISIBLE, down.findViewById(R.id.linear_down).getVisibility());
		assertEquals(View.GONE, down.findViewById(R.id.explorer).getVisibility());
		down.findViewById(R.id.toggle_local).performClick();
		assertEquals(View.GONE, down.findViewById(R.id.linear_down).getVisibility());
		assertEquals(View.VISIBLE, down.findViewById(R.id.explorer).getVisibility());
		down.findViewById(R.id.btn_setting).performClick();
		assertEquals(tab_Config.class.getName(), shadowOf(down).getNextStartedActivity().getComponent().getClassName());
		String[][] back = { { "btn_back", "home\\.asp" },
				{ "btn_myclassroom", "myclass/myclass01\\.asp\\?userid=hong&device_type=android" }, { "btn_resumeplay", "myclass\\.asp\\?userid=hong&loginInfo=\\w+" } };
		for (String[] b : back) {
			View button = down.findViewById(down.getResources().getIdentifier(b[0], "id", down.getPackageName()));
			button.performClick();
			assertTrue(down.isFinishing());
			shadowOf(home).receiveResult(down.getIntent(), shadowOf(down).getResultCode(), shadowOf(down).getResultIntent());
			String page = shadowOf((WebView) home.findViewById(R.id.web_WebView)).getLastLoadedUrl();
			assertTrue(page, page.matches("http://s\\.lectura\\.example/" + b[1]));
			down = downloads(home);
		}
		down.findViewById(R.id.btn_toggle_btn).performClick();
		assertEquals("로그아웃 / 로그아웃하시겠습니까?", dialogText());
		click(DialogInterface.BUTTON_POSITIVE);
		assertFalse(home.m_App.m_bLogin);
		assertTrue(down.isFinishing());
		assertEquals(tab_home.class.getName(), shadowOf(down).getNextStartedActivity().getComponent().getClassName());
		login(home, "hong", "hong1234");
		act_download_main last = downloads(home);
		last.findViewById(R.id.btn_end).performClick();
		assertEquals("프로그램 종료 / 프로그램을 종료하시겠습니까?", dialogText());
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(last.isFinishing() && home.isFinishing());
		assertFalse(home.m_App.m_bInit);
		assertNotNull(home());						// the process lives on: the launcher opens the app again
		assertTrue(home.m_App.m_bInit);
	}
}
