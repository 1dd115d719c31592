/*
 * Wraps the player's auth calls in one shared instance: init_data stores the user's keys and saves
 * the service-auth result in preferences, and the other calls pass those keys to zAuth. A direct
 * duplicate-login check returning 200 or 201 starts a repeating timer if none runs, and each tick
 * reruns the check in polling mode on the UI thread. A 401 from a tick pauses playback, stops the
 * timer and shows a dialog that closes the player screen.
 */
package com.alrelix.mystudy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.alrelix.nplayerplus.PLAYER_HANDLER;
import com.alrelix.nplayerplus.PLAYER_INTENT_VALUE;
import com.alrelix.nplayerplus.act_player;
import com.alrelix.nplayerplus.zAuth;
import com.alrelix.nplayerplus.zPlayerPreferences;
import com.alrelix.nplayerplus.zUtil;

import java.util.Timer;
import java.util.TimerTask;

public class mystudyInterface
{
	private static mystudyInterface instance = null;

	private zAuth auth = null;

	public String isMultiuser_chk = "N";

	public mystudyInterface()
	{
		auth = new zAuth();
	}

	public static mystudyInterface getInstance()
	{
		if (instance == null) instance = new mystudyInterface();
		return instance;
	}

	//******************************************************
	//	API KEY,인증정보 저장
	//******************************************************
	public void init_data(Context pContext, String sApi_key, String sUser_id, String device_id, String session_id)
	{
	    PLAYER_INTENT_VALUE.getInstance().SetUserInfo_Value(sApi_key, sUser_id, device_id, session_id);
	    // When the network check returns 0 the auth call is skipped and the stored auth flag keeps
	    // its earlier value.
	    if(zUtil.IsNetWorkChek(pContext) != 0) {
		    Common_Info i_Info = GetServiceAuth(pContext);
		    // Only the code "401" marks the service as unauthorized; any other code stores true,
		    // and the message is saved either way.
		    if (i_Info.result_code.equals("401")) {
		    	zPlayerPreferences.setServiceAuthCheck(pContext, false);
		    	zPlayerPreferences.setServiceAuthMsg(pContext, i_Info.result_msg);
		    } else {
		    	zPlayerPreferences.setServiceAuthCheck(pContext, true);
		    	zPlayerPreferences.setServiceAuthMsg(pContext, i_Info.result_msg);
		    }
	    }
	}

	public Common_Info GetCdnAuthPlayURL(Context pContext, String strUrl, int nTime)
	{
		// A null or empty URL returns null without calling zAuth, so callers must check for null.
		if(strUrl != null && !strUrl.equals(""))
			return auth.GetCdnAuthURL(pContext, PLAYER_INTENT_VALUE.getInstance().m_api_key, strUrl, nTime);
		else return null;
	}

	public Common_Info GetServiceAuth(Context pContext)
	{
		return auth.GetServiceAuthURL(pContext, PLAYER_INTENT_VALUE.getInstance().m_api_key);
	}

	public Common_Info GetPlayInfo(Context pContext, String sContent_id, String quality_opt, String type)
	{
		Common_Info i_Info = auth.GetPlayInfo(pContext, PLAYER_INTENT_VALUE.getInstance().m_api_key, PLAYER_INTENT_VALUE.getInstance().m_user_id, sContent_id, quality_opt, type);
		if(i_Info != null && i_Info.result) {
			isMultiuser_chk = i_Info.data.get("multiuser_chk_yn");
		}
		return i_Info;
	}
	
	public Common_Info Check_User_Duplication(Context pContext, boolean isPolling, String sInstance_id)
	{
		Common_Info i_Info = null;
		// Without network no check runs and null is returned.
		if(zUtil.IsNetWorkChek(pContext) != 0) {
			i_Info = auth.Check_User_Duplication(pContext, isPolling, PLAYER_INTENT_VALUE.getInstance().m_api_key,PLAYER_INTENT_VALUE.getInstance().m_user_id, PLAYER_INTENT_VALUE.getInstance().m_device_id, sInstance_id, PLAYER_INTENT_VALUE.getInstance().m_session_id);
			// Timer ticks pass isPolling true, so only a direct call can start the timer; e.g.
			// polling_time "30" gives a 30000 ms period.
			if(!isPolling){
				if(i_Info.result_code.equals("200") || i_Info.result_code.equals("201")){
					startTimerCheck_User_Duplication(pContext, Integer.parseInt(i_Info.data.get("polling_time")) * 1000);
				}
			}
		}
		return i_Info;
	}
	
	private Timer m_timer_User_Duplication = null;
    public void startTimerCheck_User_Duplication(Context c, int interval)
    {
    	// Does nothing if a timer already runs or interval is not positive; the first check fires
    	// one interval after start, then repeats every interval.
    	if (interval > 0 && m_timer_User_Duplication == null) {
    		m_timer_User_Duplication = new Timer();
    		m_timer_User_Duplication.schedule(new User_Duplication_Timer(c), interval, interval);
    	}
    }
  
    public void stopTimerCheck_User_Duplication()
    {
    	if (m_timer_User_Duplication != null) {
    		m_timer_User_Duplication.cancel();
    		// Nulling the field lets a later start create a new timer, since a cancelled Timer
    		// cannot schedule again.
    		m_timer_User_Duplication.purge();
    		m_timer_User_Duplication=null;
    	}
    }
    
    class User_Duplication_Timer extends TimerTask
    {
    	Context mContext;
    	User_Duplication_Timer(Context c) {
    		mContext = c;
    	}
    	
    	@Override
    	public void run()
    	{   	
			try {
				// Work is posted to the UI thread because the dialog and player are touched there;
				// the catch covers only this posting, not the posted code.
				PLAYER_HANDLER.getInstance().GetActivity().runOnUiThread(new Runnable() {
					@Override
					public void run()
					{
						if(zUtil.IsNetWorkChek(mContext) != 0) {
							final Common_Info i_Info = Check_User_Duplication(mContext, true, "");
							if (i_Info.result_code.equals("401")) {
								((act_player)PLAYER_HANDLER.getInstance().GetActivity()).play_pause();
								// Stopping before the dialog keeps later ticks from showing more
								// dialogs.
								stopTimerCheck_User_Duplication();
								final AlertDialog.Builder alert_auth_chk = new AlertDialog.Builder(PLAYER_HANDLER.getInstance().GetActivity());
								alert_auth_chk.setTitle("동일한 접속자 오류");
								alert_auth_chk.setCancelable(false);
								alert_auth_chk.setMessage(i_Info.result_msg);
								alert_auth_chk.setPositiveButton("닫기", new DialogInterface.OnClickListener(){
									@Override
									public void onClick(DialogInterface dialog, int whichButton){
										((act_player)PLAYER_HANDLER.getInstance().GetActivity()).pPlayer.m_PlayerSkin.CloseActivity_And_Popup();
									}
								});
								alert_auth_chk.show();			
							}
						}
					} 
				});
			} catch (Exception e) {
			}
    	}
    }

}
