/*
 * Static helpers that read network state from Android's ConnectivityManager and fetch a version
 * string over HTTP. GetStatus and IsConnected each look up the active network afresh on every call
 * and share no state, so they may be called in any order. GetVersion reads a whole HTTP response
 * body and strips its dots. NetWork3GCheck asks about the mobile network type directly rather than
 * about the active network.
 */
package com.aldevel.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class zNetworkCtrl 
{
	/**
	 * Network Status : Error
	 */
	public static final int		NT_STAT_ERROR					= -1;
	
	/**
     * Network Status : Not Connected
     */
    public static final int     NT_STAT_NOT_CONNECTED           = 0;
    
    /**
     * Network Status : Connecting WIFI
     */
    public static final int     NT_STAT_CONNECTING_WIFI         = 1;
    
    /**
     * Network Status : Connecting Mobile Network
     */
    public static final int     NT_STAT_CONNECTING_MOBILE       = 2;
    
    /**
     * Network Status : Connected WIFI
     */
    public static final int     NT_STAT_CONNECTED_WIFI          = 3;
    
    /**
     * Network Status : Connected Mobile Network
     */
    public static final int     NT_STAT_CONNECTED_MOBILE        = 4;
    
	public static int GetStatus(Context pContext)
	{
		// Stays -1 only when the context is null.
		int nRet = NT_STAT_ERROR;
		
		if(null != pContext)
		{
			ConnectivityManager pCM = 
							(ConnectivityManager)pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			
			NetworkInfo pNTInfo = pCM.getActiveNetworkInfo();
			
			// A null or not-connected active network returns 0 here, so the branch below runs only
			// for connected networks.
			if((null == pNTInfo)||(!pNTInfo.isConnected()))
			{
				nRet = NT_STAT_NOT_CONNECTED;
			}
			else if(pNTInfo.isConnectedOrConnecting())
			{
				// A network that is connected but not available gets a connecting code. For
				// example, such a Wi-Fi network returns 1.
				if(pNTInfo.isAvailable())
				{
					nRet = (ConnectivityManager.TYPE_WIFI == pNTInfo.getType()) ? 
							NT_STAT_CONNECTED_WIFI : NT_STAT_CONNECTED_MOBILE;
				}
				else
				{
					nRet = (ConnectivityManager.TYPE_WIFI == pNTInfo.getType()) ? 
							NT_STAT_CONNECTING_WIFI : NT_STAT_CONNECTING_MOBILE;	
				}
			}
		}
		
		return nRet;
	}
	
	public static boolean IsConnected(Context pContext)
	{
		boolean bRet = false;
		
		if(null != pContext)
		{
			ConnectivityManager pCM = 
							(ConnectivityManager)pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			
			NetworkInfo pNTInfo = pCM.getActiveNetworkInfo();
			
			// True only for an active network that reports connected; a null context returns
			// false.
			if((pNTInfo != null) && pNTInfo.isConnected())
			{
				bRet = true;
			}
		}
		
		return bRet;
	}
	
	public static String GetVersion(String sUri)
	{
		// A null URI returns null, while any later failure returns the empty string set below, so
		// callers can tell the two cases apart.
		String sRet = null;
		
		if(null != sUri)
		{
			sRet = "";
			
			HttpURLConnection stConn = null;
			URL stUrl = null;
            BufferedReader stReader = null;
            
            try
            {
            	stUrl = new URL(sUri);
            }
            catch(Exception e)
            {
                // A malformed URI returns "" without opening a connection.
                return sRet;
            }
            
            try
            {
            	stConn = (HttpURLConnection) stUrl.openConnection();
            	
            	stConn.setReadTimeout(5 * 1000); // Timeout is set with msec unit(5sec).
            	
            	stReader = new BufferedReader(new InputStreamReader(stConn.getInputStream()));
            	
            	StringBuffer stBuffer = new StringBuffer();
            	
            	int ch;
            	
            	// Reads one character at a time until -1 (end of stream), so line breaks in the
            	// body are kept.
            	for(;;)
            	{
            		ch = stReader.read();
            		
            		if(-1 == ch)
            		{
            			break;
            		}
            		
            		stBuffer.append((char)ch);
            	}
            	
            	// Removes every dot; for example, a body of "1.2.3" becomes "123".
            	sRet = stBuffer.toString().replace(".", "");
            	
            	stReader.close();
            }
            catch (IOException e)
            {
                // Returns "" because sRet is replaced only after the whole body has been read.
                return sRet;
            }
            catch (Exception e)
            {
                return sRet;
            }
		}
		
		return sRet;
	}

    public static boolean NetWork3GCheck( Context pContext )
    {
        boolean bRet = false;
        
        try
        {
            ConnectivityManager stConnMgr = (ConnectivityManager)pContext.getSystemService(Context.CONNECTIVITY_SERVICE);            
            // Checks only the mobile network type, whether or not it is active. A null context or
            // null info throws NullPointerException, which is caught below and leaves the result
            // false.
            bRet = stConnMgr.getNetworkInfo( ConnectivityManager.TYPE_MOBILE ).isConnectedOrConnecting();
        }
        catch ( NullPointerException nullPointException )
        {
            nullPointException.printStackTrace();
        }
        catch ( Exception exception )
        {
            exception.printStackTrace();        
        }
        
        return bRet;
    }
}
