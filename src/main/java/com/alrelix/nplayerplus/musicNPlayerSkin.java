/*
 * Drives a media player screen by binding views of the host Activity, looked up by resource name,
 * to one NPlayerCore and keeping them in step with playback. The constructor reads launch options
 * from the Intent, holds a screen wake lock, builds the controls, creates the player and registers
 * battery and network receivers. OpenMedia then checks the network and starts playback. While
 * playing, a background thread posts PlayThreadFn every 800 ms and a 1 s runnable refreshes the
 * seek bar and time text, both on the thread that created their Handlers. Seeks, A-B loop,
 * bookmarks, playlist and gestures all end in SetMediaCurTime, events go out as Messages to the
 * PLAYER_HANDLER handler, and ClosePlayer tears everything down.
 */
package com.alrelix.nplayerplus;

import com.aldevel.util.ImageDownloader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One controller per player screen. Most fields are state shared between listeners, the two
 * polling runnables and the seek and auto-hide background threads, and they are read and written
 * without locking.
 */
public class musicNPlayerSkin 
{
	private static final int JUMP_SLEEP_INTERVAL	= 100;
	private static final int JUMP_SLEEP_LIMIT	= 10;
	/**
	 * Shortest accepted A-B loop in milliseconds (2 s). It is copied into loop_min_limit, which
	 * Loop compares against the loop width and the seek-bar toast reports in seconds.
	 */
	private static final int LOOP_MIN_LIMITS	= 2 * 1000;			
	public static final int PLAY_STAT_START	= 6;
	/**
	 * Status code passed to m_PlayStatusCallbackFn when the status poller thread ends.
	 */
	private static final int PLAY_STAT_END	= 3;			
	/**
	 * Milliseconds per second: player positions are in milliseconds, while the UI shows whole
	 * seconds.
	 */
	private static final int SECOND 		= 1000;
	/**
	 * Values of m_iLoopMode: STOP means no loop, SET means a start is marked and the end is
	 * awaited, and PLAY means repeating between m_nLoopStartPos and m_nLoopStopPos.
	 */
	private static int LOOP_STOP 			= 0;
	private static int LOOP_SET				= 1;
	private static int LOOP_PLAY			= 2;
	/**
	 * Display size in pixels, filled only by Init. Being static, it is shared by every instance.
	 */
	public  static  int          m_nScreenWidth     = 0;
    public  static  int          m_ScreenHeight      = 0;
    private	FrameLayout  frameLayout_gyoan; 
    private GestureDetector gestureScanner;
    int hardVideoHeight;
    int hardVideoWidth;
    
    /**
     * When true, GetMediaTotTime reports 0 and PlayState leaves out the duration. It is set by the
     * unsupported-file branch of dialogHandler and by SetMessageBox.
     */
    public	boolean		bPlaySpecialState		= false;
	public	NPlayerCore	m_NPlayerCore			= null;
	/**
	 * Handler the status poller posts PlayThreadFn to. It is non-null from StartPlayerStatusThread
	 * until the poller thread exits and clears it, and ClosePlayer waits for that.
	 */
	private Handler			m_MediaPlayThreadHandle	= null;							
	/**
	 * Stop flag read by the poller loop and by statusUpdateHandlerRunnable. It is set by
	 * ClosePlayer, or by PlayThreadFn when the core is not created.
	 */
	private	boolean					m_bStopMediaPlayThread	= false;						
	public		boolean 						m_bSoftGlViewStop			= false;	
	/**
	 * While either drag flag is set, the auto-hide timer leaves the controls visible.
	 */
	private		boolean 						m_bDragging		= false;
	private		boolean 						m_bVolumeDragging		= false;
	
	public		ImageDownloader			imageDownloader		= null;							
	private ConnReceiver						m_ConnReceiver		= null;
	public 			int									m_iLogoPath              = 0;		
	public			String 							m_strMediaPath		= "";				
	private		int									m_nMediaStartPos	= 0;					
	private		int									m_nMediaDuration	= 0;				
	private		String								m_strMediaTitle		= "";
	/**
	 * Last known position in ms. It is refreshed by PlayThreadFn and by updateStatusLayout
	 * (positive values only) and zeroed when the user closes the screen.
	 */
	public				int								m_nLastPlayPos		= 0;
	/**
	 * Loop bounds in absolute ms, meaning seek-bar progress plus nASX_StartTime; both are 0 when
	 * no loop is set.
	 */
	private			int									m_nLoopStartPos		= 0;
	private			int									m_nLoopStopPos		= 0;	
	private			int									m_iLoopMode		= LOOP_STOP;		
	/**
	 * Created with the constructing thread's Looper, so LoopThreadRunnable runs on that thread.
	 */
	private			Handler								m_LoopHandler	= new Handler();	
	public 				Activity						m_Activity	= null;
	public				ArrayList<String>		m_CheckPoint	= null;				
	private			boolean								m_bShowControl	= false;			
	private			boolean								m_bShowBookmark	= false;			
	public				boolean			bLock_Mode	= false;							
	private			boolean								m_bShowChapterInfo	= false;	
	private			Context								m_Context		= null;		
	private			Thread								m_pCtrlAutoHideThread		= null;	
	private			Handler								m_pCtrlAutoHideHandler		= null;	
	/**
	 * Delay in ms before the controls hide again; a negative value keeps StartAutoHideCtrlThread
	 * from arming.
	 */
	private			int										m_nCtrlAutoHideInterval		= 3 * 1000;			
	public				boolean						m_bUsePlayerSeekBarControl	= true;		
	public				boolean						m_bUseVolumSeekBar   		= false;	
	public				boolean					m_bPlayCloseEvent          = false;  	
	private			boolean								m_bPlay_FINISH             = true;               						
	private			boolean								m_bUseBookMark		= false;			
	private			boolean								m_bUseGyoan			= false;			
	private			boolean								m_bUseLoop			= false;			
	public				boolean				m_bLogo				= false;		
	public				boolean			m_bLocalFile		= false;				
	private			boolean								m_bUsePlayList		= false;			
	private			boolean								m_bDataNetWorkCheck                = true;  	
	private			boolean								m_bDatanetWork_PopupMessage        = false;  	
	private			int										m_nChapter_mode						=	2;	
	private			int										IMAGE_CHATER						=	1;	
	private			FrameLayout					m_pn_Base		= null;					
	private			FrameLayout					m_pn_framlayout_center	= null;
	private			SurfaceView							m_sv_Screen		= null;			
	private			TextView									m_img_Trial			= null;		
	private			TextView									m_txt_NetWorkMessage	= null;		
	private	 		LinearLayout									linear_control_Base	= null;			
	private	 		LinearLayout								frameLayout_gesture	= null;			
	public	 		FrameLayout							frameLayout_allView	= null;			
	public  	ImageView									m_iv_mp3Image	= null;
	private	 		LinearLayout									m_pn_Top		= null;			
	private			TextView									m_txt_Title			= null;
	private			TextView									m_title_bettery		= null;
	private			ToggleButton								m_Toggle_lock		= null;		
	private			ToggleButton								m_Toggle_ratio		= null;		
	private			ImageButton										m_btn_Close			= null;		
	private			LinearLayout									m_pn_Bottom		= null;			
	private			TextView									m_txt_CurTime		= null;			
	private			TextView									m_txt_TotTime		= null;			
	private			SeekBar								m_sbar_Player		= null;			
	private			SeekBar								m_sbar_LoopMarkStart= null;			
	private			SeekBar								m_sbar_LoopMarkEnd	= null;			
	private			Button										m_btn_Prev			= null;		
	private			Button										m_btn_Next			= null;		
	public			ToggleButton									m_btn_PlayPause		= null;     
	private			ImageButton										m_btn_Loop			= null;		
	private			ImageButton										m_btn_Bookmark		= null;		
	private			ImageButton										m_btn_Chapter		= null;		
	private			ImageButton										m_btn_Gyoan			= null;		
	private			ToggleButton									m_toggle_subtitle		= null;		
	private			LinearLayout								linnear_volume		= null;			
	private			TextView									m_tv_volume_text		= null;		
	private			TextView									m_tv_playseek_text			= null;
	public		boolean				m_bPlayCompleted		= false;					
	private			LinearLayout								m_pn_Menu		= null;				
	private		int										m_nLastSeekTime	    = 0;
	public 			int									PLAY_STATE	           = 0;
	public			int									PLAY_BOOKMARK					= 1;	
	public			int                       PLAY_ERROR              = 2;
	private			boolean								isSeek				= false;			
	public			boolean								bPlayToPause		= false;		
	private	 		LinearLayout									pn_Controler_left	= null;
	private			LinearLayout								m_pn_Controler_rate		= null;
	private			Button										m_btn_SpeedRate_up		= null;
	private			Button										m_btn_SpeedRate_down		= null;
	private			TextView									m_txt_SpeedRate_value		= null;
	private	    int										m_nPlayerTimeEventInterval	= 0; 	
	/**
	 * When true, user seeks from the seek bar, the gesture layer and the skip buttons are capped
	 * at m_nMaxSeekableTime or refused beyond it.
	 */
	private			boolean								m_bMaxSeekableTimeControl	= false;	
	private			int										m_nMaxSeekableTime		= 0;				
	private	    String									m_Caption        = "";                 		
	/**
	 * Start offset and length passed to Play. The seek bar and time labels show positions relative
	 * to nASX_StartTime.
	 */
	private     int										nASX_StartTime					= 0;            
	private     int										nASX_Duration					= 0;			
	public      boolean								m_bPlayTypeASX					= false;		
	public      int												m_nCurrentIndex						= 0;	
	private     boolean								isCodec_change		           = false;
	private Handler statusUpdateHandler =    new Handler();
	
	public static enum E_DECODER_MODE
	{
		DEFUALT,
		HARDWARE,
		SOFTWARE,
		OEM
	}
	
	public static enum E_SCREEN_CONFIG_MODE
	{
		NONE,
		PORTRAIT,
		LANDSCAPE
	}
	
	public static enum E_SCREEN_LOCK_MODE
	{
		SCREEN_TOUCH,
		MENU_BUTTON
	}

	public static enum E_SCREEN_SCALE_MODE
	{
		RATIO_FULL,
		FULL
	}
	
	public   E_SCREEN_CONFIG_MODE configMode = E_SCREEN_CONFIG_MODE.PORTRAIT;
	
	public int 		isGl	              =   0;
	
	public boolean isOemRate           = false;
	public float 	pitchvalue            = 1.0f; 
	public float 	pitchoctavesvalue     = 0.0f;
	public float 	semitonesvalue        = 0.0f;
	public   String Decoder_name          = "[SW]";
	
	public boolean isSpeedRate            = false;
	public  boolean isDrawThreadWorking   = true;
	
	public  String 			 StartNetwork         = "WIFI";
	public zNetworkCtrl 	 m_pNtCtrl			   = null;
	int                    m_CurrentPlayType              = -1;
	int                    m_CurrentRendererType          = -1;
	int                    m_nMp3Image						= -1;
	public int             m_nVideoWidth          		= 0;
	public int             m_nVideoHeight         		= 0;
	public boolean         m_bHasVideo            		= true;
	
	private PowerManager   m_PowerManager = null;
	private	PowerManager.WakeLock       m_WakeLock = null;
	
	private						LoadingDialog			m_logoPopup				= null;						
	private						boolean						m_bLoadingComplete		= false;						
	private						boolean								isClosing 				= false;              
	
	public  boolean             bOEMOpenMedia = false;
	
	/**
	 * Runs on the thread that created this object. what 0 dismisses the progress dialog. what 1
	 * shows one unless one is already showing; touching outside does not close it, and cancelling
	 * finishes the player activity. what 2 marks bPlaySpecialState and shows the playback-failure
	 * box.
	 */
	public Handler dialogHandler  = new Handler(){
		 @Override
		    public void handleMessage(Message msg) {
		        super.handleMessage(msg);
		        switch (msg.what) {
		            case 0: //Close
		            	if (asyncProgressDialog != null)
		        		{
		        			asyncProgressDialog.dismiss();
		        			asyncProgressDialog = null;
		        		}
		                break;
		            case 1: //Progress
		            	if (asyncProgressDialog == null || !asyncProgressDialog.isShowing())
		        		{
		        			asyncProgressDialog = new ProgressDialog(m_Activity);
		        			asyncProgressDialog.setCanceledOnTouchOutside(false);
		        			asyncProgressDialog.setMessage("\uc7a0\uc2dc\ub9cc \uae30\ub2e4\ub824 \uc8fc\uc138\uc694...");
		        			asyncProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
		        			{
								@Override
								public void onCancel(DialogInterface dialog) 
								{
									PLAYER_HANDLER.getInstance().GetActivity().finish();
								}
							});
		        			asyncProgressDialog.show();
		        		}
		                break;
		            case 2: //Unsupported File
		            	bPlaySpecialState = true;
		            	SetMessageBox("\ubc30\uc18d\uc744 \uc9c0\uc6d0\ud558\uc9c0 \uc54a\ub294 \ub2e8\ub9d0\uae30 \uc774\uac70\ub098 \uc7ac\uc0dd \ud560 \uc218\uc5c6\ub294 \ud30c\uc77c\uc785\ub2c8\ub2e4.", true);
		                break;
		        }
		 }
	};
	public boolean     	bPauseBtnClick            = false;
	// Etc
	private	int			nSeekMoveTime			= 10 * 1000;				
	/**
	 * Registered in SetControl_Top for ACTION_BATTERY_CHANGED. It shows the level extra, 0 when
	 * absent, as a percentage in the title bar.
	 */
	private BroadcastReceiver myBatteryReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
                int nLevel = intent.getIntExtra("level", 0);
                m_title_bettery.setText(String.valueOf(nLevel) + " %");
        }
	};
	public			boolean		 					m_bPopupOpen					= false;
	public			int									m_nBottomSize					= 128 ;
	private     ArrayList<t_GYOAN_IMAGE>	m_GyoanImageList	= null;						
	private			FrameLayout					frameLayout_Top	= null;							
	private			LinearLayout								linear_Buttom	= null;				
	private	 		   WebView							gyoan_webView					= null;
	private	 		   ImageButton							buttonPrev	 = null;
	private	 		   ImageButton							buttonNext = null;	
	private	 		   Button							buttonBack = null;
	  private	 TextView								textViewCount = null;
	  private	 TextView								tv_current_count = null;
	public	 	int											next_position = 0;              	
	private boolean						            m_bImageSwitcherMode = true;
	private int 								  		cur_file_position=0;
	private	boolean					bRatio_full_mode = false;
	private boolean									m_bJumpping 							= false;
	private int                     m_nJumpSleepCnt;
	/**
	 * While true, PlayResume does nothing, seek-bar touches are consumed, the auto-hide timer
	 * keeps the controls shown, and the play button retries through RepTogglePlayPauseProcess.
	 */
	public boolean									bNetworkerrorProcess            = false; 
	
		private ListView m_BookmarkListView = null;
		private BookmarkListAdapter	m_BookmarkListAdapter = null;
		private ArrayList<t_BOOK_MARK> m_BookmarkList = null;
		private Button m_btn_Bookmark_Add;
		private FrameLayout m_fl_Bookmark_Panel;
		private Handler m_app_hd;
		
