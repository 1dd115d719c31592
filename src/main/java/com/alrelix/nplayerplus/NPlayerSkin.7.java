package com.alrelix.nplayerplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import java.util.ArrayList;

/**
 * Binds NPlayerCore or VideoDecoder playback to the activity's views: seeking, A-B loop,
 * bookmarks, chapters and study check points.
 */
public class NPlayerSkin {
	public NPlayerCore m_NPlayerCore = null;

	// Utility
	// = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =
	private Handler m_MediaPlayThreadHandle = null;
	private boolean m_bStopMediaPlayThread = false;

	// Media
	// = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =
	public String m_strMediaPath = "";
	public int m_nMediaStartPos = 0;
	private String m_strMediaTitle = "";

	public int m_nLastPlayPos = 0; // 현재 재생된 시간
	private int m_nLoopStartPos = 0; // A 위치
	private int m_nLoopStopPos = 0; // B 위치

	// Loop 모드
	private int m_iLoopMode = LOOP_STOP;
	private static int LOOP_PLAY = 0x02;

	public Activity m_Activity = null;

	// 학습체크
	public ArrayList<String> m_CheckPoint = null;

	// 즐겨찾기
	private boolean m_bShowBookmark = false;

	// 플레이어 종료
	public boolean bDoubleBackClose = true;
	private Context m_Context = null;

	// 플레이어 로고
	public boolean m_bLogo = false;

	// 자식노드Play
	private boolean m_bUseChapter = false; // 자식노드 사용 유무
	private boolean m_bDataNetWorkCheck = true; // 3G,LTE에서의 동영상 재생여부 유무(default값 :
	// 재생가능)
	private boolean m_bDatanetWork_PopupMessage = false; // 3G,LTE에서의 동영상 재생여부 유무(default : 팝업:
	// true)
	private int m_nChapter_mode = 2;

	// 교육시간제어
	private int m_LimitTime = 0;

	// Control.
	// = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =
	private SurfaceView m_sv_Screen = null; // 비디오가 그려질 Screen SurfaceView 지정.
	private TextView m_txt_CurTime = null; // 현재 시간 TextView 지정.
	private SeekBar m_sbar_Player = null; // Media Schedule SeekBar 지정.
	private SeekBar m_sbar_LoopMarkStart = null; // A position
	private SeekBar m_sbar_LoopMarkEnd = null; // B position
	public ToggleButton m_btn_PlayPause = null; // Play/Pause 지정.

	private LinearLayout linnear_volume = null;
	private TextView m_tv_volume_text = null;

	public boolean m_OnCompletionListene2 = false; // 재생완료후 정지와 관련해서 바로 정지하기위해서

	// 메뉴컨트롤 나타날때 같이 비디오 영역 축소
	private LinearLayout m_pn_Menu = null;

	public boolean bPlayToPause = false;

	/* Max Seekable Time */
	private boolean m_bMaxSeekableTimeControl = false; // 학습 제어
	private int m_nMaxSeekableTime = 0;
	/* ******************************* */

	/* ASX PLAY */
	private int nASX_StartTime = 0;
	private int nASX_Duration = 0;
	public boolean m_bPlayTypeASX = false;
	public int m_nCurrentIndex = 0;
	/* ******************************* */

	private Handler statusUpdateHandler = new Handler();

	public enum E_DECODER_MODE {
		DEFUALT,    // 디코더에 따라 동작(디폴트) 소프트/하드/oem디코더에 따라 달라질 수 있음.
		HARDWARE,   // 하드웨어디코더 사용
		SOFTWARE,   // 소프트웨어 디코더 사용
		OEM         // OEM 전용 디코더 사용
	}

	public E_DECODER_MODE decoderMode = E_DECODER_MODE.DEFUALT;
	public boolean m_bHasVideo = true;

	public zNetworkCtrl m_pNtCtrl = null;
	
	private boolean m_bJumpping = false;
	private int m_nJumpSleepCnt = 0;

	// 즐겨찾기 컨트롤
	private ListView m_BookmarkListView = null;
	private BookmarkListAdapter m_BookmarkListAdapter = null;
	private ArrayList<t_BOOK_MARK> m_BookmarkList = null;
	private Button m_btn_Bookmark_Add = null;
	private FrameLayout m_fl_Bookmark_Panel = null;
	

