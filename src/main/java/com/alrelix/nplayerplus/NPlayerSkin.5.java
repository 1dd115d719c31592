package com.alrelix.nplayerplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alrelix.mystudy.mystudyInterface;

/**
 * Binds the player's top and bottom bars, seek bar and gesture area. Views are looked up by
 * resource name at runtime, and the listeners here keep the seek, loop and lock state consistent.
 */
public class NPlayerSkin {
	/**
	 * Loop modes held in m_iLoopMode. In LOOP_SET, releasing the seek bar stores the loop end. In
	 * LOOP_PLAY, seeks outside the start to stop range are ignored.
	 */
	private static int LOOP_SET = 1;          //구간설정 진행
	private static int LOOP_PLAY = 2;         //구간 반복 번복재생 진행
	
	/**
	 * gesture
	 */
private GestureDetector gestureScanner;
	
	public boolean bPlaySpecialState = false;

	public NPlayerCore m_NPlayerCore = null;
	private boolean m_bDragging	= false;					//드래깅 여부 
	public int m_nLastPlayPos = 0;						//이전 플레이 위치 저장
	private int m_nLoopStartPos = 0;					//구간반복 처리 1-구간설정시작 위치 
	private int m_nLoopStopPos = 0;						//구간반복 처리 1-구간설정종료 위치
	private int m_iLoopMode = LOOP_STOP;				//구간 반복 상태 표시값
	public Activity m_Activity = null;
	private boolean m_bShowControl = false;				//Control 보이는 상태 여부 
	public boolean bLock_Mode = false;					//Lock Mode
	public boolean bDoubleBackClose = true;
	private boolean m_bShowChapterInfo = false;
	private Context m_Context = null;
	public boolean m_bUsePlayerSeekBarControl = true;	//SeekBar Visible 여부
	private boolean m_bDataNetWorkCheck = true;
	private boolean m_bDatanetWork_PopupMessage = false;//3G/4G 팝업 출력

	/**
	 * declare view
	 */
	//Main Control
	private LinearLayout frameLayout_gesture	= null;	//Gesture

	//Top Bar 
	private LinearLayout m_pn_Top 				= null; //NPlayerSkin_Top Layout
	private TextView	 m_txt_Title			= null; //media title
	private TextView	 m_title_bettery		= null; //배터리상태
	private ToggleButton m_Toggle_lock			= null; //lock
	private ImageButton	 m_btn_Close			= null; //current playing file close

	//Bottom Bar
	private LinearLayout m_pn_Bottom			= null;	//NPlayerSkin Control Button
	private TextView	 m_txt_CurTime			= null;	//CurTime
	private TextView	 m_txt_TotTime			= null; //TotTime
	private SeekBar		 m_sbar_Player			= null;	//Seek Bar
	private Button	 	 m_btn_Prev				= null;	//Button Prev Video	//바로가기
	private Button	 	 m_btn_Next				= null;	//Button Next Video	//바로가기

	public ToggleButton  m_btn_PlayPause		= null;	//Button Play/Pause //바로가기
	private LinearLayout linnear_volume			= null;	//볼륨표시 가리키기

	private TextView	 m_tv_playseek_text		= null;	//화면에 플레이정보 표시
	
	//Menu Bar
	private LinearLayout m_pn_Menu				= null; //Menu Panel UI
	
	/**
	 * Max Seekable Time 
	 */
	private boolean m_bMaxSeekableTimeControl	= false;	//Seek Bar Max Setting
	private int m_nMaxSeekableTime				= 0; //Seek MaxTime
	
	/**
	 * asx play info
	 */
	private int nASX_StartTime					= 0;	//asx StartTime
	public boolean m_bPlayTypeASX				= false; //asx Play or not 
	
	private boolean isCodec_change				= false;
	
	/**
	 * No-argument Handler, so it posts to the looper of the thread that creates this object.
	 */
	private Handler statusUpdateHandler 		= new Handler();
	
	public static enum E_DECODER_MODE    //software/hardware/oem
	{
		DEFUALT,
		HARDWARE,
		SOFTWARE,
		OEM,
	}
	
	public E_DECODER_MODE decoderMode = E_DECODER_MODE.DEFUALT;
	
	//Caption MarginSize
	private int nChaptionMarginDefaultSize = 10;
	
	public boolean m_bPopupOpen = false;
	/**
	 * Replaced by the bottom bar's measured height in SetControl_Bottom.
	 */
	public int m_nBottomSize = 128;							//default
	public boolean bNetworkerrorProcess = false;
	
    
	private FrameLayout	m_fl_Bookmark_Panel = null;

	/**
	 * While true, the user is dragging, so periodic progress updates should not move the seek bar.
	 */
	boolean pauseSeekbarUpdate = false;
	long temp = 0;
	
	/**
	 * In milliseconds. The seek-bar toast divides it by 1000, so 2000 is shown as 2 seconds.
	 */
	private int loop_min_limit = 2000;

	
	public boolean bLeft_Right_mode 		= false;
	public boolean bUp_Down_mode 			= false; 
	public boolean bLeft_Right_mode_left	= false;
	public boolean bLeft_Right_mode_right	= false;
	
