package com.alrelix.nplayerplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;

public class NPlayerSkin
{
	private static int LOOP_STOP		= 0;
	private static int LOOP_SET			= 1;
	private static int LOOP_PLAY		= 2;
	
	public NPlayerCore m_NPlayerCore		= null;
	
	public ImageDownloader imageDownloader  = null;
	
	private String m_strMediaTitle			= "";	
	private int m_nLoopStartPos				= 0;
	private int m_nLoopStopPos				= 0;
	private int m_iLoopMode					= LOOP_STOP;	
	
	
	private Handler m_LoopHandler			= new Handler();
	public Activity m_Activity				= null;
	private Context m_Context				= null;
	private int m_nChapter_mode = 2;
	
	private int IMAGE_CHATER = 1;
	
	private TextView m_img_Trial = null;
	private LinearLayout frameLayout_gesture = null;
	
	private TextView m_txt_Title			= null;
		
	
	private SeekBar m_sbar_Player			= null;
	private SeekBar m_sbar_LoopMarkStart	= null;
	private SeekBar m_sbar_LoopMarkEnd		= null;
		
	private ImageButton m_btn_Loop			= null;
	private LinearLayout m_pn_Menu			= null;
	
	
	private int nASX_StartTime = 0;
	private int nASX_Duration = 0;
	public boolean m_bPlayTypeASX = false;
	public int m_nCurrentIndex = 0;
	
	private boolean isCodec_change = false;
	public E_DECODER_MODE decoderMode = E_DECODER_MODE.DEFUALT;
	public String Decoder_name = "[SW]";
	
	
	
	//부가장치 핸들러 등록
	private Handler m_app_hd	= null;
	private int loop_min_limit			= 2 * 1000; //구간설정 최소화
	public SpannableString espan		= null;
		
	//챕터 메뉴 관련
	private ArrayList<t_CHAPTER_INFO> m_ChapterList			= null;
	private LinearLayout m_pn_MenuItems						= null;
	private HorizontalScrollView m_scr_MenuItems			= null;
	private ItemArrayAdapter chapterAdapter 				= null;
	
	//정보관련
	private String[] playInfolist						= {"","","","",""};
	
	private boolean bShowDialog							= false;
	public boolean bSDU_JINDO_SEEK_PROCESS				= false;
	
	
	
	public enum E_DECODER_MODE
	{
		DEFUALT,
		HARDWARE,
		SOFTWARE,
		OEM
	};
	
	
	

	
		
	/**
	 * Drives the A-B repeat state machine: STOP, then SET (start marked), then PLAY (looping),
	 * then back to STOP. Positions are absolute media milliseconds; the seek bars hold values
	 * relative to nASX_StartTime.
	 */
	private void Loop(boolean bStop, boolean bShowMsg)
	{		
		String message;
		int nlayout;
		
		if(bStop)
		{
			// 구간반복 해제 
			m_nLoopStartPos		= 0;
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
			// This is set on every press that does not stop the loop, including one that ends up
			// cancelling a range that is too short.
			bSDU_JINDO_SEEK_PROCESS	= true; //진도가 탐색중인 플래그
			
			if(m_iLoopMode ==LOOP_STOP)
			{				
				// 구간 반복 시작 위치 설정 
				m_nLoopStartPos		= m_sbar_Player.getProgress() + nASX_StartTime;
				// The end is cleared here, so the check in the SET branch always takes the first
				// current position above zero.
				m_nLoopStopPos		= 0;				
				m_iLoopMode			= LOOP_SET;				

				//반복버튼 초기화
				nlayout				= m_Activity.getResources().getIdentifier("drawable/nplayer_btn_replay_off", null, m_Activity.getPackageName());
				m_btn_Loop.setBackgroundResource(nlayout);
		
				// 시작위치는 minibar등에 표시하고 끝위치는 숨긴다
				m_sbar_LoopMarkStart.setProgress(m_nLoopStartPos - nASX_StartTime);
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

				if(m_nLoopStopPos < nCurPos)
				{
					m_nLoopStopPos = nCurPos;
				}
				
				//시작위치와 끝위치의 구간이 최소 구간보다 짧을경우 구간반복해제 기능을 실행합니다.
				int nLoopWidth = nCurPos - m_nLoopStartPos;
				if(nLoopWidth < loop_min_limit)
				{
					updateStatusLayout();
					// This resets to LOOP_STOP and hides both marks, so the next press starts a
					// new range.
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
					ShowControl(true);
					
					//소프트웨어 코덱일경우 예외처리 를 해준다.
					if(decoderMode == E_DECODER_MODE.SOFTWARE || decoderMode == E_DECODER_MODE.HARDWARE)	{VideoDecoder.getInstance().m_bSeeking = true;}
					
					if(bShowMsg)
					{
						message	= String.format("구간 반복을 시작합니다");
						Toast.makeText(m_Context, message, Toast.LENGTH_SHORT).show();
					}
					

					updateStatusLayout();
					StartLoopThread();
				}
			}
			else
			{
				// A press while in LOOP_PLAY cancels the loop and shows the message.
				Loop(true,true);
			}
		}
	}
	
