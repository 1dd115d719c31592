/*
 * Wraps an NPlayerSkin, forwarding playback controls to it, and adds a package authorization check
 * plus background HTTP reporting. Init stores the context, builds the skin, records playback and
 * decoder types from the current act_player activity and reads package and application info; it
 * then runs the authorization check and registers the status and error callbacks, and
 * ResumeProcess repeats the check after each resume. The check matches the host package name
 * against two whitelists and otherwise defers to stored preferences; on failure it shows a trial
 * notice and posts a trial log. The playback-end and error callbacks fill the result fields and
 * post a playback log from a new thread, which reads m_Context, m_pPI, m_pAI, m_strPackageName and
 * CERT_PACKAGE_NAME at send time.
 */
package com.alrelix.nplayerplus;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.alrelix.mystudy.mystudyInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * NPlayer interface
 * 
 */


public class NPlayer 
{
	// ---------------------------------------------------------------------------------------------------------------------------------------
	// CONSTANT
	// ---------------------------------------------------------------------------------------------------------------------------------------

	private static final String			LOG_TAG						= "NPlayer_NEW_UI";

	/**
	 * Returned by GetVersion, printed by Log_Info and sent as lib_ver in both the trial and the
	 * playback log.
	 */
	private static final String			PLAYER_VERSION				= "1.0.1.0";
	private static final String			PLAYER_RELEASE_DATE			= "2014.03.27";

	// PLAY STATUS
	private static final int 			PLAY_STAT_STOP				= 0;
	private static final int 			PLAY_STAT_PLAY				= 1;
	private static final int 			PLAY_STAT_PAUSE				= 2;
	/**
	 * Of these status codes, only PLAY_STAT_END (3) is compared in this class, inside the status
	 * callback registered by SetPlayStatusCallback; the others are ignored there.
	 */
	private static final int 			PLAY_STAT_END				= 3;
	private static final int 			PLAY_STAT_FINISH			= 4;
	private static final int 			PLAY_SEEK					= 5;
	
	/**
	 * Public, so callers outside the class can use it; nothing in this class compares against it.
	 */
	public static final int 			PLAY_STAT_START				= 6;
	
	// LOG
	private static final boolean 		PLAYBACK_LOG				= true;
	
	/**
	 * Target of every SendPlayBackLog post, which happens only while PLAYBACK_LOG is true.
	 */
	private static final String			PLAYBACK_LOG_SERVER_URL		= "http://logs.example:8080/protocol/playbacklog/"; 	
	
	// TRIAL
	private static final String			TRIAL_LOG_SERVER_URL		= "http://logs.example:8080/protocol/trial/";
	/**
	 * When true, a failed authorization check also shows the trial notice and posts the trial log;
	 * when false, the failure only produces the error log line and the toast.
	 */
	private static final boolean 		TRIAL_VERSION				= true;

	/**
	 * Not final: CheckTrialVersion overwrites it with the whitelist entry that matched, and both
	 * logs send it as target_app_id. If no entry matched, it keeps its previous value.
	 */
	private static String			CERT_PACKAGE_NAME				= "com.alrelix";
	/**
	 * Each entry is wrapped as ".*" + entry + ".*" and passed to String.matches, so the test is a
	 * substring search in which every dot matches any character. For example, the package
	 * "com.alrelix.nplayerplus" already matches the first entry "com.alrelix", so order decides
	 * which entry is recorded in CERT_PACKAGE_NAME.
	 */
	private static final String[]		CHECK_PACKAGE_NAME			=
		{
			"com.alrelix",
			"com.alrelix.nplayerplus",
			"com.alrelix.android",
			"com.alrelix.imystudy",
			"triprix.aldevel",
			"com.aldevel.epkplay",
			"triprix.epass",
			"com.aldevel.ekorbei",
			"com.fnkorea.kyobo.mobile",
			"com.fnkorea.fpacademy2.mobile",
			"com.fnkorea.mobile",
			"com.fnkorea.metlife.mobile",
			"com.fnkorea.nhlifecampus.mobile",
			"com.fnkorea.chubb.mobile",
			"com.aldevel.dngosi",
			"com.fnkorea.fpacademy.mobile",
			"com.aldevel.kosfi",
			"com.inka.ncgsample",
			"com.st.gongdangi",
			"com.st.kyungdangi",
			"com.st.bupgumdangi",
			"com.st.engdangi",
			"kr.or.kohi.hie",
			"com.kpli.mobile"
			
		};
		