	int nPos = 0;
	private boolean isDrm = false;

	public boolean bSDU_JINDO_SEEK_PROCESS = false;
	
	/**
	 * m_bPopupOpen allows only one dialog at a time. The dialog cannot be cancelled, so the flag
	 * is cleared only through a button: retry clears it directly, and close goes through
	 * CloseActivity_And_Popup.
	 */
	private void SetNetWorkMessageBox(String strMessage, boolean bFinish)
	{
		if(!m_bPopupOpen)
		{
			m_bPopupOpen = true;
			new AlertDialog.Builder(m_Context)
			.setTitle("확인")
			.setCancelable(false)
			.setMessage(strMessage)
			.setPositiveButton("다시 시도하기", new DialogInterface.OnClickListener() {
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
	 * On confirm, captions, timers, the loop thread, the play watch, the duplication check and the
	 * status runnable are all stopped before PLAY_INIT_ERROR is reported. This way no periodic
	 * work runs after the failure is reported.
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
	 * A dialog is shown only when m_bDataNetWorkCheck is off. Its single button closes the
	 * activity.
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
	
	private void Set3GNetWorkMessageBoxUSE()
	{
		// The play/pause button is shown unchecked until playback actually resumes in one of the
		// branches below.
		m_btn_PlayPause.setChecked(false);
		
		if(!m_bDataNetWorkCheck)
		{
			Set3GNetWorkMessageBox();
		}
		else
		{
			// The 3G/4G notice appears only when m_bDatanetWork_PopupMessage is set. Otherwise
			// playback resumes at once.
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
		m_nLastPlayPos = 0;
		// With bDoubleBackClose false, this single onBackPressed closes the player. The last
		// position is reset to 0 first.
		bDoubleBackClose = false;
		
		m_Activity.onBackPressed();
	}

	private void SetControl_Top()
	{
		/**
		 * TopArea
		 */
		int npn_Top = m_Activity.getResources().getIdentifier("id/linear_toptitle", null, m_Activity.getPackageName());
		m_pn_Top = (LinearLayout)m_Activity.findViewById(npn_Top);
		
		int ntxt_Title = m_Activity.getResources().getIdentifier("id/txt_mediatitle", null, m_Activity.getPackageName());
		m_txt_Title = (TextView)m_Activity.findViewById(ntxt_Title);
		m_txt_Title.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v)
			{
				// The title opens decoder selection only when isCodec_change is set. Playback is
				// paused first if it is running.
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
		
		// Unregistering first means repeated setup does not register the battery receiver twice.
		BroadcastReceiverunregister();
		
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the current battery state arrives right
		// after registration.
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
				// Must be set before onBackPressed so that one tap closes the player.
				bDoubleBackClose = false;
				m_Activity.onBackPressed();
				m_nLastPlayPos = 0;
			}
		});
	}

	/**
	 * Lock hides every control except the lock toggle. The title becomes INVISIBLE rather than
	 * GONE, so it keeps its space in the top bar. The caption margin drops to the default while
	 * the bottom bar is hidden. m_fl_Bookmark_Panel is not null-checked here, unlike m_pn_Menu.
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
		// getHeight is 0 until the layout pass, so calling this before layout stores 0.
		m_nBottomSize = m_pn_Bottom.getHeight();
		 
		int nbtn_Prev = m_Activity.getResources().getIdentifier("id/btn_prev", null, m_Activity.getPackageName());
		m_btn_Prev = (Button)m_Activity.findViewById(nbtn_Prev);
		
		int nbtn_Next = m_Activity.getResources().getIdentifier("id/btn_next", null, m_Activity.getPackageName());
		m_btn_Next = (Button)m_Activity.findViewById(nbtn_Next);
		
		// Prev/next must be looked up before this call, because SetControl_Player sets their
		// visibility.
		SetControl_Player(m_bUsePlayerSeekBarControl);
		SetControl_Loop();
		
		int nTxt_CurTime = m_Activity.getResources().getIdentifier("id/txt_CurTime", null, m_Activity.getPackageName());
		m_txt_CurTime = (TextView)m_Activity.findViewById(nTxt_CurTime);

		
		int nTxt_TotTime = m_Activity.getResources().getIdentifier("id/xt_TotTime", null, m_Activity.getPackageName());
		m_txt_TotTime = (TextView)m_Activity.findViewById(nTxt_TotTime);
		
		SetControl_FunctionButton();
	}
  
	private void SetControl_Player(boolean bSeekMove)
	{
	    int ntxt_Playseek = m_Activity.getResources().getIdentifier("id/tv_playseek_text", null, m_Activity.getPackageName());
	    m_tv_playseek_text = (TextView)m_Activity.findViewById(ntxt_Playseek);
	    
		int nSbar_Player = m_Activity.getResources().getIdentifier("id/seek_player", null, m_Activity.getPackageName());
		m_sbar_Player = (SeekBar)m_Activity.findViewById(nSbar_Player);
		m_sbar_Player.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				if(fromUser)
				{
					int i;
					// Only the displayed time is clamped here; the position is in ms. Example:
					// progress 95000 with a max of 60000 shows 60 seconds.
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
        
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				// Stops progress updates from pulling the thumb back while it is being dragged.
				pauseSeekbarUpdate = true;
				
				if(decoderMode == E_DECODER_MODE.SOFTWARE 
						|| decoderMode == E_DECODER_MODE.HARDWARE )
				{
					VideoDecoder.getInstance().m_bSeeking = true;
				}
			}
        
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				// Progress is relative to the ASX start. Example: a start of 30000 plus progress
				// 5000 seeks to 35000.
				int time = seekBar.getProgress() + nASX_StartTime;
				
				if(time == 0)
				{
					if((decoderMode == E_DECODER_MODE.SOFTWARE 
							|| decoderMode == E_DECODER_MODE.HARDWARE ) )   
					{
						VideoDecoder.getInstance().m_bSeeking = false;
					}
				}
				
				// In loop playback, a release outside the loop range is dropped without seeking.
				if(m_iLoopMode == LOOP_PLAY){
					if(time < m_nLoopStartPos || time > m_nLoopStopPos ) {
						return; 
					}
				} else {        
					// A target before the loop start shows a toast and resets looping via
					// Loop(true, false). The seek below still happens.
					if(time < m_nLoopStartPos){
						String message = String.format("구간 설정이 잘못되었습니다.\n%d초 이상으로 설정하세요.", loop_min_limit/1000);
        		
						Toast.makeText(m_Context, message, Toast.LENGTH_SHORT).show();
						updateStatusLayout();
						Loop(true, false);
					}
				}

				SetMediaCurTime(time, 0);
				
				// For DRM content on a non-OEM decoder, updates stay paused after this handler.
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
			
			// Returning true consumes the touch so the seek bar never moves. Returning false lets
			// the SeekBar handle it normally.
			m_sbar_Player.setOnTouchListener(new View.OnTouchListener() {
		
				public boolean onTouch(View v, MotionEvent event)
				{
					// Touches are consumed while seeking is disabled or a network error is being handled
					if(!m_bUsePlayerSeekBarControl )
						return true;
					
					if(bNetworkerrorProcess )
						return true;

				
					if(event.getAction() == MotionEvent.ACTION_DOWN) 
                	{
						m_bDragging = true;
                	} 
					else 
					{
						if(event.getAction() == MotionEvent.ACTION_UP)
						{
							int nPosition = m_sbar_Player.getProgress() + nASX_StartTime;
							if(m_bMaxSeekableTimeControl)
							{
								// Caps the release position at the max seekable time.
								nPosition = (nPosition > m_nMaxSeekableTime) ? m_nMaxSeekableTime : nPosition;
							}
							
							if(m_iLoopMode == LOOP_PLAY)
							{ //반복 재생하는 경우 범위내 탐색을 허용한다.
								if(nPosition < m_nLoopStartPos || nPosition > m_nLoopStopPos)
								{
									temp = 0;
									StartAutoHideCtrlThread();
									m_bDragging = false;
									 
									pauseSeekbarUpdate = false;
									return true;
								}
							}
							bSDU_JINDO_SEEK_PROCESS = true; 
							
							 
							// On release, the OEM decoder seeks here, and only when the core
							// reports seeking as enabled.
							if(decoderMode == E_DECODER_MODE.OEM)
							{
								 if(m_NPlayerCore.IsSeekEnabled())
								 {
									 SetMediaCurTime(nPosition, 0);

								 }
							}
							
							temp = 0;
							StartAutoHideCtrlThread();
							m_bDragging = false; 
							
							pauseSeekbarUpdate = false;
							
							// In LOOP_SET, the release position becomes the loop end.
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
			m_sbar_Player.setEnabled(false);
			
		}
		
		gestureScanner = new GestureDetector(mGesturesListener); 
		
		// On release, this ends a horizontal seek or hides the volume overlay. It then clears all
		// gesture mode flags so the next gesture starts undecided.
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
					 
					// While chapter info is shown, a tap only toggles the controls.
					if(m_bShowChapterInfo)
					{
						ShowControl( m_bShowControl ? false : true);
						return true;
					}
				
					if(bLeft_Right_mode) //좌우 스크롤
					{
						if(!bLock_Mode)
						{
							// The target is the seek bar's current progress plus the ASX offset.
							int nMovePos = m_sbar_Player.getProgress() + nASX_StartTime;
							
							nPos = nMovePos;
							
							if(m_iLoopMode == LOOP_PLAY)
							{
								//반복 재생하는 경우 범위내 탐색을 허용한다.
								if(nPos < m_nLoopStartPos || nPos > m_nLoopStopPos)
								{
									// Outside the loop range, the overlay is hidden and no seek is
									// issued.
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
							// Clamps to the duration only when moving right on non-ASX media.
							// Example: a duration of 600000 and a target of 610000 seeks to
							// 600000.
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
				// With chapter info shown, all events are consumed. Otherwise the gesture detector
				// decides.
				return m_bShowChapterInfo ? true : gestureScanner.onTouchEvent(event);
        	}
        });
	}
}
