/*
 * Classifies the device's active network into one of the STAT_ codes using the Android
 * ConnectivityManager, and turns a code into a short display label. GetStatus queries the system
 * again on every call; NetworkStatus only formats its result.
 */
package com.alrelix.nplayerplus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class zNetworkCtrl {
	/* Network Status Code */
	public static final int STAT_ERROR				= 0;
	public static final int STAT_NOT_CONNECTED		= 1;
	public static final int STAT_CONNECTED			= 2;
	public static final int STAT_CONNECTED_WIFI		= 3;
	public static final int STAT_CONNECTED_3G		= 4;
	public static final int STAT_CONNECTING_WIFI	= 5;
	public static final int STAT_CONNECTING_3G		= 6;
	
	private Context m_ParentContext = null;
		
	public zNetworkCtrl(Context stParent) {
		m_ParentContext = stParent;
	}
	
	public int GetStatus() {
		int nConnectStat = zNetworkCtrl.STAT_ERROR;
		
		// Without a context, the result stays STAT_ERROR.
		if(m_ParentContext != null) {
			ConnectivityManager stCM = (ConnectivityManager)m_ParentContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo stNTInfo = stCM.getActiveNetworkInfo();
			
			if(stNTInfo == null || stNTInfo.isConnected() == false)
				nConnectStat = zNetworkCtrl.STAT_NOT_CONNECTED;
			else if(stNTInfo.isConnectedOrConnecting()) {
				if(stNTInfo.isAvailable()) {
					if(stNTInfo.getType() == ConnectivityManager.TYPE_WIFI)
						nConnectStat = zNetworkCtrl.STAT_CONNECTED_WIFI;
					else
						nConnectStat = zNetworkCtrl.STAT_CONNECTED_3G;
				}
				else {
					if(stNTInfo.getType() == ConnectivityManager.TYPE_WIFI)
						nConnectStat = zNetworkCtrl.STAT_CONNECTING_WIFI;
					else
						nConnectStat = zNetworkCtrl.STAT_CONNECTING_3G;
				}
			}
		}
		
		return nConnectStat;
	}
	
	public static String NetworkStatus(zNetworkCtrl pNtCtrl) {
		String strMsg = "";
		
		if(pNtCtrl == null)
			strMsg = "null";
		else {
			int nStatue = pNtCtrl.GetStatus();
			
			if(nStatue == zNetworkCtrl.STAT_NOT_CONNECTED)
				strMsg = "No Connect Network";
			else if(nStatue == zNetworkCtrl.STAT_CONNECTED_WIFI)
				strMsg = "WIFI";
			else if(nStatue == zNetworkCtrl.STAT_CONNECTED_3G)
				strMsg = "3G/4G";
			else
				strMsg = "Code : " + nStatue;
		}
		
		return strMsg;
	}
}
