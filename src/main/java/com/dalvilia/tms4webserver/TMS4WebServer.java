/*
 * Wraps a local HTTP listener and a stream registry so that media shell files, local or remote,
 * can be served through a local URL. InitInstance has to succeed first, because it records the
 * server URL and key that MediaAccreditation later passes to StreamManager.openLocal. StartServer
 * creates the ListenerThread, which hands requests to the same StreamManager instance, and
 * getFilePath builds the URL that points at it. The policy getters read whichever session was
 * opened most recently, and StopServer tears the listener and all streams down together.
 */
package com.dalvilia.tms4webserver;

import android.content.Context;
import android.util.Log;

import com.dalvilia.tms4encrypt.TMS4Encrypt;
import com.dalvilia.tms4webserver.http.ListenerThread;
import com.dalvilia.tms4webserver.http.StreamManager;

import java.io.File;
import java.io.IOException;
import java.util.GregorianCalendar;

public class TMS4WebServer {
	/**
	 * Null until StartServer runs and set back to null by StopServer. GetPort and getFilePath
	 * throw IllegalStateException while it is null.
	 */
	ListenerThread server = null;
	/**
	 * The same instance is passed to the ListenerThread, so streams opened through this object are
	 * the ones served to incoming requests.
	 */
	StreamManager session = new StreamManager();

	public static final boolean DEBUG = false;
	public static final String TAG = "TMS4WebServer";

	private static final String VERSION = "1.0.2.1";
	private static final byte[] ENCODED_BYTES = {24,91,72,-57,-20,-15,-6,15,-15,29,-30,10,-10,4,-17,82,-75,-12,81,-67,-13,-8,11,2,-5,-23,87,-84,-5,5,-2,3,-7,5,55,-14,-2,2,52,9,-2,-63,-5,10,0,-13,2,-9,-6,-3,56,-20,-15,-6,15,-15,29,-30,10,-10,4,-17,82,-80,-3,-7,
			82,-68,-15,-8,5,8,52,-37,-21,-10,-4,-7,13,19,-19,-21,10,41,1,-4,0,-6,2,-5,0,-6,-2,2,-3,-13,5,5,24,-42,7,-10,9,19,-19,-15,-5,-1,13,-11,36,-41,37,-27,5,-8,29,-37,-16,1,
			13,-20,-15,-6,15,-15,80,-56,-17,-15,-3,8,-8,-1,76,-28,24,-19,1,-4,0,-6,2,-5,-33,-8,29,-31,-37,10,0,-13,26,-19,-21,10,41,-7,-10,19,-13,1,3,66,-87,1,4,60,-14,-2,2,52,5,-8,
			29,-37,-16,1,13,-20,-15,-6,15,-15,-14,-2,2,52,9,-2,-16,-9,-2,61,-32,-37,-3,-10,7,76,-82,-1,-5,-4,82,-80,-9,6,9,-5,-15,66};
	private static int seed = 161;

	/**
	 * Rebuilds an interned string from ENCODED_BYTES. The first character is value+46, and each
	 * later one is the previous character minus the table byte at the next position minus 2. Table
	 * reads start at position 190-index, and length+1 characters are produced.
	 */
	private static String decodeString(int index, int length, int value) {
		final byte[] bb = TMS4WebServer.ENCODED_BYTES;
		
		int size = length + 1;
		value = value + 46;
		index = 190 - index;

		final byte[] bc = new byte[size];
		int l = 0;
		if (bb == null) {
			index++;
			value = -size + value - 2;
		}
		while (true) {
			bc[l] = (byte)value;
			if (l + 1 == size) {
				break;
			}
			l++;
			value = -bb[index] + value - 2;
			index++;
		}
		return new String(bc, 0).intern();
	}

	private boolean isExpired(){
		GregorianCalendar gc = new GregorianCalendar(2014, 8, 31, 12, 59);
		long endDate = gc.getTimeInMillis();
		long curDate = System.currentTimeMillis();
		if(endDate < curDate)
			return true;
		else
			return false;
	}
	
