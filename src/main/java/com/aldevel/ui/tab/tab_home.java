/*
 * Runs the home tab: a main WebView shows the service pages, and a second WebView shows a bundled
 * error page whenever a load fails. Links from the pages reach
 * PlayerWebViewClient.shouldOverrideUrlLoading, which starts playback, queues downloads, opens
 * external viewers or asks for login, depending on the link prefix. Playback and download requests
 * go through StartThread_ReqMovieInfo on a worker thread, then branch to PlayMedia or to
 * DownLoadCheck and DownloadCheck. The login, download and player screens are started for a
 * result, and onActivityResult decides which page loads next. Most shared state lives on m_App,
 * including the login flag, user id, button type and URLs, and the login toggle stays checked
 * while logged out.
 */
package com.aldevel.ui.tab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.aldevel.core.DataManager;
import com.aldevel.core.MOVIE_INFO;
import com.aldevel.kosfi.AldeVel;
import com.aldevel.kosfi.R;
import com.aldevel.ui.act_base;
import com.aldevel.util.zNetworkCtrl;
import com.aldevel.util.zUtil;

import java.util.HashMap;

public class tab_home extends act_base {
	/**
	 * Prefixes that shouldOverrideUrlLoading compares with startsWith; PLAY_LINK, DOC_LINK and
	 * LOGIN_LINK each select a branch there.
	 */
	private static final String DOWN_LINK = "downhttp://";
	private static final String PLAY_LINK = "um2m://";
	private static final String DOC_LINK = "doc://";
	private static final String LOGIN_LINK = "login://";    

	private static final String TEL_LINL = "tel:";
	private static final String MAILTO_LINK = "mailto:";
	private static final String REFRESH_LINL = "refresh://";
	private static final String HTTP_LINL = "http://"; 
	/**
	 * A javascript: URL that passes the page's html innerHTML, wrapped in head tags, to ShowHTML
	 * on the interface registered as HTMLOUT.
	 */
	private static final String SHOW_HTML_JAVA_SCRIPT = "javascript:window.HTMLOUT.ShowHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');";
	public  static final String URL_ERROR_PAGE = "file:///android_asset/connection_error.html";
	/**
	 * Request codes for startActivityForResult: PLAY_RESULT goes to SetPlayControl and
	 * LOGIN_RESULT to tab_login, while the download screen uses the literal 2.
	 */
	final int PLAY_RESULT = 3;
	final int LOGIN_RESULT = 5;
	
	public String databasePath = null;
	public tab_home() {}
	
    private MOVIE_INFO m_pPlayInfo = null;
    /**
     * Set by DownloadCheck and read later by its confirm dialog, so it holds the last item offered
     * for download.
     */
    private MOVIE_INFO m_pDownInfo = null;
    
    private ProgressBar m_progress_horizontal = null;
	/**
	 * Non-empty from onReceivedError until onPageFinished or a refresh link clears it; an empty
	 * value means the last main load did not fail.
	 */
	private String  m_strFailLoadingUrl = "";
	