	/**
	 * Moves playback by nGap ms from the current position. With LOOP_PLAY the target must lie
	 * inside the A-B range, and with seek control on it must not pass m_nMaxSeekableTime;
	 * otherwise nothing moves. bSDU_JINDO_SEEK_PROCESS is set even when the target is refused.
	 */
	private void MediaSeek_FromCurrent(final int nGap, boolean bBack) {

		int nDuration = GetMediaTotTime();
		
		int nMovePos = GetMediaCurTime();
	
		bSDU_JINDO_SEEK_PROCESS = true;
		if (
				(m_iLoopMode != LOOP_PLAY ||
						(nMovePos + nGap >= m_nLoopStartPos && nMovePos + nGap <= m_nLoopStopPos)
						) && (!m_bMaxSeekableTimeControl || m_nMaxSeekableTime >= (nMovePos + nGap))) {
	
			if (decoderMode == E_DECODER_MODE.SOFTWARE || decoderMode == E_DECODER_MODE.HARDWARE) {
				
				//	SW,HW 디코딩인 경우 점프 중에 다시 요청이 오면 대기 시간만 초기화하고,
				//	thread에서 약 1초(100ms x 10) 동안 추가 요청이 없으면 점프 상태를 해제한다.
				if( m_bJumpping ){
					m_nJumpSleepCnt = 0;
					return;
				}		
				
				// The counter thread clears m_bJumpping only after ten 100 ms sleeps in a row.
				// Each repeated request resets the count to zero, so a burst of requests keeps the
				// jump state on.
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						while(m_nJumpSleepCnt < 10 ){
							zUtil.SleepInThread(100);
							m_nJumpSleepCnt++;
						}
						m_bJumpping = false;
					}
				});
				t.start();

				m_bJumpping = true;
				m_nJumpSleepCnt = 0;

				// Only the lower bound is clamped on this path. A target past the end goes to
				// SetMediaCurTime unchanged.
				int nNewPosition = nMovePos + nGap;
				if( nNewPosition < 0 )
					nNewPosition = 0;
				
