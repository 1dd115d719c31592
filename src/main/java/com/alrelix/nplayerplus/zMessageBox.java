/*
 * Shows a non-cancelable alert dialog whose buttons report back to an NPlayerCore passed in as a
 * plain Object, with one of three button layouts chosen by MessageBoxType. The confirm and
 * OK/cancel layouts only forward the button press and then dismiss. The study-process layout reads
 * a duration and a message from the NPlayerCore and starts a one-second Timer as soon as it is
 * built. It counts down in the message and dismisses itself when the time runs out, unless the
 * button is pressed first. Both paths report the elapsed seconds.
 */
package com.alrelix.nplayerplus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

class zMessageBox extends AlertDialog
{
	public enum MessageBoxType
	{
		MessageBoxTypeConfirm,
		MessageBoxTypeOKCANCLE,
		MessageBoxTypeStudyProcess
	};
	
	/**
	 * This is the listener target: each button casts it to NPlayerCore, so any non-null value must
	 * be one.
	 */
	private Object m_Object = null;
	private MessageBoxType m_mbtType = MessageBoxType.MessageBoxTypeConfirm;
	
	// StudyProcess 설정.
	private int m_nStudyProcessTime = 0;
	/**
	 * This is the popup duration in milliseconds; the countdown uses it in whole seconds and drops
	 * any remainder.
	 */
	private int m_nStudyProcessCheckDuration = 0;
	private String m_sStudyProcessCheckStr = "";
	private int CHECK_STUDYPROCESS_TIME = 1000;
	private Timer m_CheckStudyProcessTimer = null;
	/**
	 * The handler is bound to the looper of the thread that constructs the dialog. Timer ticks are
	 * posted here, so the counter and setMessage run on that thread and not on the Timer thread.
	 */
	private final Handler m_hCheckStudyProcessHandler = new Handler();
	
	public zMessageBox(Object obj, MessageBoxType mbtType, Context ctx)
	{
		super(ctx);
		m_Object = obj;
		m_mbtType = mbtType;

		switch(m_mbtType)
		{
		case MessageBoxTypeConfirm:
		{
			this.setCancelable(false);
			this.setButton("확인",new DialogInterface.OnClickListener()
			{			
				@Override
				public void onClick(DialogInterface dialog, int whichButton)
				{  
					if(m_Object != null)
					{
						NPlayerCore np = (NPlayerCore)m_Object;
						np.OnMessageBoxConfirm();
					}
					dismiss();
				}
			});
			break;
		}
		case MessageBoxTypeOKCANCLE:
		{
			this.setCancelable(false);
			this.setButton("확인",new DialogInterface.OnClickListener()
			{			
				@Override
				public void onClick(DialogInterface dialog, int whichButton)
				{  
					if(m_Object != null)
					{
						NPlayerCore np = (NPlayerCore)m_Object;
						np.OnMessageBoxOK();
					}
					dismiss();
				}
			});
			
			this.setButton2("취소",new DialogInterface.OnClickListener()
			{			
				@Override
				public void onClick(DialogInterface dialog, int whichButton)
				{  
					if(m_Object != null)
					{
						NPlayerCore np = (NPlayerCore)m_Object;
						np.OnMessageBoxCancle();
					}
					dismiss();
				}
			});
			break;
		}
		case MessageBoxTypeStudyProcess:
		{
			// This layout needs obj to be a non-null NPlayerCore, because it reads the duration
			// and message while the dialog is being built.
			NPlayerCore np = (NPlayerCore)m_Object;
			m_nStudyProcessCheckDuration = np.getPopupDurationTime();
			m_sStudyProcessCheckStr = np.getPopupMessageStr();
			SetStudyProcessTimer();
			
			this.setCancelable(false);
			this.setButton("확인",new DialogInterface.OnClickListener()
			{			
				@Override
				public void onClick(DialogInterface dialog, int whichButton)
				{ 
					if(m_Object != null)
					{
						NPlayerCore np = (NPlayerCore)m_Object;
						// Reports true with the seconds counted so far, then cancels the timer so
						// that no later tick reports again.
						np.OnMessageBoxTypeStudyProcess(true, m_nStudyProcessTime);
					}
					
					if(m_CheckStudyProcessTimer != null)
						m_CheckStudyProcessTimer.cancel();
					
					dismiss();
				}
			});
			break;
		}
		}
	}
	
	public void close()
	{
		if(m_CheckStudyProcessTimer != null)
			m_CheckStudyProcessTimer.cancel();
		
		dismiss();
	}
	
	/**
	 * The returned box lets the caller close() it later, which also stops a running countdown.
	 */
	public static zMessageBox show(Object obj, MessageBoxType mbtType, Context ctx, CharSequence msg)
	{
		zMessageBox box = new zMessageBox(obj, mbtType, ctx);
		box.setMessage(msg);
		box.show();
		return box;
	}
	
	public void SetStudyProcessTimer()
	{
		m_CheckStudyProcessTimer = new Timer();
		// The delay is zero, so the first tick runs at once and the counter reaches 1 immediately.
		m_CheckStudyProcessTimer.schedule(new CheckStudyProcessTimer(), 0, CHECK_STUDYPROCESS_TIME);
	}
	
	class CheckStudyProcessTimer extends TimerTask
	{
		@Override
		public void run()
		{
			m_hCheckStudyProcessHandler.post(new Runnable()
        	{
        		@Override
        		public void run()
        		{
        			m_nStudyProcessTime = m_nStudyProcessTime + 1;
        			
        			// Example: a 5000 ms duration gives 5. Ticks 1 to 4 show the message with 4
        			// down to 1 seconds left, and tick 5 reports false with 5 and dismisses. A
        			// duration under 1000 ms gives 0, so the first tick ends it.
        			if(m_nStudyProcessTime >= (m_nStudyProcessCheckDuration/1000))
        			{
        				m_CheckStudyProcessTimer.cancel();
        				
        				NPlayerCore np = (NPlayerCore)m_Object;
        				np.OnMessageBoxTypeStudyProcess(false, m_nStudyProcessTime);
        				
        				dismiss();
    				}
        			else
        			{
        				int nSecondsLeft = (m_nStudyProcessCheckDuration/1000) - (m_nStudyProcessTime);
        				String sWriteText = m_sStudyProcessCheckStr + " : " + nSecondsLeft;
        				setMessage(sWriteText);
        			}
        		}
        	});
			
		}
	}
}