	/**
	 * Searched with the same substring-regex test, but only when no entry of CHECK_PACKAGE_NAME
	 * matched.
	 */
	private static final String[]		CHECK_PACKAGE_NAME_INDUSTRY			=
		{"com.jobkorea.jobkoreau",
			"com.ubob.android.pub",
			"com.lgcare_dtd.android.activities",
			"com.lgcare_ds.android.activities",
			"com.lgcare_bt.android.activities",
			"com.lgcare_bp.android.activities",
			"com.lgcare_cbd.android.activities",
			"com.lgcare_tfs.android.activities",
			"com.emart.android.activities",
			"com.learning4.android.activities",
			"com.aia.android.activities",
			"com.nexon.android.activities",
			"com.nhchem.android.activities",
			"com.v3.android.activities",
			"com.ubob.android.grpa",
			"com.ubob.android.grpb",
			"com.ubob.android.grpc",
			"com.ubob.android.grpd",
			"com.ubob.android.grpe",
			"com.ubob.android.grpf",
			"com.ubob.android.grpg",
			"com.ubob.android.grph",
			"com.ubob.android.grpi",
			"com.ubob.android.grpj",
			"com.ubob.android.grpk",
			"com.ubob.android.grpl",
			"com.ubob.android.grpm",
			"com.ubob.android.grpn",
			"com.ubob.android.grpo",
			"com.ubob.android.grpp",
			"com.ubob.android.grpq",
			"com.knl.android.activities",
			"com.saerom.android.activities",
			"com.daechang.android.activities",
			"com.dh.android.activities",
			"com.gsretail.android.activities",
			"com.infopia.android.activities",
			"com.nosa.android.activities",
			"com.now_demo.android.activities",
			"com.knco.android.activities",
			"com.skchass.android.activities",
			"com.gap.android.activities",
			"com.gameon.android.activities",
			"com.motorpump.android.activities",
			"com.kbnp.android.activities",
			"com.goodmh.android.activities",
			"com.neowiz.android.activities",
			"com.nexteel.android.activities",
			"com.nubicom.android.activities",
			"com.dgb.android.activities",
			"com.ds.android.activities",
			"com.dongwon.android.activities",
			"com.dongi.android.activities",
			"com.dio.android.activities",
			"com.radiopulse.android.activities",
			"com.lexcode.android.activities",
			"com.livart.android.activities",
			"com.mfmc.android.activities",
			"com.meritzfis.android.activities",
			"com.meritzfis2.android.activities",
			"com.meritzfire.android.activities",
			"com.ministop.android.activities",
			"com.samwha.android.activities",
			"com.sempio.android.activities",
			"com.sck.android.activities",
			"com.sancfoods.android.activities",
			"com.sunatfood.android.activities",
			"com.ourhome.android.activities",
			"com.aprofg.android.activities",
			"com.agilent.android.activities",
			"com.edinet.android.activities",
			"com.yfgc.android.activities",
			"com.youngin.android.activities",
			"com.uzauto.android.activities",
			"com.winiamando.android.activities",
			"com.wilo.android.activities",
			"com.yk.android.activities",
			"com.yoons.android.activities",
			"com.initech.android.activities",
			"com.jobkorea.android.activities",
			"com.gc.android.activities",
			"com.kalisco.android.activities",
			"com.toz.android.activities",
			"com.hitejinro.android.activities",
			"com.kas.android.activities",
			"com.kohi.android.activities",
			"com.krs.android.activities",
			"com.ekhnp.android.activities",
			"com.kead.android.activities",
			"com.nia.android.activities",
			"com.hanjinsc.android.activities",
			"com.hihrd.android.activities",
			"com.hihrd2.android.activities",
			"com.a3sc.android.activities",
			"com.ak.android.activities",
			"com.aktgeo.android.activities",
			"com.bccard.android.activities", 
			"com.bgf.android.activities", 
			"com.bgfpartner.android.activities", 
			"com.enh.android.activities", 
			"com.fncpeople.android.activities", 
			"com.ibm.android.activities", 
			"com.lexuslnt.android.activities", 
			"com.smartedu.android.activities", 
			"com.kimi.android.activities", 
			"com.lusmo.android.activities", 
			"com.yk2.android.activities", 
			"com.taejoon.android.activities", 
			"com.accuzen.android.activities", 
			"com.ceragem.android.activities", 
			"com.mmm.android.activities", 
			"com.dunlop.android.activities", 
			"com.ssgchosun.android.activities", 
			"com.kglory.android.activities",   
			"com.kisa.android.activities",    
			"com.crucialfamily.android.activities",
			"com.chobi.android.activities",
			"com.knueconomics.android.activities",
			"com.fnucni.android.activities",
			"com.welcome.android.activities",
			"com.e_aia.android.activities",
			"com.now_a.android.activities",
			"com.now_b.android.activities",
			"com.now_c.android.activities",
			"com.now_cubencube.android.activities",
			"com.now_innofactory.android.activities",
			"com.now_intelik.android.activities",
			"com.now_into.android.activities",
			"com.now_kofpi.android.activities",
			"com.now_michelandental.android.activities",
			"com.now_odsint.android.activities",
			"com.now_rsa.android.activities",
			"com.now_wise.android.activities",
			"com.now_ibksmb.android.activities",
			"com.now_aroad.android.activities",
			"com.now_sejong.android.activities",
			"com.now_simpac.android.activities",
			"com.sama_al.android.activities",
			"com.now_inus.android.activities",
			"com.now_chunho.android.activities"
		};
	

