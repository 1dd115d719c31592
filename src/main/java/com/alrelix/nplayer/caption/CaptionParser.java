/*
 * Reads an SMI or SRT caption file, local or over HTTP, into two lists the caller owns:
 * CaptionInfo entries whose LanguageInfo records describe each language track, and a flat list of
 * CaptionItem cues in file order, each tagged with a class. GetSubtitleParse picks the format from
 * the extension, opens the source and fills both lists. For SMI it reads the STYLE block through
 * GetParsingText and GetParsingValue, then walks the SYNC blocks. SetNativeLanguages must run
 * afterwards to copy each cue into the LanguageInfo whose class matches its own, and offsetTime
 * turns SRT timestamps into milliseconds.
 */
package com.alrelix.nplayer.caption;

import android.util.Log;

import com.alrelix.nplayerplus.zUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import net.htmlparser.jericho.HTMLElementName;
import net.htmlparser.jericho.Source;

public class CaptionParser {
	
	public static final int SUBTITLE_TYPE_NONE=0;
	public static final int SUBTITLE_TYPE_SMI=1;
	public static final int SUBTITLE_TYPE_SRT=2;
    private static final String TAG = "CaptionParser"; 
    /**
     * Returns true when the parse completes, and false on a null cInfo or on any caught exception
     * or error, in which case both lists may already hold part of the result. The nSubtitleType
     * argument only counts when the extension is neither smi nor srt. cItem is never cleared here,
     * so cues are appended after whatever it already holds.
     */
    public boolean GetSubtitleParse(Boolean bLocalfile,String strPath,String strEncodingType,ArrayList<CaptionInfo> cInfo, ArrayList<CaptionItem>cItem,int nSubtitleType)
    {    
    	String strHeader=null;
    	String strExtension=null;
    	
    	// The query string is cut off before the extension is read, so "a.srt?x=1" gives "srt";
    	// the cut is only made when "?" comes after the first character.
    	int nHead=strPath.indexOf("?");
    	if(nHead>0) {
    		strHeader=strPath.substring(0,nHead);
    	}else
    	{
    		strHeader=strPath;
    	}
    	
    	// With no dot, lastIndexOf gives -1, npos becomes 0 and the whole header is taken as the
    	// extension.
    	int npos=strHeader.lastIndexOf('.')+1;
    	strExtension=strHeader.substring(npos, strHeader.length());
    	strExtension=strExtension.toLowerCase();

    	if(strExtension.equals("smi"))
    	{
    		nSubtitleType=SUBTITLE_TYPE_SMI;
    	}else if(strExtension.equals("srt"))
    	{
    		nSubtitleType=SUBTITLE_TYPE_SRT;
    	}
    	
       	if(bLocalfile)
       	{
       		if(nSubtitleType==SUBTITLE_TYPE_NONE)
           	{
           		nSubtitleType=SUBTITLE_TYPE_SMI;
           	}
       		
       	}else
       	{
           	// SMI is the fallback for remote files too, and it is only replaced when the reported
           	// name has a dot after its first character, has text after that dot, and that text is
           	// smi or srt.
           	if(nSubtitleType==SUBTITLE_TYPE_NONE)
           	{
           		nSubtitleType=SUBTITLE_TYPE_SMI;
           		/* take the type from the file name the server reports */
           		
           		String realname=zUtil.GetHTTPRealFilename(strPath);
           		Log.i(TAG, "Realname ="+realname);
           		if(realname!=null)
           		{
               		if(realname.length()>0)
               		{
               			npos=realname.lastIndexOf('.')+1;
               			if(npos>1)
               			{
	               			if(realname.length()>npos)
	               			{
	               				strExtension=realname.substring(npos, realname.length());
	                        	strExtension=strExtension.toLowerCase();
	                    		if(strExtension.equals("smi"))
	                        	{
	                        		nSubtitleType=SUBTITLE_TYPE_SMI;
	                        	}else if(strExtension.equals("srt"))
	                        	{
	                        		nSubtitleType=SUBTITLE_TYPE_SRT;
	                        	}
	               			}
               			}
               		}
           		}
           	}

       	}

    	BufferedReader brSmiStyle=null;
    	BufferedReader brSmiTotal=null;
 
       	// Two readers are opened on the same source: the SMI path hands brSmiStyle to the HTML
       	// parser and then reads brSmiTotal line by line from the start, while the SRT path only
       	// reads brSmiTotal.
       	if(bLocalfile)
       	{
           	brSmiStyle = zUtil.GetFileBufferedReader(strPath, strEncodingType);
           	brSmiTotal = zUtil.GetFileBufferedReader(strPath, strEncodingType);
       	}else
       	{
       		Log.e(TAG, "GET HTTP CAPTION");
           	brSmiStyle = zUtil.GetHTTPBufferedReader(strPath, strEncodingType);
           	brSmiTotal = zUtil.GetHTTPBufferedReader(strPath, strEncodingType);
       	}

        if (cInfo == null) return false; 
         
        // Earlier entries are dropped so that cInfo describes only this source.
        if (cInfo != null) 
        { 
        	cInfo.clear(); 
        } 

        if (cInfo == null|| cInfo.size() > 0){ 
        	cInfo.clear(); 
        }
        Log.e(TAG, "PARSE CAPTION");
        try {
        	if(nSubtitleType!=SUBTITLE_TYPE_SMI)
        	{
        		String strParseData=null;
        		String line;
        		long LTime=-1;
        		long LEnd=-1;
        		int nLine=0;
        		CaptionInfo cinfo = new CaptionInfo(true,true,0);
        		cInfo.add(cinfo);
        		// A single LanguageInfo with an empty class stands for the SRT track, and every
        		// cue below is tagged with the same empty class, so SetNativeLanguages groups all
        		// of them under it.
        		LanguageInfo lInfo =new LanguageInfo("", "","","");
        		cInfo.get(0).m_LanguageInfo.add(lInfo);
        		strParseData="";
        		while((line = brSmiTotal.readLine()) != null) 
        		{
        			nLine+=1;
        			
        			String[]timer=line.split("-->");
        			if(timer!=null)
        			{
	        			if(timer.length>0)
	        			{
		        			if(nLine==1)
		        			{
		        				// caption index line
		        			}else if(nLine==2)
		        			{
			        			// For "00:01:02,500 --> 00:01:04,000" the split gives two parts,
			        			// so LTime is 62500 and LEnd is 64000; any other part count marks
			        			// the block as untimed, and that block emits nothing.
			        			if(timer.length==2)
				        		{
			        				LTime=offsetTime(timer[0]);
			        				LEnd=offsetTime(timer[1]);
				        		}else
				        		{
				        			LTime=-1;	
				        		}
	
		        			}else if(nLine==3)
		        			{
		        				strParseData=line;
		        			}else if(line!=null&line.equals(""))
		        			{
		        				if(LTime!=-1)
		        				{
		        					cItem.add(new CaptionItem(LTime,strParseData,""));
		        					// the cue clears at its end
		        					cItem.add(new CaptionItem(LEnd,"",""));
		        				}
		        				LTime=-1;
	
		        				// Resetting nLine makes the next line the index line of a new
		        				// block.
		        				nLine=0;
		        				strParseData="";
		        			}else if(nLine>3)
		        			{
		        				strParseData=strParseData+"<br>"+line;
		        			}
	        			}
        			}
        		}
        		if(LTime!=-1)
        		{
        			// the last cue, with no blank line after it
        			if(nLine>=3)
        			{
        				cItem.add(new CaptionItem(LTime,strParseData,""));
        			}
        			// the last cue clears at its end
        			cItem.add(new CaptionItem(LEnd,"",""));
        		}
        		brSmiTotal.close();
        		return true;
        	}else
        	{
               	// Only the first STYLE element is used; with none, the method returns false before
               	// anything is added to cInfo.
               	Source source = new Source(brSmiStyle);
               	source.fullSequentialParse();	    			
        		List l_StylelinesArr = source.getAllElements(HTMLElementName.STYLE);
        		if(l_StylelinesArr == null)
        		{
        			return false;
        		}else if(l_StylelinesArr.size() <= 0)
        		{
        			return false;
        		}
        		
        		Object styleElement = l_StylelinesArr.get(0); 
        		if(styleElement == null)
        		{
        			return false;
        		}
        		CaptionInfo cinfo = new CaptionInfo(true,true,0);
        		cInfo.add(cinfo);

                // Each line of the STYLE text is one rule, such as ".KRCC { Name:Korean;
                // lang:ko-KR; SAMIType:CC; }". A line naming samitype yields all four values, a
                // line naming only lang yields class, name and lang, and any other line is
                // skipped.
                String strStyleTeg = styleElement.toString();
                // One rule a line, with CRLF or LF line ends.
                String[] strsParse = strStyleTeg.split("\r?\n");
                int nCount=strsParse.length;
                String strfindText=null;
                String strLangValue=null;
                String strClassValue=null;
                String strNameValue=null;
                String strSamitypeValue=null;

                String strLine=null;
                for(int i=0;i<nCount;i++)
                {
                	strfindText=strsParse[i];
                	
                	strLangValue=null;
                	strClassValue=null;
                	strNameValue=null;
                	strSamitypeValue=null;
                	
                	if(GetParsingText(strfindText, "samitype"))
                	{	
                		if(GetParsingText(strfindText, "lang"))
                		{
                			strLangValue=GetParsingValue(strfindText, "lang:");
                		}
                		
                		if(GetParsingText(strfindText, "name"))
                		{
                			strNameValue=GetParsingValue(strfindText, "name:");
                		}                		
                		
                		// For the rule above the class comes back as "KRCC" with its case kept,
                		// while the name, lang and samitype values come back lower-cased, such as
                		// "ko-kr". The case of the class matters because SetNativeLanguages
                		// compares it exactly with the class taken from the P tag.
                		strClassValue=GetParsingValue(strfindText, ".");
                		strSamitypeValue=GetParsingValue(strfindText, "samitype:");
                		
                		LanguageInfo lInfo =new LanguageInfo(strClassValue, strNameValue,strLangValue,strSamitypeValue);
                		
                		cInfo.get(0).m_LanguageInfo.add(lInfo);
                		
                	}else if(GetParsingText(strfindText, "lang"))
            		{
                		strLangValue=null;
                		strClassValue=null;
                		strNameValue=null;
                		strSamitypeValue=null;
            			
                		strLangValue=GetParsingValue(strfindText, "lang:");
                		if(GetParsingText(strfindText, "name"))
                		{
                			strNameValue=GetParsingValue(strfindText, "name:");
                		}
                		strClassValue=GetParsingValue(strfindText, ".");
                		LanguageInfo lInfo =new LanguageInfo(strClassValue, strNameValue,strLangValue,strSamitypeValue);
                		
                		cInfo.get(0).m_LanguageInfo.add(lInfo);
            		}
                	
                }
                
                
                brSmiStyle.close();
                long mTime=-1;
                int nEqualPos;
                String strParseData="";
            	String strParseLanguage=null;
                boolean bSync=false;
                // Lines before the first SYNC are ignored. After it, every line that is not a SYNC
                // is appended without a separator to the open block's text, and this includes
                // closing tags after the last block.
                while((strLine = brSmiTotal.readLine()) != null) 
                {
                	String strLowerData=strLine.toLowerCase();
                	
                	if(strLowerData.contains("<sync"))
                	{
                		bSync=true;
           
                		// A new SYNC closes the previous block, so each item is stored only once
                		// its text is complete.
                		if(mTime != -1)
                		{
                			cItem.add(new CaptionItem(mTime,strParseData,strParseLanguage));
                		}
                		strParseLanguage=null;
                		nEqualPos=strLine.indexOf("=");
                		// For "<SYNC Start=1000><P Class=KRCC>Hello" the start is the text between
                		// the first "=" and the first ">", here 1000. A quoted or non-numeric
                		// value makes parseInt throw, and the whole parse then returns false.
                		mTime=Integer.parseInt(strLine.substring(nEqualPos+1, strLine.indexOf(">")));
                		strParseData=strLine.substring(strLine.indexOf(">")+1, strLine.length());
                		// a P tag on the line after the SYNC is read with it
                		if(strParseData.indexOf(">")<0 && (strLine = brSmiTotal.readLine()) != null)
                		{
                			strParseData=strParseData+strLine;
                		}
                		nEqualPos=strParseData.indexOf("=");
                		// The rest, "<P Class=KRCC>Hello", gives class "KRCC" from between its
                		// first "=" and ">" and the text "Hello"; with no ">" left, substring
                		// throws and the parse returns false.
                		strParseLanguage=strParseData.substring(nEqualPos+1, strParseData.indexOf(">"));
                		strParseData=strParseData.substring(strParseData.indexOf(">")+1, strParseData.length());
                		
                	}else if(bSync)
                	{
                		strParseData=strParseData+strLine;
                	}
                }
                // the last SYNC block
                if(mTime != -1)
                {
                	cItem.add(new CaptionItem(mTime,strParseData,strParseLanguage));
                }

                brSmiTotal.close();        		       		
        	}
        
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			return false;
		} catch (IOException e1) {
			e1.printStackTrace();
			Log.i("IOException", "IOException");
			return false;
		}catch (OutOfMemoryError e1) {
			e1.printStackTrace();
			Log.i("OutOfMemoryError", "OutOfMemoryError");
			return false;
		}catch (StringIndexOutOfBoundsException e1) {
			Log.i("StringIndexOutOfBoundsException", "StringIndexOutOfBoundsException");
			e1.printStackTrace();
			return false;
		}catch (IndexOutOfBoundsException e1) {
			Log.i("IndexOutOfBoundsException", "IndexOutOfBoundsException");
			e1.printStackTrace();
			return false;
		}catch (Exception e1) {
			Log.i("Exception", "Exception");
			e1.printStackTrace();
			return false;
		}
        
        return true;
    }
    /**
     * Converts an SRT time such as "00:01:02,500" to milliseconds after removing all whitespace.
     * The part after the comma adds 500, then seconds, minutes and hours add 2000, 60000 and 0,
     * giving 62500. Without a comma it returns 0, and with fewer than three colon fields it
     * returns only the milliseconds.
     */
    private static long offsetTime(final String ts) {
        long tsMsec = 0;
        String[] timeAtoms;

        timeAtoms = ts.replaceAll("\\p{Space}", "").split("\\,");

        if (timeAtoms == null || timeAtoms.length < 2) return tsMsec;

        if (timeAtoms.length == 2)
            tsMsec += Integer.parseInt(timeAtoms[1]);

        timeAtoms = timeAtoms[0].split(":");
        if (timeAtoms == null || timeAtoms.length < 3) return tsMsec;

        tsMsec += 1000L * Integer.parseInt(timeAtoms[2]); 
        tsMsec += 60 * 1000L * Integer.parseInt(timeAtoms[1]); 
        tsMsec += 60 * 60 * 1000L * Integer.parseInt(timeAtoms[0]);
         
        return tsMsec; 
    }
    
