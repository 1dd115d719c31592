/*
 * Holds one page image entry and turns the "page" nodes of an XML reply into a list of such
 * entries, filling only index, page number and image URL while the ID, name, user and file-path
 * fields stay at their empty defaults. Entries travel as Parcels written and read in one fixed
 * field order.
 */
package com.alrelix.nplayerplus;

import com.aldevel.util.zXmlParser;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class t_GYOAN_IMAGE implements Parcelable 
{
	public int nIndex 				= 0;
	public String UNIQUE_ID			= "";	
	public String GYOAN_ID			= "";
	public String GYOAN_NAME		= "";
	public String USERID			= "";
	public int PAGE_NO				= 0;
	public String IMAGEURL			= "";		
	public String DOWNFILE_PATH		= "";
	public String TEMPFILE_PATH		= "";

	/**
	 * Created only by the no-argument constructor; GyoanInfo uses it without a null check, so it
	 * must be called on an instance built that way.
	 */
	private zXmlParser	m_pXmlParser	= null;

	public t_GYOAN_IMAGE() {
		m_pXmlParser = new zXmlParser();
	}

	public t_GYOAN_IMAGE(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		// The order here is not the declaration order; readFromParcel mirrors it exactly and the
		// two must change together.
		dest.writeInt(nIndex);
		dest.writeString(UNIQUE_ID);
		dest.writeInt(PAGE_NO);
		dest.writeString(IMAGEURL);
		dest.writeString(GYOAN_ID);
		dest.writeString(GYOAN_NAME);
		dest.writeString(USERID);
		dest.writeString(TEMPFILE_PATH);
		dest.writeString(DOWNFILE_PATH);
	}

	private void readFromParcel(Parcel in) 
	{ 
		nIndex	= in.readInt();
		UNIQUE_ID 	= in.readString();
		PAGE_NO 	= in.readInt();
		IMAGEURL 	= in.readString();
		GYOAN_ID	= in.readString();
		GYOAN_NAME = in.readString();
		USERID	= in.readString();
		TEMPFILE_PATH 	= in.readString();
		DOWNFILE_PATH = in.readString();
	}

	@SuppressWarnings("rawtypes")
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() 
	{		
		public t_GYOAN_IMAGE createFromParcel(Parcel in) 
		{
			return new t_GYOAN_IMAGE(in);
		}

		public t_GYOAN_IMAGE[] newArray(int size) 
		{
			return new t_GYOAN_IMAGE[size];
		}
	};

	public ArrayList<t_GYOAN_IMAGE> GyoanInfo(Node pXmlNode)
	{
		ArrayList<t_GYOAN_IMAGE> 	pGyoanList	= null;
		NodeList 					pGyoanImgNodeList = null;

		// No "page" node list gives null; otherwise there is one entry per non-null node, with
		// nIndex equal to its position in the node list.
		pGyoanImgNodeList = m_pXmlParser.FindNodeList(pXmlNode, "page");		
		if (pGyoanImgNodeList != null)
		{
			pGyoanList = new ArrayList<t_GYOAN_IMAGE>();
			int nCnt = pGyoanImgNodeList.getLength();
			for (int i = 0; i < nCnt; i++)
			{
				Node pPageNode = pGyoanImgNodeList.item(i);
				if (pPageNode != null)
				{
					t_GYOAN_IMAGE pInfo = new t_GYOAN_IMAGE();

					pInfo.nIndex 				= i;
					pInfo.UNIQUE_ID 			= "";
					pInfo.PAGE_NO				= m_pXmlParser.FindNodeInt(pPageNode, "page_no");					
					pInfo.IMAGEURL				= m_pXmlParser.FindNodeText(pPageNode, "image");
					
					pGyoanList.add(pInfo);
				}
			}
		}		
		return pGyoanList;
	}
}
