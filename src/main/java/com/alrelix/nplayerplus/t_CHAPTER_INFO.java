/*
 * Holds one chapter entry and parses a server XML reply into a list of chapters. ChapterINFO
 * checks that the reply's code node reads "200", then builds one object per chapter node with
 * name, start time, image URL and duration, fetching each image bitmap through zImageCtrl. Objects
 * pass between components as Parcels that carry neither the view fields nor the bitmap, so those
 * are null after unparceling.
 */
package com.alrelix.nplayerplus;

import com.aldevel.util.zXmlParser;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class t_CHAPTER_INFO implements Parcelable 
{
	public LinearLayout 	v_pn_Base 			= null;	
	public TextView			v_txt_Title			= null;
	public ImageView		v_img_Thumbnail		= null;
	public TextView			v_txt_Time			= null;
	
	public int	nIndex					= 0;		//Control Index
	public String USERID				= "";
	public String CHAPTER_ID			= "";
	public int CHAPTER_DURATION			= 0;
	public String CHAPTER_NAME			= "";
	public int CHAPTER_START_TIME		= 0;
	public Bitmap CHAPTER_BLOB_IMAGE;			
	public String CHAPTER_IMAGE_URL		= "";
	public String CHAPTER_TEXT			= "";	
	
	/**
	 * Only the no-argument constructor creates the parser, so an object built from a Bitmap or a
	 * Parcel returns null from ChapterINFO.
	 */
	private zXmlParser	m_pXmlParser	= null;
	
	public t_CHAPTER_INFO() {
		m_pXmlParser = new zXmlParser();
	}
	
	public t_CHAPTER_INFO(Bitmap img) {
		if (img != null)		
			CHAPTER_BLOB_IMAGE = Bitmap.createBitmap(img);
	}
	
	public t_CHAPTER_INFO(Parcel in) {
		
		readFromParcel(in);
	}
	
	@Override
	public int describeContents() {
		
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// Fields are written in a fixed order that readFromParcel reads back identically; a field
		// added to one method must go at the same place in the other.
		dest.writeInt(nIndex);
		dest.writeString(USERID);
		dest.writeString(CHAPTER_ID);
		dest.writeInt(CHAPTER_DURATION);
		dest.writeString(CHAPTER_NAME);
		dest.writeInt(CHAPTER_START_TIME);
		dest.writeString(CHAPTER_IMAGE_URL);
		dest.writeString(CHAPTER_TEXT);
	}
	
	private void readFromParcel(Parcel in) { 
		
		nIndex	= in.readInt();
		USERID 	= in.readString();
		CHAPTER_ID 	= in.readString();
		CHAPTER_DURATION 	= in.readInt();
		CHAPTER_NAME 		= in.readString();
		CHAPTER_START_TIME = in.readInt();
		CHAPTER_IMAGE_URL 	= in.readString();
		CHAPTER_TEXT			= in.readString();
	}
	
	@SuppressWarnings("rawtypes")
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		
		public t_CHAPTER_INFO createFromParcel(Parcel in) {
		
			return new t_CHAPTER_INFO(in);
		}
		
		public t_CHAPTER_INFO[] newArray(int size) {
			
			return new t_CHAPTER_INFO[size];
		}
	};
	
	public ArrayList<t_CHAPTER_INFO> ChapterINFO(Node pXmlNode)
	{
		ArrayList<t_CHAPTER_INFO> 	pChapterList	= null;
		NodeList 					pChapterNodeList = null;
		
		if (m_pXmlParser == null || pXmlNode == null)
		{
			return null;
		}
		
		// A missing code node counts as "", so any reply whose code is not "200" yields null
		// rather than an empty list.
		String sCode = m_pXmlParser.FindNodeText(pXmlNode, "code");
		if (sCode == null) sCode = "";
		if (!sCode.equals("200"))
		{
			return null;
		}
		
		// No chapter node list gives null; an empty one gives an empty list.
		pChapterNodeList = m_pXmlParser.FindNodeList(pXmlNode, "chapter");		
		if (pChapterNodeList != null)
		{
			pChapterList = new ArrayList<t_CHAPTER_INFO>();
			int nCnt = pChapterNodeList.getLength();
			for (int i = 0; i < nCnt; i++)
			{
				Node pChapterNode = pChapterNodeList.item(i);
				if (pChapterNode != null)
				{
					t_CHAPTER_INFO pInfo = new t_CHAPTER_INFO();
					
					pInfo.nIndex 				= i;
					pInfo.CHAPTER_NAME 			= m_pXmlParser.FindNodeText(pChapterNode, "name");
					pInfo.CHAPTER_START_TIME 	= m_pXmlParser.FindNodeInt(pChapterNode, "start_time");
					pInfo.CHAPTER_IMAGE_URL 	= m_pXmlParser.FindNodeText(pChapterNode, "image");
					pInfo.CHAPTER_DURATION 		= m_pXmlParser.FindNodeInt(pChapterNode, "duration");
					// Each chapter's image is downloaded synchronously here, so parsing blocks on
					// the network; an empty or failed URL leaves the bitmap null.
					pInfo.CHAPTER_BLOB_IMAGE 	= zImageCtrl.GetBitmapImageFromURL(pInfo.CHAPTER_IMAGE_URL);					
					
					if (pInfo.CHAPTER_BLOB_IMAGE != null)
						CHAPTER_BLOB_IMAGE	= Bitmap.createBitmap(pInfo.CHAPTER_BLOB_IMAGE);					
					pChapterList.add(pInfo);										
				}
			}
		}
		
		return pChapterList;
	}
}
