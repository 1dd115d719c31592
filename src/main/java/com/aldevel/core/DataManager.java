package com.aldevel.core;

import com.alrelix.nplayerplus.t_BOOK_MARK;

import java.util.ArrayList;

public class DataManager {
	
	public static MOVIE_INFO m_pCurrentPlayInfo = new MOVIE_INFO();	//현재 동영상 재생 정보 
	public static ArrayList<t_BOOK_MARK> appBookMarkList = new ArrayList<t_BOOK_MARK>();			//가져오기 할 정보 리스트 
	
	//동영상 재생시 현재 재성정보 
	static public MOVIE_INFO getM_pCurrentPlayInfo() {
		return m_pCurrentPlayInfo;
	}
	/**
	 * A null argument is ignored and the previous play info stays, so readers never get null from
	 * the getter.
	 */
	static public void setM_pCurrentPlayInfo(MOVIE_INFO pPlayInfo) {
		if( pPlayInfo != null )
			m_pCurrentPlayInfo = pPlayInfo;
	}
	
	//북마크 정보 연동시 사용되는 북마크 리스트 
	static public ArrayList<t_BOOK_MARK> getAppBookMarkList() {
		return appBookMarkList;
	}
	/**
	 * Same rule as the play info: a null list is ignored and the current list is kept.
	 */
	static public void setAppBookMarkList(ArrayList<t_BOOK_MARK> pBookMarkList) {
		if( pBookMarkList != null )
			appBookMarkList = pBookMarkList;
	}
	
}