	// ---------------------------------------------------------------------------------------------------------------------------------------
	// MEMBER VARIABLE
	// ---------------------------------------------------------------------------------------------------------------------------------------

	private boolean b3gMessagePopupShow =false;
	
	/**
	 * Set by Init and null before it; used for the package manager, the toast and both logging
	 * threads.
	 */
	private Context 					m_Context					= null;											// context
    /**
     * Created by Init. Most forwarders skip the call when it is null, but UseSeek, GetUseSeek,
     * SetAutoHideCtrlInterval, ResumeProcess and ErrorLogSend dereference it directly and so need
     * a successful Init first.
     */
    public NPlayerSkin		    		m_PlayerSkin				= null;

	/**
	 * Filled by Init from the context and cleared by Uninit; the logging threads send it as
	 * app_id.
	 */
	private String						m_strPackageName			= "";
	/**
	 * Filled together with m_pAI in Init; the logging threads read versionCode and versionName
	 * from it.
	 */
	private PackageInfo					m_pPI						= null;
	private ApplicationInfo				m_pAI						= null;
	/**
	 * Sent unchanged as the drm field of every playback log.
	 */
	private String						strDRM								= "dalvilia";
	/**
	 * Set once in Init to "local" or "http" from the activity's bLocalFile flag and sent as
	 * playback_type.
	 */
	private String						strPlayback_type			= "";
	/**
	 * Set once in Init to "soft" or "hard" from the activity's bSoft flag and sent as
	 * decoder_type.
	 */
	private String						strDcoder_type				= "";
	/**
	 * Written just before SendPlayBackLog: "ok" by the end callback, or the error code by the
	 * error callback.
	 */
	private String						strPlayback_result		= "";
	/**
	 * Empty after a normal end; otherwise holds the error description passed to the error
	 * callback.
	 */
	private String						strPlayback_description	= "";

	/**
	 * Set to true by the error callback; nothing in this class sets it back to false.
	 */
	public boolean						bPlayerError					= false;
	public String						StartNetwork					= "WIFI";
	Handler		 						mHandler									= null;

	// ---------------------------------------------------------------------------------------------------------------------------------------
	// INTERFACE
	// ---------------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Get NPlayer version<br>
	 * <br>
	 * @return version
	 */
	public String GetVersion()
	{
		return PLAYER_VERSION;
	}

	/**
	 * Get NPlayer release date<br>
	 * <br>
	 * @return release date
	 */
	public String GetReleaseDate()
	{
		return PLAYER_RELEASE_DATE;
	}
	
	/**
	 * Resume Player<br>
	 * <br>
	 * @param bRestart 재시작 여부
	 * @param nStartPos 재생 시작 포지션 Time
	 * @param strFilePath 재생 미디어 주소
	 */
	public void ResumeProcess(boolean bRestart, int nStartPos, String strFilePath)
	{
		// Delegates first and then reruns the authorization check, so an unauthorized package sees
		// the trial notice again on every resume.
		m_PlayerSkin.ResumeProcess(bRestart, nStartPos, strFilePath);

		CheckTrialVersion();
	}

