/*
 * A lazily created singleton that holds the codes and keys for player events. WHAT_PLAY_STATUS,
 * WHAT_JINDO_TIME_EVENT, WHAT_BOOKMARK and WHAT_ASX_INDEX_EVENT are the integers 1 to 4, and the
 * string fields name keys and status values. These are instance fields with initial values, so
 * callers reach them through getInstance(). Because they are not final, a value changed by one
 * caller is seen by every other caller.
 */
package com.alrelix.nplayerplus;

public class PLAYER_EVENT_PARAM {
	private static PLAYER_EVENT_PARAM instance = null;
	
	public int WHAT_PLAY_STATUS                        = 1;
	public int WHAT_JINDO_TIME_EVENT                   = 2;
	public int WHAT_BOOKMARK                           = 3;
	public int WHAT_ASX_INDEX_EVENT 				   = 4;
	public String EVENT_KEY                            = "event_key";
	public String PLAY_UNSUPPORTED_KEY                 = "play_unsupported_key";
	public String PLAY_DURATION                        = "play_duration";
	public String PLAY_TIME                            = "play_start_time";
	public String CONTINUE_TIME                        = "continue_time";
	public String PLAY_END_TIME                        = "play_last_time";
	public String STUDY_TIME                           = "study_time";
	public String JINDO_TIME                           = "jindo_time";
	public String STUDY_SPEED_TIME                     = "study_speed_time";
	/**
	 * The value "maxplaytime" is also used by PLAYER_INTENT_EXTRA_KEY.MAXPLAYTIME, so one string
	 * serves both classes.
	 */
	public String MAXPLAYTIME                          = "maxplaytime";
	public String BOOKMARK_INDEX                       = "bookmark_index";
	public String BOOKMARK_TIME                        = "bookmark_time";
	public String PLAY_STATUS                          = "play_status";
	public String PALY_ERROR_CODE					   = "play_error_code";
	public String PLAY_RESTART						   =	 "play_restart";
	/**
	 * PLAY_INIT through PLAY_CODEC_CHANGE each hold a lowercase string equal to their own field
	 * name.
	 */
	public String PLAY_INIT                            = "play_init";
	public String PLAY_START                           = "play_start";
	public String PLAY_STOP                            = "play_stop";
	public String PLAY_INIT_ERROR				     = "play_init_error";
	public String PLAY_ERROR		                   = "play_error";
	public String PLAY_DESTROY                         = "play_destroy";
	public String PLAY_CODEC_CHANGE					   = "play_codec_change";
	public String BOOKMARK_ADD                         = "bookmark_add";
	public String BOOKMARK_DEL                         = "bookmark_del";
	public String DATANETWORK_MESSAGE_POPUP			 = "DataNetWorkMessagePopup";
	public String ASX_PLAY			                   = "ASX_Play";
	public String ASX_INDEX							   = "asx_indexNum";
	
	
	/**
	 * The first call creates the instance, and later calls return that same object.
	 */
	public static PLAYER_EVENT_PARAM getInstance() {
		if ( instance == null )
        {
			instance = new PLAYER_EVENT_PARAM();
        }
		return instance;
	}
	
	
}