	private void StartLoopThread()
	{		
		// Removing first keeps at most one pending run. Repeated starts restart the 300 ms delay
		// instead of stacking runs.
		m_LoopHandler.removeCallbacks(LoopThreadRunnable);
		m_LoopHandler.postDelayed(LoopThreadRunnable, 300);
	}
	
	private void StopLoopThread()
	{
		m_LoopHandler.removeCallbacks(LoopThreadRunnable);
	}
	
	public void SetTitle(String strTitle)
	{
		// A null title is shown as empty text.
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
		m_pn_Menu = new LinearLayout(m_Context);
		
		// Mode 1 builds a horizontal thumbnail strip. Any other value, including the default 2,
		// builds a chapter list. frameLayout_gesture must already exist, because both branches add
		// the menu to it.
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
			
			// The menu starts hidden in both modes.
			m_pn_Menu.setVisibility(View.GONE);
		}
		else //목차모드인경우 
		{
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
			chapterlistView.setOnItemClickListener(new ListView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView parent, View v, int position, long id)
				{					
					// Playlist (ASX) playback switches the active entry. Otherwise the click seeks
					// inside the single media.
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
			m_pn_Menu.setVisibility(View.GONE);
			m_pn_Menu.addView(chapterlistView);
		}
	}

	
	/**
	 * 챕터 썸네일 이미지 호출 
	 */
	private void SetChapter()
	{
		// This only runs in mode 1. It relies on m_pn_MenuItems having been created by the mode-1
		// branch of SetControl_Menu, so that must run first.
		if(m_nChapter_mode == 1) //HTML(DIV) 모드일경우 
		{
			Resources r			= m_Context.getResources();
			// 1.5 dp is used both as margin and as padding around every thumbnail column.
			int nMargin			= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, r.getDisplayMetrics()); //썸네일간 간극

			imageDownloader = new ImageDownloader();  //이미지다운로드 생성	
			int nCnt = m_ChapterList.size();

			for(int i = 0; i < nCnt; i++)
			{
				t_CHAPTER_INFO pChapter = m_ChapterList.get(i);					
				// Null entries are skipped, so they get no column.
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
					// The tag carries the chapter, so the shared click handler can find which one
					// was tapped.
					pChapter.v_img_Thumbnail.setTag(pChapter);
					
					int nThumWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, r.getDisplayMetrics());
					int nThumHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 98, r.getDisplayMetrics());
					
					LinearLayout.LayoutParams pParam2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					pParam2.width = nThumWidth;
					pParam2.height = nThumHeight;
					pParam2.bottomMargin = nMargin;
					
