/*
 * Stores movie records, name/value settings and saved login rows in one SQLite database. Callers
 * construct it with a Context and call Open to get a writable database through the nested helper.
 * They then use the insert, update, select and delete methods, and call Close when done. Every
 * data method reads m_DB without a null check, so Open must have returned non-null first. Rows are
 * mapped to and from MOVIE_INFO and its USER_DATA by column name. The UserInfo methods also keep
 * the public UserItemInfo list as an in-memory copy.
 */
package com.aldevel.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.aldevel.kosfi.AldeVel;

import java.util.ArrayList;
import java.util.HashMap;

public class LocalDbCtrl
{
	//----------DB 생성 및 관리를 위한 변수------------ s
	private static  final String DB_CREATE_MOVIE_INFO	= "CREATE TABLE TB_MOVIE_INFO (" +
			"UNIQUE_ID TEXT PRIMARY KEY, "+
			"OL_Code TEXT, "+
			"fileid TEXT, "+
			"Lec_idx TEXT, "+
			"His_IDX TEXT, "+
			"Sum_IDX TEXT, "+
			"PARTID TEXT, "+
			"CHAPTERID TEXT, "+
			"SECTIONID TEXT, "+
			"FILETITLE TEXT, "+
			"ENDDATE TEXT," +
			"REMAIN_TIME_SEC TEXT, "+
			"FILETIME TEXT, "+
			"device_play_starttime TEXT, "+
			"device_play_endtime TEXT, "+
			"vod_play_starttime TEXT, "+
			"vod_play_endtime TEXT, "+
			"vod_play_time TEXT, "+
			"user_id TEXT, "+
			"_FILE_DOWNLOAD_TIME TEXT,"+

			"_LocalFilePath TEXT, "+
			"_RemoteFilePath TEXT, "+
			"_MacAddr TEXT, "+
			"_IMEI TEXT,"+
			"_REQ_FAIL TEXT"+


			");";

	/**
	 * _NAME is the primary key and NOT NULL, so each setting name holds at most one value.
	 * Set_Config depends on this when it chooses between insert and update.
	 */
	private static  final String DB_CREATE_CONFIG			= "CREATE TABLE TB_CONFIG (" +
			"_NAME TEXT PRIMARY KEY NOT NULL, "+
			"_VALUE TEXT);";

	/**
	 * Holds UserInfo rows as maps keyed userId and userpwd. InsertUserInfo appends one map,
	 * SelectUserInfo clears the list and refills it, and SelectPassword appends password-only maps
	 * without clearing.
	 */
	public ArrayList<HashMap<String, String>> UserItemInfo = new ArrayList<HashMap<String, String>>(); 
	public ContentValues stLoginInputData = null;
	//----------DB 생성 및 관리를 위한 변수------------ e

	public SQLiteDatabase  m_DB;
	/**
	 * Only Open assigns this. Reset and Close return early while this or m_DB is still null.
	 */
	private DatabaseHelper m_Helper;
	/**
	 * Fixed at construction. When it is null, Open returns null before any helper or database is
	 * created.
	 */
	private final Context  m_Context;

	public LocalDbCtrl(Context pContext)
	{
		m_Context = pContext;
	}

	/**
	 * Creates the helper and opens the writable database. SQLiteOpenHelper runs onCreate when the
	 * file is new, and onUpgrade when AldeVel.DATABASE_VERSION is higher than the stored version.
	 * Returns this for chaining, or null when there is no context. In that case m_DB stays null,
	 * so callers must check the result before using any data method.
	 */
	public LocalDbCtrl Open(AldeVel app)
	{
		if(m_Context == null)
		{
			return null;
		}

		m_Helper	= new DatabaseHelper(m_Context, app );
		m_DB		= m_Helper.getWritableDatabase();

		return this;
	}

	/**
	 * Empties the movie and config tables by dropping them and recreating them through onCreate.
	 * UserInfo is not dropped, and because its CREATE uses IF NOT EXISTS, its rows remain.
	 */
	public void Reset()
	{
		if(m_DB == null || m_Helper == null)
		{
			return;
		}

		// The drop must come first: onCreate uses plain CREATE TABLE for the movie and config
		// tables, and that statement throws if either table still exists.
		m_Helper.DropAllTable(m_DB);
		m_Helper.onCreate(m_DB);
	}

	/**
	 * Closes the database and then the helper. Does nothing if Open never assigned both fields.
	 */
	public void Close()
	{
		if(m_DB == null || m_Helper == null)
		{
			return;
		}

		// The isOpen check lets Close run a second time after the database has already been
		// closed.
		if(m_DB.isOpen())
			m_DB.close();

		m_Helper.close();
	}

