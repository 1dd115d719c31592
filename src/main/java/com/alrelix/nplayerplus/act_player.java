/*
 * Hosts video playback in a screen that gets the shared message handler from PLAYER_HANDLER, reads
 * launch options through PLAYER_INTENT_VALUE, builds an NPlayer and opens the media. Lifecycle
 * callbacks and public control methods act on pPlayer and its m_PlayerSkin, and report state to
 * the handler through PlayState as bundles of timing values. Leaving through back or finish sets
 * bBackPressed, so onPause closes the player and sends STOP then DESTROY. Otherwise onPause only
 * pauses, and onStop sends STOP. Static methods show a codec choice dialog and translate between
 * list positions and stored preference codes.
 */
package com.alrelix.nplayerplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

public class act_player extends Activity {

	private Toast toast;

	/**
	 * These three statics belong to the class, not to a screen, so the codec dialog keeps its
	 * state across instances and bShowDialog can block a second copy while one is open.
	 */
	private static CharSequence[] Playitems;
	private static int ChoicePlayerPosition = 0;
	private static boolean bShowDialog = false;
	private boolean UsePlayerSeekBarContol = true;// 탐색바 사용 유무
	public boolean bLocalFile = false;

	private Handler m_app_hd = null;
	private boolean m_bOrientCheck = false;
	private boolean m_bJINDO_TIME_EVENT = false;
	/**
	 * Last position captured in onPause or set through play_path; it is sent as CONTINUE_TIME and
	 * used as the resume start in play_path.
	 */
	private int nLastPos = 0;
	private int nDuration = 0;
	private int nStartPos = 0;
	private int PlayedTime = 0;
	private String strMediaPath = "";
	private static final int SEEK_INTERVAL = 30 * 1000; // unit(millisecound)
	private static final int LOOP_MIN_LIMITS = 5 * 1000; // unit(millisecound)
	public NPlayer pPlayer = null;
	private boolean bOnCreate = false;
	private boolean bBackPressed = false;
	boolean bSoft = false;
	public boolean bPlay_Finish;
	public boolean bHomeKey = false;

	/**
	 * Time of the back press that showed the guide toast; 0 means no press yet, so the first press
	 * always falls outside the 2000 ms window.
	 */
	private long backKeyPressedTime = 0;
	public AlertDialog Messagedialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is looked up by name at run time, so a resource named nplayer_act_player_main
		// must exist in this package.
		int nMain = this.getResources().getIdentifier("layout/nplayer_act_player_main", null, this.getPackageName());
		this.setContentView(nMain);

		// If the handler lookup throws or finds no handler, the screen closes with pPlayer still
		// null and no media opened (Activity.finish: this class's finish needs the player).
		try {
			m_app_hd = PLAYER_HANDLER.getInstance().gethd();
		} catch (Exception e) {
			// 크래쉬 방지를 위해 return
			super.finish();
			return;
		}

