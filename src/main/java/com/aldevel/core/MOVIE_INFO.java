/*
 * Holds one video's playback metadata and, in t_USER_DATA, its local and remote paths, sizes and
 * device ids. ReqPlayInfo turns a launch URL into an http URL and hands its query string to
 * getQueryMap, which copies each recognized name=value pair into a field and ignores the rest.
 * mp4link is static, so each parse sets it for every instance. Fields not named in a query keep
 * their earlier values.
 */
package com.aldevel.core;

import com.aldevel.util.zXmlParser;

import java.net.URL;
import java.net.URLDecoder;

import org.w3c.dom.Node;

public class MOVIE_INFO {
	// 유저정보
	public class t_USER_DATA
	{
		public String user_id			= "";			//유저 id
		public String strLocalFilePath	= "";	//로컬파일 경로  컨텐츠 Id
		public String strRemoteFilePath	= "";	//서버(원본) 경로
		public long nFileSize			= 0;
		public boolean bDownlaodCancel	= false;
		public long nDownloadSize		= 0;
		//DRM
		public String strMacAddr		= "";
		public String strIMEI			= "";
		public String _FILE_DOWNLOAD_TIME = "";
	}
	public t_USER_DATA USER_DATA		= null;
	
	public static String mp4link				= "";			//mp4링크로 파일을 직접 실행해야 한다.
	public String  		 UNIQUE_ID			= ""; 			/* 유저 고유아이디*/
	public t_REQ_PLAY_DATA REQ_PLAY_DATA	= null; 		/*MovieInfo.xml 파일정보 */
	public String        device_play_starttime	= "0"; 			/*처음 로그인 시작 시간 */
	public String        vod_play_starttime	= "0" ;				/*동영상 재생시 시작시간 */
	public String        vod_play_endtime	= "0"; 			/*동영상 재생시 끝나는 시간 */
	public String        device_play_endtime	= "0" ;		/* 재생종료가 일어 났을 경우 지금 시간  */
	public String        vod_play_time			= "0"; 		/*동영상 재생시 시작부터 끝나는 시간사이의 차*/
	public String        vod_play_type			= "";			/*동영상재생시 온라인인지 강제 다운로드인지 온라인,down */
	public String		 OL_Code				= "";
	public String        fileid				= "";  		/*파일아이디 */
	public String        Lec_idx				= "";   		/*강의 인덱스 */
	public String        His_IDX				= "";  		/*학습히스토리 */
	public String        Sum_IDX				= "";  		/*교시 인덱스 */
	public String	     PARTID				= "";			/*강차 */
	public String	     CHAPTERID				= ""; 			/*소차 */
	public String	     SECTIONID				= "";			/*섹션아이디*/
	public String	     FILETIME				= "0";			/*동영상시간  */
	public String	     FILETITLE				= "";			/*동영상타이틀 */
	public int			 ENDDATE				= 0;			/*콘텐츠 접속 만료일  */
	public int		     REMAIN_TIME_SEC		= 0;			/* 콘텐츠 진도관리 진행정도?  */
	public String	     loginInfo				= "";			/*로그인정보 */
	public String	     study_type				= "";			/*학습 타입 */
	public String 		 returnpage				= "";			/*컨텐츠 플레이 종료시 돌아갈 페이지 */
	public String        _REQ_FAIL				= "None";  		/*REQ_PLAY_DATA가 파싱이 안됬을 경우 Error처리*/
	public int 	 		 CONTINUE_TIME			= 0;
	/**
	 * USER_DATA always exists after construction, while REQ_PLAY_DATA stays null until it is
	 * assigned.
	 */
	public MOVIE_INFO(){
		USER_DATA	= new t_USER_DATA();
	}
	
	// 유저정보
	public t_USER_DATA Create_USER_DATA ()
	{
		return new t_USER_DATA();
	}
	
	// 동영상 요청 정보 
	public class t_REQ_PLAY_DATA {
		public String	REQ_VOD_PLAY_TIME	= "0" ;
		public String	REQ_ENDDATE			= "";
		public String	REQ_REMAIN_TIME_SEC	= "";
	
		public t_REQ_PLAY_DATA(zXmlParser pXmlParser){
			// The inner class has no field of this name, so this assigns the enclosing
			// MOVIE_INFO's m_pXmlParser, which is shared by every t_REQ_PLAY_DATA of that
			// instance.
			m_pXmlParser = pXmlParser;
		}
		
