package com.alrelix.nplayerplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.alrelix.nplayer.caption.CaptionManager;
import com.alrelix.nplayer.caption.LanguageInfo;

public class NPlayerSkin {

	public static int m_nScreenWidth = 0;
	public static int m_ScreenHeight = 0;
	public boolean bPlaySpecialState = false;
	public NPlayerCore m_NPlayerCore = null;
	private ConnReceiver m_ConnReceiver = null;
	public Activity m_Activity = null;
	public boolean bLock_Mode = false;
	public boolean bDoubleBackClose = true;
	private Context m_Context = null;
	private boolean m_bUseCaption = false;
	private int m_LimitTime = 0;
	private ToggleButton m_toggle_subtitle = null;
	private int m_nLastSeekTime = 0;
	private int nASX_StartTime = 0;
	private int nASX_Duration = 0;

	public glvideoview m_SoftVidewView = null;
	public NativeWindowVideoView m_NativeWindowView = null;
	

	public enum E_DECODER_MODE
	{
		DEFUALT, HARDWARE, SOFTWARE, OEM
	}
	public E_DECODER_MODE decoderMode = E_DECODER_MODE.DEFUALT;
	
	public int m_nPlayedTime = 0;
	public int m_nRecentPlayingStartTime = 0;
	public int isGl = 0;
	public int m_nVideoWidth = 0;
	public int m_nVideoHeight = 0;
	public boolean m_bHasVideo = true;
	public int m_nTotalTime = 0;

	
	public void SetVideoSizeMode(boolean bFullMode, boolean isOrientation)
	{

		Display display = ((WindowManager)m_Activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// These static fields are shared by all instances and are refreshed on every call.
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
	 * Fits the video inside the screen keeping its aspect ratio. With a 1920x1080 screen and
	 * 1440x1080 video, the screen is wider, so the view is 1440x1080 with 240 px on each side.
	 * Float division by a zero size yields infinity or NaN rather than throwing.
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
		
		// Centering via gravity places the sized view in the middle of the frame.
		lp.gravity = Gravity.CENTER;
		m_NativeWindowView.setLayoutParams(lp);
		
	}

	public int GetMediaTotTime()
	{
		int nTime = 0;
		float nTimeF;
		
		// In the special state, and for audio-only decoder playback, the total is reported as 0.
		if( bPlaySpecialState == false )
		{
			if( decoderMode == E_DECODER_MODE.SOFTWARE || decoderMode == E_DECODER_MODE.HARDWARE)
			{
				if( m_bHasVideo == true )
				{
					// Zero means not yet known, so the decoder is asked once and the result
					// cached. The limit time is applied only on later calls, never on this first
					// one.
					if( m_nTotalTime == 0 )
					{
						if (VideoDecoder.isSoftCodec){
							nTimeF = VideoDecoder.getInstance().getTotalMediaTimeSW();
						} else {
							nTimeF = VideoDecoder.getInstance().getTotalMediaTime();
						}
						if( nASX_StartTime > 0 && nASX_Duration == 0 )
						{
							// Start offset here is in milliseconds and the decoder total is in
							// seconds, so the total is scaled first. For example, 600.0 s with a
							// 30000 ms start gives 570000 ms.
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
							// Reached only when there is no positive ASX duration and the start
							// offset is not positive. With a zero start, 125.5 s becomes 125500
							// ms.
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

	
	private boolean IsPlaying()
	{
		boolean bPlay = true;
		
		if( decoderMode == E_DECODER_MODE.SOFTWARE || decoderMode == E_DECODER_MODE.HARDWARE )
		{
			if (VideoDecoder.isSoftCodec){
				// Only state 1 counts as playing; any other decoder state is treated as stopped.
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
				// Decoder reports seconds; callers work in ms, e.g. 12.345 s gives 12345.
				nTime = (int)(nTimeF * 1000.0f);
				
				// A negative decoder position means none is available yet; the last seek target in
				// ms is reported instead.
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
	
	public int getPlayedTime() {
		int m_nRecentPlayingTime = 0;
		// A negative start time means no interval is running, so only the stored total is
		// returned.
		if( m_nRecentPlayingStartTime >= 0 )
			m_nRecentPlayingTime = (GetMediaCurTime() - m_nRecentPlayingStartTime);
		GetMediaCurTime();
		m_nPlayedTime += m_nRecentPlayingTime;
		return m_nPlayedTime;
	}

	public void onEndPlay(boolean nEndplay)
	{
		bLock_Mode = false;
		if( decoderMode != E_DECODER_MODE.OEM && isGl == 1)
			m_SoftVidewView.setVisibility(View.GONE);
		// Cleared before onBackPressed so the back handling runs with the flag already off.
		bDoubleBackClose = false;
		m_Activity.onBackPressed();		
	}

	public void SetNetworkProcess() {
		// Each call builds and registers a new receiver and overwrites this reference.
		m_ConnReceiver = new ConnReceiver(m_Activity);
		
		//네트웍환경 변경 이벤트 리스너
		m_ConnReceiver.setOnChangeNetworkStatusListener(SnowChangedListener);
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		m_Activity.registerReceiver(m_ConnReceiver, filter);
	}

	private TextView textViewCaption = null;

	public CaptionManager m_CaptionManager = null;

	public String m_CaptionFilePath=null;				// 자막파일 경로

	public String m_EncodingType = null;

	private int m_nCurSubtitleEncodingIndex = 0;
	private String m_strSubtitlePath = "";
	protected int m_nCaptionLangFlag = 5;
	private boolean m_bAutoSubtitle = false;
	private boolean m_isCaptionFile = false;
	
	public void SetCationInit(String strSubtitlePath) {

		if( strSubtitlePath != null && strSubtitlePath.equals("") == false )	// 연동 자막 경로가 넘어온 경우
		{
			if( m_bUseCaption )				// 자막을 사용 하는 경우
			{
				m_toggle_subtitle.setSelected(true);
				m_toggle_subtitle.setVisibility(View.INVISIBLE);
				// Caption lookup may go over the network, so it runs off the calling thread.
				// SetCaption then also runs on that worker thread.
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

	public void SetCaption( boolean bShowCaption)
	{
		try
		{
			m_EncodingType = "utf-8";
			m_nCurSubtitleEncodingIndex = 1;
			boolean bCaptionLocal2 = true;
			boolean bFirst = true;
			
			// Runs at most twice. If auto subtitle lookup fails, the path is retried once with the
			// same base name and a .srt extension. A second failure clears the path, so nothing is
			// loaded.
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
				
				if( sDetection == null && m_bAutoSubtitle == true )
				{
					Log.w("act_player", "자막 자동 찾기 실패: "+ m_strSubtitlePath);
					// 자막이 없는 경우 기본 자막 파일 이름으로 바꿈. (현재 실제 재생 파일명.srt)
					if (bFirst){
						bFirst = false;
						// A path without a dot makes substring throw; the catch below swallows it
						// and no caption is set up.
						m_strSubtitlePath = m_strSubtitlePath.substring(0, m_strSubtitlePath.lastIndexOf("."))+".srt";
						continue;
					} else {
						m_strSubtitlePath = null;
					}
				}
				// "nomatch" from detection is ignored, and the utf-8 default with index 1 is kept.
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
				
				// The call after this releases the manager used above and parses again on a new
				// thread with the chosen encoding.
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
	 * The parameter shadows the field of the same name; only the parameter's value is passed to
	 * parsing.
	 */
	public void setCaptionEncodingOptionValue(String m_EncodingType,int nSel, boolean reload) 
	{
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
			final String strEncodingType = m_EncodingType;
			new Thread(new Runnable() {
				public void run() {		
					ParseCaption(bLocal2, strEncodingType);		
					
				}
			}).start();				
			
		}
	    
    }
	
	public void ParseCaption(boolean bLocal, String strEncodingType)
	{
		// Cleared before loading so readers can tell parsing is still in progress.
		m_CaptionManager.isCaptionReady = false;
		String strEncoding = strEncodingType;
		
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
		
		// Encoding is taken in order from the caller, then detection, then UTF-8.
		if( strEncoding == null|| strEncoding.length() <= 0 )
			strEncoding = "UTF-8";	
		
		int nSubtitleType = 0;
		if( bLocal == true )
			m_CaptionManager.GetLocalCaption(m_CaptionFilePath, strEncoding, nSubtitleType);
		else
			m_CaptionManager.GetHTTPCaption(m_CaptionFilePath, strEncoding, nSubtitleType);
		
		setSubtitleLanguage();
	}
	private boolean m_bGetLangOption = false;// 자막 언어 설정불러오기
	public void setCaptionLangOptionValue(int nSel) 
	{
    	if( m_CaptionManager != null )
    	{

    		int nLanguageCount = m_CaptionManager.LanguageCount();
    		// Selection 0 is the "off" entry; 1..count maps to language index nSel - 1 of the
    		// first caption info.
    		if( nSel > 0 && nSel <= nLanguageCount  )
    		{
    			m_CaptionManager.mPre.setCaptionOFFInPreferences("CAPCION_LANG_OFF_KEY", false);
    			LanguageInfo li = m_CaptionManager.m_CaptionInfo.get(0).m_LanguageInfo.get(nSel - 1);
    			String strLangSymbol = GetEasyCaptionSymbol(li.m_strClassLaguage);
    			
    			m_CaptionManager.mPre.setStringPreferences("CAPCION_LANG_KEY", strLangSymbol);    			
    		}
    		else
    		{
    			m_CaptionManager.mPre.setCaptionOFFInPreferences("CAPCION_LANG_OFF_KEY", true);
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
	/**
	 * Re-applies the stored off flag to the view and toggle without changing it.
	 */
	public void setCaptionOption()
	{
		boolean bOFF;
		bOFF = m_CaptionManager.mPre.getCaptionOFFFromPreferences("CAPCION_LANG_OFF_KEY");
		if( bOFF == true )
		{
			textViewCaption.setVisibility(View.INVISIBLE);
			m_toggle_subtitle.setChecked(false);
			m_CaptionManager.mPre.setCaptionOFFInPreferences("CAPCION_LANG_OFF_KEY", true);
		}
		else
		{
			textViewCaption.setVisibility(View.VISIBLE);
			m_toggle_subtitle.setChecked(true);
			m_CaptionManager.mPre.setCaptionOFFInPreferences("CAPCION_LANG_OFF_KEY", false);
		}
	}
	
	/**
	 * Flips the stored off flag: off becomes on and on becomes off.
	 */
	public void setCaptionOption2()
	{
		boolean bOFF;
		bOFF = m_CaptionManager.mPre.getCaptionOFFFromPreferences("CAPCION_LANG_OFF_KEY");
		if( bOFF == true )
		{
			textViewCaption.setVisibility(View.VISIBLE);
			m_toggle_subtitle.setChecked(false);
			m_CaptionManager.mPre.setCaptionOFFInPreferences("CAPCION_LANG_OFF_KEY", false);
		}
		else
		{
			textViewCaption.setVisibility(View.INVISIBLE);
			m_toggle_subtitle.setChecked(true);
			m_CaptionManager.mPre.setCaptionOFFInPreferences("CAPCION_LANG_OFF_KEY", true);
		}
	}
	
	private int m_nCurSubtitleLangIndex = 1;
	private void setSubtitleLanguage()
	{

		if( m_CaptionManager != null)
		{
			int nLanguageCount = m_CaptionManager.LanguageCount();
			if( nLanguageCount == 0 || m_CaptionManager.m_CaptionInfo.size() < 0 ) return;

			String strLangTitle = "";
			// Slot 0 holds the "off" label, so language i sits at i + 1, matching the dialog
			// positions.
			Captionitems = new String[nLanguageCount + 1];
			Captionitems[0] = "자막 사용 안함";
			for (int i = 0; i < nLanguageCount; i++) {
				LanguageInfo li = m_CaptionManager.m_CaptionInfo.get(0).m_LanguageInfo.get(i);

				// Only the first three languages get labels; later slots stay null.
				if( i >= 3 )
				{
					return;
				}
				strLangTitle = GetEasyCaptionName(li.m_strClassLaguage);
				
				Captionitems[i + 1] = strLangTitle;
			}
		}
	}
	
	String []Captionitems = null;

	private void DialogSelectOption() 
	{
		AlertDialog.Builder ab = new AlertDialog.Builder(m_Context);
		ab.setTitle("자막선택");
		
		ab.setSingleChoiceItems(Captionitems, m_nCurSubtitleLangIndex, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				
				AlertDialog alert = (AlertDialog)dialog;
				ListView lv = alert.getListView();
				// The checked position uses the same indexing as Captionitems, so 0 turns captions
				// off.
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
	public void getCationLangOptionValue() {
		// Runs once per instance; later calls do nothing after a manager was found.
		if( m_bGetLangOption == false )
		{
			if( m_CaptionManager != null )
			{
				int nSel = 0;

				int nLanguageCount = m_CaptionManager.LanguageCount();
				if( nLanguageCount <= 0 )
				{
					Log.w("act_player", "자막 언어 없음.");
				}
				else
				{					
					// With languages present and captions on, the first language is used when the
					// stored preference, default "kr", matches none of the first three.
					nSel = 1;
					
					boolean bCaptionOff = false;
					bCaptionOff = m_CaptionManager.mPre.getCaptionOFFFromPreferences("CAPCION_LANG_OFF_KEY");
					if( bCaptionOff == false )
					{
						String SUBTITLE_DEFAULT_LANG = "kr";
						String strLang = "";
						strLang = m_CaptionManager.mPre.getStringPreferences("CAPCION_LANG_KEY", SUBTITLE_DEFAULT_LANG);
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
	 * Maps caption class names case-insensitively to short codes, e.g. "KRCC" to "kr". Unknown
	 * names are returned unchanged, an empty name gives "Default", and null stays null.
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
}
