/*
 * A singleton that shares one Handler and one Activity across the player code. The setters store
 * them and gethd and GetActivity return them, and both are null until set.
 */
package com.alrelix.nplayerplus;

import android.app.Activity;
import android.os.Handler;

public class PLAYER_HANDLER {
	private static PLAYER_HANDLER instance = null;
	private Handler m_hd = null;
	public Activity PLAYER_ACTIVITY = null;
	
	public Handler gethd() {
		return m_hd;
	}
	
	private void sethd(Handler m_hd) {
		this.m_hd = m_hd;
	}
	
	public static PLAYER_HANDLER getInstance() {
		if ( instance == null )
        {
			instance = new PLAYER_HANDLER();
        }
		return instance;
	}
	
	public void setMessageHandler(Handler hd) {
		sethd(hd);
	}
	
	/**
	 * A null activity is ignored, so the previously stored one stays in place.
	 */
	public void SetActivity(Activity pActivity) {
		if(pActivity != null) {
			PLAYER_ACTIVITY = pActivity;
		}
	}
	
	public Activity GetActivity() {
		return PLAYER_ACTIVITY;
	}
	
}