	/**
	 * Copies every MOVIE_INFO and USER_DATA field into a column and inserts one row. Returns true
	 * when insert yields a row id of 0 or more. Returns false when the database is closed, pInfo
	 * is null, or the insert fails, for example on a duplicate UNIQUE_ID, where
	 * SQLiteDatabase.insert returns -1.
	 */
	public boolean Insert_MovieInfo(MOVIE_INFO pInfo)
	{
		boolean bReturn = false;
		long    nRtn	= -1;

		// m_DB must be non-null here, so Open must have succeeded before this method is called.
		if(!m_DB.isOpen() || pInfo == null)
		{
			return bReturn;
		}

		final ContentValues pValue = new ContentValues();
		// The key is OL_Code and fileid joined with no separator, for example "A1" and "23" give
		// "A123". Java string concatenation turns a null part into the text null. Update_DownInfo,
		// Select_MovieInfoByUniqueId and Delete_MovieInfoByUniqueId all look rows up by this same
		// combined string.
		pValue.put("UNIQUE_ID", 			pInfo.OL_Code + pInfo.fileid);
		pValue.put("OL_Code ", 			pInfo.OL_Code);
		pValue.put("fileid ", 			pInfo.fileid);
		pValue.put("Lec_idx", 			pInfo.Lec_idx);
		pValue.put("His_IDX", 			pInfo.His_IDX);
		pValue.put("Sum_IDX", 			pInfo.Sum_IDX);
		pValue.put("PARTID", 			pInfo.PARTID);
		pValue.put("CHAPTERID", 		pInfo.CHAPTERID);
		pValue.put("SECTIONID", 		pInfo.SECTIONID);
		pValue.put("FILETIME", 			pInfo.FILETIME);
		pValue.put("FILETITLE", 		pInfo.FILETITLE);
		pValue.put("ENDDATE", 			pInfo.ENDDATE);

		pValue.put("device_play_starttime", pInfo.device_play_starttime);
		pValue.put("vod_play_starttime", 	pInfo.vod_play_starttime);
		pValue.put("vod_play_endtime", 		pInfo.vod_play_endtime);
		pValue.put("device_play_endtime", 	pInfo.device_play_endtime);

		pValue.put("vod_play_time", 	pInfo.vod_play_time);
		pValue.put("REMAIN_TIME_SEC", 	pInfo.REMAIN_TIME_SEC);

		// pInfo.USER_DATA must be non-null, otherwise this line throws NullPointerException before
		// any row is written.
		pValue.put("user_id",		pInfo.USER_DATA.user_id);
		pValue.put("_LocalFilePath", 	pInfo.USER_DATA.strLocalFilePath);
		pValue.put("_RemoteFilePath", 	pInfo.USER_DATA.strRemoteFilePath);
		pValue.put("_MacAddr", 			pInfo.USER_DATA.strMacAddr);
		pValue.put("_IMEI", 			pInfo.USER_DATA.strIMEI);
		pValue.put("_REQ_FAIL", 		pInfo._REQ_FAIL);
		pValue.put("_FILE_DOWNLOAD_TIME", 	pInfo.USER_DATA._FILE_DOWNLOAD_TIME);



		nRtn = m_DB.insert("TB_MOVIE_INFO", null, pValue);

		if(nRtn >= 0)
		{
			bReturn = true;
		}

		return bReturn;
	}

	/**
	 * Rewrites every column except UNIQUE_ID on all rows whose _LocalFilePath equals the given
	 * path. Returns true only when update reports at least one changed row. UNIQUE_ID keeps its
	 * stored value even if the new OL_Code or fileid differ from the ones it was built from.
	 */
	public boolean Update_MovieInfoByLocalFilePath(MOVIE_INFO pInfo)
	{
		boolean bReturn = false;
		long    nRtn	= -1;

		// A null or empty path returns false before the database is touched. USER_DATA must still
		// be non-null for this check to run.
		if(!m_DB.isOpen() || pInfo == null || pInfo.USER_DATA.strLocalFilePath == null || pInfo.USER_DATA.strLocalFilePath.length() <= 0)
		{
			return bReturn;
		}

		final ContentValues pValue = new ContentValues();
		pValue.put("OL_Code ", 			pInfo.OL_Code);
		pValue.put("fileid ", 			pInfo.fileid);
		pValue.put("Lec_idx", 			pInfo.Lec_idx);
		pValue.put("His_IDX", 			pInfo.His_IDX);
		pValue.put("Sum_IDX", 			pInfo.Sum_IDX);
		pValue.put("PARTID", 			pInfo.PARTID);
		pValue.put("CHAPTERID", 		pInfo.CHAPTERID);
		pValue.put("SECTIONID", 		pInfo.SECTIONID);
		pValue.put("FILETIME", 			pInfo.FILETIME);
		pValue.put("FILETITLE", 		pInfo.FILETITLE);

		pValue.put("device_play_starttime", pInfo.device_play_starttime);
		pValue.put("vod_play_starttime", 	pInfo.vod_play_starttime);
		pValue.put("vod_play_endtime", 		pInfo.vod_play_endtime);
		pValue.put("device_play_endtime", 	pInfo.device_play_endtime);
		pValue.put("ENDDATE", 			pInfo.ENDDATE);
		pValue.put("vod_play_time", 	pInfo.vod_play_time);
		pValue.put("REMAIN_TIME_SEC", 	pInfo.REMAIN_TIME_SEC);

		pValue.put("user_id",		pInfo.USER_DATA.user_id);
		pValue.put("_LocalFilePath", 	pInfo.USER_DATA.strLocalFilePath);
		pValue.put("_RemoteFilePath", 	pInfo.USER_DATA.strRemoteFilePath);
		pValue.put("_MacAddr", 			pInfo.USER_DATA.strMacAddr);
		pValue.put("_IMEI", 			pInfo.USER_DATA.strIMEI);
		pValue.put("_REQ_FAIL", 		pInfo._REQ_FAIL);
		pValue.put("_FILE_DOWNLOAD_TIME", 	pInfo.USER_DATA._FILE_DOWNLOAD_TIME);


		// _LocalFilePath is also among the new values, so the matched rows keep the same path
		// after the update.
		nRtn = m_DB.update("TB_MOVIE_INFO", pValue, "_LocalFilePath=?", new String[] { pInfo.USER_DATA.strLocalFilePath });

		if(nRtn > 0)
		{
			bReturn = true;
		}

		return bReturn;
	}

