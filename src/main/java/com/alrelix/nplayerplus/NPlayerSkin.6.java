package com.alrelix.nplayerplus;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.alrelix.nplayer.caption.CaptionManager;
import java.util.ArrayList;

public class NPlayerSkin {
	
	public enum E_DECODER_MODE
	{
		DEFUALT,
		HARDWARE,
		SOFTWARE,
		OEM
	}

	public enum E_SCREEN_CONFIG_MODE
	{
		NONE,
		PORTRAIT,
		LANDSCAPE
	}
	
	
	public NPlayerCore m_NPlayerCore = null;
    private static int LOOP_STOP = 0;
	private int m_iLoopMode = LOOP_STOP;
	public Activity m_Activity = null;

    private boolean m_bShowControl = false;
    private boolean m_bShowBookmark = false;
    private boolean m_bShowChapterInfo = false;
    private boolean m_bUseBookMark = false;
    private boolean m_bUseGyoan = false;
    private boolean m_bUseLoop = false;
    private boolean m_bUseChapter = false;
    private ToggleButton m_Toggle_ratio = null;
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
    private LinearLayout m_pn_Menu = null;
    public boolean bPlayToPause = false;

    public E_DECODER_MODE decoderMode = E_DECODER_MODE.DEFUALT;
    public E_SCREEN_CONFIG_MODE configMode = E_SCREEN_CONFIG_MODE.PORTRAIT;
    public boolean bPauseBtnClick = false;         // 일시정지 버튼을 통해서 눌려졌는지 아닌지.
    private int nSeekMoveTime = 10000;

    
	
	/// gyoan image
	private ArrayList<t_GYOAN_IMAGE> m_GyoanImageList = null;
	private FrameLayout frameLayout_gyoan = null;
	private FrameLayout frameLayout_Top = null;
	private LinearLayout linear_Buttom = null;  
	private WebView gyoan_webView = null;
	private ImageButton buttonPrev = null;
	private  ImageButton buttonNext = null;
	private Button buttonBack = null;
	private TextView textViewCount = null;
	private TextView tv_current_count = null;
	public int next_position = 0;
	private boolean m_bImageSwitcherMode = true;
	private int cur_file_position = 0;
	private boolean bRatio_full_mode = false;
	public boolean bNetworkerrorProcess = false;
    private FrameLayout m_fl_Bookmark_Panel = null;
    private LinearLayout pn_Controler_left = null;
    // 챕터
    private ArrayList<t_CHAPTER_INFO> m_ChapterList = null;
    // 자막
    private TextView textViewCaption = null;
    public CaptionManager m_CaptionManager = null;

