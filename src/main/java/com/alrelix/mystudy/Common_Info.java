/*
 * Holds one request's outcome: success flag, code, message and string map of values.
 */
package com.alrelix.mystudy;

import java.util.Map;

public class Common_Info
{
	public
	String c_key = "";
	
	public Boolean result = false;
	
	public
	String result_code = "";
	
	public
	String result_msg = "";
	
	public String version = "'";
	
	public Map<String, String> data;
	
}
