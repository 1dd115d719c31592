/*
 * Runs a touch-controlled video player screen on top of an Activity's existing layout. The
 * constructor first copies settings from the PLAYER_INTENT_VALUE singleton and picks a decoder
 * mode (OEM, HARDWARE or SOFTWARE). It then binds views by resource name, creates an NPlayerCore
 * and registers battery and network receivers. In SOFTWARE and HARDWARE mode the VideoDecoder
 * singleton opens the file on a background thread, and control returns to the UI through
 * MsgHandler messages. In OEM mode NPlayerCore plays the media while a thread posts PlayThreadFn
 * every 800 ms. Both paths share the position and duration helpers, the ASX chapter window
 * (nASX_StartTime/nASX_Duration), the loop state machine and the seek guards, and they report
 * events to the app as Messages on m_app_hd.
 */
package com.alrelix.nplayerplus;

import com.aldevel.util.ImageDownloader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.GestureDetector;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import java.util.ArrayList;
import java.util.Timer;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import com.alrelix.nplayer.caption.CaptionInfo;
import com.alrelix.nplayer.caption.CaptionManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import com.alrelix.mystudy.mystudyInterface;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import android.app.AlertDialog;
import android.content.IntentFilter;
import android.widget.CompoundButton;
import android.widget.Toast;
import android.media.AudioManager;
import android.widget.AdapterView;
import android.content.ActivityNotFoundException;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.ViewGroup.LayoutParams;
import android.view.accessibility.AccessibilityEvent;
import java.util.TimerTask;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import com.alrelix.nplayer.caption.LanguageInfo;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

public class NPlayerSkin {
	/**
	 * The ordinals line up with the player-type codes used elsewhere: DEFUALT 0, HARDWARE 1,
	 * SOFTWARE 2, OEM 3. SetFunction stores SOFTWARE.ordinal() (2) in m_CurrentPlayType, and
	 * PlayerTypeInit treats 2 as forced software and 3 as OEM, so reordering these constants
	 * changes which decoder is chosen.
	 */
	public enum E_DECODER_MODE{
		DEFUALT, // default Mode 
		HARDWARE, // Hardware mode 
		SOFTWARE, // Software mode
		OEM       // OEM Render Mode
	}
	
	/**
	 * SetOrientation sets PORTRAIT or LANDSCAPE, and SoftonResume resets the mode to NONE after a
	 * reopen.
	 */
	public enum E_SCREEN_CONFIG_MODE{
		NONE,				// System configuration 
		PORTRAIT, 			// Portrait mode
		LANDSCAPE			// landScape mode
	}
	
	public enum E_SCREEN_LOCK_MODE{
		SCREEN_TOUCH,
		MENU_BUTTON
	}
	
	private static final String TAG = "act_player";
	private static final String CAPCION_LANG_KEY = "CAPCION_LANG_KEY";
	private static final String CAPCION_LANG_OFF_KEY = "CAPCION_LANG_OFF_KEY";
	private static final String SUBTITLE_ENCODING_0 = "자동 선택";
	private static final String SUBTITLE_ENCODING_1 = "UTF-8";
	/**
	 * Milliseconds per second; multiplied by LOOP_MIN_LIMITS to give the default shortest loop of
	 * 2000 ms, which SetFunction then replaces with the intent value.
	 */
	private static final int SECOND = 1000;
	private static final int LOOP_MIN_LIMITS = 2;
	/**
	 * Passed to PlayStatusCallback when the status polling thread exits; PLAY_STAT_START (6) is
	 * sent from the OEM start callback.
	 */
	private static final int PLAY_STAT_END = 3;
	public static final int PLAY_STAT_START = 6;
	/**
	 * The jump guard in MediaSeek_FromCurrent sleeps JUMP_SLEEP_INTERVAL ms up to JUMP_SLEEP_LIMIT
	 * times, so it needs about 100 x 10 = 1000 ms without a new request to release.
	 */
	private static final int JUMP_SLEEP_INTERVAL = 100; 
	private static final int JUMP_SLEEP_LIMIT = 10;
	
	public static boolean isVideosizeChange_pause;
	
	/**
	 * The three loop states: LOOP_STOP (no loop), LOOP_SET (start marked, waiting for the end) and
	 * LOOP_PLAY (both marks set, LoopThreadRunnable jumping back). Loop() moves between them in
	 * that order.
	 */
	private static int LOOP_STOP = 0;
	private static int LOOP_SET = 1;
	private static int LOOP_PLAY = 2;
	/**
	 * The speed steps the up/down buttons walk through; nSelectValue indexes this array.
	 * SetFunction replaces it with the intent's range when one is given, so code must not assume
	 * index 1 holds 1.0.
	 */
	private static float[] PLAY_SPEED_RATE = {0.8f, 1.0f, 1.2f, 1.4f, 1.6f, 1.8f, 2.0f};
	
	// Destination screen size
	public static int m_nScreenWidth = 0;                           
	/**
	 * Display size in pixels, written by Init and SetVideoSizeMode and passed to the native
	 * initDecoder call in PreparePlay.
	 */
	public static int m_ScreenHeight = 0;        
	
	// Original video screen size	                  
	static  int m_nOrgVideoWidth = 0;                               
	static  int m_nOrgVideoHeight = 0;                              
	static  int m_nOrgScreenWidth = 0;                              
	static  int m_nOrgScreenHeight = 0;            
	
	
	// Last play position in synchronization
	
	public int m_nLastPlayPos = 0;
	
	private GestureDetector gestureScanner;
    private ImageView m_iv_mp3Image;
    int hardVideoWidth;
    int hardVideoHeight;
    public boolean bPlaySpecialState = false;
     /**
      * Built by CreatePlayer, which the constructor always calls; it does the playing in OEM mode
      * and is still polled by PlayThreadFn in the other modes.
      */
     public NPlayerCore	m_NPlayerCore = null;                              // player core pointer

     /**
      * Created by StartPlayerStatusThread on the calling thread's looper, so PlayThreadFn runs on
      * that thread. The polling thread sets it back to null when it exits, and ClosePlayer's OEM
      * branch waits for that.
      */
     private Handler m_MediaPlayThreadHandle = null;						// Media play thread handle     
     /**
      * Ends the polling loop in StartPlayerStatusThread and stops statusUpdateHandlerRunnable from
      * rescheduling itself.
      */
     private boolean m_bStopMediaPlayThread = false;
     public boolean m_bSoftGlViewStop = false;


     /**
      * True while a finger is down on the seek bar or the gesture layer; the auto-hide timer
      * leaves the controls up while either drag flag is set.
      */
     private boolean m_bDragging = false;
     private boolean m_bVolumeDragging = false;

     public ImageDownloader imageDownloader = null;
     
     /**
      * Registered in SetNetworkProcess and unregistered together with the battery receiver in
      * BroadcastReceiverunregister.
      */
     private ConnReceiver m_ConnReceiver = null;

     public int m_iLogoPath = 0;
     public String m_strMediaPath = "";                                            // Full path of playing multimedia
     /**
      * Milliseconds; PreparePlay receives it divided by 1000, and bSDU_JINDO_SEEK_PROCESS is
      * raised in SetFunction when it is positive.
      */
     public int m_nMediaStartPos = 0;                                              // Start position of multimedia
     
     private int m_nMediaDuration = 0;                                             // Duration of multimedia
     private String m_strMediaTitle = "";                                          // Title of multimedia
     
	 /**
	  * Loop bounds are absolute media times in ms, including nASX_StartTime, while the seek bars
	  * hold times relative to that start.
	  */
	 private int m_nLoopStartPos = 0;						                       // Loop start position
	 private int m_nLoopStopPos = 0;							                       // Loop stop position
	 private int m_iLoopMode = LOOP_STOP; 
	 /**
	  * Created with the constructing thread's looper; LoopThreadRunnable is posted here every 300
	  * ms while a loop plays.
	  */
	 private Handler m_LoopHandler = new Handler();								   // Loop Handler 
	 public Activity m_Activity = null;
	 /**
	  * Study check points as strings of whole seconds, filled from a comma list in SetFunction.
	  * updateStatusLayout parses each with Long.parseLong on every tick.
	  */
	 public ArrayList<String> m_CheckPoint = null;
	 
	 /**
	  * Model substrings matched by etoosOEM_player; with the array empty as declared, that check
	  * returns false.
	  */
	 String[] ETOOSMODEL = {} ;
	 
	 private boolean m_bShowControl = false;
	 private boolean m_bShowBookmark = false;
	 /**
	  * Set by the lock toggle; onScroll ignores gestures while it is true, and ShowControl/SetLock
	  * keep only the top bar's lock control visible.
	  */
	 public boolean bLock_Mode = false;
	 /**
	  * Cleared before the programmatic onBackPressed calls in this class.
	  */
	 public boolean bDoubleBackClose = true;
	 /**
	  * Set when a wait dialog is cancelled; PreparePlay then returns -2 before opening the file
	  * and between retries.
	  */
	 private boolean bIsClose = false;
	 private boolean m_bShowChapterInfo = false;


	 private Context  m_Context = null;


	 private LinearLayout linear_control_Base = null;


	 /**
	  * At most one auto-hide thread is pending at a time; the thread and its Handler are reset to
	  * null once the hide check has run.
	  */
	 private Thread  m_pCtrlAutoHideThread = null;
	 private Handler m_pCtrlAutoHideHandler = null;
	 /**
	  * Delay in ms before the controls hide themselves; a negative value stops
	  * StartAutoHideCtrlThread from arming at all.
	  */
	 private int     m_nCtrlAutoHideInterval = 3000;
	 /**
	  * Set by UseSeek in the constructor before SetControl runs, because SetControl_Player reads
	  * it once to show the prev/next buttons or disable the seek bar.
	  */
	 public boolean  m_bUsePlayerSeekBarControl = true;
	 public boolean m_bUseVolumSeekBar = false;
	 public boolean m_bPlayCloseEvent = false;
	 private boolean  m_bPlay_FINISH = true;
	 private boolean  m_bUseBookMark = false;
	 private boolean  m_bUseGyoan = false;
	 private boolean  m_bUseLoop = false;

	 
	 public boolean m_bLogo = false;
	 public boolean m_bLocalFile = false;
	 
	 /**
	  * Turned on when the intent's chapter mode is positive and off again in SetControl_MovieInfo
	  * when no chapters arrived.
	  */
	 private boolean  m_bUseChapter = false;
	 private boolean  m_bUseCaption = false;
 	 private boolean  m_bDataNetWorkCheck = true;
 	 private boolean  m_bDatanetWork_PopupMessage = false;   
 	 /**
 	  * Positive values enable chapters; IMAGE_CHATER (1) builds a thumbnail strip and any other
 	  * positive value builds a list.
 	  */
 	 private int m_nChapter_mode = 2;
 	 private int IMAGE_CHATER = 1;
	 
	 /**
	  * Milliseconds (intent seconds x 1000). When positive it replaces the cached total in
	  * GetMediaTotTime after the first call, and updateStatusLayout exits the player once playback
	  * passes it.
	  */
	 private int m_LimitTime = 0;
	 
	 
	 
	 /**
	  * Holds exactly one video view at a time; SetMediaView empties it and adds the view for the
	  * current decoder mode.
	  */
	 private FrameLayout m_pn_Base = null;	

	 private FrameLayout m_pn_framlayout_center = null;	
	 private FrameLayout frameLayout_gyoan = null;
	 private SurfaceView m_sv_Screen = null;	
	
	 private TextView m_img_Trial = null;	
	  

	 private TextView m_txt_NetWorkMessage = null;
 	 /**
 	  * The transparent layer that receives swipe and tap gestures; its top and bottom margins
 	  * follow the bars so touches on the bars reach them.
 	  */
 	 private LinearLayout frameLayout_gesture = null;
	 public  FrameLayout frameLayout_allView = null;
	

	 private LinearLayout m_pn_Top = null;	
	 private TextView m_txt_Title = null;	
	 private TextView m_title_bettery = null;
	 private ToggleButton m_Toggle_lock = null;
	 private ToggleButton m_Toggle_ratio = null;
	 private ImageButton m_btn_Close = null;

     
	 private LinearLayout m_pn_Bottom = null;
	 private TextView m_txt_CurTime = null;
	 private TextView m_txt_TotTime = null;
	 private SeekBar m_sbar_Player = null;
	 /**
	  * Display-only seek bars that show the loop start and end marks; SetControl_Loop disables
	  * their input.
	  */
	 private SeekBar m_sbar_LoopMarkStart = null;
	 private SeekBar m_sbar_LoopMarkEnd = null;
	 
	 private Button m_btn_Prev = null;
	 private Button m_btn_Next = null;
	 public ToggleButton m_btn_PlayPause = null;
	 
	 private ImageButton m_btn_Loop = null;
	 private ImageButton m_btn_Bookmark = null;
	 private ImageButton m_btn_Chapter = null;
	
	 private ImageButton m_btn_Gyoan = null;
	 private ToggleButton m_toggle_subtitle = null;


	
     private LinearLayout linnear_volume = null;
	 
	 private TextView m_tv_volume_text =null;
	 private TextView  m_tv_playseek_text=null;
	 
	 
	 public boolean m_bPlayCompleted = false; 
	 
	 private LinearLayout m_pn_Menu = null;
	 
	 /**
	  * The last seek target; GetMediaCurTime returns it when the decoder reports a negative time.
	  */
	 private int m_nLastSeekTime = 0;
	 
	 public int PLAY_STATE = 0;
	 public int PLAY_BOOKMARK = 1;
	 public int PLAY_ERROR = 2;
	 
	 /**
	  * Guards SetMediaCurTime in decoder modes so a second seek is dropped while one is running,
	  * unless the caller passes isInit 1.
	  */
	 private boolean isSeek = false;
	 
	 /**
	  * While true, SetMediaCurTime returns without seeking; PlayPause and TogglePlayPauseProcess
	  * set it when they pause the decoder.
	  */
	 public boolean bPlayToPause = false;
	 private LinearLayout pn_Controler_left = null;
	 private LinearLayout m_pn_Controler_rate = null;
	 private Button m_btn_SpeedRate_up = null;
	 private Button m_btn_SpeedRate_down = null;
	 private TextView m_txt_SpeedRate_value = null;

	 /**
	  * Period in ms of UpdateTimeTask progress events; zero or less means startTimerWatch never
	  * starts the timer.
	  */
	 private int  m_nPlayerTimeEventInterval = 0;
	 /**
	  * When true, every seek path clamps its target to m_nMaxSeekableTime.
	  */
	 private boolean m_bMaxSeekableTimeControl = false;
	 private int  m_nMaxSeekableTime = 0;
	 private String m_Caption = "";
	 
	 /**
	  * The current ASX chapter window in ms. Seek bars and time labels show positions relative to
	  * nASX_StartTime, and GetMediaTotTime returns nASX_Duration when it is positive.
	  */
	 private int nASX_StartTime = 0;
	 private int nASX_Duration  = 0;

		public boolean m_bPlayTypeASX = false;
		public int     m_nCurrentIndex = 0;
		
		private boolean isCodec_change = false;
		

		/**
		 * SetMediaView creates the GL view for SOFTWARE mode and for HARDWARE with isGl 1, and the
		 * native window view for HARDWARE with isGl 0.
		 */
		public glvideoview m_SoftVidewView=null;
		public NativeWindowVideoView m_NativeWindowView =null;
		/**
		 * Index into PLAY_SPEED_RATE for the current speed; also read once per second by
		 * PlayingTimeTask to weight study time.
		 */
		private int nSelectValue = 0;
	
		/**
		 * Drives updateStatusLayout once per second through statusUpdateHandlerRunnable while the
		 * controls are shown or a decode has started.
		 */
		private Handler statusUpdateHandler = new Handler();

		/**
		 * Decided by PlayerTypeInit; nearly every method branches between the VideoDecoder path
		 * (SOFTWARE/HARDWARE) and the NPlayerCore path (OEM).
		 */
		public E_DECODER_MODE decoderMode = E_DECODER_MODE.DEFUALT;
		public E_SCREEN_CONFIG_MODE configMode = E_SCREEN_CONFIG_MODE.PORTRAIT;
		
		public boolean isTurnOnDither = true;
		
		public int m_nPlayedTime=0;
		public int m_nRecentPlayingStartTime=0;
		public float screenBright = 1f;
		public E_SCREEN_LOCK_MODE screenLockMode = E_SCREEN_LOCK_MODE.SCREEN_TOUCH;
		public boolean bHONEYCOMB = false;
		private boolean m_bOrientCheck = false; 
		/**
		 * 1 selects the GL renderer and glvideoview, 0 the native window view; PlayerTypeInit
		 * passes it to the decoder's renderer mode.
		 */
		public int isGl = 0; 
		public int seekInterVal;
		public boolean isOemRate = false;
		public float pitchvalue = 1.00f;
		public float pitchoctavesvalue = 0f;
		public float semitonesvalue = 0f;
		/**
		 * Prefix drawn in red before the title when isCodec_change is set, and shown as the codec
		 * in the info dialog.
		 */
		public String Decoder_name = "[SW]" ;
		public boolean useArrowKey;
		public boolean isSpeedRate = false;		
		public boolean isDrawThreadWorking = true;	
		/**
		 * Becomes "3G" when NetWorkCheck finds status 4 at start. The network listener only raises
		 * the cellular prompt on a switch away from wifi if playback began on wifi.
		 */
		public String StartNetwork = "WIFI";

		/**
		 * Replaced by a fresh instance on every NetWorkCheck; RepTogglePlayPauseProcess and the
		 * network listener read its status, so NetWorkCheck must have run first.
		 */
		public zNetworkCtrl m_pNtCtrl = null;
		/**
		 * Player type code: 0 automatic, 2 software, 3 built-in (OEM). -1 means unresolved until
		 * SetFunction fills it from the intent, then preferences, then 0.
		 */
		int  m_CurrentPlayType    = -1; 
		int  m_CurrentRendererType= -1;
		int  m_nMp3Image          = -1;
		
		public int m_nVideoWidth  = 0;
		public int m_nVideoHeight = 0;
		public boolean m_bHasVideo = true;
		
		/**
		 * Loading dialog used instead of asyncProgressDialog when logo mode is on.
		 */
		private LoadingDialog m_logoPopup = null;
		private boolean m_bLoadingComplete = false;
		
		/**
		 * One progress dialog shared by opening, seeking and reopening; dialogHandler message 0
		 * dismisses it and 1 shows a fresh one.
		 */
		public ProgressDialog asyncProgressDialog = null;
		
		/**
		 * Set by ClosePlayer so an open that fails during shutdown does not raise the failure box.
		 */
		private boolean isClosing = false;
		
		/**
		 * Set by OpenMedia in OEM mode; the start callback registered in InitCallBack uses it once
		 * to start the timers and then clears it.
		 */
		public boolean bOEMOpenMedia = false;
		
