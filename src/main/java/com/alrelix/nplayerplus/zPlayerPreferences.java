/*
 * Stores and reads four player settings as separate keys in the app's default SharedPreferences: a
 * player mode, a hardware-check value, an auth-check flag and an auth message. Each setter writes
 * one key with a synchronous commit. Each getter returns a fixed default when its key is absent.
 */
package com.alrelix.nplayerplus;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class zPlayerPreferences 
{
	/**
	 * Every method reassigns this before using it, so it only holds the preferences of the last
	 * context passed and carries no state between calls.
	 */
	private static SharedPreferences pref = null;
	
	public static boolean setPlayerTypePreferences(Context pContext, int codec_kind)
	{
		pref = PreferenceManager.getDefaultSharedPreferences(pContext);
		
		if(pref == null)
			return false;
		
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("PLAYER_MODE", codec_kind);
		// commit writes to storage before returning; the method returns true whatever commit
		// reports.
		editor.commit();
		return true;
	}
	
	public static int getPlayerTypePreferences(Context pContext)
	{
		pref = PreferenceManager.getDefaultSharedPreferences(pContext);
		// -1 is returned while no player mode has been saved.
		return pref.getInt("PLAYER_MODE", -1);
	}
	
	public static boolean setHWCheck(Context pContext, int nKind)
	{
		pref = PreferenceManager.getDefaultSharedPreferences(pContext);
		
		if(pref == null)
			return false;
		
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("HWCHECK", nKind);
		editor.commit();
		return true;
	}
	
	public static int getHWCheck(Context pContext)
	{
		pref = PreferenceManager.getDefaultSharedPreferences(pContext);
		// A missing key reads as 0 here, as false for the auth flag and as an empty string for the
		// message.
		return pref.getInt("HWCHECK", 0);
	}
	
	public static boolean setServiceAuthCheck(Context pContext, boolean isauthcheck)
	{
		pref = PreferenceManager.getDefaultSharedPreferences(pContext);
		
		if(pref == null)
			return false;
		
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("SERVICEAUTHCHECK", isauthcheck);
		editor.commit();
		return true;
	}
	
	public static boolean getServiceAuthCheck(Context pContext)
	{
		pref = PreferenceManager.getDefaultSharedPreferences(pContext);
		return pref.getBoolean("SERVICEAUTHCHECK", false);
	}
	
	public static boolean setServiceAuthMsg(Context pContext, String msg)
	{
		pref = PreferenceManager.getDefaultSharedPreferences(pContext);
		
		if(pref == null)
			return false;
		
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("SERVICEAUTHMSG", msg);
		editor.commit();
		return true;
	}
	
	public static String getServiceAuthMsg(Context pContext)
	{
		pref = PreferenceManager.getDefaultSharedPreferences(pContext);
		return pref.getString("SERVICEAUTHMSG", "");
	}
}
