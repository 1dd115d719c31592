/*
 * Copies login response values from an XML node into static strings, so the last parse is what
 * every instance and every reader sees. Build it with a parser, then call LoginParsingXml; each
 * value, or an empty string where the lookup returns null, overwrites the previous one.
 */
package com.aldevel.core;

import com.aldevel.util.zXmlParser;

import org.w3c.dom.Node;

public class LOGIN_INFO {
	//로그인 결과(loginResult),앱실행모드(android) ,정보(loginInfo) 
	static public String	 LOGINRESULT	= "";
	static public String	 ANDROID		= "";
	static public String	 LOGIN_INFO		= "";
	static public String	 INTRO_PAGE		= "";
	/**
	 * LoginParsingXml never assigns ANDROIDBI.
	 */
	static public String	 ANDROIDBI		= "";
	
	/*private 이므로 초기화 할때 parsing xml */
	private zXmlParser m_pXmlParser = null;
	//생성자
	public LOGIN_INFO(){
		
	}
	public LOGIN_INFO(zXmlParser pXmlParser){
		m_pXmlParser = pXmlParser;
	}
	/*로그인 결과 Parsing*/
	public LOGIN_INFO LoginParsingXml(Node pXmlNode){
		// Without a parser or a node, the fields stay unchanged and null comes back.
		if(m_pXmlParser == null || pXmlNode == null) return null;
		LOGIN_INFO ret = this;
		
		//loginResult xml 의 로그인결과
		LOGINRESULT = m_pXmlParser.FindNodeText(pXmlNode, "loginResult");

		if(LOGINRESULT == null)LOGINRESULT = "";
		
		ANDROID = m_pXmlParser.FindNodeText(pXmlNode, "android");
		if(ANDROID == null)ANDROID = "";
		
		LOGIN_INFO = m_pXmlParser.FindNodeText(pXmlNode, "loginInfo");
		if(LOGIN_INFO == null)LOGIN_INFO = "";
		
		INTRO_PAGE = m_pXmlParser.FindNodeText(pXmlNode, "intro_page");
		if(INTRO_PAGE == null)INTRO_PAGE = "";
				
		return ret;
	}
}