		/**
		 * Message codes: 0 dismisses the shared wait dialog, 1 shows a new one unless one is
		 * already showing, and 2 shows the playback-failure box.
		 */
		public Handler dialogHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 0:
						if(asyncProgressDialog != null){
							asyncProgressDialog.dismiss();
							asyncProgressDialog = null;
						}
						break;
					case 1:
						if(asyncProgressDialog != null && asyncProgressDialog.isShowing()){
							break;
						}
						asyncProgressDialog = new ProgressDialog(m_Activity);
						asyncProgressDialog.setCanceledOnTouchOutside(false);
						asyncProgressDialog.setMessage("잠시만 기다려 주세요...");
						asyncProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								// Cancelling the wait dialog marks the player as closing so
								// PreparePlay stops, then leaves through the activity's back
								// handling.
								bIsClose = true;
								bDoubleBackClose = false;
								PLAYER_HANDLER.getInstance().GetActivity().onBackPressed();
							}
						});
						asyncProgressDialog.show();
						break;
				
					case 2:
						// bPlaySpecialState makes GetMediaTotTime return 0 and stops PlayState
						// from reporting a duration.
						bPlaySpecialState = true;
						SetMessageBox("배속을 지원하지 않는 단말기 이거나 재생 할 수없는 파일입니다.", true);
						break;
						
				}
			}
		};
		
		public boolean bPauseBtnClick = false;
		
		/**
		 * Offset used directly in ms by the prev/next buttons; SetSeekMoveTime overwrites this
		 * default with the intent value.
		 */
		private int nSeekMoveTime = 10 * 1000; // 10 sec

		private ArrayList<t_GYOAN_IMAGE> m_GyoanImageList = null;
		private FrameLayout frameLayout_Top = null;
		private LinearLayout linear_Buttom = null;
		private WebView gyoan_webView = null;
		private ImageButton buttonPrev = null;
		private ImageButton buttonNext = null;
		private Button buttonBack = null;
		private TextView textViewCount = null;
		private TextView tv_current_count = null;
		public int next_position = 0;
		private boolean m_bImageSwitcherMode = true;
		private int cur_file_position = 0;
		/**
		 * Remembers the ratio toggle so SetOrientation and SoftonResume can reapply full or fitted
		 * scaling.
		 */
		private boolean bRatio_full_mode = false;
		private boolean m_bJumpping = false;
		private int m_nJumpSleepCnt = 0;
		/**
		 * While true, seek-bar touches are swallowed, the play button goes through
		 * RepTogglePlayPauseProcess, OEM PlayResume does nothing and auto-hide leaves the controls
		 * up.
		 */
		public boolean bNetworkerrorProcess = false;
		
		private ListView m_BookmarkListView = null;
		private BookmarkListAdapter m_BookmarkListAdapter = null;
		/**
		 * The same list object as the intent singleton's bookmark list and the adapter's items;
		 * adds and deletes change it in place.
		 */
		private ArrayList<t_BOOK_MARK> m_BookmarkList = null;
		private Button m_btn_Bookmark_Add = null;
		private FrameLayout m_fl_Bookmark_Panel = null;
		/**
		 * The app's handler from PLAYER_HANDLER; every status, bookmark, ASX index and progress
		 * event is sent here.
		 */
		private Handler m_app_hd = null;
		
		/**
		 * Puts the battery "level" extra into the title bar as a percentage; registered in
		 * SetControl_Top.
		 */
		private BroadcastReceiver myBatteryReceiver = new BroadcastReceiver() {
		     @Override
		     public void onReceive(Context context, Intent intent) {
		          int nLevel = intent.getIntExtra("level", 0);
		          m_title_bettery.setText(String.valueOf(nLevel) + " %");
		     }
		};

		
		/**
		 * Caption bottom margin in pixels while the bottom bar is hidden.
		 */
		private int nChaptionMarginDefaultSize = 10; 
		
		public boolean m_bPopupOpen = false;
		public int m_nBottomSize = 128;
		
		private ArrayList<t_CHAPTER_INFO> m_ChapterList = null;
		
		
		
		private LinearLayout m_pn_MenuItems = null;
		private HorizontalScrollView m_scr_MenuItems = null;
		
		/**
		 * Built only in list chapter mode; notified when the ASX position changes so the
		 * highlighted row moves.
		 */
		private ItemArrayAdapter chapterAdapter = null;		
		/**
		 * Rows of the info dialog in fixed order; the click handler treats row 4 as the licence
		 * link.
		 */
		private String[] playInfolist = new String[] { "", "", "" , "" , "" };
		/**
		 * Row order matches ChoicePlayerPosition: 0 automatic (type 0), 1 built-in (type 3), 2
		 * software (type 2).
		 */
		private String[] Playitems = new String[] {"자동선택", "내장 플레이어","소프트웨어 플레이어"};
		
 		
		private int ChoicePlayerPosition = 0;
		private boolean bShowDialog= false;
		
		/**
		 * Posted every 800 ms by the status thread onto m_MediaPlayThreadHandle's thread. It stops
		 * the thread if the core is gone, resets the UI once on core-reported completion, and
		 * otherwise refreshes position, duration and the seek-bar maximums.
		 */
		private Runnable PlayThreadFn = new Runnable()
		{
			public void run()
			{
				if( !m_NPlayerCore.IsCreated()){
					m_bStopMediaPlayThread = true;
				}
				else{					
					
					if(m_NPlayerCore.m_bPlayCompleted){
						m_bPlayCompleted = true;
						
						m_btn_PlayPause.setChecked(false);
						// Uninit clears the core's completion flag, so this reset happens only
						// once per completion.
						Uninit();

					}
					
				else
					{							
						m_NPlayerCore.GetPlayPos();
					
						// Kept in m_nLastPlayPos so the last position survives the player's close.
						m_nLastPlayPos = m_NPlayerCore.GetPlayPos();
					    
						m_nMediaDuration = m_NPlayerCore.GetDuration();
						
						
					
					    // Completion is also inferred here when the position reaches a known
					    // positive duration while playing.
					    if(IsPlaying() ){

							if(m_nMediaDuration > 0 && m_nLastPlayPos >= m_nMediaDuration)
							{
								m_bPlayCompleted = true;
							}
							
						}
						
					 
						int nTotal = GetMediaTotTime();
						m_txt_TotTime.setText( zUtil.ParsingTime( nTotal / 1000 ) );

						// Seek-bar ranges are the total from GetMediaTotTime, which is the chapter
						// duration during ASX play, so progress values are relative to
						// nASX_StartTime.
						int nTime = GetMediaTotTime();
						m_sbar_Player.setMax( nTime );
						
						m_sbar_LoopMarkStart.setMax(nTime);
						m_sbar_LoopMarkEnd.setMax(nTime);
						
					}
				}
			}
		};
	
		/**
		 * SeekTimer posts its seek here, so the seek runs on the thread that built this object
		 * rather than on the Timer thread.
		 */
		private final Handler m_hSeekHandler = new Handler();
		/**
		 * Debounce delay in ms for PlayerSeek; only the last request within this window reaches
		 * SetMediaCurTime.
		 */
		private int SEEK_CONFIRM_TIME = 100;
		private Timer m_SeekTimer = null;
		private int m_nSeekPos = 0;
		public int bNetWorkState = 0;
	
		public int m_EndPosSave=0;
	
	
		/**
		 * Reschedules itself once per second until m_bStopMediaPlayThread is set. Removing pending
		 * copies first keeps only one in the queue even when several callers start it.
		 */
		Runnable statusUpdateHandlerRunnable = new Runnable() {
			@Override
			public void run() {
				if (!m_bStopMediaPlayThread) {						
					statusUpdateHandler.removeCallbacks(statusUpdateHandlerRunnable);
					statusUpdateHandler.postDelayed(this, 1000);
					updateStatusLayout();		
				}	
			}
		};
	
		/**
		 * While true, updateStatusLayout leaves the seek bar and current-time text alone, so a
		 * drag in progress is not overwritten by the playback position.
		 */
		boolean pauseSeekbarUpdate = false;
		/**
		 * The last check point in ms that paused playback, so the same point does not pause again
		 * on the next tick; reset to 0 when a seek-bar drag ends.
		 */
		long m_lLastCheckPoint = 0L;
		
		/**
		 * Gesture mode flags set by the first onScroll of a touch and all cleared on ACTION_UP in
		 * the gesture layer's touch listener.
		 */
		public boolean bLeft_Right_mode=false;
		public boolean bUp_Down_mode=false;
	
		public boolean bLeft_Right_mode_left=false;
		public boolean bLeft_Right_mode_right=false;

		/**
		 * Volume at the start of a vertical swipe; the swipe changes volume relative to this
		 * value.
		 */
		public int m_nLastVolume = 0;
	
		/**
		 * Shortest loop in ms that Loop() accepts; narrower spans cancel the loop.
		 */
		private int loop_min_limit = SECOND * LOOP_MIN_LIMITS;
	
		/**
		 * Re-posts itself every 300 ms and jumps back to the loop start once the position reaches
		 * the stop mark, compared in 200 ms buckets. For example, with a stop of 10150 ms the
		 * bucket is 50, so a position of 10000 (also bucket 50) already triggers the jump.
		 */
		private Runnable LoopThreadRunnable = new Runnable()
		{
			@Override
			public void run() 
			{
				m_LoopHandler.removeCallbacks(LoopThreadRunnable);
				m_LoopHandler.postDelayed(this, 300);
			
				int nTime = GetMediaCurTime();
			
				if((nTime/200) >= (m_nLoopStopPos/200))
				{
					SetMediaCurTime( m_nLoopStartPos, 0);  
					m_sbar_Player.setProgress( m_nLoopStartPos - nASX_StartTime);
					
					// Flags the native decoder as seeking, as the seek-bar drag does, while the
					// jump is under way.
					if(decoderMode == E_DECODER_MODE.SOFTWARE || decoderMode == E_DECODER_MODE.HARDWARE){
						VideoDecoder.getInstance().m_bSeeking = true;
					}
					
					updateStatusLayout();
				}
			}
		};
		
		public SpannableString espan = null;
		
		/**
		 * Shared between the gesture listener, its UI-thread runnables and the gesture layer's
		 * ACTION_UP handler.
		 */
		int nPos = 0;
		int nVolumPos = 0;
		int CheckCurrnet = 0;
		
	
		public boolean m_seekOnTouchListener = false;

	/**
	 * OnPlayStatus receives PLAY_STAT_END (3) when the status thread exits, or PLAY_STAT_START (6)
	 * with the duration when OEM playback starts.
	 */
	interface PlayStatusCallback {
		  public void OnPlayStatus( int nStatus, int nDuration, int nPosition );
	}
	// 사용자 터치 이벤트
	// 이벤트 콜백 함수 선언
	private GestureDetector.OnGestureListener mGesturesListener = new GestureDetector.OnGestureListener() {
	
		// A tap shows or hides the controls; in lock mode this is the only way to reach the lock
		// toggle.
		@Override
		public boolean onSingleTapUp(MotionEvent e) {   
	   			ShowControl( !m_bShowControl );   			 		
				return true;
		}
		
		@Override
		public void onShowPress(MotionEvent e) { 
		}
		
		// The first scroll of a touch picks a mode from the angle of the e1-minus-e2 vector and
		// keeps it until ACTION_UP. Dragging 100 px right gives x = -100, y = 0, atan2 = 180
		// degrees, so right-seek; dragging left gives 0 degrees (left-seek); vertical drags land
		// between 45 and 135 or between 225 and 315 degrees (volume).
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			if(bLock_Mode)
				return false;
			
			if( !bUp_Down_mode && !bLeft_Right_mode){
				double x = (e1.getRawX() - e2.getRawX());
				double y = (e1.getRawY() - e2.getRawY());

				double c = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
				c = Math.round(c);

				double radians = Math.atan2(y, x);
				double swipeAngle = Math.round(180 * radians / Math.PI); // now degree

				// Moves negative angles into 0..360; for example -90 becomes 270, a downward drag.
				if (swipeAngle < 0) //convert to 0~360
				{
					swipeAngle = 360 - Math.abs(swipeAngle);
				}

				// match swipeAngle to a swipe direction
				if ((swipeAngle <= 45 && swipeAngle >= 0) || (swipeAngle <= 360 && swipeAngle >= 315)) {
					// A near-0-degree vector means the finger moved left.
					bLeft_Right_mode_left = true;
					bLeft_Right_mode = true;
				} else if (swipeAngle >= 135 && swipeAngle <= 225) {
					bLeft_Right_mode_right = true;
					bLeft_Right_mode = true;
				} else if ((swipeAngle > 45 && swipeAngle < 135) || (swipeAngle > 225 && swipeAngle < 315)) {
					bUp_Down_mode = true;
					m_nLastVolume = m_NPlayerCore.GetVolume();
					m_Activity.runOnUiThread(new Runnable (){				
						@Override
						public void run() {
							
							
							linnear_volume.setVisibility(View.VISIBLE);
						}					
					});	
				}
			}
			
			// Previews the target only: every 30 px of horizontal travel from the touch start is
			// one second, so 90 px to the right previews current + 3000 ms. The real seek happens
			// on ACTION_UP in the gesture layer's listener, which reads the seek bar this code
			// moves.
			if(bLeft_Right_mode){
				int nCurPos = GetMediaCurTime();
				int nTotPos = GetMediaTotTime();
				int nMovePixel = (int)(e2.getRawX()-e1.getRawX())/30;//30값은 터치 감도 변수임. 수치가 클수록 이동이 느려진다
				
				int nPos = nMovePixel*1000+GetMediaCurTime();
				
				// A right-swipe that lands within 500 ms of the end snaps to the end, except
				// during ASX play where the end belongs to the chapter.
				if(bLeft_Right_mode_right && (nPos+500) >= nTotPos ){
					if(!m_bPlayTypeASX)
						nPos = nTotPos;
				}
				if(m_bUsePlayerSeekBarControl){
					m_sbar_Player.setProgress(nPos - nASX_StartTime);
					m_txt_CurTime.setText(zUtil.ParsingTime(nPos/1000	- nASX_StartTime/1000));
					m_tv_playseek_text.setText(zUtil.ParsingTime(nPos/1000	- nASX_StartTime/1000));
					m_tv_playseek_text.setVisibility(View.VISIBLE);
				}
			}
			
			// Each 20 px of upward travel adds one step to the volume captured at the start of the
			// swipe; for example 60 px up from 5 gives 8. The result is capped at the core's
			// maximum.
			if(bUp_Down_mode){
				int nMovePixel = (int)(e1.getRawY()-e2.getRawY());
				nVolumPos = m_nLastVolume + nMovePixel/20;
				
				int nMaxVolume = m_NPlayerCore.GetVolumeMax();
				if(nVolumPos > nMaxVolume)
					nVolumPos = nMaxVolume;
				m_Activity.runOnUiThread(new Runnable (){				
					@Override
					public void run() {
						m_NPlayerCore.SetVolume(nVolumPos);
						// The label shows "X" when the computed level is zero or below.
						if(nVolumPos <= 0)
						{
							nVolumPos = 0;
							m_tv_volume_text.setText("X");
						}
						else
							m_tv_volume_text.setText(""+nVolumPos);
					}					
				});	
				
			}
			return true;
		}
		@Override
		public void onLongPress(MotionEvent e) {

		}
	
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return true;
		}
	
		// Returning true from onDown is needed for GestureDetector to deliver the later scroll and
		// tap events.
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		} 
	};

	/**
	 * Set through SetPlayStatusCallback; may stay null, and both senders check for that.
	 */
	public PlayStatusCallback m_PlayStatusCallbackFn = null;

	// 네트워크 상태 변화 시 처리
	ConnReceiver.OnChangeNetworkStatusListener m_NetworkChangedListener = new ConnReceiver.OnChangeNetworkStatusListener() {
		@Override
		public void OnChanged(final String status){
			// Acts only when cellular use is disallowed or the cellular notice is enabled. Loss of
			// network pauses, waits one second on the calling thread and then re-reads the status;
			// 4 is the status NetWorkCheck treats as cellular. Any other non-wifi status pauses,
			// and prompts only when playback started on wifi.
			if(!m_bDataNetWorkCheck || m_bDatanetWork_PopupMessage){
				if(status.equals("NetworkNONE")){	// 네트워크가 없을때
				PlayPause();
				zUtil.SleepInThread(1000);
				if(m_pNtCtrl.GetStatus() == 4){
					Set3GNetWorkMessageBoxUSE();				
				}
				else{
					String strMessage = "현재 네트워크에 연결되어 있지 않습니다.\n네트워크 연결을 확인 후에 다시 시도해 주세요.";
					SetNetWorkMessageBox(strMessage,false);
				}
				return;
			}
			else if(status.equals("WIFI")){
				// 정상 동작
			}
			else{
				PlayPause();
				//이미 특정 3G, LTE 통신망이면 오류 처리 하지 않는다.
				if(StartNetwork.equals("WIFI"))
					Set3GNetWorkMessageBoxUSE();
			}
			}

		}
	};
	
	/**
	 * Bound in SetControl_FunctionButton; SetCationInit and the caption thread need it, so that
	 * setup must run first.
	 */
	private TextView textViewCaption = null;
	public CaptionInfo m_cParser = null;
	public CaptionManager m_CaptionManager = null;
	public String m_CaptionFilePath = null;
	public String m_EncodingType = null;
	private int m_nCurSubtitleEncodingIndex = 0;
	private String m_strSubtitlePath = "";
	
	/**
	 * Language hint passed to the encoding detectors in SetCaption and ParseCaption.
	 */
	protected int m_nCaptionLangFlag = 5;
	private boolean m_bAutoSubtitle = false;
	private boolean m_isCaptionFile = false;		// 자막 Parsing 유무(정보 객체를 생성 했는지.)
	private boolean m_bGetLangOption = false;
	/**
	 * 0 means captions off; n means caption language n - 1 in the CaptionManager's first caption
	 * info.
	 */
	private int m_nCurSubtitleLangIndex = 1;
	
	/**
	 * Dialog rows built by setSubtitleLanguage: row 0 turns captions off and the next rows name
	 * languages.
	 */
	String[] Captionitems = null;
	
	/**
	 * Offset in ms added to the playback position when looking up caption text.
	 */
	int m_nCaptionTimeGap = 0;
	/**
	 * Handshake with the caption thread: CaptionThreadStop raises the stopping flag and waits
	 * until the thread clears the running flag.
	 */
	boolean m_bCaptionPrintThread = false;				// 자막 디스플레이 유무를 설정하기 위한 변수
	boolean m_bCaptionPrintThreadStoping = false;
	public Timer m_timer = null;
	
	/**
	 * Study counters updated each second by PlayingTimeTask; nMaxPlayingTime is the furthest
	 * position reached and also limits seeks in SetMediaCurTime.
	 */
	public int nMaxPlayingTime = 0;
	public int nPlayingTime = 0;
	public float nPlayingSpeedUPTime = 0;
	public float nPlayingJindoTime = 0;
	
	/**
	 * One-second study-time timer, started and stopped by startPlayingTimeWatch and
	 * stopPlayingWatch.
	 */
	public Timer m_PlayingTimetimer = null;
	public boolean bSDU_JINDO_SEEK_PROCESS = false;	// 시작 위치로 seek 해야 하는지 여부
	public int a = 0;
	public int b = 0;
	
	private long m_lPlayStartTime = 0;
	/**
	 * Non-zero while a reopen-and-seek is pending; updateStatusLayout shows it instead of the
	 * decoder time, and MsgHandler what 3 resets it after the decode restarts.
	 */
	public int m_nSeekPlayPos = 0;// 재생을 다시 시작할 위치
	/**
	 * Position saved just before a DRM reopen, so the played time can be counted from it
	 * afterwards.
	 */
	private int m_nSeekPlayPos_cur = 0;

	/**
	 * Given to VideoDecoder.Init, so both native code and the background opening threads reach the
	 * UI thread through it. what 1 is failure, 2 the first open done, 3 a reopen for seeking done,
	 * and 4 loading finished.
	 */
	Handler MsgHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				msg.getData().getString("msg");
				if(asyncProgressDialog != null){
					if(dialogHandler != null)
						dialogHandler.sendEmptyMessage(0);
					frameLayout_allView.setEnabled(true);
				}
				if(dialogHandler != null)
					dialogHandler.sendEmptyMessage(2);
			}
			else if(msg.what == 2){
				// After a successful first open: start decoding, report PLAY_START, then start the
				// progress timer.
				InitPlayStartTime();
				PlayState(PLAYER_EVENT_PARAM.getInstance().PLAY_START, "");
				startTimerWatch();
			}
			else if(msg.what == 3){
				if(dialogHandler != null)
					dialogHandler.sendEmptyMessage(1);
				// After PlaySeek reopened the file: reapply the chosen speed and decode from the
				// pending position, then clear the seek guard and the pending position.
				isDrawThreadWorking = true;
				SetSpeedRateValue(PLAY_SPEED_RATE[nSelectValue], false);
				startDecode(m_nSeekPlayPos);
				isSeek = false;
				m_nSeekPlayPos = 0;
			}
			else if(msg.what == 4){
				// Releases the seek bar for updates again and removes both loading dialogs.
				HideLoadingPopup();
				pauseSeekbarUpdate = false;
				if(asyncProgressDialog != null){
					asyncProgressDialog.dismiss();
					asyncProgressDialog = null;
				}
				if(asyncProgressDialog != null){
					if(dialogHandler != null)
						dialogHandler.sendEmptyMessage(0);
					frameLayout_allView.setEnabled(true);
				}
			}
		}
	};

	private boolean isDrm = false;
	/**
	 * Decoder video sizes are divided by this before layout; at 1.0, a 1920-wide stream stays
	 * 1920.
	 */
	public float videoOutputScaleFactor = 1.0f;
	boolean m_bUseOrgVideoRatio = false;
	/**
	 * Cached total duration in ms for decoder modes; zeroed by PreparePlay and startDecode so
	 * GetMediaTotTime queries the decoder again.
	 */
	public int m_nTotalTime = 0;

	/**
	 * SetFunction must run before SetControl because view setup reads the decoder mode, caption
	 * path, chapter and bookmark lists it copies. On honeycomb-flagged devices in a 90 or 270
	 * degree rotation only m_bOrientCheck is set, and no views or player are built.
	 */
	public NPlayerSkin(Context pContext, boolean bWriteLog, boolean bSeekUse, boolean bLocalFile)
	{
		m_Context = pContext;
		m_Activity = (Activity)m_Context;
		UseSeek(bSeekUse);
		SetFunction();
		// getOrientation returns the display rotation: 1 and 3 are 90 and 270 degrees.
		int orien = ((Activity)pContext).getWindowManager().getDefaultDisplay().getOrientation();
		if(bHONEYCOMB && (orien == 3 || orien == 1)){
			m_bOrientCheck = true;
		}
		else{
			bDoubleBackClose = true;
			m_bOrientCheck = false;
			bIsClose = false;
			imageDownloader = new ImageDownloader();
			m_app_hd = PLAYER_HANDLER.getInstance().gethd();
			// SetControl runs before CreatePlayer so that in OEM mode the SurfaceView from
			// SetMediaView exists when the core receives it.
			SetControl();
			CreatePlayer(bWriteLog, m_bLocalFile);
			SetFullScreen(true);
			ShowControl(false);
			// Registers the network receiver last, after the player whose pause and resume the
			// listener calls.
			SetNetworkProcess();
		}
	}

	// Intent로 전달된 설정 값을 읽어 플레이어 기능을 설정한다.
	public void SetFunction()
	{
		// Copies every setting from the intent singleton into fields, then resolves the player
		// type and calls PlayerTypeInit. Nothing here touches views, so it is safe before
		// SetControl.
		if(PLAYER_INTENT_VALUE.getInstance().m_play_speed_rate_range != null)
			PLAY_SPEED_RATE = PLAYER_INTENT_VALUE.getInstance().m_play_speed_rate_range;
		m_bUseBookMark = PLAYER_INTENT_VALUE.getInstance().m_bUseBookMark;
		m_bUseLoop = PLAYER_INTENT_VALUE.getInstance().m_bUseLoop;
		m_bLogo = PLAYER_INTENT_VALUE.getInstance().m_bLogo;
		if(m_bLogo)
			m_iLogoPath = PLAYER_INTENT_VALUE.getInstance().m_iLogoPath;
		m_bLocalFile = PLAYER_INTENT_VALUE.getInstance().m_bLocalFile;
		m_bUseGyoan = PLAYER_INTENT_VALUE.getInstance().m_bUseGyoan;
		m_bUseCaption = PLAYER_INTENT_VALUE.getInstance().m_bUseCaption;
		m_LimitTime = PLAYER_INTENT_VALUE.getInstance().m_LimitTime * 1000;
		bHONEYCOMB = PLAYER_INTENT_VALUE.getInstance().m_bHONEYCOMB;
		if(!m_bLocalFile){
			m_bDataNetWorkCheck = PLAYER_INTENT_VALUE.getInstance().m_bDataNetWorkCheck;
			m_bDatanetWork_PopupMessage = PLAYER_INTENT_VALUE.getInstance().m_bDatanetWork_PopupMessage;
		}
		
		// 전달된 재생 속도에 해당하는 인덱스를 찾는다.
		float fSPEED_VALUE = PLAYER_INTENT_VALUE.getInstance().m_fSPEED_VALUE;
		// Exact float match of the requested speed against the range; if none matches,
		// nSelectValue stays 0, the first step.
		int nCount = PLAY_SPEED_RATE.length;
		int i;
		for(i = 0; i < nCount; i++){
			float value = PLAY_SPEED_RATE[i];
			if(fSPEED_VALUE == value){
				nSelectValue = i;
				break;
			}
		}
		
		// Splits the comma list into second strings; "30,60" gives ["30", "60"], and a null or
		// empty value gives an empty list.
		m_CheckPoint = new ArrayList<String>();
		String strChikPoint = PLAYER_INTENT_VALUE.getInstance().m_strChikPoint;
		if(strChikPoint != null && strChikPoint.length() > 0){
			String[] sVData = strChikPoint.split(",");
			for(i = 0; i < sVData.length; i++){
				String strData = sVData[i];
				m_CheckPoint.add(strData);
			}
		}
		
		m_nChapter_mode = PLAYER_INTENT_VALUE.getInstance().m_nChapter_mode;
		if(m_nChapter_mode > 0)
			m_bUseChapter = true;
		// The intent's limit replaces the 2000 ms default outright, including with zero.
		loop_min_limit = PLAYER_INTENT_VALUE.getInstance().m_nloop_min_limit;
		// The intent value becomes the prev/next offset, used as milliseconds.
		SetSeekMoveTime(PLAYER_INTENT_VALUE.getInstance().m_nSeek_interval);
		m_nPlayerTimeEventInterval = PLAYER_INTENT_VALUE.getInstance().m_nPlayerTimeEventInterval;
		((act_player)PLAYER_HANDLER.getInstance().GetActivity()).bLocalFile = m_bLocalFile;
		// The phone-state flag is handed to the activity; it only ever sets m_bPlay_FINISH to true
		// here.
		boolean phone_state_play_finish = PLAYER_INTENT_VALUE.getInstance().m_bphone_state_play_finish;
		((act_player)PLAYER_HANDLER.getInstance().GetActivity()).bPlay_Finish = phone_state_play_finish;
		if(phone_state_play_finish)
			m_bPlay_FINISH = phone_state_play_finish;
		
		// ASX play turns bookmarks off.
		m_bPlayTypeASX = PLAYER_INTENT_VALUE.getInstance().m_bPlayTypeASX;
		if(m_bPlayTypeASX)
			m_bUseBookMark = false;
		m_nCurrentIndex = PLAYER_INTENT_VALUE.getInstance().m_nCurrentIndexASX;
		m_strMediaPath = PLAYER_INTENT_VALUE.getInstance().m_strMediaPath;
		m_strMediaTitle = PLAYER_INTENT_VALUE.getInstance().m_strMediaTitle;
		m_nMediaStartPos = PLAYER_INTENT_VALUE.getInstance().m_nMediaStartPos;
		// nASX_StartTime is still 0 at this point; SetControl_MovieInfo later sets both it and
		// m_nMediaStartPos from the chosen chapter.
		if(m_bPlayTypeASX)
			m_nMediaStartPos = nASX_StartTime;
		if(m_nMediaStartPos > 0)
			bSDU_JINDO_SEEK_PROCESS = true;
		m_Caption = PLAYER_INTENT_VALUE.getInstance().m_Caption;
		m_BookmarkList = PLAYER_INTENT_VALUE.getInstance().m_BookmarkList;
		isDrm = PLAYER_INTENT_VALUE.getInstance().isDrm;
		// The audio background image comes straight from the intent extras; -1 means none.
		m_nMp3Image = m_Activity.getIntent().getIntExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().MP3_IMAGE_BG, -1);
		isCodec_change = PLAYER_INTENT_VALUE.getInstance().isCodec_change;
		
		// 기본 코덱 값을 플레이어 타입 값으로 변환하여 저장된 값이 없을 때만 기록한다.
		int default_codec = PLAYER_INTENT_VALUE.getInstance().m_default_codec;
		// Maps the intent codec to a player type: 1 becomes 2 (software), 2 becomes 3 (built-in),
		// anything else 0. It is written only when no type preference exists yet, so the user's
		// choice wins.
		if(default_codec != -1){
			if(default_codec == 1)
				default_codec = 2;
			else if(default_codec == 2)
				default_codec = 3;
			else
				default_codec = 0;
			if(zPlayerPreferences.getPlayerTypePreferences(m_Activity) == -1)
				zPlayerPreferences.setPlayerTypePreferences(m_Activity, default_codec);
		}
		
		// Type resolution order: intent value, then the saved preference, then 0; the renderer
		// falls back to 0.
		m_CurrentPlayType = PLAYER_INTENT_VALUE.getInstance().m_CurrentPlayType;
		m_CurrentRendererType = PLAYER_INTENT_VALUE.getInstance().m_CurrentRendererType;
		if(m_CurrentPlayType == -1)
			m_CurrentPlayType = zPlayerPreferences.getPlayerTypePreferences(m_Activity);
		if(m_CurrentPlayType == -1)
			m_CurrentPlayType = 0;
		if(m_CurrentRendererType == -1)
			m_CurrentRendererType = 0;
		
		// Translates the type back to the chooser row: type 3 is row 1, type 2 is row 2, others
		// row 0.
		if(m_CurrentPlayType == 3)
			ChoicePlayerPosition = 1;
		else if(m_CurrentPlayType == 2)
			ChoicePlayerPosition = 2;
		else
			ChoicePlayerPosition = 0;
		
		// On API levels above 22, automatic type 0 becomes 2 (the SOFTWARE ordinal), so
		// PlayerTypeInit takes the forced-software branch.
		int nOsVer = Integer.parseInt(Build.VERSION.SDK);
		if(nOsVer > 22 && m_CurrentPlayType == 0){
			if(nOsVer >= 24 && m_CurrentPlayType == 0)
				m_CurrentPlayType = E_DECODER_MODE.SOFTWARE.ordinal();
			else
				m_CurrentPlayType = E_DECODER_MODE.SOFTWARE.ordinal();
		}
		PlayerTypeInit(m_CurrentPlayType, m_CurrentRendererType);
	}

	/**
	 * Sets decoderMode, isGl, isSpeedRate, isOemRate and Decoder_name from the type and renderer
	 * codes. Type 3, or automatic on a matched model, goes straight to OEM without loading the
	 * native library. Otherwise the library is loaded and the hardware, forced-software or OEM
	 * fallback is chosen before the renderer mode is passed to the decoder.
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
			// Loads the native decoder library for this type; the NEON and OS-kind checks below
			// depend on it.
			VideoDecoder.getInstance().InitLibrary(Hw_kind);
			int kindcode = VideoDecoder.getInstance().GetOSKindcode();
			// The hardware probe runs only on NEON devices whose OS kind is not 1 or 3, when
			// software is not forced by type 2 or the intent.
			if (VideoDecoder.getInstance().IsNeon() == true && kindcode != 3 && kindcode != 1
					&& Hw_kind != 2 && !PLAYER_INTENT_VALUE.getInstance().isSoftCodecOnly) {
				int checkHw = zPlayerPreferences
						.getHWCheck(m_Context);
				// A cached probe of 0 or -1 counts as unknown, so the media is probed and the
				// result saved; SetMessageBox resets the cache to 0 so the next start probes
				// again.
				if (checkHw == 0 || checkHw == -1) {
					checkHw = VideoDecoder.getInstance()
							.CheckStagefright(m_strMediaPath);
					zPlayerPreferences
							.setHWCheck(m_Context, checkHw);
				}
				// A probe of -1 falls back to the built-in player.
				if (checkHw == -1) {
					isSpeedRate = false;
					isOemRate = true;
					Decoder_name = "[HW-O] ";
					decoderMode = E_DECODER_MODE.OEM;
				} else {
					// Two specific probe results select the GL renderer; renderer_kind 1 or 2 then
					// overrides that choice.
					if (java.lang.Integer.toHexString(checkHw).equals("15")
							|| java.lang.Integer.toHexString(checkHw)
									.toUpperCase().equals("7FA30C03")) {
						isGl = 1;
					}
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
				// Without hardware support, only a forced software request gets the software
				// decoder; otherwise playback falls back to OEM.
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

			// OS kinds below 3 always use GL, overriding renderer_kind 2; for example renderer 2
			// with kind 2 still ends with isGl 1.
			if (kindcode < 3) {
				isGl = 1;
			}
			// The static isSoftCodec flag picks the SW-suffixed native entry points here and in
			// every later decoder call.
			if (VideoDecoder.isSoftCodec) {
				VideoDecoder.getInstance().setRendererModeSW(isGl);
			} else {
				VideoDecoder.getInstance().setRendererMode(isGl);
			}
		}
	}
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
	 * True when Build.MODEL contains any listed substring; case-sensitive.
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
	 * Splits whole seconds into hours, minutes and seconds; 3725 gives "01:02:05". Zero or
	 * negative gives "00:00:00", and hours wrap at 60.
	 */
	public String GetPlaytimeString(int nTotalSec) {
		if (nTotalSec <= 0) {
			return "00:00:00";
		}

		int nSec = nTotalSec % 60;
		int nMin = nTotalSec / 60 % 60;
		int nHour = nTotalSec / 60 / 60 % 60;

		return String.format("%02d:%02d:%02d", nHour, nMin, nSec);
	}

	public boolean NetWorkCheck() {
		// network 연결 오류 processing
		boolean nonerror_ = true;
		// A new controller per check; later network code reads this instance.
		m_pNtCtrl = new zNetworkCtrl(m_Context);

		if (!m_bLocalFile) {
			int nStatus = m_pNtCtrl.GetStatus();

			// Local files skip the check and always return true. Status below 2 shows the
			// retry/close box and returns false.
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
	 * Records the display size before PlayInit so PreparePlay can give it to the native decoder.
	 */
	public void Init() {
		Display display = ((WindowManager) m_Activity
				.getSystemService(android.content.Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		m_nScreenWidth = display.getWidth();
		m_ScreenHeight = display.getHeight();

		PlayInit();
	}

	/**
	 * Only one loading popup exists at a time; a second call while one is showing does nothing.
	 */
	public void ShowLoadingPopup(Context pContext, String strMessage,
			DialogInterface.OnCancelListener onCancelListener) {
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

	/**
	 * Shows the logo popup or the shared progress dialog, then opens the media on a background
	 * thread. PreparePlay's code decides the next step: -1, -3 and -4 end in the failure box, -2
	 * ends silently after a cancel, and anything else starts study timing and posts MsgHandler
	 * what 2.
	 */
	public void PlayInit() {
		// 로고 팝업 생성(로고 플레이어 모드 일 때 로컬 파일이든 네트워크든 모두 생성됨)
		if (m_bLogo) {
			ShowLoadingPopup(PLAYER_HANDLER.getInstance().GetActivity(), "",
					new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							if (!m_bLoadingComplete
									&& PLAYER_HANDLER.getInstance()
											.GetActivity() != null) {
								bIsClose = true;
								bDoubleBackClose = false;
								PLAYER_HANDLER.getInstance().GetActivity()
										.onBackPressed();
							}
						}
					});
		} else {
			// The dialog is reused when one already exists; only its message and cancel listener
			// are replaced.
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

		Thread bgThread = new Thread(new Runnable() {
			public void run() {
				// PreparePlay takes whole seconds; a start of 65400 ms opens at 65.
				final int rtn = PreparePlay(m_nMediaStartPos / 1000);
				if (rtn == -1) {
					HideLoadingPopup();
					if (asyncProgressDialog != null
							&& asyncProgressDialog.isShowing()) {
						asyncProgressDialog.dismiss();
						asyncProgressDialog = null;
					}
					// Failures during ClosePlayer are not reported to the user.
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
					if (asyncProgressDialog != null && asyncProgressDialog.isShowing())
						asyncProgressDialog.dismiss();
					Message msg_ = new Message();
			        Bundle bb_ = new Bundle();
			        bb_.putString("msg", "해당 app에서는 사용할 수 없습니다.");
			        msg_.setData(bb_);
			        msg_.what = 1;
			        MsgHandler.sendMessage(msg_);
				}else if(rtn == -4) {
					// The app is told the device is unsupported before the failure box is queued.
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
					// Study timing starts on the background thread before MsgHandler what 2 starts
					// decoding on the UI thread.
					StartJindoProcess();
					MsgHandler.sendEmptyMessage(2);
				}
			}
		});
		bgThread.start();
	}

	public void StartJindoProcess() {
		// stopPlayingWatch zeroes nPlayingTime, so the study-second count restarts with each call.
		stopPlayingWatch();
		startPlayingTimeWatch();
		// Played-time accounting in SetMediaCurTime and getPlayedTime measures from this position.
		m_nRecentPlayingStartTime = GetMediaCurTime();
	}

	/**
	 * Nothing plays when NetWorkCheck fails. Decoder modes go through Init and the background
	 * open; OEM starts the core directly and then registers its start callbacks.
	 */
	public void OpenMedia() {
		if (NetWorkCheck() == true) {
			m_NPlayerCore.GetVolume();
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
	 * Closes the native file with argument 1 and releases the decoder, then reloads GL state when
	 * the GL renderer is in use. ResumeProcess calls it before switching or reopening the decoder.
	 */
	public void SoftonPause() {
		VideoDecoder.getInstance().closeFile(1);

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
	
	/**
	 * Same release sequence as SoftonPause, but closes with argument 0 and first stops the draw
	 * thread flag.
	 */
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
	
	/**
	 * Decoder modes pause only when the play state is 1 (playing) and raise bPlayToPause, which
	 * blocks seeking until resume. The button update goes through runOnUiThread so this can be
	 * called from any thread.
	 */
	public void PlayPause() {
		if (decoderMode == E_DECODER_MODE.SOFTWARE || decoderMode == E_DECODER_MODE.HARDWARE) {
			if(m_bHasVideo) {
				int playstate = 0;
				if (VideoDecoder.isSoftCodec) playstate = VideoDecoder.getInstance().getPlayStateSW();
				else playstate = VideoDecoder.getInstance().getPlayState();

				if (playstate == 1) {
					if (VideoDecoder.isSoftCodec) VideoDecoder.getInstance().pauseDecodeSW();
					else VideoDecoder.getInstance().pauseDecode();
					
					bPlayToPause = true;
					m_Activity.runOnUiThread(new Runnable() {
						public void run() {
							m_btn_PlayPause.setChecked(false);
						}
					});
				}
			}
		}else {
			// The OEM path pauses only when the core reports it is playing.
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

	/**
	 * Decoder modes resume only from play state 2 (paused) and do nothing at all while a non-local
	 * stream has no network. OEM resumes unless the core is missing or a network error is being
	 * handled. The button is then shown as playing.
	 */
	public void PlayResume() {
		if (decoderMode == E_DECODER_MODE.SOFTWARE || decoderMode == E_DECODER_MODE.HARDWARE) {
			if(isCloseNetwork()) {
				return;
			}

			int playstate = 0;
			if (VideoDecoder.isSoftCodec) playstate = VideoDecoder.getInstance().getPlayStateSW();
			else playstate = VideoDecoder.getInstance().getPlayState();
			
			if (playstate == 2) { 
				if (VideoDecoder.isSoftCodec) VideoDecoder.getInstance().resumeDecodeSW();
				else VideoDecoder.getInstance().resumeDecode();
				
				bPlayToPause = false;
			}
		}else {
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

	/**
	 * Stops everything that ticks before releasing playback: caption thread (this blocks until it
	 * exits), progress and study timers, loop, duplicate-user check and status updates. Decoder
	 * modes then reset the speed and release surface and decoder. OEM stops the core and waits for
	 * the polling thread. Receivers are unregistered last.
	 */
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
				// Speed returns to 1.0 before the decoder is released.
				SetSpeedRateValue(1.0f, false);
				// Only the native-window renderer owns a surface to release.
				if (isGl == 0 && !isOemRate) {
					if (VideoDecoder.isSoftCodec) {
						VideoDecoder.getInstance().releaseSurfaceSW();
					} else {
						VideoDecoder.getInstance().releaseSurface();	
					}
				}
				// Raised before playerClose so a failing open on another thread stays quiet.
				isClosing = true;
				StopLoopThread();
				playerClose(0);
				m_bStopMediaPlayThread = true;
				
				m_bSoftGlViewStop = true;
			} catch (UnsatisfiedLinkError e) {
				// If the native library is missing the activity is finished instead of released.
				m_Activity.finish();
				m_bStopMediaPlayThread = true;
			}
		}else {

			if (m_NPlayerCore == null) {
				return;
			}

			m_NPlayerCore.Stop();

			m_bStopMediaPlayThread = true;
			// The polling thread nulls the handle within one 800 ms sleep after seeing the stop
			// flag, so this waits at most about that long; if the thread never started the handle
			// is already null.
			while (m_MediaPlayThreadHandle != null) {
				zUtil.SleepInThread(100);
			}
		}
		BroadcastReceiverunregister();
	}

	public void SetSeekMoveTime(int nSec) {
		nSeekMoveTime = nSec;
	}

	/**
	 * Unregisters the battery receiver, then the network receiver. Unregistering a receiver that
	 * was never registered throws IllegalArgumentException, which the catch absorbs; that happens
	 * on SetControl_Top's first call.
	 */
	public void BroadcastReceiverunregister() {
		try {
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

	/**
	 * Each mode adds one window flag and clears the opposite one, so repeated calls do not leave
	 * both set.
	 */
	public void SetFullScreen(boolean bFullscreen) {
		Activity pParentAct = (Activity) m_Context;
		if (pParentAct != null) {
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
	
	/**
	 * Captions sit at the bottom centre, lifted by nMargin pixels so they clear the bottom bar
	 * when it is shown.
	 */
	public void SetCaptionMargin(int nMargin) {
		
		FrameLayout.LayoutParams pCaptionParam = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		pCaptionParam.gravity = Gravity.BOTTOM | Gravity.CENTER;
		pCaptionParam.setMargins(0, 0, 0, nMargin);
		
		textViewCaption.setLayoutParams(pCaptionParam);
	}


    
	 // ================================== //
	 //          함수 선언                //
	 // ================================== //
 
	// +----------------------------------------------------------------------
	/**
	 * Player Control 관련 메소드 처리부분
	 */
	// ============================================================
	// Player Control 설정
	// ============================================================
	public void ShowControl(boolean bShow)
	{
		// Showing sets the gesture layer's margins to the bar heights and starts once-a-second
		// status updates. Hiding clears those margins, closes the bookmark and chapter panels,
		// stops status updates and hides the navigation bar. Both end with a status refresh, and
		// showing arms auto-hide.
		m_bShowControl = bShow;

		// 서피스 뷰 사이즈 조절
		if(m_bShowControl)
		{

			pn_Controler_left.setVisibility(View.VISIBLE);
			m_pn_Top.setVisibility(View.VISIBLE);
			// In lock mode only the top bar's lock toggle stays usable; title, close, subtitle and
			// speed controls are hidden.
			if(bLock_Mode)
			{
			    m_txt_Title.setVisibility(View.INVISIBLE);
			    m_btn_Close.setVisibility(View.GONE);
			    ShowSubtitle(false);
				if(((act_player)PLAYER_HANDLER.getInstance().GetActivity()).bSoft) pn_Controler_left.setVisibility(View.GONE);
				
				ShowSpeedRateUI(false);
				SetCaptionMargin(nChaptionMarginDefaultSize);
			}
			else{
				// getHeight is 0 before the first layout pass, which leaves the caption at the
				// bottom edge.
				int nheight	= m_pn_Bottom.getHeight();
				m_pn_Bottom.setVisibility(View.VISIBLE);
				SetCaptionMargin(nheight);
				if(((act_player)PLAYER_HANDLER.getInstance().GetActivity()).bSoft) pn_Controler_left.setVisibility(View.VISIBLE);
				ShowSpeedRateUI(true);
				ShowSubtitle(true);

			}
			
			LinearLayout.LayoutParams 	nTParam	=  (LinearLayout.LayoutParams)m_pn_Top.getLayoutParams();
			int th		= nTParam.height;
			LinearLayout.LayoutParams 	nBParam	=  (LinearLayout.LayoutParams)m_pn_Bottom.getLayoutParams();
			int Bh		= nBParam.height;	
			// Uses the bars' layout-parameter heights, not their measured heights, for the gesture
			// layer's margins.
			SetLayoutSize(frameLayout_gesture, Bh, th);
			
			statusUpdateHandler.removeCallbacks(statusUpdateHandlerRunnable);
			statusUpdateHandler.postDelayed(statusUpdateHandlerRunnable, 1000);

		}
		else
		{
			m_pn_Top.setVisibility(View.GONE);
			m_pn_Bottom.setVisibility(View.GONE);
			if(m_fl_Bookmark_Panel != null) m_fl_Bookmark_Panel.setVisibility(View.GONE);
			if(m_pn_Menu != null) m_pn_Menu.setVisibility(View.GONE);
			m_bShowChapterInfo	= false;

			SetCaptionMargin(nChaptionMarginDefaultSize);

			SetLayoutSize(frameLayout_gesture, 0, 0);
			
			if(((act_player)PLAYER_HANDLER.getInstance().GetActivity()).bSoft) m_pn_Controler_rate.setVisibility(View.GONE);
			
			ShowSpeedRateUI(false);
			ShowSubtitle(false);
			// The navigation bar is hidden only when the usable display is smaller than the real
			// screen; for example usable height 1794 against real height 1920 means a bar is
			// present.
			if(Build.VERSION.SDK_INT > 13)
			{
				View decorView	= m_Activity.getWindow().getDecorView();				  
				DisplayMetrics displayMetrics = new DisplayMetrics();
				m_Activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
				
				int display_width	=displayMetrics.widthPixels;
				int display_height	=displayMetrics.heightPixels;				
				int real_display_height	= getRealScreenSize(false);
				int real_display_width	= getRealScreenSize(true);
				
				// 네비게이션 바가 표시되어 있으면 숨김
				if((display_height != real_display_height) || (display_width != real_display_width)) decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}	
			statusUpdateHandler.removeCallbacks(statusUpdateHandlerRunnable);
		}
		updateStatusLayout();	
		// StartAutoHideThread
		if(bShow) StartAutoHideCtrlThread();
	}
	
	/**
	 * API 17 and up read the real size with getRealMetrics; older versions call the hidden
	 * getRawWidth/getRawHeight through reflection. When reflection fails, the getMetrics values
	 * assigned first are returned.
	 */
	private int getRealScreenSize(boolean returnWidth)
	{
		DisplayMetrics 	metrics	= new DisplayMetrics();
		Display 		display = m_Activity.getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);
		int width  = metrics.heightPixels;
		int height = metrics.widthPixels;
		
		try
		{
		if(android.os.Build.VERSION.SDK_INT>= 17)
		{
		display.getRealMetrics(metrics);

		width  = metrics.widthPixels;
		height = metrics.heightPixels;
		}

		else
		{
			Method mGetRawH	= Display.class.getMethod("getRawHeight");
			Method mGetRawW	= Display.class.getMethod("getRawWidth");
			try
			{
			width= (Integer) mGetRawW.invoke(display);
			height = (Integer) mGetRawH.invoke(display);
			}catch (IllegalArgumentException e)
			{e.printStackTrace();}

			catch (IllegalAccessException e)
			{e.printStackTrace();}

			catch (InvocationTargetException e)
			{e.printStackTrace();}
			}
		}catch (NoSuchMethodException e3)
		{e3.printStackTrace();}

		return  returnWidth ? width : height;
	}
	
	// <============================================================ //
	// Layout Size 조정
	// ============================================================ //
	public void SetLayoutSize(LinearLayout layout, int nBottom, int nTop ) {
		// The layout must carry FrameLayout parameters; the cast fails otherwise.
		m_Context.getResources();
				
		FrameLayout.LayoutParams pParam = (FrameLayout.LayoutParams) layout
				.getLayoutParams();
		pParam.bottomMargin= nBottom;
		pParam.topMargin  = nTop;	
		layout.setLayoutParams(pParam);
		
	}
	
	// ============================================================
	// Player Control Auto Hide를 위한 Thread Start
	// ============================================================
	private void StartAutoHideCtrlThread()
	{		
		// Arms one delayed hide: the thread sleeps for the interval and then posts the check to a
		// Handler made on the calling thread. The controls hide only when nothing is being
		// dragged, playback is running and no network error is being handled. Either way the
		// fields are cleared so the next call can arm again.
		if(m_pCtrlAutoHideThread == null)
		{
			if(m_nCtrlAutoHideInterval >= 0)
			{
				m_pCtrlAutoHideHandler = new Handler();
				m_pCtrlAutoHideThread = new Thread(new Runnable()
				{
					public void run()
					{
						// The sleep happens on the helper thread; the hide itself runs on the
						// Handler's thread.
						zUtil.SleepInThread(m_nCtrlAutoHideInterval);
						m_pCtrlAutoHideHandler.post(new Runnable()
						{
							public void run()
							{
								if(m_bDragging == false && m_bVolumeDragging == false && IsPlaying())
								{
									if(bNetworkerrorProcess)
									{
										m_pCtrlAutoHideThread = null;
										m_pCtrlAutoHideHandler= null;
									}
									else
									{
										ShowControl(false);
										
										m_pCtrlAutoHideThread = null;
										m_pCtrlAutoHideHandler= null;
									}
								}
								else
								{				
									m_pCtrlAutoHideThread = null;
									m_pCtrlAutoHideHandler= null;
								}
							}
						});
					}
				});
				m_pCtrlAutoHideThread.start();
			}
		}
	}
	
	// ============================================================
	// Player Control Auto Hide를 위한 TimeOut 설정(Millisecond Unit)
	// ============================================================
	public void SetAutoHideCtrlInterval(int nMilliSeconds)
	{
		m_nCtrlAutoHideInterval = nMilliSeconds;
	}
	
	/**
	 * These accessors give defaults when the core does not exist: "N", 0, or -1 for the duration.
	 */
	public String getPopupPressed()
	{
	    return m_NPlayerCore == null	? "N" : m_NPlayerCore.getPopupPressed();
	}
	
	public int GetPlayEndTime()
	{
	    return m_NPlayerCore == null	? 0 : m_NPlayerCore.GetPlayEndTime();
	}
	
	
	public int GetPlayPos()
	{
	    return m_NPlayerCore == null	? 0 : m_NPlayerCore.GetPlayPos();
	}
	
	public int GetDuration()
	{
	    return m_NPlayerCore == null	? -1 : m_NPlayerCore.GetDuration();
	}
	
	public int GetSeekPlayPos()
	{
	    return m_NPlayerCore == null	? 0 : m_NPlayerCore.GetSeekPlayPos();
	}
	
	  /**
	   * Restarts playback of strFilePath at nStartPos, possibly with a different decoder. Decoder
	   * modes release the native decoder and wait 500 ms; OEM stops the core. PlayerTypeInit then
	   * runs again, so the mode can change, and the matching view and start path are rebuilt.
	   * Nothing happens when bRestart is false.
	   */
	  public void ResumeProcess(boolean bRestart, int nStartPos, String strFilePath)
	    {
	        if(bRestart)
	        {
	        	m_nMediaStartPos	= nStartPos;
	        	m_nSeekPlayPos		= nStartPos;
	        	m_strMediaPath		= strFilePath;
	        	m_btn_PlayPause.setChecked(true);
	        	bPlayToPause = false;
	            // The mode checked here is the one before PlayerTypeInit, which decides how the
	            // old playback is torn down.
	            if(decoderMode == E_DECODER_MODE.SOFTWARE || decoderMode == E_DECODER_MODE.HARDWARE)
	            {
	            	SetSpeedDefult();
					ShowControl(false);
					
					
					dialogHandler.sendEmptyMessage(0);
	            	SoftonPause();
	            	if(isGl == 0 && m_NativeWindowView != null) m_NativeWindowView.setVisibility(View.GONE);
	            	
	            	// Sleeps 500 ms on the calling thread between releasing the decoder and
	            	// choosing the new one.
	            	zUtil.SleepInThread(500);
	                PlayerTypeInit(m_CurrentPlayType, m_CurrentRendererType);
	                // Checked again because PlayerTypeInit may have switched between decoder and
	                // OEM modes.
	                if(decoderMode == E_DECODER_MODE.SOFTWARE || decoderMode == E_DECODER_MODE.HARDWARE)
	        		{
	                	SetMediaView();
	        			SoftonResume();
	        		}
	        		else
	        		{
	        			SetMediaView();
	        			CreatePlayer(false, m_bLocalFile);
	            		SetFullScreen(true);
	            		ShowControl(false);		                		
	            		StartVideo();
	        		}
	                
	            }
	            else
	            {
					ShowControl(false);
					
	                // In OEM mode without a core, nothing is restarted and the title is not reset.
	                if(m_NPlayerCore== null) return ;
	                m_NPlayerCore.Stop();         
	            	
	            	PlayerTypeInit(m_CurrentPlayType, m_CurrentRendererType);
	                if(decoderMode == E_DECODER_MODE.SOFTWARE || decoderMode == E_DECODER_MODE.HARDWARE)
	        		{
	                	SetMediaView();
	        			SoftonResume();
	        		}
	        		else
	        		{
	        			SetMediaView();
	        			CreatePlayer(false, m_bLocalFile);
	            		SetFullScreen(true);
	            		ShowControl(false);		                		
	            		StartVideo();
	        		}
	                

	                
	            }
	            
	            SetTitle(m_strMediaTitle);
	        }
	    }
	  
	  /**
	   * Disables touches and asks dialogHandler for a wait dialog, then reopens the file through
	   * PlaySeek at m_nSeekPlayPos. Afterwards the ratio choice is reapplied, which only matters
	   * for HARDWARE.
	   */
	  public void SoftonResume()
	    {	    	
	        if(frameLayout_allView != null) frameLayout_allView.setEnabled(false);
	        asyncProgressDialog = new ProgressDialog(m_Activity);
	        asyncProgressDialog.setCanceledOnTouchOutside(false);
	        asyncProgressDialog.setMessage("잠시만 기다려 주세요...");
	        asyncProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
	            {
	              @Override
	              public void onCancel(DialogInterface dialog)
	              {
	              	bIsClose        = true;
	                bDoubleBackClose = false;
	                PLAYER_HANDLER.getInstance().GetActivity().onBackPressed();
	              }
	            });
	        
	        	dialogHandler.sendEmptyMessage(1);
	            frameLayout_allView.setEnabled(false);
	            ((act_player)PLAYER_HANDLER.getInstance().GetActivity()).bHomeKey = false;
	            // PlaySeek runs on its own thread; MsgHandler what 3 restarts decoding once the
	            // file is open again.
	            PlaySeek();

	            configMode	= E_SCREEN_CONFIG_MODE.NONE;
	            
				if(bRatio_full_mode)
				{	
					if(decoderMode == E_DECODER_MODE.HARDWARE)SetVideoSizeMode(true, false);
				}
				else
				{
					if(decoderMode == E_DECODER_MODE.HARDWARE)SetVideoSizeMode(false, false);
				}
	    }
    private void SetControl()
    {
    	// Video 최상위 레이아웃
		if(m_pn_Base != null)
		{
			// Clears any views left from an earlier build before the layout's views are looked up
			// again.
			m_pn_Base.removeAllViews();
			m_pn_Base = null;
		}

        // All views are found by resource name at runtime, so the layout must define these ids; a
        // missing id gives 0 and findViewById returns null.
        int frame_allView=m_Activity.getResources().getIdentifier("frame_allView","id", m_Activity.getPackageName());
        frameLayout_allView=(FrameLayout)m_Activity.findViewById(frame_allView);
        

		int npn_Base              = m_Activity.getResources().getIdentifier("pn_Base","id", m_Activity.getPackageName());
		m_pn_Base				  = (FrameLayout)m_Activity.findViewById(npn_Base);

    	int nPnCenterID			  = m_Activity.getResources().getIdentifier("framlayout_center","id", m_Activity.getPackageName());
    	m_pn_framlayout_center	  = (FrameLayout)m_Activity.findViewById(nPnCenterID);
    	
    	int nframeLayout_gesture   = m_Activity.getResources().getIdentifier("frameLayout_gesture","id", m_Activity.getPackageName());
    	frameLayout_gesture = (LinearLayout)m_Activity.findViewById(nframeLayout_gesture);

        int npn_Controler_left = m_Activity.getResources().getIdentifier("pn_Controler_left","id", m_Activity.getPackageName());
	    pn_Controler_left      = (LinearLayout)m_Activity.findViewById(npn_Controler_left);
    	
    	
		//동영상  View 셋팅
        SetMediaView();
        
        // The trial label is added over the video and stays hidden until ShowTrial.
        m_img_Trial	= new TextView(m_Context);
        m_img_Trial.setVisibility(View.GONE);
        m_pn_Base.addView(m_img_Trial);
        
        // 컨트롤 설정
        SetControl_Top();
        // The order matters: SetControl_Player inside SetControl_Bottom uses frameLayout_gesture,
        // bound above, and SetCationInit needs the caption view and subtitle toggle bound in
        // SetControl_FunctionButton.
        SetControl_Bottom();
        SetControl_Volume();
        SetControl_Bookmark();
        SetControl_MovieInfo();
        SetGyoanImage();
        // Starts checking the intent's caption path in the background; the subtitle toggle stays
        // hidden until a caption is confirmed.
        SetCationInit(m_Caption);
        SetSpeedRate();
        
		// The loop button still appears only when the intent enabled loops.
		ShowLoop(true);
		

		// Portrait hides the bookmark, chapter, lecture-note and subtitle controls; landscape
		// shows subtitle and lecture-note buttons.
		int orien = m_Activity.getResources().getConfiguration().orientation;
		if(orien == Configuration.ORIENTATION_PORTRAIT)
		{
			ShowBookmark(false);
			ShowChapter(false);
			ShowGyoan(false);
			ShowSubtitle(false);
			
		}//LANDSCAPE
		else
		{
			ShowSubtitle(true);
			ShowGyoan(true);
		}
		
    }
    
	// ============================================================
	// Player Control Caption 설정
	// ============================================================
	private void ShowSubtitle(boolean bShow)
	{
		// The toggle is shown only when asked for, captions are enabled and SetCationInit has
		// confirmed a subtitle path; until its background check finishes, the path is empty and
		// the toggle stays hidden.
		if(bShow && m_bUseCaption) 
		{
			if(m_strSubtitlePath == null || m_strSubtitlePath.equals(""))
			{
				m_toggle_subtitle.setVisibility(View.GONE);
				return;
			}
		    
		    m_toggle_subtitle.setVisibility(View.VISIBLE);
		}
		else m_toggle_subtitle.setVisibility(View.GONE);
	}
  	
  	public void SetMediaView()
    {
    	// One video view is created per call and the old ones are removed, so this must run again
    	// whenever decoderMode or isGl changes.
    	m_pn_Base.removeAllViews();
    	
        // SOFTWARE always renders through the GL view.
        if(decoderMode == E_DECODER_MODE.SOFTWARE)
        {
        	m_SoftVidewView = new glvideoview(m_Activity);
        	m_pn_Base.addView(m_SoftVidewView);
        	
    		FrameLayout.LayoutParams pParam	= new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    		pParam.gravity			= Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL;
            m_SoftVidewView.setLayoutParams(pParam);

        }
        else if (decoderMode == E_DECODER_MODE.HARDWARE)
        {
        	 if(isGl == 1)

            {
        		if(m_SoftVidewView != null) m_SoftVidewView	= null;
            	m_SoftVidewView = new glvideoview(m_Activity);
            	m_pn_Base.addView(m_SoftVidewView);
            	
        		FrameLayout.LayoutParams pParam	= new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        		pParam.gravity			= Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL;
                m_SoftVidewView.setLayoutParams(pParam);

            }
            else
            {
            	
            	if(m_NativeWindowView != null) m_NativeWindowView		= null;
        		m_NativeWindowView 			= new NativeWindowVideoView(m_Activity);
        		m_NativeWindowView.setVisibility(View.VISIBLE);
        		m_pn_Base.addView(m_NativeWindowView);
        		FrameLayout.LayoutParams pParam	= new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        		pParam.gravity					= Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL;
                m_NativeWindowView.setLayoutParams(pParam);
                // The native window view is bound to this player only when the OEM speed path is
                // not in use.
                if(isGl == 0 && !isOemRate) m_NativeWindowView.initScreenView(this);
            }

       }
       else
       {
    		// OEM mode draws into a plain SurfaceView, which CreatePlayer hands to the core.
    		if(m_sv_Screen != null) m_sv_Screen		= null;
    		m_sv_Screen 			= new SurfaceView(m_Context);
    		m_sv_Screen.setVisibility(View.VISIBLE);
    		m_pn_Base.addView(m_sv_Screen);
    		FrameLayout.LayoutParams pParam	= new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    		pParam.gravity					= Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL;
            m_sv_Screen.setLayoutParams(pParam);
            
            // Audio-only media can show a background image; the intent extra's -1 default means
            // none.
            if(m_nMp3Image> 0)
            {
            	if(m_iv_mp3Image== null)
                {
        	    	m_iv_mp3Image   = new ImageView(m_Context);
                }
                m_iv_mp3Image.setImageResource(m_nMp3Image);
                m_iv_mp3Image.setScaleType(ImageView.ScaleType.CENTER);
               m_pn_Base.addView(m_iv_mp3Image);
            }

       }
    }

    
    /**
     * Decoder modes always offer speed control when asked to; OEM offers it only when isSpeedRate
     * is set.
     */
    private void ShowSpeedRateUI(boolean bUse)
    {

   		if(bUse && (decoderMode == E_DECODER_MODE.SOFTWARE || decoderMode == E_DECODER_MODE.HARDWARE))
   		{
   			m_pn_Controler_rate.setVisibility(View.VISIBLE);
   		}
   		else if(bUse && isSpeedRate)
   		{
   			m_pn_Controler_rate.setVisibility(View.VISIBLE);
   		}
   		else
   		{
   			m_pn_Controler_rate.setVisibility(View.GONE);
   		}
    }
    private void SetSpeedRate()
    {
		// Binds the speed controls and shows the current step with one decimal place.
		int nlayout = m_Activity.getResources().getIdentifier("pn_Controler_rate","id", m_Activity.getPackageName());
		m_pn_Controler_rate = (LinearLayout)m_Activity.findViewById(nlayout);
		   
		nlayout = m_Activity.getResources().getIdentifier("btn_SpeedRate_up","id", m_Activity.getPackageName());
		m_btn_SpeedRate_up = (Button)m_Activity.findViewById(nlayout);

		nlayout = m_Activity.getResources().getIdentifier("btn_SpeedRate_down","id", m_Activity.getPackageName());
		m_btn_SpeedRate_down = (Button)m_Activity.findViewById(nlayout);
		  
		nlayout = m_Activity.getResources().getIdentifier("txt_SpeedRate_value","id", m_Activity.getPackageName());
		m_txt_SpeedRate_value = (TextView)m_Activity.findViewById(nlayout);

		m_txt_SpeedRate_value.setText(String.format("%.1f", PLAY_SPEED_RATE[nSelectValue]));
		  
    	m_btn_SpeedRate_up.setOnClickListener(new View.OnClickListener()
			{			
			public void onClick(View v)
			{
			    // Speed steps are ignored while a non-local stream has no network.
			    if(!isCloseNetwork())
			    {
    				// Steps stop at the ends of PLAY_SPEED_RATE; the label is refreshed even when
    				// nothing changed.
    				if(nSelectValue < PLAY_SPEED_RATE.length -1)
    				{
    					bSDU_JINDO_SEEK_PROCESS	= true;
    					nSelectValue++;
    					SetSpeedRateValue(PLAY_SPEED_RATE[nSelectValue], true);
    				}
    				m_txt_SpeedRate_value.setText(String.format("%.1f", PLAY_SPEED_RATE[nSelectValue]));
			    }
			}

		});
		  
    	m_btn_SpeedRate_down.setOnClickListener(new View.OnClickListener()
		{			
			public void onClick(View v)
			{
			    if(!isCloseNetwork())
			    {
    				if(nSelectValue > 0)
    				{
    					bSDU_JINDO_SEEK_PROCESS	= true;
    					nSelectValue--;
    					SetSpeedRateValue(PLAY_SPEED_RATE[nSelectValue], true);
    				}
    				m_txt_SpeedRate_value.setText(String.format("%.1f", PLAY_SPEED_RATE[nSelectValue]));
			    }
			}

		});
    	
    	// Tapping the speed value returns to normal speed.
    	m_txt_SpeedRate_value.setOnClickListener(new View.OnClickListener()
		{			
			public void onClick(View v)
			{
				SetSpeedDefult();
			}

		});
       
    }
    
	/**
	 * Selects the index holding 1.0 and applies 1.0. If the range has no 1.0 step, nSelectValue
	 * keeps its old index while the player runs at 1.0 and the label reads "1.0".
	 */
	private void SetSpeedDefult()
	{
		final float fSPEED_VALUE	= 1;
		
		// 배속 조정
		final int nCount			= PLAY_SPEED_RATE.length;
		for(int i = 0; i < nCount; i++)
		{
			final float nValue = PLAY_SPEED_RATE[i];  
			if(fSPEED_VALUE == nValue)
			{
				nSelectValue	= i;
				break;
			}
		}
		SetSpeedRateValue(1, true);
		m_txt_SpeedRate_value.setText("1.0");
	}
	
	private void SetNetWorkMessageBox(String strMessage, boolean bFinish)
	{
		// m_bPopupOpen stops a second network or failure box from stacking on an open one.
		if(!m_bPopupOpen)
		{
			m_bPopupOpen = true;
			new AlertDialog.Builder(m_Context)
			.setTitle("확인")
			.setCancelable(false)
			.setMessage(strMessage)
			.setPositiveButton("다시 시도하기", new DialogInterface.OnClickListener() {
				// Retry goes through the same network checks as the play button during a network
				// error.
				public void onClick(DialogInterface dialog, int which)
				{
					m_bPopupOpen = false;
					RepTogglePlayPauseProcess();
				}
			}).setNegativeButton("닫기", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which)
				{
					CloseActivity_And_Popup();
				}
			}).show();
		}
	}
	
	/**
	 * Confirming records a special state, resets the cached hardware probe to 0 so the next start
	 * probes again, stops every timer and reports PLAY_INIT_ERROR to the app. It does not close
	 * the activity itself.
	 */
	public void SetMessageBox(String strMessage, boolean bFinish)
	{
		if(!m_bPopupOpen)
		{
			m_bPopupOpen = true;
			new AlertDialog.Builder(m_Context)
			.setTitle("재생 실패")
			.setCancelable(false)
			.setMessage(strMessage)
			.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which)
				{
					m_bPopupOpen = false;
					bPlaySpecialState = true;
					zPlayerPreferences.setHWCheck(m_Context,0);
					CaptionThreadStop();
					stopTimerWatch();
					StopLoopThread();
					stopPlayingWatch();
					mystudyInterface.getInstance().stopTimerCheck_User_Duplication();
					statusUpdateHandler.removeCallbacks(statusUpdateHandlerRunnable);
					
					PlayState(PLAYER_EVENT_PARAM.getInstance().PLAY_INIT_ERROR, "");
				}
			}).show();
		}
	}

	/**
	 * Sets the popup flag, but shows the cellular-blocked box only when cellular use is
	 * disallowed; its only button exits.
	 */
	private void Set3GNetWorkMessageBox()
	{
		if(!m_bPopupOpen)
		{
			m_bPopupOpen = true;

			if(!m_bDataNetWorkCheck)
			{
				new AlertDialog.Builder(m_Context)
				.setTitle("네트워크제한")
				.setCancelable(false)
				.setMessage("현재 연결된 wifi네트워크가 없습니다.앱내 설정에서 3g네트워크연결 설정을 허용하신후 이용하여 주세요.")
				.setPositiveButton("닫기", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton)
					{
						CloseActivity_And_Popup();
					}
				}).show();
			}
		}
	}
	
	/**
	 * The pause button is shown unchecked first. Then one of three outcomes: cellular disallowed
	 * shows the blocked box, the cellular notice enabled shows play/exit, otherwise playback
	 * simply resumes.
	 */
	private void Set3GNetWorkMessageBoxUSE()
	{
		m_btn_PlayPause.setChecked(false);
		
		if(!m_bDataNetWorkCheck)
		{
			Set3GNetWorkMessageBox();
		}
		else
		{
			if(m_bDatanetWork_PopupMessage)
			{
				if(!m_bPopupOpen)
				{
					m_bPopupOpen = true;
					new AlertDialog.Builder(m_Context)
					.setTitle("3G/4G이용안내")
					.setCancelable(false)
					.setMessage("이동통신사 무선인터넷(3G/4G)을 이용하실 경우 가입하신 요금제에 따라 데이터 요금이 추가 될 수 있습니다.")
					.setNeutralButton("재생하기", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton)
						{
							m_bPopupOpen = false;
							PlayResume();
						}
					}).setNegativeButton("종료하기", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton)
						{
							CloseActivity_And_Popup();
						}
					}).show();
				}
			}
			else
			{
				m_bPopupOpen = false;
				PlayResume();
			}
		}
	}
	
	public void CloseActivity_And_Popup()
	{
		m_bPopupOpen = false;
		// Zeroing the last position before leaving through onBackPressed.
		m_nLastPlayPos = 0;
		bDoubleBackClose = false;
		
		m_Activity.onBackPressed();
	}

	private void SetControl_Top()
	{
		/**
		 * TopArea
		 */
		int npn_Top = m_Activity.getResources().getIdentifier("id/linear_toptitle", null, m_Activity.getPackageName());
		// These lookups use the "id/name" form with a null type; getIdentifier accepts both this
		// and the name-plus-type form used elsewhere.
		m_pn_Top = (LinearLayout)m_Activity.findViewById(npn_Top);
		
		int ntxt_Title = m_Activity.getResources().getIdentifier("id/txt_mediatitle", null, m_Activity.getPackageName());
		m_txt_Title = (TextView)m_Activity.findViewById(ntxt_Title);
		m_txt_Title.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v)
			{
				// The title doubles as the codec chooser when the intent allows codec changes;
				// playback pauses before the dialog opens.
				if(isCodec_change)
				{					
					if(IsPlaying())
						TogglePlayPauseProcess();
					
                    PlaySelectDialogOption();
				}
			}
		});

		//배터리 top에 표시	
		int ntitle_bettery = m_Activity.getResources().getIdentifier("id/title_bettery", null, m_Activity.getPackageName());
		m_title_bettery = (TextView)m_Activity.findViewById(ntitle_bettery);
		
		// Unregisters first so a repeated call does not register the battery receiver twice.
		BroadcastReceiverunregister();
		
		// ACTION_BATTERY_CHANGED is sticky, so the current level arrives as soon as the receiver
		// is registered.
		m_Activity.registerReceiver(myBatteryReceiver, 
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		
		int nToggle_lock = m_Activity.getResources().getIdentifier("id/toggle_lock", null, m_Activity.getPackageName());
		m_Toggle_lock = (ToggleButton)m_Activity.findViewById(nToggle_lock);
		m_Toggle_lock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(isChecked)
					bLock_Mode = true;
				else
					bLock_Mode = false;
				
				SetLock();
			}
		});
		
		int nBtn_Close = m_Activity.getResources().getIdentifier("id/btn_Close", null, m_Activity.getPackageName());
		m_btn_Close = (ImageButton)m_Activity.findViewById(nBtn_Close);
		m_btn_Close.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The last position is zeroed after onBackPressed returns.
				bDoubleBackClose = false;
				m_Activity.onBackPressed();
				m_nLastPlayPos = 0;
			}
		});
	}

	/**
	 * Lock hides the bottom bar, title, close button, menus, bookmark panel, subtitle and speed
	 * controls, and drops the caption to the default margin. Unlock restores them and the title
	 * background.
	 */
	private void SetLock()
	{
		if(bLock_Mode)
		{
			m_pn_Bottom.setVisibility(View.GONE);
			m_txt_Title.setVisibility(View.INVISIBLE);
			m_btn_Close.setVisibility(View.GONE);
			
			m_pn_Top.setBackgroundResource(0);
			
			if(m_pn_Menu != null)
			{
				m_pn_Menu.setVisibility(View.GONE);
			}
			m_fl_Bookmark_Panel.setVisibility(View.GONE);
			
			
			ShowSubtitle(false);
			ShowSpeedRateUI(false);
			SetCaptionMargin(nChaptionMarginDefaultSize );
		}
		else
		{
			m_pn_Bottom.setVisibility(View.VISIBLE);
			m_txt_Title.setVisibility(View.VISIBLE);
			m_btn_Close.setVisibility(View.VISIBLE);
			int nTopResource = m_Activity.getResources().getIdentifier("drawable/nplayer_title_bg", null, m_Activity.getPackageName());
			m_pn_Top.setBackgroundResource(nTopResource);
			
			
			ShowSubtitle(true);
			ShowSpeedRateUI(true);
			// The caption is lifted by the bottom bar's current measured height.
			SetCaptionMargin(m_pn_Bottom.getHeight() );
		}
	}

	private void SetControl_Bottom()
	{
		/**
		 * bottom area
		 */
		int npn_Bottom = m_Activity.getResources().getIdentifier("id/bottom_control_Layout", null, m_Activity.getPackageName());
		m_pn_Bottom = (LinearLayout)m_Activity.findViewById(npn_Bottom);
		// Measured before layout, so this is normally 0.
		m_nBottomSize = m_pn_Bottom.getHeight();
		 
		int nbtn_Prev = m_Activity.getResources().getIdentifier("id/btn_prev", null, m_Activity.getPackageName());
		m_btn_Prev = (Button)m_Activity.findViewById(nbtn_Prev);
		
		int nbtn_Next = m_Activity.getResources().getIdentifier("id/btn_next", null, m_Activity.getPackageName());
		m_btn_Next = (Button)m_Activity.findViewById(nbtn_Next);
		
		// Prev and next buttons are bound above because SetControl_Player sets their visibility.
		SetControl_Player(m_bUsePlayerSeekBarControl);
		SetControl_Loop();
		
		int nTxt_CurTime = m_Activity.getResources().getIdentifier("id/txt_CurTime", null, m_Activity.getPackageName());
		m_txt_CurTime = (TextView)m_Activity.findViewById(nTxt_CurTime);

		
		int nTxt_TotTime = m_Activity.getResources().getIdentifier("id/xt_TotTime", null, m_Activity.getPackageName());
		m_txt_TotTime = (TextView)m_Activity.findViewById(nTxt_TotTime);
		
		SetControl_FunctionButton();
	}
  
	/**
	 * Wires the seek bar's change and touch listeners and the gesture layer's touch listener.
	 * Progress values are relative to nASX_StartTime and are made absolute before any seek.
	 */
	private void SetControl_Player(boolean bSeekMove)
	{
	    int ntxt_Playseek = m_Activity.getResources().getIdentifier("id/tv_playseek_text", null, m_Activity.getPackageName());
	    m_tv_playseek_text = (TextView)m_Activity.findViewById(ntxt_Playseek);
	    
		int nSbar_Player = m_Activity.getResources().getIdentifier("id/seek_player", null, m_Activity.getPackageName());
		m_sbar_Player = (SeekBar)m_Activity.findViewById(nSbar_Player);
		m_sbar_Player.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			// Only the time label follows the thumb during a user drag; the seek itself waits for
			// the release.
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				if(fromUser)
				{
					int i;
					if(m_bMaxSeekableTimeControl)
					{
						i = (progress > m_nMaxSeekableTime) ? m_nMaxSeekableTime : progress;  
					}
					else
					{
						i = progress;
					}
        
					m_txt_CurTime.setText(zUtil.ParsingTime(i/1000));
				}
			}
        
			// Freezes status updates of the bar and marks the native decoder as seeking while the
			// thumb is held.
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				pauseSeekbarUpdate = true;
				
				if(decoderMode == E_DECODER_MODE.SOFTWARE 
						|| decoderMode == E_DECODER_MODE.HARDWARE )
				{
					VideoDecoder.getInstance().m_bSeeking = true;
				}
			}
        
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				// Turns relative progress into absolute time; with a chapter starting at 120000
				// ms, progress 30000 means 150000.
				int time = seekBar.getProgress() + nASX_StartTime;
				
				if(time == 0)
				{
					if((decoderMode == E_DECODER_MODE.SOFTWARE 
							|| decoderMode == E_DECODER_MODE.HARDWARE ) )   
					{
						VideoDecoder.getInstance().m_bSeeking = false;
					}
				}
				
				// During loop play, a release outside the loop is dropped without seeking.
				// Otherwise, a release before the marked loop start cancels the half-set loop with
				// a message before seeking.
				if(m_iLoopMode == LOOP_PLAY){
					if(time < m_nLoopStartPos || time > m_nLoopStopPos ) {
						return; 
					}
				} else {        
					if(time < m_nLoopStartPos){
						String message = String.format("구간 설정이 잘못되었습니다.\n%d초 이상으로 설정하세요.", loop_min_limit/1000);
        		
						Toast.makeText(m_Context, message, Toast.LENGTH_SHORT).show();
						updateStatusLayout();
						Loop(true, false);
					}
				}

				SetMediaCurTime(time, 0);
				
				// With DRM in decoder modes the bar stays frozen here.
				if(!isDrm  ||  decoderMode == E_DECODER_MODE.OEM){
					pauseSeekbarUpdate = false;
				}
        
			}
		});
		
		if(m_bUsePlayerSeekBarControl)
		{
			Log.e("####", String.valueOf(m_bUsePlayerSeekBarControl));

			m_btn_Prev.setVisibility(View.VISIBLE);
			m_btn_Next.setVisibility(View.VISIBLE);
			
			// Handles press and release on the bar. Returning false lets the SeekBar process the
			// same events, so its change listener still runs.
			m_sbar_Player.setOnTouchListener(new View.OnTouchListener() {
		
				public boolean onTouch(View v, MotionEvent event)
				{
					// Touches are consumed while seeking is disabled or a network error is being handled
					if(!m_bUsePlayerSeekBarControl )
						return true;
					
					if(bNetworkerrorProcess )
						return true;

				
					// Press marks a drag so auto-hide waits.
					if(event.getAction() == MotionEvent.ACTION_DOWN) 
                	{
						m_bDragging = true;
                	} 
					else 
					{
						if(event.getAction() == MotionEvent.ACTION_UP)
						{
							// Release position, absolute and clamped to the seekable maximum when
							// that limit is on.
							int nPosition = m_sbar_Player.getProgress() + nASX_StartTime;
							if(m_bMaxSeekableTimeControl)
							{
								nPosition = (nPosition > m_nMaxSeekableTime) ? m_nMaxSeekableTime : nPosition;
							}
							
							// A release outside the playing loop only ends the drag and re-arms
							// auto-hide.
							if(m_iLoopMode == LOOP_PLAY)
							{ //반복 재생하는 경우 범위내 탐색을 허용한다.
								if(nPosition < m_nLoopStartPos || nPosition > m_nLoopStopPos)
								{
									m_lLastCheckPoint = 0;
									StartAutoHideCtrlThread();
									m_bDragging = false;
									 
									pauseSeekbarUpdate = false;
									return true;
								}
							}
							bSDU_JINDO_SEEK_PROCESS = true; 
							
							 
							// In OEM mode the seek is issued here, and only when the core reports
							// the stream as seekable.
							if(decoderMode == E_DECODER_MODE.OEM)
							{
								 if(m_NPlayerCore.IsSeekEnabled())
								 {
									 SetMediaCurTime(nPosition, 0);

								 }
							}
							
							m_lLastCheckPoint = 0;
							StartAutoHideCtrlThread();
							m_bDragging = false; 
							
							pauseSeekbarUpdate = false;
							
							// While a loop start is marked, the release point becomes the
							// tentative loop end that Loop() reads on the next press.
							if(m_iLoopMode == LOOP_SET)
							{
								m_nLoopStopPos = nPosition;
							}
						}								
					}	
					return false;
				}
			});
		}
		else
		{
			Log.e("%%%%%%%%%", String.valueOf(m_bUsePlayerSeekBarControl));
			m_btn_Prev.setVisibility(View.GONE);
			m_btn_Next.setVisibility(View.GONE);
			// With seeking disabled the bar is shown but takes no input, and the prev/next buttons
			// are hidden.
			m_sbar_Player.setEnabled(false);
			
		}
		
		gestureScanner = new GestureDetector(mGesturesListener); 
		
		// Press and release bracket each gesture: press marks a drag, release finishes a
		// horizontal seek or hides the volume overlay and clears every gesture flag. While the
		// chapter menu is open, a release only toggles the controls and the detector is skipped.
		frameLayout_gesture.setOnTouchListener(new View.OnTouchListener() {
        	public boolean onTouch(View v, MotionEvent event)
        	{
        		if(event.getAction() == MotionEvent.ACTION_DOWN) 
        		{
        			m_bDragging = true;
        		} 
        		else if(event.getAction() == MotionEvent.ACTION_UP)
        		{
					m_bDragging = false;
					 
					if(m_bShowChapterInfo)
					{
						ShowControl( m_bShowControl ? false : true);
						return true;
					}
				
					if(bLeft_Right_mode) //좌우 스크롤
					{
						if(!bLock_Mode)
						{
							// The target comes from the seek bar that onScroll moved during the
							// swipe, made absolute by adding the chapter start.
							nPos = m_sbar_Player.getProgress() + nASX_StartTime;
							
							if(m_iLoopMode == LOOP_PLAY)
							{
								//반복 재생하는 경우 범위내 탐색을 허용한다.
								if(nPos < m_nLoopStartPos || nPos > m_nLoopStopPos)
								{
									bSDU_JINDO_SEEK_PROCESS = true; 
									
									
									m_tv_playseek_text.setVisibility(View.GONE);
									
									return true;
								}
							}
							if(m_bMaxSeekableTimeControl)
							{
								nPos = (nPos > m_nMaxSeekableTime) ? m_nMaxSeekableTime : nPos;
							}
							
							int nDuration = GetMediaTotTime();
							// A right-swipe past the end lands on the end, except during ASX play.
							if(bLeft_Right_mode_right == true && nPos > nDuration && m_bPlayTypeASX == false)
							{
								nPos = nDuration;
							}
							
							bSDU_JINDO_SEEK_PROCESS = true;
							SetMediaCurTime(nPos, 0);
							
							m_tv_playseek_text.setVisibility(View.GONE);
						}
					}
					else if(bUp_Down_mode) //위아래 스크롤
					{ 
						if(!bLock_Mode)
						{
							linnear_volume.setVisibility(View.INVISIBLE);
						}
					}
					
					bUp_Down_mode = false;
					bLeft_Right_mode = false;
					bLeft_Right_mode_left = false;
					bLeft_Right_mode_right = false;
        		}
				// Other events go to the GestureDetector, which turns them into the tap and scroll
				// callbacks.
				return m_bShowChapterInfo ? true : gestureScanner.onTouchEvent(event);
        	}
        });
	}

    private void SetControl_Loop()
	{
		int nLoopMarkStart = m_Activity.getResources().getIdentifier("id/sbar_LoopMarkStart", null, m_Activity.getPackageName());
		m_sbar_LoopMarkStart = (SeekBar)m_Activity.findViewById(nLoopMarkStart);
		int nLoopMarkEndr = m_Activity.getResources().getIdentifier("id/sbar_LoopMarkEnd", null, m_Activity.getPackageName());
		m_sbar_LoopMarkEnd = (SeekBar)m_Activity.findViewById(nLoopMarkEndr);

		// Loop marks are display only, so every form of input on them is turned off.
		m_sbar_LoopMarkStart.setEnabled(false);
		m_sbar_LoopMarkStart.setFocusable(false);
		m_sbar_LoopMarkStart.setClickable(false);
		m_sbar_LoopMarkEnd.setEnabled(false);
		m_sbar_LoopMarkEnd.setFocusable(false);
		m_sbar_LoopMarkEnd.setClickable(false);
	}

	/**
	 * Wires play/pause, loop, bookmark, prev/next, ratio, chapter, lecture-note and subtitle
	 * buttons, and binds the caption view.
	 */
	private void SetControl_FunctionButton()
	{
		int nbtn_PlayPaus = m_Activity.getResources().getIdentifier("id/toggle_PlayPause", null, m_Activity.getPackageName());
		m_btn_PlayPause = (ToggleButton) m_Activity.findViewById(nbtn_PlayPaus);
        m_btn_PlayPause.setContentDescription("재생/일시정지버튼");
        // The initial checked state means playing unless a pause was already recorded.
        m_btn_PlayPause.setChecked(!bPlayToPause);
		m_btn_PlayPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

                bPauseBtnClick = !bPauseBtnClick;
                v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                bPlayToPause = false;
                // During a network error, the play button re-runs the network checks instead of a
                // plain toggle.
                if(!bNetworkerrorProcess){
                    TogglePlayPauseProcess();
                }else {
                    RepTogglePlayPauseProcess();
                }

                updateStatusLayout();
			}
		});

		int n_btn_Loop = m_Activity.getResources().getIdentifier("id/btn_loop", null, m_Activity.getPackageName());
        m_btn_Loop = (ImageButton) m_Activity.findViewById(n_btn_Loop);
        m_btn_Loop.setContentDescription("구간반복버튼");
		// Each press advances the loop state machine, but only while playback is running: play
		// state 1 in decoder modes, or the core playing in OEM.
		m_btn_Loop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                if(m_pn_Menu != null){
                    m_pn_Menu.setVisibility(View.GONE);
                }

                m_bShowBookmark = false;
                m_fl_Bookmark_Panel.setVisibility(View.GONE);

                int playstate = 0;

                if (decoderMode == E_DECODER_MODE.SOFTWARE || decoderMode == E_DECODER_MODE.HARDWARE) {
                    VideoDecoder.getInstance();
                    if (VideoDecoder.isSoftCodec)
                        playstate = VideoDecoder.getInstance().getPlayStateSW();
                    else
                        playstate = VideoDecoder.getInstance().getPlayState();

                    // 1: 재생 중
                    if (playstate == 1) {
                        Loop(false, true);
                    }
                } else {
                    if (IsPlaying())
                        Loop(false, true);
                }

            }
		});

		int n_btn_Bookmark = m_Activity.getResources().getIdentifier("id/btn_bookmark", null, m_Activity.getPackageName());
        m_btn_Bookmark = (ImageButton) m_Activity.findViewById(n_btn_Bookmark);
        m_btn_Bookmark.setContentDescription("북마크버튼");
        // Cancels any loop (with a message only if one was set) and toggles the bookmark panel;
        // opening it closes the chapter menu flag.
        m_btn_Bookmark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                if(m_iLoopMode == LOOP_STOP)
				{
					Loop(true, false);
				}
				else
				{
					Loop(true, true);
				}

                if(m_pn_Menu != null){
                    m_pn_Menu.setVisibility(View.GONE);
                }

                // 책갈피 창 보여주기
                if(m_bShowBookmark){
                    m_bShowBookmark = false;
                    m_fl_Bookmark_Panel.setVisibility(View.GONE);
                }else{
                    m_bShowBookmark = true;
                    m_fl_Bookmark_Panel.setVisibility(View.VISIBLE);
                    m_bShowChapterInfo = false;
                }

                StartAutoHideCtrlThread();
            }
		});

        m_btn_Prev.setContentDescription("10초이전으로이동");
        m_btn_Prev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

                // Moves back by nSeekMoveTime ms from the current position.
                MediaSeek_FromCurrent(-nSeekMoveTime, true);

                v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);

            }
		});

        m_btn_Next.setContentDescription("10초이후으로이동");
        m_btn_Next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

                MediaSeek_FromCurrent(nSeekMoveTime, false);

                v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
            }
		});
        
        int nToggle_ratio = m_Activity.getResources().getIdentifier("id/toggle_ratio", null, m_Activity.getPackageName());
        m_Toggle_ratio = (ToggleButton) m_Activity.findViewById(nToggle_ratio);
        m_Toggle_ratio.setContentDescription("락버튼");
        // Checked means full-screen scaling. Decoder modes pass true for full; the OEM core takes
        // the inverse, false when checked.
        m_Toggle_ratio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			if (isChecked) 
			{
                bRatio_full_mode = true;
                if(decoderMode == E_DECODER_MODE.SOFTWARE || decoderMode == E_DECODER_MODE.HARDWARE){
					SetVideoSizeMode(true, false);
				}else{
					m_NPlayerCore.SetVideoSizeMode(false);
				}
			} 
			else 
			{
                bRatio_full_mode = false;
                if(decoderMode == E_DECODER_MODE.SOFTWARE || decoderMode == E_DECODER_MODE.HARDWARE){
					SetVideoSizeMode(false, false);

				}else{
					m_NPlayerCore.SetVideoSizeMode(true);
				}
			}
		}});

		int nBtn_Chapter = m_Activity.getResources().getIdentifier("id/btn_chapter", null, m_Activity.getPackageName());
        m_btn_Chapter = (ImageButton) m_Activity.findViewById(nBtn_Chapter);
        m_btn_Chapter.setContentDescription("챕터버튼");
        // Cancels any loop and toggles the chapter menu; while the menu is open the left controls,
        // speed and subtitle controls are hidden.
        m_btn_Chapter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                if(m_iLoopMode == LOOP_STOP)
				{
					Loop(true, false);
				}
				else
				{
					Loop(true, true);
				}

                // 챕터 창 보여주기
                if(m_bShowChapterInfo){
                    m_bShowChapterInfo = false;

                    if(m_pn_Menu != null){
                        m_pn_Menu.setVisibility(View.GONE);
                    }

                    pn_Controler_left.setVisibility(View.VISIBLE);
                    ShowSpeedRateUI(true);
                    ShowSubtitle(true);

                }else{
                    m_bShowChapterInfo = true;
                    m_fl_Bookmark_Panel.setVisibility(View.GONE);
                    pn_Controler_left.setVisibility(View.GONE);
                    if(m_pn_Menu != null){
                        m_pn_Menu.setVisibility(View.VISIBLE);
                    }

                    m_bShowBookmark = false;

                    ShowSpeedRateUI(false);
                    ShowSubtitle(false);

                }

			}
		});

		int nBtn_Gyoan = m_Activity.getResources().getIdentifier("btn_gyoan", "id", m_Activity.getPackageName());
        m_btn_Gyoan = (ImageButton) m_Activity.findViewById(nBtn_Gyoan);
        m_btn_Gyoan.setContentDescription("교안보기버튼");
        m_btn_Gyoan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                ShowGyoanImageView();
			}
		});

        // The caption view must be bound here before SetCationInit and the caption thread use it.
        textViewCaption = (TextView)m_Activity.findViewById(m_Activity.getResources().getIdentifier("textViewCaption", "id", m_Activity.getPackageName()));

        int n_btn_subtitle = m_Activity.getResources().getIdentifier("btn_subtitle", "id", m_Activity.getPackageName());
        // If the subtitle id is not a ToggleButton, a detached hidden ToggleButton stands in, so
        // later calls on m_toggle_subtitle still have an object.
        try{
            m_toggle_subtitle = (ToggleButton) m_Activity.findViewById(n_btn_subtitle);
            m_toggle_subtitle.setContentDescription("자막선택버튼");
            m_toggle_subtitle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                    // The toggle only flips captions when a parsed caption has at least one
                    // language.
                    if(m_CaptionManager != null){
                        int nLanguageCount = m_CaptionManager.LanguageCount();
                        if(nLanguageCount > 0){
                            toggleCaptionOption();
                        }

                    }

                }
            });
        } catch (ClassCastException e) {
            m_toggle_subtitle = new ToggleButton(m_Activity);
            m_toggle_subtitle.setVisibility(View.GONE);
        }

	}

	/**
	 * 교안 관련 처리
	 */
	public void SetGyoanImage(){
		// 교안 정보 획득
        m_GyoanImageList = PLAYER_INTENT_VALUE.getInstance().m_GyoanImageList;
		
		// An empty or missing page list turns lecture notes off whatever the intent said.
		if(m_GyoanImageList == null || m_GyoanImageList.size() <= 0){
			m_bUseGyoan = false;
		}
		
		// 교안 버튼 활성화
		ShowGyoan(m_bUseGyoan);

		if(m_bUseGyoan){

			frameLayout_gyoan = (FrameLayout)m_Activity.findViewById(m_Activity.getResources().getIdentifier("frameLayout_gyoan", "id", m_Activity.getPackageName()));

			View gyanView = m_Activity.findViewById(m_Activity.getResources().getIdentifier("layout_imageview", "id", m_Activity.getPackageName()));

			// The viewer's controls live inside the layout_imageview container and are found
			// through it.
			gyoan_webView = (WebView)gyanView.findViewById(m_Activity.getResources().getIdentifier("web_gyoan", "id", m_Activity.getPackageName()));
			linear_Buttom = (LinearLayout)gyanView.findViewById(m_Activity.getResources().getIdentifier("linear_Buttom", "id", m_Activity.getPackageName()));
			frameLayout_Top = (FrameLayout)gyanView.findViewById(m_Activity.getResources().getIdentifier("frameLayout_Top", "id", m_Activity.getPackageName()));
			buttonPrev = (ImageButton)gyanView.findViewById(m_Activity.getResources().getIdentifier("button_gyoanPrev", "id", m_Activity.getPackageName()));
			buttonPrev.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					showFileManually(false, false);

				}
			});

			buttonNext = (ImageButton)gyanView.findViewById(m_Activity.getResources().getIdentifier("button_gyoanNext", "id", m_Activity.getPackageName()));
			buttonNext.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					showFileManually(true, false);

				}
			});

			textViewCount = (TextView)gyanView.findViewById(m_Activity.getResources().getIdentifier("textViewCount", "id", m_Activity.getPackageName()));
			tv_current_count = (TextView)gyanView.findViewById(m_Activity.getResources().getIdentifier("tv_current_count", "id", m_Activity.getPackageName()));

			buttonBack = (Button)gyanView.findViewById(m_Activity.getResources().getIdentifier("button_gyoanBack", "id", m_Activity.getPackageName()));
			buttonBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(!m_bImageSwitcherMode)
						ShowGyoanImageView();

				}
			});
		}
	}
	/**
	 * 
	 * @param next (true: 다음. false: 이전)
	 * @param bChangeImage (true: next_position 위치의 이미지를 다시 표시)
	 */
	public boolean showFileManually(boolean next, boolean bChangeImage) {
		// With bChangeImage false, steps one page from the current one and returns false without
		// change at either end. With true, it redisplays next_position.
		boolean result = true;

		if (bChangeImage == false) {
			int nCount = m_GyoanImageList.size();
			int next_pos = 0;

			if (next) {
				next_pos = cur_file_position + 1;
			} else {
				next_pos = cur_file_position - 1;
			}

			if (next_pos < 0 || next_pos >= nCount)
				return false;

			textViewCount.setText((next_pos + 1) + "1" + " / " + nCount);
			tv_current_count.setText((next_pos + 1)+"1");
			next_position = next_pos;
		}
		// next_position becomes the shown page in both modes.
		cur_file_position = next_position;

		showFile(cur_file_position);
		return result;
	}
	
	/**
	 * 교안 이미지 Show/Hide
	 */
	private void ShowGyoanImageView()
	{
		// m_bImageSwitcherMode true means the viewer is hidden; each call flips it. Opening shows
		// the current page, and closing re-arms control auto-hide.
		if (m_bImageSwitcherMode) 
		{
			frameLayout_gyoan.setVisibility(View.VISIBLE);
			linear_Buttom.setVisibility(View.VISIBLE);
			frameLayout_Top.setVisibility(View.VISIBLE);

			m_bImageSwitcherMode = false;

			showFile(cur_file_position);
		} 
		else 
		{
			frameLayout_gyoan.setVisibility(View.GONE);
			linear_Buttom.setVisibility(View.GONE);
			frameLayout_Top.setVisibility(View.GONE);
			m_bImageSwitcherMode = true;

			StartAutoHideCtrlThread();

		}
	}
	/**
	 * Loads the page's IMAGEURL into the WebView with a wide viewport, an initial zoomed-out scale
	 * and JavaScript on. Returns false and shows nothing for an out-of-range position.
	 */
	public boolean showFile(int position) {
		
		boolean result = true;

		int nCount = m_GyoanImageList.size();

		if(position >= 0 && position < nCount)
        {
			cur_file_position = position;

			String filepath = m_GyoanImageList.get(position).IMAGEURL;
			
			int filID = m_GyoanImageList.get(position).PAGE_NO;

			if((cur_file_position == 1 && nCount < 0) || (cur_file_position == 0 && nCount > 0))
			{
			}

			textViewCount.setText((cur_file_position + 1) + " "+ "/ "+ nCount);
			// The page label uses the entry's PAGE_NO plus one, not its list position.
			tv_current_count.setText((filID + 1) + "");

			gyoan_webView.getSettings().setUseWideViewPort(true);
			gyoan_webView.setInitialScale(1);
			gyoan_webView.getSettings().setBuiltInZoomControls(true);
			gyoan_webView.getSettings().setJavaScriptEnabled(true);
			gyoan_webView.loadUrl(filepath);
		}
		else 
        {
			result = false;
		}

		return result;
	}
	
	/**
	 * Orientation 변경 처리
     */
	public void SetOrientation(boolean bPortrait) {
        // Reapplies the ratio choice for the new screen shape before changing which buttons are
        // visible.
        if(bRatio_full_mode){
			if(decoderMode == E_DECODER_MODE.SOFTWARE || decoderMode == E_DECODER_MODE.HARDWARE){
				SetVideoSizeMode(true, true);
			}else{
				m_NPlayerCore.SetVideoSizeMode(false);
			}
		}else {
			if(decoderMode == E_DECODER_MODE.SOFTWARE || decoderMode == E_DECODER_MODE.HARDWARE){
				SetVideoSizeMode(false, true);

			}else{
				m_NPlayerCore.SetVideoSizeMode(true);
			}
		}
		
		// Portrait closes the menus and hides bookmark, lecture-note, chapter and subtitle
		// buttons. Landscape shows the buttons, and the subtitle toggle only while the controls
		// are up.
		if (bPortrait) {
			configMode = E_SCREEN_CONFIG_MODE.PORTRAIT;
            if(m_pn_Menu != null){
                m_pn_Menu.setVisibility(View.GONE);
            }
            m_fl_Bookmark_Panel.setVisibility(View.GONE);
			ShowBookmark(false);
			ShowGyoan(false);
			ShowChapter(false);
			ShowSubtitle(false);
		}
		else {
            configMode = E_SCREEN_CONFIG_MODE.LANDSCAPE;
			ShowGyoan(true);
			ShowBookmark(true);
			ShowChapter(true);
			if(m_bShowControl)
            {
				ShowSubtitle(true);
			}
		}
	}
	
	/**
	 * 구간반복 버튼 보여주거나 감춤
	 */
	public void ShowLoop(boolean bShow) {
		if(bShow && m_bUseLoop){
			m_btn_Loop.setVisibility(View.VISIBLE);
		}
		else{
			m_btn_Loop.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 책갈피 보여주거나 감춤
	 */
	public void ShowBookmark(boolean bShow) {
		if(bShow && m_bUseBookMark){
			m_btn_Bookmark.setVisibility(View.VISIBLE);
		}
		else{
			m_btn_Bookmark.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 챕터 보여주거나 감춤
	 */
	public void ShowChapter(boolean bShow) {
		// When chapters are enabled but the list is empty, a show request leaves the button's
		// visibility unchanged.
		if(bShow && m_bUseChapter){
			if(m_ChapterList != null && m_ChapterList.size() > 0 ){
				m_btn_Chapter.setVisibility(View.VISIBLE);
			}
		}
		else{
			m_btn_Chapter.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 교안 보여주거나 감춤
	 */
	public void ShowGyoan(boolean bShow) {
		// As with chapters, a show request without pages leaves the button's visibility unchanged.
		if (bShow && m_bUseGyoan) {
			if(m_GyoanImageList != null && m_GyoanImageList.size() > 0 ){
				m_btn_Gyoan.setVisibility(View.VISIBLE);
			}
		}else{
			m_btn_Gyoan.setVisibility(View.GONE);
		}
	}
	

	/**
	 * Seeks nGap ms from the current position. The request is dropped when a loop is playing and
	 * the target falls outside it; for example loop 60000-90000 at 85000 plus 10000 is ignored. It
	 * is also dropped when the target passes the seekable maximum.
	 */
	private void MediaSeek_FromCurrent(final int nGap, boolean bBack) {

		int nDuration = GetMediaTotTime();
		
		int nMovePos = GetMediaCurTime();
	
		bSDU_JINDO_SEEK_PROCESS = true;
		if (
				(m_iLoopMode != LOOP_PLAY ||
						(nMovePos + nGap >= m_nLoopStartPos && nMovePos + nGap <= m_nLoopStopPos)
						) && (!m_bMaxSeekableTimeControl || m_nMaxSeekableTime >= (nMovePos + nGap))) {
	
			if (decoderMode == E_DECODER_MODE.SOFTWARE || decoderMode == E_DECODER_MODE.HARDWARE) {
				
				//	SW,HW 디코딩인 경우 점프 중에 다시 요청이 오면 대기 시간만 초기화하고,
				//	thread에서 약 1초(100ms x 10) 동안 추가 요청이 없으면 점프 상태를 해제한다.
				if( m_bJumpping ){
					m_nJumpSleepCnt = 0;
					return;
				}		
				
				// The counter thread clears m_bJumpping only after ten 100 ms sleeps in a row.
				// Each repeated request resets the count to zero, so a burst of requests keeps the
				// jump state on. Both are set before the thread starts, so it never reads the last
				// jump's count of 10 and clears the state at once.
				m_bJumpping = true;
				m_nJumpSleepCnt = 0;

				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						while(m_nJumpSleepCnt < JUMP_SLEEP_LIMIT ){
							zUtil.SleepInThread(JUMP_SLEEP_INTERVAL);
							m_nJumpSleepCnt++;
						}
						m_bJumpping = false;
					}
				});
				t.start();

				int nNewPosition = nMovePos + nGap;
				if( nNewPosition < 0 )
					nNewPosition = 0;
				
				// The decoder path clamps only at 0, not at the duration.
				SetMediaCurTime( nNewPosition,  0 );
	
	
			} else {//기본디코더
	
				// The OEM path clamps to [0, duration]. Because each target is computed from the
				// current position before the debounced seek lands, quick repeated taps do not add
				// up.
				nMovePos += nGap;
	
				if (nMovePos >= nDuration) {
					nMovePos = nDuration;
				}
	
				if (nMovePos < 0)
					nMovePos = 0;
	
				// Nothing seeks unless the core reports the stream as seekable. Once
				// m_bPlayCompleted is set, forward seeks are ignored. A backward seek still
				// runs and clears the flag so playback can continue.
				if (m_NPlayerCore.IsSeekEnabled()) {
					if (!bBack) {
						if (!m_bPlayCompleted)
							PlayerSeek(nMovePos);
					} else {
						PlayerSeek(nMovePos);
						m_bPlayCompleted = false;
					}
				}
			}
		}
	}
	/**
	 * Decoder modes pause from play state 1 and resume from 2, and do nothing in any other state
	 * or for audio-only media. OEM pauses when playing and otherwise resumes and clears the
	 * completion flag.
	 */
	public void TogglePlayPauseProcess() {

		if (decoderMode == E_DECODER_MODE.SOFTWARE || decoderMode == E_DECODER_MODE.HARDWARE) {

			if( m_bHasVideo ) {

				int playstate = VideoDecoder.getInstance().isSoftCodec ? VideoDecoder.getInstance().getPlayStateSW() : VideoDecoder.getInstance().getPlayState();
				if (playstate == 1) {
					// 재생중
					if( VideoDecoder.isSoftCodec )
						VideoDecoder.getInstance().pauseDecodeSW();
					else
						VideoDecoder.getInstance().pauseDecode();
					bPlayToPause = true;
				} else if(playstate == 2) {
					if( VideoDecoder.isSoftCodec )
						VideoDecoder.getInstance().resumeDecodeSW();
					else
						VideoDecoder.getInstance().resumeDecode();
	
					bPlayToPause = false;
				}
			}
		} else {//기본디코더
			if (IsPlaying()) { // 재생중
				// 재생중이면 정지시킨다.
				m_NPlayerCore.Pause();

			} else { // 정지 또는 종료(정지 버튼 눌림또는 재생완료)
				// 재생중이 아닐때는 다시 재생하도록 한다.
				m_NPlayerCore.SetStatePause(false);
				m_NPlayerCore.Resume();
				m_bPlayCompleted = false;
			}
		}
	}

	/**
	 * Used instead of a plain toggle during a network error. It clears the completion flag, then
	 * resumes on a working non-cellular connection, applies the cellular settings on status 4, or
	 * shows the no-network box when IsNetWorkChek returns 0.
	 */
	public void RepTogglePlayPauseProcess() {
		m_bPlayCompleted = false;

		if (zUtil.IsNetWorkChek(m_Context) != 0) {
			// Reads the controller made by the last NetWorkCheck.
			if (m_pNtCtrl.GetStatus() == 4) {
				if (m_bDataNetWorkCheck) {

					if (m_bDatanetWork_PopupMessage) {
                        Set3GNetWorkMessageBoxUSE();
					} else {
						PlayResume();
					}

				} else {
                    Set3GNetWorkMessageBox();
				}
			} else// 인터넷 연결 되어 있을 시에 아무 이상 없으므로 재생시킴
			{
				PlayResume();

			}
		} else {
			String strMessage = "현재 네트워크에 연결되어 있지 않습니다.\n네트워크 연결을 확인 후에 다시 시도해 주세요.";
			SetNetWorkMessageBox(strMessage,false);
		}
	}

	/**
	 * 볼륨 바를 셋팅한다.
	 * 
	 */
	private void SetControl_Volume() {

		// Binds only the volume overlay and its label; the swipe handler updates them.
		int n_linnear_volume = m_Activity.getResources().getIdentifier("id/linnear_volume",
				null, m_Activity.getPackageName());
		linnear_volume = (LinearLayout) m_Activity.findViewById(n_linnear_volume);

		int n_tv_volume_text = m_Activity.getResources().getIdentifier("id/tv_volume_text",
				null, m_Activity.getPackageName());
		m_tv_volume_text = (TextView) m_Activity.findViewById(n_tv_volume_text);

		AudioManager audioManager = (AudioManager)m_Activity.getSystemService(Context.AUDIO_SERVICE);
		audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 최대 볼륨
		audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); // 현재 볼륨

	} // 마지막으로 멈춘 학습체크 지점

	private void SetControl_Bookmark() {
		int nlayout = m_Activity.getResources().getIdentifier("id/btn_Bookmark_Add", null,
				m_Activity.getPackageName());
		m_btn_Bookmark_Add = (Button) m_Activity.findViewById(nlayout);
		// Adds a bookmark at the current whole second; 65400 ms is stored as 65. A bookmark for a
		// second already in the list is not added.
		m_btn_Bookmark_Add.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				t_BOOK_MARK item = new t_BOOK_MARK();

				item.BOOKMARK_TIME = GetMediaCurTime() / 1000;

				boolean isEqual = false;// 같은 시간대에 여러번 즐겨찾기 추가 할 수 없음
				int nIndex = 0;
				// With no duplicate, nIndex ends at the list's size, so the event reports the new
				// bookmark's place, nIndex + 1. For example, a list of three reports 4.
				for (int i = 0; i < m_BookmarkList.size(); i++) {
					if (m_BookmarkList.get(i).BOOKMARK_TIME == item.BOOKMARK_TIME) {
						isEqual = true;
						break;
					}
					nIndex = i + 1;
				}

				if (!isEqual) {
					m_BookmarkList.add(item);// 같은 즐겨찾기 있으면
																			// 추가안됨.
					m_BookmarkListAdapter.notifyDataSetChanged();

					// 즐겨찾기 추가했다고 메시지 보냄
					Message msg = new Message();
					msg.what = PLAYER_EVENT_PARAM.getInstance().WHAT_BOOKMARK;
					Bundle bb = new Bundle();
					bb.putString(PLAYER_EVENT_PARAM.getInstance().EVENT_KEY,
							PLAYER_EVENT_PARAM.getInstance().BOOKMARK_ADD);
					bb.putInt(PLAYER_EVENT_PARAM.getInstance().BOOKMARK_INDEX, nIndex + 1);
					bb.putInt(PLAYER_EVENT_PARAM.getInstance().BOOKMARK_TIME, item.BOOKMARK_TIME);

					msg.setData(bb);

					m_app_hd.sendMessage(msg);

				}

			}
		});

		nlayout = m_Activity.getResources().getIdentifier("id/fl_Bookmark_Panel", null,
				m_Activity.getPackageName());
		m_fl_Bookmark_Panel = (FrameLayout) m_Activity.findViewById(nlayout);

		// The adapter wraps the same list object, so notifyDataSetChanged after an add or delete
		// redraws it.
		m_BookmarkListAdapter = new BookmarkListAdapter(m_Activity, 0, m_BookmarkList);
		nlayout = m_Activity.getResources().getIdentifier("id/lv_Bookmark_List", null,
				m_Activity.getPackageName());
		m_BookmarkListView = (ListView) m_Activity.findViewById(nlayout);
		m_BookmarkListView.setDrawSelectorOnTop(false);
		// Clicking a bookmark seeks to its second times 1000, cancels any loop and closes the
		// panel.
		m_BookmarkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				{
					bSDU_JINDO_SEEK_PROCESS = true;
					t_BOOK_MARK pItem = m_BookmarkList.get(position);// 리스트뷰 클릭한
																														// 위치의
																														// 아이템을
																														// 얻어옴.
					SetMediaCurTime(pItem.BOOKMARK_TIME * 1000, 0); // 미디어 재생위치를 설정함.
					Loop(true, false);

					m_bShowBookmark = false; // ShowBookmark false 하면서
																		// 즐겨찾기리스트 뷰 cmd(Gone) 설정함.
					m_fl_Bookmark_Panel.setVisibility(View.GONE);// 즐겨찾기 리스트를 감추기 위해 추가
				}
			}
		});
		m_BookmarkListView.setAdapter(m_BookmarkListAdapter);

	}

	/* Chapter Play */
	private void SetControl_MovieInfo() {

		// Chapters are active only when the list is non-empty and the chapter mode is positive;
		// otherwise both are switched off.
		m_ChapterList = PLAYER_INTENT_VALUE.getInstance().m_ChapterList;

		if (m_ChapterList != null && m_ChapterList.size() > 0 && m_nChapter_mode > 0) {
			m_bUseChapter = true;
			SetControl_Menu();
			SetChapter();
			// For ASX, m_nCurrentIndex arrives as a chapter's nIndex and is turned into a list
			// position. A null entry turns ASX play off.
			if (m_bPlayTypeASX) {
				for (int i = 0; i < m_ChapterList.size(); i++) {

					t_CHAPTER_INFO pInfo = m_ChapterList.get(i);
					if (pInfo == null) {
						m_bPlayTypeASX = false;
						m_nCurrentIndex = 0;
						return;
					}

					// For example, chapters with nIndex 1, 2, 3 and an incoming index of 2 give
					// position 1. With no match the incoming value is kept and used as a position.
					if (m_nCurrentIndex == pInfo.nIndex) {
						m_nCurrentIndex = i;
						break;
					}
				}

				if (m_ChapterList.size() > m_nCurrentIndex) {

					t_CHAPTER_INFO Info = m_ChapterList.get(m_nCurrentIndex);
					if (Info == null)
						return;

					// Chapter times are whole seconds; 300 becomes 300000 ms, and playback will
					// start there.
					nASX_StartTime = Info.CHAPTER_START_TIME * 1000;
					nASX_Duration = Info.CHAPTER_DURATION * 1000;
					m_nMediaStartPos = nASX_StartTime;

					// ASX index 변경됨을 알린다.
					Message msg = new Message();
					msg.what = PLAYER_EVENT_PARAM.getInstance().WHAT_ASX_INDEX_EVENT;
					Bundle bb = new Bundle();

					bb.putBoolean(PLAYER_EVENT_PARAM.getInstance().ASX_PLAY, m_bPlayTypeASX);
					bb.putInt(PLAYER_EVENT_PARAM.getInstance().ASX_INDEX, Info.nIndex);
					msg.setData(bb);
					m_app_hd.sendMessage(msg);
				}
			} else {

				// Index는 1부터 시작한다.
				if( m_nCurrentIndex < 1 )
					m_nCurrentIndex = 1;

				// Non-ASX chapter play reports an index of at least 1.
				Message msg = new Message();
				msg.what = PLAYER_EVENT_PARAM.getInstance().WHAT_ASX_INDEX_EVENT;
				Bundle bb = new Bundle();

				bb.putBoolean(PLAYER_EVENT_PARAM.getInstance().ASX_PLAY, m_bPlayTypeASX);
				bb.putInt(PLAYER_EVENT_PARAM.getInstance().ASX_INDEX, m_nCurrentIndex);
				msg.setData(bb);
				m_app_hd.sendMessage(msg);
			}

		} else {
			m_bUseChapter = false;
			m_nChapter_mode = 0;
		}

		// Shows the chapter button if chapters survived the checks above.
		ShowChapter(true);

	}

	private void CreatePlayer(boolean bWriteLog, boolean bLocalFile) {

		// Each call builds a new core over the current SurfaceView, which is null outside OEM
		// mode.
		if (m_NPlayerCore != null) {
			m_NPlayerCore = null;
		}

		// Player를 Create한다. 이때, 파라미터는 Activity, SurfaceView로 한다. 또한 로그를 남길건지
		// 여부를 체크한다.
		m_NPlayerCore = new NPlayerCore((Activity) m_Context, m_sv_Screen, bWriteLog, bLocalFile, m_bLogo);

		// 3G 네트워크 사용유무를 체크한다.
		m_NPlayerCore.Use3GChecker(false);

		// LoadingMsg, LoadingTime 설정
		m_NPlayerCore.SetLoadingMsg("불러오는 중...");
		// The core gets a loading message and a timeout of 30.
		m_NPlayerCore.SetLoadingTimeout(30);

	}

	/**
	 * OEM start: does nothing for an empty path. Otherwise plays from m_nMediaStartPos within the
	 * ASX window, starts the polling thread and the once-a-second status refresh.
	 */
	private void StartVideo() {
		if (m_strMediaPath.length() > 0) {
			// Movie Title를 Set한다.
			SetTitle(m_strMediaTitle);

			// Movie Play를 시작한다.
			m_NPlayerCore.Play(m_strMediaPath, m_nMediaStartPos, nASX_StartTime, nASX_Duration);

			// Start MediaPlay Thread
			StartPlayerStatusThread();

			// Clears any pending reopen position so updateStatusLayout shows the core's time.
			m_nSeekPlayPos = 0;
			statusUpdateHandler.removeCallbacks(statusUpdateHandlerRunnable);
			statusUpdateHandler.postDelayed(statusUpdateHandlerRunnable, 1000);
		}

	}

	private void StartPlayerStatusThread() {

		// Media Play Thread
		// Media Play Thread의 확인시간은 800ms단위다.
		m_MediaPlayThreadHandle = new Handler();
		// Reset before the thread starts, so a thread started after a close runs again.
		m_bStopMediaPlayThread = false;
		final Thread th = new Thread(new Runnable() {
			public void run() {
				// 정지 요청이 있을 때까지 계속 돌린다.
				while (!m_bStopMediaPlayThread) {
					// Posting fails with NullPointerException once the handle is nulled, which
					// ends the thread.
					try {
						// Media Play Thread를 800msec 단위로 실행시킨다.
						m_MediaPlayThreadHandle.post(PlayThreadFn);
					} catch (NullPointerException e) {
						return;
					}

					// 800msec 만큼 Thread를 Sleep시킨다.
					try {
						Thread.sleep(800);
					} catch (InterruptedException e) {

					}
				}

				// Pending runs are removed before the handle is nulled, so PlayThreadFn does not
				// run after the thread ends.
				if (m_MediaPlayThreadHandle != null) {
					if (PlayThreadFn != null) {
						m_MediaPlayThreadHandle.removeCallbacks(PlayThreadFn);

					}
					m_MediaPlayThreadHandle = null;
				}

				// The end status goes out on the polling thread, not the UI thread.
				if (m_PlayStatusCallbackFn != null)
					m_PlayStatusCallbackFn.OnPlayStatus(PLAY_STAT_END, 0, 0);
			}
		});
		th.start();
	}

	/**
	 * UI reset after OEM playback completes; clearing the core's flag keeps PlayThreadFn from
	 * repeating it.
	 */
	private void Uninit() {
		m_btn_PlayPause.setChecked(false);

		if (m_pn_Menu != null) {
			m_pn_Menu.setVisibility(View.GONE);
		}

		// 즐겨찾기 패널 숨김처리
		m_fl_Bookmark_Panel.setVisibility(View.GONE);

		updateStatusLayout();

		m_NPlayerCore.m_bPlayCompleted = false;
	}

	/**
	 * play thread 에서 상태바를 갱신한다
	 * 
	 */
	public void updateStatusLayout() {
		// MediaPlay Timer Display한다.
		// 현재 미디어 시간(ms)을 읽어온다.
		int nPosition = 0;
		// A pending reopen position takes precedence over the decoder's time.
		if (m_nSeekPlayPos == 0) {
			nPosition = GetMediaCurTime();
		} else {
			nPosition = m_nSeekPlayPos;
		}

		if (nPosition > 0)
			m_nLastPlayPos = nPosition;// 현재 재생된 시간

		String strNowPlayTime = "0:00:00";
		// Times under one second show 0:00:00. Otherwise the label is relative to the chapter
		// start; for example 125000 ms with a start of 120000 shows ParsingTime(125 - 120).
		if (nPosition >= 1000) {
			try {
				strNowPlayTime = zUtil.ParsingTime(nPosition / 1000 - nASX_StartTime / 1000);
			} catch (NullPointerException e) {
				e.printStackTrace();
				strNowPlayTime = "0:00:00";
			}
		}

		{
			// Skipped during a seek-bar drag so the user's thumb position stays put.
			if (!pauseSeekbarUpdate) {
				m_sbar_Player.setProgress(nPosition - nASX_StartTime);
				m_txt_CurTime.setText(strNowPlayTime);
			}
		}
		
		// 학습체크
		if (IsPlaying()) {
			for (int i = 0; i < m_CheckPoint.size(); i++) {
				// Check points hold seconds and are matched inside a one-second window. For
				// example, "30" triggers between 30000 and 30999 ms. m_lLastCheckPoint stops the
				// same point from pausing again on the next tick. Inside a window the method
				// returns early, so the time-limit and ASX checks are skipped.
				long CheckPoint = Long.parseLong(m_CheckPoint.get(i)) * 1000;
				int nCurrentPos = GetMediaCurTime();

				if (CheckPoint <= nCurrentPos && CheckPoint + 1000 > nCurrentPos) {
					if (CheckPoint != m_lLastCheckPoint) {
						m_lLastCheckPoint = CheckPoint;
						PlayPause();
						StudyMessgeBox();
					}
					return;
				}
			}
		}

		// 교육시간제어: 끝까지 재생되면 플레이어를 종료한다.
		if (m_LimitTime > 0) {
			// With an education time limit, reaching the total (the limit, once the total is
			// cached) closes the player.
			if (IsPlaying() && nPosition > 1 && (nPosition - nASX_StartTime) >= GetMediaTotTime()) {
				bDoubleBackClose = false;
				m_Activity.onBackPressed();
			}
		}

		// ASX 재생시 현재 구간이 끝나면 다음 구간으로 연속 재생한다.
		if (m_bPlayTypeASX) {
			// Any exception in the ASX advance is swallowed, leaving the current chapter playing.
			try {
				// When the position reaches the end of the current chapter window, play moves to
				// the next list position; past the last chapter, the player closes.
				if (IsPlaying() && nPosition > 1 && (nPosition - nASX_StartTime) >= GetMediaTotTime()) {
					int nCount = m_ChapterList.size();
					m_nCurrentIndex++;

					if (m_nCurrentIndex < nCount) {
						t_CHAPTER_INFO Info = m_ChapterList.get(m_nCurrentIndex);
						if (Info == null)
							return;

						int nIndex = Info.nIndex;
						nASX_StartTime = Info.CHAPTER_START_TIME * 1000;
						nASX_Duration = Info.CHAPTER_DURATION * 1000;
						
						if( decoderMode == E_DECODER_MODE.SOFTWARE || decoderMode == E_DECODER_MODE.HARDWARE) {
						} else {
							m_NPlayerCore.SetTime(nASX_StartTime, nASX_Duration);

						}
						// Bar maximums come from the new chapter's duration.
						int nTime = GetMediaTotTime();
						m_sbar_Player.setMax(nTime);
						m_sbar_LoopMarkStart.setMax(nTime);
						m_sbar_LoopMarkEnd.setMax(nTime);

						chapterAdapter.notifyDataSetChanged();

						// 잠시 대기후 SEEK: posted, as this runs on the UI thread
						m_hSeekHandler.postDelayed(new Runnable() {
							public void run() {
								SetMediaCurTime(nASX_StartTime, 0);
							}
						}, 1000);

						Message msg = new Message();
						msg.what = PLAYER_EVENT_PARAM.getInstance().WHAT_ASX_INDEX_EVENT;
						Bundle bb = new Bundle();

						bb.putBoolean(PLAYER_EVENT_PARAM.getInstance().ASX_PLAY, m_bPlayTypeASX);
						bb.putInt(PLAYER_EVENT_PARAM.getInstance().ASX_INDEX, nIndex);
						msg.setData(bb);
						m_app_hd.sendMessage(msg);

					} else {
						bDoubleBackClose = false;
						m_Activity.onBackPressed();
					}
				}
			} catch (Exception e) {
			}
		}

	}

	/* 학습Check */
	public void StudyMessgeBox() {
		// The box cannot be cancelled; confirming resumes playback after the check point pause.
		new AlertDialog.Builder(m_Context).setTitle("학습확인").setCancelable(false)
				.setMessage("학습체크 지점입니다. 계속 학습하시려면 확인 버튼을 누르십시오")
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						PlayResume();
					}
				}).show();
	}
	
	
	

	
		
	/**
	 * bStop true resets everything to LOOP_STOP, hides the marks, refreshes and stops the loop
	 * timer. Otherwise each call advances the state machine: STOP marks the start at the current
	 * bar position, SET closes the loop if it is long enough, and PLAY cancels the loop with a
	 * message.
	 */
	private void Loop(boolean bStop, boolean bShowMsg)
	{		
		String message;
		int nlayout;
		
		if(bStop)
		{
			// 구간반복 해제 
			m_nLoopStartPos		= 0;
			// The loop button uses the same image in every state.
			m_nLoopStopPos		= 0;			
			m_iLoopMode			= LOOP_STOP;			

			//반복버튼 초기화 
			nlayout		= m_Activity.getResources().getIdentifier("drawable/nplayer_btn_replay_off", null, m_Activity.getPackageName());	
			m_btn_Loop.setBackgroundResource(nlayout);			
			//미니바 시작점/끝점 마크 숨김 
			m_sbar_LoopMarkStart.setVisibility(View.INVISIBLE);
			m_sbar_LoopMarkEnd.setVisibility(View.INVISIBLE);

			if(bShowMsg)
			{
				message		= String.format("구간반복해제");
				Toast.makeText(m_Context, message, Toast.LENGTH_SHORT).show();
			}
			//미니바 위치 재조정 
			updateStatusLayout();
			//구간 반복 쓰레드 중지 
			StopLoopThread();
		}
		else
		{
			// Any loop step counts as a seek for progress tracking.
			bSDU_JINDO_SEEK_PROCESS	= true; //진도가 탐색중인 플래그
			
			if(m_iLoopMode ==LOOP_STOP)
			{				
				// 구간 반복 시작 위치 설정 
				m_nLoopStartPos		= m_sbar_Player.getProgress() + nASX_StartTime;
				// Start is taken from the seek bar, made absolute by adding the chapter start.
				m_nLoopStopPos		= 0;				
				m_iLoopMode			= LOOP_SET;				

				//반복버튼 초기화
				nlayout				= m_Activity.getResources().getIdentifier("drawable/nplayer_btn_replay_off", null, m_Activity.getPackageName());
				m_btn_Loop.setBackgroundResource(nlayout);
		
				// 시작위치는 minibar등에 표시하고 끝위치는 숨긴다
				m_sbar_LoopMarkStart.setProgress(m_nLoopStartPos - nASX_StartTime);
				// Only the start mark is shown until the loop is closed.
				m_sbar_LoopMarkStart.setVisibility(View.VISIBLE);
				
				if(bShowMsg)
				{
					message = String.format("반복재생할 구간을 지정하세요.");
					Toast.makeText(m_Context, message, Toast.LENGTH_SHORT).show();
				}
				// 미니 바 위치 재조정 
				updateStatusLayout();
			}
			else if(m_iLoopMode == LOOP_SET)
			{
				// 구간 반복 끝 설정
				int nCurPos	= m_sbar_Player.getProgress() + nASX_StartTime;

				// Keeps the later of an end set by a seek-bar release and the current position.
				if(m_nLoopStopPos < nCurPos)
				{
					m_nLoopStopPos = nCurPos;
				}
				
				//시작위치와 끝위치의 구간이 최소 구간보다 짧을경우 구간반복해제 기능을 실행합니다.
				int nLoopWidth = nCurPos - m_nLoopStartPos;
				// The width check uses the current position, not the stored end. For example,
				// start 60000, current 61500 and a 2000 ms minimum give 1500, so the loop is
				// cancelled.
				if(nLoopWidth < loop_min_limit)
				{
					updateStatusLayout();
					Loop(true,false);  
				}
				else
				{
					m_iLoopMode			= LOOP_PLAY;					
					//반복 버튼 초기화
					nlayout			= m_Activity.getResources().getIdentifier("drawable/nplayer_btn_replay_off", null, m_Activity.getPackageName());
					m_btn_Loop.setBackgroundResource(nlayout);
					//미니바 종료마크 출력
					m_sbar_LoopMarkEnd.setProgress(m_nLoopStopPos - nASX_StartTime);
					m_sbar_LoopMarkEnd.setVisibility(View.VISIBLE);
					//구간반복 시작위치로 이동
					SetMediaCurTime(m_nLoopStartPos,0);
					// Entering loop play jumps to the loop start and shows the controls.
					ShowControl(true);
					
					//소프트웨어 코덱일경우 예외처리 를 해준다.
					if(decoderMode == E_DECODER_MODE.SOFTWARE || decoderMode == E_DECODER_MODE.HARDWARE)	{VideoDecoder.getInstance().m_bSeeking = true;}
					
					if(bShowMsg)
					{
						message	= String.format("구간 반복을 시작합니다");
						Toast.makeText(m_Context, message, Toast.LENGTH_SHORT).show();
					}
					

					updateStatusLayout();
					// The 300 ms check begins only after the first seek to the loop start.
					StartLoopThread();
				}
			}
			else
			{
				Loop(true,true);
			}
		}
	}
	
	private void StartLoopThread()
	{		
		// Removing before posting keeps a single pending LoopThreadRunnable.
		m_LoopHandler.removeCallbacks(LoopThreadRunnable);
		m_LoopHandler.postDelayed(LoopThreadRunnable, 300);
	}
	
	private void StopLoopThread()
	{
		m_LoopHandler.removeCallbacks(LoopThreadRunnable);
	}
	
	/**
	 * A null title becomes "". With codec change allowed, the decoder prefix is drawn in red
	 * before the title; the span covers exactly Decoder_name's length.
	 */
	public void SetTitle(String strTitle)
	{
		if(strTitle == null)
		{
			m_strMediaTitle = "";		
		}
		else
		{
			m_strMediaTitle = strTitle;
		}
		
		if(isCodec_change)
		{
			espan = new SpannableString(Decoder_name + m_strMediaTitle);
	        //디코더 이름 부분에 색상처리
			espan.setSpan(new ForegroundColorSpan(0xffdb0f0f), 0, Decoder_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			m_txt_Title.setText(espan);
		}
		else
			m_txt_Title.setText(m_strMediaTitle);
	}
	
	private void SetControl_Menu()
	{
		// The menu panel is added to the gesture layer, so it sits above the video and under the
		// same margins as the gesture layer.
		m_pn_Menu = new LinearLayout(m_Context);
		
		// Thumbnail mode builds a 150 dp tall horizontal scrolling strip that SetChapter fills.
		if(m_nChapter_mode == IMAGE_CHATER) //html 모드일경우 
		{
			Resources r = m_Context.getResources();
			int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, r.getDisplayMetrics());
			LinearLayout.LayoutParams pParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, px);
			pParam.gravity = Gravity.CENTER;
			
			m_pn_Menu.setBackgroundColor(Color.argb(150, 0, 0, 0));
			m_pn_Menu.setLayoutParams(pParam);
			m_pn_Menu.setOrientation(LinearLayout.VERTICAL);
			
			frameLayout_gesture.addView(m_pn_Menu);
			
			//타이틀
			TextView pTitle = new TextView(m_Context);
			pTitle.setText("Title");
			
			m_scr_MenuItems = new HorizontalScrollView(m_Context); // HorizontalScrollView
			
			FrameLayout.LayoutParams pParam1 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			m_scr_MenuItems.setLayoutParams(pParam1);
			m_scr_MenuItems.setHorizontalScrollBarEnabled(false);
			
			m_pn_Menu.addView(m_scr_MenuItems);
			
			m_pn_MenuItems = new LinearLayout(m_Context);
			LinearLayout.LayoutParams pParam2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			m_pn_MenuItems.setLayoutParams(pParam2);
			m_pn_MenuItems.setGravity(Gravity.CENTER_VERTICAL );
			m_scr_MenuItems.addView(m_pn_MenuItems);
			
			m_pn_Menu.setVisibility(View.GONE);
		}
		else //목차모드인경우 
		{
			// List mode builds a 125 dp wide panel, 80 dp from the left, holding a ListView of
			// chapters.
			m_pn_Menu= new LinearLayout(m_Context);
			Resources r = m_Context.getResources();
			int wpx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125, r.getDisplayMetrics());
			int hpx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, r.getDisplayMetrics());
			FrameLayout.LayoutParams pParam = new FrameLayout.LayoutParams(wpx, LayoutParams.MATCH_PARENT);
			pParam.gravity = Gravity.BOTTOM | Gravity.LEFT;
			pParam.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, r.getDisplayMetrics());
			
			
			m_pn_Menu.setBackgroundColor(Color.argb(150, 0, 0, 0));
			m_pn_Menu.setLayoutParams(pParam);
			m_pn_Menu.setOrientation(LinearLayout.VERTICAL);
			
			frameLayout_gesture.addView(m_pn_Menu);
			
			//CHAPTER
			//MENU에 FullListview출력
			ListView resutListview = new ListView(m_Context);
			ListView chapterlistView = new ListView(m_Context);
			
			chapterlistView.setFadingEdgeLength(0); //에지 효과없애기 0으로 지정
			chapterlistView.setScrollingCacheEnabled(false);

			FrameLayout.LayoutParams Dfilparam = new FrameLayout.LayoutParams(250,280);                     
			Dfilparam.gravity = Gravity.TOP|Gravity.LEFT;
			FrameLayout.LayoutParams FllParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			FllParams.gravity = Gravity.CENTER;
			chapterlistView.setLayoutParams(FllParams);
			chapterlistView.setHorizontalFadingEdgeEnabled(false);
			chapterlistView.setVerticalFadingEdgeEnabled(false);
			chapterlistView.setFastScrollEnabled(true);                         
			chapterAdapter = new ItemArrayAdapter(m_Context, m_Activity.getResources().getIdentifier("row_layout","layout",  m_Activity.getPackageName()), m_ChapterList);
			chapterlistView.setAdapter(chapterAdapter);
			// A chapter click switches the ASX window during ASX play, and otherwise seeks to the
			// chapter start.
			chapterlistView.setOnItemClickListener(new ListView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView parent, View v, int position, long id)
				{					
					t_CHAPTER_INFO info = m_ChapterList.get(position);			
					if(m_bPlayTypeASX)
					{
						SelectIndexPlay(info, position);
					}
					else
					{
						SelectChapter(info, position);
					}
				}
			});			
			// The panel starts hidden; the chapter button toggles it.
			m_pn_Menu.setVisibility(View.GONE);
			m_pn_Menu.addView(chapterlistView);
		}
	}

	
	/**
	 * 챕터 썸네일 이미지 호출 
	 */
	private void SetChapter()
	{
		// Only thumbnail mode builds views here: a title, a downloaded thumbnail and a start time
		// per non-null chapter, all added to the strip.
		if(m_nChapter_mode == IMAGE_CHATER) //HTML(DIV) 모드일경우 
		{
			Resources r			= m_Context.getResources();
			int nMargin			= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, r.getDisplayMetrics()); //썸네일간 간극

			imageDownloader = new ImageDownloader();  //이미지다운로드 생성	
			int nCnt = m_ChapterList.size();

			for(int i = 0; i < nCnt; i++)
			{
				t_CHAPTER_INFO pChapter = m_ChapterList.get(i);					
				if(pChapter != null && pChapter instanceof t_CHAPTER_INFO)
				{
					//썸네일 기반 LinearLayout
					pChapter.v_pn_Base = new LinearLayout(m_Context);
					LinearLayout.LayoutParams pParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
					pParam.leftMargin = nMargin;
					pParam.rightMargin = nMargin;
					
					pChapter.v_pn_Base.setLayoutParams(pParam);
					pChapter.v_pn_Base.setOrientation(LinearLayout.VERTICAL);
					pChapter.v_pn_Base.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					pChapter.v_pn_Base.setPadding(nMargin, 0, nMargin, 0);
					m_pn_MenuItems.addView(pChapter.v_pn_Base);
					
					
					//파일명 TextView
					pChapter.v_txt_Title = new TextView(m_Context);
					LinearLayout.LayoutParams pParam1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					pParam1.topMargin = nMargin;
					pParam1.bottomMargin = nMargin;
					pChapter.v_txt_Title.setLayoutParams(pParam1);
					pChapter.v_txt_Title.setText(pChapter.CHAPTER_NAME);
					pChapter.v_txt_Title.setGravity(Gravity.CENTER);
					pChapter.v_txt_Title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					pChapter.v_txt_Title.setTextColor(-1);
					pChapter.v_txt_Title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					pChapter.v_txt_Title.setSelected(true);
					pChapter.v_txt_Title.setSingleLine();
					pChapter.v_pn_Base.addView(pChapter.v_txt_Title);
					
					//썸네일 ImageView
					pChapter.v_img_Thumbnail = new ImageView(m_Context);
					// The thumbnail carries its chapter as its tag, so the click handler knows
					// where to seek.
					pChapter.v_img_Thumbnail.setTag(pChapter);
					
					// Thumbnails are 140 x 98 dp, converted to pixels for this display.
					int nThumWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, r.getDisplayMetrics());
					int nThumHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 98, r.getDisplayMetrics());
					
					LinearLayout.LayoutParams pParam2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					pParam2.width = nThumWidth;
					pParam2.height = nThumHeight;
					pParam2.bottomMargin = nMargin;
					
					// The image arrives asynchronously through ImageDownloader into this view.
					imageDownloader.download(pChapter.CHAPTER_IMAGE_URL, pChapter.v_img_Thumbnail);
					pChapter.v_img_Thumbnail.setLayoutParams(pParam2);
					// Integer alpha out of 255, drawing the thumbnails slightly transparent.
					pChapter.v_img_Thumbnail.setAlpha(200);
					pChapter.v_img_Thumbnail.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Thumbnail clicks pass position 0, so the index event reports 1
							// whatever chapter was clicked.
							SelectChapter((t_CHAPTER_INFO)v.getTag(), 0);
						}
					});
					pChapter.v_pn_Base.addView(pChapter.v_img_Thumbnail);
					
					
					//타임코드 TextView
					pChapter.v_txt_Time = new TextView(m_Context);
					
					LinearLayout.LayoutParams pParam3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					pChapter.v_txt_Time.setLayoutParams(pParam3);										
					// Chapter start times are whole seconds, as ParsingTime expects.
					pChapter.v_txt_Time.setText(zUtil.ParsingTime(pChapter.CHAPTER_START_TIME));
					pChapter.v_txt_Time.setGravity(Gravity.CENTER);
					pChapter.v_txt_Title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					pChapter.v_txt_Time.setTextColor(-1);
					pChapter.v_txt_Time.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					pChapter.v_txt_Time.setSelected(true);
					pChapter.v_txt_Time.setSingleLine();
					pChapter.v_pn_Base.addView(pChapter.v_txt_Time);
				}
			}
		}
	}
	
	//asx 일경우 챕터별 시작시간과 duration 설정
	private void SelectIndexPlay(t_CHAPTER_INFO pChapter, int nIndex)
	{
		// Makes the given chapter the ASX window: the row is highlighted, start and duration are
		// converted to ms, and the OEM core is told the window. The bars are rescaled, playback
		// seeks to the chapter start and the app gets the chapter's nIndex. A null chapter does
		// nothing.
		if(pChapter != null)
		{
			m_nCurrentIndex = nIndex;
			chapterAdapter.notifyDataSetChanged();
			
			nASX_StartTime = (pChapter.CHAPTER_START_TIME * 1000);
			nASX_Duration = (pChapter.CHAPTER_DURATION * 1000);
			
			//소프트웨어 코덱일경우 예외처리 를 해준다. ASX 처리 시작/끝 
			if(decoderMode == E_DECODER_MODE.SOFTWARE || decoderMode == E_DECODER_MODE.HARDWARE){}
			else m_NPlayerCore.SetTime(nASX_StartTime, nASX_Duration);
			
			// GetMediaTotTime returns the new nASX_Duration here when it is positive.
			int nTime = GetMediaTotTime();
			
			m_sbar_Player.setMax(nTime);
			m_sbar_LoopMarkStart.setMax(nTime);
			m_sbar_LoopMarkEnd.setMax(nTime);			
			
			SetMediaCurTime(nASX_StartTime, 0);
			
			Message msg = new Message();
			msg.what = PLAYER_EVENT_PARAM.getInstance().WHAT_ASX_INDEX_EVENT;
			Bundle bb = new Bundle();
			bb.putBoolean(PLAYER_EVENT_PARAM.getInstance().ASX_PLAY,m_bPlayTypeASX);
			bb.putInt(PLAYER_EVENT_PARAM.getInstance().ASX_INDEX,pChapter.nIndex);
			msg.setData(bb);
			m_app_hd.sendMessage(msg);
		}
	}
	
	/**
	 * 챕터 선택 
	 * @param pChapter
	 */
	private void SelectChapter(t_CHAPTER_INFO pChapter, int nIndex)
	{
		// Seeks to the chapter start unless it lies past the total time, and reports nIndex + 1 to
		// the app.
		if(pChapter != null)
		{
			int nEndTime = GetMediaTotTime();
			int nSeekPos = pChapter.CHAPTER_START_TIME * 1000;
			
			if(nSeekPos > nEndTime)
			{
				//Toast
				Toast.makeText(m_Context, "이동 할 수 없는 위치입니다.", Toast.LENGTH_SHORT).show();
			}
			else
			{
				bSDU_JINDO_SEEK_PROCESS = true;
				SetMediaCurTime(nSeekPos,0);
				
				Toast.makeText(m_Context, String.format("%s로 이동", pChapter.CHAPTER_NAME), Toast.LENGTH_SHORT).show();
				
				//챕터변경에 따른 이벤트 처리 요청.
				Message msg = new Message();
				msg.what = PLAYER_EVENT_PARAM.getInstance().WHAT_ASX_INDEX_EVENT;
				Bundle bb = new Bundle();
				bb.putBoolean(PLAYER_EVENT_PARAM.getInstance().ASX_PLAY,m_bPlayTypeASX);
				bb.putInt(PLAYER_EVENT_PARAM.getInstance().ASX_INDEX, (nIndex+1));  //각 인덱스 값 1증가
				msg.setData(bb);
				m_app_hd.sendMessage(msg);
			}
		}
	}
		
	
	/**
	 * Trial 정보
	 */
	public void ShowTrial(String auth_msg)
	{
		//제목 TextView 설정 
		m_img_Trial.setText(auth_msg);

		// The trial message box is 155 x 105 dp, at the bottom right with a 7 px inset.
		Resources r = m_Context.getResources();
		int wpx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 155, r.getDisplayMetrics());
		int hpx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 105, r.getDisplayMetrics());

		FrameLayout.LayoutParams pParam = new FrameLayout.LayoutParams(wpx, hpx);
		pParam.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		int nPadding = 7;
		pParam.rightMargin = nPadding;
		pParam.bottomMargin = nPadding;

		m_img_Trial.setLayoutParams(pParam);		
		m_img_Trial.setBackgroundColor(Color.argb(130, 0, 0, 0));  //배경색
		m_img_Trial.setGravity(Gravity.CENTER);
		m_img_Trial.setPadding(nPadding, 11, nPadding, 11);
		
		//폰트설정
		m_img_Trial.setTypeface(Typeface.SERIF);
		m_img_Trial.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
		
		m_img_Trial.setVisibility(View.VISIBLE);		

	}
	
	/**
	 * 재생정보 Dialog표시한다.
	 */
	private void PlayerInfoDialog(String resolution, String duration)
	{
        // Rows are filled in fixed order; row 4 is the licence entry, handled by the click
        // listener below.
        playInfolist[0]     =  String.format("Name : %s",m_strMediaTitle);          //타이틀명
        playInfolist[1]     = resolution;		
     	playInfolist[2]		= duration;
     	playInfolist[3]     = String.format("Codec : %s", Decoder_name);
     	playInfolist[4]     = "NPlayer 라이센스";
		AlertDialog.Builder ab = new AlertDialog.Builder(m_Context);
		ab.setTitle("재생정보");
		ab.setItems(playInfolist,new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton){
				bShowDialog = false;
				
				// Row 4 opens a web page with ACTION_VIEW; with no app to handle it,
				// ActivityNotFoundException is ignored.
				if(whichButton == 4){
				
					   try {
				           Intent myIntent=new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.player-vendor.example/developer/index_1.html"));
				           m_Activity.startActivity(myIntent);
				       }
				       catch (ActivityNotFoundException ex) {
				       }
					
				}
				
				
			}
		});
		ab.show();

	}
	

	void PlayInfotDialogOption(){
		   try {
		        String resolution;
		        String Duration;

		        // Reads the size from whichever decoder is active; any failure drops the dialog
		        // silently.
		        if(decoderMode == E_DECODER_MODE.SOFTWARE|| decoderMode == E_DECODER_MODE.HARDWARE)
		        {

	                if(VideoDecoder.getInstance().isSoftCodec)
	                	resolution = String.format("Resolution : %sX%s", VideoDecoder.getInstance().getVideoWidthSW(),VideoDecoder.getInstance().getVideoHeightSW());
	                else
	                	resolution = String.format("Resolution : %sX%s", VideoDecoder.getInstance().getVideoWidth(),VideoDecoder.getInstance().getVideoHeight());
		            
			        // ParsingTime takes whole seconds. For example, 125000 ms becomes 125.
			        Duration = String.format("Duration : %s", zUtil.ParsingTime(GetMediaTotTime()/1000));		        	
		        }
		        else
		        {
			        resolution  = String.format("Resolution : %sX%s", m_NPlayerCore.m_MediaPlayer.getVideoWidth(),m_NPlayerCore.m_MediaPlayer.getVideoHeight());
		            Duration = String.format("Duration : %s", zUtil.ParsingTime(GetMediaTotTime()/1000));
		        }

		        PlayerInfoDialog(resolution,Duration);

		    }catch(Exception e){
		    }
	}


    /**
     * Runs on the Timer's thread and posts the seek to m_hSeekHandler, so SetMediaCurTime runs on
     * that Handler's thread.
     */
    class SeekTimer extends TimerTask {
        @Override
        public void run() {
            m_hSeekHandler.post(new Runnable() {

                @Override
                public void run() {

                    SetMediaCurTime(m_nSeekPos, 0);
                }
            });
        }
    }

    /**
     * 플레이어 종류 선택 다이얼로그
     * */
    private void PlaySelectDialogOption() {
        // Only one chooser dialog at a time.
        if (bShowDialog) return;

        bShowDialog = true;
        // The list position the dialog opens on: the current type's row
        final int nShownPosition = ChoicePlayerPosition;
        AlertDialog.Builder ab = new AlertDialog.Builder(m_Context);
        ab.setTitle("플레이어 선택");
        // Clicking a row only records it; the choice takes effect on confirm.
        ab.setSingleChoiceItems(Playitems, ChoicePlayerPosition, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                ListView lv = ((AlertDialog) dialog).getListView();
                ChoicePlayerPosition = lv.getCheckedItemPosition();
            }
        }).setPositiveButton("확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                bShowDialog = false;

                // Confirming the row already in use just resumes. A new choice is mapped to a type
                // (row 0 gives 0, row 1 gives 3, row 2 gives 2), saved, and reported as
                // PLAY_CODEC_CHANGE for the app to act on.
                if (nShownPosition == ChoicePlayerPosition) {
                    PlayResume();
                    return;
                }

                // 선택 위치를 플레이어 타입 값으로 변환
                if (ChoicePlayerPosition == 0) {
                    m_CurrentPlayType = 0;
                } else if (ChoicePlayerPosition == 1) {
                    m_CurrentPlayType = 3;
                } else {
                    m_CurrentPlayType = 2;
                }

                zPlayerPreferences.setPlayerTypePreferences(m_Activity, m_CurrentPlayType);
                GetMediaCurTime();
                PlayState(PLAYER_EVENT_PARAM.getInstance().PLAY_CODEC_CHANGE, "");
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                bShowDialog = false;
                // Cancelling reverts the list choice to the current type's row and resumes playback.
                ChoicePlayerPosition = nShownPosition;
                zPlayerPreferences.setPlayerTypePreferences(m_Activity, m_CurrentPlayType);
                PlayResume();
            }
        });
        ab.show();
    }

    /**
     * 일정 시간 뒤에 마지막으로 요청된 위치로 탐색
     * */
    private void PlayerSeek(int nSeekPos) {
        // Debounces OEM seeks: each call cancels the pending timer and schedules a new one, so
        // only the last target set within 100 ms is sought.
        m_nSeekPos = nSeekPos;

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (m_SeekTimer != null) {
                    m_SeekTimer.cancel();
                    m_SeekTimer = null;
                }
                m_SeekTimer = new Timer();
                m_SeekTimer.schedule(new SeekTimer(), SEEK_CONFIRM_TIME);
            }
        }).start();
    }

    public void SetPlayStatusCallback(PlayStatusCallback pCallback){
        m_PlayStatusCallbackFn = pCallback;

    }



    /**
     * Runs on a background thread. It opens the media at nLastPlayPos seconds, returning -4 when
     * the decoder refuses to play or the native library fails, and -2 when a cancel arrived.
     * Otherwise it returns the native open result, with up to two more open attempts after a -1.
     */
    private int PreparePlay(int nLastPlayPos) {
        m_nTotalTime = 0;
        int nOpenValue = 0;

        try {// 네이티브 라이브러리 호출 실패(UnsatisfiedLinkError)를 잡기 위한 try 구문

            // The decoder reports events to MsgHandler from now on.
            VideoDecoder.getInstance().Init(MsgHandler);

			if(VideoDecoder.getInstance().GetCheckPlay() == false) {
                return -4;
            }

            int isDalvilia = 0 ;
            if( isDrm ){
                isDalvilia = 1;
            }

            int rtn = 0 ;

            // The screen size, package name and DRM flag go to the native decoder before the file
            // is opened.
            if( VideoDecoder.isSoftCodec ){
                VideoDecoder.getInstance().initDecoderSW(m_nScreenWidth, m_ScreenHeight, m_Activity.getPackageName(), isDalvilia);
            }else{
                VideoDecoder.getInstance().initDecoder(m_nScreenWidth, m_ScreenHeight, m_Activity.getPackageName(), isDalvilia);
            }

            if (rtn == -3) {
                return -3;
            }



            if (bIsClose) {
                return -2;
            }

            if( VideoDecoder.isSoftCodec ){
                nOpenValue = VideoDecoder.getInstance().openFileSW(m_strMediaPath, nLastPlayPos);
            }else{
                nOpenValue = VideoDecoder.getInstance().openFile(m_strMediaPath,
                        nLastPlayPos);
            }

            // 열기에 실패하면 두 번까지 다시 시도
            if (nOpenValue == -1) {
                // The first pass skips the success check, so a failure leads to two more attempts
                // at most. For example -1, -1, then 0 returns 0; three failures return -1.
                int loopCount = 0;
                while (loopCount < 2) {

                    if (nOpenValue != -1 && loopCount > 0) {
                        break;
                    }

                    if (bIsClose) {
                        return -2;
                    }

                    if( VideoDecoder.isSoftCodec ){
                        nOpenValue = VideoDecoder.getInstance().openFileSW(m_strMediaPath, nLastPlayPos);
                    }else{
                        nOpenValue = VideoDecoder.getInstance().openFile(m_strMediaPath, nLastPlayPos);
                    }

                    loopCount++;
                }
            }
        }
        catch(UnsatisfiedLinkError e){
            return -4;
        }catch(Exception e){
            e.printStackTrace();
        }
        // Exceptions other than a link error are logged, and the last open result is returned.
        return nOpenValue;
    }


    /**
     * Releases the native decoder; does nothing when the OEM speed path is in use. GL resources
     * are closed only for a full close (isSeek 0), not for the reopen-for-seek that passes 1.
     */
    public void playerClose(int isSeek) {
        if(isOemRate) return;

        isDrawThreadWorking = false;
        VideoDecoder.getInstance().closeFile(isSeek);

        if( VideoDecoder.isSoftCodec ){
            VideoDecoder.getInstance().releaseDecoderSW();
        }else{
            VideoDecoder.getInstance().releaseDecoder();
        }

        if(isGl ==1 && isSeek == 0)
        {
            Log.e("playerClose", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            if( VideoDecoder.isSoftCodec ){
                VideoDecoder.getInstance().glcloseSW();
            }else{
                VideoDecoder.getInstance().glclose();
            }
        }
    }

    /**
     * Sends a status event with the key, the current position, the duration (unless in the special
     * failure state), a timestamp and the ASX flag. Error details are added only for the
     * PLAY_ERROR key.
     */
    private void PlayState(String key, String strErrorCode) {
        Message msg = new Message();
        Bundle bb = new Bundle();
        msg.what = PLAYER_EVENT_PARAM.getInstance().WHAT_PLAY_STATUS;
        bb.putString(PLAYER_EVENT_PARAM.getInstance().EVENT_KEY, key);
        if (key == PLAYER_EVENT_PARAM.getInstance().PLAY_ERROR) {
            bb.putString(PLAYER_EVENT_PARAM.getInstance().PLAY_STATUS, "ERROR");
            bb.putString(PLAYER_EVENT_PARAM.getInstance().PALY_ERROR_CODE, strErrorCode);
        }
        bb.putInt(PLAYER_EVENT_PARAM.getInstance().PLAY_END_TIME, GetMediaCurTime());
        if (!bPlaySpecialState)
            bb.putInt(PLAYER_EVENT_PARAM.getInstance().PLAY_DURATION, GetMediaTotTime());
        bb.putString(PLAYER_EVENT_PARAM.getInstance().PLAY_TIME, zUtil.GetCurrentDateTime("yyyyMMddHHmmss"));


        bb.putBoolean(PLAYER_EVENT_PARAM.getInstance().ASX_PLAY, m_bPlayTypeASX);

        msg.setData(bb);
        m_app_hd.sendMessage(msg);
    }

	/**
	 * 콜백 함수 등록
	 * */
	void InitCallBack()
	{

		// Both start callbacks are registered through SetMediaEventCallback.
		m_NPlayerCore.SetMediaEventCallback( new NPlayerCore.MediaPlayStartCallback() {
			@Override
			public void OnPlayStatus() {
                StartJindoProcess();
			}
		});

		m_NPlayerCore.SetMediaEventCallback( new NPlayerCore.MediaPlayStartCallback() {

			@Override
			public void OnPlayStatus() {

                // Only the start that follows OpenMedia starts the timers and reports
                // PLAY_STAT_START; the flag is cleared afterwards.
                if(bOEMOpenMedia)
                {
                    startTimerWatch();
                    StartJindoProcess();
                    startPlayingTimeWatch();
                    if( m_PlayStatusCallbackFn != null) {
                        m_PlayStatusCallbackFn.OnPlayStatus(PLAY_STAT_START, m_nMediaDuration, 0);
                    }
                }

                bOEMOpenMedia = false;

                // Each start records the position from which played time is measured.
                m_nRecentPlayingStartTime = GetMediaCurTime();
			}
		});


	}

    /**
     * Starts native decoding from nLastPlayPos ms. A DRM stream that reports no video size fails
     * with an error event and the failure box. Any exception ends in the failure box too.
     */
    public void startDecode( int nLastPlayPos ) {

        m_nTotalTime = 0;
        int videowidth = 0 ,videowHeight = 0;

        try{


            if( VideoDecoder.isSoftCodec ){
                videowidth = VideoDecoder.getInstance().getVideoWidthSW();
                videowHeight = VideoDecoder.getInstance().getVideoHeightSW();

            }else{
                videowidth = VideoDecoder.getInstance().getVideoWidth();
                videowHeight = VideoDecoder.getInstance().getVideoHeight();
            }

            if( (videowidth <= 0 || videowHeight <= 0 ) && isDrm  ){
                PlayState(PLAYER_EVENT_PARAM.getInstance().PLAY_ERROR, String.format("what:%d ,extra:%d", 1, -1));

                Message msg_ = new Message();
                Bundle bb_ = new Bundle();
                bb_.putString("msg", "get VideoSize fail");
                msg_.setData(bb_);
                msg_.what = 1;
                MsgHandler.sendMessage(msg_);

                return;
            }



            // isInit 1 lets this first seek pass the seek guard and skip the DRM reopen path.
            if (nLastPlayPos > 0) {
                SetMediaCurTime(nLastPlayPos ,1);
                VideoDecoder.getInstance().m_bSeeking = true;

            }


            statusUpdateHandler.removeCallbacks(statusUpdateHandlerRunnable);
            statusUpdateHandler.postDelayed(statusUpdateHandlerRunnable,1000L);
            // Status refreshes are already queued when decoding begins.
            VideoDecoder.getInstance().startDecode();

            // The native window view needs its own draw start; the GL view does not.
            if(isGl == 0) {
                m_NativeWindowView.startDraw();
            }

        }catch(Exception e){
            Message msg_ = new Message();
            Bundle bb_ = new Bundle();
            bb_.putString("msg", "get VideoSize fail");
            msg_.setData(bb_);
            msg_.what = 1;
            MsgHandler.sendMessage(msg_);
        }

    }



    /**
     * Called on the UI thread after the first open. A zero last position is seeded from the start
     * position, and the wall-clock start is recorded before decoding and polling begin.
     */
    public void InitPlayStartTime() {

        if (m_nLastPlayPos == 0) {
            m_nLastPlayPos = m_nMediaStartPos;
        }
        m_lPlayStartTime = System.currentTimeMillis();

        StartPlay();
        StartPlayerStatusThread();
    }


    /**
     * Decoding starts only for a non-empty media path.
     */
    private void StartPlay() {
        if (m_strMediaPath.length() > 0) {
            SetTitle(m_strMediaTitle);
            playVideoSoftCodec();
        }
    }



    /**
     * Decoder modes receive the rate as an integer percentage, so 2.0 becomes 200; nothing changes
     * while a non-local stream is offline. The OEM and default paths hand the float to the core
     * and mark speed as available. Audio-only media is ignored.
     */
    public void SetSpeedRateValue(float nSpeedRate, boolean isTextView) {
        if(m_bHasVideo==false) return;

        if(decoderMode == E_DECODER_MODE.SOFTWARE || decoderMode == E_DECODER_MODE.HARDWARE)
        {
            if(isCloseNetwork()) return;


            if( VideoDecoder.isSoftCodec ){
                VideoDecoder.getInstance().setPlayRateSW((int)(nSpeedRate * 100));
            }else{
                VideoDecoder.getInstance().setPlayRate((int) (nSpeedRate * 100));
            }


            String strSpeedRate = String.format("X %.1f", nSpeedRate);
        }
        else if(decoderMode == E_DECODER_MODE.OEM)
        {
            isSpeedRate = true;

            m_NPlayerCore.SpeedControl(m_Activity,nSpeedRate);

        }
        else
        {
            isSpeedRate = true;

            m_NPlayerCore.SpeedControl(m_Activity,nSpeedRate);
        }

    }

    /**
     * True only for non-local media when IsNetWorkChek reports no connection (0).
     */
    public boolean isCloseNetwork() {
        if (!m_bLocalFile && zUtil.IsNetWorkChek(m_Context) == 0) {

            return true;
        }
        return false;
    }

    /**
     * The single seek entry point for every control. It does nothing while bPlayToPause is set,
     * and clamps the target when limited seeking is on. Decoder modes show a loading dialog while
     * playing, guard against overlapping seeks, and either reopen (DRM going backwards) or seek
     * natively while counting played time. OEM hands the target to the core.
     */
    private void SetMediaCurTime(int nTime, int isInit) {

        if (bPlayToPause == true)
            return;


        // Limited seeking caps the target at the larger of the furthest position played and
        // m_MaxPlayTime. For example, with 300000 played and a limit of 120000, a request for
        // 500000 becomes 300000; with only 60000 played it becomes 120000.
        if(PLAYER_INTENT_VALUE.getInstance().isLimitSeek == true){

            int maxplaying_time =  nMaxPlayingTime ;
            if( maxplaying_time > PLAYER_INTENT_VALUE.getInstance().m_MaxPlayTime) {
                if (nTime > maxplaying_time) {
                    nTime = maxplaying_time;
                }
            }else {
                if (nTime > PLAYER_INTENT_VALUE.getInstance().m_MaxPlayTime) {
                    nTime = PLAYER_INTENT_VALUE.getInstance().m_MaxPlayTime;
                }

            }

        }



        if(decoderMode == E_DECODER_MODE.SOFTWARE || decoderMode == E_DECODER_MODE.HARDWARE)
        {
            int playstate = 0;
            if(decoderMode == E_DECODER_MODE.SOFTWARE || decoderMode == E_DECODER_MODE.HARDWARE)
            {
                if( VideoDecoder.isSoftCodec ){
                    playstate = VideoDecoder.getInstance().getPlayStateSW();
                }else{
                    playstate = VideoDecoder.getInstance().getPlayState();
                }

                // The wait dialog appears only when the decoder is playing (state 1); for DRM it
                // cannot be cancelled.
                if(playstate == 1)
                {
                    if(asyncProgressDialog ==null){
                        asyncProgressDialog = new ProgressDialog(m_Activity);
                        asyncProgressDialog.setCanceledOnTouchOutside(false);

                        if (isDrm){
                            asyncProgressDialog.setCancelable(false);
                        }
                    }
                    asyncProgressDialog.setMessage("불러오는 중...");

                    asyncProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            bIsClose = true;
                            bLock_Mode = false;
                            bDoubleBackClose = false;
                            PLAYER_HANDLER.getInstance().GetActivity().onBackPressed();
                        }
                    });
                    asyncProgressDialog.show();
                }
            }


            // A seek already under way drops new requests unless isInit is 1.
            if(isSeek == true && isInit != 1) return;

            isSeek = true;
            // Touches on the whole player are disabled for the seek.
            frameLayout_allView.setEnabled(false);

            // The native seek takes seconds as a float; 95500 ms becomes 95.5.
            float nTimeF = (float)nTime / 1000.0f;
            if (m_bLocalFile == false && zUtil.IsNetWorkChek(m_Context) == 0) {
                isSeek = false;
                return;
            }

            // For DRM, a non-initial seek to the current position or earlier closes and reopens
            // the file at the target through PlaySeek.
            if( isInit == 0 && GetMediaCurTime()  >=  nTime && isDrm ){
                m_nSeekPlayPos = nTime;
                m_nSeekPlayPos_cur = GetMediaCurTime();
                playerClose(1);
                PlaySeek();
            }else{
                // Played time gains the span since the last start. For example, a start at 10000
                // and a seek from 40000 add 30000, taken from the saved position when a DRM reopen
                // came first.
                if( isDrm && m_nSeekPlayPos_cur != 0 ){
                    m_nPlayedTime += m_nSeekPlayPos_cur - m_nRecentPlayingStartTime;
                    m_nSeekPlayPos_cur = 0;
                }else{
                    m_nPlayedTime += GetMediaCurTime() - m_nRecentPlayingStartTime;
                    int nStartSec = m_nRecentPlayingStartTime / 1000;
                    int nCurSec = GetMediaCurTime() / 1000;

                }

                if( VideoDecoder.isSoftCodec ){
                    VideoDecoder.getInstance().seekMediaanySW(nTimeF);
                }else{
                    VideoDecoder.getInstance().seekMediaany(nTimeF);
                }


                // The new position becomes the start for the next played-time span.
                m_nRecentPlayingStartTime = GetMediaCurTime();
                VideoDecoder.getInstance().SetIsStart(false);
                isSeek = false;
            }




            m_nLastSeekTime = nTime;
        }
        else
        {
            // OEM seeks go straight to the core, without the guard or played-time accounting.
            m_NPlayerCore.SeekPlayPos(nTime);

        }




    }

    /**
     * Reopens the file on a background thread at m_nSeekPlayPos. A result of 0 posts MsgHandler
     * what 3 to resume decoding. -1 (unless closing) and -4 report an error and show the failure
     * box. -2 and any other value send nothing.
     */
    public void PlaySeek() {

        Thread bgThread = new Thread(new Runnable() {
            public void run() {


                // The pending position is in ms; PreparePlay takes whole seconds.
                int rtn = PreparePlay( m_nSeekPlayPos / 1000);
                if (rtn == -1) {

                    if (isClosing == false) {
                        PlayState(PLAYER_EVENT_PARAM.getInstance().PLAY_ERROR, String.format("what:%d ,extra:%d", 1, 0));

                        Message msg_ = new Message();
                        Bundle bb_ = new Bundle();
                        bb_.putString("msg", "재생 실패했습니다.");
                        msg_.setData(bb_);
                        msg_.what = 1;
                        MsgHandler.sendMessage(msg_);

                        return;
                    }


                }

                if (rtn == -2){
                    return;
                }


                if (rtn == 0) {
                    MsgHandler.sendEmptyMessage(3);
                } else if (rtn == -4) {

                    PlayState(PLAYER_EVENT_PARAM.getInstance().PLAY_ERROR, String.format("what:%d ,extra:%d", 1, 0));

                    Message msg_ = new Message();
                    Bundle bb_ = new Bundle();
                    bb_.putString("msg", "재생 실패했습니다.");
                    msg_.setData(bb_);
                    msg_.what = 1;
                    MsgHandler.sendMessage(msg_);

                    return;
                }
            }
        });
        bgThread.start();
    }



    /**
     * Sizes the output from the decoder's video size divided by videoOutputScaleFactor, sets the
     * bar and total label, applies the chosen speed and scaling, then decodes from
     * m_nMediaStartPos.
     */
    void playVideoSoftCodec() {

        if( VideoDecoder.isSoftCodec){
            m_nVideoWidth = (int) (VideoDecoder.getInstance().getVideoWidthSW() / videoOutputScaleFactor );
            m_nVideoHeight = (int) (VideoDecoder.getInstance().getVideoHeightSW() / videoOutputScaleFactor );
        }else{
            m_nVideoWidth = (int) (VideoDecoder.getInstance().getVideoWidth() / videoOutputScaleFactor );
            m_nVideoHeight = (int) (VideoDecoder.getInstance().getVideoHeight() / videoOutputScaleFactor );
        }

        // Bar maximum and total label both come from GetMediaTotTime, which caches the total on
        // its first call.
        final int nTime = GetMediaTotTime();
        m_sbar_Player.setMax(nTime);

        int nTotal = GetMediaTotTime();

        String strTotTime = zUtil.ParsingTime(nTotal / 1000);
        m_txt_TotTime.setText(strTotTime);


        int nLastPlayPos = m_nMediaStartPos;

        SetSpeedRateValue(PLAY_SPEED_RATE[nSelectValue], false);

        // GL starts in fitted mode in native code; the native window is sized by NativeVideoScale.
        if(!isOemRate && isGl ==1)
        {
            if( VideoDecoder.isSoftCodec ){
                VideoDecoder.getInstance().glfullModeSW(0);
            }else{
                VideoDecoder.getInstance().glfullMode(0);
            }


        }
        else{

            SetVideoSizeMode(false,false);
        }

        startDecode(nLastPlayPos);

    }

	
	/**
	 * Refreshes the stored screen size, then either switches GL between full (1) and fitted (0) in
	 * native code, or sizes the native window view.
	 */
	public void SetVideoSizeMode(boolean bFullMode, boolean isOrientation)
	{

		Display display = ((WindowManager)m_Activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		m_nScreenWidth = display.getWidth();
		m_ScreenHeight = display.getHeight();
		
		if(isGl == 1)
		{
			if( bFullMode == true )
			{
				if (VideoDecoder.isSoftCodec){
					VideoDecoder.getInstance().glfullModeSW(1);
				} else {
					VideoDecoder.getInstance().glfullMode(1);
				}
			} else {
				if (VideoDecoder.isSoftCodec){
					VideoDecoder.getInstance().glfullModeSW(0);
				} else {
					VideoDecoder.getInstance().glfullMode(0);
				}
			}
		} else {
			NativeVideoScale(bFullMode);
		}

	}
	
	/**
	 * Fits the video inside the screen while keeping its ratio, or fills the parent in full mode.
	 * A 640 x 480 video on 1920 x 1080 has ratio 1.33 below 1.78, so it is scaled by 1080/480 to
	 * 1440 x 1080. A 1280 x 720 video fills the width at 1920 x 1080. Gravity centres either
	 * result.
	 */
	void NativeVideoScale(boolean bFullMode) {
		Display display = ((WindowManager)m_Activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		
		int nScreenWidth = display.getWidth();
		int nScreenHeight = display.getHeight();
		int w,h,tempX,tempY;
		int width,height;
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) m_NativeWindowView.getLayoutParams();
		
		width = m_nVideoWidth;
	    height = m_nVideoHeight;
		
		float videoRatio = (float) width / (float)height;
		float screenRatio = (float) nScreenWidth / (float)nScreenHeight;
		// The wider-screen branch fits the height and letterboxes left and right; the other fits
		// the width.
		if (bFullMode == false) {
			if (screenRatio > videoRatio) 	
			{
				w = (int)(width * ((float) nScreenHeight / (float) height));
				h = nScreenHeight;
				tempX = (nScreenWidth - w) / 2;
				tempY = 0;
			} 
			else 
			{
				w = nScreenWidth;
				h = (int)(height * ((float) nScreenWidth / (float) width));
				tempX = 0;
				tempY = (nScreenHeight - h) / 2;
			}
			lp.width = w;
			lp.height = h;
		} else if( bFullMode == true ) {
			lp.width = FrameLayout.LayoutParams.FILL_PARENT;
			lp.height = FrameLayout.LayoutParams.FILL_PARENT;
		}
		
		lp.gravity = Gravity.CENTER;
		m_NativeWindowView.setLayoutParams(lp);
		
	}

	/**
	 * Returns the playable length in ms, or 0 in the special failure state or for audio-only
	 * decoder media. The first decoder query is cached in m_nTotalTime. Later calls prefer
	 * nASX_Duration, then m_LimitTime, then the cache. OEM uses m_LimitTime or the core's
	 * duration.
	 */
	public int GetMediaTotTime()
	{
		int nTime = 0;
		float nTimeF;
		
		if( bPlaySpecialState == false )
		{
			if( decoderMode == E_DECODER_MODE.SOFTWARE || decoderMode == E_DECODER_MODE.HARDWARE)
			{
				if( m_bHasVideo == true )
				{
					// A cached total of 0 means unknown, so a decoder that still reports 0 is
					// asked again on the next call.
					if( m_nTotalTime == 0 )
					{
						if (VideoDecoder.isSoftCodec){
							nTimeF = VideoDecoder.getInstance().getTotalMediaTimeSW();
						} else {
							nTimeF = VideoDecoder.getInstance().getTotalMediaTime();
						}
						// A chapter start without a duration runs to the file's end: 600.5 s total
						// with a 120000 ms start gives 480500.
						if( nASX_StartTime > 0 && nASX_Duration == 0 )
						{
							nTime = (int)(nTimeF * 1000.0f - nASX_StartTime);
						}
						else if( nASX_Duration > 0 )
						{
							nTime = nASX_Duration;
						}
						else 
						{
							if (VideoDecoder.isSoftCodec){
								nTimeF = VideoDecoder.getInstance().getTotalMediaTimeSW();
							} else {
								nTimeF = VideoDecoder.getInstance().getTotalMediaTime();
							}
							// With no chapter start this is the plain total; 600.5 s gives 600500.
							nTime = (int)((nTimeF - nASX_StartTime) * 1000.0f );
						}
						m_nTotalTime = nTime;
					}
					else
					{
						if( nASX_Duration > 0 )
							nTime = nASX_Duration;
						else {
							if( m_LimitTime> 0 )
								nTime = m_LimitTime;
							else
								nTime = m_nTotalTime;
						}

					}
				}			
			}
			else
			{
				if( m_LimitTime> 0 )
					nTime = m_LimitTime;
				else
					nTime = m_NPlayerCore.GetDuration();
			}				
		}
		
		return nTime;
	}

	
	/**
	 * Decoder modes count only play state 1 as playing; OEM asks the core.
	 */
	private boolean IsPlaying()
	{
		boolean bPlay = true;
		
		if( decoderMode == E_DECODER_MODE.SOFTWARE || decoderMode == E_DECODER_MODE.HARDWARE )
		{
			if (VideoDecoder.isSoftCodec){
				if( VideoDecoder.getInstance().getPlayStateSW() != 1 )
				{
					bPlay = false;
				}
			} else {
				if( VideoDecoder.getInstance().getPlayState() != 1 )
				{
					bPlay = false;
				}
			}
		}
		else
		{
			bPlay = m_NPlayerCore.IsPlaying();
		}	
		
		return bPlay;
	}
	
	/**
	 * Converts the decoder's seconds to ms, for example 12.345 to 12345. A negative reading
	 * returns the last seek target, and a missing native library returns 0.
	 */
	public int GetMediaCurTime()
	{
		int nTime = 0;
		try
		{
			if( decoderMode == E_DECODER_MODE.SOFTWARE || decoderMode == E_DECODER_MODE.HARDWARE )
			{
				float nTimeF = 0.0f;
				if (VideoDecoder.isSoftCodec){
					nTimeF = VideoDecoder.getInstance().getCurrentMediaTimeSW();
				} else {
					nTimeF = VideoDecoder.getInstance().getCurrentMediaTime();
				}
				nTime = (int)(nTimeF * 1000.0f);
				
				if( nTime < 0 )
					nTime = m_nLastSeekTime;
			}
			else
			{
				nTime = m_NPlayerCore.GetPlayPos();
			}
		}
		catch(UnsatisfiedLinkError e)
		{
			return 0;
		}
			
		return nTime;
	}
	
	/**
	 * Adds the span since m_nRecentPlayingStartTime to m_nPlayedTime and returns the total; the
	 * start mark is not moved here.
	 */
	public int getPlayedTime() {
		int nRecentPlayingTime = 0;
		if( m_nRecentPlayingStartTime >= 0 )
			nRecentPlayingTime = (GetMediaCurTime() - m_nRecentPlayingStartTime);
		GetMediaCurTime();
		m_nPlayedTime += nRecentPlayingTime;
		return m_nPlayedTime;
	}

	public void onEndPlay(boolean bEndPlay)
	{
		bLock_Mode = false;
		// The GL view is hidden before leaving in decoder modes that use it.
		if( decoderMode != E_DECODER_MODE.OEM && isGl == 1)
			m_SoftVidewView.setVisibility(View.GONE);
		bDoubleBackClose = false;
		m_Activity.onBackPressed();		
	}

	public void SetNetworkProcess() {
		m_ConnReceiver = new ConnReceiver(m_Activity);
		
		//네트웍환경 변경 이벤트 리스너
		m_ConnReceiver.setOnChangeNetworkStatusListener(m_NetworkChangedListener);
		// Listens for connectivity changes plus wifi state and signal strength changes;
		// m_NetworkChangedListener decides what to do.
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		m_Activity.registerReceiver(m_ConnReceiver, filter);
	}
	
	public void SetCationInit(String strSubtitlePath) {

		// Only a non-empty path with captions enabled starts the background check; every other
		// case hides the toggle and clears the confirmed path.
		if( strSubtitlePath != null && strSubtitlePath.equals("") == false )	// 연동 자막 경로가 넘어온 경우
		{
			if( m_bUseCaption )				// 자막을 사용 하는 경우
			{
				m_toggle_subtitle.setSelected(true);
				m_toggle_subtitle.setVisibility(View.INVISIBLE);
				new Thread(new Runnable() {
					
					public void run() {
						Uri uri = Uri.parse(strSubtitlePath);
						String scheme = uri.getScheme();
						boolean bCaptionLocal = true;
						if( strSubtitlePath.startsWith("http://") || ((scheme != null) && !scheme.equals("file") && !scheme.equals("content")) )
						{
							bCaptionLocal = false;
						}
						m_isCaptionFile = zUtil.GetFindCaption(strSubtitlePath, bCaptionLocal);

						// A confirmed caption sets the path and loads it on this same background
						// thread.
						if( m_isCaptionFile == true)
						{
							m_strSubtitlePath = strSubtitlePath;
							SetCaption( true );
						}
						else
						{
							m_strSubtitlePath = "";
						}
					}
				}).start();
			}
			else	// 자막을 사용 하지 않은경우 자막UI 숨김
			{
				m_toggle_subtitle.setVisibility(View.INVISIBLE);
				m_toggle_subtitle.setSelected(true);
				m_strSubtitlePath = "";
			}
		}
		else	// 연동 자막 경로가 넘어 오지 않은 경우
		{
			m_toggle_subtitle.setVisibility(View.INVISIBLE);
			m_toggle_subtitle.setSelected(true);
			m_strSubtitlePath = "";
		}
	}

	/**
	 * Detects the caption encoding, defaulting to utf-8 at index 1. It loads a local caption at
	 * once, starts the caption display thread, then re-parses with the chosen encoding in a fresh
	 * CaptionManager. Exceptions are swallowed.
	 */
	public void SetCaption( boolean bShowCaption)
	{
		try
		{
			m_EncodingType = "utf-8";
			m_nCurSubtitleEncodingIndex = 1;
			boolean bCaptionLocal2 = true;
			boolean bFirst = true;
			
			// The loop runs at most twice: once normally and once more when automatic lookup
			// failed.
			while( m_strSubtitlePath != null && m_strSubtitlePath.length() > 0 )
			{

				Uri uri = Uri.parse(m_strSubtitlePath);
				String scheme = uri.getScheme();
				if( m_strSubtitlePath.startsWith("http://") || ((scheme != null) && !scheme.equals("file") && !scheme.equals("content")) )
				{
					bCaptionLocal2 = false;
				}
				String[] sDetection = null;
				if( bCaptionLocal2 == true )
				{
					sDetection = zUtil.GetFileEncodingSet(m_strSubtitlePath, m_nCaptionLangFlag);
				}
				else
				{
					sDetection = zUtil.GetUrlEncodingSet(m_strSubtitlePath, m_nCaptionLangFlag);
				}
				
				// After a failed automatic lookup, the path is retried with the same base name and
				// .srt, for example "a.smi" to "a.srt"; a second failure drops the path.
				if( sDetection == null && m_bAutoSubtitle == true )
				{
					Log.w(TAG, "자막 자동 찾기 실패: "+ m_strSubtitlePath);
					// 자막이 없는 경우 기본 자막 파일 이름으로 바꿈. (현재 실제 재생 파일명.srt)
					if (bFirst){
						bFirst = false;
						m_strSubtitlePath = m_strSubtitlePath.substring(0, m_strSubtitlePath.lastIndexOf("."))+".srt";
						continue;
					} else {
						m_strSubtitlePath = null;
					}
				}
				// A detected encoding other than "nomatch" replaces utf-8, and the chosen index
				// becomes 0.
				if( sDetection != null && sDetection.length > 0  && !sDetection[0].equals("nomatch") )
				{
					m_EncodingType = sDetection[0];
					m_nCurSubtitleEncodingIndex = 0;
				}
				break;
			}
						
			m_CaptionFilePath = m_strSubtitlePath;

			if( m_CaptionFilePath != null && m_CaptionFilePath.length() > 0 )
			{
				int nSubtitleType = 0;
				if (bCaptionLocal2 == true)
				{
					if (m_CaptionManager == null) 
						m_CaptionManager = new CaptionManager(m_Activity);
					
					// Applies the saved on/off choice before the local caption loads.
					SetCaptionVisible();
					m_CaptionManager.GetLocalCaption(m_CaptionFilePath, m_EncodingType,nSubtitleType);
					
				}
				else							// 온라인 자막 처리
				{
					if (nSubtitleType == 0){
						String strRealName = zUtil.GetHTTPRealFilename(m_CaptionFilePath);
						if( strRealName != null && strRealName.length() > 0 )
						{
							int nStartIndex = strRealName.lastIndexOf('.') + 1;
							if( nStartIndex > 1 && strRealName.length() > nStartIndex )
							{
								String tempExt = strRealName.substring(nStartIndex, strRealName.length());
								tempExt = tempExt.toLowerCase();
							
								if (tempExt.equals("smi")){
								} else 	if( tempExt.equals("srt"))
								{		
								}
								else			// 자막형식이 그외 자막인 경우
								{	
								}
							}
						}
					}
				}
				
				// The display thread starts before parsing finishes; it shows empty text until the
				// manager reports ready.
				StartCaption(0);
				
				setCaptionEncodingOptionValue( m_EncodingType, m_nCurSubtitleEncodingIndex, false);
			}
		}
		catch(NullPointerException e)
		{
			e.getStackTrace();
		}
		catch(Exception e)
		{
			e.getStackTrace();
		}
	}

	/**
	 * Only the strEncoding given here is passed to parsing; the m_EncodingType field is not
	 * changed.
	 */
	public void setCaptionEncodingOptionValue(String strEncoding,int nSel, boolean reload) 
	{
    	// Replaces the current manager with a fresh one and parses on a new thread. A path with no
    	// scheme or a file/content scheme counts as local.
    	m_nCurSubtitleEncodingIndex = nSel;
    	
    	if( m_CaptionManager != null )
    	{
    		m_CaptionManager.Release();
			m_CaptionManager = null;
    		
    	}
		m_CaptionManager = new CaptionManager(m_Activity);
		
		if( m_CaptionManager != null )
		{
			boolean bLocal = true;
			Uri uri = Uri.parse(m_CaptionFilePath);
			String scheme = uri.getScheme();
			
			if( scheme != null && !scheme.equals("file") && !scheme.equals("content") )
			{
				bLocal = false;
			}
			final boolean bLocal2 = bLocal;
			final String strEncodingType = strEncoding;
			new Thread(new Runnable() {
				public void run() {		
					ParseCaption(bLocal2, strEncodingType);		
					
				}
			}).start();				
			
		}
	    
    }
	
	public void ParseCaption(boolean bLocal, String strEncodingType)
	{
		// Marked not ready first, so the display thread clears its text until parsing ends.
		m_CaptionManager.isCaptionReady = false;
		String strEncoding = strEncodingType;
		
		// An empty encoding is detected from the file or URL, and falls back to UTF-8 when
		// detection gives nothing.
		if( strEncoding == null || strEncoding.length() <= 0 )
		{
			String[] sDetection = null;
			if( bLocal == true )
			{
				sDetection = zUtil.GetFileEncodingSet(m_CaptionFilePath, m_nCaptionLangFlag);
			}
			else
			{
				sDetection = zUtil.GetUrlEncodingSet(m_CaptionFilePath, m_nCaptionLangFlag);
			}
			
			if( sDetection != null && sDetection.length > 0 && !sDetection[0].equals("nomatch"))
			{
				strEncoding = sDetection[0];
			}
		}
		
		if( strEncoding == null|| strEncoding.length() <= 0 )
			strEncoding = "UTF-8";	
		
		int nSubtitleType = 0;
		if( bLocal == true )
			m_CaptionManager.GetLocalCaption(m_CaptionFilePath, strEncoding, nSubtitleType);
		else
			m_CaptionManager.GetHTTPCaption(m_CaptionFilePath, strEncoding, nSubtitleType);
		
		// The language rows are rebuilt from the newly parsed caption.
		setSubtitleLanguage();
	}// 자막 언어 설정불러오기
	/**
	 * nSel 0 turns captions off. 1 to the language count saves that language's symbol and turns
	 * captions on. Any other value is saved as off. The text view and toggle follow the new index.
	 */
	public void setCaptionLangOptionValue(int nSel) 
	{
    	if( m_CaptionManager != null )
    	{

    		int nLanguageCount = m_CaptionManager.LanguageCount();
    		if( nSel > 0 && nSel <= nLanguageCount  )
    		{
    			m_CaptionManager.mPre.setCaptionOFFInPreferences(CAPCION_LANG_OFF_KEY, false);
    			LanguageInfo li = m_CaptionManager.m_CaptionInfo.get(0).m_LanguageInfo.get(nSel - 1);
    			String strLangSymbol = GetEasyCaptionSymbol(li.m_strClassLaguage);
    			
    			m_CaptionManager.mPre.setStringPreferences(CAPCION_LANG_KEY, strLangSymbol);    			
    		}
    		else
    		{
    			m_CaptionManager.mPre.setCaptionOFFInPreferences(CAPCION_LANG_OFF_KEY, true);
    		}
    		
			m_nCurSubtitleLangIndex = nSel;
			
			if( m_nCurSubtitleLangIndex > 0 )
			{
				 m_CaptionManager.SetCaptionPrint(m_nCurSubtitleLangIndex - 1);
				 m_toggle_subtitle.setChecked(false);
				 textViewCaption.setVisibility(View.VISIBLE);
			}
			else
			{
				 m_toggle_subtitle.setChecked(true);
				 textViewCaption.setVisibility(View.INVISIBLE);
			}
		}
	}
	public void setCaptionOption()
	{
		boolean bOFF;
		// Applies the saved off flag to the caption view and toggle.
		bOFF = m_CaptionManager.mPre.getCaptionOFFFromPreferences(CAPCION_LANG_OFF_KEY);
		if( bOFF == true )
		{
			textViewCaption.setVisibility(View.INVISIBLE);
			m_toggle_subtitle.setChecked(false);
			m_CaptionManager.mPre.setCaptionOFFInPreferences(CAPCION_LANG_OFF_KEY, true);
		}
		else
		{
			textViewCaption.setVisibility(View.VISIBLE);
			m_toggle_subtitle.setChecked(true);
			m_CaptionManager.mPre.setCaptionOFFInPreferences(CAPCION_LANG_OFF_KEY, false);
		}
	}
	
	/**
	 * Flips the saved off flag and the caption view's visibility together.
	 */
	public void toggleCaptionOption()
	{
		boolean bOFF;
		bOFF = m_CaptionManager.mPre.getCaptionOFFFromPreferences(CAPCION_LANG_OFF_KEY);
		if( bOFF == true )
		{
			textViewCaption.setVisibility(View.VISIBLE);
			m_toggle_subtitle.setChecked(false);
			m_CaptionManager.mPre.setCaptionOFFInPreferences(CAPCION_LANG_OFF_KEY, false);
		}
		else
		{
			textViewCaption.setVisibility(View.INVISIBLE);
			m_toggle_subtitle.setChecked(true);
			m_CaptionManager.mPre.setCaptionOFFInPreferences(CAPCION_LANG_OFF_KEY, true);
		}
	}
	/**
	 * Rebuilds the dialog rows: row 0 is "off" and the next rows name languages. Only the first
	 * three languages get names.
	 */
	private void setSubtitleLanguage()
	{

		if( m_CaptionManager != null)
		{
			int nLanguageCount = m_CaptionManager.LanguageCount();
			if( nLanguageCount == 0 || m_CaptionManager.m_CaptionInfo.size() < 0 ) return;

			String strLangTitle = "";
			Captionitems = new String[nLanguageCount + 1];
			Captionitems[0] = "자막 사용 안함";
			for (int i = 0; i < nLanguageCount; i++) {
				LanguageInfo li = m_CaptionManager.m_CaptionInfo.get(0).m_LanguageInfo.get(i);

				if( i >= 3 )
				{
					return;
				}
				strLangTitle = GetEasyCaptionName(li.m_strClassLaguage);
				
				Captionitems[i + 1] = strLangTitle;
			}
		}
	}

	private void DialogSelectOption() 
	{
		AlertDialog.Builder ab = new AlertDialog.Builder(m_Context);
		ab.setTitle("자막선택");
		
		// Picking a row applies it at once; the OK button only closes the dialog.
		ab.setSingleChoiceItems(Captionitems, m_nCurSubtitleLangIndex, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				
				AlertDialog alert = (AlertDialog)dialog;
				ListView lv = alert.getListView();
				int check = lv.getCheckedItemPosition(); // Gets selected item
											             // position
				setCaptionLangOptionValue(check);
			}
		}).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});			
		
		ab.show();
	}
	/**
	 * Runs once after each StartCaption, called from the caption thread's UI updates until it
	 * succeeds. It picks the saved language symbol ("kr" by default) among the first three
	 * languages, falling back to the first; a saved off flag selects 0.
	 */
	public void getCationLangOptionValue() {
		if( m_bGetLangOption == false )
		{
			if( m_CaptionManager != null )
			{
				int nSel = 0;

				int nLanguageCount = m_CaptionManager.LanguageCount();
				if( nLanguageCount <= 0 )
				{
					Log.w(TAG, "자막 언어 없음.");
				}
				else
				{					
					nSel = 1;
					
					boolean bCaptionOff = false;
					bCaptionOff = m_CaptionManager.mPre.getCaptionOFFFromPreferences(CAPCION_LANG_OFF_KEY);
					if( bCaptionOff == false )
					{
						String SUBTITLE_DEFAULT_LANG = "kr";
						String strLang = "";
						strLang = m_CaptionManager.mPre.getStringPreferences(CAPCION_LANG_KEY, SUBTITLE_DEFAULT_LANG);
						for( int i = 0 ; i < nLanguageCount ; i++ )
						{
							LanguageInfo li = m_CaptionManager.m_CaptionInfo.get(0).m_LanguageInfo.get(i);
							if( i >= 3 )
							{
								break;
							}
							String strLangSymbol = GetEasyCaptionSymbol(li.m_strClassLaguage);
							if( strLangSymbol.equals(strLang) == true )
							{
								nSel = i + 1;
								break;
							}								
						}	
						
						if( nSel == 0 )
							nSel = 1;
					}
					else
					{
						nSel = 0;
					}
				}
				
				// Index 0 clears and hides the caption text; any other index prints language index
				// - 1.
				m_nCurSubtitleLangIndex = nSel;
				
				if( m_nCurSubtitleLangIndex > 0 )
				{
					 m_CaptionManager.SetCaptionPrint(m_nCurSubtitleLangIndex - 1);
					 m_toggle_subtitle.setChecked(false);
					 textViewCaption.setVisibility(View.VISIBLE);
				}
				else
				{
					 textViewCaption.setText("");
					 m_toggle_subtitle.setChecked(true);
					 textViewCaption.setVisibility(View.INVISIBLE);
				}
				
				m_bGetLangOption = true;
			}
		}
	}
	
	/**
	 * Normalizes caption class codes to short symbols: "KRCC" becomes "kr", "egcc" becomes "en".
	 * Unknown codes come back unchanged in their original case, "" gives "Default" and null gives
	 * null.
	 */
	public String GetEasyCaptionSymbol(String strCCText)
	{
		String strName = null;
		if( strCCText == null )
			strName = null;
		else if( strCCText.equals("") )
			strName ="Default";
		else {
			String strChange = strCCText;
			strChange = strChange.toLowerCase();
			if( strChange.equals("krcc") || strChange.equals("kr"))
				strName ="kr";
			else if( strChange.equals( "encc") || strChange.equals( "egcc") || strChange.equals("en"))
				strName ="en";
			else if( strChange.equals("jp") || strChange.equals("jpcc"))
				strName ="jp";			
			else if( strChange.equals("cn") || strChange.equals("cncc"))
				strName ="cn";
			else strName = strCCText;
		}		
		return strName;
	}
	public enum E_SCREEN_SCALE_MODE {
		RATIO_FULL,
		FULL
	}

	public int nSampledPos 						= 0;
	public int nLastSampledPos 					= 0; // end of interface : PlayStatusCallback{}
	
	interface GesturesEventCallback {
		void OnGesturesEventCallback(int nArg);
	} // end of interface : GesturesEventCallback{}

