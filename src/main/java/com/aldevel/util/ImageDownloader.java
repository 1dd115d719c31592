/*
 * Fetches a bitmap from a URL on a new thread and hands it to the ImageView through post, so the
 * network and decoding work stay off the UI thread while setImageBitmap runs on it. A null or
 * empty URL, a null view, a caught exception or a stream that does not decode all leave the view
 * untouched.
 */
package com.aldevel.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image from a URL off the UI thread and shows it in the given ImageView.
 */
public class ImageDownloader 
{
	public void download(final String strUrl, final ImageView pImageView)
	{
		if(strUrl == null || strUrl.length() <= 0 || pImageView == null)
			return;
		
		new Thread(new Runnable() {
			public void run() {
				Bitmap pLoaded = null;
				try {
					InputStream pIS = new URL(strUrl).openStream();
					pLoaded = BitmapFactory.decodeStream(pIS);
					pIS.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap pBitmap = pLoaded;
				if(pBitmap != null)
				{
					pImageView.post(new Runnable() {
						public void run() {
							pImageView.setImageBitmap(pBitmap);
						}
					});
				}
			}
		}).start();
	}
}
