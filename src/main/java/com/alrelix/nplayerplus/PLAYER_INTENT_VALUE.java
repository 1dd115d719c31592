/*
 * Collects the launch options of a player screen into one shared object. SetIntent_Value reads
 * each setting from the extras of the given activity's intent and supplies a default when an extra
 * is absent. It also multiplies several second counts by 1000 and replaces missing strings and a
 * missing bookmark list with empty values. SetUserInfo_Value separately stores account and session
 * strings. getInstance hands out one lazily created object so other code can read the same public
 * fields, which hold only what the last calls wrote, so SetIntent_Value must run before they are
 * read as launch values.
 */
package com.alrelix.nplayerplus;

import android.app.Activity;

import java.util.ArrayList;

public class PLAYER_INTENT_VALUE {

	public boolean isSeekableControlUse;
	public boolean isDrm;
	public boolean m_bPlayTypeASX;
	/**
	 * Copied from the intent as is, with no unit conversion, and 0 when the extra is absent.
	 */
	public int m_MaxPlayTime;
	public boolean isLimitSeek;
	public int m_nCurrentIndexASX;

	// Network Check
	public boolean m_bDataNetWorkCheck;
	/**
	 * Like m_bDataNetWorkCheck, read from the intent only for non-local media, so for local files
	 * it stays false on a fresh object.
	 */
	public boolean m_bDatanetWork_PopupMessage;

	// Media Info
	public int m_CurrentPlayType;
	public String m_strMediaPath; // 미디어 경로.
	public String m_strMediaTitle;
	/**
	 * After SetIntent_Value this holds milliseconds and is never negative.
	 */
	public int m_nMediaStartPos; // 미디어의 시작 위치값.
	/**
	 * Defaults to 1.0F when the intent carries no speed extra.
	 */
	public float m_fSPEED_VALUE; // 미디어의 재생 속도 값.
	public boolean m_bLocalFile;

	// 번들로 넘어온 스피드 범위값
	public float[] m_play_speed_rate_range;

	// 자막 info
	public boolean m_bUseCaption; // 자막 사용 여부.
	public String m_Caption;

	// 클릭 체크포인트 값
	public String m_strChikPoint;

	// Logo 값.
	public boolean m_bLogo;
	public int m_iLogoPath;

	// honeycomb 여부
	public boolean m_bHONEYCOMB;

	// 루프관련 최소값
	public int m_nloop_min_limit;

	/**
	 * Milliseconds after SetIntent_Value: the extra counts seconds and defaults to 10, giving
	 * 10000, and an extra of 5 gives 5000.
	 */
	public int m_nSeek_interval; // seek이동시간값

	// Player 이벤트 타임
	public int m_nPlayerTimeEventInterval;

	// 제한 기능 예외처리 준비단계
	public int m_LimitTime; // 제한기능 시간값

	// 북마크
	public boolean m_bUseBookMark;
	/**
	 * Null until SetIntent_Value runs, and never null after it, because an absent extra becomes an
	 * empty list.
	 */
	public ArrayList<t_BOOK_MARK> m_BookmarkList = null;

	// 챕터 모드
	public int m_nChapter_mode;

	// 루프구간 사용여부
	public boolean m_bUseLoop;

	// 교안이미지 관련..
	public boolean m_bUseGyoan;
	/**
	 * Unlike m_BookmarkList, this and m_ChapterList stay null when the intent has no such list, so
	 * readers must check for null.
	 */
	public ArrayList<t_GYOAN_IMAGE> m_GyoanImageList = null;
	
	// 전체 챕터 정보
	public ArrayList<t_CHAPTER_INFO> m_ChapterList = null;

	/**
	 * Set to -1 by SetIntent_Value when the intent has no renderer value, like m_default_codec and
	 * m_CurrentPlayType.
	 */
	public int m_CurrentRendererType;
	public int m_default_codec;
	public boolean isCodec_change;

	public boolean isScreenOff_playing;

	public boolean isSoftCodecOnly;

	public boolean m_bphone_state_play_finish;

	public boolean phone_state_play_finish;

