/*
 * Holds one shared set of player settings with defaults, reached through plain getters and
 * setters. getInstance creates the shared object on its first call and returns it afterwards. The
 * setters store whatever they are given with no range or null checks, so setMEDIATITLE(null) makes
 * getMEDIATITLE return null even though the field starts as an empty string. Values stay until a
 * setter changes them.
 */
package com.alrelix.nplayerplus;

public class PLAYER_OPTION {
	
	/**
	 * Filled on the first getInstance call; with no declared constructor, the implicit public one
	 * also lets other code make separate objects.
	 */
	private static PLAYER_OPTION _instance = null;
	
	/**
	 * Starts true and changes only through setPLAY_FINISH.
	 */
	private boolean PLAY_FINISH			= true;						//전화수신시 처리 할지 말지 정하는 기본값(default) - true종료 
	private String 	MEDIATITLE			= "";						//미디어 제목
	private int		START_POS			= 0;						//시작위치시간
	private String	MEDIAPATH			= "";						//미디어 경로
	/**
	 * Stored as given with no unit conversion, so callers decide whether it is seconds or
	 * milliseconds.
	 */
	private int		SEEK_INTERVAL		= 0;						//Seek 타이밍 시간
	private boolean	USE_BOOKMARK		= false;					//북마크 사용 여부
	private boolean	USE_LOOP			= false;					//루프구간 사용 여부
	private boolean	USE_GYOAN			= false;					//교안 사용 여부
	private boolean	USE_CAPTION			= false;					//자막 사용 여부
	/**
	 * Defaults to 1, while PLAYER_INTENT_VALUE uses 0 when its chapter mode extra is absent.
	 */
	private int 	CHAPTER_MODE		= 1;						//챕터 모드
	private boolean LocalFile			= false;					//로컬파일 유무
	private boolean USE_DECODER_SOFT	= false;					//소프트 디코딩 사용
	private boolean USE_DATANETWORK		= true;						//모바일 데이터 닽말 체크 dafault true:사용, false:사용하지 않음
	/**
	 * Starts false while USE_DATANETWORK starts true, so a fresh object has the data check on and
	 * the popup off.
	 */
	private boolean USE_DATANETWORK_MESSAGE_POPUP  = false; 		//모바일 네트워크 일경우 popup메세지 출력 default : false
	private boolean USE_SEEK_CONTROL = true;						//SEEK 이동 제한 여부
	/**
	 * Starts at 0 and is stored as given, with no check against any media length.
	 */
	private int   MaxSeekableTime	 = 0;							//MAX SEEK 가능 시간
	private int JINDOTIME = 0;
	
	public int getJINDOTIME() {
		return JINDOTIME;
	}

	public void setJINDOTIME(int jINDOTIME) {
		JINDOTIME = jINDOTIME;
	}

	public String getMEDIATITLE() {
		return MEDIATITLE;
	}

	public void setMEDIATITLE(String mEDIATITLE) {
		MEDIATITLE = mEDIATITLE;
	}

	public int getSTART_POS() {
		return START_POS;
	}

	public void setSTART_POS(int sTART_POS) {
		START_POS = sTART_POS;
	}

	public String getMEDIAPATH() {
		return MEDIAPATH;
	}

	public void setMEDIAPATH(String mEDIAPATH) {
		MEDIAPATH = mEDIAPATH;
	}

	public int getSEEK_INTERVAL() {
		return SEEK_INTERVAL;
	}

	public void setSEEK_INTERVAL(int sEEK_INTERVAL) {
		SEEK_INTERVAL = sEEK_INTERVAL;
	}

	public boolean isUSE_BOOKMARK() {
		return USE_BOOKMARK;
	}

	public void setUSE_BOOKMARK(boolean uSE_BOOKMARK) {
		USE_BOOKMARK = uSE_BOOKMARK;
	}

	public boolean isUSE_LOOP() {
		return USE_LOOP;
	}

	public void setUSE_LOOP(boolean uSE_LOOP) {
		USE_LOOP = uSE_LOOP;
	}

	public boolean isUSE_GYOAN() {
		return USE_GYOAN;
	}

	public void setUSE_GYOAN(boolean uSE_GYOAN) {
		USE_GYOAN = uSE_GYOAN;
	}

	public boolean isUSE_CAPTION() {
		return USE_CAPTION;
	}
	
	public void setPLAY_FINISH(boolean bfinish) {
		this.PLAY_FINISH = bfinish;
	}

	public boolean isPLAY_FINISH() {
		return PLAY_FINISH;
	}

	public void setUSE_CAPTION(boolean uSE_CAPTION) {
		USE_CAPTION = uSE_CAPTION;
	}

	public int getCHAPTER_MODE() {
		return CHAPTER_MODE;
	}

	public void setCHAPTER_MODE(int cHAPTER_MODE) {
		CHAPTER_MODE = cHAPTER_MODE;
	}

	public boolean isLocalFile() {
		return LocalFile;
	}

	public void setLocalFile(boolean localFile) {
		LocalFile = localFile;
	}
	
	public boolean isUSE_DECODER_SOFT() {
		return USE_DECODER_SOFT;
	}

	public void setUSE_DECODER_SOFT(boolean uSE_DECODER_SOFT) {
		USE_DECODER_SOFT = uSE_DECODER_SOFT;
	}

	public boolean isUSE_DATANETWORK() {
		return USE_DATANETWORK;
	}

	public void setUSE_DATANETWORK(boolean uSE_DATANETWORK) {
		USE_DATANETWORK = uSE_DATANETWORK;
	}

	public boolean isUSE_DATANETWORK_MESSAGE_POPUP() {
		return USE_DATANETWORK_MESSAGE_POPUP;
	}

	public void setUSE_DATANETWORK_MESSAGE_POPUP(boolean uSE_DATANETWORK_MESSAGE_POPUP) {
		USE_DATANETWORK_MESSAGE_POPUP = uSE_DATANETWORK_MESSAGE_POPUP;
	}

	public boolean isUSE_SEEK_CONTROL() {
		return USE_SEEK_CONTROL;
	}

	public void setUSE_SEEK_CONTROL(boolean uSE_SEEK_CONTROL) {
		USE_SEEK_CONTROL = uSE_SEEK_CONTROL;
	}

	public int getMaxSeekableTime() {
		return MaxSeekableTime;
	}

	public void setMaxSeekableTime(int maxSeekableTime) {
		MaxSeekableTime = maxSeekableTime;
	}

	/**
	 * Returns the same object on every call after the first, so a value written through any setter
	 * is seen by every later caller.
	 */
	public static PLAYER_OPTION getInstance(){

		if(_instance == null)
			_instance = new PLAYER_OPTION();
	
		return _instance;
	}

}