    /**
     * The two loop marker bars are disabled, unfocusable and unclickable, so they only show the
     * loop range and never take user input. The layout must contain both ids.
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

	/**
	 * Binds every control button by resource name and wires its listener. m_btn_Prev and
	 * m_btn_Next are not looked up here, so they must already be set before this runs.
	 */
	private void SetControl_FunctionButton()
	{
		int nbtn_PlayPaus = m_Activity.getResources().getIdentifier("id/toggle_PlayPause", null, m_Activity.getPackageName());
		m_btn_PlayPause = (ToggleButton) m_Activity.findViewById(nbtn_PlayPaus);
        m_btn_PlayPause.setContentDescription("재생/일시정지버튼");
        // The initial check state is the inverse of bPlayToPause.
        m_btn_PlayPause.setChecked(!bPlayToPause);
		m_btn_PlayPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

                // This flips on every press, so it reflects whether the latest press came from
                // this button.
                bPauseBtnClick = !bPauseBtnClick;
                v.sendAccessibilityEvent(4);
                bPlayToPause = false;
                // While a network error is being handled, the press goes to the Rep variant
                // instead of the normal toggle.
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
		m_btn_Loop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                v.sendAccessibilityEvent(4);
                if(m_pn_Menu != null){
                    m_pn_Menu.setVisibility(View.GONE);
                }

                m_bShowBookmark = false;
                m_fl_Bookmark_Panel.setVisibility(View.GONE);

                int playstate = 0;

                // Loop can only start during playback. For SOFTWARE/HARDWARE the decoder's state
                // is read, with isSoftCodec choosing which getter applies. Other modes ask
                // IsPlaying().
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
        m_btn_Bookmark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                v.sendAccessibilityEvent(4);
                // The second argument tells Loop whether a loop is currently active.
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

                // nSeekMoveTime is 10000, matching the 10-second description, so this seeks 10000
                // back from the current position.
                MediaSeek_FromCurrent(-nSeekMoveTime, true);

                v.sendAccessibilityEvent(4);

            }
		});

        m_btn_Next.setContentDescription("10초이후으로이동");
        m_btn_Next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

                MediaSeek_FromCurrent(nSeekMoveTime, false);

                v.sendAccessibilityEvent(4);
            }
		});
        
        int nToggle_ratio = m_Activity.getResources().getIdentifier("id/toggle_ratio", null, m_Activity.getPackageName());
        m_Toggle_ratio = (ToggleButton) m_Activity.findViewById(nToggle_ratio);
        m_Toggle_ratio.setContentDescription("락버튼");
        m_Toggle_ratio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			// The choice is kept in bRatio_full_mode so SetOrientation can reapply it after
			// rotation. Other decoder modes pass the inverse flag to the core: false for full
			// mode.
			if (isChecked) 
			{
                bRatio_full_mode = true;
                if(decoderMode == E_DECODER_MODE.SOFTWARE || decoderMode == E_DECODER_MODE.HARDWARE){
					// The second argument is false here and true from SetOrientation.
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
        m_btn_Chapter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                v.sendAccessibilityEvent(4);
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

		// This uses the ("name", "id") lookup form, which resolves the same ids as the "id/name"
		// form used above.
		int nBtn_Gyoan = m_Activity.getResources().getIdentifier("btn_gyoan", "id", m_Activity.getPackageName());
        m_btn_Gyoan = (ImageButton) m_Activity.findViewById(nBtn_Gyoan);
        m_btn_Gyoan.setContentDescription("교안보기버튼");
        m_btn_Gyoan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                v.sendAccessibilityEvent(4);
                ShowGyoanImageView();
			}
		});

        textViewCaption = (TextView)m_Activity.findViewById(m_Activity.getResources().getIdentifier("textViewCaption", "id", m_Activity.getPackageName()));

        int n_btn_subtitle = m_Activity.getResources().getIdentifier("btn_subtitle", "id", m_Activity.getPackageName());
        // If the view is not a ToggleButton, a detached hidden ToggleButton is used instead, so
        // later calls on m_toggle_subtitle still have an object to act on.
        try{
            m_toggle_subtitle = (ToggleButton) m_Activity.findViewById(n_btn_subtitle);
            m_toggle_subtitle.setContentDescription("자막선택버튼");
            m_toggle_subtitle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    v.sendAccessibilityEvent(4);
                    if(m_CaptionManager != null){
                        int nLanguageCount = m_CaptionManager.LanguageCount();
                        // Caption options open only when at least one language is loaded.
                        if(nLanguageCount > 0){
                            setCaptionOption2();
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
		
		// A null or empty image list forces gyoan off. Otherwise m_bUseGyoan keeps its current
		// value.
		if(m_GyoanImageList == null || m_GyoanImageList.size() <= 0){
			m_bUseGyoan = false;
		}
		
		// 교안 버튼 활성화
		ShowGyoan(m_bUseGyoan);

		// The viewer views and listeners are bound only when gyoan is on. showFile and
		// ShowGyoanImageView use them, so they must not run otherwise.
		if(m_bUseGyoan){

			frameLayout_gyoan = (FrameLayout)m_Activity.findViewById(m_Activity.getResources().getIdentifier("frameLayout_gyoan", "id", m_Activity.getPackageName()));

			View gyanView = m_Activity.findViewById(m_Activity.getResources().getIdentifier("layout_imageview", "id", m_Activity.getPackageName()));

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
					// Back only closes the viewer; when it is already hidden the press does
					// nothing.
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
		boolean result = true;

		// In step mode the index moves by one. It returns false with no change at either end. For
		// example, with 3 images, index 0 going back gives -1, and index 2 going forward gives 3.
		// When bChangeImage is true, next_position is shown again as it stands.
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
		cur_file_position = next_position;

		showFile(cur_file_position);
		return result;
	}
	
	/**
	 * 교안 이미지 Show/Hide
	 */
	private void ShowGyoanImageView()
	{
		// m_bImageSwitcherMode is true while the viewer is hidden. Each call flips it and shows or
		// hides the three panels together.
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
	public boolean showFile(int position) {
		
		boolean result = true;

		int nCount = m_GyoanImageList.size();

		// An index out of range returns false and leaves the displayed page and cur_file_position
		// unchanged.
		if(position >= 0 && position < nCount)
        {
			cur_file_position = position;

			String filepath = m_GyoanImageList.get(position).IMAGEURL;
			
			int filID = m_GyoanImageList.get(position).PAGE_NO;

			if((cur_file_position == 1 && nCount < 0) || (cur_file_position == 0 && nCount > 0))
			{
			}

			// The counter is 1-based against the list size: index 2 of 5 shows "3 / 5". The page
			// label comes from PAGE_NO + 1 rather than from the index.
			textViewCount.setText((cur_file_position + 1) + " "+ "/ "+ nCount);
			tv_current_count.setText((filID + 1) + "");

			// Wide viewport with initial scale 1 starts the page zoomed out to fit. Built-in zoom
			// lets the user enlarge it.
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
        // The stored ratio mode is reapplied first, so the video size matches the new orientation
        // before controls change.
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
		
		// Portrait hides the menu, the bookmark panel and the bookmark, gyoan, chapter and
		// subtitle controls.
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
			// In landscape the subtitle control returns only while the controls are shown.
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
		// The button shows only when both requested and enabled by m_bUseLoop.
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
		// When shown and enabled but the chapter list is null or empty, visibility is left as it
		// was rather than hidden.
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
		// When shown and enabled but the image list is null or empty, visibility is left as it was
		// rather than hidden.
		if (bShow && m_bUseGyoan) {
			if(m_GyoanImageList != null && m_GyoanImageList.size() > 0 ){
				m_btn_Gyoan.setVisibility(View.VISIBLE);
			}
		}else{
			m_btn_Gyoan.setVisibility(View.GONE);
		}
	}

}
