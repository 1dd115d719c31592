/*
 * Saves and loads player and caption settings in the app's default SharedPreferences, which each
 * call fetches anew from a Context. Each setter writes one key with commit, which stores it
 * synchronously before returning. Each getter returns the stored value, or the default passed in
 * when the key is absent. Caption selection uses a key built from the position, repeat and shuffle
 * use fixed keys, and the other settings use keys the caller supplies.
 */
package com.alrelix.nplayer.caption;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class mPreferences {
	public Context			m_Context;
	/**
	 * Holds only the instance fetched by the latest call; every method fetches it again before
	 * using it.
	 */
	private SharedPreferences pref = null;
	public mPreferences(Context context)
	{
		m_Context=context;
	}
    public void setStringPreferences(String strKey,String strValue) {
    	pref = PreferenceManager.getDefaultSharedPreferences(m_Context);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(strKey, strValue);
        edit.commit();

    }
    
    /**
     * strValue is the default that is returned when strKey has never been set.
     */
    public String getStringPreferences(String strKey,String strValue) {
    	pref = PreferenceManager.getDefaultSharedPreferences(m_Context);
        strValue = pref.getString(strKey, strValue);
        return strValue;
  
    }
    
    /**
     * Each position gets its own key, so position 2 is stored under "CAPCION_SELECT_2"; a position
     * that was never saved reads as false.
     */
    public void setCaptionSelectInPreferences(int Position,boolean bSelectflag) {
    	pref = PreferenceManager.getDefaultSharedPreferences(m_Context);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("CAPCION_SELECT_" + Position, bSelectflag);
        edit.commit();
    }
    
    public boolean getCaptionSelectFromPreferences(int Position) {
    	boolean bCaptionflag=false;
    	pref = PreferenceManager.getDefaultSharedPreferences(m_Context);
    	bCaptionflag = pref.getBoolean("CAPCION_SELECT_" + Position, bCaptionflag);
        return bCaptionflag;
  
    }
    
    
    /**
     * The caller gives the key, so one flag can be kept per key; a key that was never saved reads
     * as false.
     */
    public void setCaptionOFFInPreferences(String strKey,boolean bCaptionflag) {

    	pref = PreferenceManager.getDefaultSharedPreferences(m_Context);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(strKey, bCaptionflag);
        edit.commit();
        

    }
    public boolean getCaptionOFFFromPreferences(String strKey) {
    	boolean bCaptionOFFflag=false;
    	
       	pref = PreferenceManager.getDefaultSharedPreferences(m_Context);
       	bCaptionOFFflag = pref.getBoolean(strKey, bCaptionOFFflag);
        
        return bCaptionOFFflag;
  
    }
    
    
    /**
     * Returns the value passed in rather than reading it back, and ignores whether commit
     * succeeded; the size and position setters work the same way.
     */
    public int setColorflagInPreferences(String strKey,int nColorflag) {
    	pref = PreferenceManager.getDefaultSharedPreferences(m_Context);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(strKey, nColorflag);
        edit.commit();
        return nColorflag;

    }
    
    public int getColorflagFromPreferences(String strKey,int nColorflag) {
    	pref = PreferenceManager.getDefaultSharedPreferences(m_Context);
    	nColorflag = pref.getInt(strKey, nColorflag);
        return nColorflag;
  
    }
    
    public void setEncodingflagInPreferences(String strKey,String strSelectType) {
    	pref = PreferenceManager.getDefaultSharedPreferences(m_Context);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(strKey, strSelectType);
        edit.commit();

    }
    
    public String getEncodingflagFromPreferences(String strKey,String strSelectType) {

       	pref = PreferenceManager.getDefaultSharedPreferences(m_Context);
       	strSelectType = pref.getString(strKey, strSelectType);
        
        return strSelectType;
  
    }
    
    
    
    public int setCaptionSizeflagInPreferences(String strKey,int nCaptionSizeflag) {
    	pref = PreferenceManager.getDefaultSharedPreferences(m_Context);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(strKey, nCaptionSizeflag);
        edit.commit();
        return nCaptionSizeflag;

    }
    
    public int getCaptionSizeflagFromPreferences(String strKey,int nCaptionSizeflag) {
    	pref = PreferenceManager.getDefaultSharedPreferences(m_Context);
    	nCaptionSizeflag = pref.getInt(strKey, nCaptionSizeflag);
        return nCaptionSizeflag;
  
    }
    
    public int setCaptionPosflagInPreferences(String strKey,int nPosflag) {
    	pref = PreferenceManager.getDefaultSharedPreferences(m_Context);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(strKey, nPosflag);
        edit.commit();
        return nPosflag;

    }
    
    public int getCaptionPosflagFromPreferences(String strKey,int Posflag) {
    	pref = PreferenceManager.getDefaultSharedPreferences(m_Context);
    	Posflag = pref.getInt(strKey, Posflag);
        return Posflag;
  
    }
    
    /**
     * Uses the Context passed in, which shadows the field, and the fixed key "mRepeat". It returns
     * false only when no preferences object was obtained, and otherwise true whatever commit
     * reports.
     */
    public boolean setRepeatPreferences(Context m_Context,boolean bRepeatcheck)
    {
		pref = PreferenceManager.getDefaultSharedPreferences(m_Context);
		if (pref == null)return false;
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("mRepeat", bRepeatcheck);
        edit.commit();
        return true;

    }
    
    /**
     * Returns the stored repeat flag, or bRepeatcheck when the flag was never saved.
     */
    public boolean getRepeatPreferences(Context m_Context,boolean bRepeatcheck)
    {
    	pref = PreferenceManager.getDefaultSharedPreferences(m_Context);
    	bRepeatcheck= pref.getBoolean("mRepeat", bRepeatcheck);
        return bRepeatcheck;
    	
    }
    
    /**
     * Mirrors the repeat setter with the fixed key "mShuffle" and the Context passed in.
     */
    public boolean setShufflePreferences(Context m_Context,boolean bShufflecheck)
    {
		pref = PreferenceManager.getDefaultSharedPreferences(m_Context);
		if (pref == null)return false;
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("mShuffle", bShufflecheck);
        edit.commit();
        return true;

    }
    
    public boolean getShufflePreferences(Context m_Context,boolean bShufflecheck)
    {
    	pref = PreferenceManager.getDefaultSharedPreferences(m_Context);
    	bShufflecheck= pref.getBoolean("mShuffle", bShufflecheck);
        return bShufflecheck;
    	
    }
    

}