	/**
	 * Add CheckPoint<br>
	 * <br>
	 * @param CheckPoint 차시 정보
	 */
	public void AddCheckPoint(ArrayList<String> CheckPoint)
	{
		// Does nothing before Init. Entries are appended in list order after whatever m_CheckPoint
		// already holds, duplicates included; a null list throws NullPointerException.
		if(m_PlayerSkin != null)
		{
			for(int i = 0 ; i < CheckPoint.size() ; i++){
				String strData = CheckPoint.get(i).toString();
				m_PlayerSkin.m_CheckPoint.add(strData);
			}
		}
	}
	
	/**
	 * 트라이얼(Trial) 버전인지 아닌지를 검사한다.<br>
	 * <br>
	 */
	private void CheckTrialVersion()
	{
		// bfind becomes true only through a whitelist match or a passing preference check below;
		// auth_msg is the default text shown by ShowTrial.
		boolean bfind = false;
		String auth_msg = "서비스인증필요 샘플사";

		// A non-empty API key skips both whitelist searches, which leaves bfind false so that the
		// preference check below decides. m_api_key must not be null, because equals is called on
		// it.
		if (!PLAYER_INTENT_VALUE.getInstance().m_api_key.equals("")){

		}else{
			for ( int i = 0; i < CHECK_PACKAGE_NAME.length; i++ )
			{
				if ( m_strPackageName.matches( ".*" + CHECK_PACKAGE_NAME[i] + ".*" ) )
				{
					CERT_PACKAGE_NAME	= CHECK_PACKAGE_NAME[i];
					bfind = true;
					break;
				}
			}
				// The second list is consulted only when the first produced no match.
				if(bfind == false)
				{
					for ( int i = 0; i < CHECK_PACKAGE_NAME_INDUSTRY.length; i++ )
					{
						if ( m_strPackageName.matches( ".*" + CHECK_PACKAGE_NAME_INDUSTRY[i] + ".*" ) )
						{
							CERT_PACKAGE_NAME	= CHECK_PACKAGE_NAME_INDUSTRY[i];
							bfind = true;
							break;
						}
					}
				}
			}

		// Reached when no whitelist matched or when an API key is set. Success is assumed first,
		// and the stored service-auth flag can veto it, in which case the stored message replaces
		// the default text.
		if(bfind == false){
			bfind = true;
			if(zPlayerPreferences.getServiceAuthCheck(m_PlayerSkin.m_Activity) == false)
			{
				bfind = false;
				auth_msg = zPlayerPreferences.getServiceAuthMsg(m_PlayerSkin.m_Activity);
			}
			// The duplicate-user check runs only on this path when zUtil.IsNetWorkChek returns
			// nonzero, the media is streamed, a non-empty session id exists and the multiuser flag
			// is "Y" in any case. Whitelisted packages never reach it.
			if(zUtil.IsNetWorkChek(m_PlayerSkin.m_Activity) != 0) {
				// mystudy 다중 사용자 체크 (로컬 파일이 아니고 세션이 있을 때)
				if (!PLAYER_INTENT_VALUE.getInstance().m_bLocalFile && PLAYER_INTENT_VALUE.getInstance().m_session_id != null && !PLAYER_INTENT_VALUE.getInstance().m_session_id.equals("") && mystudyInterface.getInstance().isMultiuser_chk.toUpperCase().equals("Y")) {
					mystudyInterface.getInstance().Check_User_Duplication(m_PlayerSkin.m_Activity, false, "");
				}
			}
		}

		// Failure path: an error log line and a long toast always, then the trial notice and trial
		// log only when TRIAL_VERSION is set.
		if ( bfind == false)
		{
			Log.e( LOG_TAG, String.format( "Fail Certification Package !!" ) );
			Toast.makeText( m_Context, "사용권한 인증실패", Toast.LENGTH_LONG ).show();

			if(TRIAL_VERSION == true)
			{
				m_PlayerSkin.ShowTrial(auth_msg);
				SendTrialLog();
			}
		}
	}
	
