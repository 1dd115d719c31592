/*
 * Static helpers for the player: logging, URL and Base64 encoding, HTTP downloads to streams,
 * files or app storage, subtitle lookup and charset detection, time and size formatting, display
 * and network queries, random key strings and a screen wake lock. Downloads go from
 * DownloadFromUrl, which opens the connection and hands back its input stream, into SaveToFile,
 * which copies that stream to disk; DownloadFile chains the two. The two charset detectors share
 * the public static found flag and reset it before each scan. The power manager and wake lock sit
 * in static fields, so setWakeLock and ReleaseWakeLock act on one lock for the whole process.
 */
package com.alrelix.nplayerplus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mozilla.intl.chardet.HtmlCharsetDetector;
import org.mozilla.intl.chardet.nsDetector;
import org.mozilla.intl.chardet.nsICharsetDetectionObserver;

public class zUtil {
	
	private static final float DEFAULT_HDIP_DENSITY_SCALE	= 1.5f;
	/**
	 * Matches "attachment; filename=..." to the end of the header, case-insensitive; group 1
	 * captures an optional opening quote and the backreference \1 requires the same quote at the
	 * end, so group 2 is the bare file name.
	 */
	private static final Pattern CONTENT_DISPOSITION_PATTERN =  Pattern.compile("attachment;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*$", Pattern.CASE_INSENSITIVE);
    /**
     * Set by the charset detection methods: reset to false before a scan and set true when the
     * data is pure ASCII.
     */
    public static boolean found=false;
    public static String publickey="YOUR_PUBLIC_KEY_";
    
    public static String RESULT= "result";
    public static String RESULT_CODE = "result_code";
    public static String ENC_RESULT = "enc_full_result";
    
    public static String CLOUD_KEY_TYPE = "cloud_key_type";
    public static String CLOUD_KEY_VALUE = "cloud_key_value";
    
    /**
     * One shared SecureRandom, so each call to getRandomclkey draws from the same generator.
     */
    private static final SecureRandom m_Random = new SecureRandom();
    
	/**
	 * Because of the void return type, this is an ordinary method named zUtil and not a
	 * constructor; the class keeps its implicit default constructor.
	 */
	public void zUtil(){}

    //로그를 쓴다.
    public static void WriteLog(int nLevel, String strTag, String strMsg)
    {
    	// Only the five Log priority constants handled below write anything; any other value,
    	// Log.ASSERT included, is silently ignored since there is no default branch.
    	switch(nLevel)
    	{
    	case Log.VERBOSE:
    		Log.v(strTag, strMsg);
    		break;
    		
    	case Log.DEBUG:
    		Log.d(strTag, strMsg);
    		break;
    		
    	case Log.INFO:
    		Log.i(strTag, strMsg);
    		break;
    		
    	case Log.WARN:
    		Log.w(strTag, strMsg);
    		break;
    		
    	case Log.ERROR:
    		Log.e(strTag, strMsg);
    		break;
    	}
    }
    //쓰레드에서 일정 시간동안 대기
    public static void SleepInThread(int nSleepTime)
    {
    	try 
    	{
			// If the thread is interrupted, the sleep ends early and the exception is only
			// printed; Thread.sleep clears the interrupt status when it throws, so callers cannot
			// see that an interrupt happened.
			Thread.sleep(nSleepTime);
		} 
    	catch (InterruptedException e) 
    	{
			e.printStackTrace();
		}
    }
    
    //URL을 인코딩한다.
    public static String EncodeUrlString(String strSourceUrl)
    {
    	if(strSourceUrl != null)
    	{
    		String strEncodeUrl = "";
    		String strWord = "";
    		char szChar;
    		
    		int nCnt = strSourceUrl.length();
    		for(int i=0; i<nCnt; i++)
    		{
    			szChar = strSourceUrl.charAt(i);
    			if(szChar == ':')
    			{
    				strEncodeUrl += URLEncoder.encode(strWord);
    				strEncodeUrl += ":";
    				strWord = "";
    			}
    			else if(szChar == '/')
    			{
    				strEncodeUrl += URLEncoder.encode(strWord);
    				strEncodeUrl += "/";
    				strWord = "";
    			}
    			else if(szChar == ' ')
    			{
    				strEncodeUrl += URLEncoder.encode(strWord);
    				// Spaces are written as "%20" by hand because URLEncoder would turn them into
    				// "+".
    				strEncodeUrl += "%20";
    				strWord = "";
    			}
    			else
    			{
    				strWord += szChar;
    			}
    		}
    		
    		//맨마지막 단어 인코딩
    		if(strWord.length() > 0)
    			strEncodeUrl += URLEncoder.encode(strWord);
    		
    		return strEncodeUrl;
    	}
    	else
    		return "";
    }
    