					imageDownloader.download(pChapter.CHAPTER_IMAGE_URL, pChapter.v_img_Thumbnail);
					pChapter.v_img_Thumbnail.setLayoutParams(pParam2);
					// The int overload takes 0 to 255, so 200 leaves the thumbnail slightly
					// see-through.
					pChapter.v_img_Thumbnail.setAlpha(200);
					pChapter.v_img_Thumbnail.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							SelectChapter((t_CHAPTER_INFO)v.getTag(), 0);
						}
					});
					pChapter.v_pn_Base.addView(pChapter.v_img_Thumbnail);
					
					
					//타임코드 TextView
					pChapter.v_txt_Time = new TextView(m_Context);
					
					LinearLayout.LayoutParams pParam3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					pChapter.v_txt_Time.setLayoutParams(pParam3);										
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
		if(pChapter != null)
		{
			m_nCurrentIndex = nIndex;
			chapterAdapter.notifyDataSetChanged();
			
			// Chapter times are stored in seconds and converted to milliseconds. For example, 30
			// becomes 30000.
			nASX_StartTime = (pChapter.CHAPTER_START_TIME * 1000);
			nASX_Duration = (pChapter.CHAPTER_DURATION * 1000);
			
			//소프트웨어 코덱일경우 예외처리 를 해준다. ASX 처리 시작/끝 
			if(decoderMode == E_DECODER_MODE.SOFTWARE || decoderMode == E_DECODER_MODE.HARDWARE){}
			else m_NPlayerCore.SetTime(nASX_StartTime, nASX_Duration);
			
			int nTime = GetMediaTotTime();
			
			// All three bars share one maximum, so the marks line up with the player bar.
			m_sbar_Player.setMax(nTime);
			m_sbar_LoopMarkStart.setMax(nTime);
			m_sbar_LoopMarkEnd.setMax(nTime);			
			
			SetMediaCurTime(nASX_StartTime, 0);
			
			Message msg = new Message();
			msg.what = PLAYER_EVENT_PARAM.getInstance().WHAT_ASX_INDEX_EVENT;
			Bundle bb = new Bundle();
			bb.putBoolean(PLAYER_EVENT_PARAM.getInstance().ASX_PLAY,m_bPlayTypeASX);
			// This reports the chapter's own nIndex, unlike SelectChapter, which reports the list
			// position plus one.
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
		if(pChapter != null)
		{
			int nEndTime = GetMediaTotTime();
			int nSeekPos = pChapter.CHAPTER_START_TIME * 1000;
			
			// A start equal to the total time is still allowed. Only a start beyond it is
			// rejected, and nothing is sent.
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
				// The list position is zero-based, and the event receives it plus one.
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

		Resources r = m_Context.getResources();
		int wpx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 155, r.getDisplayMetrics());
		int hpx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 105, r.getDisplayMetrics());

		FrameLayout.LayoutParams pParam = new FrameLayout.LayoutParams(wpx, hpx);
		pParam.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		// These are raw pixels, not dp, unlike the box size above. The vertical padding is 11 px.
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
	private void PlayerInfoDialog(String DPI, String Size)
	{
        // The dialog depends on exactly five rows. Index 4 must stay the license row, because the
        // click handler tests for it.
        playInfolist[0]     =  String.format("Name : %s",m_strMediaTitle);          //타이틀명
        playInfolist[1]     = DPI;		
     	playInfolist[2]		= Size;
     	playInfolist[3]     = String.format("Codec : %s", Decoder_name);
     	playInfolist[4]     = "NPlayer 라이센스";
		AlertDialog.Builder ab = new AlertDialog.Builder(m_Context);
		ab.setTitle("재생정보");
		ab.setItems(playInfolist,new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton){
				// Any row tap clears the flag, not only the license row.
				bShowDialog = false;
				
				if(whichButton == 4){
				
					   // If no activity can open the page, the failure is ignored silently.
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
		   // Any exception, such as a player not yet ready, is swallowed and no dialog appears.
		   try {
		        String resolution;
		        String Duration;

		        if(decoderMode == E_DECODER_MODE.SOFTWARE|| decoderMode == E_DECODER_MODE.HARDWARE)
		        {

	                // The software codec reports its size through separate getters.
	                if(VideoDecoder.getInstance().isSoftCodec)
	                	resolution = String.format("Resolution : %sX%s", VideoDecoder.getInstance().getVideoWidthSW(),VideoDecoder.getInstance().getVideoHeightSW());
	                else
	                	resolution = String.format("Resolution : %sX%s", VideoDecoder.getInstance().getVideoWidth(),VideoDecoder.getInstance().getVideoHeight());
		            
			        // The cast binds before the division, and the result is whole seconds for
			        // ParsingTime. For example, 125000 ms becomes 125.
			        Duration = String.format("Duration : %s", zUtil.ParsingTime((int) GetMediaTotTime()/1000));		        	
		        }
		        else
		        {
			        resolution  = String.format("Resolution : %sX%s", m_NPlayerCore.m_MediaPlayer.getVideoWidth(),m_NPlayerCore.m_MediaPlayer.getVideoHeight());
		            Duration = String.format("Duration : %s", zUtil.ParsingTime((int) GetMediaTotTime()/1000));
		        }

		        PlayerInfoDialog(resolution,Duration);

		    }catch(Exception e){
		    }
	}

}