		if (m_app_hd != null) {
			PLAYER_HANDLER.getInstance().SetActivity(this);
			Intent pRecvIntent = this.getIntent();
			if (pRecvIntent != null) {
				PLAYER_INTENT_VALUE.getInstance().SetIntent_Value(this);
				// 동영상 탐색 가능여부
				UsePlayerSeekBarContol = PLAYER_INTENT_VALUE.getInstance().isSeekableControlUse;
				Log.e("UsePlayerSeekBarContol", "" + UsePlayerSeekBarContol);
				/* **************************************** */
				/*			Player plus 초기화(start)		*/
				/* **************************************** */
				pPlayer = new NPlayer();
				// If Init returns false, the screen stays open, but no media is opened and the
				// wake lock is not taken.
				if (pPlayer.Init(this, false, UsePlayerSeekBarContol, bLocalFile)) {

					/* 자동으로 컨트롤을 숨길시간을 변경한다.(18초) */
					pPlayer.SetAutoHideCtrlInterval(18 * 1000);

					/* 동영상 파일을 계속 재생하기 위해서 WAKELOCK를 설정한다. */
					zUtil.setWakeLock(this);

					// The decoder singleton is released before OpenMedia, so a new file starts
					// without a decoder left over from earlier playback.
					VideoDecoder.getInstance().Release();
					// On a fresh instance bOnCreate is false, so OpenMedia runs once and the flag
					// is then set.
					if (!bOnCreate) {
						pPlayer.OpenMedia(); // file Open
					}
					bOnCreate = true;
				}
				/* **************************************** */
				/* Player plus 초기화(end) */
				/* **************************************** */
			}
		} else {
			super.finish();
		}
	}

	public boolean ProjectCallStateProcess() {
		// 동영상 컨텐츠 재생이 끝날 경우 처리
		boolean ret = false;
		// Once playback has finished, the skin's last position is reset to 0 so a later resume
		// starts from the beginning; true tells the caller that this case applied.
		if (bPlay_Finish) {
			pPlayer.m_PlayerSkin.m_nLastPlayPos = 0;
			ret = true;
		}
		return ret;
	}

	@Override
	protected void onRestart() {
		// PLAY_RESTART is reported before super.onRestart, so the handler hears of it ahead of
		// onStart and onResume, where PLAY_INIT follows.
		PlayState(PLAYER_EVENT_PARAM.getInstance().PLAY_RESTART, "");
		super.onRestart();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Only portrait and landscape change the skin; any other orientation value leaves its
		// current layout unchanged.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			pPlayer.m_PlayerSkin.SetOrientation(true);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			pPlayer.m_PlayerSkin.SetOrientation(false);
		}
	}

	/*********** 옵션 메뉴 (start) ***********/

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, 1, Menu.NONE, "재생정보").setAlphabeticShortcut('a');
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item opens the play info dialog, whatever its id.
		pPlayer.m_PlayerSkin.PlayInfotDialogOption();
		return super.onOptionsItemSelected(item);
	}

	/*********** 옵션 메뉴 (end) ***********/

	@Override
	// 사용자가 어플로 다시 진입했을 때 호출된다.
	protected void onResume() {
		super.onResume();

		if (!m_bOrientCheck) {// 방향이 변했을 때 초기화 하지 말자
			if (pPlayer != null && pPlayer.m_PlayerSkin != null) {
				try {
					if (!pPlayer.m_PlayerSkin.isOemRate) {
						if (pPlayer.m_PlayerSkin.isGl == 1) {
							pPlayer.m_PlayerSkin.m_SoftVidewView.onResume();
						}
					}
				} catch (Exception e) {
				}

				// PLAY_INIT is sent on every resume while a player with a skin exists, including
				// the first resume after onCreate.
				PlayState(PLAYER_EVENT_PARAM.getInstance().PLAY_INIT, "");
			}
		}
	}

	@Override
	public void finish() {
		// bBackPressed is set before super.finish, so the coming onPause takes the close path and
		// onStop skips a second STOP.
		pPlayer.m_PlayerSkin.BroadcastReceiverunregister();
		bBackPressed = true;
		super.finish();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Duration and position are read before any PlayState call below, so the STOP bundle
		// carries them as PLAY_DURATION and CONTINUE_TIME.
		nDuration = pPlayer.GetPlayDuration(); // 전체 Time 셋팅
		nLastPos = pPlayer.GetPlayPos(); // 현재 재생 위치

		if (bBackPressed) {
			if (!pPlayer.m_PlayerSkin.isOemRate) {
				if (pPlayer.m_PlayerSkin.isGl == 1) {
					pPlayer.m_PlayerSkin.m_bSoftGlViewStop = true;
					// The GL view is paused only if the position has moved from the media start
					// position.
					if (pPlayer.m_PlayerSkin.m_nMediaStartPos != nLastPos) {
						pPlayer.m_PlayerSkin.m_SoftVidewView.onPause();
					}
				}
			}
			// Order on exit: STOP with timing data, then the skin closes the player, then DESTROY,
			// which carries only the event key.
			PlayState(PLAYER_EVENT_PARAM.getInstance().PLAY_STOP, "");
			pPlayer.m_PlayerSkin.ClosePlayer();
			PlayState(PLAYER_EVENT_PARAM.getInstance().PLAY_DESTROY, "");
		} else {
			// 화면이 꺼진 상태에서 계속 재생하지 않는 경우 일시 정지
			if (!PLAYER_INTENT_VALUE.getInstance().isScreenOff_playing) {
				// When screen-off playback is enabled, leaving the screen does not pause, and
				// playback continues in the background.
				pPlayer.PlayPause();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!bBackPressed) {
			PlayState(PLAYER_EVENT_PARAM.getInstance().PLAY_STOP, "");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		zUtil.ReleaseWakeLock();// WAKELOCK 해제
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Leaving by home disables touches on the whole player view and resets the skin's played
		// time to 0; bHomeKey records the exit.
		if (pPlayer.m_PlayerSkin.frameLayout_allView != null)
			pPlayer.m_PlayerSkin.frameLayout_allView.setEnabled(false);

		bHomeKey = true;
		pPlayer.m_PlayerSkin.m_nPlayedTime = 0;
	}

	// 소프트웨어 코텍의 GLVIEW를 종료시킨다.
	public void closeGL() {

		// The draw-thread flag is cleared before SoftonPause2.
		pPlayer.m_PlayerSkin.isDrawThreadWorking = false;
		pPlayer.m_PlayerSkin.SoftonPause2();
	}

	public void ResumePlay(int nPlayStartPos, String strPlayPath) {
		// ResumePlay and SoftonResumePlay both resume by the same ResumeProcess call with true.
		pPlayer.ResumeProcess(true, nPlayStartPos, strPlayPath);
	}

	public void SoftonResumePlay(int nPlayStartPos, String strPlayPath) {
		pPlayer.ResumeProcess(true, nPlayStartPos, strPlayPath);
	}

	public void showGuide() {
		toast = Toast.makeText(this, "'뒤로'버튼을 한번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT);
		toast.show();
	}

	@Override
	public void onBackPressed() {// 뒤로 종료
		// In lock mode back is ignored entirely, and it is also ignored when pPlayer is null.
		if (pPlayer != null && !pPlayer.m_PlayerSkin.bLock_Mode) {
			if (pPlayer.m_PlayerSkin.bDoubleBackClose) {
				// Double-back rule: a press more than 2000 ms after the recorded time records the
				// new time, shows the guide and returns. For example, a press at 10000 ms shows
				// the guide, and a press at 11500 ms (≤ 12000) cancels the toast and goes on to
				// close.
				if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
					backKeyPressedTime = System.currentTimeMillis();
					showGuide();
					return;
				}
				if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
					toast.cancel();
				}
			}
			if (pPlayer.m_PlayerSkin.decoderMode == NPlayerSkin.E_DECODER_MODE.OEM) {
			}

			pPlayer.m_PlayerSkin.m_nLastPlayPos = 0;
			// For package names containing "sdu", study time is stored in seconds from the current
			// media time (ms / 1000), unless an sdu seek process is running. It is stored before
			// closing, so the STOP bundle sent from onPause includes it.
			if (this.getComponentName().getPackageName().matches(".*sdu.*")) {
				if (!pPlayer.m_PlayerSkin.bSDU_JINDO_SEEK_PROCESS) {
					pPlayer.m_PlayerSkin.nPlayingTime = (pPlayer.m_PlayerSkin.GetMediaCurTime() / 1000);
				}

				bBackPressed = true;
				super.onBackPressed();

			} else {
				try {
					bBackPressed = true;
					super.onBackPressed();
				} catch (Exception e) {
				}
			}
		}
	}

	public void MessageAlertDialog(String strTitle, String strMessage) {

		// Playback is paused on the caller's thread; the dialog itself is built on the UI thread.
		// The dialog cannot be cancelled, and OK calls this class's finish, which leads to the
		// full close path.
		pPlayer.PlayPause();

		runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(act_player.this)
						.setTitle(strTitle).setCancelable(false).setMessage(strMessage)
						.setPositiveButton("확인", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).show();
			}
		});

	}

	public void MessageOpen(int nStudyTime) {

		String message = "";

		// Negative study time is clamped to 0 before formatting.
		if (nStudyTime < 0)
			nStudyTime = 0;

		String strStudyTime = zUtil.JindoParsingTime(nStudyTime);

		message = String.format("총 학습시간은 [%s] 입니다.", strStudyTime);

		Messagedialog = new AlertDialog.Builder(act_player.this)
				.setTitle("학습 시간").setCancelable(false).setMessage(message)
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// OK goes through onBackPressed, so lock mode and the double-back rule
						// still apply: with double-back on, the first tap only shows the guide.
						act_player.this.onBackPressed();
					}
				}).show();

	}

	public String GetPlayerVersion() {
		return this.pPlayer.GetVersion();
	}

	public void PlayState(String key, String strErrorCode) {
		Message msg = new Message();
		Bundle bundle = new Bundle();

		if (PlayedTime < 0)
			PlayedTime = 0;

		msg.what = PLAYER_EVENT_PARAM.getInstance().WHAT_PLAY_STATUS;

		bundle.putString(PLAYER_EVENT_PARAM.getInstance().EVENT_KEY, key);

		// Keys are compared with ==, so they match only when callers pass the same
		// PLAYER_EVENT_PARAM string objects, as every call in this class does.
		if (key == PLAYER_EVENT_PARAM.getInstance().PLAY_DESTROY) {
			msg.setData(bundle);
			m_app_hd.sendMessage(msg);
		} else {

			if (key == PLAYER_EVENT_PARAM.getInstance().PLAY_STOP) {
				bundle.putInt(PLAYER_EVENT_PARAM.getInstance().PLAY_DURATION, nDuration);

				// Bundle keys are overwritten by later puts. So for an "sdu" package without
				// "worldcyber", STUDY_TIME ends up as nPlayingTime, and for a "worldcyber" package
				// it ends up as PlayedTime.
				if (this.getComponentName().getPackageName().matches(".*sdu.*"))
					bundle.putInt(PLAYER_EVENT_PARAM.getInstance().STUDY_TIME, pPlayer.m_PlayerSkin.nPlayingTime);

				if (this.getComponentName().getPackageName().matches(".*worldcyber.*"))
					bundle.putInt(PLAYER_EVENT_PARAM.getInstance().STUDY_TIME, PlayedTime);
				else
					bundle.putInt(PLAYER_EVENT_PARAM.getInstance().STUDY_TIME, pPlayer.m_PlayerSkin.nPlayingTime);

				bundle.putInt(PLAYER_EVENT_PARAM.getInstance().STUDY_SPEED_TIME, (int) pPlayer.m_PlayerSkin.nPlayingSpeedUPTime);
				bundle.putInt(PLAYER_EVENT_PARAM.getInstance().JINDO_TIME, (int) pPlayer.m_PlayerSkin.nPlayingJindoTime);
				bundle.putInt(PLAYER_EVENT_PARAM.getInstance().MAXPLAYTIME, pPlayer.m_PlayerSkin.nMaxPlayingTime);
			}

			bundle.putBoolean(PLAYER_EVENT_PARAM.getInstance().ASX_PLAY, pPlayer.m_PlayerSkin.m_bPlayTypeASX);
			bundle.putString(PLAYER_EVENT_PARAM.getInstance().PLAY_TIME, zUtil.GetCurrentDateTime("yyyyMMddHHmmss"));
			bundle.putString(PLAYER_EVENT_PARAM.getInstance().PLAY_END_TIME, zUtil.GetCurrentDateTime("yyyyMMddHHmmss"));
			bundle.putInt(PLAYER_EVENT_PARAM.getInstance().CONTINUE_TIME, nLastPos);
			msg.setData(bundle);
			m_app_hd.sendMessage(msg);

			// Jindo time counters are reset only after the STOP message has been sent, so the
			// values already in the bundle stay intact.
			if (key == PLAYER_EVENT_PARAM.getInstance().PLAY_STOP) {
				pPlayer.m_PlayerSkin.InitJindoTime();
			}
		}
	}

	public void SetPlaySeek(int nSec) {

		// In loop mode 2, seeks are limited to the loop range, bounds included, and others are
		// dropped without notice. For example, with a loop of 10 to 20, a seek to 25 does nothing.
		if (pPlayer.m_PlayerSkin.isLoopMode() == 2) {
			if (nSec >= pPlayer.m_PlayerSkin.getLoopStartPos()
				&& nSec <= pPlayer.m_PlayerSkin.getLoopStopPos()) 
			{
				pPlayer.m_PlayerSkin.setPlaySeek(nSec);
			}
		} else pPlayer.m_PlayerSkin.setPlaySeek(nSec);			
	}

	public int getCurrentPlayTime() {
		return pPlayer.m_PlayerSkin.GetMediaCurTime();
	}
	
	public int getMediaDuration() {
		return pPlayer.m_PlayerSkin.GetMediaTotTime();
	}

	public void ShowPlayerControl(boolean isVisible) {
		this.pPlayer.m_PlayerSkin.ShowControl(isVisible);
	}

	public void play_pause() {
		this.pPlayer.PlayPause();
	}

	public void play_resume() {
		this.pPlayer.PlayerResume();
	}

	/*
	 * strPlayPath : 경로변경안할거면 null 이나 ""를 준다, nLastPos : 시작 위치를 변경안하려면 -1를 준다
	 */

	public void play_path(String strPlayPath, int nLastPos) {

		if (strPlayPath != null)
			if (!strPlayPath.equals(""))
				pPlayer.m_PlayerSkin.m_strMediaPath = strPlayPath;

		if (nLastPos != -1)
			this.nLastPos = nLastPos;

		// Resumes from this.nLastPos, which keeps its earlier value when -1 is passed.
		this.pPlayer.ResumeProcess(true, this.nLastPos, pPlayer.m_PlayerSkin.m_strMediaPath);
	}

	public static void PlaySelectDialogOption(final Context c, boolean isSoftCodecOnly) {
		if (!bShowDialog) {
			int nTextSize = (int) c.getResources()
					.getDimension(c.getResources().getIdentifier("dimen/codec_setting_text", null, c.getPackageName()));

			String str_hw = "고화질(1M)배속플레이어\n기기에 따라 지원되지 않을 수 있음";
			SpannableStringBuilder sps_hw = new SpannableStringBuilder(str_hw);
			// Offset 14 is just past the newline in str_hw, and offset 12 is just past it in
			// str_oem, so only each second line becomes smaller and gray.
			sps_hw.setSpan(new AbsoluteSizeSpan(nTextSize), 14, str_hw.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sps_hw.setSpan(new ForegroundColorSpan(Color.GRAY), 14, str_hw.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			String str_oem = "안드로이드기본플레이어\n배속기능 제공안됨";
			SpannableStringBuilder sps_oem = new SpannableStringBuilder(str_oem);
			sps_oem.setSpan(new AbsoluteSizeSpan(nTextSize), 12, str_oem.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sps_oem.setSpan(new ForegroundColorSpan(Color.GRAY), 12, str_oem.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			String str_soft = "일반화질(500K)배속플레이어";

			// Soft-only lists two items (soft, OEM); the full list has three (hardware, soft,
			// OEM).
			if (isSoftCodecOnly) {
				Playitems = new CharSequence[2];
				Playitems[0] = str_soft;
				Playitems[1] = sps_oem;
			} else {
				Playitems = new CharSequence[3];
				Playitems[0] = sps_hw;
				Playitems[1] = str_soft;
				Playitems[2] = sps_oem;
			}

			ChoicePlayerPosition = getPlayer(c, isSoftCodecOnly);

			bShowDialog = true;

			AlertDialog.Builder ab = new AlertDialog.Builder(c);
			ab.setTitle("플레이어 선택");
			ab.setSingleChoiceItems(Playitems, ChoicePlayerPosition, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					AlertDialog alert = (AlertDialog) dialog;
					ListView lv = alert.getListView();
					// Each tap updates the static position to the checked row, and it is only
					// saved when OK is pressed.
					ChoicePlayerPosition = lv.getCheckedItemPosition();
				}
			}).setPositiveButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					bShowDialog = false;
					// 목록 위치를 저장용 플레이어 타입 값으로 변환
					if (ChoicePlayerPosition == 0) {
						if (isSoftCodecOnly) {
							ChoicePlayerPosition = 2;
						} else {
							ChoicePlayerPosition = 0;
						}
					} else if (ChoicePlayerPosition == 1) {
						if (isSoftCodecOnly) {
							ChoicePlayerPosition = 3;
						} else {
							ChoicePlayerPosition = 2;
						}
					} else {
						ChoicePlayerPosition = 3;
					}

					zPlayerPreferences.setPlayerTypePreferences(c, ChoicePlayerPosition);
				}
			}).setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					// Cancelling clears the guard without saving, so the stored preference stays
					// as it was.
					bShowDialog = false;
				}
			});

			ab.show();
		}
	}

	private static int getPlayer(Context c, boolean isSoftCodecOnly) {
		// Reverse of the OK mapping: stored 2 gives row 0 in soft-only and row 1 otherwise; 3
		// gives row 1 or 2; -1 and any other value give row 0.
		int nPlayType = zPlayerPreferences.getPlayerTypePreferences(c);
		if (nPlayType == 2) {
			if (isSoftCodecOnly) {
				nPlayType = 0;
			} else {
				nPlayType = 1;
			}
		} else if (nPlayType == 3) {
			if (isSoftCodecOnly) {
				nPlayType = 1;
			} else {
				nPlayType = 2;
			}
		} else if (nPlayType == -1) {
			nPlayType = 0;
		} else {
			nPlayType = 0;
		}

		return nPlayType;
	}

	/**
	 * @return 0 - Hardware, 1 - Software, 2 - Oem
	 */
	public static int getCurrentCodec(Context c, boolean isSoftCodecOnly) {
		int nPlayType = zPlayerPreferences.getPlayerTypePreferences(c);

		// Stored 2 gives software (1) and 3 gives OEM (2). With no value (-1), it gives software
		// in soft-only mode and hardware otherwise; any other code gives hardware.
		if (nPlayType == 2) {
			nPlayType = 1;
		} else if (nPlayType == 3) {
			nPlayType = 2;
		} else if (nPlayType == -1) {
			if (isSoftCodecOnly) {
				nPlayType = 1;
			} else {
				nPlayType = 0;
			}
		} else {
			nPlayType = 0;
		}

		return nPlayType;
	}
}
