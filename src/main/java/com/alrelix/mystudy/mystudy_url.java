package com.alrelix.mystudy;

/**
 * Endpoint constants. The duplicate-ID check has a separate URL for its polling calls.
 */
public class mystudy_url
{
	public static final String SERVICE_AUTH = "https://api.player-service.example/protocol/playerApi_001.jsp";			//	서비스인증 정보 확인
	public static final String CDN_AUTH = "https://api.player-service.example/protocol/playerApi_002.jsp";				//	CDN 인증 URL
	public static final String PLAY_INFO = "https://api.player-service.example/protocol/playerApi_003.jsp";				//	플레이 정보 확인
	
	public static final String USER_DUPLICATION_CHECK = "https://api.player-service.example/protocol/playerApi_004.jsp";	//	동일 ID접속 방지
	public static final String USER_DUPLICATION_CHECK_POLLING = "https://api.player-service.example/protocol/playerApi_005.jsp";	//	동일 ID접속 방지 Polling
}