	// Builds and logs the values only; nothing is written to the database.
	public boolean Update_MovieInfoByUniqueIds(MOVIE_INFO pInfo)
	{
		// Returns true whenever these checks pass, although no row is matched or changed. Returns
		// false only for a closed database, a null pInfo or an empty OL_Code.
		boolean bReturn = false;

		if(!m_DB.isOpen() || pInfo == null || pInfo.OL_Code == null || pInfo.OL_Code.length() <= 0)
		{
			return bReturn;
		}

		final ContentValues pValue = new ContentValues();
		pValue.put("OL_Code ", 			pInfo.OL_Code);
		// OL_Code is passed to Log.i directly because the guard above already rejected null. The
		// later log calls wrap values in String.valueOf, which turns null into the text null.
		Log.i("OL_Code",pInfo.OL_Code);
		pValue.put("fileid ", 			pInfo.fileid);
		pValue.put("Lec_idx", 			pInfo.Lec_idx);
		pValue.put("His_IDX", 			pInfo.His_IDX);
		pValue.put("Sum_IDX", 			pInfo.Sum_IDX);
		pValue.put("PARTID", 			pInfo.PARTID);
		pValue.put("CHAPTERID", 		pInfo.CHAPTERID);
		pValue.put("SECTIONID", 		pInfo.SECTIONID);
		pValue.put("FILETIME", 			pInfo.FILETIME);
		pValue.put("FILETITLE", 		pInfo.FILETITLE);
		Log.i("FILETITLE",String.valueOf(pInfo.FILETITLE));
		pValue.put("device_play_starttime", pInfo.device_play_starttime);
		pValue.put("vod_play_starttime", 	pInfo.vod_play_starttime);
		pValue.put("vod_play_endtime", 		pInfo.vod_play_endtime);
		pValue.put("device_play_endtime", 	pInfo.device_play_endtime);
		Log.i("device_play_endtime",String.valueOf(pInfo.device_play_endtime));
		pValue.put("ENDDATE", 			pInfo.ENDDATE);
		pValue.put("vod_play_time", 	pInfo.vod_play_time);
		pValue.put("REMAIN_TIME_SEC", 	pInfo.REMAIN_TIME_SEC);

		pValue.put("user_id",		pInfo.USER_DATA.user_id);
		pValue.put("_LocalFilePath", 	pInfo.USER_DATA.strLocalFilePath);
		Log.i("_LocalFilePath",String.valueOf(pInfo.USER_DATA.strLocalFilePath));
		pValue.put("_RemoteFilePath", 	pInfo.USER_DATA.strRemoteFilePath);
		Log.i("_RemoteFilePath",String.valueOf(pInfo.USER_DATA.strRemoteFilePath));
		pValue.put("_MacAddr", 			pInfo.USER_DATA.strMacAddr);
		pValue.put("_IMEI", 			pInfo.USER_DATA.strIMEI);
		pValue.put("_REQ_FAIL", 		pInfo._REQ_FAIL);
		Log.i("_REQ_FAIL",String.valueOf(pInfo._REQ_FAIL));
		pValue.put("_FILE_DOWNLOAD_TIME", 	pInfo.USER_DATA._FILE_DOWNLOAD_TIME);



		bReturn = true;

		return bReturn;
	}
	
	/**
	 * Sets only _FILE_DOWNLOAD_TIME on the row whose UNIQUE_ID matches and leaves the other
	 * columns alone. Returns false when no row has that id or the database is closed. This is the
	 * column that Select_AllMovieInfo and Select_MovieInfoOrderBy sort on, in descending text
	 * order.
	 */
	public boolean Update_DownInfo(String strUNIQUE_ID, String _FILE_DOWNLOAD_TIME)
	{
		boolean bReturn = false;
		long    nRtn	= -1;

		if(!m_DB.isOpen() )
		{
			return bReturn;
		}
		final ContentValues pValue = new ContentValues();
		pValue.put("_FILE_DOWNLOAD_TIME", _FILE_DOWNLOAD_TIME);
		
		nRtn = m_DB.update("TB_MOVIE_INFO", pValue, "UNIQUE_ID=?", new String[] { strUNIQUE_ID });

		if(nRtn > 0)
		{
			bReturn = true;
		}

		return bReturn;		
	}