	/**
	 * <ul>
	 * <li>Init</li>
	 * </ul>
	 * <br>
	 * 
	 * @param pContext
	 *              
	 *            <ul>
	 *            <li>from Activity class.</li>
	 *            </ul>
	 * @param bWriteLog    
	 *                     
	 *            <ul>
	 *            <li>true : write Log</li>
	 *            <li>false : not write Log</li>
	 *            </ul>
	 * @param bUseSeekTouch    
	 *                        
	 *            <ul>
	 *            <li>true : seek enable</li>
	 *            <li>false : seek disable</li>
	 *            </ul>
	 * @param bLocalFile    
	 *                      
	 *            <ul>
	 *            <li>true : LocalFile playback</li>
	 *            <li>false : Streaming playback</li>
	 *            </ul>
	 */
	public boolean Init(Context pContext, boolean bWriteLog, boolean bUseSeekTouch, boolean bLocalFile)
	{
		// The context is stored before the null check, so a null context returns false and leaves
		// any previous m_PlayerSkin in place.
		m_Context = pContext;

		if(m_Context == null)
			return false;

		// The skin must exist before UseSeek on the next line, because UseSeek dereferences it.
		m_PlayerSkin = new NPlayerSkin(pContext, bWriteLog, bUseSeekTouch, bLocalFile);

		UseSeek(bUseSeekTouch);

		// The activity returned by PLAYER_HANDLER must be an act_player, or the cast throws
		// ClassCastException.
		if(((act_player)PLAYER_HANDLER.getInstance().GetActivity()).bLocalFile  ==  true)
			strPlayback_type = "local";
		else
			strPlayback_type = "http";

		if(((act_player)PLAYER_HANDLER.getInstance().GetActivity()).bSoft  ==  true)
			strDcoder_type = "soft";
		else
			strDcoder_type = "hard";


		m_strPackageName = m_Context.getPackageName();

		try
		{
			PackageManager pPM = m_Context.getPackageManager();

			// A NameNotFoundException returns false, but the skin built above is kept.
			m_pPI = pPM.getPackageInfo( m_strPackageName, 0 );
			m_pAI = pPM.getApplicationInfo( m_strPackageName, 0 );

			if ( ( m_pPI == null ) || ( m_pAI == null ) )
			{
				// Fail Check Package Information-----------------------------------------------
				Log.e( LOG_TAG, String.format( "Fail Check Package Information : %s", m_strPackageName ) );
				return false;
			}
		}
		catch ( PackageManager.NameNotFoundException e )
		{
			e.printStackTrace();
			// Fail Check Package Information-----------------------------------------------------
			Log.e( LOG_TAG, String.format( "Fail Check Package Information : %s", m_strPackageName ) );
			return false;
		}

		// Order matters: the authorization check runs before the status and error callbacks are
		// registered, and ErrorLogSend relies on the skin created above.
		Log_Info();

		CheckTrialVersion();

		// playback
		SetPlayStatusCallback();

		//에러 코드 넘기는 로그 
		ErrorLogSend();

		// True only after the package info was read and both callbacks were registered.
		return true;
	}

	/**
	 * <ul>
	 * <li>Uninit</li>
	 * </ul>
	 * <br>
	 */
	public void Uninit()
	{
		// RELEASE DATA
		m_strPackageName = "";
		// Only the package data is released; m_PlayerSkin and m_Context keep their values.
		m_pPI = null;
		m_pAI = null;
	}

	/**
	 * <ul>
	 * <li>처음 Open 시킨다. </li>
	 * </ul>
	 * <br>
	 */
	public void OpenMedia()
	{
		 // Like the other guarded forwarders, silently does nothing when Init has not created a
		 // skin.
		 if(m_PlayerSkin != null)
			 m_PlayerSkin.OpenMedia();
	}

	/**
	 * <ul>
	 * <li>seek 이동 시간 설정</li>
	 * </ul>
	 */
	public void SetSeekMoveTime(int nSec)
	{
		 if(m_PlayerSkin != null)
			 m_PlayerSkin.SetSeekMoveTime(nSec);
	}

	/**
	 * <ul>
	 * <li>Seek 사용 여부 설정</li>
	 * </ul>
	 * <br>
	 */
	public void UseSeek(boolean bSeek)
	{
		 m_PlayerSkin.UseSeek(bSeek);
	}

	public boolean GetUseSeek(){
		 return m_PlayerSkin.GetUseSeek();
	}

	/**
	 * <ul>
	 * <li>플레이어 종료</li>
	 * </ul>
	 * <br>
	 */
	public void ClosePlayer(){
		 if(m_PlayerSkin != null)
			 m_PlayerSkin.ClosePlayer();
	}

	/**
	 * <ul>
	 * <li>Play/Pause</li>
	 * </ul>
	 * <br>
	 */
	public void PlayPause(){
		 if(m_PlayerSkin != null)
			 m_PlayerSkin.PlayPause();
	}

