/*
 * An Application subclass holding process-wide state shared by the activities: server URLs, login
 * fields, device identifiers, the StudyProcCtrl, the local database, an embedded TMS4WebServer and
 * the UI mode enums. Init(Context) must be called with an Activity context before the other
 * members are used. It stores that context, reads package info, resolves the cached MAC and IMEI
 * from the default SharedPreferences, opens the database, starts the web server once and creates
 * the save directory. A stopwatch Timer ticks every second; after four hours it stops itself and,
 * on the UI thread, calls one of three registered callbacks chosen by m_nActivity_Type.
 */
package com.aldevel.kosfi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.aldevel.core.DownloadInfo;
import com.aldevel.core.LocalDbCtrl;
import com.aldevel.core.MOVIE_INFO;
import com.aldevel.core.StudyProcCtrl;
import com.aldevel.util.zUtil;
import com.dalvilia.tms4webserver.TMS4WebServer;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class AldeVel extends Application 
{
	public static final String LOCAL_SAVE_PATH	= "StudyOn_Lectura";
	public static final String DATABASE_NAME	= "StudyOn_Lectura";
	public static final int    DATABASE_VERSION	= 2;    
    public static final String RELEASE_DATE		= "2017.03.17";
    
    public CookieManager cookieManager;
	public String USER_ID						= "";
	public String USER_PW						= "";
	public String BASE_URL						= "http://s.lectura.example/";
	/**
	 * These URLs are built from BASE_URL when the object is constructed, so changing BASE_URL
	 * later does not update them.
	 */
	public String LOGIN_URL						= BASE_URL + "login4db.asp";
	public String APP_UPDATE_CHECK_URL			= "http://m.lectura.example/android/version.asp";
	public String m_strUpdateURL				= "http://m.lectura.example/index_mobile.asp";
	public String str_SerchPw					= BASE_URL + "id_search.asp";
	public String APPJindo						= BASE_URL + "myclass/jindo.asp";
	public String HOME_MAIN_URL					= BASE_URL + "home.asp";
	public String MYCLASS_URL					= BASE_URL + "myclass/myclass01.asp";
	public String MYCLASS_PLAY_URL				= BASE_URL + "myclass.asp";
	public String DownLoadDateSetting			= BASE_URL +"myclass/downloadValidChk.asp";	
	public boolean bLoading						= false;
	
	public StudyProcCtrl m_StudyProcCtrl		= null;
	public LocalDbCtrl	 m_LocalDb				= null;
	
	public DownloadInfo	 m_DownloadInfo			= null;
	/**
	 * Created in Init, so it stays null until Init has run.
	 */
	public ArrayList<Activity>	m_ActivityList	= null;
	public String	m_ActivityChek	= null;
	
	
	public String		LOG_TAG					= "AldeVel";
	public boolean		m_bInit					= false;
	public String		m_strLocalSavePath		= "";
	public int			m_nVerCode				= 1121;
	public String		m_strVerName			= "1.1.2.1";
	public WebView m_pHome_WebView	= null;
	/**
	 * The context given to Init. The stopwatch and MegDuplicate cast it to Activity, so Init must
	 * receive an Activity.
	 */
	Context				m_Context				= null;
	public boolean		m_bLogin				= false;
	public String		LOGIN_INFO				= "";
	public String		m_strMacAddr			= "";
	public String		m_strIMEI				= "";
	public String		m_strDeviceOS			= "";
	
	/**
	 * Created and started only once, by the first Init call.
	 */
	public TMS4WebServer	m_ws			= null;
	public MOVIE_INFO 		m_pAppDataINFO = null;
	public int  m_nLocalDRMStartCnt			= 0;
	public String   m_strPackageName		= "";
	public String	m_sTitleBar_left		= "";
	public String	m_sTitleBar_right		= "";
	public boolean  bHONEYCOMB 				= false;
	/**
	 * Replaced in Init by the stored PlayMode preference, which also defaults to true.
	 */
	public boolean  bSoftdecoder 				= true;
	public boolean	m_bStreaming		= false;
	public Context m_currentContext 		= null;
	public String	m_loginInfo			= "";	
	/// home ui
	public BUTTON_MENU_TYPE m_nButton_Type	= BUTTON_MENU_TYPE.TAB_BACK;
	public ACTIVITY_TYPE m_nActivity_Type	= ACTIVITY_TYPE.TAB_HOME;
	private SharedPreferences pref = null;
	

	public enum BUTTON_MENU_TYPE {
		TAB_BACK, TAB_LOGIN, TAB_LOGOUT, TAB_HOME, TAB_RESUMEPLAY, TAB_DOWN, LOGIMAGE_CLICK, TAB_MYROOM, TAB_END
	};
	
	public enum ACTIVITY_TYPE {
		TAB_HOME, TAB_DOWNLOAD, TAB_LOGIN
	};

	public void onCreate()
	{
		super.onCreate();
	}
	
	public void onTerminate() 
	{
		Uninit();
		super.onTerminate();
	}
	
	/**
	 * Returns false only when the package lookup fails, and in that case everything after it stays
	 * unset. Otherwise it returns true after every resource has been created.
	 */
	public boolean Init(Context pContext)
	{
		m_Context = pContext;
		
		try 
		{
			PackageInfo pPI = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), 0);
			if(pPI != null)
			{
				LOG_TAG 			= pPI.packageName;
				m_strPackageName	=pPI.packageName; 
				
				// API levels 11 and 12 are Honeycomb
				int nOsVer = Integer.parseInt(Build.VERSION.SDK);
				// Build.VERSION.SDK is a string, so it is parsed before being compared with API
				// levels 11 and 12.
				if(nOsVer == 11 || nOsVer == 12	)
					bHONEYCOMB = true;
				Log.e(LOG_TAG, String.format("Device nOsVer : %s", nOsVer));

				Log.e(LOG_TAG, String.format("Version Code : %d", pPI.versionCode));
				Log.e(LOG_TAG, String.format("Version Name : %s", pPI.versionName));
				Log.e(LOG_TAG, String.format("Release Date : %s", RELEASE_DATE));
			}
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
			return false;
		}
		
		// The MAC and IMEI are resolved before the web server is created, because InitInstance
		// takes both.
		m_strMacAddr			= GetMacAddr(pContext);
		m_strIMEI				= GetIMEI(pContext);
		m_strDeviceOS			= zUtil.DeviceVersion();
		bSoftdecoder		= getPlayMode(pContext);
		m_StudyProcCtrl			= new StudyProcCtrl();
		
		m_LocalDb				= new LocalDbCtrl(pContext);
		m_LocalDb.Open(this);
		
		 // The null check keeps a second Init from starting another server.
		 if(m_ws==null ){
		        m_ws=new TMS4WebServer();
		        m_ws.InitInstance(m_strIMEI, m_strMacAddr, this);
		        m_ws.StartServer();
		    }
		
		m_DownloadInfo			= new DownloadInfo();
		// The result is the SD root path plus "/" plus LOCAL_SAVE_PATH.
		m_strLocalSavePath		= String.format("%s/%s",
											zUtil.GetSdRootPath(),
											LOCAL_SAVE_PATH);
		zUtil.CreateDirOnSdCard(m_strLocalSavePath);
			
		m_ActivityList = new ArrayList<Activity>();
		m_bInit					= true;
		
		return 	m_bInit;
	}
	
	/**
	 * Tries the cached preference first. If that is empty, it uses zUtil.GetMacAddr with the
	 * colons removed, or else a 12-digit time-based value. The value is then saved and read back,
	 * so later runs return the same identifier.
	 */
	public String GetMacAddr(Context pContext)
	{
		String	strMacAddr	= getMacAddrPreferences(pContext);
		
		if((strMacAddr == null) || (strMacAddr.length() <= 0))
		{
			strMacAddr = zUtil.GetMacAddr(pContext);
			if((strMacAddr == null) || (strMacAddr.length() <= 0))
			{
				// For example, 1700000123456 ms modulo 10^12 is 700000123456. That splits into
				// "700000" and "123456", which gives "700000123456".
				long	lCurrent	= System.currentTimeMillis()%1000000000000L;
				
				String	str01	= String.format("%06d", (lCurrent/1000000L));
				String	str02	= String.format("%06d", (lCurrent%1000000L));
				strMacAddr	= str01 + str02;
			}
			else
			{
				strMacAddr = strMacAddr.replaceAll(":", "");
			}
			
			if(setMacAddrPreferences(pContext, strMacAddr))
			{
				strMacAddr = getMacAddrPreferences(pContext);
			}
		}
		
		return	strMacAddr;
	}
	
	/**
	 * Uses the cached preference, or else asks zUtil.GetDeviceId and stores whatever it returns.
	 * An empty stored value counts as missing, so the lookup repeats on the next call.
	 */
	public String GetIMEI(Context pContext)
	{
		String	strIMEI	= getIMEIPreferences(pContext);
		
		if((strIMEI == null) || (strIMEI.length() <= 0))
		{
			strIMEI = zUtil.GetDeviceId(pContext);

			if(setIMEIPreferences(pContext, strIMEI))
			{
				strIMEI = getIMEIPreferences(pContext);
			}			
		}
		
		return	strIMEI;
	}
	
	/**
	 * Every preference helper fetches the default SharedPreferences into the shared pref field.
	 * True means an editor was obtained; the result of commit is not checked.
	 */
	public boolean setMacAddrPreferences(Context m_Context, String	strMacAddr)
	{
		pref = PreferenceManager.getDefaultSharedPreferences(m_Context);
		if(pref == null)
			return	false;
		
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("MacAddr", strMacAddr);
		edit.commit();
		
		return	true;
	}
	
	public boolean setIMEIPreferences(Context m_Context, String	strIMEI)
	{
		pref = PreferenceManager.getDefaultSharedPreferences(m_Context);
		if(pref == null)
			return	false;
		
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("IMEI", strIMEI);
		edit.commit();
		
		return	true;
	}
	
	/**
	 * Returns "" when the key has never been stored.
	 */
	public String getMacAddrPreferences(Context m_Context)
	{  
		pref = PreferenceManager.getDefaultSharedPreferences(m_Context);     
	       
		String	m_strMacAddr		= pref.getString("MacAddr", "");
	       
	    return	m_strMacAddr;
	}
	
	public String getIMEIPreferences(Context m_Context)
	{  
		pref = PreferenceManager.getDefaultSharedPreferences(m_Context);     
	       
		String	m_strIMEI		= pref.getString("IMEI", "");
	       
	    return	m_strIMEI;
	}
	
	public boolean setPlayMode(Context pContext, boolean bplayMode)
	{  
		pref = PreferenceManager.getDefaultSharedPreferences(pContext);     
		if(pref == null)
			return	false;
		
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("PlayMode", bplayMode);		
		edit.commit();
		
		return	true;
	}
	
	/**
	 * Returns true when PlayMode has never been stored.
	 */
	public boolean getPlayMode(Context pContext)
	{  
		pref = PreferenceManager.getDefaultSharedPreferences(pContext );     
	       
		return	pref.getBoolean("PlayMode", true);
	}
	/**
	 * Calls Close on m_LocalDb without a null check, so Init must have run first. m_ws and m_timer
	 * are left as they are.
	 */
	public void Uninit()
	{
		m_bLogin				= false;
		m_LocalDb.Close();
		m_LocalDb				= null;
		
		m_StudyProcCtrl			= null;
		
		
		m_bInit					= false;
	}
	/**
	 * There are three identical callback slots, so each screen can register its own; the stopwatch
	 * picks one by m_nActivity_Type.
	 */
	public interface EventCallback
	{
		void OnEvent();
	}
	public EventCallback m_EventCallbackFn	= null;
	
	public interface EventCallback2
	{
		void OnEvent();
	}
	public EventCallback2 m_EventCallbackFn2	= null;
	
	public interface EventCallback3
	{
		void OnEvent();
	}
	public EventCallback3 m_EventCallbackFn3	= null;
	
	public void EventCallback(EventCallback pCallback)
	{
		m_EventCallbackFn	= pCallback;
	}
	
	public void EventCallback2(EventCallback2 pCallback)
	{
		m_EventCallbackFn2	= pCallback;
	}
	public void EventCallback3(EventCallback3 pCallback)
	{
		m_EventCallbackFn3	= pCallback;
	}
	
	/////////// StopWatch

	int nCheckTime = 1000*30;	// 30초      
	/**
	 * Set by startStopWatch and read by every tick to measure the elapsed time.
	 */
	long m_start_time = 0;
	public long m_current_time = 0;
	public Timer	m_timer	= null;
	/**
	 * Runs on the Timer thread once per second.
	 */
	class UpdateTimeTask extends TimerTask {
		public void run() {
		
			m_current_time = System.currentTimeMillis();
            int seconds = (int) ((m_current_time - m_start_time) / 1000);
			        	
            // seconds/60 is whole minutes, so the branch fires at 240 minutes, which is 14400 s.
            // At 14399 s the value is still 239, and nothing happens.
            if( seconds/60 >= (4*60))
            {
            	// The timer is stopped before the callback is posted, so the callback fires only
            	// once per stopwatch run.
            	stopStopWatch();
            	((Activity) m_Context).runOnUiThread(new Runnable() {
    				public void run() {
    					// TAB_HOME goes to the first callback, TAB_LOGIN to the second, and
    					// TAB_DOWNLOAD to the third. A slot that was never registered is skipped
    					// silently.
    					if( m_nActivity_Type == ACTIVITY_TYPE.TAB_HOME)
    					{
    						if(m_EventCallbackFn != null)
                	    			m_EventCallbackFn.OnEvent();
    					}
    					else if( m_nActivity_Type == ACTIVITY_TYPE.TAB_LOGIN)
    					{
    						if(m_EventCallbackFn2 != null)
                	    			m_EventCallbackFn2.OnEvent();
    					}
    					else{
    						if(m_EventCallbackFn3 != null)
                	    			m_EventCallbackFn3.OnEvent();
    					}
                		
    				} //end run
    			});
			}
		}
	}

	/**
	 * Does nothing if a timer already exists, so repeated calls do not reset the start time. The
	 * first tick comes after 100 ms and the rest every 1000 ms.
	 */
	public void startStopWatch()
	{
		if(m_timer == null)
		{
			m_start_time = System.currentTimeMillis();
			m_timer = new Timer();
			m_timer.schedule(new UpdateTimeTask(), 100, 1000);
		}
	}
	
	/**
	 * A cancelled Timer cannot be scheduled again, so it is nulled here to let startStopWatch
	 * create a fresh one.
	 */
	public void stopStopWatch()								
	{		
		if(m_timer != null)
		{
			m_timer.cancel();
			m_timer.purge();
			m_timer = null;
		}
	}

	public boolean bMessageBox = false;
	
	/**
	 * The bMessageBox flag allows only one dialog at a time. The builder uses the parent of the
	 * m_Context activity.
	 */
	public void MegDuplicate()
	{
		if(bMessageBox == false)
		{
			bMessageBox = true;
			
			Activity ac = ((Activity) m_Context).getParent();
			
			new AlertDialog.Builder(ac).setTitle("확인")
			.setCancelable(false)
			.setMessage("4시간 이상 스터디온 App을 이용하지 않아 자동으로 종료합니다")
			.setPositiveButton("확인", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The dialog cannot be cancelled, so pressing this button is the only thing
					// that clears the flag.
					bMessageBox = false;
				}
			}).show();
			
			
    	}
	}
	
}