		public t_REQ_PLAY_DATA LoginParsingXml(Node pXmlNode)
		{
			// Only ENDDATE and REMAIN_TIME_SEC are read; a null lookup becomes an empty string,
			// and REQ_VOD_PLAY_TIME keeps its default.
			if(m_pXmlParser == null || pXmlNode == null) return null;
			t_REQ_PLAY_DATA ret = this;
			
			REQ_ENDDATE = m_pXmlParser.FindNodeText(pXmlNode, "ENDDATE");
			if(REQ_ENDDATE == null)REQ_ENDDATE = "";
			
			REQ_REMAIN_TIME_SEC = m_pXmlParser.FindNodeText(pXmlNode, "REMAIN_TIME_SEC");
			if(REQ_REMAIN_TIME_SEC == null)REQ_REMAIN_TIME_SEC = "";
					
			return ret;
		}
	}
	
	
	/* 생성자 데이터초기화 MovieInfo에 xml Parser */
	private zXmlParser m_pXmlParser = null;
	int i = 0;
	/*영상 MetaData 파싱 */
	public boolean ReqPlayInfo(String strUrl)
	{
		if( (strUrl == null) || (strUrl.length() <= 0) ) return false;
		
		
		try
		{
			// The first um2m in the string becomes http so that URL can parse it; an unknown
			// scheme would make URL throw, and false is returned.
			String strRet = strUrl.replaceFirst("um2m", "http");
			URL Url = new URL(strRet);
			String query = Url.getQuery();
			// With no query, getQuery returns null and getQueryMap throws, giving false; a number
			// that fails to parse also gives false but leaves fields already assigned.
			getQueryMap(query);
			
			return true;
		}
		catch( Exception ex ) {} 
		return false;
	}

	/* 파라미터 값들을 모두 파싱한다. */
	public MOVIE_INFO getQueryMap(String query) {  
		
        String[] params = query.split("&");         
        for (String param : params ) { 
        	String[] strPars = param.split("&")[0].split("=");
        	
        	int nParsLength = strPars.length;
        	// String.split drops trailing empty parts, so FILEID= yields one part and is skipped,
        	// and a=b=c yields three and is skipped; only exact name=value pairs are used.
        	if( nParsLength == 1 ) continue;
        	else if( nParsLength == 2 )
        	{
        		String name = param.split("=")[0]; 
        		String value = param.split("=")[1];
        		// Names match case-sensitively, e.g. FILEID but Lec_IDX; every value except
        		// FILETITLE is stored still URL-encoded.
        		if ( name.equals("mp4link") ){
        			mp4link  = value;
        		}
    			else if (name.equals("OL_Code") ){
    				OL_Code  = value;
    			} 
    			else if(name.equals("FILEID")){
    				fileid  = value;
    			}
    		   	else if(name.equals("Lec_IDX")){
    		   		Lec_idx  = value;
    		   	}
    		   	else if(name.equals("His_IDX")){
    		   		His_IDX  = value;
    		   	}
    		   	else if (name.equals("Sum_IDX")){
    		   		Sum_IDX  = value;
    		   	}
    		    else if (name.equals("PARTID")){ 
    		    	PARTID  = value;
    		    }
    		    else if (name.equals("CHAPTERID")){
    		    	CHAPTERID  = value;
    		    }
    		    else if (name.equals("SECTIONID")){ 
    		    	SECTIONID  = value;
    		    }
        		else if(name.equals("FILETIME")){
        			FILETIME  = value;
        		}
    			else if(name.equals("vod_play_starttime")){
    				vod_play_starttime  = value;
    			}
    			else if(name.equals("returnPage")){
    				returnpage  = value;
    			}
    			else if(name.equals("FILETITLE")){
    				if(value != null && value.length() > 0)
    				{
    					// The one-argument decode uses the platform default charset and turns +
    					// into a space.
    					value = URLDecoder.decode(value);
    					FILETITLE = value;
    				}
    				else
    					FILETITLE = "";
    			}
    			else if(name.equals("ENDDATE")){
    				if(value != null)
    				{
    					// A non-numeric ENDDATE throws NumberFormatException, which ReqPlayInfo
    					// catches and reports as false.
    					if(!value.equals("") )
    						ENDDATE = Integer.parseInt(value);
    				}
    			}
    			else if(name.equals("REMAIN_TIME_SEC")){
    				if(value != null)
    				{
    					if(!value.equals("") )
    						REMAIN_TIME_SEC = Integer.parseInt(value);
    				}
    			}
    			else if(name.equals("type")) vod_play_type  = value.toLowerCase();
    			else if(name.equals("study_type")) study_type  = value;
        	}
        } 
        return this; 
	} 
	/**
	 * Splits strParser on the regular expression strResult and returns the second piece, or an
	 * empty string when there is none; e.g. ("a=b=c", "=") gives b.
	 */
	public String StringParser(String strParser, String strResult)
	{
		String strLast = "";
		try
        {
        	String strLastParsing =strParser.split(strResult)[1];
        	strLast = strLastParsing;
        }
        catch( Exception ex ) {}
        
        return strLast;
	}
}