/**
 * Self-rescheduling 1 s refresh. It removes any pending copy before posting itself, so repeated
 * starts never leave two chains running. Once m_bStopMediaPlayThread is set, the next run posts
 * nothing and the chain ends.
 */
Runnable statusUpdateHandlerRunnable = new Runnable()
{
	public void run()
	 {
	     if (!m_bStopMediaPlayThread)
	     {
	    	 statusUpdateHandler.removeCallbacks(statusUpdateHandlerRunnable);
	    	// runs again after 1 second
	    	 statusUpdateHandler.postDelayed(this,1000);
	    	 updateStatusLayout();
	     }
	 }
};
/**
 * Set while the user drags the seek bar so updateStatusLayout does not move the thumb under the
 * finger. It is cleared on ACTION_UP in the seek bar's touch listener.
 */
boolean pauseSeekbarUpdate = false;
long m_lLastCheckPoint = 0;
private int loop_min_limit = LOOP_MIN_LIMITS;
/**
 * Loop checker that reschedules itself every 300 ms while m_iLoopMode is LOOP_PLAY. It is started
 * by Loop and removed by Loop(true, ...) and by ClosePlayer.
 */
private Runnable LoopThreadRunnable = new Runnable()
{
	public void run()
	 {
		m_LoopHandler.removeCallbacks(LoopThreadRunnable);
		m_LoopHandler.postDelayed(this, 300);
		
		//Loop Check
		int nTime = GetMediaCurTime();
		
			// Positions are compared in 200 ms steps, so the jump can fire up to 199 ms early. A
			// stop of 12,345 gives step 61, and a current 12,200 also gives 61, so playback
			// returns to the loop start.
			if (nTime / 200 >= m_nLoopStopPos / 200)
			{
				SetMediaCurTime(m_nLoopStartPos,0);
				m_sbar_Player.setProgress(m_nLoopStartPos - nASX_StartTime);
				updateStatusLayout();
			}
	 } 
};
public SpannableString espan = null;
private		ArrayList<t_PLAYLIST_INFO>					m_playlist	= null;				
private		LinearLayout								m_pn_MenuItems	= null;				
private		HorizontalScrollView						m_scr_MenuItems	= null;				

private ItemArrayAdapter chapterAdapter = null;

// Polls the player state and updates duration and seek bar ranges
private Runnable PlayThreadFn = new Runnable()
{
	// Runs on the poller's Handler thread every 800 ms. If the core is gone it stops the poller.
	// If the core reports completion it handles that once, because Uninit clears the core's flag.
	// Otherwise it samples position and duration and sizes the seek bars to the duration.
	public void run()
	{
		if (!m_NPlayerCore.IsCreated())
		{
			m_bStopMediaPlayThread = true;
		}
		else if (m_NPlayerCore.m_bPlayCompleted)
		{
			// m_bPlayCompleted blocks forward seeks in MediaSeek_FromCurrent until a
			// backward seek or a resume clears it.
			m_bPlayCompleted = true;
			m_btn_PlayPause.setChecked(false);
			Uninit();
		}
		else
		{
			// A position reaching the duration during playback sets the same flag as the completed
			// branch; for example, 180,000 of 180,000.
			m_nLastPlayPos = m_NPlayerCore.GetPlayPos();
			m_nMediaDuration = m_NPlayerCore.GetDuration();
			if (IsPlaying() && m_nMediaDuration > 0)
			{
				if (m_nLastPlayPos >= m_nMediaDuration)
				{
					m_bPlayCompleted = true;
				}
			}
			int nTotal = GetMediaTotTime();
			m_txt_TotTime.setText(zUtil.ParsingTime(nTotal / SECOND));
			int nTime = GetMediaTotTime();
			// All three bars get the same maximum because the marker bars draw loop start and end
			// at the same progress values as the player bar.
			m_sbar_Player.setMax(nTime);
			m_sbar_LoopMarkStart.setMax(nTime);
			m_sbar_LoopMarkEnd.setMax(nTime);
		}
	}
};

/**
 * pContext must be the player Activity, since it is cast without checks. Order matters:
 * SetFunction reads the Intent flags that SetControl depends on, and SetControl creates
 * m_sv_Screen before CreatePlayer hands it to the core. CreatePlayer receives m_bLocalFile as read
 * from the Intent. Playback does not start here; the caller uses OpenMedia.
 */
public musicNPlayerSkin(Context pContext, boolean bWriteLog, boolean bLocalFile)
{                         
	m_Context = pContext;
	m_Activity = (Activity) m_Context;
	SetFunction();           
	int orientation	= ((Activity) pContext).getWindowManager().getDefaultDisplay().getOrientation();
	imageDownloader =  new ImageDownloader();
	
	m_app_hd = PLAYER_HANDLER.getInstance().gethd();
	
 	m_PowerManager = (PowerManager) m_Activity.getSystemService(Context.POWER_SERVICE);
	if(m_WakeLock != null)
	{
		m_WakeLock.release();
		m_WakeLock = null;
	}
	// Keeps the screen bright, and on briefly after release, for the player's lifetime;
	// ClosePlayer releases it.
	m_WakeLock = m_PowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "NPlayer");
	m_WakeLock.acquire();
	
	SetControl();
	CreatePlayer(bWriteLog, m_bLocalFile);
	
	SetFullScreen(true);
	
	// Control Display
	ShowControl(false);
	// The network receiver is registered after the core exists, since its listener pauses the
	// player.
	SetNetworkProcess();

	  
} 

/**
 * Copies launch options from the Intent into fields and must run before SetControl. Missing
 * strings become "", a missing bookmark list becomes empty so bookmark code can index it, and
 * times given in seconds are stored in ms.
 */
public void SetFunction()
{
	m_bUseBookMark		= m_Activity.getIntent().getBooleanExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().SHOWBOOKMARK, false);
	m_bUseLoop			= m_Activity.getIntent().getBooleanExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().SHOWLOOP, false);
	m_bLogo = m_Activity.getIntent().getBooleanExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().LOGO, false);
	if(m_bLogo)
	{
		m_iLogoPath	= m_Activity.getIntent().getIntExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().LOGOIMGPATH, 0);
	}
	m_bLocalFile	= m_Activity.getIntent().getBooleanExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().PLAY_TYPE_LOCAL, false);
	m_bUseGyoan			= m_Activity.getIntent().getBooleanExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().SHOWGYOAN, false);
	// Mobile-data options are read only for streams; local files keep the defaults (data allowed,
	// no notice).
	if(!m_bLocalFile)
	{
	m_bDataNetWorkCheck	= m_Activity.getIntent().getBooleanExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().DATA_NATEWORK_USE, true);
	m_bDatanetWork_PopupMessage	= m_Activity.getIntent().getBooleanExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().DATA_NETWORK_MESSAGEPOPUP, true);
	}
	m_nMp3Image = m_Activity.getIntent().getIntExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().MP3_IMAGE_BG, -1);
	m_bUsePlayList		= true;
	
	// SEEK_INTERVAL is in seconds, so the default 10 becomes 10,000 ms for the skip buttons.
	SetSeekMoveTime(m_Activity.getIntent().getIntExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().SEEK_INTERVAL, 10) * 1000);
	  
	m_nPlayerTimeEventInterval = m_Activity.getIntent().getIntExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().JINDOTIME,0);
	((act_music_player) PLAYER_HANDLER.getInstance().GetActivity()).bLocalFile           = m_bLocalFile;
	boolean phone_state_play_finish = m_Activity.getIntent().getBooleanExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().PHONE_STATE_PLAY_FINISH, true);
	if(phone_state_play_finish)
	{
		m_bPlay_FINISH   = phone_state_play_finish;
	}
	m_nCurrentIndex   = m_Activity.getIntent().getIntExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().ASX_FILE_INDEX, 0);	
	m_strMediaPath = m_Activity.getIntent().getStringExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().MEDIAPATH);
	if (m_strMediaPath == null || m_strMediaPath.equals(""))
	{
		m_strMediaPath = "";
	}
	
	m_strMediaTitle = m_Activity.getIntent().getStringExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().MEDIATITLE);
	if (m_strMediaTitle == null || m_strMediaTitle.equals(""))
	{
		m_strMediaTitle = "";
	}
	
	// Converts the start time from seconds to ms and clamps negatives to 0; in ASX mode
	// nASX_StartTime replaces it.
	m_nMediaStartPos = m_Activity.getIntent().getIntExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().MEDIASTARTTIME, 0) * 1000;
	if (m_nMediaStartPos < 0)
	{
		m_nMediaStartPos = 0;
	}
	if(m_bPlayTypeASX)
	{
		m_nMediaStartPos = nASX_StartTime;
	}
	
	m_Caption = m_Activity.getIntent().getStringExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().CAPTIONURL);    
	if (m_Caption == null)
	{
		m_Caption = "";
	}
	m_BookmarkList = m_Activity.getIntent().getParcelableArrayListExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().BOOKMARKLIST);
	  if (m_BookmarkList == null)
	 	{
		  m_BookmarkList = new ArrayList<t_BOOK_MARK>();
	 	}
	isCodec_change = m_Activity.getIntent().getBooleanExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().CODEC_CHANGE, false);
}
/**
 * Formats seconds as HH:MM:SS; for example, 3725 gives 01:02:05. Zero or negative gives 00:00:00,
 * and hours are taken modulo 60.
 */
public String GetPlaytimeString(int nTotalSec)
{
	String s;
	if(nTotalSec <= 0)
	{
		s= "00:00:00";
		return s;
	}
	int nSec, nMin, nHour;

	nSec = nTotalSec % 60;
	nMin = (nTotalSec / 60) % 60;
	nHour = (nTotalSec / 60 / 60) % 60;
	s = String.format("%02d:%02d:%02d", nHour, nMin, nSec);
	return s;
}
/**
 * Replaces m_pNtCtrl on every call. RepTogglePlayPauseProcess and the network listener read its
 * status, so this must run first, as OpenMedia ensures. Local files always pass.
 */
