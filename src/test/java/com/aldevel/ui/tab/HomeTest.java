/*
 * Robolectric tests of the web home tab_home: its bottom menu, the links its pages carry, play and
 * download links from the classroom, the error page, results coming back from the screens it
 * opens, the idle stopwatch and the player's progress report. Each test starts the app from
 * act_main and opens the home that act_main starts. Helpers do what a device would do by itself:
 * click adds newly loaded pages to the WebView's history, next and back pause the home around a
 * screen it started for a result and hand that result back, and login fills in and submits the
 * login screen. The fields ctl, home, web and last hold the current home and the screen it opened
 * last.
 */
package com.aldevel.ui.tab;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.aldevel.core.DataManager;
import com.aldevel.core.MOVIE_INFO;
import com.aldevel.kosfi.AldeVel;
import com.aldevel.kosfi.R;
import com.aldevel.ui.act_main;
import com.alrelix.nplayerplus.act_player;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubs.AppHost;
import stubs.LectureSite;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	AldeVel app;
	ActivityController<tab_home> ctl;
	tab_home home;
	WebView web;
	/**
	 * Set by pop; login and back read the intent of the screen it names.
	 */
	IntentForResult last;

	/** The app opened from its launcher, as far as the web home. */
	@Before
	public void setUp() throws Exception {
		app = (AldeVel) AppHost.prepare();
		Activity main = Robolectric.buildActivity(act_main.class).setup().get();
		AppHost.waitFor(main::isFinishing);
		openHome();
	}

	@After
	public void tearDown() {
		app.stopStopWatch();
	}

	@Test
	public void bottomMenu() throws Exception {
		click(R.id.btn_toggle_btn);		// logged out: the login screen
		assertEquals(tab_login.class.getName(), next().intent.getComponent().getClassName());
		// Request codes seen in these tests: 5 for the login screen, 2 for the download screen and
		// 3 for the player.
		assertEquals(5, last.requestCode);
		login("hong", "hong1234");
		// Once the user is logged in, the home's pages carry userid and loginInfo in their query.
		String q = "?userid=hong&loginInfo=" + app.LOGIN_INFO;
		assertEquals(app.HOME_MAIN_URL + q, web.getUrl());
		assertFalse(((ToggleButton) home.findViewById(R.id.btn_toggle_btn)).isChecked());
		AppHost.waitFor(() -> ((ImageView) home.findViewById(R.id.title_left)).getDrawable() != null);		// the title image

		click(R.id.btn_myclassroom);
		assertEquals(app.MYCLASS_URL + q, web.getUrl());
		click(R.id.btn_resumeplay);
		assertEquals(app.MYCLASS_PLAY_URL + q, web.getUrl());
		click(R.id.btn_back);
		assertEquals(app.MYCLASS_URL + q, web.getUrl());
		click(R.id.btn_back);
		assertTrue(web.canGoBack());
		click(R.id.btn_back);		// on home.asp: stays
		assertEquals(app.HOME_MAIN_URL + q, web.getUrl());
		// The two calls are the backs from the resume page and from the classroom; the third back,
		// on the home page, calls nothing although the history could still go back.
		assertEquals(2, shadowOf(web).getGoBackInvocations());

		click(R.id.btn_down);
		assertEquals(act_download_main.class.getName(), next().intent.getComponent().getClassName());
		assertEquals(2, last.requestCode);
		back(Activity.RESULT_CANCELED, null);
		// Menu item 1 opens the settings screen; pop reads it without pausing the home.
		shadowOf(home).clickMenuItem(1);
		assertEquals(tab_Config.class.getName(), pop().intent.getComponent().getClassName());

		click(R.id.btn_toggle_btn);		// logged in: asks, then logs out
		System.out.println(AppHost.describe(home));
		AppHost.click(DialogInterface.BUTTON_POSITIVE);
		assertFalse(app.m_bLogin);
		assertTrue(home.isFinishing());
		openHome();
		// The home started again after the logout opens on HOME_MAIN_URL with no query.
		assertEquals(app.HOME_MAIN_URL, web.getUrl());

		click(R.id.btn_end);
		System.out.println(AppHost.describe(home));
		AppHost.click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(home.isFinishing());
		// Ending the program clears m_bInit, and a new act_main sets it again.
		assertFalse(app.m_bInit);
		// the process is restarted: the next start begins at the launcher again
		Activity main = Robolectric.buildActivity(act_main.class).setup().get();
		AppHost.waitFor(main::isFinishing);
		assertTrue(app.m_bInit);
	}

	/** doc://, mailto: and login:// as the pages carry them; um2m:// has its own tests. */
	@Test
	public void links() throws Exception {
		String login = null;
		for (String link : links(web.getUrl())) {
			// The app takes over every link of the home page, which shouldOverrideUrlLoading
			// reports by returning true.
			assertTrue(link, client(web).shouldOverrideUrlLoading(web, link));
			AppHost.waitFor(() -> true);
			if (link.startsWith("login://")) login = link;
			else {
				Intent i = pop().intent;
				assertEquals(link, link.startsWith("doc://") ? Intent.ACTION_VIEW : Intent.ACTION_SENDTO, i.getAction());
				assertEquals(link.replace("doc://", "http://"), i.getDataString());
			}
		}
		// login:// logged out, no saved login: the login screen, then the linked page
		assertEquals("1", next().intent.getStringExtra("NetworkError"));
		String page = "http://s.lectura.example/myclass/myclass01.asp";
		assertEquals(page, last.intent.getStringExtra("LoadURL"));
		login("hong", "hong1234");
		String q = "?userid=hong&loginInfo=" + app.LOGIN_INFO;
		assertEquals(page + q, web.getUrl());

		click(R.id.btn_resumeplay);
		client(web).shouldOverrideUrlLoading(web, login);		// logged in: the page with userid and loginInfo
		assertEquals(page + q, web.getUrl());
		String pds = "http://s.lectura.example/pds/%EA%B0%95%EC%9D%98.asp";		// a page whose name is percent-encoded
		// The loaded URL keeps the percent escapes as they were, with the query added after them.
		client(web).shouldOverrideUrlLoading(web, pds.replace("http", "login"));
		assertEquals(pds + q, web.getUrl());

		click(R.id.btn_toggle_btn);
		AppHost.click(DialogInterface.BUTTON_POSITIVE);
		openHome();
		client(web).shouldOverrideUrlLoading(web, pds.replace("http", "login"));		// logged out, login saved: the login screen filled in
		AppHost.waitFor(() -> true);
		// The saved id and password come in the UserId and UserPw extras, and the page comes in
		// LoadURL without the query.
		assertEquals("hong", next().intent.getStringExtra("UserId"));
		assertEquals("hong1234", last.intent.getStringExtra("UserPw"));
		assertEquals(pds, last.intent.getStringExtra("LoadURL"));
		login("hong", "hong1234");
		assertEquals(pds + "?userid=hong&loginInfo=" + app.LOGIN_INFO, web.getUrl());
	}

	@Test
	public void playLink() throws Exception {
		client(web).shouldOverrideUrlLoading(web, "um2m://s.lectura.example/myclass/player.asp");		// no lecture in it: the loading dialog closes again
		AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The first classroom link is a play link; the app reads the lecture from it into
		// m_pAppDataINFO.
		MOVIE_INFO info = classroomLink(0);
		assertEquals("OL100", info.OL_Code);
		assertEquals("501", info.fileid);
		assertEquals("Lecture 1", info.FILETITLE);
		assertEquals("play", info.vod_play_type);
		// mp4link is static, so it holds the media address of the last link read.
		assertEquals("http://s.lectura.example/media/501.mp4", MOVIE_INFO.mp4link);
		assertEquals("수강기간이 종료되었습니다.", message());		// the period has ended: refused

		play(info);		// behind the period check
		assertEquals(act_player.class.getName(), last.intent.getComponent().getClassName());
		assertEquals(3, last.requestCode);
		assertEquals(MOVIE_INFO.mp4link, last.intent.getStringExtra("MediaPath"));
		assertEquals("Lecture 1", last.intent.getStringExtra("MediaTitle"));
		// A streamed play that is neither local nor DRM and may use the data network; each default
		// is the opposite value, so a missing extra fails the assert.
		assertFalse(last.intent.getBooleanExtra("local", true));
		assertFalse(last.intent.getBooleanExtra("IsDRM", true));
		assertTrue(last.intent.getBooleanExtra("Data_Network_use", false));
	}

	@Test
	public void downloadLink() throws Exception {
		MOVIE_INFO info = classroomLink(1);
		assertEquals("down", info.vod_play_type);
		assertEquals("수강기간이 종료되었습니다.", message());		// the period has ended: refused
		AppHost.click(DialogInterface.BUTTON_POSITIVE);

		// behind the period check: the app's next step, on a worker thread as the app runs it
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// Unmounted storage is refused first; once it is mounted with no StatFs stats registered,
		// the check finds no free space.
		assertEquals("sd카드사용불가", downLoadCheck(info));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals("경고", downLoadCheck(info));		// no free space
		// 100000 blocks, of which 50000 are available: 50000 × 4096 = 204,800,000 bytes free.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		assertEquals("다운로드 ", downLoadCheck(info));
		assertFalse(message().contains("3G/4G"));		// on Wi-Fi: no mobile-data notice
		AppHost.click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("선택한 강의를 다운로드큐에 추가합니다.", ShadowToast.getTextOfLatestToast());
		String path = info.USER_DATA.strLocalFilePath;
		// The path joins the save folder, the media file name, OL_Code, fileid and .MS4: 501.mp4,
		// OL100 and 501 give 501.mp4OL100501.MS4.
		assertEquals(new File(app.m_strLocalSavePath, "501.mp4OL100501.MS4").getPath(), path);
		// Polls until the database has a row for that path.
		AppHost.waitFor(() -> app.m_LocalDb.Select_BMovieInfoByLocalFilePath(path));
		// The same lecture checked again is refused with a plain confirmation.
		assertEquals("확인", downLoadCheck(info));
		assertEquals("이미 다운로드 받은 파일입니다.", message());
	}

	@Test
	public void errorPage() throws Exception {
		// Network type -1, which is none of ConnectivityManager's types, before the load that
		// fails.
		AppHost.setNetwork(-1);
		home.findViewById(R.id.title_left).performClick();		// loads the home page, which fails
		// The shadow WebView loads nothing, so the test reports the failure to the client itself.
		client(web).onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_INTERNET_DISCONNECTED", web.getUrl());
		AppHost.waitFor(() -> true);
		System.out.println(AppHost.describe(home));
		WebView err = home.findViewById(R.id.web_ErrorWebView);
		assertEquals(View.GONE, web.getVisibility());
		assertEquals(View.VISIBLE, err.getVisibility());
		assertEquals(tab_home.URL_ERROR_PAGE, shadowOf(err).getLastLoadedUrl());

		AppHost.setNetwork(ConnectivityManager.TYPE_WIFI);
		InputStream page = home.getAssets().open("connection_error.html");
		Matcher m = Pattern.compile("href=\"(refresh://[^\"]*)\"").matcher(new String(page.readAllBytes(), UTF_8));
		assertTrue(m.find());
		assertTrue(client(err).shouldOverrideUrlLoading(err, m.group(1)));
		// Following it reloads the main view once and swaps the two views back.
		assertEquals(1, shadowOf(web).getReloadInvocations());
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(View.GONE, err.getVisibility());

		home.findViewById(R.id.title_left).performClick();		// fails again; then a page the home loads itself, not through a link
		client(web).onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", web.getUrl());
		AppHost.waitFor(() -> true);
		assertEquals(View.VISIBLE, err.getVisibility());
		// A page load the home starts by itself, here from the title, also brings the main view
		// back.
		home.findViewById(R.id.title_left).performClick();
		AppHost.waitFor(() -> true);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(View.GONE, err.getVisibility());
	}

	@Test
	public void results() throws Exception {
		click(R.id.btn_myclassroom);		// logged out: back from the login screen without logging in
		next();
		// The login screen is built from the intent the home started it with.
		Activity login = Robolectric.buildActivity(tab_login.class, last.intent).setup().get();
		login.findViewById(R.id.btn_back).performClick();
		back(shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertEquals(app.HOME_MAIN_URL, web.getUrl());
		click(R.id.btn_myclassroom);		// and logging in: the classroom
		next();
		login("hong", "hong1234");
		String q = "?userid=hong&loginInfo=" + app.LOGIN_INFO;
		assertEquals(app.MYCLASS_URL + q, web.getUrl());

		for (int button : new int[] {R.id.btn_myclassroom, R.id.btn_back, R.id.btn_resumeplay}) {
			click(R.id.btn_down);
			Activity down = Robolectric.buildActivity(act_download_main.class, next().intent).setup().get();
			down.findViewById(button).performClick();
			back(shadowOf(down).getResultCode(), shadowOf(down).getResultIntent());
			// The three buttons lead to the classroom with device_type=android and no loginInfo,
			// to the home page with no query, and to the resume page with the full query.
			assertEquals(button == R.id.btn_myclassroom ? app.MYCLASS_URL + "?userid=hong&device_type=android"
					: button == R.id.btn_back ? app.HOME_MAIN_URL : app.MYCLASS_PLAY_URL + q, web.getUrl());
		}

		play(classroomLink(0));
		back(Activity.RESULT_CANCELED, null);		// the player closed
		// After the player closes, the home loads the class page with study_type=play and the
		// lecture's OL_Code and fileid.
		assertEquals("http://s.lectura.example/myclass.asp?study_type=play&userid=hong&OL_Code=OL100&fileid=501", web.getUrl());
	}

	@Test
	public void idleStopwatch() throws Exception {
		click(R.id.btn_toggle_btn);
		next();
		login("hong", "hong1234");
		// Moving the stopwatch's start back stands for four idle hours without waiting for them.
		idleFourHours();
		AppHost.waitFor(() -> AppHost.shown() != null);
		System.out.println(AppHost.describe(home));
		// The notice's context wraps the activity in front, here the home.
		assertSame(home, ((ContextWrapper) AppHost.shown().getContext()).getBaseContext());
		AppHost.click(DialogInterface.BUTTON_POSITIVE);
		assertFalse(app.m_bLogin);
		assertNotNull(app.m_timer);		// counting again
		assertTrue(home.isFinishing());
		openHome();
		assertEquals(app.HOME_MAIN_URL, web.getUrl());

		click(R.id.btn_toggle_btn);		// the login screen in front
		Activity login = Robolectric.buildActivity(tab_login.class, next().intent).setup().get();
		idleFourHours();
		AppHost.waitFor(() -> AppHost.shown() != null);
		System.out.println(AppHost.describe(login));
		// With the login screen in front, the notice shows on it rather than on the home.
		assertSame(login, ((ContextWrapper) AppHost.shown().getContext()).getBaseContext());
	}

	/** A progress report answered with IDSHARECHK=Y has closed the player: its notice, then the home opens again. */
	@Test
	public void duplicateLoginLogout() throws Exception {
		// The home is set as the current screen before the notice is raised.
		app.m_currentContext = home;
		home.playerMegDuplicate();
		System.out.println(AppHost.describe(home));
		AppHost.click(DialogInterface.BUTTON_POSITIVE);
		openHome();
		System.out.println(AppHost.describe(home));
		assertEquals(app.HOME_MAIN_URL, web.getUrl());
	}

	/** The player's progress report for a user whose id is an e-mail address with a +: the site keeps the position. */
	@Test
	public void progressReport() throws Exception {
		String id = "jung+1@mail.example";
		MOVIE_INFO info = new MOVIE_INFO();
		// ReqPlayInfo fills the lecture from the site's play link for that id and reports whether
		// it succeeded.
		assertTrue(info.ReqPlayInfo(LectureSite.link(id, "play", "501")));
		info.USER_DATA.user_id = id;
		DataManager.setM_pCurrentPlayInfo(info);
		app.m_bStreaming = true;
		// The first argument, 120, is the position the site then shows as vod_play_starttime in
		// the link it gives for that id.
		home.JindoProcess(120, 600, 60, 60);
		assertTrue(LectureSite.link(id, "play", "501").contains("&vod_play_starttime=120&"));
	}

	/** The stopwatch was last (re)started four hours ago. */
	void idleFourHours() throws Exception {
		Field start = AldeVel.class.getDeclaredField("m_start_time");
		start.setAccessible(true);
		// Moves the private start time back by 4 × 3600 × 1000 = 14,400,000 ms, read and written
		// through reflection.
		start.setLong(app, start.getLong(app) - Duration.ofHours(4).toMillis());
	}

	/** Opens the web home the app started last. */
	void openHome() {
		ctl = Robolectric.buildActivity(tab_home.class, shadowOf(app).getNextStartedActivity()).setup();
		home = ctl.get();
		web = home.findViewById(R.id.web_WebView);
		// Runs the client's page-load callbacks that a real load would run, and records the
		// current page as the first history entry.
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		shadowOf(web).pushEntryToHistory(web.getUrl());
	}

	static WebViewClient client(WebView v) {
		return shadowOf(v).getWebViewClient();
	}

	/** Clicks a view of the home; a page it loads goes into the WebView's history, as a real WebView keeps it. */
	void click(int id) {
		String before = shadowOf(web).getLastLoadedUrl();
		home.findViewById(id).performClick();
		// Lets the click's posted work run before the last loaded URL is read.
		AppHost.waitFor(() -> true);
		history(before);
	}

	void history(String before) {
		String url = shadowOf(web).getLastLoadedUrl();
		// Only a URL that differs from the one loaded before goes into history, so a click that
		// loads nothing or the same page adds no entry.
		if (url != null && !url.equals(before)) shadowOf(web).pushEntryToHistory(url);
	}

	/** The screen the home started last. */
	IntentForResult pop() {
		// The same start is also taken off the application's list, so openHome, which reads that
		// list, later gets a restarted home and not this screen.
		shadowOf(app).getNextStartedActivity();
		return last = shadowOf(home).getNextStartedActivityForResult();
	}

	/** The screen the home started last for a result; the home goes to the background. */
	IntentForResult next() {
		pop();
		// Paused and stopped, as the home is when it sits behind the started screen; back restarts
		// and resumes it.
		ctl.pause().stop();
		return last;
	}

	/** The result of that screen comes back, and the home is in front again. */
	void back(int code, Intent data) {
		String before = shadowOf(web).getLastLoadedUrl();
		// onActivityResult runs before the home is resumed, as it does on a device.
		shadowOf(home).receiveResult(last.intent, code, data);
		ctl.restart().resume();
		AppHost.waitFor(() -> true);
		history(before);
	}

	/** Logs in on the login screen the home opened last. */
	void login(String id, String pw) {
		// last.intent is the login screen's own intent, carrying the extras the home put in.
		Activity login = Robolectric.buildActivity(tab_login.class, last.intent).setup().get();
		((EditText) login.findViewById(R.id.editText_id)).setText(id);
		((EditText) login.findViewById(R.id.editText_pw)).setText(pw);
		login.findViewById(R.id.btn_login).performClick();
		AppHost.waitFor(login::isFinishing);
		back(shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
	}

	/** Logged in, in the classroom: follows the n-th link of the page, and waits for the app's answer. */
	MOVIE_INFO classroomLink(int n) throws Exception {
		if (!app.m_bLogin) {
			click(R.id.btn_toggle_btn);
			next();
			login("hong", "hong1234");
		}
		click(R.id.btn_myclassroom);
		// Classroom links in page order: as the tests use them, index 0 is a play link and 1 a
		// download link.
		String link = links(web.getUrl()).get(n);
		assertTrue(link.startsWith("um2m://"));
		client(web).shouldOverrideUrlLoading(web, link);
		AppHost.waitFor(() -> AppHost.shown() != null);		// past "로딩중..."
		System.out.println(link + "\n" + AppHost.describe(home));
		return app.m_pAppDataINFO;
	}

	/** What tab_home does after the checks for a play link (PlayMedia on Wi-Fi). */
	void play(MOVIE_INFO info) {
		AppHost.click(DialogInterface.BUTTON_POSITIVE);
		app.m_bStreaming = true;
		DataManager.setM_pCurrentPlayInfo(info);
		// The start position comes from the link's vod_play_starttime, and 3 is the request code
		// the player is started with.
		home.SetPlayControl(home, MOVIE_INFO.mp4link, Integer.parseInt(info.vod_play_starttime), 3);
		next();
	}

	String downLoadCheck(MOVIE_INFO info) {
		// Returns the title of the dialog the check ends with, which tells the cases apart.
		AppHost.downLoadCheck(home, info);
		System.out.println(AppHost.describe(home));
		return shadowOf(AppHost.shown()).getTitle().toString();
	}

	static String message() {
		return shadowOf(AppHost.shown()).getMessage().toString();
	}

	/** The links of a page of the site stand-in. */
	static List<String> links(String page) throws Exception {
		List<String> l = new ArrayList<>();
		// Reads the page again over HTTP and keeps every href value in page order.
		Matcher m = Pattern.compile("href=\"([^\"]*)\"").matcher(new String(new URL(page).openStream().readAllBytes(), UTF_8));
		while (m.find()) l.add(m.group(1));
		return l;
	}
}
