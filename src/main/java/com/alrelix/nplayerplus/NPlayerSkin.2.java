package com.alrelix.nplayerplus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.alrelix.nplayer.caption.CaptionInfo;
import com.alrelix.nplayer.caption.CaptionManager;
import java.util.ArrayList;
import java.util.Timer;

public class NPlayerSkin {
	private static float[] PLAY_SPEED_RATE = new float[] {0.8f,1.0f,1.2f,1.4f,1.6f,1.8f,2.0f};

	public NPlayerCore m_NPlayerCore = null;
	public ImageDownloader imageDownloader = null;	
	public int		m_iLogoPath = 0;
	public String m_strMediaPath = "";
	public int m_nMediaStartPos = 0;

	private String m_strMediaTitle = "";
	public Activity m_Activity = null;
	public ArrayList<String> m_CheckPoint = null;					// 반복구간 체크 지점
	
	private boolean m_bShowControl = false; 
	 
	public boolean	bLock_Mode = false;
	
	public boolean bDoubleBackClose =true;
	private boolean bIsClose = false;
	private Context m_Context = null;
	

	public boolean m_bUsePlayerSeekBarControl = true;
	private boolean m_bPlay_FINISH = true;				// 전화 통화시 일시 정지( YES : 종료 / NO : 일시 정지)
	private boolean m_bUseBookMark = false;				// 북마크 사용 유 무 
	private boolean m_bUseGyoan = false;				// 교안 사용 유 무
	private boolean m_bUseLoop = false;					// 루프 사용 유 무 
	public boolean m_bLogo = false;						// 로고 사용 유 무 
	public boolean m_bLocalFile = false;				// 로컬 파일 재생 시 유 무 
	private boolean m_bUseChapter = false;				// 챕터 기능 사용 유 무
	private boolean m_bUseCaption = false;				// 자막 기능 사용 유 무
	private boolean m_bDataNetWorkCheck = true;			//데이터 사용시 3G, LTE 사용 유무 Alert창 생성
	private boolean m_bDatanetWork_PopupMessage = false;	//데이터 사용시 3G, LTE 사용 시 일경우 경고창(Popup)이 생성된다.
	private int m_nChapter_mode = 2;
	private int m_LimitTime = 0;						// 시간제한 기능

	public FrameLayout frameLayout_allView = null;		// 전체 레이아웃
	
	private TextView	m_txt_CurTime = null;			// 현재 재생 시간
	private SeekBar		m_sbar_Player = null;			// 플레이 바
	private LinearLayout linnear_volume = null;			// 볼륨 표시 레이아웃
	private TextView	m_tv_volume_text = null;
	private TextView	m_tv_playseek_text = null;
	private boolean isSeek = false;						// 시크 ON/OFF 설정
	private int				m_nPlayerTimeEventInterval = 0;	// 플레이어 Timer 설정시간
	private String m_Caption = "";							// 자막 형식
	private int nASX_StartTime = 0;
	public boolean m_bPlayTypeASX = false;
	public int m_nCurrentIndex = 0;
	private boolean isCodec_change = false;				// 디코딩 타입 설정
	private int nSelectValue = 0;
	
	public boolean bHONEYCOMB = false;
	private boolean m_bOrientCheck = false;
	
	public boolean isDrawThreadWorking = true;
	public String StartNetwork = "WIFI";
	public zNetworkCtrl m_pNtCtrl = null;
	int m_CurrentPlayType = -1;
	int m_CurrentRendererType = -1;
	int					m_nMp3Image = -1;
	private ArrayList<t_BOOK_MARK> m_BookmarkList = null;
	private Handler m_app_hd = null;
	boolean pauseSeekbarUpdate = false;					// 자동 시크바 동작을 ON/OFF 관리한다.
	private int loop_min_limit = 2000;
	private int ChoicePlayerPosition = 0;
	public boolean bLeft_Right_mode = false;
	public boolean bUp_Down_mode = false;
	public boolean bLeft_Right_mode_left = false;
	public boolean bLeft_Right_mode_right = false;
	public int m_nLastVolume = 0;
	int nPos = 0;
	int nVolumPos = 0;
	/**
	 * The ordinal values are stored as play types, so the order of the constants is significant.
	 */
	public enum E_DECODER_MODE {
		DEFUALT,
		HARDWARE,
		SOFTWARE,
		OEM,
	}

