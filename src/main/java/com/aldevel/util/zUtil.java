/*
 * Adds device, storage and download-file helpers to the player's zUtil for the app's screens. The
 * storage helpers read the external storage at the path GetSdRootPath gives, and return -1 or ""
 * rather than a size when that storage is not mounted.
 */
package com.aldevel.util;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.aldevel.kosfi.AldeVel;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The app's utilities: the player's zUtil, plus the device, storage and file helpers of the
 * start, the download and the settings screens.
 */
public class zUtil extends com.alrelix.nplayerplus.zUtil
{
	public static String DeviceVersion()
	{
		return Build.VERSION.RELEASE;
	}
	
	// Removes plain .mp4 files left in the save folder by an unfinished download.
	public static void DeleteMP4()
	{
		// listFiles gives null when the folder is missing or cannot be read, hence the early
		// return.
		File[] pFiles = new File(GetSdRootPath(), AldeVel.LOCAL_SAVE_PATH).listFiles();
		if(pFiles == null)
			return;
		
		for(File pFile : pFiles)
		{
			// The match ignores case, so ".MP4" files go too; folders are left alone.
			if(pFile.isFile() && pFile.getName().toLowerCase().endsWith(".mp4"))
				pFile.delete();
		}
	}
	
	public static boolean DeleteFile1(String strFilePath)
	{
		return DeleteFile(strFilePath);
	}
	
	public static boolean MS4DeleteFile(String strFilePath)
	{
		return DeleteFile(strFilePath);
	}
	
	// Free bytes on the external storage; -1 when it is not mounted.
	public static long AvailableExternalSize()
	{
		if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			return -1;
		
		StatFs pStat = new StatFs(GetSdRootPath());
		return pStat.getAvailableBytes();
	}
	
	// Content length of the file at the URL; -1 when it cannot be had.
	public static long FileSize(String strUrl)
	{
		try
		{
			HttpURLConnection pConn = (HttpURLConnection) new URL(strUrl).openConnection();
			// A HEAD request asks for headers only, so no body is fetched; getContentLengthLong
			// gives -1 when the server sends no length.
			pConn.setRequestMethod("HEAD");
			long lSize = pConn.getContentLengthLong();
			pConn.disconnect();
			return lSize;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return -1;
		}
	}
	
	public static String DownFileTime(String strFilePath)
	{
		// File.lastModified gives 0 for a missing file, which formats as the epoch instant; the
		// pattern uses the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(new File(strFilePath).lastModified()));
	}
	
	// "" when the external storage is not mounted.
	public static String TotalExternalMemorySize()
	{
		// Called only for its mount check; the total comes from a fresh StatFs.
		if(AvailableExternalSize() < 0)
			return "";
		
		return CalcFileSizeString(new StatFs(GetSdRootPath()).getTotalBytes());
	}
	
	public static String AvailableExternalMemorySize()
	{
		long lSize = AvailableExternalSize();
		return (lSize < 0) ? ("") : (CalcFileSizeString(lSize));
	}
}