	/**
	 * <ul>
	 * <li>재생 재개</li>
	 * </ul>
	 * <br>
	 */
	public void PlayerResume(){
		if(m_PlayerSkin != null)
			 m_PlayerSkin.PlayResume();
	}
	

	/**
	 * <ul>
	 * <li>강제 FullScreen으로 변경</li>
	 * </ul>
	 * <br>
	 */
	public void SetFullScreen(boolean bFullscreen){
		if(m_PlayerSkin != null)
			m_PlayerSkin.SetFullScreen(bFullscreen);
	}

	/**
	 * This getter and the three after it return -1 when no skin exists, so -1 marks a missing
	 * player rather than a time.
	 */
	public int GetPlayEndTime(){
		if(m_PlayerSkin == null)
			return -1;

		return m_PlayerSkin.GetPlayEndTime();
	}

	public int GetPlayPos(){
		if(m_PlayerSkin == null)
			return -1;

		// Current position comes from the skin's GetMediaCurTime.
		return m_PlayerSkin.GetMediaCurTime();
	}
	public int GetPlayDuration(){
		if(m_PlayerSkin == null)
			return -1;

		// Total length comes from the skin's GetMediaTotTime.
		return m_PlayerSkin.GetMediaTotTime();
	}
	public int GetSeekPlayPos(){
		if(m_PlayerSkin == null)
			return -1;

		return m_PlayerSkin.GetSeekPlayPos();
	}

	/**
	 * <ul>
	 * <li>타이틀 설정</li>
	 * </ul>
	 * <br>
	 */
	public void SetTitle(String strTitle){
		if(m_PlayerSkin != null)
			m_PlayerSkin.SetTitle(strTitle);
	}

	/**
	 * <ul>
	 * <li>플레이버튼 잠금/해지</li>
	 * </ul>
	 * <br>
	 */
	public void ShowControl(boolean bShow){
		if(m_PlayerSkin != null)
			m_PlayerSkin.ShowControl(bShow);
	}

	/**
	 * <ul>
	 * <li>자동으로 컨트롤 영역 숨기는 시간</li>
	 * </ul>
	 * <br>
	 */
	public void SetAutoHideCtrlInterval(int nMilliSeconds){
		// Forwards the interval in milliseconds without checking it.
		m_PlayerSkin.SetAutoHideCtrlInterval(nMilliSeconds);
	}

	// ---------------------------------------------------------------------------------------------------------------------------------------
	// Trial
	// ---------------------------------------------------------------------------------------------------------------------------------------