	/**
	 * Builds a MOVIE_INFO from the first row with this UNIQUE_ID. Returns null when the database
	 * is closed or no row matches. The UNIQUE_ID field of the result is not filled from the row,
	 * unlike in the local-path lookups.
	 */
	public MOVIE_INFO Select_MovieInfoByUniqueId(String strUniqueId)
	{
		MOVIE_INFO pMovieInfo = null;

		if(!m_DB.isOpen())
		{
			return pMovieInfo;
		}

		String  strQuery = "SELECT * FROM TB_MOVIE_INFO WHERE UNIQUE_ID=?;";
		Cursor  pQuery	 = m_DB.rawQuery(strQuery, new String[] { String.valueOf(strUniqueId) });

		if(pQuery == null)
		{
			pQuery.close();
			return pMovieInfo;
		}

		
		try
		{
			if(pQuery.moveToFirst())
			{
				pMovieInfo = new MOVIE_INFO();
				// Each column is found by name with getColumnIndex, so the mapping does not depend
				// on the column order in DB_CREATE_MOVIE_INFO.
				pMovieInfo.OL_Code = 			pQuery.getString(pQuery.getColumnIndex("OL_Code"));
				pMovieInfo.fileid = 			pQuery.getString(pQuery.getColumnIndex("fileid"));
				pMovieInfo.Lec_idx = 			pQuery.getString(pQuery.getColumnIndex("Lec_idx"));
				pMovieInfo.His_IDX = 			pQuery.getString(pQuery.getColumnIndex("His_IDX"));
				pMovieInfo.Sum_IDX = 			pQuery.getString(pQuery.getColumnIndex("Sum_IDX"));
				pMovieInfo.PARTID = 			pQuery.getString(pQuery.getColumnIndex("PARTID"));
				pMovieInfo.CHAPTERID = 		pQuery.getString(pQuery.getColumnIndex("CHAPTERID"));
				pMovieInfo.SECTIONID = 			pQuery.getString(pQuery.getColumnIndex("SECTIONID"));
				pMovieInfo.FILETIME = 			pQuery.getString(pQuery.getColumnIndex("FILETIME"));
				pMovieInfo.FILETITLE = 		pQuery.getString(pQuery.getColumnIndex("FILETITLE"));
				pMovieInfo.device_play_starttime = pQuery.getString(pQuery.getColumnIndex("device_play_starttime"));
				pMovieInfo.vod_play_starttime = pQuery.getString(pQuery.getColumnIndex("vod_play_starttime"));
				pMovieInfo.vod_play_endtime = pQuery.getString(pQuery.getColumnIndex("vod_play_endtime"));
				pMovieInfo.device_play_endtime = pQuery.getString(pQuery.getColumnIndex("device_play_endtime"));
				// ENDDATE and REMAIN_TIME_SEC are read with getInt from TEXT columns. SQLite
				// converts the stored text to a number, and text that does not begin with digits
				// reads as 0.
				pMovieInfo.ENDDATE =    pQuery.getInt(pQuery.getColumnIndex("ENDDATE"));
				pMovieInfo.vod_play_time = pQuery.getString(pQuery.getColumnIndex("vod_play_time"));
				pMovieInfo.REMAIN_TIME_SEC = pQuery.getInt(pQuery.getColumnIndex("REMAIN_TIME_SEC"));
				pMovieInfo.USER_DATA.user_id = pQuery.getString(pQuery.getColumnIndex("user_id"));
				pMovieInfo.USER_DATA.strLocalFilePath = pQuery.getString(pQuery.getColumnIndex("_LocalFilePath"));
				pMovieInfo.USER_DATA.strRemoteFilePath = pQuery.getString(pQuery.getColumnIndex("_RemoteFilePath"));
				pMovieInfo.USER_DATA.strMacAddr = pQuery.getString(pQuery.getColumnIndex("_MacAddr"));
				pMovieInfo.USER_DATA.strIMEI = pQuery.getString(pQuery.getColumnIndex("_IMEI"));
				pMovieInfo._REQ_FAIL = pQuery.getString(pQuery.getColumnIndex("_REQ_FAIL"));

				pMovieInfo.USER_DATA._FILE_DOWNLOAD_TIME = pQuery.getString(pQuery.getColumnIndex("_FILE_DOWNLOAD_TIME"));

				pQuery.close();
			}
		} catch (SQLiteConstraintException e) {
			return null;
		}


		return pMovieInfo;
	}

	/**
	 * Applies the same row mapping as Select_MovieInfoByUniqueId, keyed by _LocalFilePath, and
	 * also fills UNIQUE_ID. When several rows share the path, the first row the cursor returns is
	 * used, since no ORDER BY fixes which one that is.
	 */
	public MOVIE_INFO Select_MovieInfoByLocalFilePath(String strLocalPath)
	{
		MOVIE_INFO pMovieInfo = null;

		if(!m_DB.isOpen())
		{
			return pMovieInfo;
		}
		Log.d( "LoadDir()", strLocalPath+"DB확인" );
		String  strQuery = "SELECT * FROM TB_MOVIE_INFO WHERE _LocalFilePath=?;";
		// String.valueOf turns a null path into the text null, so a null argument matches only a
		// row whose path is literally that text.
		Cursor  pQuery	 = m_DB.rawQuery(strQuery, new String[] { String.valueOf(strLocalPath) });

		if(pQuery == null)
		{
			return pMovieInfo;
		}


		try
		{
			if(pQuery.moveToFirst())
			{
				pMovieInfo = new MOVIE_INFO();
				pMovieInfo.UNIQUE_ID = 			pQuery.getString(pQuery.getColumnIndex("UNIQUE_ID"));
				pMovieInfo.OL_Code = 			pQuery.getString(pQuery.getColumnIndex("OL_Code"));
				pMovieInfo.fileid = 			pQuery.getString(pQuery.getColumnIndex("fileid"));
				pMovieInfo.Lec_idx = 			pQuery.getString(pQuery.getColumnIndex("Lec_idx"));
				pMovieInfo.His_IDX = 			pQuery.getString(pQuery.getColumnIndex("His_IDX"));
				pMovieInfo.Sum_IDX = 			pQuery.getString(pQuery.getColumnIndex("Sum_IDX"));
				pMovieInfo.PARTID = 			pQuery.getString(pQuery.getColumnIndex("PARTID"));
				pMovieInfo.CHAPTERID = 		pQuery.getString(pQuery.getColumnIndex("CHAPTERID"));
				pMovieInfo.SECTIONID = 			pQuery.getString(pQuery.getColumnIndex("SECTIONID"));
				pMovieInfo.FILETIME = 			pQuery.getString(pQuery.getColumnIndex("FILETIME"));
				pMovieInfo.FILETITLE = 		pQuery.getString(pQuery.getColumnIndex("FILETITLE"));
				pMovieInfo.device_play_starttime = pQuery.getString(pQuery.getColumnIndex("device_play_starttime"));
				pMovieInfo.vod_play_starttime = pQuery.getString(pQuery.getColumnIndex("vod_play_starttime"));
				pMovieInfo.vod_play_endtime = pQuery.getString(pQuery.getColumnIndex("vod_play_endtime"));
				pMovieInfo.device_play_endtime = pQuery.getString(pQuery.getColumnIndex("device_play_endtime"));
				pMovieInfo.ENDDATE =    pQuery.getInt(pQuery.getColumnIndex("ENDDATE"));
				pMovieInfo.vod_play_time = pQuery.getString(pQuery.getColumnIndex("vod_play_time"));
				pMovieInfo.REMAIN_TIME_SEC = pQuery.getInt(pQuery.getColumnIndex("REMAIN_TIME_SEC"));
				pMovieInfo.USER_DATA.user_id = pQuery.getString(pQuery.getColumnIndex("user_id"));
				pMovieInfo.USER_DATA.strLocalFilePath = pQuery.getString(pQuery.getColumnIndex("_LocalFilePath"));
				pMovieInfo.USER_DATA.strRemoteFilePath = pQuery.getString(pQuery.getColumnIndex("_RemoteFilePath"));
				pMovieInfo.USER_DATA.strMacAddr = pQuery.getString(pQuery.getColumnIndex("_MacAddr"));
				pMovieInfo.USER_DATA.strIMEI = pQuery.getString(pQuery.getColumnIndex("_IMEI"));
				pMovieInfo._REQ_FAIL = pQuery.getString(pQuery.getColumnIndex("_REQ_FAIL"));

				pMovieInfo.USER_DATA._FILE_DOWNLOAD_TIME = pQuery.getString(pQuery.getColumnIndex("_FILE_DOWNLOAD_TIME"));
			}

			// Placed after the if, so the cursor is closed whether or not a row matched.
			pQuery.close();
		} catch (SQLiteConstraintException e) {
			return null;
		}

		return pMovieInfo;
	}
	