	/**
	 * The policy getters delegate to StreamManager.getSession, which throws when no usable stream
	 * has been opened.
	 */
	public int GetEndTime() {
		return session.getSession().getEndTime();
	}

	public int GetPolicyCount() {
		return session.getSession().getPolicyCount();
	}

	public int GetPolicyType() {
		return session.getSession().getPolicyType();
	}

	public int GetPort() {
		if (this.server == null) {
			throw new IllegalStateException(TMS4WebServer.decodeString(139, 22, ENCODED_BYTES[112]));
		}
		return server.getPort();
	}

	public int GetServiceLevel() {
		return session.getSession().getServiceLevel();
	}

	public String GetUrl() {
		return session.getSession().getUrl();
	}

	public String GetUserId() {
		return session.getSession().getUserId();
	}

	public String GetVersion() {
		return decodeString(106, ENCODED_BYTES[207], ENCODED_BYTES[31]);
	}

	public String GetWatermark() {
		return session.getSession().getWatermark();
	}

	String url;

	String key;
	/*
	 * 미디어쉘 초기화
	 * 매개변수 url - 인증서버주소
	 * key - 회원키
	 * return value
	 * TMS4E_TMS4WEBSERVER_INIT_FAIL : 초기화 실패
	 * otherwise the result of TMS4EInitInstance
	 */
	public int InitInstance(String url, String key, Context context) {
		Log.d(decodeString(ENCODED_BYTES[79]-1, -ENCODED_BYTES[17], ENCODED_BYTES[112] + 1), decodeString(ENCODED_BYTES[134], -ENCODED_BYTES[10], ENCODED_BYTES[112] + 1));
	
		// The call fails only when context is null or when both url and key are null. If just one
		// of them is null, the call still goes on to TMS4EInitInstance.
		int result = TMS4Encrypt.TMS4E_OK;
		if(context == null)
			result = TMS4Encrypt.TMS4E_TMS4WEBSERVER_INIT_FAIL;
		
		else if(url==null && key==null)
			result = TMS4Encrypt.TMS4E_TMS4WEBSERVER_INIT_FAIL;
		
		else {
			result = TMS4Encrypt.TMS4EInitInstance(decodeString(100, ENCODED_BYTES[0], ENCODED_BYTES[193]));
			// The fields change only on a zero result. A null or empty argument keeps any earlier
			// value, so a later call with an empty key keeps the previous key.
			if(result == 0) {
				if(url!=null && !url.equals(""))
					this.url = url;
				// The stored key first has every match of a decoded regular expression removed by
				// replaceAll.
				if(key!=null && !key.equals(""))
					this.key = key.replaceAll(decodeString(46, ENCODED_BYTES[44], -ENCODED_BYTES[17]), "");
			}
		}
		
		return result;
	}

	
	/*
	 * Initialize and open local media shell file
	 * mediaShell : local media shell file path (e.g. C:/mycontents/abcd.en)
	 * 매개변수 mediaShell - 정보제공용미디어쉘파일 경로(예:C:/mycontents/abcd.en) 
	 * int iOpenMode : open mode
	 * return value
	 * TMS4E_SOURCE_OPEN_FAIL : media file does not exist
	 * TMS4E_INVALID_MEDIASHELL4_EXTENSION : wrong file extension
	 */
	public int MediaAccreditation(String mediaShell, int iOpenMode) {
		int result = TMS4Encrypt.TMS4E_OK;
		// The existence check runs before the extension test, so a missing file returns
		// TMS4E_SOURCE_OPEN_FAIL even when its extension is wrong.
		File mediaShellFile = new File(mediaShell);
		if(!mediaShellFile.exists())
			return TMS4Encrypt.TMS4E_SOURCE_OPEN_FAIL;
		
		// The path is upper-cased before the suffix test, so the match ignores case. url and key
		// come from InitInstance and stay null if it never stored them.
		if(mediaShell.toUpperCase().endsWith(decodeString(46, ENCODED_BYTES[31], ENCODED_BYTES[44]))){
			result = session.openLocal(mediaShell, url, key, iOpenMode);
		} else
			result = TMS4Encrypt.TMS4E_INVALID_MEDIASHELL4_EXTENSION;
		
		return result;
	}

