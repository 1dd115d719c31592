/*
 * Holds constant names for metadata fields, such as study, chapter, page, name, duration and start
 * time. It also holds the code field's values, where "200" means success and "400" and "500" are
 * the request and server error codes compared against it.
 */
package com.alrelix.nplayerplus;

public class META_DATA {


	public static final String META_CODE 				= "code";
	public static final String META_CODE_OK 			= "200";
	public static final String META_CODE_REQUEST_ERROR_ = "400"; //request error
	public static final String META_CODE_SERVER_ERROR	= "500"; //server error

	public static final String META_MYSTUDY				= "mystudy";
	public static final String META_CHAPTER				= "chapter";
	public static final String META_IMAGE				= "image";
	public static final String META_PAGE			 	= "page";
	public static final String META_NAME				= "name";
	public static final String META_DURATION			= "duration";
	public static final String META_START_TIME			= "start_time";
	public static final String META_PAGE_NO				= "page_no";
}