/************************** INNER CLASS  *****************************************************/
	public class BookmarkListAdapter extends ArrayAdapter<t_BOOK_MARK> {

		/**
		 * The same list as m_BookmarkList, passed in SetControl_Bookmark.
		 */
		private ArrayList<t_BOOK_MARK> m_Items = null;

		public BookmarkListAdapter(Context context, int textViewResourceId, ArrayList<t_BOOK_MARK> objects) {
			super(context, textViewResourceId, objects);
			m_Items = objects;
		}

		/**
		 * Reuses recycled rows and refreshes each row's time and delete tag. Deleting removes the
		 * bookmark from the shared list and reports its time with the 0-based position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			int nlayout;

			if (v == null) {
				LayoutInflater pLI = (LayoutInflater) m_Activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				nlayout = m_Activity.getResources().getIdentifier("layout/nplayer_item_bookmark", null, m_Activity.getPackageName());
				v = pLI.inflate(nlayout, null);
			} // end of if{}

			t_BOOK_MARK pItem = m_Items.get(position);

			if (pItem != null) {
				nlayout = m_Activity.getResources().getIdentifier("id/txt_BookmarkTime", null, m_Activity.getPackageName());
				TextView txtBookmarkTime = (TextView) v.findViewById(nlayout);
				txtBookmarkTime.setText(zUtil.ParsingTime(pItem.BOOKMARK_TIME));

				nlayout = m_Activity.getResources().getIdentifier("id/btn_BookmarkDelete", null, m_Activity.getPackageName());
				Button btnBookmarkDelete = (Button) v.findViewById(nlayout);
				// The tag is rewritten each time, because a recycled row's button still carries
				// the old position.
				btnBookmarkDelete.setTag(Integer.valueOf(position));
				btnBookmarkDelete.setFocusable(false);
				btnBookmarkDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						int nBookmark = (Integer) view.getTag();

						if (nBookmark != -1) {
							int bookmark_time = m_BookmarkList.get(nBookmark).BOOKMARK_TIME;
							m_BookmarkList.remove(nBookmark);
							m_BookmarkListAdapter.notifyDataSetChanged();

							// 삭제된 북마크를 앱에 알린다
							Message msg = new Message();
							msg.what = PLAYER_EVENT_PARAM.getInstance().WHAT_BOOKMARK;

							Bundle bb = new Bundle();
							bb.putString(PLAYER_EVENT_PARAM.getInstance().EVENT_KEY, PLAYER_EVENT_PARAM.getInstance().BOOKMARK_DEL);
							bb.putInt(PLAYER_EVENT_PARAM.getInstance().BOOKMARK_TIME, bookmark_time);
							bb.putInt(PLAYER_EVENT_PARAM.getInstance().BOOKMARK_INDEX, nBookmark);

							msg.setData(bb);
							m_app_hd.sendMessage(msg);
						} // end of if{}
					}
				});
			} // end of if{}

			return v;
		}

	} // end of class : BookmarkListAdapter{}

	/**
	 * Chapter rows for the list menu; the ASX row at m_nCurrentIndex is highlighted.
	 */
	private class ItemArrayAdapter extends ArrayAdapter<t_CHAPTER_INFO> {

		public Activity m_Activity = null;
		public ArrayList<t_CHAPTER_INFO> items;

		public ItemArrayAdapter(Context context, int textViewResourceId, ArrayList<t_CHAPTER_INFO> items) {
			super(context, textViewResourceId, items);
			this.m_Activity = (Activity) context;
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is returned unchanged only when the
			// item is null or lookups fail.
			View view = convertView;
			LayoutInflater vi = (LayoutInflater) m_Activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			try {
				t_CHAPTER_INFO info = items.get(position);

				if (info != null) {
					view = vi.inflate(m_Activity.getResources().getIdentifier("row_layout", "layout", m_Activity.getPackageName()), null);

					if (view != null) {
						// ASX 재생 시 현재 항목을 강조 표시한다
						LinearLayout layout = (LinearLayout) view.findViewById(m_Activity.getResources().getIdentifier("linear_chapter_row", "id", m_Activity.getPackageName()));

						if (m_bPlayTypeASX && (layout != null)) {

							if (m_nCurrentIndex == position)
								layout.setBackgroundColor(Color.DKGRAY);
							else
								layout.setBackgroundColor(Color.parseColor("#00000000")); // background transparent
						}

						TextView tvTitle = (TextView) view.findViewById(m_Activity.getResources().getIdentifier("tv_title", "id", m_Activity.getPackageName()));
						tvTitle.setText(info.CHAPTER_NAME);

						TextView tv_time = (TextView) view.findViewById(m_Activity.getResources().getIdentifier("tv_time", "id", m_Activity.getPackageName()));
						String sTime = zUtil.ParsingTime(info.CHAPTER_START_TIME);

						tv_time.setText(sTime);
					}
				}
			} 
			catch (IndexOutOfBoundsException e) {
			} 
			catch (NullPointerException e) {
			} 
			catch (NumberFormatException e) {
			}

			return view;
		}

	} // end of class : ItemArrayAdapter{}

	/**
	 * Runs on the Timer thread every m_nPlayerTimeEventInterval ms while playing. It sends
	 * position, total, study seconds, speed-weighted time and progress time, then zeroes the
	 * progress time so each event carries only the time since the previous one. For example, 10 s
	 * at speed 1.4 reports about 14.
	 */
	class UpdateTimeTask extends TimerTask {
		@Override
		public void run() {
			try {
				if (IsPlaying() == true) {
					Message msg = new Message();
					msg.what = PLAYER_EVENT_PARAM.getInstance().WHAT_JINDO_TIME_EVENT;

					Bundle bb = new Bundle();

					bb.putInt(PLAYER_EVENT_PARAM.getInstance().CONTINUE_TIME, GetMediaCurTime());				//재생위치
					bb.putInt(PLAYER_EVENT_PARAM.getInstance().PLAY_DURATION, GetMediaTotTime());				//총재생길이

					bb.putInt(PLAYER_EVENT_PARAM.getInstance().STUDY_TIME, nPlayingTime);									//학습시간
					bb.putInt(PLAYER_EVENT_PARAM.getInstance().STUDY_SPEED_TIME, (int) nPlayingSpeedUPTime);				//배속이 적용된 학습시간
					bb.putInt(PLAYER_EVENT_PARAM.getInstance().JINDO_TIME, (int) nPlayingJindoTime);						//진도 시간

					msg.setData(bb);
					m_app_hd.sendMessage(msg);

					//주기적으로 진도시간을 체크하여 sending하고 초기화한다
					nPlayingJindoTime = 0;
				} // end of if{}
			} 
			catch (Exception e) {
			}
		} // end of run(){}
	} // end of class : UpdateTimeTask{}

	/**
	 * Once a second, counts study time only if the position moved since the last sample. It adds 1
	 * to study seconds and the current speed rate to both speed-weighted sums, and tracks the
	 * furthest position reached.
	 */
	class PlayingTimeTask extends TimerTask {
		@Override
		public void run() {
			try {
				//Movie가 실행중일때만
				if (IsPlaying() == true) {
					nSampledPos = GetMediaCurTime();
					if (nSampledPos != nLastSampledPos) {
						//재생 위치가 바뀐 경우에만 학습 시간을 센다
						nPlayingTime += 1;
	
						nLastSampledPos = GetMediaCurTime();
	
						//배속 학습시간이 누적된다
						float fcurrentSpeedRate = PLAY_SPEED_RATE[nSelectValue];
						nPlayingSpeedUPTime += fcurrentSpeedRate;
						nPlayingJindoTime += fcurrentSpeedRate;
						//현재 플레이 되고 있는 시간이 max time트래킹
						if(nMaxPlayingTime <= GetMediaCurTime())
						{
							nMaxPlayingTime= GetMediaCurTime();
						}
					}
				}
			} 
			catch (Exception e) {
			}
		} // end of run(){}
	} // end of class : PlayingTimeTask{}

	/**
	 * Same code mapping as GetEasyCaptionSymbol, but returns display names for the language rows.
	 */
	public String GetEasyCaptionName(String strCCText) {
		String strRet = null;

		if (strCCText == null) {
			return null;
		} // end of if{}

		try {
			if (strCCText.equals("")) {
				return "Default";
			} // end of if{}

			strRet = strCCText;
			strRet = strRet.toLowerCase();

			if (strRet.equals("krcc") || strRet.equals("kr")) {
				strRet = "한국어";
			} // end of if{}
			else if (strRet.equals("encc") || strRet.equals("egcc") || strRet.equals("en")) {
				strRet = "영어";
			} // end of if{}
			else if (strRet.equals("jp") || strRet.equals("jpcc")) {
				strRet = "일본어";
			} // end of if{}
			else if (strRet.equals("cn") || strRet.equals("cncc")) {
				strRet = "중국어";
			} // end of if{}
			else {
				strRet = strCCText;
			} // end of else{}
		} 
		catch (Exception e) {
		}

		return strRet;
	}

	/**
	 * Sets the caption time offset and makes the language choice be read again. Starts one display
	 * thread if none runs: every 300 ms it posts a UI update that, while playing and once parsing
	 * is done, shows the caption at position + offset as HTML.
	 */
	public void StartCaption(int nGap) {
		m_nCaptionTimeGap = nGap;
		m_bGetLangOption = false;

		if (m_bCaptionPrintThread == false) {
			// 자막 표시 여부를 설정값에 맞춘다
			m_Activity.runOnUiThread(new Runnable() {				
				@Override
				public void run() {
					SetCaptionVisible();
				}
			}); // end of m_Activity.runOnUiThread(){}

			m_bCaptionPrintThread = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						while (true) {
							m_Activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (m_CaptionManager != null && (decoderMode != E_DECODER_MODE.HARDWARE || m_NPlayerCore != null) && IsPlaying()) {
										if(m_CaptionManager.isCaptionReady == false)	{
											if (textViewCaption != null) {
												textViewCaption.setText("");
											} // end of if{}
										} // end of if{}
										else {
											getCationLangOptionValue();
										
											try {
												int nCurrentPos = GetMediaCurTime();
												String strCaption = m_CaptionManager.GetText(nCurrentPos + m_nCaptionTimeGap);
												textViewCaption.setText(Html.fromHtml(strCaption));
											}
											catch (java.lang.NullPointerException e1) {
												if (textViewCaption != null)
													textViewCaption.setText("");
											}
											catch (Exception err3) {
												if (textViewCaption != null)
													textViewCaption.setText("");
											}
										} // end of else{}
									} // end of if{}
								}// end of run(){}
							}); // end of m_Activity.runOnUiThread(){}

							// The stop flag is checked after each post; the thread clears its
							// running flag on the way out, which CaptionThreadStop waits for.
							if (m_bCaptionPrintThreadStoping == true) {
								m_bCaptionPrintThread = false;
								return;
							} // end of if{}
							Thread.sleep(300);
						} // end of while(){}
					} 
					catch (Throwable t) {
					}
				}// end of run(){}
			}).start(); // end of new Thread(){}
		} // end of if{}
	}

	/**
	 * Applies the saved off flag: off shows the toggle checked and hides the caption text.
	 */
	public void SetCaptionVisible() {
		if (m_CaptionManager != null) {
			try {
				boolean bCaptionOff = m_CaptionManager.mPre.getCaptionOFFFromPreferences(CAPCION_LANG_OFF_KEY);

				if (bCaptionOff) {
					m_toggle_subtitle.setChecked(true);
					textViewCaption.setVisibility(View.INVISIBLE);
				} 
				else {
					m_toggle_subtitle.setChecked(false);
					textViewCaption.setVisibility(View.VISIBLE);
				} // end of else{}
			} 
			catch (Exception exp) {
			}
		} // end of if{}
	}

	/**
	 * Blocks the caller, polling every 100 ms, until the display thread exits (at most one 300 ms
	 * sleep). It returns at once when no thread runs. Then the flag is reset so StartCaption can
	 * start a thread again, and the manager is released.
	 */
	public void CaptionThreadStop() {
		m_bCaptionPrintThreadStoping = true;

		// 자막 Thread가 끝날 때까지 기다린다
		while (m_bCaptionPrintThread == true) {
			try {
				Thread.sleep(100);
			}
			catch (InterruptedException e1) { }
		} // end of while(){}

		m_bCaptionPrintThreadStoping = false;

		if (m_CaptionManager != null) {
			if (m_CaptionManager != null) {
				m_CaptionManager.Release();
				m_CaptionManager = null;
			}
		} // end of if{}
	}

	// Player 현재 재생 위치 관련 함수
	public void startTimerWatch() {
		// Starts only with a positive interval and no running timer; the first event comes one
		// interval after the start.
		if ((m_nPlayerTimeEventInterval > 0) && (m_timer == null)) {
			m_timer = new Timer();
			m_timer.schedule(new UpdateTimeTask(), m_nPlayerTimeEventInterval, m_nPlayerTimeEventInterval);
		} // end of if{}
	}

	public void stopTimerWatch() {
		if (m_timer != null) {
			m_timer.cancel();
			m_timer.purge();
			m_timer = null;
		}
	}

	/**
	 * Zeroes all three study counters.
	 */
	public void InitJindoTime() {
		nPlayingTime = 0;
		nPlayingSpeedUPTime = 0;
		nPlayingJindoTime = 0;
	}

	/**
	 * One timer at a time, first sample after one second.
	 */
	public void startPlayingTimeWatch() {
		//학습시간을 체크하는 타이머를 start한다
		if (m_PlayingTimetimer == null) {
			m_PlayingTimetimer = new Timer();
			m_PlayingTimetimer.schedule(new PlayingTimeTask(), 1000, 1000);
		} // end of if{}
	}

	/**
	 * Zeroes study seconds but keeps the speed-weighted and progress sums.
	 */
	public void stopPlayingWatch() {
		//학습 시간 타이머를 종료시킨다
		if (m_PlayingTimetimer != null) {
			m_PlayingTimetimer.cancel();
			m_PlayingTimetimer.purge();
			m_PlayingTimetimer = null;
		} // end of if{}

		nPlayingTime = 0;
	}


	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	////		getter / setter
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public int isLoopMode() {
		// Returns LOOP_STOP (0), LOOP_SET (1) or LOOP_PLAY (2).
		return m_iLoopMode;
	}

	public int getLoopStartPos() {
		// Loop bounds are absolute ms, including any ASX start.
		return m_nLoopStartPos;
	}

	public int getLoopStopPos() {
		return m_nLoopStopPos;
	}

	public void setPlaySeek(int nSec) {
		// The value goes to SetMediaCurTime unchanged, which treats it as milliseconds.
		SetMediaCurTime(nSec, 0);
	}

	
}
