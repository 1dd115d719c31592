package com.aldevel.ui.tab;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.aldevel.kosfi.R;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * Base of every expected page, 25 characters long; the length check in answers builds on that.
	 */
	static final String SITE = "http://s.lectura.example/";

	@Before public void setUp() throws Exception { AppHost.prepare(); }

	/** The app from its launcher to the web home. */
	static tab_home home() {
		return (tab_home) AppHost.launch();
	}

	/** Clicks a view of the home screen that opens the login screen. */
	static tab_login open(tab_home h, int id) {
		// Clears earlier dialogs so a later shown() sees only one raised by the login screen, such
		// as the no-network notice.
		ShadowDialog.reset();
		h.findViewById(id).performClick();
		AppHost.waitFor(() -> true);
		return (tab_login) AppHost.follow();
	}

	/** Types and submits; returns the error message shown, or null once the screen closed. */
	static String submit(tab_login l, String id, String pw) {
		l.m_editId.setText(id);
		l.m_editPw.setText(pw);
		// Messages from an earlier submit on the same screen are cleared, so a repeated failure is
		// not mistaken for the new answer.
		ShadowDialog.reset();
		ShadowToast.reset();
		l.m_btn_login.performClick();
		// Stops at the first of three outcomes: the screen finishing (login accepted), a toast, or
		// an alert dialog.
		AppHost.waitFor(() -> l.isFinishing() || ShadowToast.getLatestToast() != null || shown() != null);
		// A finishing screen wins over any message, and a toast wins over a dialog, so callers get
		// null only on success.
		return l.isFinishing() ? null : ShadowToast.getLatestToast() != null ? ShadowToast.getTextOfLatestToast() : shown();
	}

	static String shown() {
		AlertDialog d = AppHost.shown();
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	/** Hands the closed login screen's result to the home screen, as the system would; returns the page then loaded. */
	static String back(tab_home h, tab_login l) {
		// Robolectric matches the request by this Intent for tab_login, so home's onActivityResult
		// receives the code and data the login screen set.
		shadowOf(h).receiveResult(new Intent(h, tab_login.class), shadowOf(l).getResultCode(), shadowOf(l).getResultIntent());
		AppHost.waitFor(() -> true);
		return page(h);
	}

	/**
	 * Last URL loaded into the screen's web view, on home as well as on the download screen.
	 */
	static String page(Activity a) { return shadowOf((WebView) a.findViewById(R.id.web_WebView)).getLastLoadedUrl(); }

	/** Logout from a screen's login toggle: asks, then a new home. */
	static tab_home logout(Activity a) {
		a.findViewById(R.id.btn_toggle_btn).performClick();
		assertEquals("로그아웃하시겠습니까?", shown());
		// After confirming, the old screen must finish and a new home replaces it; callers must
		// use the returned one from then on.
		AppHost.click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
		return (tab_home) AppHost.follow();
	}

	/**
	 * True when the local database holds a UserInfo row, the saved login the save-login box
	 * decides on.
	 */
	static boolean saved(tab_home h) { return h.m_App.m_LocalDb.IsDBInfo("select * from UserInfo"); }

	@Test public void answers() throws Exception {
		tab_home h = home();
		assertTrue(h.m_btn_login.isChecked());				// logged out: the toggle offers login
		tab_login l = open(h, R.id.btn_toggle_btn);
		assertEquals("아이디를입력해주세요", submit(l, "", ""));
		assertEquals("패스워드를입력해주세요", submit(l, "hong", ""));
		// With save-login unchecked, the accepted login below must leave no UserInfo row.
		l.m_checLogin.setChecked(false);
		assertNull(submit(l, "hong", "hong1234"));
		String p = back(h, l);
		// SITE (25 characters) plus "home.asp?userid=hong&loginInfo=" (31) gives 56, so the length
		// check needs more than 4 characters of loginInfo.
		assertTrue(p, p.startsWith(SITE + "home.asp?userid=hong&loginInfo=") && p.length() > 60);	// intro_page with "ok"
		assertTrue(h.m_App.m_bLogin);
		assertFalse(h.m_btn_login.isChecked());
		assertFalse(saved(h));

		h = logout(h);
		l = open(h, R.id.btn_toggle_btn);
		String port = System.getProperty("http.proxyPort");
		// ServerSocket(0) takes a free port and the try block closes it at once, so the proxy port
		// property then names a port where nothing listens.
		try (ServerSocket s = new ServerSocket(0)) { System.setProperty("http.proxyPort", String.valueOf(s.getLocalPort())); }
		try {
			assertEquals("서버로부터 응답이 없습니다. 현상이 지속될 경우 고객센터로 문의해주시기 바랍니다.", submit(l, "hong", "hong1234"));
		} finally { System.setProperty("http.proxyPort", port); }
		// Each refused login leaves the screen open, so the same tab_login takes the next try.
		assertEquals("등록되지 않는 기기입니다.", submit(l, "choi", "choi1234"));
		assertEquals("로그인 비밀번호가 올바르지 않습니다.", submit(l, "hong", "hong"));
		assertEquals("로그인 아이디가 올바르지 않습니다.", submit(l, "nobody", "x"));
		assertEquals("로그인실패", submit(l, "kim", "kim1234"));
		assertFalse(h.m_App.m_bLogin);
		assertNull(submit(l, "lee", "lee1234"));			// Registered: a new device the site lets register
		assertTrue(h.m_App.m_bLogin);
		back(h, l);
		l = open(logout(h), R.id.btn_toggle_btn);
		assertNull(submit(l, "jung+1@mail.example", "jung&1+2%"));		// an e-mail address as id, a password with &, + and %
	}

	@Test public void saveLoginAndAutoLogin() throws Exception {
		tab_home h = home();
		tab_login l = open(h, R.id.btn_toggle_btn);
		// Save-login starts checked, so this login stores the row.
		assertTrue(l.m_checLogin.isChecked());
		assertNull(submit(l, "hong", "hong1234"));
		back(h, l);
		assertTrue(saved(h));

		h = logout(h);
		l = open(h, R.id.btn_toggle_btn);					// auto-login: the form filled from the saved row
		// The form refills from the saved row; lee's login with the box still checked replaces it,
		// so lee comes back next time.
		assertEquals("hong", l.m_editId.getText().toString());
		assertEquals("hong1234", l.m_editPw.getText().toString());
		assertNull(submit(l, "lee", "lee1234"));
		back(h, l);
		h = logout(h);
		l = open(h, R.id.btn_toggle_btn);
		assertEquals("lee", l.m_editId.getText().toString());

		// Unchecking and logging in again deletes the saved row.
		l.m_checLogin.setChecked(false);
		assertNull(submit(l, "lee", "lee1234"));
		assertFalse(saved(h));
	}

	@Test public void noNetwork() throws Exception {
		tab_home h = home();
		tab_login l = open(h, R.id.btn_toggle_btn);
		assertNull(submit(l, "hong", "hong1234"));
		back(h, l);
		h = logout(h);
		// From here the app reports no connection, as the notices below show.
		AppHost.setNetwork(-1);
		l = open(h, R.id.btn_toggle_btn);					// saved row, no network: the form opens with the notice
		assertEquals("인터넷 연결이 불가능합니다. 인터넷 연결 설정을 확인하시기 바랍니다.", shown());
		assertEquals("hong", l.m_editId.getText().toString());
		assertEquals("인터넷 연결이 불가능합니다. 인터넷 연결 설정을 확인하시기 바랍니다.", submit(l, "hong", "hong1234"));
		assertFalse(l.isFinishing());
		assertFalse(h.m_App.m_bLogin);
	}

	@Test public void handedBackPages() throws Exception {
		tab_home h = home();
		WebView w = h.findViewById(R.id.web_WebView);
		assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "login://s.lectura.example/myclass/myclass01.asp"));
		AppHost.waitFor(() -> true);
		tab_login l = (tab_login) AppHost.follow();
		assertNull(submit(l, "hong", "hong1234"));
		// Link_Click marks a login started from a link; the tab button below hands back Tab_Click,
		// and both end on the same myclass page.
		assertEquals("Link_Click", shadowOf(l).getResultIntent().getStringExtra("intro_page_LoadUrl"));
		String p = back(h, l);
		assertTrue(p, p.startsWith(SITE + "myclass/myclass01.asp?userid=hong&loginInfo="));

		h = logout(h);
		l = open(h, R.id.btn_myclassroom);
		assertNull(submit(l, "hong", "hong1234"));
		assertEquals("Tab_Click", shadowOf(l).getResultIntent().getStringExtra("intro_page_LoadUrl"));
		p = back(h, l);
		assertTrue(p, p.startsWith(SITE + "myclass/myclass01.asp?userid=hong&loginInfo="));
	}

	@Test public void searchBackEnd() throws Exception {
		tab_home h = home();
		tab_login l = open(h, R.id.btn_toggle_btn);
		l.findViewById(R.id.image_idpw).performClick();
		Intent browse = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals(SITE + "id_search.asp", browse.getDataString());

		l.findViewById(R.id.btn_back).performClick();
		assertTrue(l.isFinishing());
		// Back cancels, so home loads plain home.asp with no user.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(l).getResultCode());
		assertEquals(SITE + "home.asp", back(h, l));

		l = open(h, R.id.btn_toggle_btn);
		l.findViewById(R.id.btn_end).performClick();
		assertEquals("프로그램을 종료하시겠습니까?", shown());
		AppHost.click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(l.isFinishing());
		// A confirmed exit clears m_bInit, and a new launch must still reach home.
		assertFalse(l.m_App.m_bInit);
		assertNotNull(home());								// the user opens the app again
	}

	@Test public void logoutFromHomeAndDownloads() throws Exception {
		tab_home h = home();
		tab_login l = open(h, R.id.btn_toggle_btn);
		assertNull(submit(l, "hong", "hong1234"));
		back(h, l);
		CookieManager.getInstance().setCookie(SITE, "ASPSESSION=1");
		h = logout(h);
		assertFalse(h.m_App.m_bLogin);
		assertEquals("", h.m_App.USER_ID);
		assertNull(CookieManager.getInstance().getCookie(SITE));
		assertEquals(SITE + "home.asp", page(h));
		assertTrue(h.m_btn_login.isChecked());

		l = open(h, R.id.btn_down);						// logged out: the download button asks for login first
		assertNull(submit(l, "hong", "hong1234"));
		// Once logged in, the login screen goes straight on to act_download_main instead of
		// handing back to home.
		Activity d = AppHost.follow();
		assertTrue(d instanceof act_download_main);
		CookieManager.getInstance().setCookie(SITE, "ASPSESSION=2");
		h = logout(d);
		assertFalse(h.m_App.m_bLogin);
		assertNull(CookieManager.getInstance().getCookie(SITE));
		assertEquals(SITE + "home.asp", page(h));
	}
}
