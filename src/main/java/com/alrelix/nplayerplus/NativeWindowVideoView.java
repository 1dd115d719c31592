/*
 * A SurfaceView that hands its surface to the VideoDecoder singleton and runs a static draw
 * thread. The thread pulls decoded buffers until the media ends, the skin clears
 * isDrawThreadWorking, or the thread is interrupted. initScreenView must run first because it
 * registers the surface callback and stores the NPlayerSkin the thread reads. startDraw starts the
 * thread at once, or flags surfaceCreated to start it once the surface exists, and
 * surfaceDestroyed interrupts and joins it.
 */
package com.alrelix.nplayerplus;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class NativeWindowVideoView  extends SurfaceView {
	public NativeWindowVideoView(Context context) {
		super(context);
	}
	
	public NativeWindowVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public NativeWindowVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * This field is static so the static draw runnable can reach it; the last initScreenView call
	 * sets it for every instance.
	 */
	static NPlayerSkin m_PlayerSkin;
	
	public void initScreenView(NPlayerSkin playerSkin) {
		getHolder().addCallback(surfaceHolderCallback);		
		VideoDecoder.getInstance().isCheckMsg = false;			
		m_PlayerSkin = playerSkin;		
	}
		
	public static Thread drawThread;
	public static Runnable drawThreadRunnable = new Runnable() {
		
		@Override
		public void run() {		
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
			
			boolean isMediaEnd = false;
			int ret = 0; 
			// All three exit conditions are checked on every pass, so clearing isDrawThreadWorking
			// stops the loop once the current buffer call returns.
			while (!Thread.currentThread().isInterrupted() && !isMediaEnd && m_PlayerSkin.isDrawThreadWorking) {	
				
				// The software or hardware path is chosen on each pass from isSoftCodec, matching
				// the surface setter chosen in surfaceCreated.
				if(VideoDecoder.getInstance().isSoftCodec) {
					ret = VideoDecoder.getInstance().getNextVideoBufferSW(); 
				} else {									
					ret = VideoDecoder.getInstance().getNextVideoBuffer();
				}
				
				// -1 marks the end of the media
				if (ret == -1) {
					isMediaEnd = true;
					// onEndPlay is posted to the activity's UI thread, and an
					// IllegalStateException thrown there is swallowed. The draw loop itself ends
					// at its next check because isMediaEnd is now true.
					m_PlayerSkin.m_Activity.runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							try {
								m_PlayerSkin.onEndPlay(true);
							} catch (IllegalStateException e) { }
						}
					});
				}							
			}
				
			Log.i("NPLayer", "draw thread end");
		}
	};
	
	/**
	 * isSurfaceCreated tracks whether the surface exists; surfaceCreatedStart records a startDraw
	 * call that arrived before the surface did.
	 */
	boolean isSurfaceCreated = false;
	boolean surfaceCreatedStart = false;
	SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}
		
		@Override
		public void surfaceCreated(SurfaceHolder holder) {			
			Log.e("sfsdfsdfsd", "surfaceCreated");
			if(VideoDecoder.getInstance().isSoftCodec) {
				VideoDecoder.getInstance().setSurfaceSW(holder.getSurface());
			} else {
				VideoDecoder.getInstance().setSurface(holder.getSurface());
			}
			isSurfaceCreated = true;
			// surfaceCreatedStart is not cleared here, so every later re-creation of the surface
			// starts drawing again.
			if (surfaceCreatedStart) {
				Log.e("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", "startDraw");
				startDraw();
			}
		}
		
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.e("#######################################", "surfaceDestroyed");
			isSurfaceCreated = false;
			// The draw thread renders into this surface: it must have stopped before this returns
			if (drawThread != null) {
				drawThread.interrupt();
				try {
					drawThread.join();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	};
	
	/**
	 * isDrawThreadWorking is set before the thread starts so the loop condition holds on its first
	 * check. Each call creates a new Thread and replaces drawThread.
	 */
	public void startDraw() {
		if(isSurfaceCreated) {
			Log.e("sdfsf", "startDraw");
			m_PlayerSkin.isDrawThreadWorking = true;
			drawThread = new Thread(drawThreadRunnable);
			drawThread.start();
			
		}
		else {
			// start drawing once the surface has been created
			surfaceCreatedStart = true;
		}
	}
	
}
