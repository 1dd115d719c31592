/*
 * Holds one caption language, read either from a SAMI style rule or as the single SRT track: its
 * class, name, lang and SAMI type, plus the caption items SetNativeLanguages groups under that
 * class.
 */
package com.alrelix.nplayer.caption;

import java.util.ArrayList;

public class LanguageInfo 
{
	public boolean m_bPrint=false;
	public int m_nPrintPriority=0;
	public String  m_strClassLaguage=null;
	public String  m_strName=null;
	public String  m_strLang=null;  // Lang:ko-KR or Lang:en-US
	public String  m_strSAMIType=null; // SAMIType:CC, SamiType:SUB
	public ArrayList<CaptionItem>m_CaptionItem=new ArrayList<CaptionItem>();

	public LanguageInfo()
	{
	}

    public LanguageInfo(String strClassLaguage,String strName,String strLang,String strSamitype)
    {
    	m_strClassLaguage=strClassLaguage;
    	m_strName=strName;
    	m_strLang=strLang;
    	m_strSAMIType=strSamitype;
    }

}
