/*
 * An activity that shows the music player screen. onCreate takes the app handler from
 * PLAYER_HANDLER, registers itself there, loads the intent values and builds a musicNPlayerSkin
 * that opens the media. After that, orientation changes, onPause and onDestroy are passed on to
 * the skin.
 */
package com.alrelix.nplayerplus;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;

public class act_music_player extends Activity {
	private musicNPlayerSkin m_PlayerSkin;
	private boolean UsePlayerSeekBarContol = false;

	public boolean bLocalFile = false;

	private Handler m_app_hd = null;
	private boolean m_bOrientCheck = false;
	private boolean m_bJINDO_TIME_EVENT = false;
	private int nLastPos = 0, nDuration = 0, nStartPos = 0, PlayedTime = 0;
	private String strMediaPath = "";

	boolean bSoft = false;
	private static final int LOOP_MIN_LIMITS = 5000;
	private static final int SEEK_INTERVAL = 30000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout is looked up by name at runtime rather than through a generated resource
		// constant.
		int nMain = getResources().getIdentifier("layout/nplayer_act_player_main",
				null, getPackageName());
		setContentView(nMain);

		try {
			// If this throws or yields null, the activity closes with m_PlayerSkin still null.
			m_app_hd = PLAYER_HANDLER.getInstance().gethd();
		} catch (Exception e) {
			finish();
			return;
		}

		if (m_app_hd != null) {
			PLAYER_HANDLER.getInstance().SetActivity(act_music_player.this);

			Intent pRecvIntent = getIntent();

			// When getIntent returns null, no skin is built and the activity stays open.
			if (pRecvIntent != null) {

				// Intent Values Setting
				PLAYER_INTENT_VALUE.getInstance().SetIntent_Value(
						act_music_player.this);

				m_PlayerSkin = new musicNPlayerSkin(act_music_player.this, false,
						bLocalFile);
				m_PlayerSkin.SetAutoHideCtrlInterval(18000);
				// bOnCreate is an instance field set just below, so OpenMedia runs on the first
				// onCreate of each activity object.
				if (!bOnCreate) {
					m_PlayerSkin.OpenMedia();
				}
				bOnCreate = true;
			}
		} else {
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Portrait passes true, landscape passes false, and any other orientation is ignored.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)

		{
			m_PlayerSkin.SetOrientation(true);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			m_PlayerSkin.SetOrientation(false);
		}
	}

	private boolean bOnCreate = false;
	private boolean bBackPressed = false;

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (m_bOrientCheck == true) {

		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// While isScreenOff_playing is set, pausing the activity leaves playback to the skin
		// untouched.
		if (PLAYER_INTENT_VALUE.getInstance().isScreenOff_playing == false) {
			m_PlayerSkin.PlayPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (m_PlayerSkin != null)	// none when onCreate closed the screen
			m_PlayerSkin.ClosePlayer();
	}
}
