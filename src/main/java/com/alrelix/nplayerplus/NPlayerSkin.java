package com.alrelix.nplayerplus;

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

/**
 * Holds the player screen's widgets, playback state, loop and seek settings, and the runnables
 * that refresh them.
 */
public class NPlayerSkin {
	public enum E_DECODER_MODE{
		DEFUALT, // default Mode 
		HARDWARE, // Hardware mode 
		SOFTWARE, // Software mode
		OEM       // OEM Render Mode
	}
	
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
	 * Milliseconds per second, the unit used for all positions here.
	 */
	private static final int SECOND = 1000;
	private static final int LOOP_MIN_LIMITS = 2;
	private static final int PLAY_STAT_END = 3;
	public static final int PLAY_STAT_START = 6;
	private static final int JUMP_SLEEP_INTERVAL = 100; 
	private static final int JUMP_SLEEP_LIMIT = 10;
	
	public static boolean isVideosizeChange_pause;
	
	/**
	 * Loop states, stored in m_iLoopMode.
	 */
	private static int LOOP_STOP = 0;
	private static int LOOP_SET = 1;
	private static int LOOP_PLAY = 2;
	/**
	 * Seven speed steps from 0.8 to 2.0 in 0.2 increments. Index 1 is normal speed.
	 */
	private static float[] PLAY_SPEED_RATE = {0.8f, 1.0f, 1.2f, 1.4f, 1.6f, 1.8f, 2.0f};
	
	// Destination screen size
	public static int m_nScreenWidth = 0;                           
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
     public NPlayerCore	m_NPlayerCore = null;                              // player core pointer

     private Handler m_MediaPlayThreadHandle = null;						// Media play thread handle     
     private boolean m_bStopMediaPlayThread = false;
     public boolean m_bSoftGlViewStop = false;


     private boolean m_bDragging = false;
     private boolean m_bVolumeDragging = false;

     public ImageDownloader imageDownloader = null;
     
     private ConnReceiver m_ConnReceiver = null;

     public int m_iLogoPath = 0;
     public String m_strMediaPath = "";                                            // Full path of playing multimedia
     public int m_nMediaStartPos = 0;                                              // Start position of multimedia
     
     private int m_nMediaDuration = 0;                                             // Duration of multimedia
     private String m_strMediaTitle = "";                                          // Title of multimedia
     
	 private int m_nLoopStartPos = 0;						                       // Loop start position
	 private int m_nLoopStopPos = 0;							                       // Loop stop position
	 private int m_iLoopMode = LOOP_STOP; 
	 /**
	  * Field-initialized Handlers bind to the constructing thread's looper, so the skin must be
	  * built on a looper thread.
	  */
	 private Handler m_LoopHandler = new Handler();								   // Loop Handler 
	 public Activity m_Activity = null;
	 public ArrayList<String> m_CheckPoint = null;
	 
	 String[] ETOOSMODEL = {} ;
	 
	 private boolean m_bShowControl = false;
	 private boolean m_bShowBookmark = false;
	 public boolean bLock_Mode = false;
	 public boolean bDoubleBackClose = true;
	 private boolean bIsClose = false;
	 private boolean m_bShowChapterInfo = false;


	 private Context  m_Context = null;


	 private LinearLayout linear_control_Base = null;


	 private Thread  m_pCtrlAutoHideThread = null;
	 private Handler m_pCtrlAutoHideHandler = null;
	 private int     m_nCtrlAutoHideInterval = 3000;
	 public boolean  m_bUsePlayerSeekBarControl = true;
	 public boolean m_bUseVolumSeekBar = false;
	 public boolean m_bPlayCloseEvent = false;
	 private boolean  m_bPlay_FINISH = true;
	 private boolean  m_bUseBookMark = false;
	 private boolean  m_bUseGyoan = false;
	 private boolean  m_bUseLoop = false;

	 
	 public boolean m_bLogo = false;
	 public boolean m_bLocalFile = false;
	 
	 private boolean  m_bUseChapter = false;
	 private boolean  m_bUseCaption = false;
 	 private boolean  m_bDataNetWorkCheck = true;
 	 private boolean  m_bDatanetWork_PopupMessage = false;   
 	 private int m_nChapter_mode = 2;
 	 private int IMAGE_CHATER = 1;
	 
	 private int m_LimitTime = 0;
	 
	 
	 
	 private FrameLayout m_pn_Base = null;	

	 private FrameLayout m_pn_framlayout_center = null;	
	 private FrameLayout frameLayout_gyoan = null;
	 private SurfaceView m_sv_Screen = null;	
	
	 private TextView m_img_Trial = null;	
	  

	 private TextView m_txt_NetWorkMessage = null;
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
	 
	 
	 public boolean m_OnCompletionListene2 = false; 
	 
	 private LinearLayout m_pn_Menu = null;
	 
	 private int m_nLastSeekTime = 0;
	 
	 public int PLAY_STATE = 0;
	 public int PLAY_BOOKMARK = 1;
	 public int PLAY_ERROR = 2;
	 
	 private boolean isSeek = false;
	 
