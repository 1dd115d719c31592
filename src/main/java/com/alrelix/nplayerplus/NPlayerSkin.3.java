package com.alrelix.nplayerplus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alrelix.mystudy.mystudyInterface;

public class NPlayerSkin{
	public static int m_nScreenWidth = 0;
	public static int m_ScreenHeight = 0;

	String[] ETOOSMODEL ={
	};
	public static enum E_DECODER_MODE {
		DEFUALT, HARDWARE, SOFTWARE, OEM
	};

	public NPlayerCore m_NPlayerCore = null;
	private Handler m_MediaPlayThreadHandle = null;
	private boolean m_bStopMediaPlayThread = false;

	public boolean m_bSoftGlViewStop = false;

	private ConnReceiver m_ConnReceiver = null;
	public String m_strMediaPath = "";

	public int m_nMediaStartPos = 0;

	public Activity m_Activity = null;

	public boolean bDoubleBackClose = true;
	private boolean bIsClose = false;

	private Context m_Context = null;

	public boolean m_bUsePlayerSeekBarControl = true;
	public boolean m_bLogo = false;
	public boolean m_bLocalFile = false;
	// UIPlayer contorls.
	public ToggleButton m_btn_PlayPause = null;

	public boolean bPlayToPause = false;
	private Handler statusUpdateHandler = new Handler();

	public E_DECODER_MODE decoderMode = E_DECODER_MODE.DEFUALT;
	public int m_nRecentPlayingStartTime = 0;
	public int isGl = 0;
	public boolean isOemRate = false;
	public java.lang.String Decoder_name = "[SW]";
	public boolean isSpeedRate = false;
	
	public boolean isDrawThreadWorking = true;
	public String StartNetwork = "WIFI";
	public zNetworkCtrl m_pNtCtrl = null;
	public boolean m_bHasVideo = true;
	private LoadingDialog m_logoPopup = null;
	private boolean m_bLoadingComplete = false;
	private boolean isClosing = false;
	public boolean bOEMOpenMedia = false;
	private int nSeekMoveTime = 10000;
	public boolean bNetworkerrorProcess = false;

	private Handler m_app_hd = null;

