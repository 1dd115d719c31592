/*
 * Talks to a study server over HTTP and turns its XML replies into data objects, all through one
 * zXmlParser that the constructor creates and initialises. ReqLoginInfo and ReqPlayInfo build a
 * UTF-8 form body, POST it, hand the reply stream to the parser, and pass the root node to the
 * result type's LoginParsingXml. Req_LoginInfo runs only that last step, for a node the caller
 * already holds. The URL helpers are plain string splits. The network methods catch their
 * exceptions and return null instead, so callers must check for null.
 */
package com.aldevel.core;

import com.aldevel.util.zXmlParser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.w3c.dom.Node;

public class StudyProcCtrl 
{
	private static final String UNIQUE_ID = "UNIQUE_ID";
	
	/**
	 * One parser shared by every request and by every LOGIN_INFO or REQ_PLAY_DATA built here, so
	 * its Init in the constructor must happen before any other call.
	 */
	private zXmlParser		m_XmlParser		= null;
	
	public StudyProcCtrl()
	{
		m_XmlParser = new zXmlParser();
		m_XmlParser.Init();
	}
	
	/**
	 * Opens a GET connection with a 6000 ms read timeout, reads the body in 4096-byte chunks and
	 * then asks the parser for a root node. An empty URL, a MalformedURLException or an
	 * IOException yields null, and the exceptions are printed.
	 */
	private Node Request_RootNode(String strRequest)
	{
		Node	pRootNode	= null;
		
		if(strRequest != null && strRequest.length() > 0)
		{
			try 
			{
				URL		stUrl		= new URL(strRequest);
				
				HttpURLConnection stConn	= (HttpURLConnection) stUrl.openConnection();
				stConn.setReadTimeout(6000);
				stConn.connect();
				
				InputStream	stResultIS	= stConn.getInputStream();				
				if(stResultIS != null)
				{
					StringBuffer	out		= new StringBuffer();
					
					byte[]	res_buf	= new byte[0x1000];
					for(;;)
					{
						int		readCount	= stResultIS.read(res_buf);
						if(readCount == -1)
							break	;
						
						out.append(new String(res_buf, 0, readCount));
					}	// end for

					
				    String	pResult		= out.toString();
					
					pRootNode	= m_XmlParser.LoadXmlStream(stResultIS);
					if(pRootNode == null)
						return	null;					
					
					stResultIS.close();
				}
			} 
			catch (MalformedURLException e) 
			{				
				e.printStackTrace();
				pRootNode	= null;
			} 
			catch (IOException e)
			{
				e.printStackTrace();
				pRootNode	= null;
			}			
		}
		
		return pRootNode;
	}
	
	/**
	 * Delegates the lookup to FindNodeText on the shared parser and passes null through when it
	 * finds nothing.
	 */
	public String GetReq_INFO(Node pXmlNode, String NodeName) 
	{
		String	strValue = null;
		strValue = m_XmlParser.FindNodeText(pXmlNode, NodeName);
			
		if(strValue == null || strValue.length() < 0)
			return	null;
				
		return	strValue;
	}
	
	/**
	 * Returns everything after the first '?'. For example, "a/b.mp4?x=1&y=2" gives "x=1&y=2". A
	 * null or empty URL, or one without '?', gives "".
	 */
	public String ParseUniqueIdFromURL(String strURL)
	{
		String	uniqueId	= "";
		
		if(strURL != null && strURL.length() > 0)
		{
			int	nPos	= strURL.indexOf("?");
			if(nPos < 0)
				return	uniqueId;
			
			uniqueId	= strURL.substring(nPos+1);
		}	
		
		return	uniqueId;
	}

	/**
	 * Returns the last '/'-separated segment, so "h/dir/f.mp4" gives "f.mp4". String.split drops
	 * trailing empty strings, so "a/b/" gives "b". "/" splits into an empty array, and the
	 * resulting index -1 is caught, leaving "".
	 */
	public String ParseFileNameFromURL(String strURL)
	{
		String	fileName	= "";
		
		if(strURL != null && strURL.length() > 0)
		{
			try
			{
				String[]	strsParse	= strURL.split("/");
				int	nParseCount		= strsParse.length;
				int	nLastParseIndex	= nParseCount - 1;
				fileName	= strsParse[nLastParseIndex];
			}
			catch(Exception e)
			{
			}
		}	
		
		return	fileName;
	}
	
