/*
 * Turns connectivity-change broadcasts into a single string callback. onReceive asks the
 * ConnectivityManager for the active network and passes the listener either that network's type
 * name or NETWORK_NONE. Nothing is reported until setOnChangeNetworkStatusListener has supplied a
 * listener, so a listener must be set for the registered receiver to have any effect.
 */
package com.alrelix.nplayerplus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class ConnReceiver extends BroadcastReceiver {
	public static final int WIFI_STATE_DISABLED     = 0;
	public static final int WIFI_STATE_DISABLING    = 1;
	public static final int WIFI_STATE_ENABLED      = 2;
	public static final int WIFI_STATE_ENABLING     = 3;
	public static final int WIFI_STATE_UNKNOWN      = 4;

	public static final int NETWORK_STATE_CONNECTED     = 5;
	public static final int NETWORK_STATE_CONNECTING    = 6;
	public static final int NETWORK_STATE_DISCONNECTED  = 7;
	public static final int NETWORK_STATE_DISCONNECTING = 8;
	public static final int NETWORK_STATE_SUSPENDED     = 9;
	public static final int NETWORK_STATE_UNKNOWN       = 10;
	
	public static final String NETWORK_NONE = "NetworkNONE";

	private WifiManager       m_WifiManager  = null;
	private ConnectivityManager m_ConnManager  = null;
	private OnChangeNetworkStatusListener m_OnChangeNetworkStatusListener = null;
	
	/**
	 * START_NETWORK and NETWORK_WIFI hold the same value, so either compares equal to the type
	 * name reported for a Wi-Fi connection.
	 */
	public static final String START_NETWORK  = "WIFI";
	public static final String NETWORK_WIFI   = "WIFI";


	public ConnReceiver(Context context) {
		m_WifiManager   = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		m_ConnManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}



	@Override
	public void onReceive(Context context, Intent intent) {
		// With no listener there is nobody to notify, so the broadcast is dropped before any
		// system service is queried.
		if( m_OnChangeNetworkStatusListener == null ){
			return;
		}

		// Other actions are ignored; only connectivity changes produce a callback.
		if (intent.getAction().equals(
				ConnectivityManager.CONNECTIVITY_ACTION)) {

			ConnectivityManager conManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			// A null active network means there is no route at all and is reported as
			// NETWORK_NONE; otherwise the listener gets a type name such as "WIFI" or "MOBILE".
			NetworkInfo activeNetInfo = conManager.getActiveNetworkInfo();
			if(activeNetInfo == null){//wifi 라던지 .. 아무경로도 없을때 인터넷이 끊겼다는 상태값
				m_OnChangeNetworkStatusListener.OnChanged(NETWORK_NONE);
			}else{
				String strNetworkType = activeNetInfo.getTypeName(); // mobile, WIFI
				
				// A null type name produces no callback, so the listener keeps whatever state it
				// last saw.
				if(strNetworkType != null){
					m_OnChangeNetworkStatusListener.OnChanged(activeNetInfo.getTypeName());
				}
			}
				
				


		}
	}
	
	
	

	public void setOnChangeNetworkStatusListener( OnChangeNetworkStatusListener listener ){
		m_OnChangeNetworkStatusListener = listener;
	}

	/**
	 * Called once per connectivity broadcast with either a network type name or NETWORK_NONE.
	 */
	public interface OnChangeNetworkStatusListener{
		public void OnChanged(String strNetworkName);
	};

}