	/**
	 * Works like Select_MovieInfoByLocalFilePath, but when several rows share the path it returns
	 * the one with the greatest _FILE_DOWNLOAD_TIME in text order. For example, between "20" and
	 * "3", "3" sorts higher, so times sort as numbers only if they all have the same width.
	 */
	public MOVIE_INFO Select_MovieInfoOrderBy(String strLocalPath)
	{
		MOVIE_INFO pMovieInfo = null;

		if(!m_DB.isOpen())
		{
			return pMovieInfo;
		}
		Log.d( "LoadDir()", strLocalPath+"DB확인" );
		String  strQuery = "SELECT * FROM TB_MOVIE_INFO WHERE _LocalFilePath=? ORDER BY _FILE_DOWNLOAD_TIME DESC;";
		Cursor  pQuery	 = m_DB.rawQuery(strQuery, new String[] { String.valueOf(strLocalPath) });

		if(pQuery == null)
		{
			return pMovieInfo;
		}

		try
		{
			if(pQuery.moveToFirst())
			{
				pMovieInfo = new MOVIE_INFO();
				pMovieInfo.UNIQUE_ID = 			pQuery.getString(pQuery.getColumnIndex("UNIQUE_ID"));
				pMovieInfo.OL_Code = 			pQuery.getString(pQuery.getColumnIndex("OL_Code"));
				pMovieInfo.fileid = 			pQuery.getString(pQuery.getColumnIndex("fileid"));
				pMovieInfo.Lec_idx = 			pQuery.getString(pQuery.getColumnIndex("Lec_idx"));
				pMovieInfo.His_IDX = 			pQuery.getString(pQuery.getColumnIndex("His_IDX"));
				pMovieInfo.Sum_IDX = 			pQuery.getString(pQuery.getColumnIndex("Sum_IDX"));
				pMovieInfo.PARTID = 			pQuery.getString(pQuery.getColumnIndex("PARTID"));
				pMovieInfo.CHAPTERID = 		pQuery.getString(pQuery.getColumnIndex("CHAPTERID"));
				pMovieInfo.SECTIONID = 			pQuery.getString(pQuery.getColumnIndex("SECTIONID"));
				pMovieInfo.FILETIME = 			pQuery.getString(pQuery.getColumnIndex("FILETIME"));
				pMovieInfo.FILETITLE = 		pQuery.getString(pQuery.getColumnIndex("FILETITLE"));
				pMovieInfo.device_play_starttime = pQuery.getString(pQuery.getColumnIndex("device_play_starttime"));
				pMovieInfo.vod_play_starttime = pQuery.getString(pQuery.getColumnIndex("vod_play_starttime"));
				pMovieInfo.vod_play_endtime = pQuery.getString(pQuery.getColumnIndex("vod_play_endtime"));
				pMovieInfo.device_play_endtime = pQuery.getString(pQuery.getColumnIndex("device_play_endtime"));
				pMovieInfo.ENDDATE =    pQuery.getInt(pQuery.getColumnIndex("ENDDATE"));
				pMovieInfo.vod_play_time = pQuery.getString(pQuery.getColumnIndex("vod_play_time"));
				pMovieInfo.REMAIN_TIME_SEC = pQuery.getInt(pQuery.getColumnIndex("REMAIN_TIME_SEC"));
				pMovieInfo.USER_DATA.user_id = pQuery.getString(pQuery.getColumnIndex("user_id"));
				pMovieInfo.USER_DATA.strLocalFilePath = pQuery.getString(pQuery.getColumnIndex("_LocalFilePath"));
				pMovieInfo.USER_DATA.strRemoteFilePath = pQuery.getString(pQuery.getColumnIndex("_RemoteFilePath"));
				pMovieInfo.USER_DATA.strMacAddr = pQuery.getString(pQuery.getColumnIndex("_MacAddr"));
				pMovieInfo.USER_DATA.strIMEI = pQuery.getString(pQuery.getColumnIndex("_IMEI"));
				pMovieInfo._REQ_FAIL = pQuery.getString(pQuery.getColumnIndex("_REQ_FAIL"));

				pMovieInfo.USER_DATA._FILE_DOWNLOAD_TIME = pQuery.getString(pQuery.getColumnIndex("_FILE_DOWNLOAD_TIME"));
			}
			pQuery.close();
		} catch (SQLiteConstraintException e) {
			return null;
		}
		return pMovieInfo;
	}
	