    /**
     * Must run after GetSubtitleParse and only adds to each m_CaptionItem, so calling it twice on
     * the same lists stores every matching item twice. Its cost is the number of LanguageInfo
     * entries times the number of cues.
     */
    public void SetNativeLanguages(ArrayList<CaptionInfo>cInfo,ArrayList<CaptionItem>cItem)
    {
    	try
    	{
	    	if(cInfo!=null&&cInfo.size()>0)
	    	{
	    		for(int i=0;i< cInfo.size();i++)
	    		{
	    			for(int j=0;j<cInfo.get(i).m_LanguageInfo.size();j++)
	    			{
	    				String strLangCCType=cInfo.get(i).m_LanguageInfo.get(j).m_strClassLaguage;
	    				for(int k=0;k<cItem.size();k++)
	    				{
	    					CaptionItem citem=cItem.get(k);
	    					String strClass=citem.m_strlangClass;
	    					// Classes are compared exactly, case included. A null class on either
	    					// side throws, and that exception or any other ends the whole pass
	    					// silently, leaving the groups filled so far.
	    					if(strClass.compareTo(strLangCCType)==0)
	    					{
	    						cInfo.get(i).m_LanguageInfo.get(j).m_CaptionItem.add(citem);
	    					}
	    				}
	    				
	    			}
	    		}
	    	}
    	}catch(IndexOutOfBoundsException e){
    		
    	}catch(Exception e){
    		
    	}
    	
    }
    