	/**
	 * Sends the play record in info as a form POST and parses the XML reply into a REQ_PLAY_DATA.
	 * A null info returns null before any network work.
	 */
	public REQ_PLAY_DATA ReqPlayInfo(MOVIE_INFO info, String strUrl, String strLoginInfo)
	{
		REQ_PLAY_DATA pUNIT = null;
		
		if(info == null)
			return	 null;
		
		
		try 
		{
			StringBuffer param = new StringBuffer();

			param.append("loginInfo").append("=").append(strLoginInfo).append("&");
			param.append("H_device_play_starttime").append("=").append(info.device_play_starttime).append("&");
			param.append("H_vod_play_starttime").append("=").append(info.vod_play_starttime).append("&");
			param.append("H_vod_play_endtime").append("=").append(info.vod_play_endtime).append("&");
			param.append("H_device_play_endtime").append("=").append(info.device_play_endtime).append("&");
			param.append("H_vod_play_time").append("=").append(info.vod_play_time).append("&");
			param.append("H_vod_play_type").append("=").append(info.vod_play_type).append("&");
			// Only user_id goes through URLEncoder (UTF-8). The other values are appended in their
			// plain string form.
			param.append("user_id").append("=").append(URLEncoder.encode(info.USER_DATA.user_id, "utf-8")).append("&");
			param.append("OL_Code").append("=").append(info.OL_Code).append("&");
			param.append("fileid").append("=").append(info.fileid).append("&");
			param.append("Lec_idx").append("=").append(info.Lec_idx).append("&");
			param.append("His_IDX").append("=").append(info.His_IDX).append("&");
			param.append("Sum_IDX").append("=").append(info.Sum_IDX).append("&");
			param.append("PARTID").append("=").append(info.PARTID).append("&");
			param.append("CHAPTERID").append("=").append(info.CHAPTERID).append("&");
			param.append("SECTIONID").append("=").append(info.SECTIONID).append("&");
			// FILETIME is last, so the body ends without a trailing '&'.
			param.append("FILETIME").append("=").append(info.FILETIME);

			String strData = param.toString();

			URL url = new URL(strUrl);

			HttpURLConnection http = (HttpURLConnection) url.openConnection();

			http.setDefaultUseCaches(false);

			http.setReadTimeout(5000);

			http.setDoInput(true);
			http.setDoOutput(true);
			http.setRequestMethod("POST");

			http.setRequestProperty("content-type",
					"application/x-www-form-urlencoded");

			OutputStreamWriter outStream = new OutputStreamWriter(
					http.getOutputStream(), "utf-8");

			PrintWriter writer = new PrintWriter(outStream);
			writer.write(strData);
			writer.flush();

			// The reply is read line by line, and each line is re-terminated with "\n". It is then
			// wrapped back into a byte stream, because LoadXmlStream takes an InputStream.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					http.getInputStream()));

			StringBuilder sb = new StringBuilder();

			while (true) 
			{
				String line = reader.readLine();
				if (line == null)
					break;

				sb.append(line + "\n");
			}
			String	strResult	= sb.toString();

		   
		    InputStream	stResultIS	= new ByteArrayInputStream(strResult.getBytes());
		    
			Node	pRootNode	= m_XmlParser.LoadXmlStream(stResultIS);
			if(pRootNode == null)
				return	null;			
			
			// The result object reuses the shared parser, and pUNIT is replaced by whatever
			// LoginParsingXml returns.
			pUNIT	   = new REQ_PLAY_DATA(m_XmlParser);
			pUNIT	   = pUNIT.LoginParsingXml(pRootNode);
			// MESSAGE carries the exact form body that was sent. If LoginParsingXml returned null,
			// this line throws, the catch-all runs, and null is returned.
			pUNIT.MESSAGE = strData;
   			stResultIS.close();
		} 
		catch (MalformedURLException e) 
		{			
		}
		catch(IOException e)
		{			
		}
		catch (Exception e) 
		{
		}

		// Any bad URL, I/O failure, timeout or parse problem leaves pUNIT null here.
		return	pUNIT;
	}
	
	/**
	 * POSTs the credentials and device fields, each URL-encoded as UTF-8, and parses the XML reply
	 * into a LOGIN_INFO. A null argument makes URLEncoder throw, which is caught, so the method
	 * returns null.
	 */
	public LOGIN_INFO ReqLoginInfo(String strUrl, String strUserId, String strUserPwd, String strDeviceID, String strDeviceOs, String strdevice_type)
	{		
		LOGIN_INFO pUNIT = null;
		try 
		{
			StringBuffer param = new StringBuffer();
			param.append("userid").append("=").append(URLEncoder.encode(strUserId, "utf-8")).append("&");
			param.append("passwd").append("=").append(URLEncoder.encode(strUserPwd, "utf-8")).append("&");
			param.append("device_serial").append("=").append(URLEncoder.encode(strDeviceID, "utf-8")).append("&");
			param.append("device_os_ver").append("=").append(URLEncoder.encode(strDeviceOs, "utf-8")).append("&");
			param.append("device_type").append("=").append(URLEncoder.encode(strdevice_type, "utf-8"));
			
			URL  url = new URL(strUrl);
			
			if(url == null)
				return	null;

			HttpURLConnection http = (HttpURLConnection)url.openConnection();
           
			http.setDefaultUseCaches(false); 
			http.setDoInput(true);                         
			http.setDoOutput(true);   
          
			http.setRequestMethod("POST");
			http.setRequestProperty("content-type", "application/x-www-form-urlencoded");
            
			OutputStreamWriter outStream = new OutputStreamWriter(http.getOutputStream(), "utf-8");
			PrintWriter writer = new PrintWriter(outStream);
            
			writer.write(param.toString());
			writer.flush();
				
			InputStream	stResultIS	= http.getInputStream();
		
			// The connection's stream goes straight to the parser without being buffered into a
			// string first.
			Node	pRootNode	= m_XmlParser.LoadXmlStream(stResultIS);
			if(pRootNode == null)
				return	null;
			
			pUNIT	   = new LOGIN_INFO(m_XmlParser);
			pUNIT	   = pUNIT.LoginParsingXml(pRootNode);
			
		} catch (MalformedURLException e) {			
		}catch(IOException e){			
		}catch (Exception e) {
			
			
		}
		
		return	pUNIT;
	}
	
	
	
	/**
	 * Builds a LOGIN_INFO from a root node that has already been parsed, using the shared parser.
	 * A null node returns null.
	 */
	public LOGIN_INFO Req_LoginInfo(Node pRootNode)
	{		
		LOGIN_INFO pUNIT = null;
		
		if(pRootNode == null)
			return	null;
	
		pUNIT	   = new LOGIN_INFO(m_XmlParser);
		pUNIT	   = pUNIT.LoginParsingXml(pRootNode);
		
		return	pUNIT;
	}
	
	
}