	private long m_nPlayStartTime = 0;  		// 페이지 시작시간
	private WebView m_WebView = null;  
	private WebView m_ErrWebView = null;	// 에러페이지를 보여주기 위함
	public String m_strTitleBar_left = "";
	public String m_strTitleBar_right = "";
	public String m_strIntro_page = "";
	private ProgressDialog m_dialog = null;
	public ToggleButton m_btn_login = null;
	private final long FINSH_INTERVAL_TIME = 2000;
	private long backPressedTime = 0;
	private ImageView urlimage_left = null;
	public boolean bPlayStart = false;
	/**
	 * Raised by onReceivedError and cleared at the start of each intercepted link; onPageFinished
	 * uses it to swap in the error view.
	 */
	public boolean bErrorWebView = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_home);
        // Registers this activity in the app-wide activity list held by m_App.
        m_App.m_ActivityList.add(this);

    	// UI작업####################################################
        CreateBaseCtrl();       	    // 기본객체생성 (웹뷰,타이틀설정 등)
        SetBottomMenu();       	    	// 하단메뉴에 대한 작업
        SetButton();                	// 버튼 설정
		// Starts the app stopwatch; buttons restart it through SetViewControl, and the registered
		// callback below shows the auto-close dialog through MegDuplicate.
		m_App.startStopWatch();          // 카운트 시작 
		m_App.EventCallback(new AldeVel.EventCallback() {
			@Override
			public void OnEvent() {
				MegDuplicate();
			}
		});
    }
    
    @Override  
    public void onResume() {  
        super.onResume();
        // Lets app-level code know this tab is in front, so it can target this context and
        // activity type.
        m_App.m_currentContext = this;
        // CookieSyncManager.getInstance throws IllegalStateException unless createInstance has
        // already run, and CreateBaseCtrl calls it only when an intro page was supplied.
        CookieSyncManager.getInstance().startSync();
		m_App.m_nActivity_Type = AldeVel.ACTIVITY_TYPE.TAB_HOME;
		ImageView urlimage_left = (ImageView)findViewById(R.id.title_left);
		if(m_App.m_sTitleBar_left != null && m_App.m_sTitleBar_left.length() > 0) {
			// Clears the default background first, so the downloaded title image is not drawn over
			// it.
			urlimage_left.setBackgroundResource(0);
			imageDownloader.download(m_App.m_sTitleBar_left,urlimage_left);
		}
	
		// 로그인 유무판단
 		if(m_App.m_bLogin == false) {
			m_btn_login.setChecked(true);	// 버튼이 로그인,로그아웃으로 작동해서 강제세팅함
 			if(m_App.cookieManager != null)
				m_App.cookieManager.removeAllCookie();
			m_WebView.loadUrl(m_App.HOME_MAIN_URL);
		} else {
			m_btn_login.setChecked(false);
		}    
    }
    
    @Override
    public void onBackPressed() {             
		// The back key does not finish the activity directly; it goes through AskCloseApp.
		AskCloseApp();
    }  
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
		MenuItem item;

			// Adds a single item with id 1; onOptionsItemSelected does not check ids, so any
			// selection opens settings.
			item = menu.add(0, 1, 0, "설정");				// 설정
			item.setAlphabeticShortcut('a');

        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// 설정
    	Intent pIntent = new Intent(this, tab_Config.class);
    	startActivity(pIntent);

        return super.onOptionsItemSelected(item);
    }
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
 		super.onActivityResult(requestCode, resultCode, data);
		// OK results from the download screen (code 2) and from login are handled first; the
		// playback result is handled next whatever its resultCode, and cancellations are handled
		// last.
		if(resultCode == Activity.RESULT_OK) {			// 정상 결과 반환의 경우
			
			if(requestCode == 2) {						// 다운로드 페이지
				String strTabType = data.getStringExtra("type");
				if(strTabType.endsWith("myroom")) {
					// 마이강의실
					String strMyClassUrl = String.format("%s?userid=%s&device_type=android",m_App.MYCLASS_URL, m_App.USER_ID);
					m_WebView.loadUrl(strMyClassUrl);
				} else {
					m_WebView.loadUrl(m_App.HOME_MAIN_URL);
				}
			}
			
			// Unchecking the toggle marks the logged-in state, which matches the convention that
			// checked means logged out.
			if(requestCode ==  LOGIN_RESULT) {  // 로그인 요청결과
				if(data == null) return;
			
				m_btn_login.setChecked(false);
				m_App.m_bLogin = true;
				String intro_page_LoadUrl = data.getStringExtra("intro_page_LoadUrl");
				// 타이틀 이미지변경
				m_App.m_sTitleBar_left= data.getStringExtra("TitleBar_left");
				ImageView urlimage_left = (ImageView)findViewById(R.id.title_left);
				if(m_App.m_sTitleBar_left != null && m_App.m_sTitleBar_left.length() > 0) {
					urlimage_left.setBackgroundResource(0);
					imageDownloader.download(m_App.m_sTitleBar_left,urlimage_left);
				}
				
 				String intro_page = data.getStringExtra("intro_page");
				// 메인 페이지
				if(intro_page_LoadUrl != null && intro_page != null) {
					if(intro_page_LoadUrl.equals("Link_Click") || intro_page_LoadUrl.equals("ok")) {
						m_strIntro_page = intro_page + String.format("?userid=%s&loginInfo=%s", m_App.USER_ID, m_App.LOGIN_INFO);
						m_WebView.loadUrl(m_strIntro_page); 
					} else if(intro_page_LoadUrl.equals("Tab_Click")){
						m_WebView.loadUrl(intro_page); 
					} else {
						m_WebView.loadUrl(intro_page); 
					}
				} else if(intro_page != null){
					m_WebView.loadUrl(intro_page); 
				}
			}
		} 

		// 강의 재생요청
		if(requestCode == PLAY_RESULT) {				
			try { 
				// 로그아웃 상태일시 홈페이지로 이동
				if(m_App.m_bLogin == false) {
					m_WebView.loadUrl(m_App.HOME_MAIN_URL);
		        } else {
					String fullreturnpage = String.format("%s?study_type=%s&userid=%s&OL_Code=%s&fileid=%s"
							, DataManager.getM_pCurrentPlayInfo().returnpage
							, DataManager.getM_pCurrentPlayInfo().study_type
							, m_App.USER_ID
							, DataManager.getM_pCurrentPlayInfo().OL_Code
							, DataManager.getM_pCurrentPlayInfo().fileid);
					m_WebView.loadUrl(fullreturnpage); 
		        }
			} catch (NullPointerException e) {
				e.printStackTrace();
				return;
			} catch (Exception e) {
				return;
			}
 			
		} else if(m_App.m_nButton_Type == AldeVel.BUTTON_MENU_TYPE.TAB_RESUMEPLAY) {
			String strMyClassUrl = String.format("%s?userid=%s&loginInfo=%s",m_App.MYCLASS_PLAY_URL, m_App.USER_ID, m_App.LOGIN_INFO);
			m_WebView.loadUrl(strMyClassUrl);
			return;
		}

		// A cancelled download screen returns to home only when logged out. A cancelled login
		// reloads home, with user parameters appended if the login flag is already set.
		if(requestCode == 2 && resultCode == Activity.RESULT_CANCELED) {
			if(m_App.m_bLogin == false) {
				m_WebView.loadUrl(m_App.HOME_MAIN_URL);
			}
		} else if(requestCode == LOGIN_RESULT && resultCode == Activity.RESULT_CANCELED) {
			if(m_App.m_bLogin) {
				m_strIntro_page = String.format("%s?userid=%s&loginInfo=%s", m_App.HOME_MAIN_URL, m_App.USER_ID, m_App.LOGIN_INFO);
				m_WebView.loadUrl(m_strIntro_page); 
			} else {
				m_WebView.loadUrl(m_App.HOME_MAIN_URL); 
			}
		}
	}

	 
	  
    /**##############################################################
	@ 함 수 명 :  CreateBaseCtrl
	@ 파라미터 : 	
	@ 함수설명 : 홈페이지 로딩
					웹뷰 생성 및 초기화
					홈페이지에서 넘어온값에 따라서 화면 변경
	#################################################################*/
    @SuppressLint("NewApi")
	private void CreateBaseCtrl() {
		/////////////////////////////////////////////////////////
        // 이전 홈페이지에서 받은 값이 있는지 확인한다. (타이틀이미지)
		///////////////////////////////////////////////////////// 
        Intent pRecvIntent = getIntent();
        // Everything below, including creating m_WebView, the cookie manager and the error view,
        // depends on the intent carrying a non-empty intro_page.
        if (pRecvIntent != null) {
        	m_strIntro_page 			= pRecvIntent.getStringExtra("intro_page");
        	
        	// 타이틀 설정
            if(m_strIntro_page != null && m_strIntro_page.length() > 0) {
            	m_App.m_sTitleBar_left = pRecvIntent.getStringExtra("TitleBar_left");
            	// 타이틀바에 배경 변환
        		ImageView urlimage_left = (ImageView)findViewById(R.id.title_left);
        		if(m_App.m_sTitleBar_left != null && m_App.m_sTitleBar_left.length() > 0) {
					imageDownloader.download(m_App.m_sTitleBar_left,urlimage_left);
        		} else  {
					// With no title image URL, the left title falls back to a bundled drawable.
					urlimage_left.setBackgroundResource(R.drawable.ci_epass_ad);
        		}
				
        		// Both title images reset the button type to LOGIMAGE_CLICK and load the home
        		// page, whether or not the user is logged in.
        		urlimage_left.setOnClickListener(new View.OnClickListener() 
        		{
            		public void onClick(View v) 
            		{
    		    		m_App.m_nButton_Type = AldeVel.BUTTON_MENU_TYPE.LOGIMAGE_CLICK;
            			m_WebView.loadUrl(m_App.HOME_MAIN_URL);
            		}
        		});
            	
            	m_strTitleBar_right= pRecvIntent.getStringExtra("TitleBar_right");
        		ImageView urlimage_right = (ImageView)findViewById(R.id.title_right);
        		
        		urlimage_right.setOnClickListener(new View.OnClickListener() {
            		public void onClick(View v) {
                		// 메인 이미지 클릭시 로그인 하지 않아도 메인 웹페이지 연결
    		    		m_App.m_nButton_Type = AldeVel.BUTTON_MENU_TYPE.LOGIMAGE_CLICK;
    		    		m_WebView.loadUrl(m_App.HOME_MAIN_URL);
            		}
        		});
        		// 프로그래스바 생성
        		m_progress_horizontal = (ProgressBar) findViewById(R.id.progress_horizontal);
        		
				// 웹뷰 생성 및 초기화
				m_WebView = (WebView)findViewById(R.id.web_WebView);
				// Published on m_App so other app code can reach the home WebView.
				m_App.m_pHome_WebView = m_WebView;
				WebSettings pSetting = m_WebView.getSettings();
				
				pSetting.setSupportZoom(false);
				pSetting.setBuiltInZoomControls(false);
				// Script is enabled because pages call back through the HTMLOUT interface and use
				// DOM storage.
				pSetting.setJavaScriptEnabled(true);
				pSetting.setJavaScriptCanOpenWindowsAutomatically(true);
				pSetting.setSaveFormData(false);
				
				pSetting.setDatabaseEnabled(true);
				pSetting.setDomStorageEnabled(true);
								
				// PlayerWebViewClient intercepts custom link schemes and tracks load errors for
				// this view.
				m_WebView.setWebViewClient(new PlayerWebViewClient());
				m_WebView.setWebChromeClient(new WebChromeClient ());
			    m_WebView.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT"); 
				
				// web뷰 크롬 클라이언트 생성
				m_WebView.setWebChromeClient(new WebChromeClient() {

				    public void onProgressChanged(WebView view, int newProgress) {
				    	m_progress_horizontal.setProgress(newProgress);
				    }
				    
				    //메시지창 표시부분
				    public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
				    {
				        new AlertDialog.Builder(tab_home.this)
				                .setTitle("Message")
				                .setMessage(message)
				                .setPositiveButton(android.R.string.ok,
				                        new DialogInterface.OnClickListener()
				                        {
				                            public void onClick(DialogInterface dialog, int which)
				                            {
				                                result.confirm();
				                            }
				                        })
				                .setCancelable(false)
				                .create()
				                .show();
				        return true;
				    }

				});  
				
			    // 웹뷰의 스크롤바없애기
				m_WebView.setVerticalScrollBarEnabled(false);			   
			   // 웹뷰 주소 연결
				m_WebView.loadUrl(m_strIntro_page);	
				
				// createInstance must come before the getInstance calls in onResume; all cookies
				// are cleared so every launch starts without a session.
				CookieSyncManager.createInstance(this);
		        m_App.cookieManager = CookieManager.getInstance();
		        
				if(m_App.cookieManager != null)
					m_App.cookieManager.removeAllCookie(); 
				
				// 에러웹뷰 생성 및 초기화
				m_ErrWebView = (WebView)findViewById(R.id.web_ErrorWebView);
				pSetting = m_ErrWebView.getSettings();
				pSetting.setSupportZoom(false);
				pSetting.setBuiltInZoomControls(false);
				pSetting.setJavaScriptEnabled(true);
				pSetting.setJavaScriptCanOpenWindowsAutomatically(true);
 				m_ErrWebView.setVerticalScrollBarEnabled(false);
				pSetting.setSaveFormData(false);
				
				pSetting.setDatabaseEnabled(true);
				pSetting.setDomStorageEnabled(true);
				
				
				// web뷰 크롬 클라이언트 생성
				m_WebView.setWebChromeClient(new WebChromeClient() {

				    public void onProgressChanged(WebView view, int newProgress) {
				    	m_progress_horizontal.setProgress(newProgress);
				    }
				});
	    
				m_ErrWebView.setWebViewClient(new PlayerWebViewClient());		// 웹뷰 이밴트 리스닝
				m_ErrWebView.setWebChromeClient(new WebChromeClient ());
			    m_ErrWebView.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT"); 
				// 네트워크 에러 페이지
				m_ErrWebView.loadUrl(URL_ERROR_PAGE);
            }
        }
    }
     
    /**
     * Checked means logged out, which is why the login state sets the opposite checked value.
     */
    public void SetButton() {
    	m_btn_login = (ToggleButton)findViewById(R.id.btn_toggle_btn);
		if(m_App.m_bLogin == false) {
			m_btn_login.setChecked(true);
 		} else {
			m_btn_login.setChecked(false); 
		}
  		
    	m_btn_login.setOnClickListener(new Button.OnClickListener()
    	{
    		public void onClick(View v) 
    		{
		    	// A tap flips a ToggleButton by itself, so each branch sets the checked state
		    	// explicitly. Logged out forces it back to checked and starts login with no page
		    	// to load afterwards.
		    	if(m_App.m_bLogin == false) {				// 로그인 되지 않았을 경우
		    		m_btn_login.setChecked(true);
		    		AutoLoginCheck("");
		    		// 스탑워치 카운트 초기화###############################
		    		SetViewControl(AldeVel.BUTTON_MENU_TYPE.TAB_LOGIN);
		    	} else {
		    		// While logged in, the toggle stays unchecked unless "Yes" is chosen; that
		    		// choice re-checks it and runs LogoutProcess, and "No" only closes the dialog.
		    		SetViewControl(AldeVel.BUTTON_MENU_TYPE.TAB_LOGOUT);
		    		m_btn_login.setChecked(false);
		    		// 로그아웃 메시지 박스 띄우기################################################ 
		    		new AlertDialog.Builder(tab_home.this)

		    		.setTitle("로그아웃")
		    		.setMessage("로그아웃하시겠습니까?")
		    		.setPositiveButton("예", new DialogInterface.OnClickListener() {
		    			public void onClick(DialogInterface dialog, int which) {
		    				dialog.dismiss();	
		    				m_btn_login.setChecked(true);
		    				LogoutProcess();
		    			}
		    		})
		    		.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
		    			public void onClick(DialogInterface dialog, int which) {
		    				dialog.dismiss();		    				
		    			}
		    		}).show();
		    	}  		     		
    		}
    	});
    
        /////////////////////////////////////////////////////////
        // 하단메뉴 생성작업
        ///////////////////////////////////////////////////////// 
    	m_btn_Back = (Button)findViewById(R.id.btn_back);			// back 버튼
    	// Goes back only when logged in and history exists; any URL matching the regex
    	// .*home.asp.* is treated as the bottom page and never goes back.
    	m_btn_Back.setOnClickListener(new Button.OnClickListener()
    	{
    		public void onClick(View v) {
 				SetViewControl(AldeVel.BUTTON_MENU_TYPE.TAB_BACK);
				if(m_WebView.canGoBack()==true && m_App.m_bLogin == true) {
					if(!m_WebView.getUrl().matches(".*home.asp.*")) {
						 
						m_WebView.goBack();
					}
  				} 
    		}
    	}); 

    	m_btn_PlayResume = (	Button)findViewById(R.id.btn_resumeplay);		// 이어듣기		
    	// Resume-play needs login; when logged in, it loads MYCLASS_PLAY_URL with userid and
    	// loginInfo appended.
    	m_btn_PlayResume.setOnClickListener(new Button.OnClickListener()
    	{
    		public void onClick(View v) {
    			SetViewControl(AldeVel.BUTTON_MENU_TYPE.TAB_RESUMEPLAY);
    			if (m_App.m_bLogin == false) {
    				AutoLoginCheck("");
				} else {
					String strMyClassUrl = String.format("%s?userid=%s&loginInfo=%s",m_App.MYCLASS_PLAY_URL, m_App.USER_ID, m_App.LOGIN_INFO);
					m_WebView.loadUrl(strMyClassUrl);
				}
    		}
    	});
    	
    	m_btn_MyClassroom = (Button)findViewById(R.id.btn_myclassroom);

    	m_btn_MyClassroom.setOnClickListener(new Button.OnClickListener()
    	{
    		public void onClick(View v) 
        		{ 
        			SetViewControl(AldeVel.BUTTON_MENU_TYPE.TAB_MYROOM);
    				if (m_App.m_bLogin == false) {
    					AutoLoginCheck("");
    				} else {
    					String strMyClassUrl = String.format("%s?userid=%s&loginInfo=%s",m_App.MYCLASS_URL, m_App.USER_ID, m_App.LOGIN_INFO);
                		m_WebView.loadUrl(strMyClassUrl);
    				}
              }
    	});
 
    	
    	m_btn_Down = (Button)findViewById(R.id.btn_down);
    	// Sets the button type directly instead of calling SetViewControl, so this button does not
    	// restart the stopwatch.
    	m_btn_Down.setOnClickListener(new Button.OnClickListener()
    	{
    		public void onClick(View v) 
    		{
 		    	m_App.m_nButton_Type = AldeVel.BUTTON_MENU_TYPE.TAB_DOWN; 
    			if (m_App.m_bLogin == false) 
    			{
    				AutoLoginCheck("");
    			}
    			else
    			{
    	        	// Opens the download screen with request code 2; its result picks the class
    	        	// page or the home page.
    	        	Intent pIntent = new Intent(tab_home.this, act_download_main.class);
                	startActivityForResult(pIntent, 2);
    			}
    		}
    	});
    }
	/**
	 * Reads the first stored UserInfo row into strUserId and strUserPwd and into m_App. With a
	 * network status at or above NT_STAT_CONNECTING_MOBILE, it opens tab_login with NetworkError
	 * "1". Otherwise it pauses and opens tab_login with NetworkError "0". Without a stored row, it
	 * opens tab_login with "1" and the fields' current values, which may be null. LoadUrl is
	 * always passed as "LoadURL".
	 */
	public void AutoLoginCheck(final String LoadUrl) { 
        if(m_App.m_LocalDb.IsDBInfo("select * from UserInfo") == true) {
        	m_App.m_LocalDb.SelectUserInfo();
        	HashMap<String, String> _Item = m_App.m_LocalDb.UserItemInfo.get(0);
            strUserId = _Item.get("userId");
            strUserPwd = _Item.get("userpwd");
            m_App.USER_ID = strUserId;
            m_App.USER_PW = strUserPwd;
            
        	if(zNetworkCtrl.GetStatus(tab_home.this) >= zNetworkCtrl.NT_STAT_CONNECTING_MOBILE) {
 	        	runOnUiThread(new Runnable() {
	  				public void run() {
	  					SetLogin(strUserId,strUserPwd,LoadUrl);
	  				}
    			});
        	} else {
        		// Pauses through zUtil.SleepInThread for 1500 before falling back to the login
        		// screen for the offline case.
        		zUtil.SleepInThread(1500);
	        	Intent stIntent = new Intent(tab_home.this, tab_login.class);
	        	stIntent.putExtra("NetworkError", "0");
	        	stIntent.putExtra("UserId", strUserId);
            	stIntent.putExtra("UserPw", strUserPwd); 
            	stIntent.putExtra("LoadURL", LoadUrl);
	        	startActivityForResult(stIntent, LOGIN_RESULT); 
        	}
        	 
        } else {
        	runOnUiThread(new Runnable() {
  				public void run() {
  		        	Intent stIntent = new Intent(tab_home.this, tab_login.class);
            		stIntent.putExtra("NetworkError", "1");
            		stIntent.putExtra("UserId", strUserId);
                	stIntent.putExtra("UserPw", strUserPwd); 
                	stIntent.putExtra("LoadURL", LoadUrl);
	            	startActivityForResult(stIntent, LOGIN_RESULT);
  				}
			});
        }
	}
	
	
	/**
	 * Fields shared with AutoLoginCheck's runnables, which read them after the stored row has been
	 * copied in.
	 */
	String strUserId = null;
	String strUserPwd = null;
	private MOVIE_INFO m_INFO = null;
	private String strFilePath = "";
	private int Vod_play_starttime = 0;
	/**
	 * Opens tab_login for LOGIN_RESULT; NetworkError is always "1" here, unlike the offline path
	 * in AutoLoginCheck.
	 */
	public void SetLogin(String strUserId,String strUserPwd,String LoadUrl) { 
        	Intent stIntent = new Intent(tab_home.this, tab_login.class);
        	stIntent.putExtra("NetworkError", "1");
        	stIntent.putExtra("UserId", strUserId);
        	stIntent.putExtra("UserPw", strUserPwd); 
        	stIntent.putExtra("LoadURL", LoadUrl);
        	startActivityForResult(stIntent, LOGIN_RESULT); 
	}
	
    /**
     * Every tracked button restarts the stopwatch and then records its type on m_App; a value not
     * listed keeps the previous type but still restarts the stopwatch.
     */
    public void SetViewControl(AldeVel.BUTTON_MENU_TYPE nButton_Type) {
    	m_App.stopStopWatch();
		m_App.startStopWatch(); 
    	switch(nButton_Type) {
    	case TAB_BACK:
    		m_App.m_nButton_Type = AldeVel.BUTTON_MENU_TYPE.TAB_BACK;   
    		break;
    	case TAB_LOGIN:
    		m_App.m_nButton_Type = AldeVel.BUTTON_MENU_TYPE.TAB_LOGIN; 
    		break;
    	case TAB_LOGOUT:
    		m_App.m_nButton_Type = AldeVel.BUTTON_MENU_TYPE.TAB_LOGOUT; 
    		break;
    	case TAB_HOME:
    		m_App.m_nButton_Type = AldeVel.BUTTON_MENU_TYPE.TAB_HOME;  
    		break;
    	case TAB_RESUMEPLAY:
    		m_App.m_nButton_Type = AldeVel.BUTTON_MENU_TYPE.TAB_RESUMEPLAY;
    		break;
    	case TAB_DOWN:
    		m_App.m_nButton_Type = AldeVel.BUTTON_MENU_TYPE.TAB_DOWN; 
    		break;
    	case TAB_MYROOM:
    		m_App.m_nButton_Type = AldeVel.BUTTON_MENU_TYPE.TAB_MYROOM; 
    		break;
    	case TAB_END:
    		m_App.m_nButton_Type = AldeVel.BUTTON_MENU_TYPE.TAB_END; 
    		break;
    	default:
    		break;
    	}
    }
 
	/**
	 * Posts to the UI thread so the worker thread in StartThread_ReqMovieInfo can call it; OK also
	 * dismisses the loading dialog that stayed up when that thread returned early.
	 */
	public void AlertDialog(final String strTitle, final String strMessage) {
		runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(tab_home.this)
				.setTitle(strTitle)
				.setCancelable(false)
				.setMessage(strMessage)
				.setPositiveButton("확인",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						DismissDialog();
					}
				}).show();
			}
		});
	}
	
	public void DismissDialog() {
		if(m_dialog != null)
			m_dialog.dismiss();
	}
	
	/**
	 * Shows a loading dialog, then fetches play info on a new thread. Success stores the info on
	 * m_App and checks the dates and remaining time. It then plays or queues a download based on
	 * vod_play_type. A failed fetch only dismisses the dialog, and any exception while starting is
	 * swallowed.
	 */
	private void StartThread_ReqMovieInfo(final String Url) {
		try {
			m_dialog = ProgressDialog.show(this, "", "로딩중...", true);
			new Thread(new Runnable() {
				public void run() {
					// This local shadows the m_INFO field, which is left unassigned here.
					MOVIE_INFO m_INFO = new MOVIE_INFO();
					if (m_INFO.ReqPlayInfo(Url)) {
						m_INFO.USER_DATA.user_id = m_App.USER_ID;
						m_App.m_pAppDataINFO = m_INFO; 	// appinfo 전역변수 설정
 						
						// An empty start time becomes "0", so PlayMedia parses a number instead of
						// skipping the value.
						if(m_INFO.vod_play_starttime.equals("")){
							m_INFO.vod_play_starttime = "0"; 
						}
 						
				 		int nEndDate = m_INFO.ENDDATE;
						int nRemainTime = m_INFO.REMAIN_TIME_SEC;
						// 총수강기간확인 
						if(nEndDate < 0 ) {
							AlertDialog("수강기간종료", "수강기간이 종료되었습니다.");
							return;
						}
						
						// 수강잔여시간확인
						if(nRemainTime <= 0 ) {
							AlertDialog("학습횟수제한", "학습횟수가 초과되었습니다.");
							return;
						}
						
						// play->파일재생, down->파일 다운로드
						if(m_INFO.vod_play_type.equals("play") == true) {
							m_INFO.vod_play_type = "play";
							DataManager.setM_pCurrentPlayInfo(m_INFO);
								
							// 동영상재생처리
							PlayMedia();
							m_dialog.dismiss();
						}  else {
							m_INFO.vod_play_type = "down";
							DownLoadCheck(m_INFO);
						}
					} else {
						m_dialog.dismiss();
					}
				}
			}).start();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Called from the worker thread. On mobile data, a confirm dialog is posted to the UI thread
	 * and playback starts only on OK. Otherwise it starts at once and records m_nPlayStartTime.
	 * Both paths pass PLAY_RESULT, so onActivityResult loads the return page afterwards.
	 */
	private void PlayMedia() {
		if(zNetworkCtrl.NetWork3GCheck(this) == true) {
			runOnUiThread(new Runnable() {
				public void run() {
					new AlertDialog.Builder(tab_home.this)
					.setTitle("3G/4G 이용안내")
					.setMessage("이동통신사 무선인터넷(3G/4G)을 이용하실 경우 가입하신 요금제에 따라 데이터 요금이 추가 될 수 있습니다.")
					.setPositiveButton("확인",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							m_App.bLoading = true; 
							m_App.m_bStreaming = true;
							int nStartTime = 0;
							// A null or empty start time keeps 0; for example, "120" starts the
							// player at 120.
							if(DataManager.getM_pCurrentPlayInfo().vod_play_starttime != null){
								if(!DataManager.getM_pCurrentPlayInfo().vod_play_starttime.equals("")){
									nStartTime = Integer.parseInt(DataManager.getM_pCurrentPlayInfo().vod_play_starttime);
								}
							}
 							SetPlayControl(tab_home.this, MOVIE_INFO.mp4link,nStartTime,PLAY_RESULT);
						}
					}).setNegativeButton("취소",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) { 
						}
					}).show(); 
				}
			});
			
		} else {
			m_App.bLoading = true; 
			m_App.m_bStreaming = true;
			int nStartTime = 0;
			if(DataManager.getM_pCurrentPlayInfo().vod_play_starttime != null){
				if(!DataManager.getM_pCurrentPlayInfo().vod_play_starttime.equals("")){
					nStartTime = Integer.parseInt(DataManager.getM_pCurrentPlayInfo().vod_play_starttime);
				}
			}
			SetPlayControl(this, MOVIE_INFO.mp4link,nStartTime,PLAY_RESULT);
			m_nPlayStartTime = zUtil.GetCurrentTime();
		}
	}
	
	public void performDial(String strNumber) {
		if(strNumber != null) {
			try {
				// Starts ACTION_CALL with the given string as the URI; any exception from
				// startActivity is printed and swallowed.
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(strNumber)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	} 
		
	public boolean bDownLoadStart = false;
	String Message = "";
	public boolean m_bDownLoadCheck = false;
    /**
     * Runs on the worker thread. An available size of -1 means storage is unusable; otherwise the
     * space must exceed the file size. On success it fills the local path and device fields and
     * hands off to DownloadCheck on the UI thread.
     */
    public void DownLoadCheck(final MOVIE_INFO pInfo) {
        if(pInfo == null) 
        	return; 
        final String strUrl = MOVIE_INFO.mp4link;
        bDownLoadStart = true;
        // 개별 다운로드 시작
		long lAvailablesize = zUtil.AvailableExternalSize();		// sdcard의 가용 용량 사이즈
		long lfileSize = zUtil.FileSize(strUrl);				// 다운받으려는 파일의 사이즈
		
		if(lAvailablesize == -1) {								// sdcard를 사용할 수 없을 경우
			runOnUiThread(new Runnable() {
				public void run() {
					new AlertDialog.Builder(tab_home.this)
					     .setTitle("sd카드사용불가")
					     .setMessage("/sdcard경로에 접근할 수 없어 다운로드가 불가능 합니다.")
					     .setPositiveButton("확인",new DialogInterface.OnClickListener() {
					         public void onClick(DialogInterface dialog, int whichButton) {
					        	 Dialog_Dismiss();
					        	 bDownLoadStart = false;
					         }
					     }).show();
					
				}
			});
			Dialog_Dismiss();
			bDownLoadStart = false;
		} else if(lAvailablesize <= lfileSize ){			// 공간이 다운받으려는 size보다 작을경우
			runOnUiThread(new Runnable() {
				public void run() {
					new AlertDialog.Builder(tab_home.this)
					     .setTitle("경고")
					     .setMessage("다운로드공간이 부족합니다. 공간을 확보하시고 다시시도해주세요.")
					     .setPositiveButton("확인",new DialogInterface.OnClickListener() {
					         public void onClick(DialogInterface dialog, int whichButton) {
					        	 Dialog_Dismiss();
					        	 bDownLoadStart = false;
					         }
					   }).show(); 
				}
			});
			Dialog_Dismiss();
			bDownLoadStart = false;
			
		} else {				// 전체 다운로드 가능조건일 경우
	 		String localFileName = m_App.m_StudyProcCtrl.ParseFileNameFromURL(strUrl);
	        // For example, save path "/s", parsed name "lec", OL_Code "A1" and fileid "7" give
	        // "/s/lecA17.MS4"; the DB lookup in DownloadCheck keys on this path.
	        pInfo.USER_DATA.strLocalFilePath = String.format("%s/%s%s%s.MS4", m_App.m_strLocalSavePath, localFileName, pInfo.OL_Code, pInfo.fileid);
	        pInfo.USER_DATA.strRemoteFilePath = strUrl;
	        pInfo.USER_DATA.strIMEI	= m_App.m_strIMEI;
	        pInfo.USER_DATA.strMacAddr = m_App.m_strMacAddr;
	        
	        runOnUiThread(new Runnable() {
    			public void run() {
    				Dialog_Dismiss();
		            DownloadCheck(pInfo);
        		}
    		});
    		
        	// The flag is cleared right after posting, so it does not stay set while the dialogs
        	// are open.
        	Dialog_Dismiss(); 
        	bDownLoadStart = false;
		}
    }

	public void Dialog_Dismiss() {
        if(m_dialog != null) 
        	m_dialog.dismiss();
	}
	
	 /**
	  * Runs on the UI thread. An item known to the DB whose file is missing only warns when it is
	  * already queued, and does nothing otherwise. A file that is present reports "already
	  * downloaded". An item the DB does not know is either reported as queued or confirmed and
	  * appended with status "대기".
	  */
	 public void DownloadCheck(MOVIE_INFO pDownInfo) {
		m_pDownInfo = pDownInfo;
		
		if(m_pDownInfo != null) {	
			// sd카드 존재 유무 체크
			if(m_App.m_DownloadInfo.IsAvailibleDownload(m_App.m_strLocalSavePath) != true) {
				new AlertDialog.Builder(this)
				.setTitle("sd카드사용불가")
				.setMessage("/sdcard경로에 접근할 수 없어 다운로드가 불가능 합니다.")
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						bDownLoadStart = false;
					}
				})
				.show();
				return;
			}
			
			// 이미 다운로드 받은 목록인지 체크
			String strLocalPath = m_pDownInfo.USER_DATA.strLocalFilePath;
			MOVIE_INFO pInfo = m_App.m_LocalDb.Select_MovieInfoByLocalFilePath(strLocalPath);
			if(pInfo != null) {
				// 해당 파일이 local에 있는지 체크 
				if(m_App.m_DownloadInfo.isFileCheck(strLocalPath, m_App.m_strLocalSavePath) == false) {            		
					// 다운로드 리스트에 있는지 체크
					String strUID = strLocalPath;
					if(strUID != null && m_App.m_DownloadInfo.isListFileCheck(strUID)) {
						new AlertDialog.Builder(this)
						.setTitle("확인")
						.setMessage("이미 다운로드 목록에 추가된 파일입니다.")
						.setPositiveButton("확인", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								bDownLoadStart = false;
							}
						})
						.show();
					}
				} else {
					// 이미 다운로드 받은 파일입니다.
					new AlertDialog.Builder(this)
					.setTitle("확인")
					.setMessage("이미 다운로드 받은 파일입니다.")
					.setPositiveButton("확인", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							bDownLoadStart = false;
						}
					})
					.show();
				}
			} else {
					// 다운로드 리스트에 있는지 체크
					String strUID = strLocalPath;
					if(strUID != null) {
					if(m_App.m_DownloadInfo.isListFileCheck(strUID)) {
						new AlertDialog.Builder (this)
						.setTitle("확인")
						.setMessage("이미 다운로드 목록에 추가된 파일입니다.")
						.setPositiveButton("확인", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								bDownLoadStart = false;
							}
						})
						.show();
					}
					else 
					{
						// Prefixes the confirm text with a mobile-data charge notice when on
						// 3G/4G.
						if(zNetworkCtrl.NetWork3GCheck(this) == true) {
							Message = "\n이동통신사 무선인터넷(3G/4G)을 이용하실 경우 가입하신 요금제에 따라 데이터 요금이 추가 될 수 있습니다.";
						} else {
							Message = "";
						}
						
						runOnUiThread(new Runnable() {
							public void run() {
								new AlertDialog.Builder(tab_home.this) 
								.setTitle("다운로드 ")
								.setMessage(Message + "다운로드 목록에 추가합니다. 다운로드 학습은 아래 [다운로드]함 버튼을 이용하여 주십시오 ")
								.setPositiveButton("확인",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										Dialog_Dismiss();
										bDownLoadStart = false;
										// The item is queued only on OK; cancel leaves the
										// download list unchanged.
										m_App.m_DownloadInfo.AppendDownloadInfo(m_pDownInfo, "대기", m_App);
										Toast.makeText(tab_home.this, "선택한 강의를 다운로드큐에 추가합니다.", Toast.LENGTH_SHORT).show();
									}
								}).setNegativeButton("취소",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										Dialog_Dismiss();
										bDownLoadStart = false;
									}
								}).show(); 
							}
						});
						bDownLoadStart = false;
					}
					}
			}	
		}
	}
	 
	/**
	 * Only warns when disconnected and returns at once, so callers carry on with their request
	 * anyway.
	 */
	public void UseNetWorkCheck() {
		int networkCheck = zNetworkCtrl.GetStatus(tab_home.this);
		if(networkCheck == zNetworkCtrl.NT_STAT_NOT_CONNECTED) {	// 0->네트워크 불량상태
			new AlertDialog.Builder(tab_home.this)
				.setTitle("네트워크 오류")
				.setMessage("네트워크 연결이 끊어졌습니다. 네트워크 연결을 확인하여주세요.")
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
				}).show();
			} 
	}
	
    /**##############################################################
	@ 함 수 명 :  MegDuplicate
	@ 파라미터 : 	
	@ 함수설명 : 오랫동안 사용하지 않을시
					모든창 닫기 
	#################################################################*/
    public boolean bMessageBox = false;
    /**
     * bMessageBox lets only one dialog open however often the app callback fires. OK restarts the
     * stopwatch. When logged in, it clears the login flag, finishes and relaunches this tab on the
     * home page; when logged out, it only closes the dialog.
     */
    public void MegDuplicate()
    {
    	if(bMessageBox == false)
    	{
    		bMessageBox = true;
    		new AlertDialog.Builder(tab_home.this) 
			.setTitle("확인")
			.setCancelable(false)
			.setMessage("4시간 이상 이패스코리아 App을 이용하지 않아 자동으로 종료합니다").setPositiveButton("확인", new DialogInterface.OnClickListener()  
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					m_App.startStopWatch();          // 카운트 시작
					bMessageBox = false;
			
					if(m_App.m_bLogin)
					{
						m_App.m_bLogin = false;
						m_btn_login.setChecked(true);
	
	    				finish();
	    				Intent stIntent = new Intent(tab_home.this, tab_home.class);
	    				stIntent.putExtra("loginfrom", "1");
	    				stIntent.putExtra("loginInfo", "");
	    				stIntent.putExtra("TitleBar_left", m_App.m_sTitleBar_left);
	    				stIntent.putExtra("TitleBar_right", "");
	    				stIntent.putExtra("intro_page", m_App.HOME_MAIN_URL);
	    				stIntent.putExtra("login_result", "");
	    				stIntent.putExtra("DownPage", false);
	    				startActivity(stIntent);
	    				
					}
				}
			}).show();
    	}
    	
    }
	/**
	 * Registered as HTMLOUT on both WebViews; ShowHTML receives the markup sent by
	 * SHOW_HTML_JAVA_SCRIPT and does nothing with it.
	 */
	class MyJavaScriptInterface {
	    public void ShowHTML(String html) {
	    }
	}

	private boolean isServiceHost(String url) {
		String host = Uri.parse(url).getHost();
		if(host == null) return false;
		String[] pages = { m_App.HOME_MAIN_URL, m_App.MYCLASS_URL, m_App.MYCLASS_PLAY_URL, m_strIntro_page };
		for(String page : pages) {
			if(page != null && host.equalsIgnoreCase(Uri.parse(page).getHost())) return true;
		}
		return false;
	}
	
	/**
	 * Shared by both WebViews, which shouldOverrideUrlLoading and onPageFinished tell apart by
	 * comparing view.
	 */
	private class PlayerWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event)
        {
            boolean result;

            // Consumes both down and up back-key events but goes back only on down, so one press
            // moves back one page.
            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            {
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    view.goBack();
                }
                result = true;
            }
            else{
                result = super.shouldOverrideKeyEvent(view, event);
            }

            return result;
        }    
    	
		// 페이지 로딩시 호출
    	@Override
    	public void onPageStarted(final WebView view, final String url, Bitmap favicon) {
    	    super.onPageStarted(view, url, favicon);
        	m_progress_horizontal.setVisibility(View.VISIBLE);
    	}
    	
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
			boolean bRet = true;
        	
 			bErrorWebView = false;
        	
            ////////////////////////////////////////////////////////////////////////////////////
			// :에러 페이지 웹뷰 인터셉트
			// 1. 새로고침
			////////////////////////////////////////////////////////////////////////////////////
			if(view == m_ErrWebView) {
				if(url.startsWith(REFRESH_LINL)) {
					m_strFailLoadingUrl = "";
					m_WebView.reload();
					m_WebView.setVisibility(View.VISIBLE);
					m_ErrWebView.setVisibility(View.GONE);
				}
			} else {
				////////////////////////////////////////////////////////////////////////////////////
				// :메인 페이지 웹뷰 인터셉트
				// 1. um2m -> 다운로드 재생
				// 2. mailto -> 메일 주소로 연결
				// 3. login://->로그인을 안했을 시 바로 재생 및 다운로드 위한 로그인 요청(개별 바로 재생)
				// 4. doc://->자료실바로가기 url 
				////////////////////////////////////////////////////////////////////////////////////
				if(url.startsWith(PLAY_LINK) == true) {
					// 웹뷰 동영상 재생 및 다운로드시 네트워크 상태 체크
					UseNetWorkCheck();
			    	StartThread_ReqMovieInfo(url);
			    	
				} else if(url.startsWith(DOC_LINK)) {
					// 자료실 url
					String newurl = url.replaceFirst(DOC_LINK, HTTP_LINL);
 				    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(newurl));
				    startActivity(intent);
				    
				} else if(url.startsWith(MAILTO_LINK)) {
					Uri uri = Uri.parse(url);
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					startActivity(it);	
				} else if(url.startsWith(LOGIN_LINK)) {
					String strUrl = url; 
					url = url.replaceFirst("login", "http");
					if(m_App.m_bLogin == false) {
						AutoLoginCheck(url);
	        		} else {
	        			if(strUrl.startsWith(PLAY_LINK) == true) {
	        				UseNetWorkCheck();
	        				StartThread_ReqMovieInfo(url);
	        			} else if(strUrl.startsWith(DOC_LINK)) {
	     				    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
	     				    startActivity(intent);
	        			} else if(isServiceHost(url)) {
		        			url = url + String.format("?userid=%s&loginInfo=%s", m_App.USER_ID, m_App.LOGIN_INFO); 
		        			m_WebView.loadUrl(url); 
	        			} else {
		        			m_WebView.loadUrl(url); 
	        			}
	        		}
				} else {
					// The base method returns false here, which lets the WebView load ordinary
					// links itself.
					bRet = super.shouldOverrideUrlLoading(view, url);					
				}
			}
			
			return bRet;
        }
        
		@Override
		public void onPageFinished(WebView view, String url) {
			
			m_progress_horizontal.setVisibility(View.GONE);			// 프로그래스 바 숨김
			// The back button image shows disabled unless the finished view has history.
			m_btn_Back.setBackgroundResource(R.drawable.back_disable);
      		if(view.canGoBack() == true) {			// back버튼 이미지 처리 + 바닥페이지 처리
      			m_btn_Back.setBackgroundResource(R.drawable.back_normal);
      		}
      		
      		// Only the main view triggers a swap: a flagged error or a failing URL shows the error
      		// view and resets both markers, and a clean load shows the main view.
      		if(view == m_WebView) {
      			if(bErrorWebView == true) {
      				m_WebView.setVisibility(View.GONE);
      				m_ErrWebView.setVisibility(View.VISIBLE);
      				bErrorWebView = false;
      				m_strFailLoadingUrl = "";
      				return;
      			}
      			if(m_strFailLoadingUrl.length() > 0) {
      				m_WebView.setVisibility(View.GONE);
      				m_ErrWebView.setVisibility(View.VISIBLE);
      				m_strFailLoadingUrl = "";
      			} else {
      				m_WebView.setVisibility(View.VISIBLE);
      				m_ErrWebView.setVisibility(View.GONE);
      			}
      		}
      		super.onPageFinished(view, url);
         
		}
		
		@Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Records the failure for onPageFinished, which runs afterwards and swaps in the error
			// view.
			bErrorWebView = true;
			m_strFailLoadingUrl = failingUrl;
            super.onReceivedError(view, errorCode, description, failingUrl);
        	Toast.makeText(tab_home.this, "로딩오류"+description , Toast.LENGTH_SHORT).show();
		}
	}
}
