/*
 * Describes one caption source: whether it can be and has been parsed, its language count, and
 * each language's entries.
 */
package com.alrelix.nplayer.caption;

import java.util.ArrayList;

public class CaptionInfo {

	
	public boolean m_bAvailableParsed = false;
	public boolean m_bParsed = false;
	public int m_nLanguageCount = 0;
	
	public ArrayList<LanguageInfo> m_LanguageInfo =  new ArrayList<LanguageInfo>();
	
	public CaptionInfo(	boolean bAvailableParsed,
						boolean bParsed,
						int LangCount			)
	{
		m_bAvailableParsed = bAvailableParsed;
		m_bParsed = bParsed;
		// The count is stored as given, not taken from m_LanguageInfo.
		m_nLanguageCount = LangCount;
	}
	
	public CaptionInfo()
	{
		
	}
}