	/**
	 * Existence check that returns true when at least one row has this path. It reads no columns
	 * and closes the cursor before returning.
	 */
	public boolean Select_BMovieInfoByLocalFilePath(String strLocalPath)
	{
		boolean bReturn = false;

		if(!m_DB.isOpen())
		{
			return bReturn;
		}

		String  strQuery = "SELECT * FROM TB_MOVIE_INFO WHERE _LocalFilePath=?;";
		Cursor  pQuery	 = m_DB.rawQuery(strQuery, new String[] { String.valueOf(strLocalPath) });

		if(pQuery == null)
		{
			return bReturn;
		}


		if(pQuery.moveToFirst())
		{
			bReturn = true;
		}

		pQuery.close();

		return bReturn;		
	}

	/**
	 * Runs SELECT * and returns the cursor's row count: 0 for an empty table, and -1 only when the
	 * database is closed or no cursor comes back.
	 */
	public int GetMovieInfoCount()
	{
		int nReturn = -1;

		if(!m_DB.isOpen())
		{
			return nReturn;
		}

		String  strQuery = String.format("SELECT * FROM TB_MOVIE_INFO;");
		Cursor  pQuery   = m_DB.rawQuery(strQuery, null);

		if(pQuery == null)
		{
			return nReturn;
		}

		nReturn = pQuery.getCount();

		pQuery.close();

		return nReturn;	
	}

	/**
	 * Returns every row as a MOVIE_INFO, with the highest _FILE_DOWNLOAD_TIME first in text order.
	 * An empty table gives an empty list but a closed database gives null, so callers must handle
	 * both cases. UNIQUE_ID is not set on the items.
	 */
	public ArrayList<MOVIE_INFO> Select_AllMovieInfo()
	{
		ArrayList<MOVIE_INFO> pMovieInfoList = null;

		if(!m_DB.isOpen())
		{
			return pMovieInfoList;
		}

		String  strQuery = String.format("SELECT * FROM TB_MOVIE_INFO ORDER BY _FILE_DOWNLOAD_TIME DESC;");
		Cursor  pQuery   = m_DB.rawQuery(strQuery, null);

		if(pQuery == null)
		{
			return pMovieInfoList;
		}

		pMovieInfoList = new ArrayList<MOVIE_INFO>();

		if(pQuery.moveToFirst())
		{
			// moveToFirst has already placed the cursor on the first row, so the do/while reads
			// the current row before advancing and stops when moveToNext returns false.
			do
			{
				MOVIE_INFO pMovieInfo = new MOVIE_INFO();
				pMovieInfo.OL_Code = 			pQuery.getString(pQuery.getColumnIndex("OL_Code"));
				pMovieInfo.fileid = 			pQuery.getString(pQuery.getColumnIndex("fileid"));
				pMovieInfo.Lec_idx = 			pQuery.getString(pQuery.getColumnIndex("Lec_idx"));
				pMovieInfo.His_IDX = 			pQuery.getString(pQuery.getColumnIndex("His_IDX"));
				pMovieInfo.Sum_IDX = 			pQuery.getString(pQuery.getColumnIndex("Sum_IDX"));
				pMovieInfo.PARTID = 			pQuery.getString(pQuery.getColumnIndex("PARTID"));
				pMovieInfo.CHAPTERID = 		pQuery.getString(pQuery.getColumnIndex("CHAPTERID"));
				pMovieInfo.SECTIONID = 			pQuery.getString(pQuery.getColumnIndex("SECTIONID"));
				pMovieInfo.FILETIME = 			pQuery.getString(pQuery.getColumnIndex("FILETIME"));
				pMovieInfo.FILETITLE = 		pQuery.getString(pQuery.getColumnIndex("FILETITLE"));
				pMovieInfo.device_play_starttime = pQuery.getString(pQuery.getColumnIndex("device_play_starttime"));
				pMovieInfo.vod_play_starttime = pQuery.getString(pQuery.getColumnIndex("vod_play_starttime"));
				pMovieInfo.vod_play_endtime = pQuery.getString(pQuery.getColumnIndex("vod_play_endtime"));
				pMovieInfo.device_play_endtime = pQuery.getString(pQuery.getColumnIndex("device_play_endtime"));
				pMovieInfo.ENDDATE =    pQuery.getInt(pQuery.getColumnIndex("ENDDATE"));
				pMovieInfo.vod_play_time = pQuery.getString(pQuery.getColumnIndex("vod_play_time"));
				pMovieInfo.REMAIN_TIME_SEC = pQuery.getInt(pQuery.getColumnIndex("REMAIN_TIME_SEC"));
				pMovieInfo.USER_DATA.user_id = pQuery.getString(pQuery.getColumnIndex("user_id"));
				pMovieInfo.USER_DATA.strLocalFilePath = pQuery.getString(pQuery.getColumnIndex("_LocalFilePath"));
				pMovieInfo.USER_DATA.strRemoteFilePath = pQuery.getString(pQuery.getColumnIndex("_RemoteFilePath"));
				pMovieInfo.USER_DATA.strMacAddr = pQuery.getString(pQuery.getColumnIndex("_MacAddr"));
				pMovieInfo.USER_DATA.strIMEI = pQuery.getString(pQuery.getColumnIndex("_IMEI"));
				pMovieInfo._REQ_FAIL = pQuery.getString(pQuery.getColumnIndex("_REQ_FAIL"));

				pMovieInfo.USER_DATA._FILE_DOWNLOAD_TIME = pQuery.getString(pQuery.getColumnIndex("_FILE_DOWNLOAD_TIME"));

				pMovieInfoList.add(pMovieInfo);
			}
			while(pQuery.moveToNext());
		}

		pQuery.close();

		return pMovieInfoList;
	}