	/**
	 * Picks the decoder path and renderer. Hw_kind 3, or 0 on a listed model, goes straight to the
	 * OEM player and never initialises VideoDecoder or sets a renderer mode.
	 */
	private void PlayerTypeInit(int Hw_kind, int renderer_kind) {
		isGl = 0;
		isSpeedRate = true;
		
		if(Hw_kind == 3 || (Hw_kind == 0 && etoosOEM_player()))
		{
			isSpeedRate = false;
			isOemRate = true;
			Decoder_name = "[HW-O] ";
			decoderMode = E_DECODER_MODE.OEM;
		}else{
			isOemRate = false;
			VideoDecoder.getInstance().InitLibrary(Hw_kind);
			int kindcode = VideoDecoder.getInstance().GetOSKindcode();
			if (VideoDecoder.getInstance().IsNeon() == true && kindcode != 3 && kindcode != 1
					&& Hw_kind != 2 && !PLAYER_INTENT_VALUE.getInstance().isSoftCodecOnly) {
				int checkHw = zPlayerPreferences
						.getHWCheck(m_Context);
				// The probe result is cached in preferences. Only 0 or -1 triggers a new
				// CheckStagefright run, so any other stored value is reused on later launches.
				if (checkHw == 0 || checkHw == -1) {
					checkHw = VideoDecoder.getInstance()
							.CheckStagefright(m_strMediaPath);
					zPlayerPreferences
							.setHWCheck(m_Context, checkHw);
				}
				// A probe result of -1 falls back to the OEM player even though hardware decoding
				// was otherwise allowed.
				if (checkHw == -1) {
					isSpeedRate = false;
					isOemRate = true;
					Decoder_name = "[HW-O] ";
					decoderMode = E_DECODER_MODE.OEM;
				} else {
					// The comparison is on the hex form, so "15" matches checkHw 21 (0x15).
					if (java.lang.Integer.toHexString(checkHw).equals("15")
							|| java.lang.Integer.toHexString(checkHw)
									.toUpperCase().equals("7FA30C03")) {
						isGl = 1;
					}
					// renderer_kind overrides the probe: 1 forces GL and 2 forces it off. Any
					// other value keeps the probe's choice.
					if (renderer_kind == 1) {
						isGl = 1;
					} else if (renderer_kind == 2) {
						isGl = 0;
					}
					VideoDecoder.getInstance().setHWCodec(1);
					Decoder_name = "[HW]";
					decoderMode = E_DECODER_MODE.HARDWARE;
				}
			} else {// software
				if (Hw_kind == 2 || PLAYER_INTENT_VALUE.getInstance().isSoftCodecOnly) {
					//soft 강제 설정
					isGl = 1;
					if (renderer_kind == 2) {
						isGl = 0;
					} 
					VideoDecoder.getInstance().setHWCodecSW(0);
					Decoder_name = "[SW] ";
					decoderMode = E_DECODER_MODE.SOFTWARE;
				} else {
					//oem player 설정
					isSpeedRate = false;
					isOemRate = true;
					Decoder_name = "[HW-O] ";
					decoderMode = E_DECODER_MODE.OEM;
				}
			}

			// This runs after every branch, so kindcode below 3 forces GL even when renderer_kind
			// asked for 2.
			if (kindcode < 3) {
				isGl = 1;
			}
			if (VideoDecoder.isSoftCodec) {
				VideoDecoder.getInstance().setRendererModeSW(isGl);
			} else {
				VideoDecoder.getInstance().setRendererMode(isGl);
			}
		}
	}
	/**
	 * Returns 1 only when speed control is supported and SDK_INT is below 17. Every other case
	 * returns 0.
	 */
	private int checkDevice() { 

		/**
		* 0->지원불가
		* 1->Speed Rate
		*
		*/
		int rtnValue = 0;
		if(SpeedControl.isPlaySpeedSupport(m_Activity) == true) {
			//재생 가능 기기 일때
			if (android.os.Build.VERSION.SDK_INT >= 17) {
				//JellyBean_4_2 이상일때
				rtnValue = 0;
			}else {//JellyBean_4_2 미만일때
				//speed rate 가능
				rtnValue = 1;
			}
		}else {
			//재생 불가능 기기 일때
			rtnValue = 0;
		}
		return rtnValue;
	}
	
	/**
	 * True when Build.MODEL contains any ETOOSMODEL entry as a substring.
	 */
	private boolean etoosOEM_player(){
		for(int i = 0;i<ETOOSMODEL.length;i++){
			if(Build.MODEL.contains(ETOOSMODEL[i])){
				return true;
			}
		}
		return false;
		
	}

	/**
	 * For example, 3725 gives "01:02:05". Zero or negative input gives "00:00:00".
	 */
	public String GetPlaytimeString(int nTotalSec) {
		if (nTotalSec <= 0) {
			return "00:00:00";
		}

		int nSec = nTotalSec % 60;
		int nMin = nTotalSec / 60 % 60;
		int nHour = nTotalSec / 60 / 60 % 60;

		String strTime = String.format("%02d:%02d:%02d", nHour, nMin, nSec);

		return strTime;
	}

	/**
	 * Local files skip the check and return true. A status below 2 shows the retry message and
	 * returns false. Status 4 records the start network as 3G.
	 */
	public boolean NetWorkCheck() {
		// network 연결 오류 processing
		boolean nonerror_ = true;
		m_pNtCtrl = new zNetworkCtrl(m_Context);

		if (!m_bLocalFile) {
			int nStatus = m_pNtCtrl.GetStatus();

			if (m_pNtCtrl.GetStatus() < 2) {
				String strMessage = "네트워크가 변경되었습니다.\n다시 시도하려면 확인 버튼을 눌러주세요.";
				SetNetWorkMessageBox(strMessage, true);
				nonerror_ = false;
			} else if (nStatus == 4) {
				StartNetwork = "3G";
			}
		}
		return nonerror_;
	}

