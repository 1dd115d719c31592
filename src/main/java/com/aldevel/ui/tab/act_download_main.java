/*
 * Runs a screen with two panes, switched by two buttons through m_bdown and SetSelect. One pane
 * shows the running download queue and the other lists lecture files already saved on the device.
 * The queue pane is redrawn by a background loop that posts DownLoadUIProcessing to the UI thread
 * every 1.5 seconds while m_bProcessing is true, and the lifecycle callbacks start and stop that
 * loop. The local pane is filled from the local database on a worker thread, keeping only rows
 * whose file passes the check. Playing a local entry first asks the server for play data in
 * StudyProcess, saves the reply, and only then calls Play, which opens mp4 files directly and ms4
 * files through m_App.m_ws. The current entry, the login flag and the download state are shared
 * through m_App and DataManager.
 */
package com.aldevel.ui.tab;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.aldevel.core.DataManager;
import com.aldevel.core.MOVIE_INFO;
import com.aldevel.core.REQ_PLAY_DATA;
import com.aldevel.kosfi.AldeVel;
import com.aldevel.kosfi.R;
import com.aldevel.ui.act_base;
import com.aldevel.util.zUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;

public class act_download_main extends act_base {

	private PowerManager m_PM;
	private PowerManager.WakeLock m_WL;
	
	/**
	 * Backing list of the local pane's adapter. LoadDir clears and refills this same object, so it
	 * must never be replaced with a new list.
	 */
	private ArrayList<MOVIE_INFO>	m_pDataList			= null;
	private DataListAdaper			m_pListAdapter		= null;
	/**
	 * Carries the entry awaiting confirmation in Delete into the dialog callback. The No button
	 * resets it to null, and so does a Yes that finds the file.
	 */
	private MOVIE_INFO 				m_pSelectedItem		= null;
	/**
	 * Set in Play only after an ms4 file has passed accreditation and been opened.
	 */
	private long 					m_nPlayStartTime	= 0;   		// 플레이 시작한 시간

	// ----- 로컬 Option
	private TextView m_txt_Path		= null;	// 경로 표시용
	private ListView m_list_Explorer= null;	// 파일 리스트
	private ProgressBar m_pBar		= null;	// progress
	
	// ======
	private LinearLayout m_linear_drmCheck	= null;
	// ----- Download 관련
	private ListView  listView             = null;
	private TextView  current_etc          = null;
	private TextView  current_name         = null;
	private TextView  txtDRM_state          = null;
	private TextView  current_time         = null;
	/**
	 * Adapter over m_App.m_DownloadInfo._downloadItem, the shared list of queue rows. The refresh
	 * loop calls notifyDataSetChanged on it each pass, so row states follow the downloader.
	 */
	private ItemArrayAdapter m_List_Ep_Adapter = null;
	
	//-----------------------------Layout-------------
	private LinearLayout 	ll 				= null;
	private LinearLayout 	ll_down			= null;
	private LinearLayout 	ll_Local		= null;
	
	//-----------------------------setting ---------------
	public boolean 			m_bdown			= false;
	private Button  		m_btn_local 	= null;
	private Button			m_btn_queue		= null;	
	private ToggleButton  	m_btn_login     = null;
		
	//---------------------------------------------
	private ProgressDialog  m_dialog=null;   
	//-----------------
	public String m_strTitleBar_left = "";
	public String m_strTitleBar_right = "";
	//------------------------
	boolean                  m_DRMProcessing            = false;
	/**
	 * Run flag of the refresh loop. SetRequestProcess sets it before starting the thread and
	 * clears it to stop. The loop tests it once per pass, so a stop takes effect within one
	 * 1.5-second sleep.
	 */
	boolean					 m_bProcessing				= false;
	boolean					 m_bWaitReq					= false;

	private TextView m_Empty=null;
	public File []  pFileList	= null;
	
	// ------ 로컬 로딩 관련
	MOVIE_INFO				 m_pInfo					= null;		// 현재 것
	/**
	 * Sort keys for sortFileList: 0 sorts by name and 1 by last-modified time.
	 */
	public int               COMPARETYPE_NAME 	= 0;
	public int               COMPARETYPE_DATE 	= 1;

	/**
	 * Guards MegDuplicate so that repeated callbacks show only one dialog. It is cleared when that
	 * dialog's button is pressed.
	 */
	public boolean bMessageBox =false;
	