    //디스플레이 크기를 구한다.
    public static int GetDisplayWidth(Context stContext)
    {
    	if(stContext == null)
    		return 0;
    	
    	// Reads the raw pixel size of the default display through the WindowManager system
    	// service; a null context gives 0 instead of failing.
    	Display stDisplay = ((WindowManager) stContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    	
    	return (stDisplay == null) ? (0) : (stDisplay.getWidth());
    }
    public static int GetDisplayHeight(Context stContext)
    {
    	if(stContext == null)
    		return 0;
    	
    	Display stDisplay = ((WindowManager) stContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    	
    	return (stDisplay == null) ? (0) : (stDisplay.getHeight());
    }

    //Hex 문자열 검사: 비어 있으면 -1, 아니면 0
	public static int ConvHexToInteger(String strHex) 
	{
		int nRet = 0;
		
		if (strHex == null || strHex.length() <= 0)
			return -1;
		
		return nRet;
	}
	
	//인자로 들어온 문자열을 Base64로 인코딩 한다.
	public static String EncodeBase64String(String strString)
	{
		String strResult;
		if(strString != null && strString.length() > 0)
		{
			// btMsg is only used to get the byte[] class for the reflective lookup; its contents
			// are never read.
			byte[] btMsg = new byte[strString.length()];
			byte[] btSource = strString.getBytes();
			byte[] btResult;
			try
			{
				// Commons Codec is reached by reflection, so any failure (class absent, method
				// missing, invocation error) is caught and makes the method return null, while
				// null or empty input returns "".
				Class<?> pBase64 = Class.forName ("org.apache.commons.codec.binary.Base64");
				Class<?>[] pParameterTypes = {btMsg.getClass()};
				Method pEncodeBase64 = pBase64.getMethod("encodeBase64", pParameterTypes);
				
				// encodeBase64 is static, so the receiver passed to invoke is ignored; the input
				// bytes and the result string both use the platform default charset.
				btResult = (byte[])pEncodeBase64.invoke(pBase64, btSource);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return null;
			}
			
			strResult = (btResult == null) ? ("") : (new String(btResult)); 
			
			return strResult;
		}
		else
			return "";
	}
	
	/**
	 * Only Exceptions are caught here; OutOfMemoryError is an Error, so it reaches the caller as
	 * the throws clause says, and a file that cannot be decoded yields null.
	 */
	public static Bitmap getBitmapOfPathThrow(String path, int samplesize) throws OutOfMemoryError{
        Bitmap bitmap = null;
        try {
        	BitmapFactory.Options options = new BitmapFactory.Options();
        	// inSampleSize divides each dimension, so 4 decodes a 4000x3000 image as about
        	// 1000x750.
        	options.inSampleSize = samplesize;
        	bitmap = BitmapFactory.decodeFile(path,options);
        }
        catch(Exception e){
        	e.printStackTrace();
        }
        return bitmap;
    }
	
	//인자로 들어온 문자열을 Base64로 디코딩 한다.
	public static String DecodeBase64String(String strString)
	{
		String strResult;
		if(strString != null && strString.length() > 0)
		{
			byte[] btMsg = new byte[strString.length()];
			byte[] btSource = strString.getBytes();
			byte[] btResult;
			try
			{
				Class<?> pBase64 = Class.forName ("org.apache.commons.codec.binary.Base64");
				Class<?>[] pParameterTypes = {btMsg.getClass()};
				Method pDecodeBase64 = pBase64.getMethod("decodeBase64", pParameterTypes);
				
				// Same reflective path as EncodeBase64String but calling decodeBase64; the decoded
				// bytes become a String in the platform default charset.
				btResult = (byte[])pDecodeBase64.invoke(pBase64, btSource);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return null;
			}
			
			
			strResult = (btResult == null) ? ("") : (new String(btResult)); 
			
			return strResult;
		}
		else
			return "";
	}
	
	//현재 시간을 구한다.
	public static long GetCurrentTime()
	{
		return System.currentTimeMillis();
	}
	
	//현재 날짜를 구한다.
	public static String GetCurrentDateTime(String strFormat)
	{
		// Reads the clock in the fixed GMT+09:00 zone regardless of the device zone and formats it
		// as a 14-digit yyyyMMddHHmmss string.
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+09:00"));
		
		int	crrentYear, crrentMonth, crrentDay, crrentM, crrentH, crrentS;
		crrentYear = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so 1 is added to get January as 01.
		crrentMonth = c.get(Calendar.MONTH) + 1;
		crrentDay = c.get(Calendar.DAY_OF_MONTH);
		crrentH = c.get(Calendar.HOUR_OF_DAY);
		crrentM = c.get(Calendar.MINUTE);
		crrentS = c.get(Calendar.SECOND);
		
		return String.format("%d%02d%02d%02d%02d%02d",crrentYear,crrentMonth,crrentDay,crrentH,crrentM,crrentS);
	}
	
	//HTTP URL을 다운로드한다.
	public static InputStream DownloadFromUrl(String strUrl)
	{
		// Returns the live response stream or null on any failure; the caller owns the stream and
		// must close it (SaveToFile does).
		InputStream stream = null;
		
		if(strUrl == null || strUrl.length() <= 0)
			return stream;
		
		try
		{
			URL stUrl = new URL(strUrl);
			HttpURLConnection stConn = (HttpURLConnection)stUrl.openConnection();
			stConn.setDoInput(true);
			// Only a 30-second read timeout is set; no connect timeout is given here, unlike the
			// other HTTP helpers, which set 5 seconds each.
			stConn.setReadTimeout(30*1000);
			stConn.connect();
			
			stream = stConn.getInputStream(); 
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
        
		return stream;
	}
	
	//InputStream을 파일에 저장한다.
	public static int SaveToFile(InputStream pIS, String strLocalFilePath, boolean bOverwrite)
	{
		// Returns the number of bytes written, or -1 for bad arguments, an existing file when
		// overwrite is off, a failed delete or create, or an I/O error.
		if(pIS == null || strLocalFilePath == null || strLocalFilePath.length() <= 0)
			return -1;

		int nFileSize = -1;
		try
		{
			File stFile = new File(strLocalFilePath);
			if(stFile.exists())
			{
				if(bOverwrite == false)
					return -1;
					
				// An existing file is deleted and not truncated; FileOutputStream then creates it
				// again.
				if(stFile.delete() == false)
					return -1;
			}
			else if(stFile.createNewFile() == false)
				return -1;

			FileOutputStream pFOS = new FileOutputStream(stFile);

			nFileSize = 0;
			while(true) 
			{
				//1KB씩 끊어서 읽기.
				byte[] btBuff = new byte[1024];
				int nReadLen = pIS.read(btBuff);
				// read returns -1 at end of stream; stopping on 0 as well ends the copy whenever a
				// read yields nothing.
				if(nReadLen <= 0)
					break;
				
				pFOS.write(btBuff, 0, nReadLen);
				
				nFileSize	+= nReadLen;
			}
			
			// On success the input stream is closed here, so the stream handed in cannot be
			// reused.
			pIS.close();
			pFOS.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
			nFileSize = -1;
		}
		
		return nFileSize;
	}
	
	//지정한 경로에 파일을 다운로드한다.
	//bOverwrite가 false면 같은 이름의 파일이 존재하면 실패한다.
	public static int DownloadFile(String strUrl, String strLocalFilePath, boolean bOverwrite)
	{
		InputStream pIS = DownloadFromUrl(strUrl);
		// A failed connection gives -1, the same code SaveToFile uses for its own failures.
		return (pIS == null) ? (-1) : SaveToFile(pIS, strLocalFilePath, bOverwrite); 
	}
	
	//총 초 계산해서 시 분 초로 변환
	public static String ParsingTime(int nTotalSec)
	{
		// Zero and negative totals both give "0:00:00".
		if(nTotalSec <= 0)
			return "0:00:00";
		
		String strTime;
		int nSec		= nTotalSec % 60;
		int nMin		= (nTotalSec / 60) % 60;
		// For 3725 seconds: nSec = 5, nMin = 62 % 60 = 2, nHour = 1, so the first branch gives
		// "1:02:05"; 125 seconds gives "0:02:05".
		int nHour		= ((nTotalSec / 60) / 60) % 60;	
		
		if(nHour > 0)
			strTime = String.format("%1d:%02d:%02d", nHour, nMin, nSec);
		else if(nMin > 0)
			strTime = String.format("0:%02d:%02d", nMin, nSec);
		else
			strTime = String.format("0:00:%02d", nSec);
		return strTime;
	}
	
	//총 초 계산해서 시 분 초로 변환.(진도용)
	public static String JindoParsingTime(int nTotalSec)
	{
		if(nTotalSec <= 0)
			return "00분00초";

		String strTime;
		int nSec		= nTotalSec % 60;
		int nMin		= (nTotalSec / 60) % 60;
		int nHour		= ((nTotalSec / 60) / 60) % 60;

		// Same split as ParsingTime with Korean hour, minute and second units; 3725 seconds gives
		// "1시간02분05초" and 65 gives "01분05초".
		if(nHour > 0)
			strTime = String.format("%1d시간%02d분%02d초", nHour, nMin, nSec);
		else if(nMin > 0)
			strTime = String.format("%02d분%02d초", nMin, nSec);
		else
			strTime = String.format("00분%02d초", nSec);

		return strTime;
	}

	//SDCard에 디렉토리를 만든다.
	public static boolean CreateDirOnSdCard(String strDir)
	{
		if(strDir == null || strDir.length() <= 0)
			return false;
		
		String strRootPath = GetSdRootPath();
		// A path no longer than the root path cannot start with it, so it is prefixed first; this
		// also makes the substring below safe, since the string is now longer than the root path.
		if(strDir.length() <= strRootPath.length())
		{
			strDir = String.format("%s/%s", strRootPath, strDir);
		}
		
		// With root R, "Movies" becomes "R/Movies" above and then passes unchanged; a longer
		// relative path such as "MyApp/Subtitles" fails the prefix check and is prefixed here
		// instead.
		String strFullDir = (strDir.substring(0, strRootPath.length()).equals(strRootPath) == false) ? (String.format("%s/%s", strRootPath, strDir)) : (strDir);
		File pDir = new File(strFullDir);
		// Returns true when the directory already exists, otherwise the result of mkdirs, which
		// also creates missing parents.
		if(pDir.exists())
			return true;
		else
			return pDir.mkdirs();
	}
	
	//SDCard 루트 경로를 구한다.
	public static String GetSdRootPath()
	{
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	
	//파일 크기에 따른 문자열 계산.
	public static String CalcFileSizeString(long nSize)
	{
		// The first division is integer division, so sub-KB bytes are dropped before the float
		// math: 1536 gives nKB = 1.0, which is not > 1, so the result is "1536 Byte"; 3,000,000
		// gives nKB = 2929, nMB ≈ 2.86, so "2.86 MB".
		float nKB = nSize / 1024;
		float nMB = nKB / 1024;
		float nGB = nMB / 1024;
		
		return ((nGB > 1) ? (String.format("%.2f GB", nGB)) : ((nMB > 1) ? (String.format("%.2f MB", nMB)) : ((nKB > 1) ? (String.format("%.2f KB", nKB)) : (String.format("%d Byte", nSize)) ) ));
	}
	
	/**
	 * Returns 0 with no connected network, 1 for Wi-Fi and 2 for mobile or WiMAX; the context must
	 * not be null.
	 */
	static public int IsNetWorkChek( Context pContext)
	{
		int nNetworkConnection = 0;
		
		ConnectivityManager conn_manager = (ConnectivityManager)pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network_info = conn_manager.getActiveNetworkInfo();

		if(network_info != null && network_info.isConnected())
		{
			if (network_info .getType() == ConnectivityManager.TYPE_WIFI)
				nNetworkConnection = 1 ;
			else if(network_info .getType() == ConnectivityManager.TYPE_MOBILE )
				nNetworkConnection = 2 ;
			else if(network_info .getType() ==ConnectivityManager.TYPE_WIMAX)
				nNetworkConnection = 2 ;
			
			Log.e( "network_info.getSubtypeName()",network_info.getSubtypeName());
			
			// A subtype name of "LTE" forces 2 whatever the network type was.
			if(network_info .getSubtypeName().equals("LTE"))
				nNetworkConnection = 2 ;
		}
		
		return nNetworkConnection;
	}
	
	//MAC Address를 반환.
	public static String GetMacAddr(Context pContext)
	{
		if(pContext == null)
			return "";

		WifiManager pWM = (WifiManager)pContext.getSystemService (Context.WIFI_SERVICE);
		WifiInfo pWI = pWM.getConnectionInfo ();
		// Returns "" for a null context or no connection info, otherwise whatever WifiInfo
		// reports.
		return (pWI == null) ? ("") : (pWI.getMacAddress());
	}
	
	//Device ID를 반환
	public static String GetDeviceId(Context pContext)
	{
		if(pContext == null)
			return "";
		
		TelephonyManager pTM = (TelephonyManager)pContext.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns what TelephonyManager reports; only a null context is turned into "".
		return pTM.getDeviceId();
	}
	
	//파일이 존재하는가?
	static public boolean ExistsFile(String strFilePath)
	{
		File pFile = new File(strFilePath);
		return pFile.exists();
	}
	
	//파일 지우기.
	public static boolean DeleteFile(String strFilePath)
	{
		File pFile = new File(strFilePath);
		// Returns false both when the file is missing and when the delete fails, so the two cases
		// cannot be told apart.
		if(pFile.exists())
			return pFile.delete();
		else
			return false;
	}
	
	//기준 밀도(1.5) 기준 pixel 을 현재 밀도에 맞게 변환
	public static int DPFromPixel(int pixel, Context pCotext)
	{
		float scale = pCotext.getResources().getDisplayMetrics().density;
		// Scales from the 1.5 base density to the device density and truncates; 30 at density 3.0
		// gives 60.
		return (int)(pixel / DEFAULT_HDIP_DENSITY_SCALE * scale);
	}
	
	//DP 에서 pixel 변환
	public static int PixelFromDP(int DP, Context pCotext)
	{
		float scale = pCotext.getResources().getDisplayMetrics().density;
		// Inverse of DPFromPixel: 60 at density 3.0 gives 30, with truncation, so a round trip may
		// lose up to one unit.
		return (int)(DP / scale * DEFAULT_HDIP_DENSITY_SCALE);
	}
	
	//SMI 정보 읽기..
	public static BufferedReader GetFileBufferedReader(String strLocalFilePath, String strEncodType)
	{
		// Returns null for null arguments, a path that is not a readable file, or an unsupported
		// encoding name (caught by the generic handler); the caller must close the reader.
		if(strLocalFilePath == null || strEncodType == null)
			return null;
		
		BufferedReader reader = null;
		
		File smiFile = new File(strLocalFilePath);
		if(smiFile.isFile() && smiFile.canRead())
		{
			try{
				InputStreamReader ISR = new InputStreamReader(new FileInputStream(smiFile), strEncodType);
				reader = new BufferedReader(ISR);
			}
			catch(FileNotFoundException e)
			{
				e.printStackTrace();
				reader = null;
			}
			catch(Exception e)
			{
				e.printStackTrace();
				reader = null;
			}
		}
		
		return reader;
	}
	
	//SMI 정보 읽기..
	public static BufferedReader GetHTTPBufferedReader(String str_Url, String strEncodeType)
	{
		if(str_Url == null)
		{
			return null;
		}
		else
		{
			try
			{
				URL url = new URL(str_Url);
				Log.d("GetHTTPBufferedReader", "url" + url);
				HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				conn.setUseCaches(false);
				// Five-second connect and read timeouts; only a 2xx response produces a reader,
				// and any other status falls through to return null.
				conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                
                int nResponseCode = conn.getResponseCode();
                
				if(nResponseCode >= 200 && nResponseCode < 300)
				{
					InputStreamReader isrs = new InputStreamReader(conn.getInputStream(), strEncodeType);
					return new BufferedReader(isrs);
				}
			}
			catch(MalformedURLException e)
			{
				Log.d("GetHTTPBufferedReader", "MalformedURLException)" );
				return null;
			}
			catch(IOException e)
			{
				Log.d("GetHTTPBufferedReader", "IOException" );
				return null;
			}
			catch(Exception e)
			{
				Log.d("GetHTTPBufferedReader", "Exception" );
				return null;
			}
		}
		return null;
	}
	
	//eSystemType 중 eLangeDetectionTypes에 있는 문자열을 찾는다.
	//없으면 eLangeDetectionTypes[0], eLangeDetectionTypes가 null이면 eSystemType[0].
	public static String GetString(String[] eSystemType, String[] eLangeDetectionTypes)
	{
		String strResult = null; 
		if(eLangeDetectionTypes != null)
		{
			// The outer loop follows eSystemType order, so the first system entry with any match
			// wins; for system {"EUC-KR","UTF-8"} and detection {"UTF-8","Big5"}, "EUC-KR" finds
			// nothing and "UTF-8" matches at j = 0.
			for(int i = 0; i < eSystemType.length; i ++)
			{
				String strSystem = eSystemType[i];	
				for(int j = 0; j < eLangeDetectionTypes.length; j++)
				{
					String strMatch = eLangeDetectionTypes[j].toString(); 
					if(strSystem.equals(strMatch))
						return strMatch;
					else
					{
						// Each miss sets the fallback to eLangeDetectionTypes[0]; if either array
						// is empty the inner body never runs and null is returned.
						strResult = eLangeDetectionTypes[0];
					}
				}
			}
		}
		else
			strResult = eSystemType[0];
			
		return strResult;
	}

	//http file name 구하기
	public static String GetHTTPRealFilename(String strUrl)
	{
		if(strUrl != null)
		{
			try
			{
				URL url = new URL(strUrl);
				
				HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				conn.setUseCaches(false);
				conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                
                int nResponseCode = conn.getResponseCode();
				
                // Only a 2xx response with a non-empty Content-Disposition header yields a name;
                // everything else, including exceptions, returns null.
                if(nResponseCode >= 200 && nResponseCode < 300)
				{
					String strHeader	= conn.getHeaderField("Content-Disposition");
					if(strHeader != null && strHeader.length() > 0)
					{
						String strFilename	= parseContentDisposition(strHeader);
						if(strFilename == null)
						{
							//"를 없애고 트림한다.
							strFilename	= strHeader.replace(";","").replace("\"", "").trim();
						}
						
						return strFilename;
					}
				}
			}
			catch(MalformedURLException e)
			{
				Log.d("GetRealFilename", "MalformedURLException)" );
				return null;
			}
			catch(IOException e)
			{
				Log.d("GetRealFilename", "IOException" );
				return null;
			}
			catch(Exception e)
			{
				Log.d("GetRealFilename", "Exception" );
				return null;
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the file name from group 2 of the pattern, e.g. "a.smi" for `attachment;
	 * filename="a.smi"`, or null when the header does not match.
	 */
	static String parseContentDisposition(String contentDisposition)
	{
	    try 
	    {
	        Matcher m = CONTENT_DISPOSITION_PATTERN.matcher(contentDisposition);
	        if(m.find()) 
	           return m.group(2);
	    } 
	    catch (IllegalStateException e) 
	    {
	        // This function is defined as returning null when it can't parse the header
	    }
	    
	    return null;
	}

	
	/**
	 * Saves the response body into app-private storage under name via openFileOutput; MODE_PRIVATE
	 * replaces an existing file of that name.
	 */
	public static Boolean HTTPDownload(final String httpURL, final String path, final String name, final Context context)
	{
		Boolean ret = false;		
		try 
		{
			URL url = new URL(httpURL);
			
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoOutput(false);
			urlConnection.connect();
			
			FileOutputStream fileOutput = context.openFileOutput(name, Context.MODE_PRIVATE);
			InputStream inputStream = urlConnection.getInputStream();
			int downloadedSize = 0;

			byte[] buffer = new byte[1024];
			int bufferLength = 0;
			
			while ( (bufferLength = inputStream.read(buffer)) > 0 )
			{
				fileOutput.write(buffer, 0, bufferLength);
				downloadedSize += bufferLength;
			}
			fileOutput.close();
			// True is returned only after the whole body has been copied and the output closed;
			// any I/O error leaves it false.
			ret = true;
		} 
		catch (MalformedURLException e) 
		{
			e.printStackTrace();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		return ret;
	}
	
	//자막찾기.
	public static boolean GetFindCaption(String strUri, boolean bLocal)
	{
		boolean bFound = false;
		
		if(strUri == null || strUri.equals(""))
			return bFound;

		String smiPath = null;
		// The extension is everything after the last '.', lowercased, and only "smi" and "srt" are
		// looked up; any other extension returns false at once.
		String ext = strUri.substring(strUri.lastIndexOf('.')+1, strUri.length());
		ext = ext.toLowerCase();

		if (ext.equals("smi")) {
			// The looked-up path is the given one with its extension lowercased, so "movie.SMI" is
			// checked as "movie.smi".
			smiPath = strUri.substring(0, strUri.lastIndexOf(".")) + ".smi";
		} else if (ext.equals("srt")) {
			smiPath = strUri.substring(0, strUri.lastIndexOf(".")) + ".srt";
		} else {
			return bFound;
		}
		
		try
		{
			if(bLocal)
			{
				File smiFile = new File(smiPath);
				if(smiFile.isFile() && smiFile.canRead())
				{
					bFound = true;
				}
			}
			else
			{
				URL url = new URL(smiPath);

				HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);

                int nResponseCode = conn.getResponseCode();

				// For remote subtitles any 2xx status counts as found; an exception is swallowed
				// and leaves the result false.
				if(nResponseCode >= 200 && nResponseCode < 300)
				{
					bFound = true;

				}
				else
				{
					conn.disconnect();
				}
			}
		}
		catch(IOException e)
		{
		}
		catch(Exception e)
		{
		}

		return bFound;
	}
	

    //자막 인코딩 탐지
	public static String[] GetUrlEncodingSet(String url, int nLangFlag)
	{
		// nLangFlag is handed to the jchardet detector as its language hint.
		nsDetector det = new nsDetector(nLangFlag);

		// Set an observer...
		// The Notify() will be called when a matching charset is found.
		det.Init(new nsICharsetDetectionObserver() {
			public void Notify(String charset) 	{
				HtmlCharsetDetector.found = true;
			}
		});

		String [] strResults = null;

		try {
			URL stUrl = new URL(url);


			HttpURLConnection conn = (HttpURLConnection)stUrl.openConnection();
			conn.setUseCaches(false);
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);

			int nResponseCode = conn.getResponseCode();

			if(nResponseCode >= 200 && nResponseCode < 300) {

				// Reset before scanning, so the ASCII check below decides whether the detector's
				// guesses are returned.
				found=false;
				BufferedInputStream imp = new BufferedInputStream(conn.getInputStream());

				byte[] buf = new byte[1024];
				int len;
				boolean done = false;
				boolean isAscii = true;

				// Each 1 KB chunk is checked for pure ASCII until the first non-ASCII chunk; from
				// then on chunks go to DoIt until it reports a definite result.
				while ((len = imp.read(buf, 0, buf.length)) != -1) {
					// Check if the stream is only ascii.
					if (isAscii)
						isAscii = det.isAscii(buf, len);

					// DoIt if non-ascii and not done yet.
					if (!isAscii && !done)
						done = det.DoIt(buf, len, false);
				}
				imp.close();
				// DataEnd tells the detector the input is complete, so getProbableCharsets
				// reflects the whole stream.
				det.DataEnd();

				if (isAscii)  {
					found = true;
				}

				// Pure ASCII input returns null; otherwise the probable charsets are returned, or
				// {"nomatch"} when the detector offers none.
				if (!found) {
					String[] prob = det.getProbableCharsets();
					if(prob == null)
					{
						return new String[] { "nomatch" };
					}
					else
					{
						return prob;
					}
				} 
			}
		}  catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// strResults is never assigned, so a non-I/O exception also ends in null.
			return strResults;
		} 

		return null;
	}
	
	//인코딩 찾기.
	public static String[] GetFileEncodingSet(String strLocalFilePath, int nLangFlag)
	{
		// Local-file twin of GetUrlEncodingSet with the same chunked ASCII check, DoIt and DataEnd
		// order; it returns null for a path that is not a readable file, for pure ASCII, or on
		// error.
		nsDetector det = new nsDetector(nLangFlag);

		// Set an observer...
		// The Notify() will be called when a matching charset is found.
		det.Init(new nsICharsetDetectionObserver() {
			public void Notify(String charset)
			{
			}
		});

		try {

			File smiFile = new File(strLocalFilePath);
			if(smiFile.isFile() && smiFile.canRead()){

				found=false;
				FileInputStream fileSteam = new FileInputStream(smiFile);
				BufferedInputStream imp = new BufferedInputStream(fileSteam);

				byte[] buf = new byte[1024];
				int len;
				boolean done = false;
				boolean isAscii = true;

				while ((len = imp.read(buf, 0, buf.length)) != -1) {
					// Check if the stream is only ascii.
					if (isAscii)
						isAscii = det.isAscii(buf, len);

					// DoIt if non-ascii and not done yet.
					if (!isAscii && !done)
						done = det.DoIt(buf, len, false);
				}
				imp.close();
				det.DataEnd();

				if (isAscii)  {
					found = true;
				}

				if (!found) {
					String[] prob = det.getProbableCharsets();
					if(prob == null)
					{
						return new String[] { "nomatch" };
					}
					else
					{
						return prob;
					}
				} 
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}


        public static String getRandomclkey()
        {
                StringBuilder sbKey = new StringBuilder();
                // Thirteen random digits plus the three-letter suffix give a 16-character key.
                for (int i = 0; i < 13; i++)
                        sbKey.append(m_Random.nextInt(10));
                return sbKey.toString() + "COD";
        }

        public static String getMergekey(String strRandomkey)
        {
                // Both strings must be at least 10 characters long or substring throws; with a
                // getRandomclkey value, the result is its first ten digits followed by publickey
                // from index 10 on.
                String sOnekey = strRandomkey.substring(0, 10);
                String sTwokey = publickey.substring(10, publickey.length());
                return sOnekey + sTwokey;
        }

	private static PowerManager m_PowerManager = null;
	private static PowerManager.WakeLock m_WakeLock = null;

	public static void setWakeLock(Context c)
	{
		m_PowerManager = (PowerManager) c.getSystemService(Context.POWER_SERVICE);
		// A lock left from an earlier call is released first, so only one lock is ever held
		// through the static field.
		if (m_WakeLock != null)
		{
			m_WakeLock.release();
			m_WakeLock = null;
		}
		// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness; ON_AFTER_RELEASE resets
		// the user activity timer on release, so the screen stays on a little longer afterwards.
		m_WakeLock = m_PowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "NPlayer");
		m_WakeLock.acquire();
	}
	public static void ReleaseWakeLock()
	{
		if (m_WakeLock != null)
		{
			// The field is cleared only when the lock was still held; calling this without a prior
			// setWakeLock does nothing.
			if(m_WakeLock.isHeld())
			{
				m_WakeLock.release();
				m_WakeLock = null;
			}
		}
	}

    //Size Class
    public class SIZE
    {
    	public int nWidth	= 0;  
    	public int nHeight	= 0;
    	
    	/**
    	 * SIZE is a non-static inner class, so creating one needs an enclosing zUtil instance.
    	 */
    	public SIZE(int nWidth, int nHeight)
    	{
    		this.nWidth = nWidth;
    		this.nHeight = nHeight;
    	}
    }
}
