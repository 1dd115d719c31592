/*
 * Holds one playlist entry (ID, URL, title, start time and duration) and passes it between
 * components as a Parcel.
 */
package com.alrelix.nplayerplus;

import com.aldevel.util.zXmlParser;

import android.os.Parcel;
import android.os.Parcelable;

public class t_PLAYLIST_INFO implements Parcelable 
{	
	public int nIndex			= 0;
	public String _ID				= "";
	public int _nDURATION			= 0;
	public int _nSTART_TIME			= 0;
	public String _URL				= "";
	public String _TITLE			= "";
	
	private zXmlParser	m_pXmlParser	= null;

	public t_PLAYLIST_INFO() {
		m_pXmlParser = new zXmlParser();
	}

	/**
	 * Builds from a Parcel without creating the XML parser.
	 */
	public t_PLAYLIST_INFO(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		// After the index, fields go out as ID, URL, start time, title, duration; readFromParcel
		// reads the same order, and any change must be made in both.
		dest.writeInt(nIndex);
		dest.writeString(_ID);
		dest.writeString(_URL);
		dest.writeInt(_nSTART_TIME);
		dest.writeString(_TITLE);
		dest.writeInt(_nDURATION);
	}

	private void readFromParcel(Parcel in) 
	{ 
		nIndex		= in.readInt();
		_ID 		= in.readString();
		_URL 		= in.readString();
		_nSTART_TIME		= in.readInt();
		_TITLE 		= in.readString();
		_nDURATION	= in.readInt();
	}

	@SuppressWarnings("rawtypes")
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() 
	{
		public t_PLAYLIST_INFO createFromParcel(Parcel in) 
		{		
			return new t_PLAYLIST_INFO(in);
		}

		public t_PLAYLIST_INFO[] newArray(int size) 
		{
			return new t_PLAYLIST_INFO[size];
		}
	};
}