	/**
	 * Order matters here. CreateSetting, CreateDownBaseCtrl and CreateLocalCtrl must find their
	 * views before SetSelect runs, because on the local pane SetSelect calls LoadDir, which uses
	 * m_Empty, m_list_Explorer and m_pDataList.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tab_down);	
		
		m_App.m_ActivityList.add(this);
		
		// wakelock
        m_PM = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A screen-bright wake lock keeps the display on while this screen is in use. It is
        // acquired once per onCreate and released in onDestroy.
        m_WL = m_PM.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "On zPlayer");
        
        m_WL.acquire();
        
				
		// set button
    	CreateSetting();
    	
    	// set Downloading
    	CreateDownBaseCtrl();
    	
    	// set region 
    	CreateLocalCtrl();
    	
    	// set bottomt menu
    	SetBottomMenu();
		
    	// set selection
    	SetSelect();
	}

	/**
	 * Finds the header and pane buttons and wires their listeners. Every handler first restarts
	 * the application stopwatch, stopStopWatch then startStopWatch. The back, classroom and resume
	 * buttons set m_App.m_nButton_Type, then end this activity with RESULT_OK, a result extra of 2
	 * and a type string.
	 */
	public void CreateSetting()
	{
	
		m_btn_Down = (Button) findViewById(R.id.btn_down);
		
		// The download tab button is marked selected because this screen is that tab.
		m_btn_Down.setSelected(true);
		
		ll_down = (LinearLayout)findViewById(R.id.linear_down);
		ll_Local = (LinearLayout)findViewById(R.id.explorer);		
		
		m_strTitleBar_left = m_App.m_sTitleBar_left;


		
    	Button btn_setting;
    	btn_setting = (Button) findViewById(R.id.btn_setting);
    	btn_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				m_App.stopStopWatch();
				m_App.startStopWatch();
				// 설정 화면 Activity 실행
				
				Intent i = new Intent(act_download_main.this, tab_Config.class);
				startActivity(i);
			}
		});
		
    	m_btn_Back = (Button) findViewById(R.id.btn_back);
		m_btn_Back.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		
        		m_App.stopStopWatch();
        		m_App.startStopWatch();
        		m_App.m_nButton_Type	= AldeVel.BUTTON_MENU_TYPE.LOGIMAGE_CLICK;
        		Intent intent = new Intent();
        		intent.putExtra("result", 2);
        		intent.putExtra("type", "home");             //home
        		setResult(RESULT_OK, intent);
        		finish();
        		
        	}
		});
		
		m_btn_MyClassroom = (Button) findViewById(R.id.btn_myclassroom);
		m_btn_MyClassroom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
        		m_App.stopStopWatch();
        		m_App.startStopWatch();
        		m_App.m_nButton_Type	= AldeVel.BUTTON_MENU_TYPE.TAB_MYROOM;
        		Intent intent = new Intent();
        		intent.putExtra("result", 2);
        		intent.putExtra("type", "myroom");
        		setResult(RESULT_OK, intent);
        		finish();
			}
		});

		// Local
		m_btn_local = (Button)findViewById(R.id.toggle_local);		
		// Clears m_bdown before SetSelect, so SetSelect stops the refresh loop and reloads the
		// local list.
		m_btn_local.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_App.stopStopWatch();	
				m_App.startStopWatch();
		
				m_bdown = false;
				m_btn_local.setSelected(true);
				m_btn_queue.setSelected(false);
				
				SetSelect();		
				
			};
		});

		// Download
		m_btn_queue = (Button)findViewById(R.id.toggle_queue);
		// Sets m_bdown before SetSelect, because SetRequestProcess ignores a start while m_bdown
		// is false.
		m_btn_queue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_App.stopStopWatch();	
				m_App.startStopWatch();
				

				m_bdown = true;						
				m_btn_queue.setSelected(true);
				m_btn_local.setSelected(false);
				
				SetSelect();
			};
		});
		
		m_btn_login = (ToggleButton) findViewById (R.id.btn_toggle_btn);
		// A ToggleButton flips its checked state on each click before this listener runs, so the
		// handler sets the state itself. When logged out, the button stays checked. When logged
		// in, it is unchecked while the logout question shows, and checked again only if the user
		// confirms before LogoutProcess runs.
		m_btn_login.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View v) {
				
				m_App.stopStopWatch();
				m_App.startStopWatch();
				

				//------------------------------------------
				if(m_App.m_bLogin == false)
				{				
						m_btn_login.setChecked(true);
					
					
				}
				else
				{    
					m_btn_login.setChecked(false);
					
					new AlertDialog.Builder(act_download_main.this)
					.setTitle("로그아웃")
					.setMessage("로그아웃하시겠습니까?")
					.setPositiveButton("예", new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which) 
						{
							dialog.dismiss();
							m_btn_login.setChecked(true);
							LogoutProcess();
						}
					}).setNegativeButton("아니오", new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which) 
						{
							dialog.dismiss();
						}
					}).show();
					
				}
				//------------------------------
			};
		});


    	//-----------이어보기 버튼
		m_btn_PlayResume = (Button)findViewById(R.id.btn_resumeplay);
		// Does nothing unless logged in. Otherwise it returns to the caller like the back button,
		// with TAB_RESUMEPLAY as the button type.
		m_btn_PlayResume.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				m_App.stopStopWatch();
				m_App.startStopWatch();
				if(m_App.m_bLogin)
				{
					m_App.m_nButton_Type	= AldeVel.BUTTON_MENU_TYPE.TAB_RESUMEPLAY;
	        		Intent intent = new Intent();
	        		intent.putExtra("result", 2);
	        		intent.putExtra("type", "home");             //home
	        		setResult(RESULT_OK, intent);
	        		finish();				
				}
			};
		});
		
		//----------------------------------------------------
		
		
		
		// 이벤트 콜백 등록
		m_App.EventCallback3(new AldeVel.EventCallback3() {
			@Override
			public void OnEvent() {
				
				MegDuplicate();
								
			}
		});

	}
	
	/**
	 * Shows one pane and hides the other according to m_bdown. Choosing the local pane stops the
	 * refresh loop and reloads the list from the database each time. Choosing the queue pane only
	 * starts the loop, because its adapter was already bound in CreateDownBaseCtrl.
	 */
	public void SetSelect()
	{
	
		m_App.stopStopWatch();
		m_App.startStopWatch();
		if(!m_bdown)
		{
			ll_down.setVisibility(View.GONE);
			ll_Local.setVisibility(View.VISIBLE);
			
			SetRequestProcess(false);
			LoadDir();
		}
		else
		{
			ll_Local.setVisibility(View.GONE);
			ll_down.setVisibility(View.VISIBLE);
			
			SetRequestProcess(true);

		}
	
	}
	

	/**
	 * onStart, onResume and onRestart each restart the refresh loop while the queue pane is
	 * showing. The m_bProcessing check in SetRequestProcess keeps these repeated calls from
	 * spawning more than one thread.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		if(m_bdown)
		{
			SetRequestProcess(true);
		}
	}
	
	/**
	 * Records this activity as m_App's current context and activity type each time it returns to
	 * the foreground.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		m_App.m_currentContext = this;
		m_App.m_nActivity_Type  = AldeVel.ACTIVITY_TYPE.TAB_DOWNLOAD;  //다운로드 화면이 붙었습니다.
		
		if(m_bdown)
		{
			SetRequestProcess(true);
		}
		
	}
	
	@Override
	public void onRestart()
	{
		super.onRestart();
		if(m_bdown)
		{
			SetRequestProcess(true);
		}
	}
	
	/**
	 * onPause, onStop and onDestroy each stop the loop while the queue pane shows. Clearing the
	 * flag again when the loop has already stopped has no effect.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		if(m_bdown)
		{
			SetRequestProcess(false);
		}
		
		
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		if(m_bdown)
		{
			SetRequestProcess(false);
		}
		
		
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if(m_bdown)
		{
			SetRequestProcess(false);
		}
		m_WL.release();
		
	}
	
	/**
	 * Finds the queue pane views, hides the encryption status row and binds the queue list to the
	 * shared download item list. Its SetRequestProcess(true) starts the loop only if m_bdown is
	 * already true; on first creation m_bdown is false, so nothing starts here.
	 */
	private void CreateDownBaseCtrl()
	{
		m_linear_drmCheck    = (LinearLayout)	findViewById(R.id.linear_drmCheck);
		
		m_linear_drmCheck.setVisibility(View.GONE);
		current_etc          = (TextView) findViewById(R.id.current_enc);		
		current_name         = (TextView) findViewById(R.id.current_Name);
		current_time         = (TextView) findViewById(R.id.current_Time);	
		txtDRM_state         = (TextView) findViewById(R.id.txt_currentDRM);
		m_pBar				 = (ProgressBar) findViewById(R.id.progressBar);
		listView             = (ListView)  findViewById(R.id.queuelistview);
		
		listView.setDividerHeight(0);
		
		
		SetRequestProcess(true);
		
		m_List_Ep_Adapter    = new ItemArrayAdapter(this,R.layout.download_row, m_App.m_DownloadInfo._downloadItem);
		listView.setAdapter(m_List_Ep_Adapter);
		listView.setLongClickable(true);
		
		
		m_List_Ep_Adapter.notifyDataSetChanged();
			
	}
	
	/**
	 * A start acts only while m_bdown is true; a stop always ends the refresh, also when the local
	 * pane has just been chosen.
	 */
	public void SetRequestProcess(boolean bStart)
	{
		// Every stop passes this test, but a start is blocked while the local pane is shown. For
		// example, m_bdown false with bStart true skips the whole block, while m_bdown false with
		// bStart false still clears m_bProcessing.
		if(m_bdown || !bStart)
		{			
			if(bStart)
			{
				// Only one refresh thread runs at a time. A start while m_bProcessing is already
				// true returns without spawning another.
				if(!m_bProcessing)
				{
					m_bProcessing = true;
					new Thread(new Runnable() {
	
						@Override
						public void run() {
							
							// 다운로드 화면을 주기적으로 갱신
							while(m_bProcessing)
							{
								// Views may be touched only on the UI thread, so each pass posts
								// DownLoadUIProcessing there instead of calling it directly.
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										
										DownLoadUIProcessing();
										
									}
								});

								try {
									// Waits 1.5 seconds between passes. An interrupt is swallowed
									// and the loop simply tests the flag again.
									Thread.sleep(1500);
								} catch (Throwable e) {
									
								}					
							}
						}				
					}).start();
					
				}
			}
			else
			{
				m_bProcessing = false;
			}
		}
	}

	/**
	 * Copies the downloader's state from m_App.m_DownloadInfo into the queue pane. If encryption
	 * has started, the status row is shown and the bar zeroed; on failure, or when neither flag is
	 * set, the row is hidden. The bar, percentage and list are then updated, and an idle
	 * downloader resets them all at the end.
	 */
	public void DownLoadUIProcessing()
	{
	
		if( m_App.m_DownloadInfo.m_bEncryptStarted )
		{
			m_pBar.setProgress(0);
			m_linear_drmCheck.setVisibility(View.VISIBLE);
			
			txtDRM_state.setText("다운로드 처리중");
		}
		else if( m_App.m_DownloadInfo.m_bEncryptFailed )
		{
			m_pBar.setProgress(0);
			m_linear_drmCheck.setVisibility(View.GONE);
		}
		else
		{	
			m_linear_drmCheck.setVisibility(View.GONE);
		}
		// ================
			m_pBar.setProgress( m_App.m_DownloadInfo.m_nCurrentProgress );
			
			current_etc.setText("현재다운로드중인파일");
			
			String fileName = String.format("%s", m_App.m_DownloadInfo.m_strFILETITLE );
			
			current_name.setText(fileName);
			current_name.setSelected(true);
			
			int  nPost = m_App.m_DownloadInfo.m_nCurrentProgress;
			
			String strPost = String.format("%d", nPost);
			
			current_time.setText(strPost+"%");
			
			// 리스트 갱신
			m_List_Ep_Adapter.notifyDataSetChanged();
			
			// Tested last, so an idle downloader clears the name and bar even though they were
			// filled just above.
			if(!m_App.m_DownloadInfo.m_bDownloading)
			{
				m_linear_drmCheck.setVisibility(View.GONE);
				
				current_etc.setText("현재 다운로드 중인 파일이 없습니다.");
				current_name.setText("");				
				m_pBar.setProgress(0);
	
			}
		
	}
	
	
		
	/**
	 * Shows a download-failure alert whose only button closes it.
	 */
	public void DownLoadFail()
	{
		new AlertDialog.Builder(this)
		.setTitle("오류")	
		.setMessage("다운로드 처리 실패 했습니다.")
		.setPositiveButton("네", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {}
		}).show();
	}
	
	
	/**
	 * Asks for confirmation, then handles the queue entry for strLocalfile. An entry that is not
	 * the active transfer, or one whose state is the failure text, is dropped at once. The active
	 * transfer is instead cancelled through the shared download flags on a worker thread.
	 */
	public void FileDelete( final String strLocalfile, final String strState){
		
		new AlertDialog.Builder(this)
		.setTitle("다운로드삭제")	
		.setMessage("파일을 삭제 하시겠습니까?")
		.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// With no download running (it may have ended while this dialog was open) there is
				// nothing to cancel, so the entry is removed at once.
				if(m_App.m_DownloadInfo.m_bDownloading){

					if(!strLocalfile.equals(m_App.m_DownloadInfo.m_strCurrentUID)){
						
						deleteFileitem(strLocalfile);
							
					}else{	// 실패나 진행중 처리.
						if(strState.equals("실패")){
							deleteFileitem(strLocalfile);
							
						}else{	//진행중 삭제
							// For the active transfer, the worker raises m_bDownloadCancle and
							// clears m_bDownloadCancleComplete. It then polls every 100 ms until
							// the downloader sets the completion flag back, waits another 500 ms
							// and closes the progress dialog. This path does not call
							// deleteFileitem.
							m_dialog = ProgressDialog.show(act_download_main.this, "", "파일 삭제 처리중입니다.잠시만기다려주세요", true);
							Thread thread = new Thread(new Runnable() {
								
								@Override
								public void run() {
							
									m_App.m_DownloadInfo.m_bDownloadCancle = true;
									// Cleared before polling, so a completion flag left over from
									// an earlier cancel cannot end the wait at once.
									m_App.m_DownloadInfo.m_bDownloadCancleComplete = false;
									
									while(!m_App.m_DownloadInfo.m_bDownloadCancleComplete)
									{
										try {
											Thread.sleep(100);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
									try {
										Thread.sleep(500);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									HidLoadingPopup();
									
								}
							});
							
							thread.start();
							
						}//
						
					}//
					
				}else{
					deleteFileitem(strLocalfile);
				}
				
			}
		}).setNegativeButton("취소", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		}).show();
		
	}
	
	
	
	/**
	 * Removes the entry from the shared download list on the UI thread, where the queue adapter
	 * reads that list, then closes any open progress dialog.
	 */
	public void deleteFileitem(final String strLocalfile)
	{	
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				m_App.m_DownloadInfo.ListItemDelete(strLocalfile);
				
			}
		});
		
		HidLoadingPopup();
	}
	
	
	/**
	 * Dismisses the shared progress dialog only if one is open, then clears the field, so a second
	 * call does nothing.
	 */
	public void HidLoadingPopup()	
	{
		if(m_dialog!=null)
		{
			m_dialog.dismiss();
			m_dialog=null;
		}
	}
	
	//---------------------------------------------------Local Option용 
	
	private void CreateLocalCtrl() {
		
		// Binds the local list to m_pDataList through DataListAdaper. The empty-state text stays
		// hidden unless LoadDir finds the save path unusable.
		m_list_Explorer = (ListView) findViewById(R.id.list_Explorer);

		m_Empty = (TextView)findViewById(R.id.list_empty);
		
		m_Empty.setVisibility(View.GONE);
		
		m_pDataList = new ArrayList<MOVIE_INFO>();
		m_pListAdapter = new DataListAdaper(this, R.layout.list_item_explorer, m_pDataList);
		m_list_Explorer.setAdapter(m_pListAdapter);
	}

	
	/**
	 * Rebuilds the local list. If the save path fails IsAvailibleDownload, it shows the empty
	 * message and hides the list. Otherwise it clears the list and shows a progress dialog. A
	 * worker then reads every stored movie row, keeps those whose file passes isFileCheck and
	 * posts them to the adapter in one step.
	 */
	private void LoadDir() {
		// 디렉토리 여부 체크		
		if (!m_App.m_DownloadInfo.IsAvailibleDownload(m_App.m_strLocalSavePath)) {
			m_Empty.setText("/sdcard 접근이 불가합니다.");
			m_Empty.setVisibility(View.VISIBLE);
			m_list_Explorer.setVisibility(View.GONE);
			
		} else {
			// Cleared on the UI thread before the worker starts, so the list stays empty while
			// loading. The found rows are added later in a single posted runnable.
			m_pDataList.clear();
			
			m_dialog = ProgressDialog.show(this, "", "불러오는중입니다.", true);
			
			Thread thread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					zUtil.SleepInThread(1000);
					
					String strLocalFile = "";					
			
					ArrayList<MOVIE_INFO> pMovieList = m_App.m_LocalDb.Select_AllMovieInfo();
					// Filled here and handed to the adapter's list on the UI thread.
					final ArrayList<MOVIE_INFO> pFound = new ArrayList<MOVIE_INFO>();
					
					if (pMovieList != null) {
						for (int i = 0; i < pMovieList.size(); i++) {
							strLocalFile = pMovieList.get(i).USER_DATA.strLocalFilePath;
							
							// Rows with a null or empty local path are skipped before the file
							// check.
							if(strLocalFile != null && strLocalFile.length() > 0) {
								if( m_App.m_DownloadInfo.isFileCheck( strLocalFile ,  m_App.m_strLocalSavePath ) ) {
										// A row with an empty download time gets one from
										// zUtil.DownFileTime and is written back by its path. The
										// result of the write is only logged, and the row is kept
										// either way.
										if (pMovieList.get(i).USER_DATA._FILE_DOWNLOAD_TIME.equals("")) {
											pMovieList.get(i).USER_DATA._FILE_DOWNLOAD_TIME = zUtil.DownFileTime(pMovieList.get(i).USER_DATA.strLocalFilePath);
											boolean bUpdated = m_App.m_LocalDb.Update_MovieInfoByLocalFilePath(pMovieList.get(i));		
											if (bUpdated) {
												Log.e("DB_Update성공", "DB_Update성공");
											} else {
												Log.e("DB_Update", "실패");
											}
										}
										// The row is read again by path, so the list holds the
										// stored copy, including any time just written.
										MOVIE_INFO pCheckInfo = m_App.m_LocalDb.Select_MovieInfoByLocalFilePath(strLocalFile);
										pFound.add(pCheckInfo);								
								}//
							}
							
						}//
						// Posted only when the query returned a list. On null nothing is added and
						// the list stays empty.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {			
								// pFound is built off the UI thread and added here in one step, so
								// the adapter's list changes only on the UI thread.
								m_pDataList.addAll(pFound);

								m_pListAdapter.notifyDataSetChanged();
								
							}
						});
					}
					m_dialog.dismiss();
					
				}//
			});
				
			thread.start();
			
			
			
		}
	}

	/**
	 * Requests play data for pInfo with m_App.APPJindo and the login info. On a non-null reply it
	 * copies the remaining time and end date, marks the entry as a download play, sets _REQ_FAIL
	 * to "true" and saves it by local path. A null reply leaves the entry unchanged.
	 */
	public void ProcessSend( MOVIE_INFO pInfo )
	{
		m_pInfo = pInfo;
		
		
		REQ_PLAY_DATA mReqPlayData = m_App.m_StudyProcCtrl.ReqPlayInfo(m_pInfo, m_App.APPJindo, m_App.LOGIN_INFO);
						
			if(mReqPlayData != null)
			{
				// Logs the previous _REQ_FAIL value before it is overwritten below.
				Log.i("m_strINFO._REQ_FAIL", m_pInfo._REQ_FAIL);
				m_pInfo.REMAIN_TIME_SEC = mReqPlayData.REQ_REMAIN_TIME_SEC;
				m_pInfo.ENDDATE = mReqPlayData.REQ_ENDDATE;

				m_pInfo.vod_play_type = "down";


				m_pInfo._REQ_FAIL = "true";
				//----------------------------DB 업데이트
				 m_App.m_LocalDb.Update_MovieInfoByLocalFilePath(m_pInfo);
				 
			} 
		
	}
	
	/**
	 * Checks the lecture with the server before playing. A null reply shows a network message, and
	 * IDSHARECHK "Y" logs out and returns home. Otherwise the new period and time are saved and
	 * checked, and only then is Play called. Any exception closes the progress dialog and ends the
	 * worker.
	 */
	public void StudyProcess( MOVIE_INFO pInfo )
	{
	
		// The entry is stored in DataManager so that the worker thread and Play read the same
		// object, and every later step reaches it through getM_pCurrentPlayInfo.
		DataManager.setM_pCurrentPlayInfo(pInfo);

		//-------------------------------------------
		m_App.stopStopWatch();
		m_App.startStopWatch();
		
		// This dialog is closed on each outcome: directly and by the alert button for a null
		// reply, by the duplicate-login handler, by the end-of-period or time-limit alert, after
		// Play, or in the catch.
		m_dialog = ProgressDialog.show(this, "", "정보확인중입니다.", true);
		
		new Thread(new Runnable() {

			@Override
			public void run() {
								
				try
				{
					// Passes m_App.DownLoadDateSetting, where ProcessSend passes m_App.APPJindo.
					REQ_PLAY_DATA mReqPlayData = m_App.m_StudyProcCtrl.ReqPlayInfo(DataManager.getM_pCurrentPlayInfo(), m_App.DownLoadDateSetting, m_App.LOGIN_INFO);
										
					if(mReqPlayData == null)
					{
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								
								new AlertDialog.Builder(act_download_main.this)
								.setTitle("확인")	
								.setMessage("네트워크가 원할하지 않습니다.")
								.setPositiveButton("확인", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										m_dialog.dismiss();		
									}
								}).show();
								
							}
						});
						
						m_dialog.dismiss();		
					}
					// 중복체크 됐군요
					else if(mReqPlayData.IDSHARECHK.equals("Y"))
					{
										
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// The alert cannot be cancelled, so its button is the only way
								// out. It clears the login flag, finishes this activity and opens
								// tab_home with empty login extras.
								new AlertDialog.Builder(act_download_main.this)
								.setTitle("중복 접속 확인").setCancelable(false)
								.setMessage("다른곳에서 귀하의 아이디로 중복 접속하였습니다.\n잠시 후(약 5분 뒤)에 다시 강의창을 열어보시기 바랍니다.")
								.setPositiveButton("확인", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										
										m_dialog.dismiss();
										finish();
										
										dialog.dismiss();
										
										m_App.m_bLogin = false;
																			
										finish();
										Intent stIntent = new Intent(act_download_main.this, tab_home.class);
										
										stIntent.putExtra("loginfrom", "1");					
										stIntent.putExtra("loginInfo", "");
										stIntent.putExtra("intro_page", m_App.HOME_MAIN_URL);
										stIntent.putExtra("login_result",  "");
										stIntent.putExtra("DownPage",  false);
										
										startActivity(stIntent);			
											
									}
								}).show();
								
							}
						});
					}
					else
					{
						
						// The reply's end date and remaining seconds overwrite the entry before it
						// is saved, so the checks below use the server's values.
						DataManager.getM_pCurrentPlayInfo().ENDDATE = mReqPlayData.REQ_ENDDATE;
					
						DataManager.getM_pCurrentPlayInfo().REMAIN_TIME_SEC = mReqPlayData.REQ_REMAIN_TIME_SEC;
						
						//--------------------------------------------------서버 갔다 온 후 DB update
						if(m_App.m_LocalDb.Update_MovieInfoByLocalFilePath(DataManager.getM_pCurrentPlayInfo()))
						{
							Log.d("서버전송성공DB저장", "성공");
						}
						
						//--------------------------------------------------
						m_App.m_pAppDataINFO = DataManager.getM_pCurrentPlayInfo();
						
						// Copied into locals before posting to the UI thread. For example, ENDDATE
						// -1 shows the period-ended alert; ENDDATE 5 with REMAIN_TIME_SEC 0 shows
						// the limit alert; ENDDATE 5 with 120 seconds calls Play.
						int nEndDate = DataManager.getM_pCurrentPlayInfo().ENDDATE;
						int nRemainTime = DataManager.getM_pCurrentPlayInfo().REMAIN_TIME_SEC;

						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
														
								// Refreshes the local list so the row shows the new end date.
								m_pListAdapter.notifyDataSetChanged();	

								// The end date is checked before the remaining time, so an expired
								// entry never reaches the time check.
								if(nEndDate < 0)
								{
									new AlertDialog.Builder(act_download_main.this)
									.setTitle("확인").setCancelable(false)
									.setMessage("수강기간이 종료되었습니다.")
									.setPositiveButton("확인", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											m_dialog.dismiss();
										}
									}).show();
								}
								else
								{
									if(nRemainTime <= 0 )
									{
										new AlertDialog.Builder(act_download_main.this)
										.setTitle("확인").setCancelable(false)
										.setMessage("학습횟수가 초과되었거나 수강 가능한 상태가 아닙니다")
										.setPositiveButton("확인", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												m_dialog.dismiss();
											}
										}).show();			
										
									}else{
										
										// Play runs here on the UI thread because it may build
										// alert dialogs and starts the player.
										Play();
										m_dialog.dismiss();
										
									}
								}
								
							}
						});
						
						

					}
				}catch(Exception e){
					m_dialog.dismiss();
				};
				
			}
		}).start();
		
	}
	

	/**
	 * Chooses a playback path by the lowercased file extension. An mp4 path goes straight to
	 * SetPlayControl, starting at CONTINUE_TIME. An ms4 path is first accredited and opened
	 * through m_App.m_ws, then played from a localhost address on the port m_ws reports. Any other
	 * extension, or a null m_ws, does nothing.
	 */
	private void Play() {
		if (DataManager.getM_pCurrentPlayInfo().USER_DATA.strLocalFilePath.toLowerCase().endsWith("mp4")) { // mp4
			m_App.m_bStreaming = false;
			SetPlayControl(act_download_main.this, // mp4
							DataManager.getM_pCurrentPlayInfo().USER_DATA.strLocalFilePath, DataManager.getM_pCurrentPlayInfo().CONTINUE_TIME, 0);

		} else if (DataManager.getM_pCurrentPlayInfo().USER_DATA.strLocalFilePath.toLowerCase().endsWith("ms4")) { // ms4 일때..

			int nReturn = 0;
			// Seconds since the epoch, passed to MediaAccreditation as the reference time.
			int nStandardTime = (int) (System.currentTimeMillis() / 1000);

			if (m_App.m_ws != null) {
				nReturn = m_App.m_ws.MediaAccreditation(DataManager.getM_pCurrentPlayInfo().USER_DATA.strLocalFilePath,
						nStandardTime);
				// A return of 0 passes accreditation, but playback also needs OpenLocalMedia to
				// return 0; otherwise nothing is shown.
				if (nReturn == 0) {
					if (m_App.m_ws.OpenLocalMedia() == 0) {
						m_App.m_bStreaming = false;

						// The player reads the file through m_ws's local server. The address is
						// localhost, the port from GetPort, then LocalPath= and the raw file path.
						String strFilePath = ("http://localhost:" + m_App.m_ws.GetPort() + "/LocalPath="
								+ DataManager.getM_pCurrentPlayInfo().USER_DATA.strLocalFilePath);
					
						int nStartTime = 0;
						// The start time comes from vod_play_starttime when it is set and
						// non-empty, and is 0 otherwise. A non-numeric value makes parseInt throw
						// NumberFormatException.
						if (DataManager.getM_pCurrentPlayInfo().vod_play_starttime != null
								&& !DataManager.getM_pCurrentPlayInfo().vod_play_starttime.equals("")) {
							nStartTime = Integer.parseInt(DataManager.getM_pCurrentPlayInfo().vod_play_starttime);
						}
						
						SetPlayControl(act_download_main.this, strFilePath, nStartTime, 0);
						m_nPlayStartTime =  zUtil.GetCurrentTime();
					}
				} else if (nReturn == 16) {
					new AlertDialog.Builder(this).setTitle("인증오류")
					.setMessage("정책 값이 잘못되었습니다. 파일을 다시 다운로드 받아야 합니다.")
							.setPositiveButton("확인", new DialogInterface.OnClickListener() 
							{
													public void onClick(DialogInterface dialog, int which) 
													{
														dialog.dismiss();
													}
							}).show();
				} else if (nReturn == 17) { // Error 코드가 17이면 시간이 지났다는 것임.
					new AlertDialog.Builder(this).setTitle("인증오류")
					.setMessage("재생 기능한 시간이 지났습니다.")
					.setPositiveButton("확인", new DialogInterface.OnClickListener() 
					{
											public void onClick(DialogInterface dialog, int which) 
											{
												dialog.dismiss();
											}
					}).show();
				} else if (nReturn == 8) {
					new AlertDialog.Builder(this).setTitle("인증오류")
					.setMessage("정상적인 파일이 아닙니다. 다시 다운로드 받아주세요.")
					.setPositiveButton("확인", new DialogInterface.OnClickListener() 
					{
											public void onClick(DialogInterface dialog, int which) 
											{
												dialog.dismiss();
											}
					}).show();
				}
			}
		}
			
	}

	/**
	 * Confirms, then deletes a local entry: removes the file, deletes its database row by path and
	 * reloads the list. If the file is already gone, the handler returns early and leaves the
	 * database row and the list as they are.
	 */
	private void Delete(MOVIE_INFO pInfo) {
		if (pInfo != null) {
			m_pSelectedItem = pInfo;

			new AlertDialog.Builder(this).setTitle("알림").setMessage("선택한 파일을 삭제하시겠습니까?")
					.setPositiveButton("예", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							if (m_pSelectedItem != null) {
								File pFile = new File(m_pSelectedItem.USER_DATA.strLocalFilePath);				

								if (pFile.exists() == false) 
								{
									return;
								}

								pFile.delete();

								m_App.m_LocalDb.Delete_MovieInfoByLocalFilePath(m_pSelectedItem.USER_DATA.strLocalFilePath);		
								// LoadDir rebuilds the whole list from the database rather than
								// removing a single row.
								LoadDir();

							}
							m_pSelectedItem = null;
							dialog.dismiss();
				
						}
					}).setNegativeButton("아니오", new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							m_pSelectedItem = null;
							dialog.dismiss();
						}
					}).show();
		}
	}

	
	/**
	 * Formats today plus iDay days as year-month-day with hyphens, using the default Calendar.
	 * Calendar.add rolls across month and year ends, and a negative iDay counts back.
	 */
	public String getDate(int iDay) {

		Calendar calendar = Calendar.getInstance();
		StringBuffer sbDate = new StringBuffer();

		calendar.add(Calendar.DAY_OF_MONTH, +iDay);

		int nYear = calendar.get(Calendar.YEAR);
		// Calendar months start at 0, hence the +1.
		int nMonth = calendar.get(Calendar.MONTH) + 1;
		int nDay = calendar.get(Calendar.DAY_OF_MONTH);

		sbDate.append(nYear);
		sbDate.append("-");

		// Pads single digits, so month 3 and day 7 become 03 and 07.
		if (nMonth < 10) {
			sbDate.append("0");
		}
		sbDate.append(nMonth);
		sbDate.append("-");

		if (nDay < 10) {
			sbDate.append("0");
		}
		sbDate.append(nDay);

		return sbDate.toString();
	}
	
	/**
	 * Sorts the array in place and returns that same array. COMPARETYPE_NAME sorts by name
	 * ascending and COMPARETYPE_DATE puts the newest files first. Any other type compares two
	 * empty strings, so every pair is equal and the order is kept, because Arrays.sort on objects
	 * is stable.
	 */
	public File [] sortFileList(File[] files, final int compareType)
	{
	
		Arrays.sort(files, new Comparator<File>() {
		    public int compare(File f1, File f2){
		    	
			    	String s1 = "";
			    	String s2 = "";
			    	
			    	if(compareType == COMPARETYPE_NAME)	//이름순 정렬
			    	{
			    		
			    		s1 = f1.getName();
			        	s2 = f2.getName();
			        	
			        	return s1.compareTo(s2);
		        		
			    	}else if(compareType == COMPARETYPE_DATE){	//날자순 정렬
			    		
			    		long lhs = f1.lastModified();
			            long rhs = f2.lastModified();
			             
			            // Reversed order: an older f1 returns 1, which puts newer files first, and
			            // equal times return 0.
			            return lhs<rhs ? 1 : (lhs > rhs ? -1 : 0);
			             
			    	}else{
			        	
			        	return s1.compareTo(s2);
			    	}

		    }
		 });
		
		return files;
	}
	
	/**
	 * Shows a forced-exit dialog that cannot be cancelled, at most one at a time. Its button
	 * clears the login flag, finishes this activity and opens tab_home with the title bar and
	 * empty login extras.
	 */
	public void MegDuplicate()
	{
		if(!bMessageBox){
			bMessageBox = true;
			new AlertDialog.Builder(act_download_main.this)
			.setTitle("확인").setCancelable(false)
			.setMessage("4시간 이상 이패스코리아 App을 이용하지 않아 자동으로 종료합니다")
			.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					bMessageBox = false;
					dialog.dismiss();
					
					m_App.m_bLogin = false;

					finish();
					Intent stIntent = new Intent(act_download_main.this, tab_home.class);

					stIntent.putExtra("loginfrom", "1");					
					stIntent.putExtra("loginInfo", "");
					stIntent.putExtra("TitleBar_left", m_App.m_sTitleBar_left);
					stIntent.putExtra("TitleBar_right", "");
					stIntent.putExtra("intro_page", m_App.HOME_MAIN_URL);
					stIntent.putExtra("login_result",  "");
					stIntent.putExtra("DownPage",  false);									
					
					startActivity(stIntent);	
				}
			}).show();
		}
	}
	//---------------------------------------------------ListViewAdapter
	private class ItemArrayAdapter extends
			ArrayAdapter<HashMap<String, String>> {
		public Context m_Context = null;
		/**
		 * The same list object passed to super, m_App.m_DownloadInfo._downloadItem, so removals
		 * made by ListItemDelete appear after notifyDataSetChanged.
		 */
		ArrayList<HashMap<String, String>> items;
		private int width;

		public ItemArrayAdapter(Context context, int textViewResourceId,
				ArrayList<HashMap<String, String>> items) {
			super(context, textViewResourceId, items);
			this.items = items;
			m_Context = context;
		}

		// DownLoad탭 Item 클릭 관련
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row for every position instead of reusing convertView, then fills it
			// from the row map's course_name and state keys. A completed row hides its cancel
			// button. Any other state shows the button, wired to FileDelete with localPath and
			// state. Index, null and number-format exceptions are swallowed, returning convertView
			// or the partly filled row.
			View view = convertView;

			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			try {

				final HashMap<String, String> info = items.get(position);
				if (info != null) {

					view = vi.inflate(R.layout.download_row, null);

					TextView tvUnit_name = (TextView) view.findViewById(R.id.down_Info_01);

					tvUnit_name.setText(info.get("course_name"));

					TextView tvstate = (TextView) view.findViewById(R.id.down_state);

					tvstate.setText(info.get("state"));

					Button txt_CancelBtn = ((Button) view.findViewById(R.id.btn_cancel));
					
					ImageView iv = (ImageView) view.findViewById(R.id.imageButton1);

					if (info.get("state").equals("완료")) {						
						txt_CancelBtn.setVisibility(View.GONE);

					} else {

						// While encryption runs, the in-progress row's cancel button is disabled
						// and other rows' buttons enabled. When encryption is not running, the
						// button keeps its state from the inflated layout.
						if( m_App.m_DownloadInfo.m_bEncryptStarted ) 
						{
							if(  info.get("state").equals("진행중") )
							{
								txt_CancelBtn.setEnabled(false);
								txt_CancelBtn.setFocusable(false);
							}
							else
							{
								txt_CancelBtn.setEnabled(true);
								txt_CancelBtn.setFocusable(true);
							}
						}
						
						
						txt_CancelBtn.setVisibility(View.VISIBLE);
					
						// Only a row whose state is the failure text has its icon made visible
						// here; other rows keep the layout default.
						if (info.get("state").equals("실패")) {
							iv.setVisibility(View.VISIBLE);
							
						}

						// The row map travels on the button's tag, so the click acts on this row's
						// map rather than on a captured position.
						txt_CancelBtn.setTag(info);
						txt_CancelBtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								HashMap<String, String> info = (HashMap<String, String>) v.getTag();
								
								if (info != null) {
										
								FileDelete(info.get("localPath"), info.get("state"));
										
								}
							}
						});
						
					}					
				}
			} catch (IndexOutOfBoundsException | NullPointerException | NumberFormatException e) {

			}
			return view;

		}
	}	
	
	//--------------------------------------  파일 리스트뷰용 파일 필터
		public class MS4FileFilter implements FileFilter
		{
			/**
			 * Accepts only regular files whose lowercased name ends with an entry of strExtension,
			 * here only ms4; directories are always rejected. For example, LESSON.MS4 passes, but
			 * notes.mp4 and any directory do not.
			 */
			private String[] 	strExtension	= new String[]{"ms4"};		//지원하는 확장자
			@Override
			public boolean accept(File pathname)
			{
				if(!pathname.isDirectory())		//디렉토리가 아닌것
				{
					String strName = pathname.getName().toLowerCase();

					for(String strExt : strExtension)
					{
						if(strName.endsWith(strExt))
						{
							return true;
						}

					}//
					return false;

				}//
				return false;
			}

		}//
		
		
		
	// --------------------------------------- [[ 내부 리스트 Adapter ]]
	// -------------------------------------------------------------------------------------------------------------
	/**
	 * 커스텀 아이템 애덥터
	 */
	private class DataListAdaper extends ArrayAdapter<MOVIE_INFO> {
		/**
		 * m_Items is m_pDataList, filled by LoadDir. getView reuses convertView but resets its
		 * texts, tags and listeners on every call, so a recycled row acts on its new entry.
		 */
		private ArrayList<MOVIE_INFO> m_Items;
		
		public DataListAdaper(Context context, int textViewResourceId,
				ArrayList<MOVIE_INFO> objects) {
			super(context, textViewResourceId, objects);

			m_Items = objects;
		}
		
		// Local탭 Item 클릭 관련
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.list_item_explorer, null);
			}
			
			// An empty listener makes the row handle taps itself, so only the Play and Delete
			// texts do anything.
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

				}
			});

			MOVIE_INFO pItem = m_Items.get(position);
			if (pItem != null) 
			{

				TextView txt_Name = (TextView) v.findViewById(R.id.txt_Name01);	//제목표시 칸
				txt_Name.setText(pItem.FILETITLE);
					
				// 수강기관 표시 칸
				TextView txt_StudyPeriod = (TextView) v.findViewById(R.id.txt_Name02);			
				String strTxt = "";

				if(pItem._REQ_FAIL.equals("false"))
				{
				}
				// The end-date line uses getDate(ENDDATE), so ENDDATE is shown as a day offset
				// from today; for example, ENDDATE 30 shows the date 30 days ahead.
				strTxt = String.format("강좌종료일:%s일", getDate(pItem.ENDDATE));
				txt_StudyPeriod.setText(strTxt);
				//수강횟수 표시 부분 빼 놓음
				TextView txt_StudyCount = (TextView) v.findViewById(R.id.txt_Name03);	 
				txt_StudyCount.setText("");
				//-----------------------------------------
					

				TextView txt_PlayBtn = (TextView) v.findViewById(R.id.txt_Play);
				txt_PlayBtn.setTag(pItem);
				txt_PlayBtn.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						// Playing starts with the server check in StudyProcess, which calls Play
						// only if the entry is still valid.
						StudyProcess((MOVIE_INFO)v.getTag());
						}
				});

				
				TextView txt_DelBtn = (TextView) v.findViewById(R.id.txt_Delete);
				txt_DelBtn.setTag(pItem);
				txt_DelBtn.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						// Delete asks for confirmation before removing the file or its database
						// row.
						Delete((MOVIE_INFO)v.getTag());
					}
				});						
			}
		
			return v;
		}

	}


}
// ------------------------------------------------------------------------------------------------------