	 public boolean bPlayToPause = false;
	 private LinearLayout pn_Controler_left = null;
	 private LinearLayout m_pn_Controler_rate = null;
	 private Button m_btn_SpeedRate_up = null;
	 private Button m_btn_SpeedRate_down = null;
	 private TextView m_txt_SpeedRate_value = null;

	 private int  m_nPlayerTimeEventInterval = 0;
	 private boolean m_bMaxSeekableTimeControl = false;
	 private int  m_nMaxSeekableTime = 0;
	 private String m_Caption = "";
	 
	 private int nASX_StartTime = 0;
	 private int nASX_Duration  = 0;

		public boolean m_bPlayTypeASX = false;
		public int     m_nCurrentIndex = 0;
		
		private boolean isCodec_change = false;
		

		public glvideoview m_SoftVidewView=null;
		public NativeWindowVideoView m_NativeWindowView =null;
		private int nSelectValue = 0;
	
		private Handler statusUpdateHandler = new Handler();

		public E_DECODER_MODE decoderMode = E_DECODER_MODE.DEFUALT;
		public E_SCREEN_CONFIG_MODE configMode = E_SCREEN_CONFIG_MODE.PORTRAIT;
		
		public boolean isTurnOnDither = true;
		
		public int m_nPlayedTime=0;
		public int m_nRecentPlayingStartTime=0;
		public float screenBright = 1f;
		public E_SCREEN_LOCK_MODE screenLockMode = E_SCREEN_LOCK_MODE.SCREEN_TOUCH;
		public boolean bHONEYCOMB = false;
		private boolean m_bOrientCheck = false; 
		public int isGl = 0; 
		public int seekInterVal;
		public boolean isOemRate = false;
		public float pitchvalue = 1.00f;
		public float pitchoctavesvalue = 0f;
		public float semitonesvalue = 0f;
		public String Decoder_name = "[SW]" ;
		public boolean useArrowKey;
		public boolean isSpeedRate = false;		
		public boolean isDrawThreadWorking = true;	
		public String StartNetwork = "WIFI";

		public zNetworkCtrl m_pNtCtrl = null;
		int  m_CurrentPlayType    = -1; 
		int  m_CurrentRendererType= -1;
		int  m_nMp3Image          = -1;
		
		public int m_nVideoWidth  = 0;
		public int m_nVideoHeight = 0;
		public boolean m_bHasVideo = true;
		
		private LoadingDialog m_logoPopup = null;
		private boolean m_bLoadingComplete = false;
		
		public ProgressDialog asyncProgressDialog = null;
		
		private boolean isClosing = false;
		
		public boolean bOEMOpenMedia = false;
		
		/**
		 * Message 0 dismisses the wait dialog, 1 shows it, 2 reports unsupported playback speed.
		 * Creating this Handler binds it to the looper of the thread that builds the skin.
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
						// A dialog that is already showing is kept, so repeated requests never
						// stack dialogs.
						if(asyncProgressDialog != null && asyncProgressDialog.isShowing()){
							break;
						}
						asyncProgressDialog = new ProgressDialog(m_Activity);
						// Only the back key can cancel the dialog. Cancelling it closes the player
						// without needing a second back press.
						asyncProgressDialog.setCanceledOnTouchOutside(false);
						asyncProgressDialog.setMessage("잠시만 기다려 주세요...");
						asyncProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								bIsClose = true;
								bDoubleBackClose = false;
								PLAYER_HANDLER.getInstance().GetActivity().onBackPressed();
							}
						});
						asyncProgressDialog.show();
						break;
				
					case 2:
						bPlaySpecialState = true;
						SetMessageBox("배속을 지원하지 않는 단말기 이거나 재생 할 수없는 파일입니다.", true);
						break;
						
				}
			}
		};
		
		public boolean bPauseBtnClick = false;
		
		/**
		 * Seek step in milliseconds.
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
		private boolean bRatio_full_mode = false;
		private boolean m_bJumpping = false;
		private int m_nJumpSleepCnt = 0;
		public boolean bNetworkerrorProcess = false;
		
		private ListView m_BookmarkListView = null;
		private BookmarkListAdapter m_BookmarkListAdapter = null;
		private ArrayList<t_BOOK_MARK> m_BookmarkList = null;
		private Button m_btn_Bookmark_Add = null;
		private FrameLayout m_fl_Bookmark_Panel = null;
		private Handler m_app_hd = null;
		
		private BroadcastReceiver myBatteryReceiver = new BroadcastReceiver() {
		     @Override
		     public void onReceive(Context context, Intent intent) {
		          // A missing extra reads as 0 %. m_title_bettery must be assigned before this
		          // receiver is registered, or the first broadcast fails on null.
		          int bLevel = intent.getIntExtra("level", 0);
		          m_title_bettery.setText(String.valueOf(bLevel) + " %");
		     }
		};

		
		private int nChaptionMarginDefaultSize = 10; 
		
		public boolean m_bPopupOpen = false;
		public int m_nBottomSize = 128;
		
		private ArrayList<t_CHAPTER_INFO> m_ChapterList = null;
		
		
		
		private LinearLayout m_pn_MenuItems = null;
		private HorizontalScrollView m_scr_MenuItems = null;
		
		private ItemArrayAdapter chapterAdapter = null;		
		/**
		 * Five entries, all empty until filled in.
		 */
		private String[] playInfolist = new String[] { "", "", "" , "" , "" };
		private String[] Playitems = new String[] {"자동선택", "내장 플레이어","소프트웨어 플레이어"};
		
 		
		private int ChoicePlayerPosition = 0;
		private boolean bShowDialog= false;
		
