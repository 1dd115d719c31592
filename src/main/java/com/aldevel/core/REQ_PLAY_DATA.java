/*
 * Parses a play-request XML node into numeric ENDDATE and REMAIN_TIME_SEC plus the IDSHARECHK
 * text, using the parser given at construction; a null parser or node yields null.
 */
package com.aldevel.core;

import com.aldevel.util.zXmlParser;

import org.w3c.dom.Node;

public class REQ_PLAY_DATA { 

	public String   REQ_VOD_PLAY_TIME		= ""; 
	public int      REQ_ENDDATE				= 0; 
	public int      REQ_REMAIN_TIME_SEC		= 0; 
	public String   REQ_V_stay				= "";
	public String   IDSHARECHK 				= "";
	public String	MESSAGE 				= ""; 
	
	private zXmlParser m_pXmlParser = null;
	
	public REQ_PLAY_DATA(zXmlParser pXmlParser)
	{
		m_pXmlParser = pXmlParser;
	}
	
	public REQ_PLAY_DATA LoginParsingXml(Node pXmlNode)
	{
		if(m_pXmlParser == null || pXmlNode == null) return null;
		
		REQ_PLAY_DATA ret = this;
		
		// REQ_VOD_PLAY_TIME, REQ_V_stay and MESSAGE are not set here, and a null IDSHARECHK
		// becomes empty.
		REQ_ENDDATE = m_pXmlParser.FindNodeInt(pXmlNode, "ENDDATE");
		REQ_REMAIN_TIME_SEC = m_pXmlParser.FindNodeInt(pXmlNode, "REMAIN_TIME_SEC");
		IDSHARECHK = m_pXmlParser.FindNodeText(pXmlNode, "IDSHARECHK");
		
		if(IDSHARECHK == null)IDSHARECHK = "";
				
		return ret;
	}
}