	/**
	 * <ul>
	 * <li>SendTrialLog()</li>
	 * </ul>
	 */
	private void SendTrialLog()
	{
		// Each call starts a new thread, so the network post never blocks the caller; nothing
		// waits for it or reports its result.
		new Thread(new Runnable()
		{
			public void run()
			{
				zNetworkCtrl pNtCtrl = new zNetworkCtrl(m_Context);
				
				// Returns without sending when zNetworkCtrl.GetStatus() is below 2.
				if(pNtCtrl.GetStatus() < 2)
					return;
				
				try 
				{
					// 사용자 기기 및 App 체크 로그를 전송한다.
					HttpClient pHttpClient = new DefaultHttpClient();
					HttpPost pHttpPost = new HttpPost(TRIAL_LOG_SERVER_URL);
					
					// Set HTTP parameters
					HttpParams params = pHttpClient.getParams();
					
					// The connect and read timeouts are both 1000 ms; a timeout ends up in the
					// IOException handler and is only printed.
					HttpConnectionParams.setConnectionTimeout(params, 1000);
					HttpConnectionParams.setSoTimeout(params, 1000);
					
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
					nameValuePairs.add(new BasicNameValuePair("os_type", "Android"));
					nameValuePairs.add(new BasicNameValuePair("lib_ver", PLAYER_VERSION));
					nameValuePairs.add(new BasicNameValuePair("os_ver", Build.VERSION.SDK));
					nameValuePairs.add(new BasicNameValuePair("device_brand", Build.BRAND));
					nameValuePairs.add(new BasicNameValuePair("device_model", String.format("%s (%s)", Build.MODEL, Build.PRODUCT)));
					// Sends the matched whitelist entry, or the unchanged CERT_PACKAGE_NAME when
					// nothing matched.
					nameValuePairs.add(new BasicNameValuePair("target_app_id", CERT_PACKAGE_NAME));
					nameValuePairs.add(new BasicNameValuePair("app_id", m_strPackageName));
					// The app name is resolved from the label resource through m_Context, so m_pAI
					// must still be set when the thread runs.
					nameValuePairs.add(new BasicNameValuePair("app_name", m_Context.getText(m_pAI.labelRes).toString()));
					nameValuePairs.add(new BasicNameValuePair("app_ver_code", String.format("%d",m_pPI.versionCode)));
					nameValuePairs.add(new BasicNameValuePair("app_ver_name", m_pPI.versionName));
					pHttpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

					// Execute HTTP Post Request
					HttpResponse pHttpResponse = pHttpClient.execute(pHttpPost);
					// The response entity is fetched but never read, and the status code is not
					// checked.
					pHttpResponse.getEntity();
				} 
				catch (ClientProtocolException e) 
				{
					e.printStackTrace();
				}
				catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Posts the same device and app fields as the trial log, plus the playback and device fields,
	 * on a new thread with the same status gate and 1000 ms timeouts.
	 */
	private void SendPlayBackLog()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				zNetworkCtrl pNtCtrl = new zNetworkCtrl(m_Context);

				if(pNtCtrl.GetStatus() < 2)
					return;

				try
				{
					HttpClient pHttpClient = new DefaultHttpClient();

					// Set HTTP parameters
					HttpParams params = pHttpClient.getParams();

					HttpConnectionParams.setConnectionTimeout(params, 1000);
					HttpConnectionParams.setSoTimeout(params, 1000);

					HttpPost pHttpPost = new HttpPost(PLAYBACK_LOG_SERVER_URL);

					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
					nameValuePairs.add(new BasicNameValuePair("os_type", "Android"));
					nameValuePairs.add(new BasicNameValuePair("lib_ver", PLAYER_VERSION));
					nameValuePairs.add(new BasicNameValuePair("os_ver", Build.VERSION.SDK));
					nameValuePairs.add(new BasicNameValuePair("device_brand", Build.BRAND));
					nameValuePairs.add(new BasicNameValuePair("device_model", String.format("%s (%s)", Build.MODEL, Build.PRODUCT)));
					nameValuePairs.add(new BasicNameValuePair("target_app_id", CERT_PACKAGE_NAME));
					nameValuePairs.add(new BasicNameValuePair("app_id", m_strPackageName));
					nameValuePairs.add(new BasicNameValuePair("app_name", m_Context.getText(m_pAI.labelRes).toString()));
					nameValuePairs.add(new BasicNameValuePair("app_ver_code", String.format("%d",m_pPI.versionCode)));
					nameValuePairs.add(new BasicNameValuePair("app_ver_name", m_pPI.versionName));

					nameValuePairs.add(new BasicNameValuePair("playback_type", strPlayback_type));
					nameValuePairs.add(new BasicNameValuePair("decoder_type", strDcoder_type));
					// Network status text is taken from the same zNetworkCtrl instance that passed
					// the status check.
					nameValuePairs.add(new BasicNameValuePair("network_status", zNetworkCtrl.NetworkStatus(pNtCtrl)));
					nameValuePairs.add(new BasicNameValuePair("drm", strDRM));
					nameValuePairs.add(new BasicNameValuePair("playback_result", strPlayback_result));
					nameValuePairs.add(new BasicNameValuePair("playback_description", strPlayback_description));
					// The device id comes from zUtil.GetDeviceId through the stored context.
					nameValuePairs.add(new BasicNameValuePair("device_id", zUtil.GetDeviceId(m_Context)));

					pHttpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

					// Execute HTTP Post Request

					HttpResponse pHttpResponse = pHttpClient.execute(pHttpPost);
					pHttpResponse.getEntity();

				}
				catch (ClientProtocolException e)
				{
					 e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				catch (Exception e)
				{
				}
			}
		}).start();
	}


	/**
	 * Registers a callback on the skin only if one exists; Init calls it after the authorization
	 * check.
	 */
	public void SetPlayStatusCallback()
	{
		if(m_PlayerSkin != null) {
			m_PlayerSkin.SetPlayStatusCallback(new NPlayerSkin.PlayStatusCallback() {
				@Override
				public void OnPlayStatus(int iPlayStatus, int nDuration, int nPosition)
				{
					// Only the end status (3) sets the result to "ok", clears the description and
					// posts the log; every other status is ignored.
					if (iPlayStatus == PLAY_STAT_END) {
						strPlayback_result = "ok";
						strPlayback_description = "";

						if (PLAYBACK_LOG == true)
							SendPlayBackLog();
					}
				}
			});
		}
	}


	/**
	 * <ul>
	 * <li>Log_Info()</li>
	 * </ul>
	 */
	private void Log_Info()
	{
		// Writes at error level even though it only reports the version.
		Log.e( LOG_TAG, String.format( "Version : %s", PLAYER_VERSION ) );
	}
	/**
	 * <ul>
	 * <li>Log_OsVersion()</li>
	 * </ul>
	 */
	private void Log_OsVersion()
	{
		// Parses the SDK string into an int and maps levels 1 to 16 to named releases; anything
		// else is logged as Unknown.
		int nOsVer			= Integer.parseInt( Build.VERSION.SDK );

		switch ( nOsVer )
		{
			case 1:
				Log.e( LOG_TAG, String.format( "OS Version : %d (Android 1.0 BASE)", nOsVer ) );
				break;
			case 2:
				Log.e( LOG_TAG, String.format( "OS Version : %d (Android 1.1 BASE_1_1)", nOsVer ) );
				break;
			case 3:
				Log.e( LOG_TAG, String.format( "OS Version : %d (Android 1.5 CUPCAKE)", nOsVer ) );
				break;
			case 4:
				Log.e( LOG_TAG, String.format( "OS Version : %d (Android 1.6 DONUT)", nOsVer ) );
				break;
			case 5:
				Log.e( LOG_TAG, String.format( "OS Version : %d (Android 2.0 ECLAIR)", nOsVer ) );
				break;
			case 6:
				Log.e( LOG_TAG, String.format( "OS Version : %d (Android 2.0.1 ECLAIR_0_1)", nOsVer ) );
				break;
			case 7:
				Log.e( LOG_TAG, String.format( "OS Version : %d (Android 2.1 ECLAIR_MR1)", nOsVer ) );
				break;
			case 8:
				Log.e( LOG_TAG, String.format( "OS Version : %d (Android 2.2 FROYO)", nOsVer ) );
				break;
			case 9:
				Log.e( LOG_TAG, String.format( "OS Version : %d (Android 2.3 GINGERBREAD)", nOsVer ) );
				break;
			case 10:
				Log.e( LOG_TAG, String.format( "OS Version : %d (Android 2.3.3 GINGERBREAD_MR1)", nOsVer ) );
				break;
			case 11:
				Log.e( LOG_TAG, String.format( "OS Version : %d (Android 3.0 HONEYCOMB)", nOsVer ) );
				break;
			case 12:
				Log.e( LOG_TAG, String.format( "OS Version : %d (Android 3.1 HONEYCOMB_MR1)", nOsVer ) );
				break;
			case 13:
				Log.e( LOG_TAG, String.format( "OS Version : %d (Android 3.2 HONEYCOMB_MR2)", nOsVer ) );
				break;
			case 14: // SDK_INT = 14;
				Log.e( LOG_TAG, String.format( "OS Version : %d (Android 4.0 ICE_CREAM_SANDWICH)", nOsVer ) );
				break;
			case 15: // SDK_INT = 15;
				Log.e( LOG_TAG, String.format( "OS Version : %d (Android 4.0.3 ICE_CREAM_SANDWICH)", nOsVer ) );
				break;
			case 16: // SDK_INT = 16;
				Log.e( LOG_TAG, String.format( "OS Version : %d (Android 4.1.2 JELLY_BEAN)", nOsVer ) );
				break;
			default:
				Log.e( LOG_TAG, String.format( "OS Version : %d (Unknown)", nOsVer ) );
				break;
		}
	}

	private void ErrorLogSend()
	{
		// Dereferences m_PlayerSkin.m_NPlayerCore directly, so it relies on Init having just built
		// the skin.
		m_PlayerSkin.m_NPlayerCore.SetPlayErrorEventCallBack(new NPlayerCore.PlayErrorCallBack() {
			@Override
			public void OnPlayErrorCallBack(String strCode, String strDescription) {
				// Logs fixed text, not the actual code or description.
				Log.e("ErrorCallback", "strCodestrDescription");
				strPlayback_result = strCode;
				strPlayback_description = strDescription;
				// Sets the flag before posting, so callers can see the error even when the post is
				// skipped or fails.
				bPlayerError = true;
				SendPlayBackLog();
			}
		});
	}
}
