/*
 * Checks the settings screen reached from the home menu: version and storage summaries, the
 * player-type list preference and the licence dialog. openFromHome launches home and follows the
 * menu's settings entry. clickPreference finds a preference's row in the list and clicks it, and
 * frames lets posted main-looper work run, which list-preference dialogs need before they show and
 * before they close.
 */
package com.aldevel.ui.tab;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.ListPreference;
import android.webkit.WebView;
import android.widget.ListView;

import com.alrelix.nplayerplus.NPlayerSkin;
import com.alrelix.nplayerplus.act_player;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Kept from openFromHome so the player test can start playback from that same home.
	 */
	tab_home home;

	@Before
	public void setUp() throws Exception {
		AppHost.prepare();
		// 8 GB card, 3 GB of it free (4 KB blocks)
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2097152, 786432, 786432);
	}

	/** The app's start, then the home screen's options menu entry "설정". */
	tab_Config openFromHome() {
		home = (tab_home) AppHost.launch();
		AppHost.waitFor(() -> true);
		// The menu item with id 1 is the settings entry.
		shadowOf(home).clickMenuItem(1);	// 설정
		tab_Config cfg = (tab_Config) AppHost.follow();
		System.out.println(AppHost.describe(cfg));
		return cfg;
	}

	void clickPreference(tab_Config cfg, String key) {
		ListView lv = cfg.getListView();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (lv.getAdapter().getItem(i) == cfg.findPreference(key)) { lv.performItemClick(null, i, i); return; }
		fail("no preference " + key);
	}

	/** Runs the main looper's frames too (a ListPreference closes its dialog from a post on the dialog's window). */
	static void frames() {
		// Advances the paused main looper by 100 ms, running everything posted within that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void versionShown() {
		tab_Config cfg = openFromHome();
		assertEquals("1.1.2.1", cfg.findPreference("setting_version").getTitle().toString());
	}

	@Test
	public void storageShown() {
		tab_Config cfg = openFromHome();
		// 2097152 blocks of 4096 bytes are 8589934592 bytes, 8 × 1024³, shown as 8.00 GB; 786432
		// blocks give 3.00 GB.
		assertEquals("8.00 GB", cfg.findPreference("setting_total_storeage_space").getSummary().toString());
		assertEquals("3.00 GB", cfg.findPreference("setting_Available_storeage_space").getSummary().toString());
	}

	@Test
	public void playerTypeKeptForNextPlayerStart() {
		tab_Config cfg = openFromHome();
		clickPreference(cfg, "listpref");
		frames();	// the dialog's window attaches on its first frame
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		System.out.println(AppHost.describe(cfg));
		shadowOf(d).clickOnItem(1);	// 내장 플레이어
		frames();
		assertFalse(d.isShowing());
		// List item 1 stores the value oem.
		assertEquals("oem", ((ListPreference) cfg.findPreference("listpref")).getValue());
		cfg.onBackPressed();

		// reopened: the choice is the one shown
		cfg = Robolectric.buildActivity(tab_Config.class).setup().get();
		assertEquals("oem", ((ListPreference) cfg.findPreference("listpref")).getValue());

		// the next play started from home opens the OEM (MediaPlayer) path
		String url = "http://s.lectura.example/media/501.mp4";
		// Gives the media a 60000 ms duration and no preparation delay, so MediaPlayer can prepare
		// it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
		home.m_App.m_bStreaming = true;
		home.SetPlayControl(home, url, 0, 7);
		act_player player = (act_player) AppHost.follow();
		// The player's skin picked the OEM decoder from the stored oem value.
		assertEquals(NPlayerSkin.E_DECODER_MODE.OEM, player.pPlayer.m_PlayerSkin.decoderMode);
	}

	@Test
	public void licenceDialogOpensItsPage() {
		tab_Config cfg = openFromHome();
		clickPreference(cfg, "setting_license");
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("라이센스 정보", shadowOf(d).getTitle().toString());
		WebView wv = (WebView) d.findViewById(cfg.getResources().getIdentifier("id/wv_page", null, cfg.getPackageName()));
		String page = shadowOf(wv).getLastLoadData().data;
		assertTrue(page, page.contains("Version : 1.1.2.1(1121)"));
		// a link tapped in the page opens outside
		String link = "http://downloads.example/developer/license.html";
		// true means the web view leaves the link alone; the next started activity must be a view
		// intent for it.
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, link));
		Intent view = shadowOf(cfg).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(link, view.getDataString());
	}
}