public boolean NetWorkCheck()
{
	boolean bReturn = true;
	m_pNtCtrl = new zNetworkCtrl(m_Context);
	if(!m_bLocalFile)
	{
		int nStatus = m_pNtCtrl.GetStatus();
		// A status below 2 fails with the retry/close box. Status 4 records "3G" in StartNetwork,
		// which the network listener compares with "WIFI".
		if(m_pNtCtrl.GetStatus() < 2)
		{
			String strMessage = "\ub124\ud2b8\uc6cc\ud06c\uac00 \ubcc0\uacbd\ub418\uc5c8\uc2b5\ub2c8\ub2e4.\n"
					+ "\ub2e4\uc2dc \uc2dc\ub3c4\ud558\ub824\uba74 \ud655\uc778 \ubc84\ud2bc\uc744 \ub20c\ub7ec\uc8fc\uc138\uc694.";
			bReturn = false;
			SetNetWorkMessageBox(strMessage, true);
		}
		else if(nStatus == 4)
		{
			StartNetwork = "3G";
		}
	}
	return bReturn;
}
	/**
	 * Fills the static screen size from the default display.
	 */
	public void Init()
	{
	    Display display = ((WindowManager) m_Activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	    m_nScreenWidth = display.getWidth();
	    m_ScreenHeight = display.getHeight();
	}
	/**
	 * Keeps at most one loading dialog: the call is ignored while one is showing or when pContext
	 * is null, and HideLoadingPopup clears the field for the next call.
	 */
	public void ShowLoadingPopup(Context pContext, String strMessage, DialogInterface.OnCancelListener onCancelListener)
	{		
		if(m_logoPopup == null && pContext != null)
		{
			m_logoPopup = new LoadingDialog(pContext, strMessage, onCancelListener, 0);
			m_logoPopup.show();
		}
	}
	public void HideLoadingPopup()
	{
		if(m_logoPopup != null)
		{
			m_logoPopup.dismiss();
			m_logoPopup = null;
		}
	}
	/**
	 * Entry point for playback; nothing starts when NetWorkCheck fails.
	 */
	public void OpenMedia()
	{
		if(NetWorkCheck())
		{
			int volume = m_NPlayerCore.GetVolume();
			bOEMOpenMedia = true;
			StartVideo();
		}
	}
	/**
	 * Closes the file and releases the shared VideoDecoder; when isGl is 1, the GL state is
	 * reloaded as well.
	 */
	public void SoftonPause()
	{
		
		VideoDecoder.getInstance().closeFile(1);
		VideoDecoder.getInstance().releaseDecoder();
		
		if(isGl ==1){
			VideoDecoder.getInstance().glreload();
		}
		
	}
	/**
	 * Pauses only when playing. The button update goes through runOnUiThread so this can be called
	 * from other threads.
	 */
	public void PlayPause()
	{
		
		if(m_NPlayerCore != null)
		{
			if(m_NPlayerCore.IsPlaying())
			{
				m_NPlayerCore.Pause();
				m_Activity.runOnUiThread(new Runnable() 
				{
					public void run() { m_btn_PlayPause.setChecked(false); }
				});
			}
		}
	}
	
	/**
	 * Clears the core's paused state before Resume, and does nothing while a network error is
	 * being handled.
	 */
	public void PlayResume()
	{
		
		if(m_NPlayerCore != null &&!bNetworkerrorProcess)
		{

			m_NPlayerCore.SetStatePause(false);
			m_NPlayerCore.Resume();
			
			m_Activity.runOnUiThread(new Runnable() 
			{
				@Override
				public void run() { m_btn_PlayPause.setChecked(true); }
			});
		}
		
	}
	/**
	 * Shutdown order: dismiss the progress dialog, stop the loop checker, stop the core, then
	 * sleep in 100 ms steps until the poller thread leaves its loop and clears
	 * m_MediaPlayThreadHandle, which can take about one 800 ms poll. The receivers are
	 * unregistered only when a core exists; the wake lock is released whenever one is held.
	 */
	public void ClosePlayer()
	{
		dialogHandler.sendEmptyMessage(0);
		StopLoopThread();
		if(m_NPlayerCore != null)
		{
			
			m_NPlayerCore.Stop();
			
			m_bStopMediaPlayThread = true;
			while (m_MediaPlayThreadHandle != null)
				zUtil.SleepInThread(100);
			
			BroadcastReceiverunregister();
		}
		if(m_WakeLock != null)
		{
			m_WakeLock.release();
			m_WakeLock = null;
		}
	}
	
	public void SetSeekMoveTime(int nSec)
	{
		nSeekMoveTime = nSec;
	}
	
	/**
	 * Both unregister calls share one try block. An exception, for example from a receiver that is
	 * not registered, is printed, and a failure on the battery receiver skips the ConnReceiver
	 * call.
	 */
	public void BroadcastReceiverunregister()
	{		  
		try
		{
			if(myBatteryReceiver != null &&  m_Activity != null )
			{
				m_Activity.unregisterReceiver(myBatteryReceiver);
				if(m_ConnReceiver != null)
				{
					m_ConnReceiver.clearAbortBroadcast();
					m_Activity.unregisterReceiver(m_ConnReceiver);
				}
				return;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
		
	public void UseSeek(boolean bSeek)
	{
		m_bUsePlayerSeekBarControl = bSeek;
	}
	
	public boolean GetUseSeek()
	{
		return m_bUsePlayerSeekBarControl;
	}
	
	/**
	 * Sets one window flag and clears its opposite so the two never conflict.
	 */
	public void SetFullScreen(boolean bFullscreen)
	{
		Activity pParentAct = (Activity) m_Context;
		if (pParentAct != null)
		{
			if (bFullscreen)
			{
				// Add flag for fullscreen
				pParentAct.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				// Remove flag for off fullscreen
				pParentAct.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
			else
			{
				// Add flag for off fullscreen
				pParentAct.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				// Remove flag for fullscreen
				pParentAct.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
	}
	
	/**
	 * Showing restores the left and top panels, plus the bottom panel unless locked. It then sets
	 * the gesture layer's margins to the panels' layout heights, restarts the 1 s refresh and arms
	 * auto-hide. Hiding collapses the panels and menus, zeroes the margins and stops the refresh.
	 * On API 14+ it also hides a navigation bar that takes screen space. Both paths refresh the
	 * time once.
	 */
	public void ShowControl(boolean bShow)
	{
		m_bShowControl = bShow;
		if (m_bShowControl)
		{	
			pn_Controler_left.setVisibility(View.VISIBLE);
			m_pn_Top.setVisibility(View.VISIBLE);
			if (bLock_Mode)
			{
				m_txt_Title.setVisibility(View.INVISIBLE);
				m_btn_Close.setVisibility(View.GONE);
				ShowSubtitle(false);
				ShowSpeedRateUI(false);
			}
			else
			{		
				
				int th = m_pn_Bottom.getHeight();
				m_pn_Bottom.setVisibility(View.VISIBLE);
				ShowSpeedRateUI(true);
				ShowSubtitle(true);
		}
		// These are layout-param heights, not measured ones, so the margins follow the layout
		// values.
		LinearLayout.LayoutParams nTParam = (LinearLayout.LayoutParams) m_pn_Top.getLayoutParams();
		int th = nTParam.height;
		
		LinearLayout.LayoutParams nBParam = (LinearLayout.LayoutParams) m_pn_Bottom.getLayoutParams();
		int Bh = nBParam.height;
			SetLayoutSize(frameLayout_gesture, Bh, th);
			statusUpdateHandler.removeCallbacks(statusUpdateHandlerRunnable);
			statusUpdateHandler.postDelayed(statusUpdateHandlerRunnable, 1000);
		}
		else
		{	
			m_pn_Top.setVisibility(View.GONE);
			m_pn_Bottom.setVisibility(View.GONE);
			if(m_fl_Bookmark_Panel != null)
			{
				m_fl_Bookmark_Panel.setVisibility(View.GONE);
			}
			if (m_pn_Menu != null)
				m_pn_Menu.setVisibility(View.GONE);

			m_bShowChapterInfo = false;
			
			SetLayoutSize(frameLayout_gesture, 0, 0);
			ShowSpeedRateUI(false);
			ShowSubtitle(false);
			// A difference between the usable and the real display size means a navigation bar is
			// on screen, so only then is it hidden.
			if (Build.VERSION.SDK_INT > 13)
			{
				View decorView = m_Activity.getWindow().getDecorView();
				DisplayMetrics displayMetrics = new DisplayMetrics();
				m_Activity.getWindowManager()
						 .getDefaultDisplay()
						 .getMetrics(displayMetrics);
				int display_width  = displayMetrics.widthPixels;
				int display_height = displayMetrics.heightPixels;
				int real_display_height = getRealScreenSize(false);
				int real_display_width = getRealScreenSize(true);
				if (display_height != real_display_height || display_width != real_display_width)
				{
					decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
				}
			}
			statusUpdateHandler.removeCallbacks(statusUpdateHandlerRunnable);
		}
		updateStatusLayout();
		if(bShow)	StartAutoHideCtrlThread();
	}
	/**
	 * Physical display size including system bars. It uses getRealMetrics on API 17+ and the
	 * getRawWidth/getRawHeight methods through reflection before that. If reflection fails, the
	 * values taken from getMetrics at the start are returned.
	 */
	private int getRealScreenSize(boolean returnWidth)
    {
        int width;
        int height;
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = m_Activity.getWindowManager().getDefaultDisplay();
        Method mGetRawH = null, mGetRawW = null;
 
        display.getMetrics(metrics);
        width  = metrics.heightPixels;
        height = metrics.widthPixels;
        try
        {
            if (Build.VERSION.SDK_INT >= 17)
            {
                //new pleasant way to get real metrics
                DisplayMetrics realMetrics = new DisplayMetrics();
                display.getRealMetrics(realMetrics);
                width = realMetrics.widthPixels;
                height = realMetrics.heightPixels;
 
            } else
            {
                //reflection for older versions
                mGetRawH = Display.class.getMethod("getRawHeight");
                mGetRawW = Display.class.getMethod("getRawWidth");
                try
                {
                    width = (Integer) mGetRawW.invoke(display);
                    height = (Integer) mGetRawH.invoke(display);
                } catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                } catch (IllegalAccessException e)
                {
                    e.printStackTrace();
                } catch (InvocationTargetException e)
                {
                    e.printStackTrace();
                }
            }
        } catch (NoSuchMethodException e3)
        {
            e3.printStackTrace();
        }
        return returnWidth ? width:height;
    }
	
	/**
	 * layout must sit in a FrameLayout, since its params are cast to FrameLayout.LayoutParams.
	 */
	public void SetLayoutSize(LinearLayout layout, int nBottom, int nTop)
	{
		Resources pRes = m_Context.getResources();
		FrameLayout.LayoutParams pParam = (FrameLayout.LayoutParams) layout.getLayoutParams();
		pParam.bottomMargin = nBottom;
		pParam.topMargin = nTop;	
		layout.setLayoutParams(pParam);
	}
	
	/**
	 * One-shot auto-hide. A background thread sleeps m_nCtrlAutoHideInterval, then posts to a
	 * Handler on the calling thread. Calls made while one is pending are ignored, so a pending
	 * timer is not extended. Controls hide only when nothing is being dragged, playback is running
	 * and no network error is being handled. Every branch clears both fields so the next call can
	 * arm the timer again.
	 */
	private void StartAutoHideCtrlThread()
	{
		if (m_pCtrlAutoHideThread == null && m_nCtrlAutoHideInterval >= 0)
		{
			m_pCtrlAutoHideHandler = new Handler();
			m_pCtrlAutoHideThread = new Thread(new Runnable()
			{
				public void run()
				{
					zUtil.SleepInThread(m_nCtrlAutoHideInterval);
					
					m_pCtrlAutoHideHandler.post(new Runnable() 
					{
						public void run()
						{
							if (!m_bDragging && !m_bVolumeDragging && IsPlaying())
							{
								if(!bNetworkerrorProcess)
								{
								ShowControl(false);
								m_pCtrlAutoHideThread = null;
								m_pCtrlAutoHideHandler = null;
								}
								else
								{
									m_pCtrlAutoHideThread = null;
									m_pCtrlAutoHideHandler = null;
								}
							}
							else
							{
								m_pCtrlAutoHideThread = null;
								m_pCtrlAutoHideHandler = null;
							}
						}
					});
				}
			});
			m_pCtrlAutoHideThread.start();
		}
	}

	public void SetAutoHideCtrlInterval(int nMilliSeconds)
	{
		m_nCtrlAutoHideInterval = nMilliSeconds;
	}
	
	/**
	 * Null-safe forwarders to the core: with no core they return "N", 0 or, for GetDuration, -1.
	 */
	public String getPopupPressed()
	{
		if(m_NPlayerCore == null)  return "N";
		return m_NPlayerCore.getPopupPressed();
	} 
	public int GetPlayEndTime() 
	{
		if (m_NPlayerCore == null) return 0;
		return m_NPlayerCore.GetPlayEndTime();
	}
	
	public int GetPlayPos()
	{
		if (m_NPlayerCore == null) return 0;
		return m_NPlayerCore.GetPlayPos();
	}
	
	public int GetDuration()
	{
		if (m_NPlayerCore == null) return -1;
		return m_NPlayerCore.GetDuration();
	}
	
	public int GetSeekPlayPos()
	{
		if (m_NPlayerCore == null) return 0;
		return m_NPlayerCore.GetSeekPlayPos();
	}
	
	/**
	 * With bRestart, a new surface and core are built for strFilePath and started from nStartPos.
	 * SetMediaView must run before CreatePlayer because the core takes m_sv_Screen. This path
	 * calls StartVideo directly, without NetWorkCheck. The title is updated in both cases.
	 */
	public void ResumeProcess(boolean bRestart, int nStartPos, String strFilePath, String strTITLE)							
	{
		if (bRestart)
		{
			m_nMediaStartPos	= nStartPos;
			// m_nSeekPlayPos makes updateStatusLayout show nStartPos until StartVideo resets it to
			// 0 after Play.
			m_nSeekPlayPos		= nStartPos;
			m_strMediaPath		= strFilePath;
			m_btn_PlayPause.setChecked(true);
			bPlayToPause = false;
			SetMediaView();
			CreatePlayer(false,m_bLocalFile);
			SetFullScreen(true);
			ShowControl(false);
			StartVideo();
		}
		m_strMediaTitle		= strTITLE;
		SetTitle(m_strMediaTitle);
	}		
	
	/**
	 * Views are found by resource name through getIdentifier, so the layout must define these ids.
	 * frameLayout_gesture must exist before SetControl_Bottom attaches its touch listener and
	 * SetControl_MovieInfo adds the playlist menu to it. The function buttons must exist before
	 * ShowLoop and the other Show* calls. Portrait hides the bookmark, playlist and gyoan buttons,
	 * while landscape shows the playlist and gyoan buttons.
	 */
	private void SetControl()                                      
	{
		// Clears views left from an earlier call.
		if (m_pn_Base != null)
		{
			m_pn_Base.removeAllViews();
			m_pn_Base = null;
		}
		
		int frame_allView = m_Activity.getResources().getIdentifier("frame_allView", "id", m_Activity.getPackageName());
		frameLayout_allView = (FrameLayout) m_Activity.findViewById(frame_allView);
		
		int npn_Base = m_Activity.getResources().getIdentifier("pn_Base", "id", m_Activity.getPackageName());
		m_pn_Base = (FrameLayout) m_Activity.findViewById(npn_Base);           
		
		int nPnCenterID = m_Activity.getResources().getIdentifier("framlayout_center", "id", m_Activity.getPackageName());
		m_pn_framlayout_center = (FrameLayout) m_Activity.findViewById(nPnCenterID); 
		
		int nframeLayout_gesture = m_Activity.getResources().getIdentifier("frameLayout_gesture", "id", m_Activity.getPackageName());
		frameLayout_gesture = (LinearLayout) m_Activity.findViewById(nframeLayout_gesture);   
		
		int npn_Controler_left		= m_Activity.getResources().getIdentifier("pn_Controler_left", "id", m_Activity.getPackageName());
		pn_Controler_left			= (LinearLayout) m_Activity.findViewById(npn_Controler_left);    
		
		SetMediaView();
		
		m_img_Trial = new TextView(m_Context);
		m_img_Trial.setVisibility(View.GONE);
		m_pn_Base.addView(m_img_Trial);
		
		SetControl_Top();
		SetControl_Bottom();
		
		SetControl_Volume();
		
		SetControl_Bookmark();
		
		SetControl_MovieInfo();
		SetGyoanImage();
		ShowLoop(true);
		
		int orien = m_Activity.getResources().getConfiguration().orientation;
		if(orien ==  Configuration.ORIENTATION_PORTRAIT)
		{
			ShowBookmark(false);
			ShowPlaylist(false);
			ShowGyoan(false);
			ShowSubtitle(false);
		}
		else
		{
			ShowPlaylist(true);
			ShowSubtitle(true);
			ShowGyoan(true);
		}
	}
	/**
	 * Hides the subtitle toggle whatever bShow is.
	 */
	private void ShowSubtitle(boolean bShow)
	{								
		m_toggle_subtitle.setVisibility(View.GONE);    
		return;
	}
	/**
	 * Rebuilds m_pn_Base with a new full-width, centred SurfaceView. When MP3_IMAGE_BG holds a
	 * positive resource id, that image is added above it (the default of -1 means none).
	 * removeAllViews also drops the trial overlay.
	 */
	public void SetMediaView()
	{
		m_pn_Base.removeAllViews();
		
		if (m_sv_Screen != null)
		{
			m_sv_Screen = null;
		}
		
		m_sv_Screen = new SurfaceView(m_Context);
		m_sv_Screen.setVisibility(View.VISIBLE);
		m_pn_Base.addView(m_sv_Screen);

		FrameLayout.LayoutParams pParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		pParam.gravity = Gravity.CENTER;
		m_sv_Screen.setLayoutParams(pParam);
		if(m_nMp3Image>0)
		{
			m_iv_mp3Image = new ImageView(m_Context);
			m_iv_mp3Image.setImageResource(m_nMp3Image);
			m_iv_mp3Image.setScaleType(ImageView.ScaleType.CENTER);
			m_pn_Base.addView(m_iv_mp3Image);
		}
	}
	private void ShowSpeedRateUI(boolean bUse)
	{
		return;
	}
	/**
	 * m_bPopupOpen allows one popup at a time. The retry button clears it and retries through
	 * RepTogglePlayPauseProcess; the other button leaves through CloseActivity_And_Popup.
	 */
	private void SetNetWorkMessageBox(String strMessage, boolean bFinish)						
	{
		
		if(!m_bPopupOpen)
		{
			m_bPopupOpen = true;
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(m_Context);
			
			alertBuilder
				.setTitle("\ud655\uc778")
				.setCancelable(false)
				.setMessage(strMessage)
				.setPositiveButton("\ub2e4\uc2dc \uc2dc\ub3c4\ud558\uae30", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						m_bPopupOpen = false;
						RepTogglePlayPauseProcess();
					}
				})
				.setNegativeButton("\ub2eb\uae30", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						CloseActivity_And_Popup();
					}
				})
				.show();
		}
	}
	
	/**
	 * Playback-failure box, one at a time via m_bPopupOpen. Confirming sets bPlaySpecialState and
	 * reports PLAY_INIT_ERROR, so PlayState sends no duration.
	 */
	public void SetMessageBox(String strMessage, boolean bFinish)						
	{
		
		if(!m_bPopupOpen)
		{
			m_bPopupOpen = true;
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(m_Context);
			
			alertBuilder
				.setTitle("\uc7ac\uc0dd \uc2e4\ud328")
				.setCancelable(false)
				.setMessage(strMessage)
				.setPositiveButton("\ud655\uc778", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						m_bPopupOpen = false;
						bPlaySpecialState = true;
						PlayState(PLAYER_EVENT_PARAM.getInstance().PLAY_INIT_ERROR,"");
					}
				})
				.show();
		}
	}
	
	/**
	 * Sets m_bPopupOpen, and shows a close-only dialog only when mobile data is not allowed
	 * (m_bDataNetWorkCheck false).
	 */
	private void Set3GNetWorkMessageBox()						
	{
		if(!m_bPopupOpen)
		{
			m_bPopupOpen = true;
			if(!m_bDataNetWorkCheck)
			{
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(m_Context);
				
				alertBuilder
					.setTitle("\ub124\ud2b8\uc6cc\ud06c\uc81c\ud55c")
					.setCancelable(false)
					.setMessage("\ud604\uc7ac \uc5f0\uacb0\ub41c wifi\ub124\ud2b8\uc6cc\ud06c\uac00 \uc5c6\uc2b5\ub2c8\ub2e4.\uc571\ub0b4 \uc124\uc815\uc5d0\uc11c 3g\ub124\ud2b8\uc6cc\ud06c\uc5f0\uacb0 \uc124\uc815\uc744 \ud5c8\uc6a9\ud558\uc2e0\ud6c4 \uc774\uc6a9\ud558\uc5ec \uc8fc\uc138\uc694.")
					.setPositiveButton("\ub2eb\uae30",
                      new DialogInterface.OnClickListener() {
                          public void onClick(DialogInterface dialog, int whichButton) {
                            CloseActivity_And_Popup();
                          }
                      })
					.show();				}
		}
	}
	/**
	 * Unchecks the play button first. If data is not allowed, the close-only dialog follows. If it
	 * is allowed and the notice is enabled, a dialog offers resume or close; otherwise playback
	 * resumes at once.
	 */
	private void Set3GNetWorkMessageBoxUSE()						
	{
		
		m_btn_PlayPause.setChecked(false);
		
		if(!m_bDataNetWorkCheck)
		{
			Set3GNetWorkMessageBox();
		}
		else{
			if(m_bDatanetWork_PopupMessage)
			{
				if(!m_bPopupOpen)
				{
					m_bPopupOpen = true;
					
						AlertDialog.Builder alertBuilder = new AlertDialog.Builder(m_Context);
						
						alertBuilder
							.setTitle("3G/4G\uc774\uc6a9\uc548\ub0b4")
							.setCancelable(false)
							.setMessage("\uc774\ub3d9\ud1b5\uc2e0\uc0ac \ubb34\uc120\uc778\ud130\ub137(3G/4G)\uc744 \uc774\uc6a9\ud558\uc2e4 \uacbd\uc6b0 \uac00\uc785\ud558\uc2e0 \uc694\uae08\uc81c\uc5d0 \ub530\ub77c \ub370\uc774\ud130 \uc694\uae08\uc774 \ucd94\uac00 \ub420 \uc218 \uc788\uc2b5\ub2c8\ub2e4.")
							.setNeutralButton("\uc7ac\uc0dd\ud558\uae30", new DialogInterface.OnClickListener() {
	                            public void onClick(DialogInterface dialog, int whichButton) {
	                            	m_bPopupOpen = false;
	                                PlayResume();
	                            }
	                        })
	                        .setNegativeButton("\uc885\ub8cc\ud558\uae30", new DialogInterface.OnClickListener() {
	                            public void onClick(DialogInterface dialog, int whichButton) {
	                            	CloseActivity_And_Popup();
	                        	}
	                        })
		                    .show();
					
				}
			}
			else
			{
				m_bPopupOpen = false;
				PlayResume();
			}
		}
	}
	/**
	 * Clears the popup flag and the last position before leaving through onBackPressed.
	 */
	private void CloseActivity_And_Popup()
	{
		m_bPopupOpen = false;
		m_nLastPlayPos = 0;
		m_Activity.onBackPressed();
	} 
	/**
	 * Uses the "id/name" form of getIdentifier with a null type. The battery receiver is
	 * unregistered before it is registered, so repeated calls do not stack registrations.
	 */
	private void SetControl_Top()
	{
		int npn_Top = m_Activity.getResources().getIdentifier("id/linear_toptitle", null, m_Activity.getPackageName());
		m_pn_Top = (LinearLayout)m_Activity.findViewById(npn_Top);
		
		int ntxt_Title = m_Activity.getResources().getIdentifier("id/txt_mediatitle", null, m_Activity.getPackageName());
		m_txt_Title = (TextView)m_Activity.findViewById(ntxt_Title);
		
		int ntitle_bettery = m_Activity.getResources().getIdentifier("id/title_bettery", null, m_Activity.getPackageName());
		m_title_bettery = (TextView)m_Activity.findViewById(ntitle_bettery);
		
		BroadcastReceiverunregister();  
		
		m_Activity.registerReceiver(myBatteryReceiver,  
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		
		int nToggle_lock = m_Activity.getResources().getIdentifier("id/toggle_lock", null, m_Activity.getPackageName());
		m_Toggle_lock = (ToggleButton) m_Activity.findViewById(nToggle_lock);
		
		// The lock toggle only flips bLock_Mode and applies it through SetLock.
		m_Toggle_lock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				// Lock Screen Setting
				if (isChecked)
					bLock_Mode = true;
				else
					bLock_Mode = false;
				
				SetLock();
			}
		});
	
		int nBtn_Close = m_Activity.getResources().getIdentifier("id/btn_Close", null, m_Activity.getPackageName());
		m_btn_Close = (ImageButton) m_Activity.findViewById(nBtn_Close);
		m_btn_Close.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				m_Activity.onBackPressed();
				m_nLastPlayPos = 0;
			}
		});
	}
	
	/**
	 * Locking hides the bottom panel, title, close button, top background, playlist menu and
	 * bookmark panel. Unlocking brings the panels back with the nplayer_title_bg background; the
	 * menus stay closed until reopened.
	 */
	private void SetLock()
	{
		
		if (bLock_Mode)
		{
			m_pn_Bottom.setVisibility(View.GONE);
			m_txt_Title.setVisibility(View.INVISIBLE);
			m_btn_Close.setVisibility(View.GONE);
			m_pn_Top.setBackgroundResource(0);
			if (m_pn_Menu != null)
				m_pn_Menu.setVisibility(View.GONE);
			
			m_fl_Bookmark_Panel.setVisibility(View.GONE);
			ShowSubtitle(false);
			ShowSpeedRateUI(false);
		}
		else
		{
			m_pn_Bottom.setVisibility(View.VISIBLE);
			m_txt_Title.setVisibility(View.VISIBLE);
			m_btn_Close.setVisibility(View.VISIBLE);
			int nTopResource = m_Activity.getResources().getIdentifier( "drawable/nplayer_title_bg", null, m_Activity.getPackageName());								
			m_pn_Top.setBackgroundResource(nTopResource);
			ShowSubtitle(true);		
			ShowSpeedRateUI(true);
		}
	}
	/**
	 * m_nBottomSize comes from getHeight, which is 0 until the panel has been laid out. The time
	 * labels are looked up after SetControl_Player, whose listeners only use them once the user
	 * interacts.
	 */
	private void SetControl_Bottom()
	{
		int npn_Bottom = m_Activity.getResources().getIdentifier("id/bottom_control_Layout", null, m_Activity.getPackageName());
		m_pn_Bottom = (LinearLayout) m_Activity.findViewById(npn_Bottom);  
		m_nBottomSize = m_pn_Bottom.getHeight();
		SetControl_Player(m_bUsePlayerSeekBarControl);
		SetControl_Loop();
		
		int nTxt_CurTime = m_Activity.getResources().getIdentifier("id/txt_CurTime", null, m_Activity.getPackageName());
		m_txt_CurTime = (TextView)m_Activity.findViewById(nTxt_CurTime);	
		
		int nTxt_TotTime = m_Activity.getResources().getIdentifier("id/xt_TotTime", null, m_Activity.getPackageName());
		m_txt_TotTime = (TextView)m_Activity.findViewById(nTxt_TotTime);
		
		SetControl_FunctionButton();
	}
	
	/**
	 * Wires the player seek bar and the gesture layer. A seek-bar touch passes through the
	 * OnTouchListener first. On release, that listener clears pauseSeekbarUpdate and may set the
	 * loop end before onStopTrackingTouch performs the seek.
	 */
	private void SetControl_Player(boolean bSeekMove)
	{

		int ntxt_Playseek = m_Activity.getResources().getIdentifier("id/tv_playseek_text",null,m_Activity.getPackageName());
		m_tv_playseek_text = (TextView)m_Activity.findViewById(ntxt_Playseek);
		
		int nSbar_Player = m_Activity.getResources().getIdentifier("id/seek_player", null, m_Activity.getPackageName());
		m_sbar_Player = (SeekBar)m_Activity.findViewById(nSbar_Player);			
		m_sbar_Player.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			// Only the time label follows the drag; the clamp to m_nMaxSeekableTime changes the
			// label, not the thumb.
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				if (fromUser)
				{
					if (m_bMaxSeekableTimeControl)
					{
						if (progress > m_nMaxSeekableTime)
						{
							progress = m_nMaxSeekableTime;
						}
					}
					
					m_txt_CurTime.setText(zUtil.ParsingTime(progress / SECOND));
				} 
			}
			
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			
				pauseSeekbarUpdate = true;
			}
			
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				// Progress plus nASX_StartTime gives the absolute position. In LOOP_PLAY, releases
				// outside the loop are ignored. Otherwise a release before the loop start shows
				// the minimum-length toast and cancels the loop, then seeks anyway. With no loop,
				// m_nLoopStartPos is 0, so the toast appears only while a start is set.
				int position = seekBar.getProgress() + nASX_StartTime;
			
				if (m_iLoopMode == LOOP_PLAY)
				{
					if (position < m_nLoopStartPos || position > m_nLoopStopPos)
					{
						return;
					}
				}
				else if (position < m_nLoopStartPos)
				{
					String message = String.format("\uad6c\uac04 \uc124\uc815\uc774 \uc798\ubabb\ub418\uc5c8\uc2b5\ub2c8\ub2e4.\n%d\ucd08 \uc774\uc0c1\uc73c\ub85c \uc124\uc815\ud558\uc138\uc694.", loop_min_limit / 1000);
					Toast.makeText(m_Context, message, Toast.LENGTH_SHORT).show();
					updateStatusLayout();
					Loop(true,false);
				}
				
				SetMediaCurTime(position, 0);
			}
		});
		
		if (m_bUsePlayerSeekBarControl)
		{
			// Returning false lets the SeekBar handle the event normally, while returning true
			// swallows it, which blocks seeking during network-error handling.
			m_sbar_Player.setOnTouchListener(new View.OnTouchListener()						
			{
				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{			
					if (!m_bUsePlayerSeekBarControl)
					{
						return true;
					}
					if(bNetworkerrorProcess)
					{
						return true;
					}
					else if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						m_bDragging = true;
					}
					else if (event.getAction() == MotionEvent.ACTION_UP)
					{
						int nPosition = m_sbar_Player.getProgress() + nASX_StartTime;

						if (m_bMaxSeekableTimeControl)
						{
							if (nPosition > m_nMaxSeekableTime)
							{
								nPosition = m_nMaxSeekableTime;
							}
						}
						
						// In LOOP_PLAY, a release outside the loop still ends the drag state, but
						// onStopTrackingTouch then refuses the seek.
						if (m_iLoopMode == LOOP_PLAY)
						{
							if (nPosition < m_nLoopStartPos || nPosition > m_nLoopStopPos)
							{
								m_lLastCheckPoint = 0;
								StartAutoHideCtrlThread();
								m_bDragging = false;
								pauseSeekbarUpdate = false;
								return true;
							}
						}
						
						m_lLastCheckPoint = 0; 
						StartAutoHideCtrlThread();
						m_bDragging = false;
						pauseSeekbarUpdate = false;
						
						// While a loop start is set, each seek-bar release records the loop end;
						// Loop later keeps the larger of this and the position when the loop
						// button is pressed.
						if (m_iLoopMode == LOOP_SET)
						{
							m_nLoopStopPos = nPosition;
						}
					}
					
					return false;
				}
			});
		}
		
		gestureScanner = new GestureDetector(this.mGesturesListener);
		
		// Gesture layer over the video. ACTION_UP commits what onScroll previewed: a horizontal
		// drag seeks to the seek-bar progress it set, and a vertical drag hides the volume panel;
		// then all mode flags reset. While the playlist menu is shown, a release toggles the
		// controls and events skip the GestureDetector.
		frameLayout_gesture.setOnTouchListener(new View.OnTouchListener()						
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{	
				if (event.getAction() == MotionEvent.ACTION_DOWN) 
				{
					m_bDragging = true;
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{					
					m_bDragging = false;
					
					if(m_bShowChapterInfo)
					{
						ShowControl(m_bShowControl ? false : true);
						return true;
					}
					
					if ( bLeft_Right_mode )
					{
						if ( !bLock_Mode )
						{
                            // onScroll has already moved the seek bar, so its progress is the drag
                            // target. The loop range and the seekable limit are applied as in the
                            // seek-bar path.
                            nPos = m_sbar_Player.getProgress() + nASX_StartTime;
                            
                            if ( m_iLoopMode == LOOP_PLAY )
                            {
                            	if ( nPos < m_nLoopStartPos || nPos > m_nLoopStopPos )
                                {
                                	m_tv_playseek_text.setVisibility(View.GONE);
                                	return true; 
                                }
                            }
                            
                            if ( m_bMaxSeekableTimeControl )
                            {
                            	if ( nPos > m_nMaxSeekableTime )
                               	{
                            		nPos = m_nMaxSeekableTime;
                               	}
                            }
                        				            
                            int nDuration  = GetMediaTotTime();
				            // Only rightward drags outside ASX mode are clamped to the duration.
				            if ( bLeft_Right_mode_right && (nPos > nDuration) && !m_bPlayTypeASX ) 
				            {
				            	nPos = nDuration;
				            }	
					               
                            SetMediaCurTime(nPos,0);										               	
                            m_tv_playseek_text.setVisibility( View.GONE);
						}
					}
					else if ( bUp_Down_mode )
					{
						if ( !bLock_Mode )
						{
							linnear_volume.setVisibility(View.INVISIBLE);
						}
					}

					// The flags reset after every release so the next drag chooses its axis again
					// in onScroll.
					bUp_Down_mode = false;
			    	bLeft_Right_mode = false;
			    	bLeft_Right_mode_left = false;
			    	bLeft_Right_mode_right = false;		            	
				}

				// The release still reaches the GestureDetector after the flags are reset, so a
				// plain tap gets to onSingleTapUp.
				if(m_bShowChapterInfo) return true;

				return gestureScanner.onTouchEvent(event);
			}		 
	});
}
	
	
	
	
	/**
	 * The marker bars only display the loop start and end; they are disabled so touches never move
	 * them.
	 */
	private void SetControl_Loop()
	{
		int nLoopMarkStart = m_Activity.getResources().getIdentifier("id/sbar_LoopMarkStart", null, m_Activity.getPackageName());
		m_sbar_LoopMarkStart = (SeekBar)m_Activity.findViewById(nLoopMarkStart);
		
		int nLoopMarkEndr = m_Activity.getResources().getIdentifier("id/sbar_LoopMarkEnd", null, m_Activity.getPackageName());
		m_sbar_LoopMarkEnd = (SeekBar)m_Activity.findViewById(nLoopMarkEndr);
		
		m_sbar_LoopMarkStart.setEnabled(false);
		m_sbar_LoopMarkStart.setFocusable(false);
		m_sbar_LoopMarkStart.setClickable(false);
		
		m_sbar_LoopMarkEnd.setEnabled(false);
		m_sbar_LoopMarkEnd.setFocusable(false);
		m_sbar_LoopMarkEnd.setClickable(false);
	}
	
	private void SetControl_FunctionButton()																
	{
		int nbtn_PlayPaus = m_Activity.getResources().getIdentifier("id/toggle_PlayPause", null, m_Activity.getPackageName());
		m_btn_PlayPause = (ToggleButton)m_Activity.findViewById(nbtn_PlayPaus);
		m_btn_PlayPause.setContentDescription("\uc7ac\uc0dd/\uc77c\uc2dc\uc815\uc9c0\ubc84\ud2bc");
		// Checked means playing, so bPlayToPause makes the button start unchecked.
		m_btn_PlayPause.setChecked(bPlayToPause ? false:true);   
		
		m_btn_PlayPause.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{	
				bPauseBtnClick = !bPauseBtnClick;
				v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
				
				bPlayToPause = false;
				
				// During network-error handling, the button retries through the network checks
				// instead of plain toggling.
				if(!bNetworkerrorProcess)
				{
				TogglePlayPauseProcess();
				}
				else
				{
					RepTogglePlayPauseProcess();
				}
				updateStatusLayout();
				
			}
		});
		
		int n_btn_subtitle = m_Activity.getResources().getIdentifier("btn_subtitle","id",m_Activity.getPackageName());
		m_toggle_subtitle = (ToggleButton)m_Activity.findViewById(n_btn_subtitle);
		
		
		int n_btn_Loop	= m_Activity.getResources().getIdentifier("id/btn_loop", null, m_Activity.getPackageName());
		m_btn_Loop		= (ImageButton)m_Activity.findViewById(n_btn_Loop);
		m_btn_Loop.setContentDescription("\uad6c\uac04\ubc18\ubcf5\ubc84\ud2bc");
		m_btn_Loop.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
				
				if (m_pn_Menu != null)
					m_pn_Menu.setVisibility(View.GONE);
				
				m_bShowBookmark = false;
				m_fl_Bookmark_Panel.setVisibility(View.GONE);
				
				// The loop button advances the loop state only during playback: STOP to SET to
				// PLAY, and PLAY back to STOP.
				if (IsPlaying())
					Loop(false,true);
			}
		});
		
		int n_btn_Bookmark	= m_Activity.getResources().getIdentifier("id/btn_bookmark", null, m_Activity.getPackageName());
		m_btn_Bookmark		= (ImageButton)m_Activity.findViewById(n_btn_Bookmark);
		m_btn_Bookmark.setContentDescription("\ubd81\ub9c8\ud06c\ubc84\ud2bc");
		m_btn_Bookmark.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
				
				// Opening the bookmark panel cancels any loop; the cancel toast shows only if a
				// loop was active.
				if (m_iLoopMode == LOOP_STOP)
				{
					Loop(true,false);
				}
				else
				{
					Loop(true,true);
				}
				
				if (m_pn_Menu != null)
					m_pn_Menu.setVisibility(View.GONE);
				
				if(m_bShowBookmark)
				{
					m_bShowBookmark = false;
					m_fl_Bookmark_Panel.setVisibility(View.GONE);
				}
				else
				{
					m_bShowBookmark = true;
					m_fl_Bookmark_Panel.setVisibility(View.VISIBLE);
					m_bShowChapterInfo = false;
				}
				
				StartAutoHideCtrlThread();
			}
		});
		
		int nbtn_Prev = m_Activity.getResources().getIdentifier("id/btn_prev", null, m_Activity.getPackageName());
		m_btn_Prev = (Button)m_Activity.findViewById(nbtn_Prev);
		m_btn_Prev.setContentDescription("10\ucd08\uc774\uc804\uc73c\ub85c\uc774\ub3d9");
		m_btn_Prev.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 	
			{
				// Prev passes bBack true, which seeks even after completion and clears
				// m_bPlayCompleted; Next is dropped once playback has completed.
				MediaSeek_FromCurrent(-nSeekMoveTime, true);
				v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
			}
		});
		
		int nbtn_Next = m_Activity.getResources().getIdentifier("id/btn_next", null, m_Activity.getPackageName());
		m_btn_Next = (Button)m_Activity.findViewById(nbtn_Next);
		m_btn_Next.setContentDescription("10\ucd08\uc774\ud6c4\uc73c\ub85c\uc774\ub3d9");
		m_btn_Next.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				MediaSeek_FromCurrent(nSeekMoveTime, false);
				v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
			}
		});
		
		int nToggle_ratio = m_Activity.getResources().getIdentifier("id/toggle_ratio", null, m_Activity.getPackageName());
		m_Toggle_ratio = (ToggleButton) m_Activity.findViewById(nToggle_ratio);
		m_Toggle_ratio.setContentDescription("\ub77d\ubc84\ud2bc");
		m_Toggle_ratio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				// Checked calls SetVideoSizeMode(false). bRatio_full_mode remembers the choice so
				// SetOrientation can reapply it.
				if (isChecked)
				{
					bRatio_full_mode = true;
					m_NPlayerCore.SetVideoSizeMode(false);
				}
				else
				{
					bRatio_full_mode = false;
					m_NPlayerCore.SetVideoSizeMode(true);
				}
			}
		});
		
		int nBtn_Chapter = m_Activity.getResources().getIdentifier("id/btn_chapter", null, m_Activity.getPackageName());
		m_btn_Chapter = (ImageButton) m_Activity.findViewById(nBtn_Chapter);
		m_btn_Chapter.setContentDescription("\ucc55\ud130\ubc84\ud2bc");
		m_btn_Chapter.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
				
				if (m_iLoopMode == LOOP_STOP)
				{
					Loop(true,false);
				}
				else
				{
					Loop(true,true);
				}
				
				// The playlist menu and the left panel exclude each other: opening the menu hides
				// the left and bookmark panels, and closing it shows the left panel again.
				if (m_bShowChapterInfo)
				{
					m_bShowChapterInfo = false;
					if (m_pn_Menu != null)
						m_pn_Menu.setVisibility(View.GONE);
					
					pn_Controler_left.setVisibility(View.VISIBLE);
				}
				else
				{	
					m_bShowChapterInfo = true;
					m_fl_Bookmark_Panel.setVisibility(View.GONE);
					pn_Controler_left.setVisibility(View.GONE);
					if (m_pn_Menu != null)
						m_pn_Menu.setVisibility(View.VISIBLE);		
					
					m_bShowBookmark = false;
				}
			}
		});

		int nBtn_Gyoan = m_Activity.getResources().getIdentifier("btn_gyoan", "id", m_Activity.getPackageName());
		m_btn_Gyoan = (ImageButton) m_Activity.findViewById(nBtn_Gyoan);
		m_btn_Gyoan.setContentDescription("\uad50\uc548\ubcf4\uae30\ubc84\ud2bc");
		m_btn_Gyoan.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
				
				ShowGyoanImageView();
			}
		});
	}
	/**
	 * An absent or empty GYOANLIST turns the feature off whatever SHOWGYOAN says. The viewer's
	 * views are looked up inside layout_imageview only when the feature stays on.
	 */
	public void SetGyoanImage()                                           
	{

		m_GyoanImageList =  m_Activity.getIntent().getParcelableArrayListExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().GYOANLIST);
		if (m_GyoanImageList == null || m_GyoanImageList.size() <= 0)
		{
			m_bUseGyoan =  false; 
		}

		ShowGyoan(m_bUseGyoan);
		
		if ( m_bUseGyoan )
		{
			frameLayout_gyoan = (FrameLayout) m_Activity.findViewById(m_Activity.getResources().getIdentifier("frameLayout_gyoan", "id", m_Activity.getPackageName()));          
			View gyanView = m_Activity.findViewById(m_Activity.getResources().getIdentifier("layout_imageview", "id", m_Activity.getPackageName()));					      
			gyoan_webView = (WebView) gyanView.findViewById(m_Activity.getResources().getIdentifier("web_gyoan", "id", m_Activity.getPackageName()));  
			linear_Buttom = (LinearLayout)gyanView.findViewById(m_Activity.getResources().getIdentifier("linear_Buttom", "id", m_Activity.getPackageName()));
			frameLayout_Top = (FrameLayout)gyanView.findViewById(m_Activity.getResources().getIdentifier("frameLayout_Top", "id", m_Activity.getPackageName()));
			buttonPrev = (ImageButton) gyanView.findViewById(m_Activity.getResources().getIdentifier("button_gyoanPrev", "id", m_Activity.getPackageName()));  
			buttonPrev.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v) 
				{
					showFileManually(false, false);
				}
			});
			buttonNext = (ImageButton) gyanView.findViewById(m_Activity.getResources().getIdentifier("button_gyoanNext", "id", m_Activity.getPackageName()));
			buttonNext.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					showFileManually(true, false);
				}
			});
			textViewCount =   (TextView)gyanView.findViewById(m_Activity.getResources().getIdentifier("textViewCount", "id", m_Activity.getPackageName()));
			tv_current_count =(TextView)gyanView.findViewById(m_Activity.getResources().getIdentifier("tv_current_count", "id", m_Activity.getPackageName()));
			buttonBack = (Button)gyanView.findViewById(m_Activity.getResources().getIdentifier("button_gyoanBack", "id", m_Activity.getPackageName()));
			buttonBack.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					if(!m_bImageSwitcherMode)
					{
						ShowGyoanImageView();
					}
				}
			});
		}
	}
	/**
	 * With bChangeImage false, steps cur_file_position by one, refuses steps outside 0..count-1
	 * and updates the "n / count" labels. With 5 items at index 2, previous gives index 1 and "2 /
	 * 5", while next from index 4 returns false. With bChangeImage true, it only commits
	 * next_position.
	 */
	public boolean showFileManually(boolean next, boolean bChangeImage)
	{
		if(!bChangeImage)	
		{
			int nCount = m_GyoanImageList.size();
		
			int next_pos;
			if( next==true )
			{
				next_pos = cur_file_position+1;
			}
			else
			{
				next_pos = cur_file_position-1;
			}
		
			if( next_pos<0 || next_pos>=nCount )
			{
				return false;
			}

			next_position = next_pos;
		
			textViewCount.setText( (next_pos+1) + " / " + nCount);
			tv_current_count.setText( (next_pos+1) + "" );
		}

		cur_file_position = next_position;	

		return true;
	}  
	
	/**
	 * m_bImageSwitcherMode true means the viewer is hidden: the call shows it, otherwise it hides
	 * the viewer and re-arms auto-hide.
	 */
	private void ShowGyoanImageView()									
	{
		if ( m_bImageSwitcherMode )
		{
			// image viewer mode
			frameLayout_gyoan.setVisibility(View.VISIBLE);
			linear_Buttom.setVisibility(View.VISIBLE);
			frameLayout_Top.setVisibility(View.VISIBLE);
			m_bImageSwitcherMode = false;
		}
		else
		{
			// full screen mode
			frameLayout_gyoan.setVisibility(View.GONE);
			linear_Buttom.setVisibility(View.GONE);
			frameLayout_Top.setVisibility(View.GONE);
			m_bImageSwitcherMode = true;
			StartAutoHideCtrlThread();
		}
	}

	/**
	 * Reapplies the saved video size mode, then shows the feature buttons only in landscape.
	 * There, the subtitle toggle is touched only while the controls are shown.
	 */
	public void SetOrientation(boolean bPortrait)
	{

		if(bRatio_full_mode)
		{
			m_NPlayerCore.SetVideoSizeMode(false);
		}
		else
		{
			m_NPlayerCore.SetVideoSizeMode(true);
		}
		if ( bPortrait )
		{
			configMode = E_SCREEN_CONFIG_MODE.PORTRAIT;
			if (m_pn_Menu != null)
				m_pn_Menu.setVisibility(View.GONE);
			m_fl_Bookmark_Panel.setVisibility(View.GONE);
			ShowBookmark(false);
			ShowGyoan(false);
			ShowPlaylist(false);
			ShowSubtitle(false);
		}
		else
		{
			configMode = E_SCREEN_CONFIG_MODE.LANDSCAPE;

			ShowGyoan(true);
			ShowBookmark(true);
			ShowPlaylist(true);			
			
			if(m_bShowControl)
			{
				ShowSubtitle(true);
			}
		}
	}
	
	/**
	 * Each Show* method shows its button only when asked to and when the feature is enabled.
	 */
	public void ShowLoop(boolean bShow)																
	{
		if (bShow && m_bUseLoop)
		{
			m_btn_Loop.setVisibility(View.VISIBLE);
		}
		else
		{
			m_btn_Loop.setVisibility(View.GONE);
		}
	}
	public void ShowBookmark(boolean bShow)																
	{
		if (bShow && m_bUseBookMark)
		{
			m_btn_Bookmark.setVisibility(View.VISIBLE);
		}
		else
		{
			m_btn_Bookmark.setVisibility(View.GONE);
		}
	}
	/**
	 * With the playlist enabled but empty, the button's visibility is left unchanged.
	 */
	public void ShowPlaylist(boolean bShow)																
	{
		
		if (bShow && m_bUsePlayList)
		{
			if( m_playlist != null && m_playlist.size()>0)
			{
				m_btn_Chapter.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			m_btn_Chapter.setVisibility(View.GONE);
		}

	}
	public void ShowGyoan(boolean bShow)																
	{
		if (bShow && m_bUseGyoan)
		{
			if(m_GyoanImageList != null && m_GyoanImageList.size() >0)
			{
			m_btn_Gyoan.setVisibility(View.VISIBLE);
		}
		}
		else
		{
			m_btn_Gyoan.setVisibility(View.GONE);
		}
	} 
	/**
	 * Relative seek by nGap ms from the current position. At 30,000 with +10,000 and a duration of
	 * 35,000, the target 40,000 is clamped to 35,000, and targets below 0 become 0. In LOOP_PLAY,
	 * or with the seekable cap on, the unclamped target is checked and an out-of-range seek is
	 * dropped. Seeks happen only when the core allows seeking, through PlayerSeek's 100 ms
	 * debounce.
	 */
	private void MediaSeek_FromCurrent(final int nGap, boolean bBack)		
	{
		int nDuration = GetMediaTotTime();
		int nMovePos = GetMediaCurTime();
		
	
		if (m_iLoopMode == LOOP_PLAY)
		{
			if (nMovePos + nGap < m_nLoopStartPos || nMovePos + nGap > m_nLoopStopPos)
			{
				return;
			}
		}

		if (m_bMaxSeekableTimeControl)
		{
			if (m_nMaxSeekableTime < nMovePos + nGap)
			{
				return;
			}
		}
				
		nMovePos =( nMovePos + nGap);
		if (nMovePos >= nDuration)
		{
			nMovePos = nDuration;
		}
		 
		if (nMovePos < 0)
		{
			nMovePos = 0;
		}
		
		if ( m_NPlayerCore.IsSeekEnabled() )
		{
			// After completion, forward seeks are dropped, while a backward seek is made and
			// clears the completed state.
			if( !bBack )
			{
				if( !m_bPlayCompleted)
				{
					PlayerSeek(nMovePos);
				}
			}
			else
			{
				PlayerSeek(nMovePos);
				m_bPlayCompleted = false;
			}
		}
	}
	
	/**
	 * Resuming also clears m_bPlayCompleted so forward skips work again.
	 */
	public void TogglePlayPauseProcess()						
	{
		
		if (IsPlaying())
		{
			m_NPlayerCore.Pause();
		}
		else
 		{	
			m_NPlayerCore.SetStatePause(false);
			m_NPlayerCore.Resume();
			m_bPlayCompleted = false;
		}
	}
	
	/**
	 * Retry path. With no network, the retry box is shown. Status 4, the value NetWorkCheck
	 * records as "3G", follows the mobile-data options. Any other status resumes. It reads
	 * m_pNtCtrl, so NetWorkCheck must have run.
	 */
	public void RepTogglePlayPauseProcess()						
	{
			m_bPlayCompleted = false;
			if(zUtil.IsNetWorkChek(m_Context) != 0)
			{
				if(m_pNtCtrl.GetStatus() == 4)
				{
					if(m_bDataNetWorkCheck)
					{
						if (m_bDatanetWork_PopupMessage)
						{
							Set3GNetWorkMessageBoxUSE();
						}
						else
						{
							PlayResume();
						}
					}
					else
					{
						Set3GNetWorkMessageBox();
					}
				}
				else
				{
					PlayResume();
				}
			}
			else
			{
				String strMessage = "\ud604\uc7ac \ub124\ud2b8\uc6cc\ud06c\uc5d0 \uc5f0\uacb0\ub418\uc5b4 \uc788\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.\n"
						+ "\ub124\ud2b8\uc6cc\ud06c \uc5f0\uacb0\uc744 \ud655\uc778 \ud6c4\uc5d0 \ub2e4\uc2dc \uc2dc\ub3c4\ud574 \uc8fc\uc138\uc694.";
				SetNetWorkMessageBox(strMessage, false);
			}
	}
	
	/**
	 * Finds the volume overlay and its label, which onScroll shows and updates.
	 */
	private void SetControl_Volume()																
	{
		int n_linnear_volume = m_Activity.getResources().getIdentifier("id/linnear_volume", null, m_Activity.getPackageName());
		linnear_volume		 = (LinearLayout)m_Activity.findViewById(n_linnear_volume);
			
		int n_tv_volume_text = m_Activity.getResources().getIdentifier("id/tv_volume_text",null,m_Activity.getPackageName()); 
		m_tv_volume_text     = (TextView)m_Activity.findViewById(n_tv_volume_text);
		AudioManager audioManager = (AudioManager) m_Activity.getSystemService(Context.AUDIO_SERVICE);
		
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);                                                          
		
		int currentVolume	 		 = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
	
	/**
	 * Adding a bookmark stores the current position in whole seconds, skips a time already listed
	 * and appends it. The adapter shares m_BookmarkList, so notifyDataSetChanged shows the change.
	 * Each add or delete is reported to the app handler.
	 */
	private void SetControl_Bookmark()																
	{
		int nlayout = m_Activity.getResources().getIdentifier("id/btn_Bookmark_Add", null, m_Activity.getPackageName());
		m_btn_Bookmark_Add = (Button) m_Activity.findViewById(nlayout);
		m_btn_Bookmark_Add.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				boolean isEqual = false;
				t_BOOK_MARK pItem = new t_BOOK_MARK();
				pItem.BOOKMARK_TIME = GetMediaCurTime() / 1000;
				int nIndex = 0;
				// Stops at the first equal time; otherwise nIndex ends equal to the list size.
				for(int i = 0; i < m_BookmarkList.size(); i++)
				{
					if(m_BookmarkList.get(i).BOOKMARK_TIME == pItem.BOOKMARK_TIME)
					{
						isEqual = true;
						break;
					}
					nIndex = i + 1;
				}
				if(!isEqual)
				{
					m_BookmarkList.add(pItem);
					m_BookmarkListAdapter.notifyDataSetChanged();
					
					Message msg = new Message();
					msg.what = PLAYER_EVENT_PARAM.getInstance().WHAT_BOOKMARK;
					Bundle bb = new Bundle();
					bb.putString(PLAYER_EVENT_PARAM.getInstance().EVENT_KEY,PLAYER_EVENT_PARAM.getInstance().BOOKMARK_ADD);
					// nIndex ends at the list's size before the add, so nIndex + 1 is the new
					// item's position; with three items before it, it is 4.
					bb.putInt(PLAYER_EVENT_PARAM.getInstance().BOOKMARK_INDEX, nIndex + 1);
					bb.putInt(PLAYER_EVENT_PARAM.getInstance().BOOKMARK_TIME, pItem.BOOKMARK_TIME);
					msg.setData(bb);
					m_app_hd.sendMessage(msg);
				}
			}
		});
		nlayout = m_Activity.getResources().getIdentifier("id/fl_Bookmark_Panel", null, m_Activity.getPackageName());
		m_fl_Bookmark_Panel = (FrameLayout) m_Activity.findViewById(nlayout);
		
		m_BookmarkListAdapter = new BookmarkListAdapter(m_Activity, 0, m_BookmarkList);
		nlayout = m_Activity.getResources().getIdentifier("id/lv_Bookmark_List", null, m_Activity.getPackageName());
		m_BookmarkListView = (ListView) m_Activity.findViewById(nlayout);
		m_BookmarkListView.setDrawSelectorOnTop(false);
		m_BookmarkListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) 
			{
				t_BOOK_MARK pItem = m_BookmarkList.get(position);
				
				// Bookmarks hold seconds, so they are multiplied back to ms; jumping cancels any
				// loop without a toast.
				SetMediaCurTime(pItem.BOOKMARK_TIME * 1000,0);
				Loop(true,false);

				m_bShowBookmark = false;
				m_fl_Bookmark_Panel.setVisibility(View.GONE);
			}
		});
		m_BookmarkListView.setAdapter(m_BookmarkListAdapter);
	}

	
	               
	/**
	 * The playlist menu is built only for a non-empty PLAYLIST extra.
	 */
	private void SetControl_MovieInfo()																
	{
		m_playlist =  m_Activity.getIntent().getParcelableArrayListExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().PLAYLIST);

		if(m_playlist != null && m_playlist.size()>0)
		{
			m_bUsePlayList	= true;
			SetControl_Menu();
		}
		else
		{
			m_bUsePlayList	= false;
		}
		ShowPlaylist(true);
	}
		

	/**
	 * The core draws on m_sv_Screen, so SetMediaView must have run. The core's own mobile-network
	 * check is off because this class reacts to network changes itself. The loading timeout is
	 * passed as 30.
	 */
	private void CreatePlayer(boolean bWriteLog, boolean bLocalFile)
	{
		if(m_NPlayerCore != null) m_NPlayerCore = null;
		
		m_NPlayerCore = new NPlayerCore((Activity) m_Context, m_sv_Screen, bWriteLog, bLocalFile, m_bLogo);		
		m_NPlayerCore.Use3GChecker(false);
		
		m_NPlayerCore.SetLoadingMsg("\ubd88\ub7ec\uc624\ub294 \uc911...");
		// Set the maximum time for loading.
		m_NPlayerCore.SetLoadingTimeout(30);
	}

	/**
	 * Does nothing with an empty path. Play starts at m_nMediaStartPos within the ASX window, then
	 * the poller and the end callback are set up. m_nSeekPlayPos is zeroed so updateStatusLayout
	 * follows the live position, and the 1 s refresh starts one second later.
	 */
	private void StartVideo()
	{
		
			if (m_strMediaPath.length() > 0)
			{
			
				SetTitle(m_strMediaTitle);
				m_NPlayerCore.Play(m_strMediaPath, m_nMediaStartPos, nASX_StartTime, nASX_Duration);
				StartPlayerStatusThread();
				// Init Call back listener
				InitCallBack();

				m_nSeekPlayPos = 0;

				statusUpdateHandler.removeCallbacks(statusUpdateHandlerRunnable);
				statusUpdateHandler.postDelayed(statusUpdateHandlerRunnable, 1000);
			}
		}
		

	private void StartPlayerStatusThread()
	{
		// One poller serves every track: a playlist restart keeps the one already running.
		if (m_MediaPlayThreadHandle != null) return;
		m_MediaPlayThreadHandle = new Handler();
		m_bStopMediaPlayThread = false;
		
		// Posts PlayThreadFn every 800 ms until the stop flag is set. A NullPointerException means
		// the handle was cleared, so the thread quits early and skips the PLAY_STAT_END callback.
		new Thread(new Runnable()
		{
			public void run()
			{
				while (m_bStopMediaPlayThread == false)
				{
					try
					{
						m_MediaPlayThreadHandle.post(PlayThreadFn);
					}
					catch (NullPointerException e)
					{
						return;
					}
					
					try
					{
						Thread.sleep(800);
					}
					catch (InterruptedException e)
					{
					}
				}
				
				// Clearing the handle is what ClosePlayer waits for. It happens before the end
				// callback, which runs on this background thread.
				if (m_MediaPlayThreadHandle != null)
				{
					if (PlayThreadFn != null)
					{
						m_MediaPlayThreadHandle.removeCallbacks(PlayThreadFn);				}
					m_MediaPlayThreadHandle = null;
				}
				
				if (m_PlayStatusCallbackFn != null)
				{
					m_PlayStatusCallbackFn.OnPlayStatus(PLAY_STAT_END,0,0);
				}
			}
		}).start();
	}
	
	// Uninit Player
	private void Uninit()
	{
		// Called from PlayThreadFn on completion; clearing the core's flag makes that branch run
		// once per completion.
		m_btn_PlayPause.setChecked(false);
		if (m_pn_Menu != null)
			m_pn_Menu.setVisibility(View.GONE);
		m_fl_Bookmark_Panel.setVisibility(View.GONE);
		updateStatusLayout();
		m_NPlayerCore.m_bPlayCompleted = false;
	}
	
	/**
	 * Shows m_nSeekPlayPos while a restart is pending, otherwise the live position. Seconds are
	 * taken before the ASX offset is subtracted: 125,400 ms with nASX_StartTime 5,600 gives 125 -
	 * 5 = 120. Under one second it shows 0:00:00, and the seek bar is left alone while the user
	 * drags it.
	 */
	public void updateStatusLayout()
	{
		// get the current timeStamp(in milliseconds) from the player
		int nPosition;
		if(m_nSeekPlayPos == 0)
		{
			nPosition = GetMediaCurTime();
		}
		else
		{
			nPosition = m_nSeekPlayPos;
		}
		if(nPosition > 0)
		{
			m_nLastPlayPos = nPosition;
		}
		String strNowPlayTime = "0:00:00"; 
		if(nPosition < SECOND)
		{
			strNowPlayTime = "0:00:00";
		}
		else {
			try
			{

				strNowPlayTime = zUtil.ParsingTime((nPosition / SECOND) - (nASX_StartTime / SECOND));
			}
			catch (NullPointerException e) 
			{
				e.printStackTrace();
				strNowPlayTime = "0:00:00";
			}
		}
		if (pauseSeekbarUpdate) {
			Log.v("[act_player::updateStatusLayout]", "pauseSeekbarUpdate true");
		}
		if(!pauseSeekbarUpdate)
		{
			Log.v("[act_player::updateStatusLayout]", "[1-2] nPosition : " + nPosition);
			m_sbar_Player.setProgress(nPosition- nASX_StartTime);
			m_txt_CurTime.setText(strNowPlayTime);
		}
	}

	/**
	 * Blocking notice whose single button resumes playback; it does not check m_bPopupOpen.
	 */
	public void StudyMessgeBox()						
	{
		
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(m_Context);
		
		alertBuilder
			.setTitle("\ud559\uc2b5\ud655\uc778")
			.setCancelable(false)
			.setMessage("\ud559\uc2b5\uccb4\ud06c \uc9c0\uc810\uc785\ub2c8\ub2e4. \uacc4\uc18d \ud559\uc2b5\ud558\uc2dc\ub824\uba74 \ud655\uc778 \ubc84\ud2bc\uc744 \ub204\ub974\uc2ed\uc2dc\uc624")
			.setPositiveButton("\ud655\uc778", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					PlayResume();
				}
			})
			.show();
	}

	/**
	 * A-B loop state machine in which bStop cancels from any state. Otherwise STOP records the
	 * start from the seek bar, SET records the end and starts looping, and PLAY cancels. On SET
	 * the end is the larger of the position and any end set by a seek-bar release, but the width
	 * is measured from the current position. Start 10,000 with current 11,500 gives 1,500, under
	 * 2,000, so the loop is silently cancelled; with current 15,000 it starts and jumps back to
	 * 10,000.
	 */
	private void Loop(boolean bStop,boolean bShowMsg)
	{
		if (bStop)
		{
			// STOP
			m_nLoopStartPos = 0;
			m_nLoopStopPos = 0;
			m_iLoopMode = LOOP_STOP;
			int nlayout = m_Activity.getResources().getIdentifier( "drawable/nplayer_btn_replay_off", null, m_Activity.getPackageName());
			m_btn_Loop.setBackgroundResource(nlayout);
			
			m_sbar_LoopMarkStart.setVisibility(View.INVISIBLE);
			m_sbar_LoopMarkEnd.setVisibility(View.INVISIBLE);
			if(bShowMsg)
			{
				String message = String.format("\uad6c\uac04\ubc18\ubcf5\ud574\uc81c");
				Toast.makeText(m_Context, message, Toast.LENGTH_SHORT).show();
			}
			updateStatusLayout();
			StopLoopThread();
		}
		else if (m_iLoopMode == LOOP_STOP)
		{
			// STOP -> SET
			m_nLoopStartPos = m_sbar_Player.getProgress()+ nASX_StartTime;
			m_nLoopStopPos = 0;
			m_iLoopMode = LOOP_SET;
			int nlayout = m_Activity.getResources().getIdentifier( "drawable/nplayer_btn_replay_off", null, m_Activity.getPackageName());
			m_btn_Loop.setBackgroundResource(nlayout);
			
			m_sbar_LoopMarkStart.setProgress(m_nLoopStartPos - nASX_StartTime);
			m_sbar_LoopMarkStart.setVisibility(View.VISIBLE);
			if(bShowMsg)
			{
				String message = String.format("\ubc18\ubcf5\uc7ac\uc0dd\ud560 \uad6c\uac04\uc744 \uc9c0\uc815\ud558\uc138\uc694.");
				Toast.makeText(m_Context, message, Toast.LENGTH_SHORT).show();
			}
			updateStatusLayout();
		}
		else if (m_iLoopMode == LOOP_SET)
		{
			// SET -> PLAY
			int nCurPos = m_sbar_Player.getProgress()+ nASX_StartTime;
			if (m_nLoopStopPos < nCurPos)
			{
				m_nLoopStopPos = nCurPos;	
			}
			
			int nLoopWidth = nCurPos - m_nLoopStartPos;
			
			if (nLoopWidth < loop_min_limit)
			{
				updateStatusLayout();
				Loop(true,false);
				
			}
			else
			{
				m_iLoopMode = LOOP_PLAY;
				int nlayout = m_Activity.getResources().getIdentifier( "drawable/nplayer_btn_replay_off", null, m_Activity.getPackageName());
				m_btn_Loop.setBackgroundResource(nlayout);
				
				m_sbar_LoopMarkEnd.setProgress(m_nLoopStopPos - nASX_StartTime);
				m_sbar_LoopMarkEnd.setVisibility(View.VISIBLE);
				SetMediaCurTime(m_nLoopStartPos,0);
				ShowControl(true);
				
				if(bShowMsg)
				{
					String message = String.format("\uad6c\uac04 \ubc18\ubcf5\uc744 \uc2dc\uc791\ud569\ub2c8\ub2e4");
					Toast.makeText(m_Context, message, Toast.LENGTH_SHORT).show();
				}
				updateStatusLayout();
				
				StartLoopThread();
			}
		}
		else
		{
			// Any non-stop call in LOOP_PLAY cancels the loop with a toast.
			Loop(true,true);
		}
	}
	
	/**
	 * Removing first keeps a single pending checker.
	 */
	private void StartLoopThread()
	{
		m_LoopHandler.removeCallbacks(LoopThreadRunnable);
		m_LoopHandler.postDelayed(LoopThreadRunnable, 300);
	}
	
	private void StopLoopThread()
	{
		m_LoopHandler.removeCallbacks(LoopThreadRunnable);
	}

	/**
	 * With codec change on, Decoder_name is prefixed and coloured over its own length, for example
	 * the 4 characters of "[SW]".
	 */
	public void SetTitle(String strTitle)
	{
		if (strTitle == null) m_strMediaTitle = "";
		else m_strMediaTitle = strTitle;

		if(isCodec_change)
		{
			espan = new SpannableString(Decoder_name + m_strMediaTitle);
			espan.setSpan(new ForegroundColorSpan(0xffdb0f0f), 0, Decoder_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			m_txt_Title.setText(espan);
		}
		else
		m_txt_Title.setText(m_strMediaTitle);
	}
	
	/**
	 * Builds a 125 dp wide, full-height panel at the bottom left with an 80 dp left margin. It is
	 * added to the gesture layer and stays hidden until the chapter button opens it. Row clicks
	 * restart playback at that entry.
	 */
	private void SetControl_Menu()																			
	{
		m_pn_Menu				= new LinearLayout(m_Context);
		
		m_pn_Menu				= new LinearLayout(m_Context);
		Resources r				= m_Context.getResources();
		int wpx					= (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,125,r.getDisplayMetrics());
		int hpx					= (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,150,r.getDisplayMetrics());
		FrameLayout.LayoutParams pParam = new FrameLayout.LayoutParams(wpx, LayoutParams.MATCH_PARENT);
		pParam.gravity													= Gravity.LEFT | Gravity.BOTTOM;
		pParam.leftMargin												= (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,80,r.getDisplayMetrics());
		m_pn_Menu.setBackgroundColor(Color.argb(10, 50, 50, 50));		
		m_pn_Menu.setLayoutParams(pParam);
		m_pn_Menu.setOrientation(LinearLayout.VERTICAL);
		frameLayout_gesture.addView(m_pn_Menu);  
		
		ListView listView = new ListView(m_Context);
		
			ListView chapterlistView = new ListView(m_Context);
			chapterlistView.setFadingEdgeLength(0);
			chapterlistView.setScrollingCacheEnabled(false);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(250, 280);
			params.gravity = Gravity.TOP | Gravity.LEFT;
			params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			chapterlistView.setLayoutParams(params);
			chapterlistView.setHorizontalFadingEdgeEnabled(false);
			chapterlistView.setVerticalFadingEdgeEnabled(false);
			chapterlistView.setFastScrollEnabled(true);
		     
		 
		         chapterAdapter = new ItemArrayAdapter(m_Context, m_Activity.getResources().getIdentifier("row_layout", "layout", m_Activity.getPackageName()), m_playlist);
		         chapterlistView.setAdapter(chapterAdapter);
		         chapterlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView parent, View v, int position, long id) 
					{
						t_PLAYLIST_INFO info = m_playlist.get(position);
						SelectIndexPlay(info, position);
					}
				});

		m_pn_Menu.setVisibility(View.GONE);
		m_pn_Menu.addView(chapterlistView);                                                                              		
	}                   
	
	
	/**
	 * m_nCurrentIndex drives the adapter's highlight and the advance to the next entry at track
	 * end; the selected entry restarts from 0.
	 */
	private void SelectIndexPlay(t_PLAYLIST_INFO pInfo, int nIndex)
	{
		if (pInfo != null)
		{
				m_nCurrentIndex = nIndex;	
				String strURL = pInfo._URL;
				String strTitle = pInfo._TITLE;
				ResumeProcess(true, 0, strURL, strTitle);
				if (chapterAdapter != null)
				{
					chapterAdapter.notifyDataSetChanged();
				}
		}
	}
	
	/**
	 * Full-size overlay over the video with fixed text. It is a child of m_pn_Base, so
	 * SetMediaView removes it.
	 */
	public void ShowTrial()
	{
		m_img_Trial.setText("TRIAL VERSION");
		
		FrameLayout.LayoutParams pParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		pParam.gravity = Gravity.CENTER;
		m_img_Trial.setLayoutParams(pParam);
		m_img_Trial.setBackgroundColor(Color.argb(180, 0, 0, 0));
		m_img_Trial.setGravity(Gravity.CENTER);
		m_img_Trial.setTypeface(Typeface.SERIF);
		m_img_Trial.setTextSize(TypedValue.COMPLEX_UNIT_SP, 70);
		m_img_Trial.setVisibility(View.VISIBLE);
	}

	/**
	 * Seek debounce state: PlayerSeek stores the target and restarts a 100 ms Timer, so only the
	 * last target within that window is sought.
	 */
	private final Handler m_hSeekHandler = new Handler();
	private int SEEK_CONFIRM_TIME = 100;
	private Timer m_SeekTimer = null;
	private int m_nSeekPos = 0;
	
	/**
	 * For two presses 50 ms apart, the second cancels the first timer, so one seek to the second
	 * target happens. The task posts back to m_hSeekHandler, so SetMediaCurTime runs on the thread
	 * that built this object.
	 */
	private void PlayerSeek(int nSeekPos)
	{
		m_nSeekPos = nSeekPos;
		
		new Thread(new Runnable()
		{
			public void run()
			{
				if (m_SeekTimer != null)
				{
					m_SeekTimer.cancel();
					m_SeekTimer = null;
				}

				m_SeekTimer = new Timer();
				m_SeekTimer.schedule(new SeekTimer(), SEEK_CONFIRM_TIME);
			}
		}).start();
	}
	class SeekTimer extends TimerTask
	{
		public SeekTimer()
		{
			super();
		}
		public void run() 
		{
			m_hSeekHandler.post(new Runnable()
			{
				public void run() 
				{
					SetMediaCurTime(m_nSeekPos, 0);						
				}
			});
		}
	}
	
	public int 		bNetWorkState	              =   0;
	

	/**
	 * Called by the poller thread, off the UI thread, when it stops through its stop flag.
	 */
	public		PlayStatusCallback			m_PlayStatusCallbackFn					= null;	
    interface PlayStatusCallback
    {
    	void OnPlayStatus(int nState, int nPlayEndTime, int nPlayDuration);
    }
    
    interface GesturesEventCallback
    {
    	void OnGesturesEventCallback(int nEvent);
    }
    
	public   ProgressDialog		asyncProgressDialog				= null;
	private		long								m_lPlayStartTime			= 0;			
	public		int									m_nSeekPlayPos				= 0;
	private		int									m_nSeekPlayPos_cur				= 0;
	public 	 		int									m_nTotalTime				= 0;			
	
	public 		int									m_EndPosSave				= 0;				
	/**
	 * The drag axis is chosen on the first onScroll of a gesture and cleared by the gesture layer
	 * on ACTION_UP.
	 */
	public      boolean					    bLeft_Right_mode					= false;
	public      boolean					    bUp_Down_mode						= false;            
	public      boolean					    bLeft_Right_mode_left				= false;                
	public      boolean					    bLeft_Right_mode_right				= false;                
	public      int								m_nLastVolume             			        = 0; 
	/**
	 * These are fields rather than locals so the runnables in onScroll and the touch listener can
	 * read them.
	 */
	int nPos= 0;
	int nVolumPos= 0;
	
	int   CheckCurrnet = 0;       
	public      boolean					    m_seekOnTouchListener				= false;
	
	// Horizontal drag seeks, vertical drag changes the volume
	private GestureDetector.OnGestureListener mGesturesListener = new GestureDetector.OnGestureListener()
	{
		public boolean onDown(MotionEvent event)
		{
			return true;
		}
		
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			return true;
		}
		
		public void onLongPress(MotionEvent e)
		{
		}
		
		// Returns false in lock mode. On the first scroll, the axis is picked from the angle of
		// the start point seen from the current point. Dragging 100 px right and 20 px down gives
		// X -100 and Y -20, about -169 degrees, normalised to 191, so right mode. Angles near 0
		// mean left, 135 to 225 mean right, and the rest mean vertical.
		public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY)
		{
			if (bLock_Mode)
			{
				return false;
			}
			
			if (!bUp_Down_mode && !bLeft_Right_mode)
			{
				double X = event1.getRawX() - event2.getRawX();
				double Y = event1.getRawY() - event2.getRawY();
				double r = Math.atan2(Y, X);
				double swipeAngle = Math.round(180.0 * r / Math.PI);
				if (swipeAngle < 0)
				{
					swipeAngle = 360 - Math.abs(swipeAngle);
				}
				
				if ((swipeAngle <= 45 && swipeAngle >= 0) || (swipeAngle <= 360 && swipeAngle >= 315))
				{
					bLeft_Right_mode_left = true;
					bLeft_Right_mode = true;
				}
				else if (swipeAngle >= 135 && swipeAngle <= 225)
				{
					bLeft_Right_mode_right = true;
					bLeft_Right_mode = true;
				}
				else if ((swipeAngle > 45 && swipeAngle < 135) || (swipeAngle > 225 && swipeAngle < 315))
				{
					bUp_Down_mode = true;
					m_nLastVolume = m_NPlayerCore.GetVolume();
					m_Activity.runOnUiThread(new Runnable()
					{
						public void run()
						{
							linnear_volume.setVisibility(View.VISIBLE);
						}
					});
				}
			}
			
			if (bLeft_Right_mode)
			{
				int nDuration = GetMediaTotTime();
				// Preview only: each whole 30 px is one second from the current position, so a 95
				// px rightward drag shows +3 s through integer division. The seek itself happens
				// on ACTION_UP.
				int nMovePos = (int) (event2.getRawX() - event1.getRawX()) / 30 * 1000 + GetMediaCurTime();
				// Rightward drags that end within 500 ms of the end snap to the duration.
				if (bLeft_Right_mode_right && nMovePos + 500 >= nDuration && !m_bPlayTypeASX)
				{
					nMovePos = nDuration;
				}
				m_sbar_Player.setProgress(nMovePos - nASX_StartTime);
				m_txt_CurTime.setText(zUtil.ParsingTime(nMovePos / SECOND - nASX_StartTime / SECOND));
				m_tv_playseek_text.setText(zUtil.ParsingTime(nMovePos / SECOND - nASX_StartTime / SECOND));
				m_tv_playseek_text.setVisibility(View.VISIBLE);
			}
			
			if (bUp_Down_mode)
			{
				int nMovePixel = (int) (event1.getRawY() - event2.getRawY());
				// The volume is the level at the start of the drag plus one step per 20 px upward,
				// so 100 px up adds 5. It is capped at GetVolumeMax, and values at or below 0 show
				// X.
				nVolumPos = m_nLastVolume + nMovePixel / 20;
				int nMaxVolume = m_NPlayerCore.GetVolumeMax();
				if (nVolumPos > nMaxVolume)
				{
					nVolumPos = nMaxVolume;
				}
				m_Activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						m_NPlayerCore.SetVolume(nVolumPos);
						if (nVolumPos <= 0)
						{
							nVolumPos = 0;
							m_tv_volume_text.setText("X");
						}
						else
						{
							m_tv_volume_text.setText(String.valueOf(nVolumPos));
						}
					}
				});
			}
			return true;
		}
		
		public void onShowPress(MotionEvent e)
		{
		}
		
		// A tap toggles the controls.
		public boolean onSingleTapUp(MotionEvent e)
		{
			ShowControl(!m_bShowControl);
			return true;
		}
	};
	
	/**
	 * Handles network changes, but only when mobile data is disallowed or its notice is enabled.
	 */
	ConnReceiver.OnChangeNetworkStatusListener m_NetworkChangedListener = new ConnReceiver.OnChangeNetworkStatusListener() 
	{
		
		public void OnChanged(String status) 
		{
			if(!m_bDataNetWorkCheck || m_bDatanetWork_PopupMessage)
			{
				if(status.equals("NetworkNONE"))
				{
					PlayPause();
					// Waits a second before reading the status, on the thread that delivers the
					// callback.
					zUtil.SleepInThread(1000);
					if(m_pNtCtrl.GetStatus() == 4)
					{
						Set3GNetWorkMessageBoxUSE();
					}
					else
					{
						String strMessage = "\ud604\uc7ac \ub124\ud2b8\uc6cc\ud06c\uc5d0 \uc5f0\uacb0\ub418\uc5b4 \uc788\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.\n"
								+ "\ub124\ud2b8\uc6cc\ud06c \uc5f0\uacb0\uc744 \ud655\uc778 \ud6c4\uc5d0 \ub2e4\uc2dc \uc2dc\ub3c4\ud574 \uc8fc\uc138\uc694.";
						SetNetWorkMessageBox(strMessage, false);
					}
				}
				else if(!status.equals("WIFI"))
				{
					// Any other non-WIFI state pauses, and the mobile-data notice follows only if
					// playback began on WIFI.
					PlayPause();
					if(StartNetwork.equals("WIFI"))
					{
						Set3GNetWorkMessageBoxUSE();
					}
				}
			}
		}
	};
	 /**
	  * Each call inflates a new row_layout, highlights m_nCurrentIndex in dark grey and hides the
	  * time. The listed exceptions are swallowed, and the view held at that point is returned.
	  */
	 private class ItemArrayAdapter extends ArrayAdapter<t_PLAYLIST_INFO> {
	 		
	        public ArrayList<t_PLAYLIST_INFO> items;
	      public Activity m_Activity = null;
	        public ItemArrayAdapter(Context context, int textViewResourceId, ArrayList<t_PLAYLIST_INFO> items) {
	                super(context, textViewResourceId, items);
	                this.m_Activity = (Activity) context;
	                this.items = items;
	        }
	        
	        public View getView(int position, View convertView, ViewGroup parent) {
	                View view = convertView;
	                LayoutInflater vi = (LayoutInflater)this.m_Activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                try {
	                        // get view container
	                        t_PLAYLIST_INFO info = items.get(position);
	                
	                   	if (info != null) {

	                       		view = vi.inflate(m_Activity.getResources().getIdentifier("row_layout", "layout", m_Activity.getPackageName()), null);
		                        if (view != null) {  
		                         	LinearLayout layout = (LinearLayout)view.findViewById(m_Activity.getResources().getIdentifier("linear_chapter_row", "id", m_Activity.getPackageName()));
		                            if(m_nCurrentIndex == position)
		                            {
		                            layout.setBackgroundColor(Color.DKGRAY);
		                            }
		                            else
		                            {
		                            	layout.setBackgroundColor(Color.parseColor("#00000000"));
		                            }
			                        TextView tvTitle = (TextView) view.findViewById(m_Activity.getResources().getIdentifier("tv_title", "id", m_Activity.getPackageName()));
			                        tvTitle.setText(info._TITLE);

			                		
			                          TextView tvtime = (TextView) view.findViewById(m_Activity.getResources().getIdentifier("tv_time", "id", m_Activity.getPackageName()));
		                        	  tvtime.setVisibility(View.GONE);
		                        }
	               
	                 		}
	                }
	                catch (IndexOutOfBoundsException e) { }
	                catch (NullPointerException e) { }
	                catch (NumberFormatException e) { }
	                return view;
	        }
	}
	 public void SetPlayStatusCallback(PlayStatusCallback pCallback)
		{
			m_PlayStatusCallbackFn = pCallback;
		}
		
		/**
		 * Reports a playback status to the app handler: the key, the current position as end time,
		 * the duration unless bPlaySpecialState, a yyyyMMddHHmmss timestamp and the ASX flag. The
		 * == test compares references, so the error fields need the PLAY_ERROR object itself.
		 */
		private void PlayState(String key, String strErrorCode)
		{
			Message msg = new Message();
			Bundle bb = new Bundle();
			msg.what = PLAYER_EVENT_PARAM.getInstance().WHAT_PLAY_STATUS;
			bb.putString(PLAYER_EVENT_PARAM.getInstance().EVENT_KEY,key);
			if(key == PLAYER_EVENT_PARAM.getInstance().PLAY_ERROR)
			{
				bb.putString(PLAYER_EVENT_PARAM.getInstance().PLAY_STATUS,"ERROR");
				bb.putString(PLAYER_EVENT_PARAM.getInstance().PALY_ERROR_CODE,strErrorCode);
			}
			bb.putInt(PLAYER_EVENT_PARAM.getInstance().PLAY_END_TIME, GetMediaCurTime());
			if(!bPlaySpecialState)
			{
				bb.putInt(PLAYER_EVENT_PARAM.getInstance().PLAY_DURATION, GetMediaTotTime());
			}
			bb.putString(PLAYER_EVENT_PARAM.getInstance().PLAY_TIME,zUtil.GetCurrentDateTime("yyyyMMddHHmmss"));
			bb.putBoolean(PLAYER_EVENT_PARAM.getInstance().ASX_PLAY,m_bPlayTypeASX);
			msg.setData(bb);
			m_app_hd.sendMessage(msg);
		}
		Handler EventHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				Bundle bd = msg.getData();
				if(msg.what == PLAYER_EVENT_PARAM.getInstance().WHAT_PLAY_STATUS)
				{
					String status = bd.getString(PLAYER_EVENT_PARAM.getInstance().EVENT_KEY);
				}
			}
		};                                                                               
		/**
		 * Registered after Play in StartVideo. The end callback advances m_nCurrentIndex through
		 * the playlist and finishes the activity after the last entry; without a playlist, nothing
		 * happens.
		 */
		void InitCallBack()																
		{
			// Media Play Start Listener
			m_NPlayerCore.SetMediaEventCallback(new NPlayerCore.MediaPlayStartCallback()					        
			{
				@Override
				public void OnPlayStatus()
				{
				}
			});
			
			// Media Play End Listener
			m_NPlayerCore.SetEndEventCallback(new NPlayerCore.MediaPlayEndCallback()							
			{
				// Play End
				@Override
				public void OnPlayEnd()
				{
					if(m_playlist != null && m_playlist.size()>=0)
					{
						int nNextPosition = m_nCurrentIndex+1;
						if(nNextPosition >= m_playlist.size())
						{
							m_Activity.finish();
						}
						else
						{
							t_PLAYLIST_INFO info = m_playlist.get(nNextPosition);
							SelectIndexPlay(info, nNextPosition);
						}
					}
				}
			});
		}
		
		
		/**
		 * Local files never count as having lost the network.
		 */
		public boolean isCloseNetwork()
		{
			boolean bReturn = false;
			
			if (m_bLocalFile == false)
			{
				bReturn = (zUtil.IsNetWorkChek(m_Context) == 0);
			}
			
			return bReturn;
		}	
	 /**
	  * Every seek path ends here. The target is in ms and is dropped while bPlayToPause is set.
	  */
	 private void SetMediaCurTime(int nTime, int isInit)
	    {
		 	
	    	if (!bPlayToPause)
	    	{
	    		m_NPlayerCore.SeekPlayPos(nTime);
	    	}
	    }
			
		/**
		 * Unlike the null-safe getters above, these three call m_NPlayerCore directly, so a core
		 * must exist.
		 */
		public int GetMediaTotTime()																
		{
			if ( bPlaySpecialState )
			{
				return 0;
			}
			else
			{
				return m_NPlayerCore.GetDuration();
			}
		}
		
		private boolean IsPlaying()																
		{
			return m_NPlayerCore.IsPlaying();
		}
		
		public int GetMediaCurTime()																
		{
			return m_NPlayerCore.GetPlayPos();
		} 

	public void SetNetworkProcess()
	{
		m_ConnReceiver = new ConnReceiver(m_Activity);
		m_ConnReceiver.setOnChangeNetworkStatusListener(m_NetworkChangedListener);
		// Connectivity and WiFi state changes feed m_NetworkChangedListener. It is unregistered
		// together with the battery receiver.
		IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		filter.addAction("android.net.wifi.STATE_CHANGE");
		filter.addAction("android.net.wifi.RSSI_CHANGED");
	      m_Activity.registerReceiver(m_ConnReceiver,filter); 
	}
	/**
	 * Loop state for the host: the mode uses the LOOP_STOP/SET/PLAY values, and the bounds are in
	 * absolute ms.
	 */
	public int isLoopMode()
	{
		return m_iLoopMode;

	}
	public int getLoopStartPos()
	{
		return m_nLoopStartPos;
	}
	public int getLoopStopPos()
	{
		return m_nLoopStopPos;
	}
	/**
	 * The value goes unchanged to SetMediaCurTime, which takes ms; bookmark seconds are multiplied
	 * by 1000 before reaching it.
	 */
	public void setPlaySeek(int nSec)
	{
		SetMediaCurTime(nSec,0);
	} 
