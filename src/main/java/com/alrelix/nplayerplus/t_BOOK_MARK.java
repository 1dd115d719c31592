/*
 * Holds one bookmark's fields and moves them across a Parcel. writeToParcel and readFromParcel
 * must keep the same order (ID, path, index, text, time), and CREATOR rebuilds instances through
 * the Parcel constructor.
 */
package com.alrelix.nplayerplus;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class t_BOOK_MARK implements Parcelable {
	public String 		BOOKMARK_ID = "";
	public String 		BOOKMARK_FILE_PATH = "";
	public String 		BOOKMARK_INDEX= "";
	public int 			BOOKMARK_TIME = -1;
	public String 		BOOKMARK_TEXT = "";
	
	/**
	 * arrayBookmark is not written to the Parcel, so a copy rebuilt from a Parcel has it null.
	 */
	public ArrayList<t_BOOK_MARK> arrayBookmark = null;
	
	public t_BOOK_MARK() {
		
	}
	
	public t_BOOK_MARK(Parcel in){
		readFromParcel(in);
	}
	
	public t_BOOK_MARK Create_BOOK_MARK() {
		// Returns a new, empty bookmark and does not copy any fields from this one.
		t_BOOK_MARK item = new t_BOOK_MARK();
		return item;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(BOOKMARK_ID);  
        dest.writeString(BOOKMARK_FILE_PATH); 
        dest.writeString(BOOKMARK_INDEX); 
        dest.writeString(BOOKMARK_TEXT);
        dest.writeInt(BOOKMARK_TIME);
	}
	
	private void readFromParcel(Parcel in){
		BOOKMARK_ID = in.readString();
		BOOKMARK_FILE_PATH = in.readString();
		BOOKMARK_INDEX = in.readString();
		BOOKMARK_TEXT = in.readString();
		// The time is read last because writeToParcel writes it after the four strings.
		BOOKMARK_TIME = in.readInt();
	}
	
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {  
        public t_BOOK_MARK createFromParcel(Parcel in) {  
            return new t_BOOK_MARK(in);  
        }  
  
        public t_BOOK_MARK[] newArray(int size) {
            return new t_BOOK_MARK[size];
        }  
    };  
}