	/**
	 * Deletes the row whose UNIQUE_ID matches, which is the OL_Code and fileid string built in
	 * Insert_MovieInfo. Returns true only when delete reports that a row was removed.
	 */
	public boolean Delete_MovieInfoByUniqueId(String strUniqueId)
	{
		long nRtn = -1;

		boolean bReturn = false;

		if(!m_DB.isOpen())
		{
			return bReturn;
		}

		nRtn = m_DB.delete("TB_MOVIE_INFO", "UNIQUE_ID=?", new String[] { String.valueOf(strUniqueId) });

		if(nRtn > 0)
		{
			bReturn = true;
		}

		return bReturn;
	}

	/**
	 * Removes every row with this path, which may be more than one. Returns true if delete reports
	 * any removed row.
	 */
	public boolean Delete_MovieInfoByLocalFilePath(String strLocalPath)
	{
		long nRtn = -1;

		boolean bReturn = false;

		if(!m_DB.isOpen())
		{
			return bReturn;
		}

		nRtn = m_DB.delete("TB_MOVIE_INFO", "_LocalFilePath=?", new String[] { String.valueOf(strLocalPath) });

		if(nRtn > 0)
		{
			bReturn = true;
		}

		return bReturn;
	}

	/**
	 * Returns the stored value for a name. Returns an empty string when the name is null or empty,
	 * the database is closed, or no row exists. A stored empty value and a missing row therefore
	 * look the same to the caller.
	 */
	private String Get_Config(String strName)
	{
		String strReturn = "";

		if(strName == null || strName.length() <= 0)
		{
			return strReturn;
		}

		if(!m_DB.isOpen())
		{
			return strReturn;
		}

		String  strQuery = "SELECT _VALUE FROM TB_CONFIG WHERE _NAME=?;";
		Cursor  pQuery	 = m_DB.rawQuery(strQuery, new String[] { strName });

		if(pQuery == null)
		{
			return strReturn;
		}

		if(pQuery.moveToFirst())
		{
			strReturn = pQuery.getString(0);
		}

		pQuery.close();

		return strReturn;
	}

	/**
	 * Chooses between insert and update from Get_Config's result: an empty string leads to an
	 * insert of a new row, and any other value leads to an update of _VALUE on the matching _NAME.
	 * Returns true when the chosen write succeeds or changes a row.
	 */
	private boolean Set_Config(String strName, String strValue)
	{

		boolean bReturn = false;

		if(Get_Config(strName).length() <= 0)
		{			
			long nRtn = -1;

			final ContentValues pValue = new ContentValues();
			pValue.put("_NAME", strName);
			pValue.put("_VALUE", strValue);

			nRtn = m_DB.insert("TB_CONFIG", null, pValue);

			if(nRtn >= 0)
			{
				bReturn = true;
			}
		}
		else
		{
			long nRtn = -1;

			final ContentValues pValue = new ContentValues();
			pValue.put("_VALUE", strValue);

			nRtn = m_DB.update("TB_CONFIG", pValue, "_NAME=?", new String[] { strName });

			if(nRtn > 0)
			{
				bReturn = true;
			}
		}

		return bReturn;
	}

	/**
	 * Adds one UserInfo row with the given id and password; the INTEGER PRIMARY KEY _id is
	 * assigned by SQLite. The row is mirrored into UserItemInfo only after execSQL returns, so a
	 * swallowed SQLiteException leaves both the table and the list unchanged. A null argument does
	 * nothing.
	 */
	public void InsertUserInfo(String strUserId, String strUserPwd)
	{
		try{
			if( strUserId != null && strUserPwd != null ) {
				String strQuery = "insert into UserInfo(userId, userpwd) values(?,?)";

				m_DB.execSQL( strQuery, new Object[] { strUserId, strUserPwd } );

				HashMap<String, String> _item = new HashMap<String, String>();
				_item.put("userId", strUserId);
				_item.put("userpwd", strUserPwd);
				UserItemInfo.add(_item);
			}
		}
		catch(SQLiteException ex)
		{}
	}

	/**
	 * Empties the UserInfo table but leaves UserItemInfo as it was, so the list and the table
	 * differ until SelectUserInfo refills the list.
	 */
	public void DeleteUserInfo()
	{
		String strQuery = String.format("DELETE from UserInfo", null );
		if (strQuery != null) {
			m_DB.execSQL( strQuery );
		}
	}