	// 유저 정보
	public String m_api_key = "";
	public String m_user_id = "";
	public String m_device_id = "";
	/**
	 * SetUserInfo_Value does not assign this one, so it stays empty unless set directly.
	 */
	public String m_quality_opt = "";
	public String m_session_id = "";

	/**
	 * Filled on the first getInstance call; the public constructor still lets other code create
	 * separate objects that do not share these fields.
	 */
	private static PLAYER_INTENT_VALUE instance = null;

	/**
	 * Creates the shared object on the first call and returns that same object on every later
	 * call.
	 */
	public static PLAYER_INTENT_VALUE getInstance() {
		if (instance == null)
			instance = new PLAYER_INTENT_VALUE();

		return instance;
	}

	public PLAYER_INTENT_VALUE() {

	}
	
	/**
	 * Overwrites the four strings without null checks, so a null argument replaces the
	 * empty-string default with null.
	 */
	public void SetUserInfo_Value(String api_key, String user_id, String device_id, String session_id){
		m_api_key = api_key;
		m_user_id = user_id;
		m_device_id = device_id;
		m_session_id = session_id;
	}

	/**
	 * Does nothing when pActivity is null, leaving every field as it was. Each getXxxExtra call
	 * returns its default for an absent key, so an intent with no extras gives, for example,
	 * m_nloop_min_limit 2000 (2 seconds times 1000) and m_CurrentPlayType -1.
	 */
	public void SetIntent_Value(Activity pActivity) {
		if (pActivity != null) {
			isLimitSeek = pActivity.getIntent().getBooleanExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().ISLIMITSEEK,
					false);
			m_MaxPlayTime = pActivity.getIntent().getIntExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().MAXPLAYTIME, 0);