		private Runnable PlayThreadFn = new Runnable()
		{
			public void run()
			{
				// A core that is not created stops this thread. Through the shared flag, it also
				// stops the periodic status update.
				if( !m_NPlayerCore.IsCreated()){
					m_bStopMediaPlayThread = true;
				}
				else{					
					
					// On completion the play toggle is shown as paused before Uninit, and no
					// position or duration is read afterwards.
					if(m_NPlayerCore.m_OnCompletionListener){
						m_OnCompletionListene2 = true;
						
						m_btn_PlayPause.setChecked(false);
						Uninit();

					}
					
				else
					{							
						m_NPlayerCore.GetPlayPos();
					
						m_nLastPlayPos = m_NPlayerCore.GetPlayPos();
					    
						m_nMediaDuration = m_NPlayerCore.GetDuration();
						
						
					
					    if(IsPlaying() ){

							// A duration of zero or less means the length is unknown, so it must
							// not be treated as reaching the end.
							if(m_nMediaDuration > 0 && m_nLastPlayPos >= m_nMediaDuration)
							{
								m_OnCompletionListene2 = true;
							}
							
						}
						
					 
						int nTotal = GetMediaTotTime();
						// The total is in milliseconds and ParsingTime takes seconds, e.g. 125000
						// ms becomes 125.
						m_txt_TotTime.setText( zUtil.ParsingTime( nTotal / 1000 ) );

						int nTime = GetMediaTotTime();
						m_sbar_Player.setMax( nTime );
						
						// The loop mark bars share the player bar's maximum so the three bars line
						// up on one time scale.
						m_sbar_LoopMarkStart.setMax(nTime);
						m_sbar_LoopMarkEnd.setMax(nTime);
						
					}
				}
			}
		};
	
		private final Handler m_hSeekHandler = new Handler();
		private int SEEK_CONFIRM_TIME = 100;
		private Timer m_SeekTimer = null;
		private int m_nSeekPos = 0;
		public int bNetWorkState = 0;
	
		public int m_EndPosSave=0;
	
	
		Runnable statusUpdateHandlerRunnable = new Runnable() {
			@Override
			public void run() {
				if (!m_bStopMediaPlayThread) {						
					// Same single-copy rule as the loop check, repeated every 1000 ms. Once
					// m_bStopMediaPlayThread is true, the runnable stops rescheduling itself and
					// the status updates end.
					statusUpdateHandler.removeCallbacks(statusUpdateHandlerRunnable);
					statusUpdateHandler.postDelayed(this, 1000);
					updateStatusLayout();		
				}	
			}
		};
	
		boolean pauseSeekbarUpdate = false;
		long temp = 0L;
		
		public boolean bLeft_Right_mode=false;
		public boolean bUp_Down_mode=false;
	
		public boolean bLeft_Right_mode_left=false;
		public boolean bLeft_Right_mode_right=false;

		public int m_nLastVolume = 0;
	
		/**
		 * Shortest allowed loop: 1000 * 2 = 2000 ms.
		 */
		private int loop_min_limit = SECOND * LOOP_MIN_LIMITS;
	
		private Runnable LoopThreadRunnable = new Runnable()
		{
			@Override
			public void run() 
			{
				// Removing any pending copy before reposting keeps exactly one loop check queued.
				// Reposting first keeps the 300 ms poll alive whether or not a jump happens this
				// round.
				m_LoopHandler.removeCallbacks(LoopThreadRunnable);
				m_LoopHandler.postDelayed(this, 300);
			
				int nTime = GetMediaCurTime();
			
				// Positions are compared in 200 ms buckets, so the jump can fire before the stop
				// mark is reached. For example, stop 5350 and current 5200 both give bucket 26, so
				// playback returns to the start 150 ms early. With the 300 ms poll it can also
				// overshoot by up to one poll.
				if((nTime/200) >= (m_nLoopStopPos/200))
				{
					SetMediaCurTime( m_nLoopStartPos, 0);  
					// The seek bar counts from nASX_StartTime, not from zero, so absolute
					// positions are shifted before being shown.
					m_sbar_Player.setProgress( m_nLoopStartPos - nASX_StartTime);
					
					// Only these two decoder modes get the seeking flag; DEFUALT and OEM leave it
					// untouched.
					if(decoderMode == E_DECODER_MODE.SOFTWARE || decoderMode == E_DECODER_MODE.HARDWARE){
						VideoDecoder.getInstance().m_bSeeking = true;
					}
					
					updateStatusLayout();
				}
			}
		};
		
		public SpannableString espan = null;
		
		int nPos = 0;
		int nVolumPos = 0;
		int CheckCurrnet = 0;
		
	
		public boolean m_seekOnTouchListener = false;

	
}