	interface PlayStatusCallback {
		  public void OnPlayStatus( int nStatus, int nArg1, int nArg2 );
	}
	// 사용자 터치 이벤트
	// 이벤트 콜백 함수 선언
	private GestureDetector.OnGestureListener mGesturesListener = new GestureDetector.OnGestureListener() {
	
		@Override
		public boolean onSingleTapUp(MotionEvent arg0) {   
	   			ShowControl( !m_bShowControl );   			 		
				return true;
		}
		
		@Override
		public void onShowPress(MotionEvent e) { 
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			if(bLock_Mode)
				return false;
			
			// The direction is classified only once per gesture. After a horizontal or vertical
			// flag is set, later scroll events reuse it until both flags are cleared.
			if( !bUp_Down_mode && !bLeft_Right_mode){
				double x = (e1.getRawX() - e2.getRawX());
				double y = (e1.getRawY() - e2.getRawY());

				double c = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
				c = Math.round(c);

				// The deltas run from the end point back to the start, so a finger moving left
				// gives about 0° and a finger moving right gives about 180°. Screen Y grows
				// downward, so an upward drag gives about 90°.
				double D = Math.atan2(y, x);
				double R = Math.round(180 * D / Math.PI); // now degree

				if (R < 0) //convert to 0~360
				{
					// Maps atan2's range of -180..180 onto 0..360. For example, -30° becomes 330°.
					R = 360 - Math.abs(R);
				}

				// match R to a swipe direction
				if ((R <= 45 && R >= 0) || (R <= 360 && R >= 315)) {
					bLeft_Right_mode_left = true;
					bLeft_Right_mode = true;
				} else if (R >= 135 && R <= 225) {
					bLeft_Right_mode_right = true;
					bLeft_Right_mode = true;
				} else if ((R > 45 && R < 135) || (R > 225 && R < 315)) {
					bUp_Down_mode = true;
					// Volume changes are made relative to the level captured when the vertical
					// gesture is first recognised.
					m_nLastVolume = m_NPlayerCore.GetVolume();
					m_Activity.runOnUiThread(new Runnable (){				
						@Override
						public void run() {
							
							
							linnear_volume.setVisibility(View.VISIBLE);
						}					
					});	
				}
			}
			
			if(bLeft_Right_mode){
				int nCurPos = GetMediaCurTime();
				int nTotPos = GetMediaTotTime();
				// 30 pixels of horizontal drag equal one second of seek. For example, a 300 px
				// drag to the right moves the target 10 000 ms past the current time, and a 300 px
				// drag to the left moves it 10 000 ms back.
				int nMovePixel = (int)(e2.getRawX()-e1.getRawX())/30;//30값은 터치 감도 변수임. 수치가 클수록 이동이 느려진다
				
				int nPos = nMovePixel*1000+GetMediaCurTime();
				
				// When seeking right and landing within 500 ms of the end, the target snaps to the
				// total duration, except in ASX playback.
				if(bLeft_Right_mode_right && (nPos+500) >= nTotPos ){
					if(!m_bPlayTypeASX)
						nPos = nTotPos;
				}
				if(m_bUsePlayerSeekBarControl){
					// The seek bar and time labels are shown relative to the ASX start offset, so
					// the bar starts at 0.
					m_sbar_Player.setProgress(nPos - nASX_StartTime);
					m_txt_CurTime.setText(zUtil.ParsingTime(nPos/1000	- nASX_StartTime/1000));
					m_tv_playseek_text.setText(zUtil.ParsingTime(nPos/1000	- nASX_StartTime/1000));
					m_tv_playseek_text.setVisibility(View.VISIBLE);
				}
			}
			
			if(bUp_Down_mode){
				// An upward drag is positive, and every 20 px is one volume step. For example, a
				// 100 px upward drag from level 5 gives 10. Only the upper bound is clamped here.
				int nMovePixel = (int)(e1.getRawY()-e2.getRawY());
				nVolumPos = m_nLastVolume + nMovePixel/20;
				
				int nMaxVolume = m_NPlayerCore.GetVolumeMax();
				if(nVolumPos > nMaxVolume)
					nVolumPos = nMaxVolume;
				m_Activity.runOnUiThread(new Runnable (){				
					@Override
					public void run() {
						m_NPlayerCore.SetVolume(nVolumPos);
						// A level at or below zero is shown as "X" instead of a number.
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
		public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
				float arg3) {
			return true;
		}
	
		@Override
		public boolean onDown(MotionEvent arg0) {
			return true;
		} 
	};

	public PlayStatusCallback m_PlayStatusCallbackFn = null;

	// 네트워크 상태 변화 시 처리
	ConnReceiver.OnChangeNetworkStatusListener SnowChangedListener = new ConnReceiver.OnChangeNetworkStatusListener() {
		@Override
		public void OnChanged(final String status){
			// This acts only when the data-network check is off or the data-network popup is
			// enabled.
			if(!m_bDataNetWorkCheck || m_bDatanetWork_PopupMessage){
				if(status.equals("NetworkNONE")){	// 네트워크가 없을때
				PlayPause();
				// Waits one second before re-reading the network controller's status, so that the
				// message is chosen from the settled state.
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
	
	private TextView textViewCaption = null;
	public CaptionInfo m_cParser = null;
	public CaptionManager m_CaptionManager = null;
	public String m_CaptionFilePath = null;
	public String m_EncodingType = null;
	private int m_nCurSubtitleEncodingIndex = 0;
	private String m_strSubtitlePath = "";
	
	protected int m_nCaptionLangFlag = 5;
	private boolean m_bAutoSubtitle = false;
	private boolean m_isCaptionFile = false;		// 자막 Parsing 유무(정보 객체를 생성 했는지.)
	private boolean m_bGetLangOption = false;
	private int m_nCurSubtitleLangIndex = 1;
	
	String[] Captionitems = null;
	
	int m_nCaptionTimeGap = 0;
	boolean m_bCaptionPrintThread = false;				// 자막 디스플레이 유무를 설정하기 위한 변수
	boolean m_bCaptionPrintThreadStoping = false;
	public Timer m_timer = null;
	
	public int nMaxPlayingTime = 0;
	public int nPlayingTime = 0;
	public float nPlayingSpeedUPTime = 0;
	public float nPlayingJindoTime = 0;
	
	public Timer m_PlayingTimetimer = null;
	public boolean bSDU_JINDO_SEEK_PROCESS = false;	// 시작 위치로 seek 해야 하는지 여부
	public int a = 0;
	public int b = 0;
	public ProgressDialog asyncProgressDialog = null;
	
	private long m_lPlayStartTime = 0;
	public int m_nSeekPlayPos = 0;// 재생을 다시 시작할 위치
	private int m_nSeekPlayPos_cur = 0;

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
				InitPlayStartTime();
				PlayState(PLAYER_EVENT_PARAM.getInstance().PLAY_START, "");
				startTimerWatch();
			}
			else if(msg.what == 3){
				if(dialogHandler != null)
					dialogHandler.sendEmptyMessage(1);
				isDrawThreadWorking = true;
				// The speed is applied before decoding restarts, so the resumed stream plays at
				// the selected rate.
				SetSpeedRateValue(PLAY_SPEED_RATE[nSelectValue], false);
				startDecode(m_nSeekPlayPos);
				isSeek = false;
				// The resume position is used once and then reset, so a later restart does not
				// reuse it.
				m_nSeekPlayPos = 0;
			}
			else if(msg.what == 4){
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
	public float videoOutputScaleFactor = 1.0f;
	boolean m_bUseOrgVideoRatio = false;
	public int m_nTotalTime = 0;

	public NPlayerSkin(Context pContext, boolean bWriteLog, boolean bSeekUse, boolean bLocalFile)
	{
		m_Context = pContext;
		m_Activity = (Activity)m_Context;
		UseSeek(bSeekUse);
		// This must run before the UI setup below, because it sets bHONEYCOMB and m_bLocalFile,
		// which are read right after.
		SetFunction();
		int orien = ((Activity)pContext).getWindowManager().getDefaultDisplay().getOrientation();
		// Rotation values 1 and 3 are the 90° and 270° rotations. With bHONEYCOMB set, the
		// controls and the player are not created in these rotations.
		if(bHONEYCOMB && (orien == 3 || orien == 1)){
			m_bOrientCheck = true;
		}
		else{
			bDoubleBackClose = true;
			m_bOrientCheck = false;
			bIsClose = false;
			imageDownloader = new ImageDownloader();
			m_app_hd = PLAYER_HANDLER.getInstance().gethd();
			SetControl();
			// The player is created with the local-file flag read from the intent by SetFunction.
			CreatePlayer(bWriteLog, m_bLocalFile);
			SetFullScreen(true);
			ShowControl(false);
			SetNetworkProcess();
		}
	}

	// Intent로 전달된 설정 값을 읽어 플레이어 기능을 설정한다.
	public void SetFunction()
	{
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
		// The intent gives the limit in seconds, and it is stored here in milliseconds.
		m_LimitTime = PLAYER_INTENT_VALUE.getInstance().m_LimitTime * 1000;
		bHONEYCOMB = PLAYER_INTENT_VALUE.getInstance().m_bHONEYCOMB;
		if(!m_bLocalFile){
			m_bDataNetWorkCheck = PLAYER_INTENT_VALUE.getInstance().m_bDataNetWorkCheck;
			m_bDatanetWork_PopupMessage = PLAYER_INTENT_VALUE.getInstance().m_bDatanetWork_PopupMessage;
		}
		
		// 전달된 재생 속도에 해당하는 인덱스를 찾는다.
		float fSPEED_VALUE = PLAYER_INTENT_VALUE.getInstance().m_fSPEED_VALUE;
		int nCount = PLAY_SPEED_RATE.length;
		int i;
		// The match uses exact float equality. If no entry matches, nSelectValue stays 0, the
		// first rate in the table.
		for(i = 0; i < nCount; i++){
			float value = PLAY_SPEED_RATE[i];
			if(fSPEED_VALUE == value){
				nSelectValue = i;
				break;
			}
		}
		
		m_CheckPoint = new ArrayList<String>();
		String strChikPoint = PLAYER_INTENT_VALUE.getInstance().m_strChikPoint;
		// A null or empty string leaves the check-point list empty. Entries are kept as raw
		// strings, unparsed.
		if(strChikPoint != null && strChikPoint.length() > 0){
			String[] sVData = strChikPoint.split(",");
			for(i = 0; i < sVData.length; i++){
				String strData = sVData[i].toString();
				m_CheckPoint.add(strData);
			}
		}
		
		m_nChapter_mode = PLAYER_INTENT_VALUE.getInstance().m_nChapter_mode;
		if(m_nChapter_mode > 0)
			m_bUseChapter = true;
		loop_min_limit = PLAYER_INTENT_VALUE.getInstance().m_nloop_min_limit;
		SetSeekMoveTime(PLAYER_INTENT_VALUE.getInstance().m_nSeek_interval);
		m_nPlayerTimeEventInterval = PLAYER_INTENT_VALUE.getInstance().m_nPlayerTimeEventInterval;
		((act_player)PLAYER_HANDLER.getInstance().GetActivity()).bLocalFile = m_bLocalFile;
		boolean phone_state_play_finish = PLAYER_INTENT_VALUE.getInstance().m_bphone_state_play_finish;
		((act_player)PLAYER_HANDLER.getInstance().GetActivity()).bPlay_Finish = phone_state_play_finish;
		// Only a true value is copied, so a false value from the intent leaves the default of true
		// in place.
		if(phone_state_play_finish)
			m_bPlay_FINISH = phone_state_play_finish;
		
		m_bPlayTypeASX = PLAYER_INTENT_VALUE.getInstance().m_bPlayTypeASX;
		if(m_bPlayTypeASX)
			m_bUseBookMark = false;
		m_nCurrentIndex = PLAYER_INTENT_VALUE.getInstance().m_nCurrentIndexASX;
		m_strMediaPath = PLAYER_INTENT_VALUE.getInstance().m_strMediaPath;
		m_strMediaTitle = PLAYER_INTENT_VALUE.getInstance().m_strMediaTitle;
		m_nMediaStartPos = PLAYER_INTENT_VALUE.getInstance().m_nMediaStartPos;
		// nASX_StartTime is still 0 at this point, so ASX playback starts at 0 and does not set
		// the start-seek flag below.
		if(m_bPlayTypeASX)
			m_nMediaStartPos = nASX_StartTime;
		if(m_nMediaStartPos > 0)
			bSDU_JINDO_SEEK_PROCESS = true;
		m_Caption = PLAYER_INTENT_VALUE.getInstance().m_Caption;
		m_BookmarkList = PLAYER_INTENT_VALUE.getInstance().m_BookmarkList;
		isDrm = PLAYER_INTENT_VALUE.getInstance().isDrm;
		m_nMp3Image = m_Activity.getIntent().getIntExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().MP3_IMAGE_BG, -1);
		isCodec_change = PLAYER_INTENT_VALUE.getInstance().isCodec_change;
		
		// 기본 코덱 값을 플레이어 타입 값으로 변환하여 저장된 값이 없을 때만 기록한다.
		int default_codec = PLAYER_INTENT_VALUE.getInstance().m_default_codec;
		if(default_codec != -1){
			// Intent codec 1 maps to player type 2, 2 maps to 3, and any other value maps to 0.
			// The mapped type is saved only when no preference is stored yet.
			if(default_codec == 1)
				default_codec = 2;
			else if(default_codec == 2)
				default_codec = 3;
			else
				default_codec = 0;
			if(zPlayerPreferences.getPlayerTypePreferences(m_Activity) == -1)
				zPlayerPreferences.setPlayerTypePreferences(m_Activity, default_codec);
		}
		
		m_CurrentPlayType = PLAYER_INTENT_VALUE.getInstance().m_CurrentPlayType;
		m_CurrentRendererType = PLAYER_INTENT_VALUE.getInstance().m_CurrentRendererType;
		// Fallback order for the play type is: the intent value, then the saved preference, then
		// 0.
		if(m_CurrentPlayType == -1)
			m_CurrentPlayType = zPlayerPreferences.getPlayerTypePreferences(m_Activity);
		if(m_CurrentPlayType == -1)
			m_CurrentPlayType = 0;
		if(m_CurrentRendererType == -1)
			m_CurrentRendererType = 0;
		
		// Type 3 maps to choice 1, type 2 maps to choice 2, and everything else maps to 0.
		if(m_CurrentPlayType == 3)
			ChoicePlayerPosition = 1;
		else if(m_CurrentPlayType == 2)
			ChoicePlayerPosition = 2;
		else
			ChoicePlayerPosition = 0;
		
		int nOsVer = Integer.parseInt(Build.VERSION.SDK);
		// From API 23 up, type 0 is replaced by SOFTWARE's ordinal, 2. Reordering E_DECODER_MODE
		// would change this value.
		if(nOsVer > 22 && m_CurrentPlayType == 0){
			if(nOsVer >= 24 && m_CurrentPlayType == 0)
				m_CurrentPlayType = E_DECODER_MODE.SOFTWARE.ordinal();
			else
				m_CurrentPlayType = E_DECODER_MODE.SOFTWARE.ordinal();
		}
		PlayerTypeInit(m_CurrentPlayType, m_CurrentRendererType);
	}
	
}
