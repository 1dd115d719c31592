package com.alrelix.nplayerplus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NPlayerSkin
{	
	 // ================================== //
	 //          멤버변수 선언                //
	 // ================================== //
    public NPlayerCore		 m_NPlayerCore	  = null;//Player Core 모듈
    
    // Control 구성 멤버변수
    
    // MP3 재생시 표시될 Image View Object
    private  ImageView		 m_iv_mp3Image;
    
    
    private boolean			 m_bDragging			= false;			//Seeking 위치 Drag 중인지 여부
    private boolean			 m_bVolumeDragging	= false;			//볼륨 조절바 Drag 중인지 여부

    // Play File 관련 멤버변수
    public 	String			 m_strMediaPath		= "";				//Player를 통해 재생시킬 미디어 컨텐츠 Full Path
    public  int       		 m_nMediaStartPos	= 0;				//미디어 컨텐츠가 재생될 시작 시간(Seconds)
    private String			 m_strMediaTitle	= "";				//Control 영역에 표시될 미디어 제목
    
    public	Activity		 m_Activity 	   	= null;			//Player를 띄운 Activity
 
    
    private boolean			 m_bShowControl		= false;			//Playing Box Show 여부
    public boolean           bLock_Mode         = false;            //컨트롤러 락 버튼용
    // 사용자 정의 관련 멤버변수
    public  boolean			 bDoubleBackClose 	 	= true;									// Player를 종료시키기 위한 Back Key 처리
    private boolean			 bIsClose       		= false;								// Player를 종료시키기 위한 Back Key 처리	
    private boolean			 m_bShowChapterInfo		= false;								
    private Context			 m_Context 		= null;												// Player를 띄운 Activity				

    
    private Thread			 m_pCtrlAutoHideThread 	= null;			// Player Control Auto Hide를 위한 Thread

    private Handler			 m_pCtrlAutoHideHandler = null;			// Player Control Auto Hide를 위한 Handler
    /**
     * Milliseconds before the controls hide. A negative value disables auto-hide.
     */
    private int				 m_nCtrlAutoHideInterval  	= 3000;		// Player Control Auto Hide를 위한 TimeOut 값(Milliseconds)
    public boolean			 m_bLocalFile				= false;				// Local File인지 여부

    private boolean			 m_bUseCaption			= false;	// Caption 사용 여부
    /**
     * Caption margin used while the controls are hidden or locked.
     */
    private int				 nChaptionMarginDefaultSize	= 10;	// Control이 숨겨졌을 때의 Caption Margin

    
    //Layout 선언
    private FrameLayout 	m_pn_Base					= null;			// 동영상이 표시될 Surface Object를 포함하고 있는 Panel Object 
    private FrameLayout 	m_pn_framlayout_center		= null;
    private SurfaceView 	m_sv_Screen 				= null;			// 동영상이 표시될 View Object
    private TextView		m_img_Trial					= null;
    
    private LinearLayout	frameLayout_gesture			= null;
    public  FrameLayout	frameLayout_allView			= null;

    private LinearLayout 	m_pn_Top 			= null;					// Control Object Tool Bar Panel Object
    private TextView   		m_txt_Title			= null;					// Control Object Tool Bar Title Object(TextView)
    private ImageButton		m_btn_Close 		= null;					// Control Object Tool Bar Close Button Object
    
    private LinearLayout 	m_pn_Bottom 		 = null;					// Control Object Playing Bar Panel Object

    public  ToggleButton 		m_btn_PlayPause		= null;					// Control Object Playing Bar Play/Pause Button Object
	private ToggleButton		m_toggle_subtitle	= null;		// Caption 사용 여부
	
    private LinearLayout		m_pn_Menu			= null;				// Player Menu Panel Object
    
     public  boolean			bPlayToPause 		= false;			// 미디어 재생 종료시 Pause 상태로 변경 처리
    
    private LinearLayout 	pn_Controler_left	= null;
    
	// Speed _ Rate
    private LinearLayout	m_pn_Controler_rate		= null;
    private Button			m_btn_SpeedRate_up		= null;
    private Button			m_btn_SpeedRate_down= null;
    private TextView 		m_txt_SpeedRate_value= null;
    
	private String			m_Caption				= ""; 
	private String			m_strSubtitlePath		= "";


    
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
		m_bShowControl = bShow;

		// 서피스 뷰 사이즈 조절
		if(m_bShowControl)
		{

			// The left controller is set visible first. In soft mode, lock mode hides it again
			// below.
			pn_Controler_left.setVisibility(View.VISIBLE);
			m_pn_Top.setVisibility(View.VISIBLE);
			// Lock mode shows only the top bar without its title and close button. The title is
			// INVISIBLE, so it keeps its space, and the caption keeps the default margin.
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
				// getHeight() returns the last laid-out height, read before the bar becomes
				// visible. It is 0 if the bar was never laid out.
				int nheight	= m_pn_Bottom.getHeight();
				m_pn_Bottom.setVisibility(View.VISIBLE);
				SetCaptionMargin(nheight);
				if(((act_player)PLAYER_HANDLER.getInstance().GetActivity()).bSoft) pn_Controler_left.setVisibility(View.VISIBLE);
				ShowSpeedRateUI(true);
				ShowSubtitle(true);

			}
			
			// The gesture layer is inset by the top and bottom bars' layout heights so touches on
			// the bars do not reach it. When hidden, both margins are 0 and it covers the whole
			// area.
			LinearLayout.LayoutParams 	nTParam	=  (LinearLayout.LayoutParams)m_pn_Top.getLayoutParams();
			int th		= nTParam.height;
			LinearLayout.LayoutParams 	nBParam	=  (LinearLayout.LayoutParams)m_pn_Bottom.getLayoutParams();
			int Bh		= nBParam.height;	
			SetLayoutSize(frameLayout_gesture, Bh, th);
			
			// Removing before posting keeps only one pending status update. The first one runs
			// 1000 ms later.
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
			// SYSTEM_UI_FLAG_HIDE_NAVIGATION exists from API 14. The system clears it again on the
			// next user touch.
			if(Build.VERSION.SDK_INT > 13)
			{
				View vvv	= m_Activity.getWindow().getDecorView();				  
				DisplayMetrics displayMetrics = new DisplayMetrics();
				m_Activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
				
				int display_width	=displayMetrics.widthPixels;
				int display_height	=displayMetrics.heightPixels;				
				// The reported size differs from the real size only when system bars take space,
				// so that is the only case where the navigation bar is hidden.
				int real_display_height	= getRealScreenSize(false);
				int real_display_width	= getRealScreenSize(true);
				
				// 네비게이션 바가 표시되어 있으면 숨김
				if((display_height != real_display_height) || (display_width != real_display_width)) vvv.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}	
			// Hiding cancels the pending status update.
			statusUpdateHandler.removeCallbacks(statusUpdateHandlerRunnable);
		}
		updateStatusLayout();	
		// StartAutoHideThread
		if(bShow) StartAutoHideCtrlThread();
	}
	
	/**
	 * From API 17 getRealMetrics gives the full panel size, including system bars. Older devices
	 * use getRawWidth/getRawHeight via reflection. If the lookup or call throws, the exception is
	 * only printed and the values first read from getMetrics are returned.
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
	public void SetLayoutSize(LinearLayout frameLayout_gesture2, int nBottom, int nTop ) {
		m_Context.getResources();
				
		// The cast requires the view's parent to be a FrameLayout. setLayoutParams is needed for
		// the new margins to take effect.
		FrameLayout.LayoutParams pParam = (FrameLayout.LayoutParams) frameLayout_gesture2
				.getLayoutParams();
		pParam.bottomMargin= nBottom;
		pParam.topMargin  = nTop;	
		frameLayout_gesture2.setLayoutParams(pParam);
		
	}
	
	// ============================================================
	// Player Control Auto Hide를 위한 Thread Start
	// ============================================================
	private void StartAutoHideCtrlThread()
	{		
		// Only one hide thread runs at a time. A call while one is pending does nothing, so the
		// hide fires one interval after the first show, not the latest.
		if(m_pCtrlAutoHideThread == null)
		{
			// A negative interval turns auto-hide off. Zero hides on the next message loop pass.
			if(m_nCtrlAutoHideInterval >= 0)
			{
				// Handler() binds to the calling thread's Looper, so this must be called from a
				// Looper thread. The posted hide then runs there, not on the sleeping thread.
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
								// The controls stay visible while the seek bar or volume bar is
								// being dragged or playback is stopped. Every branch clears both
								// fields so the next show can start a new thread.
								if(m_bDragging == false && m_bVolumeDragging == false && IsPlaying())
								{
									// While a network error is being handled, the controls are
									// left as they are.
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
	 * Without a core these return defaults: "N", 0 for positions and end time, and -1 for
	 * duration.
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
	
	  public void ResumeProcess(boolean bRestart, int nStartPos, String strFilePath)
	    {
	        if(bRestart)
	        {
	        	m_nMediaStartPos	= nStartPos;
	        	// The restart position is stored both as the start position and as the seek
	        	// position.
	        	m_nSeekPlayPos		= nStartPos;
	        	m_strMediaPath		= strFilePath;
	        	m_btn_PlayPause.setChecked(true);
	        	bPlayToPause = false;
	            // Software and hardware decoders are paused and rebuilt in place; other decoders
	            // are stopped and recreated.
	            if(decoderMode == E_DECODER_MODE.SOFTWARE || decoderMode == E_DECODER_MODE.HARDWARE)
	            {
	            	SetSpeedDefult();
					ShowControl(false);
					
					
					dialogHandler.sendEmptyMessage(0);
	            	SoftonPause();
	            	if(isGl == 0 && m_NativeWindowView != null) m_NativeWindowView.setVisibility(View.GONE);
	            	
	            	// This blocks the calling thread for 500 ms between the pause and
	            	// re-initialising the player type.
	            	zUtil.SleepInThread(500);
	                PlayerTypeInit(m_CurrentPlayType, m_CurrentRendererType);
	                // decoderMode is checked again because PlayerTypeInit can change it.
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
					
	                // With no core this returns after the controls were hidden, so the title is
	                // not reset.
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
	  public ProgressDialog asyncProgressDialog 	= null;
	  public int     m_nSeekPlayPos		= 0;
	  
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
	              	// The close flags are set before onBackPressed so the back handling that
	              	// follows sees them. The dialog cannot be dismissed by touching outside it, so
	              	// cancelling it requires the back key.
	              	bIsClose        = true;
	                bDoubleBackClose = false;
	                PLAYER_HANDLER.getInstance().GetActivity().onBackPressed();
	              }
	            });
	        
	        	dialogHandler.sendEmptyMessage(1);
	            frameLayout_allView.setEnabled(false);
	            ((act_player)PLAYER_HANDLER.getInstance().GetActivity()).bHomeKey = false;
	            PlaySeek();

	            configMode	= E_SCREEN_CONFIG_MODE.NONE;
	            
				// The video size mode is reapplied only for the hardware decoder; the first
				// argument follows bRatio_full_mode.
				if(bRatio_full_mode)
				{	
					if(decoderMode == E_DECODER_MODE.HARDWARE)SetVideoSizeMode(true, false);
				}
				else
				{
					if(decoderMode == E_DECODER_MODE.HARDWARE)SetVideoSizeMode(false, false);
				}
	    }
	  
	  private boolean bRatio_full_mode	= false;

	  
	  //======================================================//
	  // Skin Mode
	  //======================================================//
	  public boolean bNetworkerrorProcess = false;
    private void SetControl()
    {
    	// Video 최상위 레이아웃
		if(m_pn_Base != null)
		{
			m_pn_Base.removeAllViews();
			m_pn_Base = null;
		}

        // Views are looked up by resource name, so the layout must define these ids. getIdentifier
        // returns 0 for an unknown name, and findViewById then returns null.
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
        
        m_img_Trial	= new TextView(m_Context);
        m_img_Trial.setVisibility(View.GONE);
        m_pn_Base.addView(m_img_Trial);
        
        // 컨트롤 설정
        SetControl_Top();
        SetControl_Bottom();
        SetControl_Volume();
        SetControl_Bookmark();
        SetControl_MovieInfo();
        SetGyoanImage();
        SetCationInit(m_Caption);
        SetSpeedRate();
        
		ShowLoop(true);
		

		// Portrait hides bookmark, chapter, gyoan and subtitle controls. Landscape shows subtitle
		// and gyoan.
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
		// The subtitle toggle is shown only when asked, captions are enabled and a non-empty
		// subtitle path is set.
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
	
	
  // decoder mode
    public enum  E_DECODER_MODE {DEFUALT, HARDWARE,SOFTWARE, OEM};
    public E_DECODER_MODE decoderMode = E_DECODER_MODE.DEFUALT;
    
	public enum E_SCREEN_CONFIG_MODE{NONE, PORTRAIT, LANDSCAPE};
	public E_SCREEN_CONFIG_MODE configMode = E_SCREEN_CONFIG_MODE.PORTRAIT;
  	
  	// mediaview menu
  	public glvideoview m_SoftVidewView =null;
  	public NativeWindowVideoView m_NativeWindowView	= null;
  	public int isGl  = 0;
  	public boolean isOemRate = false;
  	public boolean isSpeedRate = false;
  	int m_CurrentPlayType = -1;
  	int m_CurrentRendererType = -1;
  	int m_nMp3Image = -1;
  	
  	public void SetMediaView()
    {
    	// Every child of m_pn_Base is removed first, so any view added to the panel before this
    	// call is lost and has to be added again afterwards.
    	m_pn_Base.removeAllViews();
    	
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
        	 // Hardware decoding draws through the GL view when isGl is 1, otherwise through a
        	 // native window view.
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
                // The screen view is initialised only for the non-GL, non-OEM-rate case.
                if(isGl == 0 && !isOemRate) m_NativeWindowView.initScreenView(this);
            }

       }
       else
       {
    		if(m_sv_Screen != null) m_sv_Screen		= null;
    		m_sv_Screen 			= new SurfaceView(m_Context);
    		m_sv_Screen.setVisibility(View.VISIBLE);
    		m_pn_Base.addView(m_sv_Screen);
    		// The default and OEM path uses a plain SurfaceView, and its height wraps its content.
    		FrameLayout.LayoutParams pParam	= new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    		pParam.gravity					= Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL;
            m_sv_Screen.setLayoutParams(pParam);
            
            // A resource id above 0 means an MP3 image is set, and -1 means none. The image view
            // is reused across calls and added on top of the surface.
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

    
    private void ShowSpeedRateUI(boolean bUse)
    {

   		// Software and hardware decoders always get the speed control. Other decoders get it only
   		// when isSpeedRate is set.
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
    

    private int				nSelectValue = 0; 
	/**
	 * nSelectValue indexes this table and is kept within 0..length-1 by the up/down buttons. For
	 * example, index 2 gives 1.2x.
	 */
	private static float[]	PLAY_SPEED_RATE = {0.8f, 1f, 1.2f ,1.4f, 1.6f, 1.8f, 2f};
    private void SetSpeedRate()
    {
		int nlayout = m_Activity.getResources().getIdentifier("pn_Controler_rate","id", m_Activity.getPackageName());
		m_pn_Controler_rate = (LinearLayout)m_Activity.findViewById(nlayout);
		   
		nlayout = m_Activity.getResources().getIdentifier("btn_SpeedRate_up","id", m_Activity.getPackageName());
		m_btn_SpeedRate_up = (Button)m_Activity.findViewById(nlayout);

		nlayout = m_Activity.getResources().getIdentifier("btn_SpeedRate_down","id", m_Activity.getPackageName());
		m_btn_SpeedRate_down = (Button)m_Activity.findViewById(nlayout);
		  
		nlayout = m_Activity.getResources().getIdentifier("txt_SpeedRate_value","id", m_Activity.getPackageName());
		m_txt_SpeedRate_value = (TextView)m_Activity.findViewById(nlayout);

		// %.1f uses the default locale, so some locales show a comma, such as "1,2".
		m_txt_SpeedRate_value.setText(String.format("%.1f", PLAY_SPEED_RATE[nSelectValue]));
		  
    	m_btn_SpeedRate_up.setOnClickListener(new View.OnClickListener()
			{			
			public void onClick(View v)
			{
			    // Speed changes are ignored while isCloseNetwork() is true.
			    if(!isCloseNetwork())
			    {
    				if(nSelectValue < PLAY_SPEED_RATE.length -1)
    				{
    					// The flag is set before the rate is applied. The label is rewritten even
    					// when the rate is already at its limit.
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
    	
    	m_txt_SpeedRate_value.setOnClickListener(new View.OnClickListener()
		{			
			public void onClick(View v)
			{
				SetSpeedDefult();
			}

		});
       
    }
    
	/**
	 * Finds the index of 1.0 (index 1) by exact float comparison, which works because 1f is exact.
	 * The value label's click handler also calls this.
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
    
	private FrameLayout m_fl_Bookmark_Panel				= null;

	public  boolean bSDU_JINDO_SEEK_PROCESS	= false;

    private Handler statusUpdateHandler = new Handler();
}
