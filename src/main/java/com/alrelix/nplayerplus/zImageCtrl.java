/*
 * Static helpers for images: decode a Bitmap from a local file, a URL or the app's assets, convert
 * between Bitmap and Drawable, and download a URL to a local file. URLs go through
 * zUtil.EncodeUrlString before connecting, and the network helpers block the calling thread. Null
 * or empty input and failed I/O give null, or -1 for the download, instead of an exception.
 */
package com.alrelix.nplayerplus;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class zImageCtrl 
{
	public zImageCtrl()
	{
	}
	
	//Local File에서 Bitmap String으로부터 이미지 생성
	public static Bitmap GetBitmapImageFromFile(String strLocalFilePath)
	{
		Bitmap stResult;
		// An empty path gives null without touching the file system; an unreadable or non-image
		// file gives null from decodeFile.
		if( strLocalFilePath == null || strLocalFilePath.length() <= 0 ) {
			stResult = null;
		} else {				
			stResult = BitmapFactory.decodeFile(strLocalFilePath);				
		}
		return stResult;
	}

	//Internet에서 Bitmap String으로부터 이미지 생성
	public static Bitmap GetBitmapImageFromURL(String strUrl)
	{
		Bitmap stResult;
		if( strUrl == null || strUrl.length() <= 0 ) {
			stResult = null;
		} else {
			try {
				String strEncodeUrl = zUtil.EncodeUrlString(strUrl);
				URL stUrl = new URL(strEncodeUrl);
				HttpURLConnection stConn = (HttpURLConnection)stUrl.openConnection();
				stConn.setDoInput(true);
				stConn.connect();
				
				InputStream stIS = stConn.getInputStream();				
				if( stIS != null ) {					
					// Only a positive Content-Length is accepted; a reply without one, reported as
					// -1, gives null even if it carries an image.
					int nLen = stConn.getContentLength();
					if( nLen > 0 ) {
						ByteArrayOutputStream stBOS = new ByteArrayOutputStream();
						
						int nDestPos = 0;
						byte[] btTmp = new byte[512];
						while(nDestPos < nLen) {
							// Reads at most 512 bytes at a time and never past nLen, e.g. nLen
							// 1300 reads 512, 512 and 276; if the stream ends early, the bytes
							// read so far are still decoded.
							int nReadLen = stIS.read(btTmp, 0, Math.min(btTmp.length, nLen - nDestPos));
							if( nReadLen <= 0 ) {
								break;
							}
							
							stBOS.write(btTmp, 0, nReadLen);
							nDestPos += nReadLen;
						}
						
						byte[] btImgData = stBOS.toByteArray();
						stResult = BitmapFactory.decodeByteArray(btImgData, 0, btImgData.length);
						
					} else {
						stResult = null;
					}
					stIS.close();
				} else {
					stResult = null;
				}
				stConn.disconnect();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				stResult = null;
			} catch (IOException e) {
				stResult = null;
			}
		}
		return stResult;
	}
		
	//Internet에서 InputStream으로부터 Bitmap 생성
	public static Bitmap GetBitmapImageISFromURL(String strUrl)
	{
		Bitmap stResult;
		// The stream comes from GetImageISFromURL, which is null for empty URLs, failures and
		// replies without a positive Content-Length; decodeStream reads it before it is closed.
		InputStream stIn = GetImageISFromURL(strUrl);
		if( stIn == null ) {
			stResult = null;
		} else {
			stResult = BitmapFactory.decodeStream(stIn);
			try {
				stIn.close();
			} catch (IOException e) {
			}
		}
		return stResult;
	}
	
	//Bitmap Object로부터 Drawable 생성
	public static Drawable ConvertBitmapToDrawable(Bitmap stBitmap)
	{
		Drawable stDrawable;
		if( stBitmap == null ) {
			stDrawable = null;
		} else {
			stDrawable = new BitmapDrawable(stBitmap);
		}			
		return stDrawable;
	}
	
	//Drawable로부터 Bitmap Object 생성
	public static Bitmap ConvertDrawableToBitmp(Drawable stDrawable)
	{
		Bitmap stResult;
		
		if( stDrawable == null ) {
			stResult = null;
		} else {					
			
			// A drawable without an intrinsic size, such as a ColorDrawable, reports -1 and is
			// drawn into a 1x1 bitmap.
			int nWidth = Math.max(stDrawable.getIntrinsicWidth(), 1);
			int nHeight = Math.max(stDrawable.getIntrinsicHeight(), 1); 
			// For example a 48x32 drawable gives a 48x32 ARGB_8888 bitmap; setBounds makes it draw
			// over the whole bitmap.
			stResult = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
			Canvas stCanvas = new Canvas(stResult);
			stDrawable.setBounds(0, 0, nWidth, nHeight);
			stDrawable.draw(stCanvas);
		}
		return stResult;
	}
	
	//Internet에서 이미지를 다운로드하여 Local File로 저장함
	public static int DownlaodImageFile(String strUrl, String strLocalFilePath, boolean bOverwrite)
	{
		// Returns the byte count written on success, 0 when fewer bytes arrived than
		// Content-Length, and -1 for empty arguments, an existing file kept because bOverwrite is
		// false, a missing Content-Length, or an I/O error.
		int nFileSize;
		if( strUrl == null || strUrl.length() <= 0 ||
			strLocalFilePath == null || strLocalFilePath.length() <= 0 )
		{
			nFileSize = -1;
		} else {
			try {
				boolean bRet = false;
				nFileSize = -1;
				File stFile = new File(strLocalFilePath);
				if( !stFile.exists() ) {
					bRet = stFile.createNewFile();
				} else {
					if( bOverwrite ) {
						// Overwriting deletes the old file first and FileOutputStream then creates
						// it anew; if delete fails bRet stays false and nothing is downloaded.
						bRet = stFile.delete();
					}
				}
				
				if( bRet ) {
					FileOutputStream stFOS = new FileOutputStream(stFile);
					
					String strEncodeUrl = zUtil.EncodeUrlString(strUrl);
					URL stUrl = new URL(strEncodeUrl);
					HttpURLConnection stConn = (HttpURLConnection)stUrl.openConnection();
					stConn.connect();
					
					InputStream stIS = stConn.getInputStream();				
					if( stIS != null ) {					
						int nLen = stConn.getContentLength();
						if( nLen > 0 ) {
							nFileSize = 0;
							while(nFileSize < nLen) {
								byte[] btBuff = new byte[1024];
								
								int nReadLen = stIS.read(btBuff);
								if(nReadLen <= 0)
									break;
	
								stFOS.write(btBuff, 0, nReadLen);
								nFileSize += nReadLen;
							}
	
							stIS.close();
							stFOS.close();
							
							// For example Content-Length 3000 with the stream ending at 2048 bytes
							// gives 0, and the file is then removed below.
							if(nFileSize != nLen)
								nFileSize = 0;
						}
					}
				}
	
				// A failed download removes the file at strLocalFilePath, so it leaves no partial
				// file. A file kept because bOverwrite is false is left as it was.
				if( bRet && nFileSize <= 0 ) {
					//Download Fail !!!
					//Fail로 완료된경우 해당 임시화일을 삭제시킴.
					File stResultFile = new File(strLocalFilePath);
					if( stResultFile.exists() ) {
						stResultFile.delete();
					}					
				}
				
			} catch (MalformedURLException e) {
				e.printStackTrace();
				nFileSize = -1;
			} catch (IOException e) {
				nFileSize = -1;
			}
		}
		return nFileSize;
	}
	
	//Internet에서 이미지로부터 InputStream 생성
	private static InputStream GetImageISFromURL(String strUrl)
	{
		InputStream stResult = null;
		
		if( strUrl != null && strUrl.length() > 0 ) {
	        try {
	        	String strEncodeUrl = zUtil.EncodeUrlString(strUrl);	        	
				URL stUrl = new URL(strEncodeUrl);
				HttpURLConnection stConn = (HttpURLConnection)stUrl.openConnection();
				stConn.connect();
				// The stream is handed back only when Content-Length is positive; the connection
				// stays open and the caller must close the stream.
				if( stConn.getContentLength() > 0 ) {
					stResult = stConn.getInputStream();
				}
			} catch (MalformedURLException e) {
				
			} catch (IOException e) {
			}			
		}
		return stResult;
	}
	
	//Asset Directory에서 Bitmap 이미지 읽기
	public static Bitmap LoadBitmapFromAssets(Context pContext, String strFilePath)
	{
		Bitmap pResult = null;
		// Returns null for a null context or empty path, and for an asset that cannot be opened,
		// after printing the IOException.
		if( pContext != null && strFilePath != null && strFilePath.length() > 0 ) {
			AssetManager pAM = pContext.getResources().getAssets();
			if( pAM != null ) {
				try {
					InputStream pIS = pAM.open(strFilePath);
					if( pIS != null ) {
						pResult = BitmapFactory.decodeStream(pIS);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return pResult;
	}

	//Asset Directory에서 Drawable 이미지 읽기
	public static Drawable LoadDrawableFromAssets(Context pContext, String strFilePath)
	{		
		// Wraps the asset bitmap in a BitmapDrawable; null when LoadBitmapFromAssets gives null.
		Bitmap pBitmap = LoadBitmapFromAssets(pContext, strFilePath);
		if( pBitmap == null ) {
			return null;
		}
		
		return new BitmapDrawable(pBitmap);
	}	
}
