package com.alrelix.nplayerplus;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.alrelix.nplayer.caption.CaptionManager;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class NPlayerSkin {
	public enum E_SCREEN_SCALE_MODE {
		RATIO_FULL,
		FULL
	}

	public enum E_SCREEN_CONFIG_MODE {
		NONE,
		PORTRAIT,		// 세로	
		LANDSCAPE		// 가로	
	}
	
	public enum E_SCREEN_LOCK_MODE {
		SCREEN_TOUCH,
		MENU_BUTTON
	}	
	
	public enum E_DECODER_MODE {
		DEFUALT,
		HARDWARE,
		SOFTWARE,
		OEM,
	}
	
	public NPlayerCore		m_NPlayerCore	= null;

	private int				m_nLoopStartPos				= 0;
	private int				m_nLoopStopPos				= 0;
	private int				m_iLoopMode					= LOOP_STOP;
	
	public Activity			m_Activity					= null;			// chapter listview를 생성해 주기 위해 context가 필요하다.
	private ToggleButton 	m_toggle_subtitle			= null;
	private int				m_nPlayerTimeEventInterval	= 0;
	public boolean 			m_bPlayTypeASX				= false;

	public int				m_nCurrentIndex				= 0;
	private int				nSelectValue				= 0;
	public E_DECODER_MODE	decoderMode					= E_DECODER_MODE.DEFUALT;

	private BookmarkListAdapter	m_BookmarkListAdapter	= null;
	private ArrayList<t_BOOK_MARK> m_BookmarkList		= null;
	private Handler			m_app_hd					= null;
	
	private final Handler m_hSeekHandler 		= new Handler();
	private int m_nSeekPos 						= 0;
	private TextView textViewCaption 			= null;

	public CaptionManager m_CaptionManager		= null;
	private boolean m_bGetLangOption 			= false;				// 언어 옵션 저장 여부
	int m_nCaptionTimeGap 						= 0;					// 자막 시간 보정
	boolean m_bCaptionPrintThread 				= false;				// 자막 표시 Thread On/Off
	boolean m_bCaptionPrintThreadStoping 		= false;				// 자막 표시 Thread Stop

	private static float[] PLAY_SPEED_RATE		= {0.8f, 1.0f, 1.2f, 1.4f, 1.6f, 1.8f,2.0f};	//배속 목록
	public Timer m_timer 						= null;
	public int nMaxPlayingTime 					= 0;			// 최대 재생 위치
	public int nPlayingTime 					= 0; 			// 실제 학습 시간 초
	public float nPlayingSpeedUPTime 			= 0;			// 배속 적용된 실제 학습 시간
	public float nPlayingJindoTime 				= 0;			// 최종 진도 시간

	public Timer m_PlayingTimetimer 			= null;

	public int nSampledPos 						= 0;
	public int nLastSampledPos 					= 0;

/************************** INTERFACE  *****************************************************/
	interface PlayStatusCallback {
		void OnPlayStatus(int nStatus, int nArg1, int nArg2);
	} // end of interface : PlayStatusCallback{}
	
	interface GesturesEventCallback {
		void OnGesturesEventCallback(int nArg);
	} // end of interface : GesturesEventCallback{}

/************************** INNER CLASS  *****************************************************/
	public class BookmarkListAdapter extends ArrayAdapter<t_BOOK_MARK> {

		private ArrayList<t_BOOK_MARK> m_Items = null;

		public BookmarkListAdapter(Context context, int textViewResourceId, ArrayList<t_BOOK_MARK> objects) {
			super(context, textViewResourceId, objects);
			m_Items = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			int nlayout;

			if (v == null) {
				LayoutInflater pLI = (LayoutInflater) m_Activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				nlayout = m_Activity.getResources().getIdentifier("layout/nplayer_item_bookmark", null, m_Activity.getPackageName());
				v = pLI.inflate(nlayout, null);
			} // end of if{}

			t_BOOK_MARK pItem = m_Items.get(position);

			if (pItem != null) {
				nlayout = m_Activity.getResources().getIdentifier("id/txt_BookmarkTime", null, m_Activity.getPackageName());
				TextView txtBookmarkTime = (TextView) v.findViewById(nlayout);
				txtBookmarkTime.setText(zUtil.ParsingTime(pItem.BOOKMARK_TIME));

				nlayout = m_Activity.getResources().getIdentifier("id/btn_BookmarkDelete", null, m_Activity.getPackageName());
				Button btnBookmarkDelete = (Button) v.findViewById(nlayout);
				btnBookmarkDelete.setTag(Integer.valueOf(position));
				btnBookmarkDelete.setFocusable(false);
				btnBookmarkDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The tag is the row position at bind time. The removal shifts later rows,
						// and notifyDataSetChanged rebinds them so their tags match again.
						int nBookmark = (Integer) view.getTag();

						if (nBookmark != -1) {
							// m_BookmarkList must be the same list the adapter was built with, or
							// the deleted item and the row shown would differ.
							int bookmark_time = m_BookmarkList.get(nBookmark).BOOKMARK_TIME;
							m_BookmarkList.remove(nBookmark);
							m_BookmarkListAdapter.notifyDataSetChanged();

							// 삭제된 북마크를 앱에 알린다
							Message msg = new Message();
							msg.what = PLAYER_EVENT_PARAM.getInstance().WHAT_BOOKMARK;

							Bundle bb = new Bundle();
							bb.putString(PLAYER_EVENT_PARAM.getInstance().EVENT_KEY, PLAYER_EVENT_PARAM.getInstance().BOOKMARK_DEL);
							bb.putInt(PLAYER_EVENT_PARAM.getInstance().BOOKMARK_TIME, bookmark_time);
							// Index as it was before the removal.
							bb.putInt(PLAYER_EVENT_PARAM.getInstance().BOOKMARK_INDEX, nBookmark);

							msg.setData(bb);
							m_app_hd.sendMessage(msg);
						} // end of if{}
					}
				});
			} // end of if{}

			return v;
		}

	} // end of class : BookmarkListAdapter{}

	private class ItemArrayAdapter extends ArrayAdapter<t_CHAPTER_INFO> {

		public Activity m_Activity = null;
		public ArrayList<t_CHAPTER_INFO> items;

		public ItemArrayAdapter(Context context, int textViewResourceId, ArrayList<t_CHAPTER_INFO> items) {
			super(context, textViewResourceId, items);
			// The context must be an Activity, or this cast throws. This field hides the outer
			// m_Activity.
			this.m_Activity = (Activity) context;
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			LayoutInflater vi = (LayoutInflater) m_Activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			try {
				t_CHAPTER_INFO info = items.get(position);

				if (info != null) {
					// A new row is inflated on every call and convertView is ignored, so the
					// highlight set below never carries over to another position.
					view = vi.inflate(m_Activity.getResources().getIdentifier("row_layout", "layout", m_Activity.getPackageName()), null);

					if (view != null) {
						// ASX 재생 시 현재 항목을 강조 표시한다
						LinearLayout layout = (LinearLayout) view.findViewById(m_Activity.getResources().getIdentifier("linear_chapter_row", "id", m_Activity.getPackageName()));

						if (m_bPlayTypeASX && (layout != null)) {

							if (m_nCurrentIndex == position)
								layout.setBackgroundColor(Color.DKGRAY);
							else
								layout.setBackgroundColor(Color.parseColor("#00000000")); // background transparent
						}

						TextView tvAudioNum = (TextView) view.findViewById(m_Activity.getResources().getIdentifier("tv_title", "id", m_Activity.getPackageName()));
						tvAudioNum.setText(info.CHAPTER_NAME);

						TextView tv_time = (TextView) view.findViewById(m_Activity.getResources().getIdentifier("tv_time", "id", m_Activity.getPackageName()));
						String sTime = zUtil.ParsingTime(info.CHAPTER_START_TIME);

						tv_time.setText(sTime);
					}
				}
			} 
			catch (IndexOutOfBoundsException e) {
			} 
			catch (NullPointerException e) {
			} 
			catch (NumberFormatException e) {
			}

			return view;
		}

	} // end of class : ItemArrayAdapter{}

	class UpdateTimeTask extends TimerTask {
		@Override
		public void run() {
			try {
				// Nothing is sent while stopped, and the progress total keeps growing until the
				// next send during playback.
				if (IsPlaying() == true) {
					Message msg = new Message();
					msg.what = PLAYER_EVENT_PARAM.getInstance().WHAT_JINDO_TIME_EVENT;

					Bundle bb = new Bundle();

					bb.putInt(PLAYER_EVENT_PARAM.getInstance().CONTINUE_TIME, GetMediaCurTime());				//재생위치
					bb.putInt(PLAYER_EVENT_PARAM.getInstance().PLAY_DURATION, GetMediaTotTime());				//총재생길이

					bb.putInt(PLAYER_EVENT_PARAM.getInstance().STUDY_TIME, nPlayingTime);									//학습시간
					bb.putInt(PLAYER_EVENT_PARAM.getInstance().STUDY_SPEED_TIME, (int) nPlayingSpeedUPTime);				//배속이 적용된 학습시간
					bb.putInt(PLAYER_EVENT_PARAM.getInstance().JINDO_TIME, (int) nPlayingJindoTime);						//진도 시간

					msg.setData(bb);
					m_app_hd.sendMessage(msg);

					//주기적으로 진도시간을 체크하여 sending하고 초기화한다
					nPlayingJindoTime = 0;
				} // end of if{}
			} 
			catch (Exception e) {
			}
		} // end of run(){}
	} // end of class : UpdateTimeTask{}

	class PlayingTimeTask extends TimerTask {
		@Override
		public void run() {
			try {
				//Movie가 실행중일때만
				if (IsPlaying() == true) {
					nSampledPos = GetMediaCurTime();
					// A second counts only if the position moved since the last tick, so paused,
					// stalled or buffering playback adds no study time.
					if (nSampledPos != nLastSampledPos) {
						//재생 위치가 바뀐 경우에만 학습 시간을 센다
						nPlayingTime += 1;
	
						nLastSampledPos = GetMediaCurTime();
	
						//배속 학습시간이 누적된다
						float fcurrentSpeedRate = PLAY_SPEED_RATE[nSelectValue];
						nPlayingSpeedUPTime += fcurrentSpeedRate;
						nPlayingJindoTime += fcurrentSpeedRate;
						//현재 플레이 되고 있는 시간이 max time트래킹
						if(nMaxPlayingTime <= GetMediaCurTime())
						{
							nMaxPlayingTime= GetMediaCurTime();
						}
					}
				}
			} 
			catch (Exception e) {
			}
		} // end of run(){}
	} // end of class : PlayingTimeTask{}

	class SeekTimer extends TimerTask {
		@Override
		public void run() {
			// Handler() binds to the looper of the thread that built this object, so the seek runs
			// there and not on the timer thread.
			m_hSeekHandler.post(new Runnable() 
			{
				@Override
				public void run() 
				{
					SetMediaCurTime(m_nSeekPos, 0);
				} // end of run(){}
			});
		} // end of run(){}
	} // end of class : SeekTimer{}

	public String GetEasyCaptionName(String strCCText) {
		String strRet = null;

		if (strCCText == null) {
			return null;
		} // end of if{}

		try {
			// Null input gives null and an empty string gives "Default". Matching ignores case,
			// but unmatched codes come back as given, not lowercased.
			if (strCCText.equals("")) {
				return "Default";
			} // end of if{}

			strRet = strCCText;
			strRet = strRet.toLowerCase();

			if (strRet.equals("krcc") || strRet.equals("kr")) {
				strRet = "한국어";
			} // end of if{}
			else if (strRet.equals("encc") || strRet.equals("egcc") || strRet.equals("en")) {
				strRet = "영어";
			} // end of if{}
			else if (strRet.equals("jp") || strRet.equals("jpcc")) {
				strRet = "일본어";
			} // end of if{}
			else if (strRet.equals("cn") || strRet.equals("cncc")) {
				strRet = "중국어";
			} // end of if{}
			else {
				strRet = strCCText;
			} // end of else{}
		} 
		catch (Exception e) {
		}

		return strRet;
	}

	public void StartCaption(int nGap) {
		m_nCaptionTimeGap = nGap;
		m_bGetLangOption = false;

		// Guards against a second polling thread. A repeat call only updates the time gap and
		// clears the language-option flag.
		if (m_bCaptionPrintThread == false) {
			// 자막 표시 여부를 설정값에 맞춘다
			m_Activity.runOnUiThread(new Runnable() {				
				@Override
				public void run() {
					SetCaptionVisible();
				}
			}); // end of m_Activity.runOnUiThread(){}

			m_bCaptionPrintThread = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						while (true) {
							m_Activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// In HARDWARE decoder mode captions need m_NPlayerCore.
									// Otherwise the manager and the playing state are enough.
									if (m_CaptionManager != null && (decoderMode != E_DECODER_MODE.HARDWARE || m_NPlayerCore != null) && IsPlaying()) {
										if(m_CaptionManager.isCaptionReady == false)	{
											if (textViewCaption != null) {
												textViewCaption.setText("");
											} // end of if{}
										} // end of if{}
										else {
											getCationLangOptionValue();
										
											try {
												int nCurrentPos = GetMediaCurTime();
												// The gap shifts the lookup: position 10000 with gap
												// 500 reads the caption for 10500.
												String strCaption = m_CaptionManager.GetText(nCurrentPos + m_nCaptionTimeGap);
												textViewCaption.setText(Html.fromHtml(strCaption));
											}
											catch (java.lang.NullPointerException e1) {
												textViewCaption.setText("");
											}
											catch (Exception err3) {
												textViewCaption.setText("");
											}
										} // end of else{}
									} // end of if{}
								}// end of run(){}
							}); // end of m_Activity.runOnUiThread(){}

							// The stop flag is checked only after a poll is posted, so a stop can
							// wait up to one 300 interval.
							if (m_bCaptionPrintThreadStoping == true) {
								m_bCaptionPrintThread = false;
								return;
							} // end of if{}
							Thread.sleep(300);
						} // end of while(){}
					} 
					catch (Throwable t) {
					}
				}// end of run(){}
			}).start(); // end of new Thread(){}
		} // end of if{}
	}

	public void SetCaptionVisible() {
		if (m_CaptionManager != null) {
			try {
				boolean bCaptionOff = m_CaptionManager.mPre.getCaptionOFFFromPreferences("CAPCION_LANG_OFF_KEY");

				// The toggle is checked when captions are off, the opposite of visibility.
				if (bCaptionOff) {
					m_toggle_subtitle.setChecked(true);
					textViewCaption.setVisibility(View.INVISIBLE);
				} 
				else {
					m_toggle_subtitle.setChecked(false);
					textViewCaption.setVisibility(View.VISIBLE);
				} // end of else{}
			} 
			catch (Exception exp) {
			}
		} // end of if{}
	}

	public void CaptionThreadStop() {
		m_bCaptionPrintThreadStoping = true;

		// 자막 Thread가 끝날 때까지 기다린다
		while (m_bCaptionPrintThread == true) {
			try {
				Thread.sleep(100);
			}
			catch (InterruptedException e1) { }
		} // end of while(){}

		m_bCaptionPrintThreadStoping = false;

		if (m_CaptionManager != null) {
			if (m_CaptionManager != null) {
				m_CaptionManager.Release();
				// Set to null so UI runnables still queued skip the caption through their null
				// check.
				m_CaptionManager = null;
			}
		} // end of if{}
	}

	// Player 현재 재생 위치 관련 함수
	public void startTimerWatch() {
		// An interval of 0 or less turns progress events off. The null check keeps a second timer
		// from being scheduled.
		if ((m_nPlayerTimeEventInterval > 0) && (m_timer == null)) {
			m_timer = new Timer();
			// The first event fires after one full interval, not at once.
			m_timer.schedule(new UpdateTimeTask(), m_nPlayerTimeEventInterval, m_nPlayerTimeEventInterval);
		} // end of if{}
	}

	public void stopTimerWatch() {
		if (m_timer != null) {
			m_timer.cancel();
			m_timer.purge();
			// A cancelled Timer cannot be scheduled again, so it is cleared for startTimerWatch to
			// make a new one.
			m_timer = null;
		}
	}

	public void InitJindoTime() {
		nPlayingTime = 0;
		nPlayingSpeedUPTime = 0;
		nPlayingJindoTime = 0;
	}

	public void startPlayingTimeWatch() {
		//학습시간을 체크하는 타이머를 start한다
		if (m_PlayingTimetimer == null) {
			m_PlayingTimetimer = new Timer();
			// The first tick comes one second after start.
			m_PlayingTimetimer.schedule(new PlayingTimeTask(), 1000, 1000);
		} // end of if{}
	}

	public void stopPlayingWatch() {
		//학습 시간 타이머를 종료시킨다
		if (m_PlayingTimetimer != null) {
			m_PlayingTimetimer.cancel();
			m_PlayingTimetimer.purge();
			m_PlayingTimetimer = null;
		} // end of if{}

		// Only the plain study time is reset here. The speed-weighted and progress totals stay
		// until InitJindoTime.
		nPlayingTime = 0;
	}


	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	////		getter / setter
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public int isLoopMode() {
		return m_iLoopMode;
	}

	public int getLoopStartPos() {
		return m_nLoopStartPos;
	}

	public int getLoopStopPos() {
		return m_nLoopStopPos;
	}

	public void setPlaySeek(int nSec) {
		SetMediaCurTime(nSec, 0);
	}
	
} // end of class : NPlayerSkin{}