	/**
	 * Clears UserItemInfo first, then adds one map per UserInfo row in cursor order. If an
	 * SQLiteException occurs, the cursor is closed and the list stays empty or only partly filled.
	 */
	public void SelectUserInfo()
	{
		Cursor _Cursor = null;
		UserItemInfo.clear();
		try{
			_Cursor = m_DB.rawQuery("select * from UserInfo", null);
			// The column indices are looked up once, before the loop, and reused for every row.
			int EmailColumn = _Cursor.getColumnIndex("userId");
			int PasswordColumn = _Cursor.getColumnIndex("userpwd");
			if (_Cursor.moveToFirst()) {
				do {
					HashMap<String, String> _item = new HashMap<String, String>();

					_item.put("userId", _Cursor.getString(EmailColumn).toString());
					_item.put("userpwd", _Cursor.getString(PasswordColumn).toString());
					_item.put("userId", _Cursor.getString(EmailColumn).toString());
					_item.put("userpwd", _Cursor.getString(PasswordColumn).toString());
					UserItemInfo.add(_item);
				} while (_Cursor.moveToNext());
			}
			_Cursor.close();
		}catch(SQLiteException ex)
		{
			if (_Cursor != null) {
				_Cursor.close();
			}
		}
	}

	/**
	 * Walks every UserInfo row and returns the password from the last one. Returns null when the
	 * table is empty or the query throws SQLiteException. Each row also appends a password-only
	 * map to UserItemInfo without clearing it, so repeated calls keep growing the list.
	 */
	public String SelectPassword()
	{
		String strPassword = null;

		try{
			Cursor _Cursor = m_DB.rawQuery("select * from UserInfo", null);
			int PasswordColumn = _Cursor.getColumnIndex("userpwd");

			if (_Cursor.moveToFirst()) {
				do {
					HashMap<String, String> _item = new HashMap<String, String>();

					strPassword = _Cursor.getString(PasswordColumn).toString();
					_item.put("userpwd", strPassword);

					UserItemInfo.add(_item);
				} while (_Cursor.moveToNext());
			}
			_Cursor.close();
		}catch(SQLiteException ex)
		{
			strPassword = null;
		}

		return strPassword;
	}

	/**
	 * There is no WHERE clause, so every UserInfo row receives this userId while its password
	 * stays the same. String.valueOf turns a null email into the text null.
	 */
	public void UpdateUserInfo(String strEmail)
	{
		String strQuery = "UPDATE UserInfo SET userId=?";
		m_DB.execSQL(strQuery, new Object[] { String.valueOf(strEmail) });
	}

	/**
	 * Runs the SQL string as given, with no bound arguments, and returns true when it yields at
	 * least one row. Returns false when it yields no rows or throws SQLiteException. The caller
	 * must pass a complete query.
	 */
	public boolean IsDBInfo(String sql)
	{
		boolean	boolrst = false;
		Cursor  _Cursor = null;	
		try {
			_Cursor = m_DB.rawQuery(sql, null);

			if (_Cursor == null) {
				_Cursor.close();
				return boolrst;
			}

			// From the cursor's starting position before the first row, moveToNext lands on the
			// first row, so it acts here as a check that a row exists.
			if (_Cursor.moveToNext()) {
				_Cursor.close();
				return true;
			} 
		} catch (SQLiteException ex) {
			if (_Cursor != null) {
				_Cursor.close();
			}
			return boolrst;
		}
		_Cursor.close();
		return boolrst;		
	}

	/**
	 * Opens the database file Epass_KOSFI at AldeVel.DATABASE_VERSION, read from the static field;
	 * the app argument plays no part. SQLiteOpenHelper calls onCreate for a new file and onUpgrade
	 * when the stored version is lower.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		DatabaseHelper(Context context, AldeVel app)
		{
			super(context, "Epass_KOSFI", null, AldeVel.DATABASE_VERSION);
		}

		/**
		 * Creates all three tables. The movie and config statements lack IF NOT EXISTS, so this
		 * may run only when those two tables are absent, as on a new file or after DropAllTable.
		 * UserInfo uses IF NOT EXISTS, so the same call leaves an existing UserInfo in place.
		 */
		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL(DB_CREATE_MOVIE_INFO);
			db.execSQL(DB_CREATE_CONFIG);
			
			String tableCreateSql = "CREATE TABLE IF NOT EXISTS UserInfo"+"(_id INTEGER PRIMARY KEY, "
					+ "userId  varchar, "
					+ "userpwd  varchar"+")";
			db.execSQL(tableCreateSql);
		}

		/**
		 * Every version increase runs the same single AlterTable step, whatever the values of
		 * oldVersion and newVersion.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			AlterTable(db);
		}

		/**
		 * IF EXISTS lets this run even when a table is already gone. UserInfo is not included.
		 */
		public void DropAllTable(SQLiteDatabase db)
		{
			db.execSQL("DROP TABLE IF EXISTS TB_MOVIE_INFO");
			db.execSQL("DROP TABLE IF EXISTS TB_CONFIG");
		}

		/**
		 * Adds _FILE_DOWNLOAD_TIME with an empty-text default to rows already in the table. Those
		 * rows sort last under the ORDER BY _FILE_DOWNLOAD_TIME DESC queries, because an empty
		 * string is the lowest text value.
		 */
		public void AlterTable(SQLiteDatabase db)
		{
			String alter_sql = "ALTER TABLE TB_MOVIE_INFO ADD _FILE_DOWNLOAD_TIME TEXT DEFAULT ''";						
			db.execSQL( alter_sql );
		}
	}
}
