package com.aldevel.core;

public class REQ_INFO_DATA {
	public String mp4link = "";			//다운로드 경로
	public String user_id = ""; 
	public String FILETITLE = "";
	public String vod_play_type = ""; 
	public String m_lectureid = "";
	public String fileid = "";
	public String V_stay = "";
	public String LH_IDX = "";
	public String SectionID = "";
	public String PLAYTIME = "";		//재생시간
	public String ENDDATE = "";			//종료시간 
	public String REMAIN_TIME_SEC = "";
	public String vod_play_starttime= "";
	public String m_device_play_starttime = ""; 			/*처음 로그인 시작 시간 */
	public String   m_vod_play_endtime = ""; 			/*동영상 재생시 끝나는 시간 */
 	public String   m_device_play_endtime = ""; 		/* 재생종료가 일어 났을 경우 지금 시간  */
 	public int     m_vod_play_time = 0; 		/*동영상 재생시 시작부터 끝나는 시간사이의 차*/

	public REQ_INFO_DATA()
	{
		
	}
	/**
	 * Fills only the four play-time fields; everything else stays "".
	 */
	public REQ_INFO_DATA(String device_play_starttime, String vod_play_endtime,
			String device_play_endtime, int vodPlayTime)
	{
		m_device_play_starttime = device_play_starttime;
		m_vod_play_endtime = vod_play_endtime; 
	 	m_device_play_endtime = device_play_endtime;
	 	m_vod_play_time		= vodPlayTime;
	}
}