	/**
	 * The screen size goes into static fields, so every instance shares the last measured values.
	 */
	public void Init() {
		Display display = ((WindowManager) m_Activity
				.getSystemService(android.content.Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		m_nScreenWidth = display.getWidth();
		m_ScreenHeight = display.getHeight();

		PlayInit();
	}

	public void ShowLoadingPopup(Context pContext, String strMessage,
			DialogInterface.OnCancelListener onCancelListener) {
		// Only one loading popup exists at a time. A null context shows nothing.
		if (m_logoPopup == null && pContext != null) {
			m_logoPopup = new LoadingDialog(pContext, strMessage,
					onCancelListener, 0);
			m_logoPopup.show();
		}
	}

	public void HideLoadingPopup() {
		if (m_logoPopup != null) {
			m_logoPopup.dismiss();
			m_logoPopup = null;
		}
	}

	public void PlayInit() {
		// 로고 팝업 생성(로고 플레이어 모드 일 때 로컬 파일이든 네트워크든 모두 생성됨)
		if (m_bLogo) {
			ShowLoadingPopup(PLAYER_HANDLER.getInstance().GetActivity(), "",
					new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							if (!m_bLoadingComplete
									&& PLAYER_HANDLER.getInstance()
											.GetActivity() != null) {
								// Clearing bDoubleBackClose lets this single back press close the
								// player.
								bIsClose = true;
								bDoubleBackClose = false;
								PLAYER_HANDLER.getInstance().GetActivity()
										.onBackPressed();
							}
						}
					});
		} else {
			if (asyncProgressDialog == null) {
				asyncProgressDialog = new ProgressDialog(this.m_Activity);
				asyncProgressDialog.setCanceledOnTouchOutside(false);
			}
			asyncProgressDialog.setMessage("불러오는 중...");
			asyncProgressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							bIsClose = true;
							bDoubleBackClose = false;
							PLAYER_HANDLER.getInstance().GetActivity()
									.onBackPressed();
						}
					});
			asyncProgressDialog.show();
		}

		// PreparePlay runs off the UI thread. Results reach the UI only through handler messages.
		Thread bgThread = new Thread(new Runnable() {
			public void run() {
				// The start position is in milliseconds and is passed in seconds: 90500 becomes
				// 90.
				final int rtn = PreparePlay(m_nMediaStartPos / 1000);
				if (rtn == -1) {
					HideLoadingPopup();
					if (asyncProgressDialog != null
							&& asyncProgressDialog.isShowing()) {
						asyncProgressDialog.dismiss();
						asyncProgressDialog = null;
					}
					// ClosePlayer sets isClosing before playerClose, so a failure caused by
					// closing shows no error.
					if (isClosing == false){
						if(dialogHandler != null) {
							dialogHandler.sendEmptyMessage(2);
						}
						Message msg_ = new Message();
				        Bundle bb_ = new Bundle();
				        bb_.putString("msg", "재생 실패했습니다.");
				        msg_.setData(bb_);
				        msg_.what = 1;
				        MsgHandler.sendMessage(msg_);
					}
				} else if (rtn == -2) {

				} else if (rtn == -3) {
					HideLoadingPopup();
					if (asyncProgressDialog.isShowing())
						asyncProgressDialog.dismiss();
					Message msg_ = new Message();
			        Bundle bb_ = new Bundle();
			        bb_.putString("msg", "해당 app에서는 사용할 수 없습니다.");
			        msg_.setData(bb_);
			        msg_.what = 1;
			        MsgHandler.sendMessage(msg_);
				}else if(rtn == -4) {
					// Device-unsupported results are also reported to the host app's handler,
					// besides the on-screen message.
					Message msg = new Message();
					msg.what = PLAYER_EVENT_PARAM.getInstance().WHAT_PLAY_STATUS;
					Bundle bb = new Bundle();
					bb.putString(PLAYER_EVENT_PARAM.getInstance().EVENT_KEY, PLAYER_EVENT_PARAM.getInstance().PLAY_UNSUPPORTED_KEY);
					msg.setData(bb);
					m_app_hd.sendMessage(msg);
					
					Message msg_ = new Message();
			        Bundle bb_ = new Bundle();
			        bb_.putString("msg", "지원하지 않는 단말기 입니다.");
			        msg_.setData(bb_);
			        msg_.what = 1;
			        MsgHandler.sendMessage(msg_);
				}
				else {
					// A non-negative result means preparation succeeded. Time watching starts and
					// the handler is told with message 2.
					StartJindoProcess();
					MsgHandler.sendEmptyMessage(2);
				}
			}
		});
		bgThread.start();
	}

	public void StartJindoProcess() {
		// Stopping first keeps a single playing-time watch running when this is called again.
		stopPlayingWatch();
		startPlayingTimeWatch();
		m_nRecentPlayingStartTime = GetMediaCurTime();
	}
	public ProgressDialog asyncProgressDialog = null;

	public void OpenMedia() {
		if (NetWorkCheck() == true) {
			m_NPlayerCore.GetVolume();
			// Software and hardware modes prepare asynchronously through Init. OEM mode starts the
			// video directly.
			if (decoderMode == E_DECODER_MODE.SOFTWARE
					|| decoderMode == E_DECODER_MODE.HARDWARE) {
				Init();
			} else {
				bOEMOpenMedia = true;
				StartVideo();
				InitCallBack();
			}

		}
	}

	/**
	 * Closes with argument 1. SoftonPause2 uses 0 and also stops the draw thread.
	 */
	public void SoftonPause() {
		VideoDecoder.getInstance().closeFile(1);

		if (VideoDecoder.isSoftCodec) {
			VideoDecoder.getInstance().releaseDecoderSW();
		} else {
			VideoDecoder.getInstance().releaseDecoder();
		}

		{
			// The GL reload happens only in GL renderer mode.
			if (isGl == 1) {
				if (VideoDecoder.isSoftCodec) {
					VideoDecoder.getInstance().glreloadSW();
				} else {
					VideoDecoder.getInstance().glreload();
				}
			}
		}
	}
	
	public void SoftonPause2() {
		isDrawThreadWorking = false;
		VideoDecoder.getInstance().closeFile(0);

		if (VideoDecoder.isSoftCodec) {
			VideoDecoder.getInstance().releaseDecoderSW();
		} else {
			VideoDecoder.getInstance().releaseDecoder();
		}

		{
			if (isGl == 1) {
				if (VideoDecoder.isSoftCodec) {
					VideoDecoder.getInstance().glreloadSW();
				} else {
					VideoDecoder.getInstance().glreload();
				}
			}
		}
	}
	
	public void PlayPause() {
		if (decoderMode == E_DECODER_MODE.SOFTWARE || decoderMode == E_DECODER_MODE.HARDWARE) {
			if(m_bHasVideo) {
				int playstate = 0;
				if (VideoDecoder.isSoftCodec) playstate = VideoDecoder.getInstance().getPlayStateSW();
				else playstate = VideoDecoder.getInstance().getPlayState();

				// Play state 1 is treated as playing. Any other state leaves the player and button
				// unchanged.
				if (playstate == 1) {
					if (VideoDecoder.isSoftCodec) VideoDecoder.getInstance().pauseDecodeSW();
					else VideoDecoder.getInstance().pauseDecode();
					
					bPlayToPause = true;
					// Button state is changed on the UI thread because callers may run on other
					// threads.
					m_Activity.runOnUiThread(new Runnable() {
						public void run() {
							m_btn_PlayPause.setChecked(false);
						}
					});
				}
			}
		}else {
			if (m_NPlayerCore != null && m_NPlayerCore.IsPlaying()) {
				m_NPlayerCore.Pause();
				m_Activity.runOnUiThread(new Runnable() {
					public void run() {
						m_btn_PlayPause.setChecked(false);
					}
				});
			}
		}
	}

	public void PlayResume() {
		if (decoderMode == E_DECODER_MODE.SOFTWARE || decoderMode == E_DECODER_MODE.HARDWARE) {
			if(isCloseNetwork()) {
				return;
			}

			int playstate = 0;
			if (VideoDecoder.isSoftCodec) playstate = VideoDecoder.getInstance().getPlayStateSW();
			else playstate = VideoDecoder.getInstance().getPlayState();
			
			// Only play state 2 is resumed. The button below is still set to checked either way.
			if (playstate == 2) { 
				if (VideoDecoder.isSoftCodec) VideoDecoder.getInstance().resumeDecodeSW();
				else VideoDecoder.getInstance().resumeDecode();
				
				bPlayToPause = false;
			}
		}else {
			// OEM playback is not resumed while a network error is being handled.
			if (m_NPlayerCore == null || bNetworkerrorProcess) {
				return;
			}
			m_NPlayerCore.SetStatePause(false);
			m_NPlayerCore.Resume();
		}
		m_Activity.runOnUiThread(new Runnable() {
			public void run() {
				m_btn_PlayPause.setChecked(true);
			}
		});
	}

	public void ClosePlayer() {
		Log.e("ClosePlayer","!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		dialogHandler.sendEmptyMessage(0);
		CaptionThreadStop();
		stopTimerWatch();
		StopLoopThread();
		stopPlayingWatch();
		mystudyInterface.getInstance().stopTimerCheck_User_Duplication();
		statusUpdateHandler.removeCallbacks(statusUpdateHandlerRunnable);

		if (decoderMode == E_DECODER_MODE.SOFTWARE || decoderMode == E_DECODER_MODE.HARDWARE) {
			try {
				SetSpeedRateValue(1.0f, false);
				if (isGl == 0 && !isOemRate) {
					if (VideoDecoder.isSoftCodec) {
						VideoDecoder.getInstance().releaseSurfaceSW();
					} else {
						VideoDecoder.getInstance().releaseSurface();	
					}
				}
				// This is set before playerClose so the background prepare thread skips its
				// failure message.
				isClosing = true;
				StopLoopThread();
				playerClose(0);
				m_bStopMediaPlayThread = true;
				
				m_bSoftGlViewStop = true;
			} catch (UnsatisfiedLinkError e) {
				m_Activity.finish();
				m_bStopMediaPlayThread = true;
			}
		}else {

			// Returning here skips receiver unregistration.
			if (m_NPlayerCore == null) {
				return;
			}

			m_NPlayerCore.Stop();

			m_bStopMediaPlayThread = true;
			// Blocks the calling thread in 100 ms steps until the play thread handle is cleared.
			while (m_MediaPlayThreadHandle != null) {
				zUtil.SleepInThread(100);
			}
		}
		BroadcastReceiverunregister();
	}

	public void SetSeekMoveTime(int nSec) {
		nSeekMoveTime = nSec;
	}

	public void BroadcastReceiverunregister() {
		try {
			// The connection receiver is unregistered only when the battery receiver is set.
			// Exceptions from unregistering are printed and ignored.
			if (myBatteryReceiver != null && m_Activity != null) {
				m_Activity.unregisterReceiver(myBatteryReceiver);
				if (m_ConnReceiver != null) {
					m_ConnReceiver.clearAbortBroadcast();
					m_Activity.unregisterReceiver(m_ConnReceiver);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void UseSeek(boolean bSeek) {
		m_bUsePlayerSeekBarControl = bSeek;
	}

	public boolean GetUseSeek() {
		return m_bUsePlayerSeekBarControl;
	}

	public void SetFullScreen(boolean bFullscreen) {
		// Requires m_Context to be an Activity.
		Activity pParentAct = (Activity) m_Context;
		if (pParentAct != null) {
			// Each branch sets one flag and clears the opposite one, so both are never set
			// together.
			if (bFullscreen == true) {
				pParentAct.getWindow()
						.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				pParentAct
						.getWindow()
						.clearFlags(
								WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			} else {
				pParentAct
						.getWindow()
						.addFlags(
								WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				pParentAct.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
	}

	private TextView textViewCaption = null;
	
	public void SetCaptionMargin(int nMargin) {
		
		FrameLayout.LayoutParams pCaptionParam = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		pCaptionParam.gravity = Gravity.BOTTOM | Gravity.CENTER;
		// Sets the caption's distance from the bottom edge in pixels. textViewCaption must already
		// be assigned.
		pCaptionParam.setMargins(0, 0, 0, nMargin);
		
		textViewCaption.setLayoutParams(pCaptionParam);
	}
}