				SetMediaCurTime( nNewPosition,  0 );
	
	
			} else {//기본디코더
	
				nMovePos += nGap;
	
				if (nMovePos >= nDuration) {
					nMovePos = nDuration;
				}
	
				if (nMovePos < 0)
					nMovePos = 0;
	
				// Nothing seeks unless the core reports the stream as seekable. Once
				// m_OnCompletionListene2 is set, forward seeks are ignored. A backward seek still
				// runs and clears the flag so playback can continue.
				if (m_NPlayerCore.IsSeekEnabled()) {
					if (!bBack) {
						if (!m_OnCompletionListene2)
							PlayerSeek(nMovePos);
					} else {
						PlayerSeek(nMovePos);
						m_OnCompletionListene2 = false;
					}
				}
			}
		}
	}
	public void TogglePlayPauseProcess() {

		if (decoderMode == E_DECODER_MODE.SOFTWARE || decoderMode == E_DECODER_MODE.HARDWARE) {

			if( m_bHasVideo ) {

				int playstate = VideoDecoder.getInstance().isSoftCodec ? VideoDecoder.getInstance().getPlayStateSW() : VideoDecoder.getInstance().getPlayState();
				// Only states 1 and 2 are acted on. Any other state leaves playback and
				// bPlayToPause unchanged.
				if (playstate == 1) {
					// 재생중
					if( VideoDecoder.isSoftCodec )
						VideoDecoder.getInstance().pauseDecodeSW();
					else
						VideoDecoder.getInstance().pauseDecode();
					bPlayToPause = true;
				} else if(playstate == 2) {
					if( VideoDecoder.isSoftCodec )
						VideoDecoder.getInstance().resumeDecodeSW();
					else
						VideoDecoder.getInstance().resumeDecode();
	
					bPlayToPause = false;
				}
			}
		} else {//기본디코더
			if (IsPlaying()) { // 재생중
				// 재생중이면 정지시킨다.
				m_NPlayerCore.Pause();

			} else { // 정지 또는 종료(정지 버튼 눌림또는 재생완료)
				// 재생중이 아닐때는 다시 재생하도록 한다.
				m_NPlayerCore.SetStatePause(false);
				m_NPlayerCore.Resume();
				// Resuming clears the completion flag so forward seeks are accepted again.
				m_OnCompletionListene2 = false;
			}
		}
	}

	public void RepTogglePlayPauseProcess() {
		m_OnCompletionListene2 = false;

		// A nonzero result means some network is connected. Status 4 takes the mobile-data path,
		// where m_bDataNetWorkCheck and m_bDatanetWork_PopupMessage decide between playing,
		// asking, or refusing.
		if (zUtil.IsNetWorkChek(m_Context) != 0) {
			if (m_pNtCtrl.GetStatus() == 4) {
				if (m_bDataNetWorkCheck) {

					if (m_bDatanetWork_PopupMessage) {
                        Set3GNetWorkMessageBoxUSE();
					} else {
						PlayResume();
					}

				} else {
                    Set3GNetWorkMessageBox();
				}
			} else// 인터넷 연결 되어 있을 시에 아무 이상 없으므로 재생시킴
			{
				PlayResume();

			}
		} else {
			String strMessage = "현재 네트워크에 연결되어 있지 않습니다.\n네트워크 연결을 확인 후에 다시 시도해 주세요.";
			SetNetWorkMessageBox(strMessage,false);
		}
	}

	/**
	 * 볼륨 바를 셋팅한다.
	 * 
	 */
	private void SetControl_Volume() {

		int n_linnear_volume = m_Activity.getResources().getIdentifier("id/linnear_volume",
				null, m_Activity.getPackageName());
		linnear_volume = (LinearLayout) m_Activity.findViewById(n_linnear_volume);

		int n_tv_volume_text = m_Activity.getResources().getIdentifier("id/tv_volume_text",
				null, m_Activity.getPackageName());
		m_tv_volume_text = (TextView) m_Activity.findViewById(n_tv_volume_text);

		AudioManager audioManager = (AudioManager)m_Activity.getSystemService(Context.AUDIO_SERVICE);
		audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 최대 볼륨
		audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); // 현재 볼륨

	}

	private Handler m_app_hd = null;
	boolean pauseSeekbarUpdate = false;
	long temp = 0L; // 마지막으로 멈춘 학습체크 지점

	private void SetControl_Bookmark() {
		int nlayout = m_Activity.getResources().getIdentifier("id/btn_Bookmark_Add", null,
				m_Activity.getPackageName());
		m_btn_Bookmark_Add = (Button) m_Activity.findViewById(nlayout);
		m_btn_Bookmark_Add.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				t_BOOK_MARK item = new t_BOOK_MARK();

				// Bookmarks are stored in whole seconds. For example, 83450 ms becomes 83, so two
				// adds within the same second count as duplicates.
				item.BOOKMARK_TIME = GetMediaCurTime() / 1000;

				boolean nEqualIndex = false;// 같은 시간대에 여러번 즐겨찾기 추가 할 수 없음
				int nIndex = 0;
				// With no duplicate, nIndex ends at size - 1, or 0 for an empty list. The event
				// reports nIndex + 1. For example, a list of three reports 3.
				for (int i = 0; i < m_BookmarkList.size(); i++) {
					if (m_BookmarkList.get(i).BOOKMARK_TIME == item.BOOKMARK_TIME) {
						nEqualIndex = true;
						break;
					}
					nIndex = i;
				}

				if (!nEqualIndex) {
					m_BookmarkList.add(item);// 같은 즐겨찾기 있으면
																			// 추가안됨.
					m_BookmarkListAdapter.notifyDataSetChanged();

					// 즐겨찾기 추가했다고 메시지 보냄
					Message msg = new Message();
					msg.what = PLAYER_EVENT_PARAM.getInstance().WHAT_BOOKMARK;
					Bundle bb = new Bundle();
					bb.putString(PLAYER_EVENT_PARAM.getInstance().EVENT_KEY,
							PLAYER_EVENT_PARAM.getInstance().BOOKMARK_ADD);
					bb.putInt(PLAYER_EVENT_PARAM.getInstance().BOOKMARK_INDEX, nIndex + 1);
					bb.putInt(PLAYER_EVENT_PARAM.getInstance().BOOKMARK_TIME, item.BOOKMARK_TIME);

					msg.setData(bb);

					m_app_hd.sendMessage(msg);

				}

			}
		});

		nlayout = m_Activity.getResources().getIdentifier("id/fl_Bookmark_Panel", null,
				m_Activity.getPackageName());
		m_fl_Bookmark_Panel = (FrameLayout) m_Activity.findViewById(nlayout);

		m_BookmarkListAdapter = new BookmarkListAdapter(m_Activity, 0, m_BookmarkList);
		nlayout = m_Activity.getResources().getIdentifier("id/lv_Bookmark_List", null,
				m_Activity.getPackageName());
		m_BookmarkListView = (ListView) m_Activity.findViewById(nlayout);
		m_BookmarkListView.setDrawSelectorOnTop(false);
		m_BookmarkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				{
					bSDU_JINDO_SEEK_PROCESS = true;
					t_BOOK_MARK pItem = m_BookmarkList.get(position);// 리스트뷰 클릭한
																														// 위치의
																														// 아이템을
																														// 얻어옴.
					SetMediaCurTime(pItem.BOOKMARK_TIME * 1000, 0); // 미디어 재생위치를 설정함.
					Loop(true, false);

					m_bShowBookmark = false; // ShowBookmark false 하면서
																		// 즐겨찾기리스트 뷰 cmd(Gone) 설정함.
					m_fl_Bookmark_Panel.setVisibility(View.GONE);// 즐겨찾기 리스트를 감추기 위해 추가
				}
			}
		});
		m_BookmarkListView.setAdapter(m_BookmarkListAdapter);

	}

	// 자식노드 목록
	private ArrayList<t_CHAPTER_INFO> m_ChapterList = null;
	private ItemArrayAdapter chapterAdapter = null;

	/* Chapter Play */
	private void SetControl_MovieInfo() {

		m_ChapterList = PLAYER_INTENT_VALUE.getInstance().m_ChapterList;

		// Chapters are used only when the list is non-empty and the mode is positive. Otherwise
		// the mode is forced to 0.
		if (m_ChapterList != null && m_ChapterList.size() > 0 && m_nChapter_mode > 0) {
			m_bUseChapter = true;
			SetControl_Menu();
			SetChapter();
			if (m_bPlayTypeASX) {
				// On entry m_nCurrentIndex holds a chapter nIndex, which is converted here to a
				// list position. If no chapter matches, the value stays as it was and is used as a
				// position below. A null entry turns ASX playback off.
				for (int i = 0; i < m_ChapterList.size(); i++) {

					t_CHAPTER_INFO pInfo = m_ChapterList.get(i);
					if (pInfo == null) {
						m_bPlayTypeASX = false;
						m_nCurrentIndex = 0;
						return;
					}

					if (m_nCurrentIndex == pInfo.nIndex) {
						m_nCurrentIndex = i;
						break;
					}
				}

				if (m_ChapterList.size() > m_nCurrentIndex) {

					t_CHAPTER_INFO Info = m_ChapterList.get(m_nCurrentIndex);
					if (Info == null)
						return;

					// Chapter times are given in seconds. For example, 90 becomes 90000 ms.
					nASX_StartTime = Info.CHAPTER_START_TIME * 1000;
					nASX_Duration = Info.CHAPTER_DURATION * 1000;
					m_nMediaStartPos = nASX_StartTime;

					// ASX index 변경됨을 알린다.
					Message msg = new Message();
					msg.what = PLAYER_EVENT_PARAM.getInstance().WHAT_ASX_INDEX_EVENT;
					Bundle bb = new Bundle();

					bb.putBoolean(PLAYER_EVENT_PARAM.getInstance().ASX_PLAY, m_bPlayTypeASX);
					bb.putInt(PLAYER_EVENT_PARAM.getInstance().ASX_INDEX, Info.nIndex);
					msg.setData(bb);
					m_app_hd.sendMessage(msg);
				}
			} else {

				// Index는 1부터 시작한다.
				if( m_nCurrentIndex < 1 )
					m_nCurrentIndex = 1;

				Message msg = new Message();
				msg.what = PLAYER_EVENT_PARAM.getInstance().WHAT_ASX_INDEX_EVENT;
				Bundle bb = new Bundle();

				bb.putBoolean(PLAYER_EVENT_PARAM.getInstance().ASX_PLAY, m_bPlayTypeASX);
				bb.putInt(PLAYER_EVENT_PARAM.getInstance().ASX_INDEX, m_nCurrentIndex);
				msg.setData(bb);
				m_app_hd.sendMessage(msg);
			}

		} else {
			m_bUseChapter = false;
			m_nChapter_mode = 0;
		}

		ShowChapter(true);

	}

	private void CreatePlayer(boolean bWriteLog, boolean bLocalFile) {

		// This only drops the reference. The old core is not stopped here.
		if (m_NPlayerCore != null) {
			m_NPlayerCore = null;
		}

		// Player를 Create한다. 이때, 파라미터는 Activity, SurfaceView로 한다. 또한 로그를 남길건지
		// 여부를 체크한다.
		m_NPlayerCore = new NPlayerCore((Activity) m_Context, m_sv_Screen, bWriteLog, bLocalFile, m_bLogo);

		// 3G 네트워크 사용유무를 체크한다.
		m_NPlayerCore.Use3GChecker(false);

		// LoadingMsg, LoadingTime 설정
		m_NPlayerCore.SetLoadingMsg("불러오는 중...");
		m_NPlayerCore.SetLoadingTimeout(30);

	}

	private void StartVideo() {
		if (m_strMediaPath.length() > 0) {
			// Movie Title를 Set한다.
			SetTitle(m_strMediaTitle);

			// Movie Play를 시작한다.
			m_NPlayerCore.Play(m_strMediaPath, m_nMediaStartPos, nASX_StartTime, nASX_Duration);

			// Start MediaPlay Thread
			StartPlayerStatusThread();

			// Clears any seek override. removeCallbacks runs first so the status runnable is
			// queued only once, one second later.
			m_nSeekPlayPos = 0;
			statusUpdateHandler.removeCallbacks(statusUpdateHandlerRunnable);
			statusUpdateHandler.postDelayed(statusUpdateHandlerRunnable, 1000);
		}

	}

	/**
	 * Handler() binds to the calling thread's Looper, so this must be called from a thread that
	 * has one. The worker posts PlayThreadFn every 800 ms until m_bStopMediaPlayThread is set. It
	 * then removes pending posts and reports status 3.
	 */
	private void StartPlayerStatusThread() {

		// Media Play Thread
		// Media Play Thread의 확인시간은 800ms단위다.
		m_MediaPlayThreadHandle = new Handler();
		m_bStopMediaPlayThread = false;
		final Thread th = new Thread(new Runnable() {
			public void run() {
				// 정지 요청이 있을 때까지 계속 돌린다.
				while (!m_bStopMediaPlayThread) {
					try {
						// Media Play Thread를 800msec 단위로 실행시킨다.
						m_MediaPlayThreadHandle.post(PlayThreadFn);
					} catch (NullPointerException e) {
						// Ending here skips the cleanup below, including the status 3 callback.
						return;
					}

					// 800msec 만큼 Thread를 Sleep시킨다.
					try {
						Thread.sleep(800);
					} catch (InterruptedException e) {

					}
				}

				if (m_MediaPlayThreadHandle != null) {
					if (PlayThreadFn != null) {
						m_MediaPlayThreadHandle.removeCallbacks(PlayThreadFn);

					}
					m_MediaPlayThreadHandle = null;
				}

				if (m_PlayStatusCallbackFn != null)
					m_PlayStatusCallbackFn.OnPlayStatus(3, 0, 0);
			}
		});
		th.start();
	}

	public PlayStatusCallback m_PlayStatusCallbackFn = null;

	private void Uninit() {
		m_btn_PlayPause.setChecked(false);

		if (m_pn_Menu != null) {
			m_pn_Menu.setVisibility(View.GONE);
		}

		// 즐겨찾기 패널 숨김처리
		m_fl_Bookmark_Panel.setVisibility(View.GONE);

		updateStatusLayout();

		m_NPlayerCore.m_OnCompletionListener = false;
	}

	public int m_nSeekPlayPos = 0;
	public boolean bSDU_JINDO_SEEK_PROCESS = false;

	/**
	 * play thread 에서 상태바를 갱신한다
	 * 
	 */
	public void updateStatusLayout() {
		// MediaPlay Timer Display한다.
		// 현재 미디어 시간(ms)을 읽어온다.
		int nPosition = 0;
		// A nonzero m_nSeekPlayPos overrides the decoder position for display.
		if (m_nSeekPlayPos == 0) {
			nPosition = GetMediaCurTime();
		} else {
			nPosition = m_nSeekPlayPos;
		}

		if (nPosition > 0)
			m_nLastPlayPos = nPosition;// 현재 재생된 시간

		String strNowPlayTime = "0:00:00";
		if (nPosition >= 1000) {
			try {
				// Time is shown relative to the ASX segment start. For example, 125000 ms with a
				// start of 120000 shows 5 seconds. Positions under 1000 ms stay at "0:00:00".
				strNowPlayTime = zUtil.ParsingTime(nPosition / 1000 - nASX_StartTime / 1000);
			} catch (NullPointerException e) {
				e.printStackTrace();
				strNowPlayTime = "0:00:00";
			}
		}

		{
			if (!pauseSeekbarUpdate) {
				// Seek bar progress is also relative to the segment start.
				m_sbar_Player.setProgress(nPosition - nASX_StartTime);
				m_txt_CurTime.setText(strNowPlayTime);
			}
		}
		
		// 학습체크
		if (IsPlaying()) {
			for (int i = 0; i < m_CheckPoint.size(); i++) {
				// Check points hold seconds and are matched inside a one-second window. For
				// example, "30" triggers between 30000 and 30999 ms. temp stops the same point
				// from pausing again on the next tick. Inside a window the method returns early,
				// so the time-limit and ASX checks are skipped.
				long CheckPoint = Long.parseLong(m_CheckPoint.get(i).toString()) * 1000;
				int nCurrentPos = GetMediaCurTime();

				if (CheckPoint <= nCurrentPos && CheckPoint + 1000 > nCurrentPos) {
					if (CheckPoint != temp) {
						temp = CheckPoint;
						PlayPause();
						StudyMessgeBox();
					}
					return;
				}
			}
		}

		// 교육시간제어: 끝까지 재생되면 플레이어를 종료한다.
		if (m_LimitTime > 0) {
			// The end counts as reached when the position past the segment start reaches
			// GetMediaTotTime().
			if (IsPlaying() && nPosition > 1 && (nPosition - nASX_StartTime) >= GetMediaTotTime()) {
				bDoubleBackClose = false;
				m_Activity.onBackPressed();
			}
		}

		// ASX 재생시 현재 구간이 끝나면 다음 구간으로 연속 재생한다.
		if (m_bPlayTypeASX) {
			try {
				if (IsPlaying() && nPosition > 1 && (nPosition - nASX_StartTime) >= GetMediaTotTime()) {
					int nCount = m_ChapterList.size();
					// Moves to the next list position. Past the last chapter the player closes
					// through onBackPressed().
					m_nCurrentIndex++;

					if (m_nCurrentIndex < nCount) {
						t_CHAPTER_INFO Info = m_ChapterList.get(m_nCurrentIndex);
						if (Info == null)
							return;

						int nIndex = Info.nIndex;
						nASX_StartTime = Info.CHAPTER_START_TIME * 1000;
						nASX_Duration = Info.CHAPTER_DURATION * 1000;
						
						// Only the default decoder is given the new segment bounds through
						// SetTime.
						if( decoderMode == E_DECODER_MODE.SOFTWARE || decoderMode == E_DECODER_MODE.HARDWARE) {
						} else {
							m_NPlayerCore.SetTime(nASX_StartTime, nASX_Duration);

						}
						int nTime = GetMediaTotTime();
						m_sbar_Player.setMax(nTime);
						m_sbar_LoopMarkStart.setMax(nTime);
						m_sbar_LoopMarkEnd.setMax(nTime);

						chapterAdapter.notifyDataSetChanged();

						// 잠시 대기후 SEEK
						zUtil.SleepInThread(1000);
						SetMediaCurTime(nASX_StartTime, 0);

						Message msg = new Message();
						msg.what = PLAYER_EVENT_PARAM.getInstance().WHAT_ASX_INDEX_EVENT;
						Bundle bb = new Bundle();

						bb.putBoolean(PLAYER_EVENT_PARAM.getInstance().ASX_PLAY, m_bPlayTypeASX);
						bb.putInt(PLAYER_EVENT_PARAM.getInstance().ASX_INDEX, nIndex);
						msg.setData(bb);
						m_app_hd.sendMessage(msg);

					} else {
						bDoubleBackClose = false;
						m_Activity.onBackPressed();
					}
				}
			} catch (Exception e) {
			}
		}

	}

	/* 학습Check */
	public void StudyMessgeBox() {
		// Not cancelable, so playback resumes only through the confirm button.
		new AlertDialog.Builder(m_Context).setTitle("학습확인").setCancelable(false)
				.setMessage("학습체크 지점입니다. 계속 학습하시려면 확인 버튼을 누르십시오")
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						PlayResume();
					}
				}).show();
	}
}