    /**
     * Only the line is lower-cased, so strFindText must already be lower case to match; the
     * callers here pass "samitype", "lang" and "name".
     */
    public boolean GetParsingText(String strLinePaser,String strFindText)
    {
    	if(strFindText==null)return false;
  
    	String strLowerCaseText= strLinePaser.toLowerCase();
    	return strLowerCaseText.contains(strFindText);
    }
    
    /**
     * Whitespace is removed first. The value is then taken from the lower-cased line, from after
     * the last piece split on strFindText up to the next ";", so a value with no ";" after it
     * makes substring throw. split treats strFindText as a regular expression, and "." matches
     * every character: the split array comes back empty, and the class name is cut from the
     * original-case line between its first character and "{".
     */
    public String GetParsingValue(String strLinePaser,String strFindText)
    {
    	String strResultText=null;
    	strLinePaser=strLinePaser.replaceAll("\\p{Space}", "");
    	String strLowerCaseText= strLinePaser.toLowerCase();
    	if(strLowerCaseText.contains(strFindText))
    	{
    		String[] strsParse = strLowerCaseText.split(strFindText);
            String[] strsParse_Temp=strLowerCaseText.split(strFindText);
            int nParseCount=strsParse_Temp.length;
            
            
            if(nParseCount<0)
            {
            	return strResultText;
            }else if(nParseCount==0)
        	{
            	strResultText=strLinePaser.substring(1, strLinePaser.indexOf("{"));
        	}else
        	{
        		String strParseValue=strsParse[nParseCount-1];
        		strParseValue=strParseValue.substring(0, strParseValue.indexOf(";"));
        		strResultText=strParseValue;
        	}
    	}
    	return strResultText;
    }

}