	public int OpenLocalMedia() {
		return 0;
	}

	/*
	 * 원격파일 열기
	 * 매개변수 purl - 원격 URL 경로
	 */
	public int OpenRemoteMedia(String purl) {
		// Accepts purl only if it ends with the same suffix MediaAccreditation checks and,
		// compared in lower case, starts with a required prefix. A null purl raises
		// NullPointerException.
		if (!purl.toUpperCase().endsWith(decodeString(46, ENCODED_BYTES[31], ENCODED_BYTES[44])) || !purl.toLowerCase().startsWith(decodeString(22, ENCODED_BYTES[13],58))) {
		    throw new IllegalArgumentException(decodeString(-ENCODED_BYTES[144],ENCODED_BYTES[22], ENCODED_BYTES[22] | 48));
	    }
	    return session.openRemote(purl);
	}
	
	public void StartServer() {
		// Falls back to port 50000 when no port is given.
		StartServer(50000);
	}

	public void StartServer(int portNumber) {
		// A running server must be stopped before another is started. Ports below 1024 are
		// refused, so 1024 is the lowest accepted port.
		if (this.server != null) {
			throw new IllegalStateException(decodeString(186,-ENCODED_BYTES[147], ENCODED_BYTES[112]));
		}
		if (portNumber < 1024) {
			throw new IllegalArgumentException(decodeString(ENCODED_BYTES[44],ENCODED_BYTES[44] | 22, ENCODED_BYTES[83]));
		}
		this.server = new ListenerThread(portNumber, this.session);
		// Thread.start may be called only once, so it runs only while the thread is still in state
		// NEW.
		if (this.server.getState() == Thread.State.NEW) {
			this.server.start();
		}
	}

	/**
	 * Order matters here: the listener is shut down, then the streams are closed, then the thread
	 * is interrupted. Clearing the field last lets StartServer be called again.
	 */
	public void StopServer() throws IOException {
		this.server.shutdown();
		this.session.closeAll();
		this.server.interrupt();
		this.server = null;
	}
	
	public String getFilePath(String parameter) {
		if (this.server == null) {
			throw new IllegalStateException(decodeString(139, 22, ENCODED_BYTES[112]));
		}
		
		// Joins a fixed prefix, the listener port, one of two separators and then parameter
		// unchanged. The separator depends on whether parameter starts with a given string, so for
		// port 50000 the result is prefix + "50000" + separator + parameter.
		return parameter.startsWith(decodeString(ENCODED_BYTES[207], ENCODED_BYTES[207], 58)) ? new StringBuilder(decodeString(155, -ENCODED_BYTES[118], -ENCODED_BYTES[118] | 42)).append(this.server.getPort()).append(decodeString(117, ENCODED_BYTES[22], ENCODED_BYTES[84])).append(parameter).toString() : new StringBuilder(decodeString(155, -ENCODED_BYTES[118], -ENCODED_BYTES[118] | 42)).append(this.server.getPort()).append(decodeString(43, ENCODED_BYTES[11], ENCODED_BYTES[84])).append(parameter).toString();
	}

	/*
	 * Set multi play mode
	 * 매개변수 bool tf
	 * true : multi play true,
	 * false : one instance play
	 */
	public void setMultiPlay(boolean tf) {
		// Switching mode does not move streams that are already open. Afterwards closeAll and
		// getSession look only at the list or only at the current stream, whichever the new flag
		// selects.
		session.setMultiPlay(tf);
	}
}