			// 북마크 사용
			m_bUseBookMark = pActivity.getIntent().getBooleanExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().SHOWBOOKMARK,
					false);

			m_bUseLoop = pActivity.getIntent().getBooleanExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().SHOWLOOP, false);

			// 로고 사용 여부
			m_bLogo = pActivity.getIntent().getBooleanExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().LOGO, false);
			// The logo resource id is only read when the logo is on; otherwise m_iLogoPath keeps
			// its previous value.
			if (m_bLogo == true) {
				m_iLogoPath = pActivity.getIntent().getIntExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().LOGOIMGPATH, 0);
			}

			// Local Play Type
			m_bLocalFile = pActivity.getIntent().getBooleanExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().PLAY_TYPE_LOCAL,
					false);

			// 교안이미지 사용
			m_bUseGyoan = pActivity.getIntent().getBooleanExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().SHOWGYOAN, false);

			// 자막 사용
			m_bUseCaption = pActivity.getIntent().getBooleanExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().SHOWCAPTION,
					false);

			// honeycomb 여부
			m_bHONEYCOMB = pActivity.getIntent().getBooleanExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().HONEYCOMB,
					false);

			// Depends on m_bLocalFile being set above; for local files neither network flag is
			// read and both keep their previous values.
			if (m_bLocalFile == false) {
				// 모바일 데이터 네트워크 Check
				m_bDataNetWorkCheck = pActivity.getIntent()
						.getBooleanExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().DATA_NATEWORK_USE, true);
				m_bDatanetWork_PopupMessage = pActivity.getIntent()
						.getBooleanExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().DATA_NETWORK_MESSAGEPOPUP, true);
			}

			// 플레이 스피드 번들정보 ( 넘어온 스피드 값)
			m_fSPEED_VALUE = pActivity.getIntent().getFloatExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().SPEED_VALUE,
					1.0F);

			// Has no default, so this is null when the extra is absent.
			m_play_speed_rate_range = pActivity.getIntent()
					.getFloatArrayExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().PLAY_SPEED_RATE_RANGE);

			// 클릭 체크포인트 값
			m_strChikPoint = pActivity.getIntent().getStringExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().CLICK_CHKPOINT);

			// Defaults to true, so seeking stays enabled unless the intent turns it off.
			isSeekableControlUse = pActivity.getIntent()
					.getBooleanExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().IS_SEEKABLE_USE, true);

			// 챕터 모드별로 넘어온다.
			m_nChapter_mode = pActivity.getIntent().getIntExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().CHAPTER_MODE, 0);

			// 루프구간 설정 최소값 (초 -> ms)
			m_nloop_min_limit = pActivity.getIntent()
					.getIntExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().LOOP_MIN_LIMITS, 2) * 1000;

			// seek시간값.
			m_nSeek_interval = pActivity.getIntent().getIntExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().SEEK_INTERVAL,
					10) * 1000;

			// Player 이벤트 타임
			m_nPlayerTimeEventInterval = pActivity.getIntent()
					.getIntExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().JINDOTIME, 0);

			// 전화수신시 처리 기본값 true
			m_bphone_state_play_finish = pActivity.getIntent()
					.getBooleanExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().PHONE_STATE_PLAY_FINISH, true);

			// ASX info
			m_bPlayTypeASX = pActivity.getIntent().getBooleanExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().ASX_FILE,
					false);
			m_nCurrentIndexASX = pActivity.getIntent().getIntExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().ASX_FILE_INDEX,
					0);

			// Kept as given with no unit conversion, 0 when absent.
			m_LimitTime = pActivity.getIntent().getIntExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().LIMIT_TIME, 0);

			m_strMediaPath = pActivity.getIntent().getStringExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().MEDIAPATH);
			// Null and empty both end as an empty string, so m_strMediaPath is never null after
			// this.
			if ((m_strMediaPath == null) || (m_strMediaPath.equals(""))) {
				m_strMediaPath = "";
			}

			m_strMediaTitle = pActivity.getIntent().getStringExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().MEDIATITLE);
			if ((m_strMediaTitle == null) || (m_strMediaTitle.equals(""))) {
				m_strMediaTitle = "";
			}

			// The extra is in seconds, so 90 becomes 90000 ms.
			m_nMediaStartPos = pActivity.getIntent()
					.getIntExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().MEDIASTARTTIME, 0) * 1000;

			// A negative extra such as -3 becomes -3000 above and is clamped here to 0.
			if (m_nMediaStartPos < 0) {
				m_nMediaStartPos = 0;
			}

			m_Caption = pActivity.getIntent().getStringExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().CAPTIONURL);
			// Only null is replaced; an empty string passes through unchanged.
			if (m_Caption == null) {
				m_Caption = "";
			}

			// 북마크데이터 리스트
			m_BookmarkList = pActivity.getIntent()
					.getParcelableArrayListExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().BOOKMARKLIST);
			if (m_BookmarkList == null) {
				m_BookmarkList = new ArrayList<t_BOOK_MARK>();
			}

			// DRM 여부
			isDrm = pActivity.getIntent().getBooleanExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().ISDRM, false);

			// 디코더 정보 받아오는부분
			m_CurrentPlayType = pActivity.getIntent()
					.getIntExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().HW_VIDEO_CODEC, -1);

			// 렌더타입 전달
			m_CurrentRendererType = pActivity.getIntent()
					.getIntExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().VIDEO_RENDERER, -1);

			isCodec_change = pActivity.getIntent()
					.getBooleanExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().CODEC_CHANGE, false);

			// default 저장해놓기.
			m_default_codec = pActivity.getIntent()
					.getIntExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().DEFAULT_CODEC, -1);

			m_GyoanImageList = pActivity.getIntent()
					.getParcelableArrayListExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().GYOANLIST);
			
			m_ChapterList = pActivity.getIntent().getParcelableArrayListExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().CHAPTERLIST);

			// 잠금 화면일때 플레이 할지 말지.
			isScreenOff_playing = pActivity.getIntent()
					.getBooleanExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().IS_SCREENOFF_PLAYING, false);

			// 소프트웨어 디코딩만 사용하는지
			isSoftCodecOnly = pActivity.getIntent()
					.getBooleanExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().IS_SOFTCODECONLY, false);

		}
	}
}
