/*
 * One timed caption line: its start time, text and language class; the constructor leaves m_nIndex
 * at 0.
 */
package com.alrelix.nplayer.caption;

public class CaptionItem {
	
	public int 		m_nIndex = 0;
	public long m_lCaptionTime = 0;
	public String 	m_strCaptiontxt	= null;
	public String 	m_strlangClass = null;
	
	public CaptionItem(			long lCpationTime,
					String strCpationtxt,
					String strlangClass)
	{
		m_lCaptionTime = lCpationTime;
		m_strCaptiontxt = strCpationtxt;
		m_strlangClass = strlangClass;
	}
	
}
