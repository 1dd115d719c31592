/*
 * Plays one media file per instance with an Android MediaPlayer drawn onto a SurfaceView. Around
 * it sit a loading dialog, a seek-wait dialog, optional mobile-data and periodic study prompts,
 * and status messages posted to a shared Handler. Play stores the path and start position and
 * hooks the surface; once the surface exists, PlayMedia builds and prepares the player on a worker
 * thread, and the prepared and video-size callbacks together decide when StartPlay sizes the view,
 * seeks and starts. Flags such as m_bSurfaceDestroyed, m_bDoingUninitMedia and m_nUninitMediaCnt
 * are shared by the UI thread, worker threads and timers, and UninitMedia raises them so pending
 * work stops. After one full teardown the counter stays above zero, so the instance does not play
 * again. Dialog answers come back through the OnMessageBox methods, which resume playback or
 * finish the parent activity.
 */
package com.alrelix.nplayerplus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Toast;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class NPlayerCore {
	
	private static final String LOG_TAG = "NPlayer";
	/**
	 * Tick in ms of the loading-timeout thread; with the default 30000 ms timeout the thread
	 * checks the dialog 300 times.
	 */
	private static final int m_nLoadingTimeoutInterval = 100;
	
	/**
	 * Set only when the constructor gets a non-null activity; IsCreated reports it.
	 */
	private boolean m_bCreated					= false;
	/**
	 * Becomes true in StartPlay once playback has started, and UninitMedia clears it; until then
	 * most getters and controls do nothing or return 0 or -1.
	 */
	private boolean m_bInitialized				= false;
	
	public MediaPlayer m_MediaPlayer			= null;

	private SurfaceView m_VideoScreen			= null;
	private SurfaceHolder m_VideoCtrl			= null;
	private AudioManager m_AudioCtrl			= null;
	
	private boolean m_bSurfaceCreated			= false;
	/**
	 * Set once the surface is destroyed and never cleared, so every guard that tests it stops
	 * further setup, loops and timer work in this instance.
	 */
	public boolean m_bSurfaceDestroyed			= false;
	
	private boolean m_bInitLoadingCancel		= false;

	/**
	 * Set by the error listener so that the completion listener, which can follow an error, does
	 * not mark the media as completed.
	 */
	private boolean m_bMediaPlayError			= false;
	private boolean m_bLoadingComplete			= false;
	
	/**
	 * Non-null while loading is in progress; the loading-timeout thread, CheckTimeout and
	 * UninitLoading all test or clear this field.
	 */
	public ProgressDialog m_pdLoading			= null;
	/**
	 * Opened by SeekPlayPos while a seek runs and dismissed in onSeekComplete.
	 */
	private ProgressDialog m_pdBuffering		= null;
	
	private Activity m_stParentActivity			= null;
	/**
	 * Bound to the Looper of the thread that constructs this object; CheckTimeout and
	 * onLoadingStarted post their work here.
	 */
	private final Handler handler				= new Handler();
	
	private String m_strMediaPath				= "";
	
	/**
	 * m_bCheckedMedia marks onPrepared, and m_bCheckedVideo marks a non-zero video size or an
	 * audio-only source; StartPlay runs once both are true, from whichever callback comes second.
	 */
	private boolean m_bCheckedMedia				= false;
	private boolean m_bCheckedVideo				= false;
	private boolean m_bCheckedAudio				= false;
	
	/**
	 * Times in ms: the reported duration, a one-time start seek, the last known play position and
	 * the capped buffered position.
	 */
	private int m_nMediaDuration				= 0;
	private int m_nMediaStartPos				= 0;
	private int m_nMediaPlayPos					= 0;
	private int m_nMediaBuffPos					= 0;
	
	/**
	 * True from a seek request until onSeekComplete, so overlapping seeks open only one buffering
	 * dialog.
	 */
	private boolean m_bSeeking					= false;
	
	private boolean m_bLocalFile				= false;
	private boolean m_bUseOrgVideoRatio			= false;
	private int m_nVideoWidth					= 0;
	private int m_nVideoHeight					= 0;
	private int m_nOrgVideoWidth				= 0;
	private int m_nOrgVideoHeight				= 0;
	private int m_nOrgScreenWidth				= 0;
	private int m_nOrgScreenHeight				= 0;
	
	private boolean m_bUse3GChecker				= false;
	/**
	 * Starts at -1, so being on mobile data at the first timer tick already counts as a change and
	 * prompts.
	 */
	private int m_nLastNetworkMode				= -1;
	/**
	 * True while the mobile-data prompt is open; the network timer skips its checks until
	 * OnMessageBoxOK or OnMessageBoxCancle clears it.
	 */
	private boolean m_bCheckingNetworkMode		= false;
	
	/**
	 * Gates the study and mobile-data prompts; UninitMedia sets it false and nothing shown sets it
	 * back.
	 */
	private boolean m_bUsePopup					= true;
	/**
	 * Popup interval and start time in ms from SetStudyProcessParam; the study timer runs only
	 * when the interval is above zero and above the start time.
	 */
	private int m_nPopupMessageTime				= 0;
	private int m_nPopupDurationTime			= 0;
	private String m_sPopupMessageStr			= "";
	private int m_nPlayStartTime				= 0;
	/**
	 * Answer to the last study prompt, Y or N, read back by getPopupPressed.
	 */
	private String m_sStudyProcessed			="N";
	private int m_nPlayEndTime					= 0;

	/**
	 * Play position in ms when the study prompt was last confirmed; a new prompt needs a later
	 * whole second than this.
	 */
	private int m_nLastPopupMessagePosition		= 0;

	private String m_strLoadingMsg				= "Loading...";
	/**
	 * Loading timeout in ms; SetLoadingTimeout writes it and the loading thread reads it once,
	 * when it starts.
	 */
	private int m_nLoadingTimeout				= 30000;
	
	public boolean m_bPlayCompleted		= false;
	public int m_MediaStartTime					= 0;
	public int m_MediaGapTime					= 0;
	
	/**
	 * ASX start offset and duration in ms, which GetDuration uses to report a clip length instead
	 * of the player's full duration.
	 */
	private int m_nASX_MediaDuration			= 0;
	private int m_nASX_StartTime				= 0;
	private String strDescription 				= "";
			
	/**
	 * Receives every status message PlayState builds; taken from the PLAYER_HANDLER singleton at
	 * construction.
	 */
	private Handler m_app_hd 					= null; 
	private boolean m_bLogoImage				= false;
	
	public MediaPlayStartCallback m_MediaStartCallbackFn		= null;
	public MediaPlayEndCallback m_MediaEndCallbackFn			= null;
	public NetWorkErrorCallback m_NetWorkErrorCallbackFn		= null;
	public PlayErrorCallBack	m_PlayErrorCallBack				= null;
	
	/**
	 * Lets CheckPlayStart start its watch thread at most once per instance; nothing clears it.
	 */
	boolean m_bCheckPlayStart					= false;

	/**
	 * True only while UninitMedia is doing its work; m_nUninitMediaCnt counts finished teardowns
	 * and is never decremented.
	 */
	private boolean m_bDoingUninitMedia			= false;
	/**
	 * Set at the start of every UninitMedia call, even one that returns early, and from then on
	 * GetPlayPos stops updating the saved end position.
	 */
	public boolean m_bUninitMedia               = false;
	private int m_nUninitMediaCnt				= 0;
	private boolean bStatePause = false;	
	/**
	 * Last play position in ms that GetPlayPos copied before teardown began; GetPlayEndTime
	 * returns it.
	 */
	public int nPosSave							= 0;
	
	private PowerManager m_PM					= null;
	private PowerManager.WakeLock m_WL			= null;
	
	/**
	 * With a null activity only the log flag is stored, so IsCreated stays false and the volume
	 * getters return -1.
	 */
	public NPlayerCore(Activity stParentActivity, SurfaceView ctlVidesScreen, boolean bUseLog, boolean bLocalFile, boolean bLogoImage) {
        m_bUseLog = bUseLog;

		if(stParentActivity != null){
			m_stParentActivity = stParentActivity;
			m_VideoScreen = ctlVidesScreen;
			m_bLocalFile = bLocalFile;
			m_bLogoImage = bLogoImage;
    		m_AudioCtrl = (AudioManager)stParentActivity.getSystemService(Context.AUDIO_SERVICE);
    		
    		
    		m_app_hd = PLAYER_HANDLER.getInstance().gethd();
    		m_bCreated = true;

		}
	}
	
	private void Initializing(){
	}
	
	private void Uninittializing(){
	}
	
	/**
	 * The start callback is invoked from onPrepared, before StartPlay runs.
	 */
	public void SetMediaEventCallback(MediaPlayStartCallback pCallback) {
		m_MediaStartCallbackFn = pCallback;
	} 
	
	/**
	 * Invoked from onCompletion whether or not m_bMediaPlayError is set.
	 */
	public void SetEndEventCallback(MediaPlayEndCallback pCallback) {
		m_MediaEndCallbackFn = pCallback;
	}
	
	public void SetNetWorkErrorEventCallback(NetWorkErrorCallback pCallback) {
		m_NetWorkErrorCallbackFn = pCallback;
	}
	
	/**
	 * Receives the what/extra text from onError, or an empty code with LoadingTimeOut from the
	 * loading-timeout thread.
	 */
	public void SetPlayErrorEventCallBack(PlayErrorCallBack pCallback) {		
		m_PlayErrorCallBack = pCallback;
	}

	/**
	 * Creates and shows the dialog only when none exists and pContext is non-null, so a second
	 * call keeps the first dialog.
	 */
	public void ShowLoadingPopup(Context pContext, String strMessage, DialogInterface.OnCancelListener onCancelListener){
    	if(m_pdLoading == null && pContext != null){
    		m_pdLoading = new ProgressDialog(pContext);
    		// Outside touches do not cancel the dialog; a cancel, such as the back key, becomes a
    		// back press on the parent activity.
    		m_pdLoading.setCanceledOnTouchOutside(false);
    		m_pdLoading.setMessage("잠시만 기다려 주세요...");
	    	m_pdLoading.setOnCancelListener(new DialogInterface.OnCancelListener() {
	    		public void onCancel(DialogInterface dialog) {
	    			m_stParentActivity.onBackPressed();
	    		}
	    	});
    		
    		m_pdLoading.show();
		}
	}
	
	/**
	 * Same as HideLoadingPopup; unlike UninitLoading it leaves m_bLoadingComplete unchanged.
	 */
	public void HideLoadingPopup2(){
		if(m_pdLoading != null){
			m_pdLoading.dismiss();
			m_pdLoading = null;
		}
	}
	
	/**
	 * Passes the current player to SpeedControl.setPlaySpeed; m_MediaPlayer is null before
	 * PlayMedia creates it and after teardown.
	 */
	public void SpeedControl(Context context, float nSpeedRate)
	{
		SpeedControl.setPlaySpeed(context, m_MediaPlayer, nSpeedRate);
	}
	
	/**
	 * Registers the surface callbacks that drive the rest of start-up, so playback begins only
	 * when surfaceCreated fires. Each call adds one more callback to the holder.
	 */
	private void InitMedia(){
		m_VideoCtrl = m_VideoScreen.getHolder();
		LogInfo("InitMedia >> Set SurfaceView Holder");
		
		@SuppressWarnings("deprecation")
		SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
			
			// UninitMedia must run before the flag is set, because it returns early when
			// m_bSurfaceDestroyed is already true and the reverse order would leave the player
			// unreleased.
			public void surfaceDestroyed(SurfaceHolder holder) {
				UninitMedia();
				
				m_bSurfaceDestroyed = true;
				LogInfo("surfaceDestroyed >> Surface Destroyed");
			}
			
			public void surfaceCreated(SurfaceHolder holder) {
				m_bSurfaceCreated = true;
				
				// Initialized means playback had already started; the new surface is attached and
				// the existing player prepared again instead of building a new one.
				if(m_bInitialized == true){
					LogInfo("surfaceCreated >> Initialized");
					
					m_MediaPlayer.setDisplay(m_VideoCtrl);
					LogInfo("surfaceCreated >> setDisplay");
					
					try{
						m_MediaPlayer.prepareAsync();
						LogInfo("surfaceCreated >> prepareAsync");
					}catch(IllegalStateException e) {
						e.printStackTrace();
						LogErr("surfaceCreated >> IllegalStateException : " + e.getMessage());
					}
					
					m_VideoCtrl = m_VideoScreen.getHolder();
					LogInfo("surfaceCreated >> getHolder");
				} else {
					LogInfo("surfaceCreated");
					
					// The first surface opens the loading dialog with its timeout thread, then
					// builds the player off the UI thread.
					InitLoading(m_bLogoImage);
					
					new Thread(new Runnable(){
						@Override
						public void run(){
							PlayMedia();
						}
					}).start();
					
					LogInfo("surfaceCreated >> Start PlayMedia Thread");
				}
			}
			
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				// Records the surface size; SetVideoSizeMode later replaces these fields with the
				// display size.
				m_nOrgScreenWidth = width;
				m_nOrgScreenHeight = height;
				LogInfo("surfaceChanged >> Size : " + width + " x " + height);
			}
		};
		
		m_VideoCtrl.addCallback(callback);
		LogInfo("InitMedia >> Add SurfaceView Callback Function");
		
		m_VideoCtrl.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		LogInfo("InitMedia >> Set SurfaceView Type : SURFACE_TYPE_PUSH_BUFFERS");
	}
	
	/**
	 * Builds, wires and asynchronously prepares a new MediaPlayer on a worker thread. The same
	 * teardown check repeats between steps, so a teardown or cancel on another thread stops setup
	 * at the next step. The actual start happens later, in the prepared and video-size callbacks.
	 */
	private void PlayMedia(){
		if(m_bSurfaceDestroyed == true || m_bDoingUninitMedia == true || m_nUninitMediaCnt > 0)
			return;
		
		try{
			m_MediaPlayer = new MediaPlayer();
			LogInfo("PlayMedia >> Create MediaPlayer");
			
			if(m_bSurfaceDestroyed == true || m_bDoingUninitMedia == true || m_nUninitMediaCnt > 0 || m_bInitLoadingCancel == true)
				return;
			
			m_MediaPlayer.setDataSource(m_strMediaPath);
			LogInfo("PlayMedia >> Set Data Source : " + m_strMediaPath);
			
			if(m_bSurfaceDestroyed == true || m_bDoingUninitMedia == true || m_nUninitMediaCnt > 0 || m_bInitLoadingCancel == true)
				return;
			
			m_MediaPlayer.setDisplay(m_VideoCtrl);
			LogInfo("PlayMedia >> Set Display");
			
			if(m_bSurfaceDestroyed == true || m_bDoingUninitMedia == true || m_nUninitMediaCnt > 0 || m_bInitLoadingCancel == true)
				return;
			
			m_MediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
				
				public void onBufferingUpdate(MediaPlayer mp, int nPercent) {
						// nPercent is the share of the whole media buffered. Example: a 200000 ms
						// duration at position 50000 ms gives 25%, so a report of 90% is capped to
						// 40% and m_nMediaBuffPos becomes 80000. Before StartPlay, GetDuration
						// returns 0, so the buffered position stays 0.
						int nTotal = GetDuration();
						int nCurrent = GetPlayPos();
						
						int nCurrentPercent = 0;
						if (GetDuration() > 0)
							nCurrentPercent = (nCurrent * 100 / nTotal);
						
						// The reported buffer is capped at 15% ahead of the play position
						if (nPercent > (nCurrentPercent + 15))
							nPercent = nCurrentPercent + 15;
						
						int nBuff = (nTotal * nPercent / 100);
						
						m_nMediaBuffPos = nBuff;
						
				}
			} );
			LogInfo("PlayMedia >> setOnBufferingUpdateListener");
			
			if(m_bSurfaceDestroyed == true || m_bDoingUninitMedia == true || m_nUninitMediaCnt > 0 || m_bInitLoadingCancel == true)
				return;
			
			m_MediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener(){
				public boolean onInfo(MediaPlayer mp, int what, int extra) {
					// Returning false leaves info events unhandled; they are only logged.
					LogInfo("setOnInfoListener");
					return false;
				}
			});
			LogInfo("PlayMedia >> setOnInfoListener");
			
			if(m_bSurfaceDestroyed == true || m_bDoingUninitMedia == true || m_nUninitMediaCnt > 0 || m_bInitLoadingCancel == true)
				return;
			
			m_MediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Sends a PLAY_ERROR status and the error callback with the same what/extra
					// text, hands the message to zMessageBox as a confirm box, then tears the
					// player down.
					m_bMediaPlayError = true;
					LogErr("onError >> MediaPath : " + m_strMediaPath);
					
					String strToast = "요청한 파일을 재생할 수 없습니다..";
					strDescription = "onError >> MEDIA_ERROR_UNKNOWN";
					
					// Only these three codes hide the loading dialog here and replace the default
					// text; other codes keep the default message and description, and UninitMedia
					// below also hides the dialog when it runs through.
					switch(what) {
						case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
							UninitLoading();
							
							strToast = "요청한 파일을 재생할 수 없습니다.";
							LogErr("onError >> MEDIA_ERROR_SERVER_DIED");
							strDescription = "onError >> MEDIA_ERROR_SERVER_DIED";
							break;
							
						case MediaPlayer.MEDIA_ERROR_UNKNOWN:
							UninitLoading();
							
							strToast = "미디어 재생에 실패하였습니다."+Integer.toString(extra);
							LogErr("onError >> MEDIA_ERROR_UNKNOWN");
							strDescription = "onError >> MEDIA_ERROR_UNKNOWN";
							break;
						
						case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
							UninitLoading();
							
							LogErr("onError >> MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
							strToast = "스트리밍 재생이 불가능한 미디어입니다.";
							strDescription = "onError >> MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK";
							break;
					}
					
					PlayState(PLAYER_EVENT_PARAM.getInstance().PLAY_ERROR,String.format("what:%d ,extra:%d", what,extra));
					LogInfo("onError >> ErrCode : " + what);
					LogInfo("onError >> ErrMessage : " + strToast);
					
					if(m_PlayErrorCallBack != null){
						m_PlayErrorCallBack.OnPlayErrorCallBack(String.format("what:%d ,extra:%d", what,extra),strDescription);
					}
					
					zMessageBox.show(NPlayerCore.this, zMessageBox.MessageBoxType.MessageBoxTypeConfirm, m_stParentActivity, strToast);
					
					UninitMedia();
					// Returning false lets MediaPlayer call the completion listener as well, where
					// m_bMediaPlayError keeps m_bPlayCompleted false.
					return false;
				}                        
			});
			LogInfo("PlayMedia >> setOnErrorListener");
			
			if(m_bSurfaceDestroyed == true || m_bDoingUninitMedia == true || m_nUninitMediaCnt > 0 || m_bInitLoadingCancel == true)
				return;
			
			m_MediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					LogInfo("onCompletion >> onCompletion");
					
					// The end callback fires on every completion; the completed flag and the
					// PLAY_INIT_ERROR status message follow only when no error was seen.
					if(m_MediaEndCallbackFn != null){
						m_MediaEndCallbackFn.OnPlayEnd();
					}
					
					if(!m_bMediaPlayError){
						m_bPlayCompleted = true;
		
						PlayState(PLAYER_EVENT_PARAM.getInstance().PLAY_INIT_ERROR,"");
					}
				}
			});
			LogInfo("PlayMedia >> setOnCompletionListener");
			
			
			if(m_bSurfaceDestroyed == true || m_bDoingUninitMedia == true || m_nUninitMediaCnt > 0 || m_bInitLoadingCancel == true)
				return;
			
			m_MediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				public void onPrepared(MediaPlayer mp) {
					LogInfo("onPrepared");
					

					m_MediaStartTime = (int)(System.currentTimeMillis())/1000;
					m_MediaGapTime = (int)(System.currentTimeMillis())/1000;
					if(m_MediaStartCallbackFn != null){
						m_MediaStartCallbackFn.OnPlayStatus();
					}
					
					// Prepared and video size can arrive in either order. If the size came first,
					// playback starts here and PLAY_START is reported; otherwise a zero size means
					// audio, which starts at once, and a video waits for onVideoSizeChanged.
					m_bCheckedMedia = true;
					
					if(m_bCheckedMedia == true && m_bCheckedVideo == true){
						LogInfo("onPrepared >> Video");


						StartPlay();
						
						PlayState(PLAYER_EVENT_PARAM.getInstance().PLAY_START,"");
					} else if(m_bCheckedMedia == true){
						int nWidth = m_MediaPlayer.getVideoWidth();
						int nHeight = m_MediaPlayer.getVideoHeight();
	
						// No video size means an audio-only source
						if(nWidth == 0 && nHeight == 0){
							m_bCheckedVideo = true;
							
							LogInfo("onPrepared >> Audio");
							
	
							StartPlay();
						}
					}
					
					// Read after the start decision; the positions reset to 0 after StartPlay has
					// already run.
					m_nMediaDuration = m_MediaPlayer.getDuration();
					m_nMediaPlayPos = 0;
					m_nMediaBuffPos = 0;
				}
			});
			LogInfo("PlayMedia >> setOnPreparedListener");
			
			if(m_bSurfaceDestroyed == true || m_bDoingUninitMedia == true || m_nUninitMediaCnt > 0 || m_bInitLoadingCancel == true) 
				return;
			
			m_MediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
				
				public void onVideoSizeChanged(MediaPlayer mp, int nWidth, int nHeight) {
					
					// Zero sizes are ignored. A non-zero size marks the source as video and, if
					// onPrepared already ran, starts playback; SetVideoSizeMode later overwrites
					// these size fields from the player.
					if(nWidth != 0 && nHeight != 0){
						LogInfo("onVideoSizeChanged >> Size : " + nWidth + " x " + nHeight);
						
						m_bCheckedVideo = true;
						
						m_nOrgVideoWidth = nWidth;
						m_nOrgVideoHeight = nHeight;
						
						if(m_bCheckedMedia == true && m_bCheckedVideo == true){
							StartPlay();
						}
					}
				}
			});
			LogInfo("PlayMedia >> setOnVideoSizeChangedListener");
			
			if(m_bSurfaceDestroyed == true || m_bDoingUninitMedia == true || m_nUninitMediaCnt > 0 || m_bInitLoadingCancel == true)
				return;
			
			m_MediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
				
				public void onSeekComplete(MediaPlayer mp) {
					LogInfo("onSeekComplete");
					// Clears the seek state and closes the buffering dialog, but seeking stays
					// disabled for SEEK_DELAY_TIME (800 ms) more, until SeekDelayTimer enables it
					// again.
					m_bSeeking = false;
					
					if(m_pdBuffering != null){
						m_pdBuffering.hide();
						m_pdBuffering.cancel();
						m_pdBuffering.dismiss();
						m_pdBuffering = null;
					}
					
					m_SeekDelayTimer = new Timer();
			        m_SeekDelayTimer.schedule(new SeekDelayTimer(), SEEK_DELAY_TIME);
			        
			        LogInfo("onSeekComplete >> Start Seek Delay Timer");
				}
			});
			LogInfo("PlayMedia >> setOnSeekCompleteListener");
			
			if(m_bSurfaceDestroyed == true || m_bDoingUninitMedia == true || m_nUninitMediaCnt > 0 || m_bInitLoadingCancel == true)
				return;
			
			// The music stream is the same stream the volume methods read and set.
			m_MediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			LogInfo("PlayMedia >> setAudioStreamType");
			
			try{
				if(m_bSurfaceDestroyed == true || m_bDoingUninitMedia == true || m_nUninitMediaCnt > 0 || m_bInitLoadingCancel == true)
					return;
			
				m_MediaPlayer.prepareAsync();
				LogInfo("PlayMedia >> PrepareAsync");
			}catch(IllegalStateException e) {
				LogErr("PlayMedia >> Fail PrepareAsync");
				return;
			}
			
			// The network timer ticks every CHECK_NETWORK_TIME (1000 ms) from here on, so
			// Use3GChecker only has an effect if it is called before this point.
			if(m_bUse3GChecker == true){
				m_CheckNetworkTimer = new Timer();
				m_CheckNetworkTimer.schedule(new CheckNetworkTimer(), 0, CHECK_NETWORK_TIME);
				
				LogInfo("PlayMedia >> Start 3G Check Timer");
			}
			
			// Example: an interval of 600000 ms with start time 0 starts the study timer; an
			// interval of 0, or one not above the start time, does not.
			if(m_nPopupMessageTime > m_nPlayStartTime && m_nPopupMessageTime > 0){
				if(m_bSurfaceDestroyed == true || m_bDoingUninitMedia == true || m_nUninitMediaCnt > 0 || m_bInitLoadingCancel == true)
					return;
				
				m_CheckStudyProcessTimer = new Timer();
				m_CheckStudyProcessTimer.schedule(new CheckStudyProcessTimer(), 0, CHECK_STUDYPROCESS_TIME);
				
				LogInfo("PlayMedia >> Start Study Process Timer");
			}
		}
		catch(IllegalArgumentException e) {
			e.printStackTrace();
			LogErr("PlayMedia >> IllegalArgumentException : " + e.getMessage());
		}catch(IllegalStateException e) {
			e.printStackTrace();
			LogErr("PlayMedia >> IllegalStateException : " + e.getMessage());
		}catch(IOException e) {
			e.printStackTrace();
			LogErr("PlayMedia >> IOException : " + e.getMessage());

			UninitLoading();
			// With the loading dialog gone its timeout ends too: the host is told as for a
			// playback error, and closes the player.
			PlayState(PLAYER_EVENT_PARAM.getInstance().PLAY_ERROR, "IOException : " + e.getMessage());
		}
	}
	
	private void PlayState(String key,String strErrorCode) {  
		Message msg = new Message();
		
	    Bundle bundle = new  Bundle();  
	    msg.what = PLAYER_EVENT_PARAM.getInstance().WHAT_PLAY_STATUS; 
	    bundle.putString(PLAYER_EVENT_PARAM.getInstance().EVENT_KEY, key);
	    
	    // Error status and code are added only for the PLAY_ERROR key. The position goes out in
	    // whole seconds and the duration in ms (as the skin sends it), with a timestamp of the
	    // current time.
	    if(key == PLAYER_EVENT_PARAM.getInstance().PLAY_ERROR){
	    	bundle.putString(PLAYER_EVENT_PARAM.getInstance().PLAY_STATUS, "ERROR");  
	    	bundle.putString(PLAYER_EVENT_PARAM.getInstance().PALY_ERROR_CODE, strErrorCode);
	    }
	    // Before StartPlay, GetPlayPos returns -1, which integer division turns into 0 seconds,
	    // and GetDuration returns 0, so early events carry 0 for both.
	    bundle.putInt(PLAYER_EVENT_PARAM.getInstance().PLAY_END_TIME, GetPlayPos()/1000);  
	    bundle.putInt(PLAYER_EVENT_PARAM.getInstance().PLAY_DURATION, GetDuration());  
	    
	    bundle.putString(PLAYER_EVENT_PARAM.getInstance().PLAY_TIME, zUtil.GetCurrentDateTime("yyyyMMddHHmmss"));  

	    msg.setData(bundle);  
	    m_app_hd.sendMessage(msg);
	}  
	
	/**
	 * Changes the view's layout size in pixels; it does nothing when no SurfaceView was given.
	 */
	private void SetScreenSize(final int nWidth, final int nHeight){
		if(m_VideoScreen != null){
			ViewGroup.LayoutParams stParam = m_VideoScreen.getLayoutParams();
			stParam.width = nWidth;
			stParam.height = nHeight;
			m_VideoScreen.setLayoutParams(stParam);
		}
	}
	
	/**
	 * Spins the video view one full turn over 2000 ms about a fixed pixel pivot.
	 */
	public void SetAni(){
		Animation  newAnimation = 
		new RotateAnimation(0, 360, 205, 180);
		newAnimation.setDuration(2000);
		m_VideoScreen.startAnimation(newAnimation);
	}
	
	/**
	 * Polls every 300 ms on a new thread until the play position moves past m_nMediaPlayPos, then
	 * hides the loading dialog. A teardown also ends the wait, and the dialog is hidden then too.
	 */
	private void CheckPlayStart(){
		if(m_bCheckPlayStart == true || m_bSurfaceDestroyed == true)
			return;
		
		m_bCheckPlayStart = true;
		
		new Thread(new Runnable(){

			public void run() {
				LogInfo("CheckPlayStart >> Start Player Position Check Thread");
				
				// If the player is missing or playback has not started, the thread tears down
				// instead of waiting.
				if(m_MediaPlayer != null && m_bInitialized == true){
					if(m_MediaPlayer != null && m_bInitialized == true){
						// Wait until the play position actually moves
						while (m_MediaPlayer != null && m_bSurfaceDestroyed == false && m_bDoingUninitMedia == false && m_nUninitMediaCnt <= 0 && m_MediaPlayer.getCurrentPosition() <= m_nMediaPlayPos) {
							zUtil.SleepInThread(300);
						}
			
						LogInfo("CheckPlayStart >> Hide Loading Dialog");
			
						UninitLoading();
					} else {
						LogInfo("CheckPlayStart >> PlayerCore is NULL");
						
						UninitMedia();
					}
				} else {
					LogInfo("CheckPlayStart >> PlayerCore is NULL");
					
					UninitMedia();
				}
				LogInfo("CheckPlayStart >> End Player Position Check Thread");
			}}).start();
		
		LogInfo("CheckPlayStart >> Run Player Position Check Thread");
	}
	
	/**
	 * Sleeps one second on the handler's thread, then tears the player down if the loading dialog
	 * is still up.
	 */
	private void CheckTimeout(){
		Runnable updater = new Runnable(){
			public void run() {
				zUtil.SleepInThread(1000);
				
				if(m_pdLoading != null){
					String strToast = "요청한 파일을 재생할 수 없습니다.";
					Toast.makeText(m_stParentActivity, strToast, 2000);
					
					LogInfo("CheckTimeout >> UninitLoading");
					UninitLoading();
					
					LogInfo("CheckTimeout >> UninitMedia");
					UninitMedia();
				}
			}
		};
		
		handler.post(updater);
	}
	
	/**
	 * Stops and releases the player, clears the media, size, timer and study state, and hides the
	 * loading dialog. It runs through at most once per instance: it returns early after a
	 * completed teardown, with no player, after the surface is gone, or while another call is
	 * under way.
	 */
	public void UninitMedia(){
        m_bUninitMedia = true;
		LogInfo("UninitMedia >> Start");
		
		if(m_nUninitMediaCnt > 0){
			LogInfo("UninitMedia >> End : Already Uninit.. Count : " + m_nUninitMediaCnt);
			return;
		}

		LogInfo("UninitMedia >> Checked Count");
		
		if(m_MediaPlayer == null){
			LogInfo("UninitMedia >> End : Player Core is Null");
			return;
		}
		
		LogInfo("UninitMedia >> Checked Core");
		
		if(m_bSurfaceDestroyed == true){
			LogInfo("UninitMedia >> End : Surface Destoryed..");
			return;
		}
		
		LogInfo("UninitMedia >> Checked Surface");
		
		if(m_bDoingUninitMedia == true){
			LogInfo("UninitMedia >> End : Doing Uninit Media...");
			return;
		}
		
		LogInfo("UninitMedia >> Checked Work");
		
		// Marks the work in progress, so the guards in PlayMedia, the loading thread and the
		// timers stop while the player is released.
		m_bDoingUninitMedia = true;
		
		if(m_MediaPlayer != null){
			LogInfo("UninitMedia >> Checked Core");
			
			if(m_MediaPlayer.isPlaying() == true){
				LogInfo("UninitMedia >> Checked Playing");
				
				m_MediaPlayer.pause();
				m_MediaPlayer.stop();
				
				LogInfo("UninitMedia >> Stop Player");
			}
		}
		
		if(m_MediaPlayer != null){
			// reset returns the player to idle before release; nulling the field lets later guards
			// see that there is no player.
			m_MediaPlayer.reset();
			m_MediaPlayer.release();
			m_MediaPlayer = null;
			
			LogInfo("UninitMedia >> Reset Core");
		}
		
		m_bUsePopup = false;
		m_strMediaPath = "";
		
		m_nVideoWidth = 0;
		m_nVideoHeight = 0;
		
		m_nOrgVideoWidth = 0;
		m_nOrgVideoHeight = 0;

		m_nOrgScreenWidth = 0;
		m_nOrgScreenHeight = 0;
		
		m_bCheckedMedia = false;
		m_bCheckedVideo = false;
		m_bCheckedAudio = false;
		
		m_nMediaDuration = 0;
		m_nMediaStartPos = 0;
		m_nMediaPlayPos = 0;
		m_nMediaBuffPos = 0;
		
		LogInfo("UninitMedia >> Reset Media Player Data");
		
		// Both timers are cancelled so that no later tick touches the released player.
		if(m_CheckStudyProcessTimer != null){
			m_CheckStudyProcessTimer.cancel();
			m_CheckStudyProcessTimer = null;
			
			LogInfo("UninitMedia >> Reset Study Process Timer");
		}
		
		if(m_CheckNetworkTimer != null){
			m_CheckNetworkTimer.cancel();
			m_CheckNetworkTimer = null;
		}
		
		m_bUse3GChecker = false;
		
		m_nPopupMessageTime = 0;
		m_nPopupDurationTime = 0;
		m_sPopupMessageStr = "";
		m_nPlayStartTime = 0;
		
		LogInfo("UninitMedia >> Reset Study Process Data");
		
	
		Uninittializing();
		
		m_bInitialized = false;
		
		LogInfo("UninitMedia >> UninitMedia");
		
		UninitLoading();
		
		m_bDoingUninitMedia = false;
		
		// From here on the count stays above zero, which makes PlayMedia, the loading thread,
		// CheckStudyProcessTimer and later UninitMedia calls return early.
		m_nUninitMediaCnt++;
		LogInfo("UninitMedia >> End...Count : " + m_nUninitMediaCnt);
	}
	
	/**
	 * Sizes the view and the surface buffer from the player's video size and the display size.
	 * With bUseOrgVideoRatio the video keeps its aspect ratio and fills one side of the screen;
	 * otherwise it is stretched to the full display. Does nothing without a player or with a zero
	 * video size, as for audio.
	 */
	public void SetVideoSizeMode(boolean bUseOrgVideoRatio){
		
		if(m_MediaPlayer != null){
			m_bUseOrgVideoRatio = bUseOrgVideoRatio;
			
			m_nOrgVideoWidth = m_nVideoWidth = m_MediaPlayer.getVideoWidth();
			m_nOrgVideoHeight = m_nVideoHeight = m_MediaPlayer.getVideoHeight();
			
			LogInfo("zPlayer::StartPlay >> Size : " + m_nVideoWidth + " x " + m_nVideoHeight);
			
			if(m_nOrgVideoWidth > 0 && m_nOrgVideoHeight > 0){
				m_nOrgScreenWidth = zUtil.GetDisplayWidth(m_stParentActivity);
				m_nOrgScreenHeight = zUtil.GetDisplayHeight(m_stParentActivity);
				
				if(bUseOrgVideoRatio == true){
					// Ratios are height over width. Example: a 1920x1080 display (0.5625) and a
					// 640x480 video (0.75) give 1440x1080; a 1280x720 video (0.5625) takes the
					// else branch and gives 1920x1080.
					double nScreenRatio = (m_nOrgScreenHeight * 1.0) / (m_nOrgScreenWidth * 1.0);
					double nVideoRatio = (m_nOrgVideoHeight * 1.0) / (m_nOrgVideoWidth * 1.0);
		
					// Fit to height when the video is taller than the screen, otherwise fit to width
					if(nVideoRatio > nScreenRatio){
						m_nVideoWidth = (int) ((double) m_nOrgScreenHeight * m_nOrgVideoWidth / m_nOrgVideoHeight);
						m_nVideoHeight = m_nOrgScreenHeight;
					} else {
						m_nVideoWidth = m_nOrgScreenWidth;
						m_nVideoHeight = (int) (m_nOrgScreenWidth * nVideoRatio);
					}
				} else {
					m_nVideoWidth = m_nOrgScreenWidth;
					m_nVideoHeight = m_nOrgScreenHeight;
				}
				
				SetScreenSize(m_nVideoWidth, m_nVideoHeight);
				
				// setFixedSize makes the surface buffer match the new view size.
				m_VideoCtrl.setFixedSize(m_nVideoWidth, m_nVideoHeight);
				
			}
		}
			
	}
	/**
	 * Called from onPrepared or onVideoSizeChanged once both checks pass. The start seek is
	 * applied and then cleared to 0, so a repeated call does not seek again. m_bInitialized is set
	 * only after start, and that unlocks the getters and controls.
	 */
	private void StartPlay(){
		
		// The loading dialog is hidden here already, so CheckPlayStart's later UninitLoading finds
		// nothing to dismiss.
		UninitLoading();
		SetVideoSizeMode(true);

		
		if(m_nMediaStartPos > 0){
			m_MediaPlayer.seekTo(m_nMediaStartPos);
			
			
			LogInfo("StartPlay >> seekTo : " + m_nMediaStartPos);
		}
		
		m_MediaPlayer.start();
		m_nMediaStartPos = 0;
		LogInfo("StartPlay >> Start");
		
		
		
		
		m_bInitialized = true;
		
		CheckPlayStart();
	}
	
	public void HideLoadingPopup(){
		if(m_pdLoading != null){
			m_pdLoading.dismiss();
			m_pdLoading = null;
		}
	}
	
	/**
	 * Opens the loading dialog and starts a thread that polls every m_nLoadingTimeoutInterval ms
	 * until the dialog goes away, a teardown starts, or the timeout runs out.
	 */
	private void InitLoading(boolean bLogoImage){
		if(m_pdLoading == null){
			ShowLoadingPopup(m_stParentActivity, "", new DialogInterface.OnCancelListener() {
		    	
				public void onCancel(DialogInterface dialog) {
					m_bInitLoadingCancel = true;
					
					if(m_bLoadingComplete == false){
						LogInfo("onCancel >> UninitMedia");
						UninitMedia();
						
						if(m_stParentActivity != null){
							m_stParentActivity.finish();
							LogInfo("onCancel >> Finish Parent Activity");
						}
					}
				}
			});
    	
			new Thread(new Runnable(){

				public void run() {
					// Example: the default 30000 ms timeout with a 100 ms tick gives 300 checks,
					// about 30 s.
					int nCnt = m_nLoadingTimeout / m_nLoadingTimeoutInterval;
					int nIdx = 0;
					
					for(nIdx=0; nIdx<nCnt; nIdx++){
						if(m_pdLoading == null || m_bSurfaceDestroyed == true || m_bDoingUninitMedia == true || m_nUninitMediaCnt > 0)
							break;
						
						zUtil.SleepInThread(m_nLoadingTimeoutInterval);
					}
					
					// After a teardown the thread only hides the dialog; otherwise a dialog still
					// up after the loop counts as a timeout.
					if(m_bSurfaceDestroyed == false && m_bDoingUninitMedia == false && m_nUninitMediaCnt <= 0){
						if(m_pdLoading != null){
							LogInfo("LoadingTimeoutThread >> Loading Dialog Stil Live.. Check End");
							
							// The loop breaks only when the dialog is gone or a teardown starts,
							// so with the dialog still up nIdx has reached nCnt and the time ran
							// out.
							if((nIdx + 1) >= nCnt){
								LogErr("LoadingTimeoutThread >> Loading Timeout!!");
								
								// Tears down first, then reports LoadingTimeOut with an empty
								// code, then closes the activity.
								UninitMedia();

								if(m_PlayErrorCallBack != null){
									m_PlayErrorCallBack.OnPlayErrorCallBack("", "LoadingTimeOut");
								}
								
								m_stParentActivity.finish();
								
								LogInfo("LoadingTimeoutThread >> Finish Parent Activity");
							}
						}
						
						LogInfo("LoadingTimeoutThread >> End Loading Timeout!!");
					} else {
						LogInfo("LoadingTimeoutThread >> End Loading Timeout by Stop!!");
						HideLoadingPopup();
					}
				}}).start();

			LogInfo("InitLoading >> Start Loading Timeout Thread");
		}
	}
	
	/**
	 * Dismisses the loading dialog if present and marks loading complete; the timeout thread and
	 * CheckTimeout test the nulled field.
	 */
	public void UninitLoading(){
		if(m_pdLoading != null){
			m_pdLoading.dismiss();
			m_pdLoading = null;
			m_bLoadingComplete = true;
			
			LogInfo("UninitLoading >> Hide Loading Dialog");
		}
	}
	
	/**
	 * Posts InitMedia to the handler's thread; zProgressDialog calls this when it starts.
	 */
	private void onLoadingStarted(){
		Runnable updater = new Runnable(){
			public void run() {
				InitMedia();
			}
		};
		
		handler.post(updater);
	}
	
	/**
	 * A progress dialog that shows itself on construction and, on start, has the player hook the
	 * surface through onLoadingStarted. The player is kept as an Object and cast back, so it must
	 * be an NPlayerCore.
	 */
	public class zProgressDialog extends ProgressDialog{
		
		private Object m_Player = null;
		
		public zProgressDialog(Object player, Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable){
			super(context);
			
			setPlayer(player);
			setTitle(title);
			setMessage(message);
			setIndeterminate(indeterminate);
			setCancelable(cancelable);
			
			show();
		}
		
		public void setPlayer(Object player){
			m_Player = player;
		}
		
		@Override
		public void onStart(){
			super.onStart();
			

			
			if(m_Player != null)
				((NPlayerCore)m_Player).onLoadingStarted();

		}
	}
	
	// 0: not connected, 1: WiFi, 2: mobile
	private int CheckNetStatus(){
		// A missing or disconnected network, and any connected type other than WiFi or mobile,
		// gives 0.
		int nNetworkConnection = 0;
		ConnectivityManager conn_manager = (ConnectivityManager) m_stParentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network_info = conn_manager.getActiveNetworkInfo();
		if (network_info != null) {
			if (network_info.isConnected() == true){
				if (network_info.getType() == ConnectivityManager.TYPE_WIFI){
					nNetworkConnection = 1;
				}else if (network_info.getType() == ConnectivityManager.TYPE_MOBILE){
					nNetworkConnection = 2;
				}
			}
		}
		return nNetworkConnection;
	}
	
	private void Confirm3GUse(){
    	if(m_bUsePopup == true){
        		// The study timer is stopped so its popup cannot appear on top of the network
        		// prompt; OnMessageBoxOK starts it again. m_bUsePopup is false after UninitMedia, so
        		// no prompt appears then.
        		if(m_CheckStudyProcessTimer != null){
        			m_CheckStudyProcessTimer.cancel();
        			m_CheckStudyProcessTimer = null;
        			
        			LogInfo("Confirm3GUse >> Reset Study Process Timer");
        		}
        
			// Pause sets bStatePause, so Resume alone will not restart playback; OnMessageBoxOK
			// clears the flag first.
			Pause();
	
			String strToast = "WiFi영역을 벗어났습니다.\n3G를 사용하여 계속 재생하시겠습니까?";
			zMessageBox.show(this, zMessageBox.MessageBoxType.MessageBoxTypeOKCANCLE, m_stParentActivity, strToast);
				
			// Set after the box is shown, so the network timer skips its checks until an answer
			// arrives.
			m_bCheckingNetworkMode = true;
		}
	}
	
	public void SetLoadingMsg(String strMsg){
		m_strLoadingMsg = strMsg;
	}
	
	/**
	 * Converts seconds to ms; only a loading thread started afterwards uses the new value, since
	 * that thread reads it once.
	 */
	public void SetLoadingTimeout(int nSeconds){
		m_nLoadingTimeout = nSeconds * 1000;
	}
	
	
	public void UseOrgVideoRatio(){
		m_bUseOrgVideoRatio = true;
	}
	
	public boolean IsCreated(){
		return m_bCreated;
	}
    
	public boolean IsInitialized(){
		return m_bInitialized;
	}
    
	/**
	 * An empty path does nothing. nStartPos (ms) is sought once in StartPlay, and the ASX values
	 * shape GetDuration; start-up continues in the surface callbacks that InitMedia registers.
	 */
	public void Play(String strMediaPath, int nStartPos, int nASX_StartTime, int nASX_Duration){
		
		if(strMediaPath.length() > 0){
			m_strMediaPath = strMediaPath;

			LogInfo("Play >> MediaPath : " + strMediaPath);
			
			m_nASX_MediaDuration = nASX_Duration;
			m_nASX_StartTime = nASX_StartTime;
			
			m_nMediaStartPos = nStartPos;
			
			LogInfo("Play >> MediaStartPos : " + m_nMediaStartPos);
			
			
			InitMedia();
		}
	}
    
	/**
	 * Acts only after playback has started; the stop is followed by the full teardown.
	 */
	public void Stop(){
		if(m_bInitialized == true){
			LogInfo("Stop >> Checked Init");
			
			if(m_MediaPlayer != null){
				LogInfo("Stop >> Checked Core");
				
					LogInfo("Stop >> Checked Playing");
				
				m_MediaPlayer.stop();
				LogInfo("Stop >> Stop Player");
				UninitMedia();
				
			}
		}
	}
	
	/**
	 * False until StartPlay and again after teardown.
	 */
	public boolean IsPlaying(){
		if(m_bInitialized == true){
			return m_MediaPlayer.isPlaying();
		}
		return false;	
	}
    
	/**
	 * Records bStatePause, so a plain Resume leaves the player paused.
	 */
	public void Pause(){
		if(m_bInitialized == true && m_MediaPlayer.isPlaying() == true){
			m_MediaPlayer.pause();
			bStatePause = true;
			LogInfo("Pause >> Pause Player");
		}
	}
	public void SetStatePause(boolean bPause) {
		this.bStatePause = bPause;
	}
	
	/**
	 * Starts the player only when it is not playing and bStatePause is false; callers that paused
	 * through Pause must call SetStatePause(false) first, as OnMessageBoxOK and the study answer
	 * do.
	 */
	public void Resume(){
		if(m_bInitialized == true && m_MediaPlayer.isPlaying() == false){
			if(!bStatePause){
				m_MediaPlayer.start();
			}
			LogInfo("Resume >> Start Player");
		}
	}
	
	/**
	 * Takes effect at the next GetDuration call.
	 */
	public void SetTime(int nASX_StartTime, int nASX_Duration){
		m_nASX_MediaDuration = nASX_Duration;
		m_nASX_StartTime = nASX_StartTime;
	}
    
	/**
	 * Example: an ASX start of 30000 with ASX duration 0 on a 120000 ms file gives 90000; any ASX
	 * duration above 0, say 60000, is returned as is; with both at 0 the player's duration is
	 * used. The result is also stored in m_nMediaDuration.
	 */
	public int GetDuration(){
		if(m_bInitialized == true){
			if(m_nASX_StartTime > 0 && m_nASX_MediaDuration == 0 )
				m_nMediaDuration = m_MediaPlayer.getDuration() - m_nASX_StartTime;
			else if(m_nASX_MediaDuration > 0){
				m_nMediaDuration = m_nASX_MediaDuration ;
			}else  {
				m_nMediaDuration = m_MediaPlayer.getDuration();
			}
			return m_nMediaDuration;
		}
		
		return 0;
	}
	
	/**
	 * Keeps the last positive position, so a 0 or negative reading from the player does not
	 * overwrite it, and clamps a negative stored value, such as one from a negative seek, to 0.
	 * Until UninitMedia starts, it also copies the position into nPosSave and m_nPlayEndTime.
	 * Returns -1 before playback starts.
	 */
	public int GetPlayPos(){
		if(m_bInitialized == true){
			int nCurrentPos = m_MediaPlayer.getCurrentPosition();
			if(nCurrentPos > 0)
				m_nMediaPlayPos = nCurrentPos;
			if(m_nMediaPlayPos < 0)
				m_nMediaPlayPos = 0;
			if(!m_bUninitMedia) {
				nPosSave = m_nMediaPlayPos;
				m_nPlayEndTime = nPosSave; 
			}
			return m_nMediaPlayPos;
		}
		
		return -1;
	}
	
	/**
	 * Returns -1 before playback starts; otherwise the capped value from the buffering listener,
	 * which a seek resets to 0.
	 */
	public int GetBuffPos(){
		if(m_bInitialized == true){
			return m_nMediaBuffPos;
		}
		
		return -1;
	}
	
	/**
	 * Sets the position fields at once, so GetPlayPos and the buffering math use the target before
	 * the seek finishes. Only the first of overlapping seeks disables seeking and opens the
	 * buffering dialog; onSeekComplete closes it.
	 */
	public void SeekPlayPos(int nPosition){
		if(m_bInitialized == true){
			m_nMediaBuffPos = 0;
			m_nMediaPlayPos = nPosition;
			SeekCheckTime = nPosition;
			m_MediaPlayer.seekTo(m_nMediaPlayPos);
			
			if(m_bSeeking == false){
				m_bSeekEnable = false;
				m_bSeeking = true;
				
				if(m_pdBuffering == null)
					m_pdBuffering = ProgressDialog.show(m_stParentActivity, "", "잠시만 기다려 주세요...", false, false);
			}
		}
	}
	/**
	 * The last requested seek target in ms, not the live position.
	 */
	public int SeekCheckTime = 0;
	public int GetSeekPlayPos(){
		
		if(SeekCheckTime < 0) SeekCheckTime = 0;
		return SeekCheckTime;
	}
	
	/**
	 * All three volume methods use the music stream; -1 means the constructor had no activity.
	 */
	public int GetVolume(){
		if(m_AudioCtrl == null)
			return -1;
		
		return m_AudioCtrl.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
	
	public int GetVolumeMax(){
		if(m_AudioCtrl == null)
			return -1;
		
		return m_AudioCtrl.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}
	
	public void SetVolume(int nVolume){
		if(m_AudioCtrl != null)
			m_AudioCtrl.setStreamVolume(AudioManager.STREAM_MUSIC, nVolume, 0);
	}
	
	/**
	 * Read once in PlayMedia; UninitMedia turns it off again.
	 */
	public void Use3GChecker(boolean bUse){
		m_bUse3GChecker = bUse;
	}
	
	/**
	 * Values in ms; they must be set before PlayMedia reaches its study-timer check, and
	 * UninitMedia clears them.
	 */
	public void SetStudyProcessParam(int nMessageTime, int nDurationTime, String sMessageStr, int nStartTime){
		m_nPopupMessageTime = nMessageTime;
		m_nPopupDurationTime = nDurationTime;
		m_sPopupMessageStr = sMessageStr;
		m_nPlayStartTime = nStartTime;
	}
	
	public int getPopupDurationTime(){
		return m_nPopupDurationTime;
	}
	
	public String getPopupMessageStr(){
		return m_sPopupMessageStr;
	}
	
	public String getPopupPressed(){
		return m_sStudyProcessed;
	}
	
	/**
	 * While a play position is known, returns nPosSave; after UninitMedia zeroes the position,
	 * returns m_nPlayEndTime, which GetPlayPos stopped updating once teardown began.
	 */
	public int GetPlayEndTime() {
		if(m_nMediaPlayPos > 0 ){ 
			m_nPlayEndTime = nPosSave;
		}
		return m_nPlayEndTime;
	}
	
	/**
	 * Prompts only when the position has reached a later whole second than the last confirmed
	 * prompt. It pauses and stops the timer so the prompt is not raised again on each tick;
	 * OnMessageBoxTypeStudyProcess restarts the timer. Example: with the last prompt confirmed at
	 * 600500 ms, a tick at 600 s is skipped and 1200 s is the next due second.
	 */
	public void PopupStudyProcess(){
		if(m_bUsePopup == true && GetPlayPos() / 1000 > m_nLastPopupMessagePosition / 1000){
			Pause();
			
			zMessageBox.show(this, zMessageBox.MessageBoxType.MessageBoxTypeStudyProcess, m_stParentActivity, m_sPopupMessageStr);
			
			if(m_CheckStudyProcessTimer != null){
				m_CheckStudyProcessTimer.cancel();
				m_CheckStudyProcessTimer = null;
				
				LogInfo("PopupStudyProcess >> Reset Study Process Timer");
			}
		}
	}
	
	/**
	 * Uses the same guard as PopupStudyProcess but only stops the study timer, without pausing or
	 * prompting.
	 */
	public void CallBackStudyProcess(){
		if(m_bUsePopup == true && GetPlayPos() / 1000 > m_nLastPopupMessagePosition / 1000){
			if(m_CheckStudyProcessTimer != null){
				m_CheckStudyProcessTimer.cancel();
				m_CheckStudyProcessTimer = null;
				
				LogInfo("PopupStudyProcess >> Reset Study Process Timer");
			}
		}
	}
	
	/**
	 * False from the first of overlapping seeks until 800 ms after that seek completes.
	 */
	public boolean IsSeekEnabled(){
		return m_bSeekEnable;
	}
	
	/**
	 * OK clears the pause flag, resumes, records Y and restarts the timer from the current
	 * position; any other answer records N and finishes the activity.
	 */
	public void OnMessageBoxTypeStudyProcess(boolean bOK, int nTime){
		LogInfo("OnMessageBoxTypeStudyProcess");
		
		if(bOK == true){
			SetStatePause(false);
			Resume();
			m_sStudyProcessed ="Y";
			if(m_CheckStudyProcessTimer == null){
				
				// The saved position is what PopupStudyProcess compares against, so the same
				// second cannot prompt twice.
				m_nLastPopupMessagePosition = GetPlayPos();
				
				m_CheckStudyProcessTimer = new Timer();
				m_CheckStudyProcessTimer.schedule(new CheckStudyProcessTimer(), 0, CHECK_STUDYPROCESS_TIME);
				
				LogInfo("OnMessageBoxTypeStudyProcess >> Start Study Process Timer");
			}
		} else {
			m_sStudyProcessed ="N";
			Uninittializing();
			
			m_stParentActivity.finish();
			
			LogInfo("OnMessageBoxTypeStudyProcess >> Finish Parent Activity");
		}
	}
	
	
	/**
	 * Stops playback if it has started, then finishes the parent activity.
	 */
	public void OnMessageBoxConfirm(){
		LogInfo("OnMessageBoxConfirm");
		Stop();
		
		Uninittializing();
		
		m_stParentActivity.finish();
		
		LogInfo("OnMessageBoxConfirm >> Finish Parent Activity");
	}
	
	public void OnMessageBoxOK(){
		LogInfo("OnMessageBoxOK");
		// Clears the pause flag that Confirm3GUse's Pause set, so Resume restarts the player.
		SetStatePause(false);
		Resume();
		
		// Confirm3GUse stopped the study timer while the prompt was up; it runs on as PlayMedia
		// started it.
		if(m_CheckStudyProcessTimer == null && m_nPopupMessageTime > m_nPlayStartTime && m_nPopupMessageTime > 0){
			m_CheckStudyProcessTimer = new Timer();
			m_CheckStudyProcessTimer.schedule(new CheckStudyProcessTimer(), 0, CHECK_STUDYPROCESS_TIME);
		}
		
		m_bCheckingNetworkMode = false;
	}
	
	/**
	 * Ends the session and the activity; the network flag is cleared last.
	 */
	public void OnMessageBoxCancle(){
		LogInfo("OnMessageBoxCancle");
		Stop();
		
		Uninittializing();
		
		m_stParentActivity.finish();
		
		LogInfo("OnMessageBoxCancle >> Finish Parent Activity");
		
		m_bCheckingNetworkMode = false;
	}
	
	/**
	 * Seek cooldown: after onSeekComplete, SeekDelayTimer waits SEEK_DELAY_TIME ms and then
	 * enables seeking again on the handler's thread.
	 */
	private int SEEK_DELAY_TIME 		= 800;
	private boolean m_bSeekEnable 		= true;
	private Timer m_SeekDelayTimer 		= null;
	private final Handler m_hSeekDelayHandler = new Handler();

	/**
	 * Network check period in ms; the task posts to its handler, so the check and any prompt run
	 * on the thread that built this object.
	 */
	private int CHECK_NETWORK_TIME 		= 1000;
	private Timer m_CheckNetworkTimer 	= null;	
	private final Handler m_hCheckNetworkHandler = new Handler();
	
	/**
	 * The study timer ticks once a second, so the modulo test in CheckStudyProcessTimer can hit
	 * each whole second.
	 */
	private int CHECK_STUDYPROCESS_TIME 	= 1000;
	private Timer m_CheckStudyProcessTimer 	= null;
	private final Handler m_hCheckStudyProcessHandler = new Handler();
    /**
     * Gates LogInfo only; LogErr always writes.
     */
    private boolean m_bUseLog = false;
	
	class SeekDelayTimer extends TimerTask{
		/**
		 * Runs on the Timer's thread and moves the flag change onto the handler's thread.
		 */
		public void run(){
			m_hSeekDelayHandler.post(new Runnable(){
				public void run(){
					m_bSeekEnable = true;
				}
			});
		}
	}
	
	class CheckNetworkTimer extends TimerTask{
		public void run(){
			m_hCheckNetworkHandler.post(new Runnable(){
				public void run(){
					// Checks run only while the player is playing and no prompt is open.
					if(m_bInitialized == true){
						if(m_MediaPlayer.isPlaying() == true)
						{
							if(m_bCheckingNetworkMode == false){
								int nNetworkMode = CheckNetStatus();
								
								// Only a change into mobile data prompts: WiFi (1) to mobile (2)
								// asks, while staying on mobile does not. The last mode is stored
								// whatever it is.
								if(nNetworkMode == 2 && m_nLastNetworkMode != nNetworkMode){
									Confirm3GUse();
								}
								
								m_nLastNetworkMode = nNetworkMode;
							}
						}
					}
				}	
			});
		}
	}
	
	class CheckStudyProcessTimer extends TimerTask{
		public void run(){
			// The teardown check runs on the Timer thread and again on the handler's thread, since
			// a teardown may happen between the post and the run.
			if(m_bSurfaceDestroyed == true || m_bDoingUninitMedia == true || m_nUninitMediaCnt > 0 || m_bInitLoadingCancel == true)
				return;
			
			m_hCheckStudyProcessHandler.post(new Runnable(){
				public void run(){
					if(m_bSurfaceDestroyed == true || m_bDoingUninitMedia == true || m_nUninitMediaCnt > 0 || m_bInitLoadingCancel == true)
						return;
					
					int nTotalTime = GetPlayPos() / 1000;
					int nPopupMsgTime = m_nPopupMessageTime / 1000;
					
					// Example: an interval of 600000 ms gives 600, so the prompt is due at 600 s,
					// 1200 s and so on. Before playback starts, GetPlayPos returns -1, which
					// divides to 0, so nothing fires.
					if(nTotalTime > 0 && nPopupMsgTime > 0 && nTotalTime % nPopupMsgTime == 0){
						PopupStudyProcess();
					}
				}
			});
		}
	}

	/**
	 * Invoked from onPrepared.
	 */
	interface MediaPlayStartCallback{
		public void OnPlayStatus();
	}
	
	/**
	 * Invoked from onCompletion.
	 */
	interface MediaPlayEndCallback{
		public void OnPlayEnd();
	}
	
	interface NetWorkErrorCallback{
		public void OnNetWorkError(int type, int state);
	}
	
	/**
	 * Takes an error code text and a description.
	 */
	interface PlayErrorCallBack{
		public void OnPlayErrorCallBack(String strErrorCode ,String strDescription);
	}
	
    private void LogInfo(String strLog) {
        if (m_bUseLog) {
            zUtil.WriteLog(Log.INFO, LOG_TAG, strLog);
        }
    }

    /**
     * Writes whether or not logging is enabled.
     */
    private void LogErr(String strLog) {
        zUtil.WriteLog(Log.ERROR, LOG_TAG, strLog);
    }
}
