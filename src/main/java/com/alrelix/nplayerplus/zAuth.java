/*
 * Sends requests to the service's player API endpoints and returns the decoded reply as a
 * Common_Info. Each public method puts its parameters into a string map and calls SendRequest,
 * where GenerateParam wraps the map in two JSON layers, each passed through CryptoUtil.encrypt,
 * and the result is posted as the form field "data"; doHttpRequest undoes matching layers on the
 * reply. The inner layer uses a key merged from a new random c_key, the outer one zUtil.publickey,
 * and the reply brings its own c_key for its inner layer. Every call is blocking network I/O.
 */
package com.alrelix.nplayerplus;

import android.content.Context;

import com.alrelix.mystudy.Common_Info;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class zAuth
{
	private static String OS = "android";					// android, ios ...
	private static String DOMAIN = "www.learnportal.example";
	private String METHOD = "POST";							// post 방식만 사용
	
	/*
	 * SERVER LIVE
	 */
	 static String SERVER_API_SERVICE_AUTH     	= "https://api.learnportal.example/protocol/playerApi_001.jsp";
	 static String SERVER_API_CONTENT_AUTH      	= "https://api.learnportal.example/protocol/playerApi_002.jsp";
	 static String SERVER_API_PLAY_INFO         	= "https://api.learnportal.example/protocol/playerApi_003.jsp";
	 static String SERVER_API_USER_JOIN         	= "https://api.learnportal.example/protocol/playerApi_004.jsp";
	 static String SERVER_API_USER_AUTH 		  	= "https://api.learnportal.example/protocol/playerApi_005.jsp";
	 

	public zAuth() {

	}

	/**
	 * Posts the URL and expiry time, sent as decimal text such as "3600", to the content endpoint.
	 * A null or empty strUrl sends nothing and returns null, while the other request methods
	 * always return an object.
	 */
	public Common_Info GetCdnAuthURL(Context pContext, String sApi_key, String strUrl, int nTime) {		
		Map<String, String>  map = null;
		String pURL = null;
		Common_Info Common_Info = null;
		if(strUrl != null && !strUrl.equals("")) {
			// 1. app_id
			String strAppId = pContext.getPackageName();		
			
			map = new HashMap<String, String>(); 
			map.put("api_key", sApi_key);			//1. APIKEY
			map.put("url",  strUrl);				//2. URL
			map.put("time", ""+nTime);				//3. EXPIRE TIME
			map.put("os",   OS);  					//4. OS
			map.put("app_id", strAppId); 			//5. PackageName
			pURL = SERVER_API_CONTENT_AUTH;
			
			Common_Info = SendRequest(pContext, pURL, map);
		}
		
		return Common_Info;
	}

	/**
	 * Sends the api key, package name, OS and fixed domain to the service endpoint; pContext must
	 * not be null.
	 */
	public Common_Info GetServiceAuthURL(Context pContext, String sApi_key) {
		// 1. app_id
		String strAppId = pContext.getPackageName();		
		Map<String, String>  map = null;
		String pURL = null;
		Common_Info Common_Info = null;
		
		map = new HashMap<String, String>(); 
		map.put("api_key", sApi_key);			//1. APIKEY
		map.put("app_id",  strAppId);			//2. PackageName
		map.put("os", OS);						//3. OS
		map.put("domain", DOMAIN);				//4. DOMAIN
		pURL = SERVER_API_SERVICE_AUTH;
		
		Common_Info = SendRequest(pContext, pURL, map);
		return Common_Info;
	}

	public Common_Info GetPlayInfo(Context pContext, String sApi_key, String sUser_id, String sContent_id, String sQuality_opt, String type)
	{
		Map<String, String>  map = null;
		String pURL = null;
		Common_Info pInfo = null;

		map = new HashMap<String, String>(); 
		map.put("api_key", sApi_key);			//1. APIKEY
		map.put("user_id", sUser_id);			//2. UserID
		map.put("content_id", sContent_id);		//3. Content_ID
		map.put("quality_opt", sQuality_opt);	//4. Quality_Opt
		// Sends the literal "android", the same value as OS.
		map.put("os", "android");				//5. OS
		map.put("type", type);			//6. Type
		
		pURL = SERVER_API_PLAY_INFO;
		
		pInfo = SendRequest(pContext, pURL, map);
		return pInfo;
	}

	public Common_Info Check_User_Duplication(Context pContext, boolean isPolling, String sApi_key, String sUser_id, String sDevice_id, String sInstance_id, String sSession_id)
	{
		Map<String, String>  map = null;
		String pURL = null;
		Common_Info pInfo = null;

		map = new HashMap<String, String>(); 
		map.put("api_key", sApi_key);				//1. APIKEY
		map.put("user_id", sUser_id);				//2. UserID
		map.put("device_id", sDevice_id);			//3. DeviceID
		map.put("instance_id", sInstance_id);		//4. InstanceID
		map.put("session_id", sSession_id);			//5. SessionID
		
		// isPolling true posts to the user-auth endpoint, false to the user-join endpoint, with
		// the same five parameters.
		if (isPolling) pURL = SERVER_API_USER_AUTH;
		else pURL = SERVER_API_USER_JOIN;			//6. API URL
		
		pInfo = SendRequest(pContext, pURL, map);
		return pInfo;
	}
	
	private Common_Info SendRequest(Context pContext, final String Url, final Map<String, String>  map) {
		String encrypt_total = GenerateParam(pContext, map);     // 파라미터 생성

		// 값 전달
		String strData = String.format("%s", encrypt_total);
		StringBuffer sb = new StringBuffer();
		// GenerateParam already URL-encoded the value, so it is appended to data= as is.
		sb.append("data").append("=").append(strData);

		Common_Info Common_Info = doHttpRequest(Url, sb);
		return Common_Info;
	}

	/***********************/
	// 파라미터 생성
	/***********************/
	private String GenerateParam(Context c, Map<String, String>  param)
	{
		// A new random c_key is made per request; the key merged from it encrypts the inner JSON,
		// and the c_key itself travels inside the outer JSON.
		String randomkey = zUtil.getRandomclkey();				// c_key 생성
		String key = zUtil.getMergekey(randomkey);				// 머지 키 생성
		JSONObject json_body = new JSONObject();				// data 노드 생성
		JSONObject json_data = new JSONObject();				// 인자값 생성
		Iterator<String> iterator = param.keySet().iterator();		
		String param_key = null;
		String s = null;
		while(iterator.hasNext()) {
			param_key = (String)iterator.next();
			s = (String) param.get(param_key);
			try {
				// A JSONException here is only printed and the request is still built without that
				// entry.
				json_data.put(param_key, param.get(param_key)); 
			} catch(JSONException e) {e.printStackTrace();}
		}
		try {
			json_body.put("data", json_data); 
		} catch (JSONException e1) { e1.printStackTrace(); }
		// Inner form: {"data":{parameters}}, encrypted with the merged key.
		String encrypt_data = CryptoUtil.encrypt(key, json_body.toString());

		JSONObject json_total = new JSONObject();
		JSONObject json_api = new JSONObject();
		JSONObject json_api_key = new JSONObject();
		JSONObject json_api_data = new JSONObject();
		try {
			// Outer form: {"api":{"key":{"c_key":...},"data":{"data_enc":...}}}, encrypted whole
			// with zUtil.publickey and then URL-encoded.
			json_api_key.put("c_key", randomkey);
			json_api_data.put("data_enc", encrypt_data);	// 전체 data
			json_api.put("key", json_api_key);
			json_api.put("data", json_api_data);
			json_total.put("api", json_api);
		} catch (JSONException e) { e.printStackTrace(); }
		String encrypt_total = CryptoUtil.encrypt(zUtil.publickey, json_total.toString());
		return URLEncoder.encode(encrypt_total);        				// post에 그대로 사용
	}

	/*******************/
	// 결과 처리
	/*******************/
	private Common_Info doHttpRequest(final String strUrl, final StringBuffer sb)
	{
		// pInfo is returned in every case: any exception while connecting, sending, reading or
		// parsing leaves the fields not yet set as Common_Info made them.
		Common_Info pInfo = new Common_Info();
		HttpURLConnection urlConn = null;
		OutputStream out = null; 
		PrintWriter pout = null;
		InputStream is = null;

		try {
			URL url = new URL(strUrl);
			urlConn = (HttpURLConnection) url.openConnection();

			urlConn.setRequestMethod(METHOD);								// POST/GET
			urlConn.setDoInput(true);
			urlConn.setDoOutput(true);
			// Only connecting is bounded, at 5000 ms; no read timeout is set.
			urlConn.setConnectTimeout(5000);

			// 결과 보냄
			out = urlConn.getOutputStream();

			pout = new PrintWriter(out);
			pout.print(sb);
			pout.close();
			out.close();

			// 결과 받음
			String response = "";
			is = urlConn.getInputStream();
			Scanner inStream = new Scanner(is);
			while(inStream.hasNextLine())
			{
				// Each line gets a trailing "\n", so the text given to decrypt ends with a newline
				// even if the reply did not.
				response += inStream.nextLine() + "\n";
			}
			is.close();

			// 응답 복호화
			response = CryptoUtil.decrypt(zUtil.publickey, response);

			// After decrypting with zUtil.publickey, api.key and api.action_result must exist, or
			// the JSONException leaves pInfo unfilled.
			JSONObject json_response;
			JSONObject json_response_api, json_response_key, json_response_action_result, json_response_action_data = null;
			String encrypt_data;
			String decrypt_data;
			String key;
			try {
				json_response = new JSONObject(response);
				json_response_api = json_response.getJSONObject("api");
				json_response_key = json_response_api.getJSONObject("key");
				json_response_action_result = json_response_api.getJSONObject("action_result");

				if (!json_response_api.isNull("data"))
					json_response_action_data = json_response_api.getJSONObject("data");
				
				pInfo.c_key =  json_response_key.getString("c_key");
				// result is compared after upper-casing, so "true" and "TRUE" both count; any
				// other text is false.
				if (json_response_action_result.getString("result").toUpperCase().equals("TRUE")) pInfo.result = true;
				else																			  pInfo.result = false;
				pInfo.result_code = json_response_action_result.getString("result_code");
				pInfo.result_msg = json_response_action_result.getString("result_msg");
				pInfo.version = json_response_action_result.getString("version");
				
				// Data is decoded only on success: data_enc is decrypted with the key merged from
				// the reply's own c_key, and its "data" object is copied into pInfo.data as string
				// pairs. A parse error there leaves pInfo.data empty or partly filled while the
				// status fields stay set.
				if (pInfo.result == true && json_response_action_data != null)
				{
					encrypt_data = json_response_action_data.getString("data_enc");
					key = zUtil.getMergekey(pInfo.c_key);
					decrypt_data = CryptoUtil.decrypt(key, encrypt_data);
					try {
						JSONObject json_response_decrypt = new JSONObject(decrypt_data);
						JSONObject json_response_data = json_response_decrypt.getJSONObject("data");
						pInfo.data = new HashMap<String, String>();
						
						Iterator<String> iterator = json_response_data.keys();
						String param_key = "";
						String param_value = "";
						while(iterator.hasNext()) 
						{
							param_key = (String)iterator.next();
							param_value = json_response_data.getString(param_key);  
							pInfo.data.put(param_key, param_value);
						}
					} catch (JSONException e) { e.printStackTrace(); }

				}										
			} catch (JSONException e) { e.printStackTrace(); }

		} catch (MalformedURLException e) {
		} catch (Exception e) {
		  e.printStackTrace();
		}
		
		return pInfo;
	}
}