/**
 * Bookmark rows. It reuses convertView and shares m_BookmarkList with the outer class. The delete
 * button's tag holds the row position, so deletion removes that index, refreshes the list and
 * reports the 0-based index, while an add reports its position plus one.
 */
public class BookmarkListAdapter extends ArrayAdapter<t_BOOK_MARK>
{
	private ArrayList<t_BOOK_MARK> m_Items	= null;
	
	public BookmarkListAdapter(Context context, int textViewResourceId, ArrayList<t_BOOK_MARK> objects)
	{
		super(context, textViewResourceId, objects);
		m_Items = objects; 
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		if (v == null)
		{ 
			LayoutInflater pLI = (LayoutInflater) m_Activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			int nlayout = m_Activity.getResources().getIdentifier("layout/nplayer_item_bookmark", null, m_Activity.getPackageName());				
			v = pLI.inflate(nlayout, null);    
		}
		
		t_BOOK_MARK pItem = m_Items.get(position);
		if (pItem != null)
		{
			int nlayout = m_Activity.getResources().getIdentifier("id/txt_BookmarkTime", null, m_Activity.getPackageName());
			TextView txtBookmarkTime = (TextView) v.findViewById(nlayout);
			txtBookmarkTime.setText(zUtil.ParsingTime(pItem.BOOKMARK_TIME));
			
			nlayout = m_Activity.getResources().getIdentifier("id/btn_BookmarkDelete", null, m_Activity.getPackageName());
			Button btnBookmarkDelete = (Button)v.findViewById(nlayout);
			btnBookmarkDelete.setTag(position);
			btnBookmarkDelete.setFocusable(false);
			btnBookmarkDelete.setOnClickListener(new View.OnClickListener() 
			{														
	            @Override
	            public void onClick(View v) 
	            {
	            	int nBookmark = (Integer)v.getTag();
	            	if (nBookmark != -1)
	            	{
	            		int bookmark_time = m_BookmarkList.get(nBookmark).BOOKMARK_TIME;
						m_BookmarkList.remove(nBookmark);
						m_BookmarkListAdapter.notifyDataSetChanged();

						Message msg = new Message();
						msg.what = PLAYER_EVENT_PARAM.getInstance().WHAT_BOOKMARK;
						Bundle bb = new Bundle();
						bb.putString(PLAYER_EVENT_PARAM.getInstance().EVENT_KEY,PLAYER_EVENT_PARAM.getInstance().BOOKMARK_DEL);
						bb.putInt(PLAYER_EVENT_PARAM.getInstance().BOOKMARK_TIME, bookmark_time);
						bb.putInt(PLAYER_EVENT_PARAM.getInstance().BOOKMARK_INDEX, nBookmark);
						msg.setData(bb);
						m_app_hd.sendMessage(msg);
	            	}
	            }
	        });
		}
		return v;
	}		
}
       	
}
