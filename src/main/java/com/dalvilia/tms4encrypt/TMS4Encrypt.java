/*
 * Wraps a native encryption library as static Java methods and keeps a small SQLite record store
 * beside it. The static initializer loads the library once, using a name that decode rebuilds from
 * the byte table. After that, the native calls pass int handles and long positions back and forth
 * with the caller. Init must run before any *DataDB method, because those methods forward straight
 * to the shared FileInfoDao that Init creates and opens.
 */
package com.dalvilia.tms4encrypt;

import android.content.Context;
import android.util.Log;

import com.dalvilia.tms4encrypt.database.FileInfoDao;

/**
 * Every member is static, so the loaded library, the DAO and the library name are shared by the
 * whole process.
 */
public class TMS4Encrypt {
	/*************************************************************************
	 * Static area
	 *************************************************************************/
	private static final byte[] encodedStrings = new byte[] {
		78, -85, 30, -105, 28, 8, -15, 22, -8, 13, -10, 6, -1, 2, -65, 47, 32, 8, 0, -72, 72, 16, 3, 0, 6, -53, -23, -4, 9,
		-28, 20, 44, -8, 18, 10, -6, 7, -4, 9, -28, 20, 44, -8, 18, 10, -6, 7, -18, -18, -6, 24, -18 };
	/**
	 * decodeBase - 2 gives the read offset for the log tag decoded in the static initializer.
	 */
	private static int decodeBase = 35;

	/*************************************************************************
	 * Native method
	 *************************************************************************/
	public static native int LoadSFLibrary(String keyfile, int arg1);
    public static native void	LoadTEALibrary();

	public static native int		TMS4ECreateContext(byte[] footer, long footerOffset, int[] context);
	public static native int		TMS4EEncryptContext(byte[] buffer, int length, long position, int context);
	public static native long		TMS4ESeekFile(int handle, long offset, int whence);
	public static native long		TMS4ETellFile(int handle);
	public static native int		TMS4EWriteFile(byte[] buffer, int length, int handle);
	public static native int		TMS4ECheckPosWriteFile(byte[] encryptCEK, int offset, int[] result, int arg1);
	public static native int		TMS4ECheckKeyWriteFile(byte[] buffer, int size, int position);
	public static native int		TMS4ECreateFile(String path, int[] handle);
	public static native int		TMS4ECloseFile(int handle);
	public static native int		TMS4ECloseHandle(int handle);
	public static native int		TMS4ECloseContext(int context);
	public static native int		TMS4EFileEncrypt(String inFile, int cipherID, String outFile, String authURL, String mobileID, String deviceID, String fingerprint,
			                                                   int serviceLevel, int policyType, int policyValue, int countValue);
	public static native int		TMS4ERecrypt(String inFile, int cipherID, String outFile, String authURL, String mobileID,
			                                              String deviceID, String fingerprintID, int serviceLevel, int policyType,
			                                              int policyValue, int countValue);

	public static native int		TMS4EMakeFooter(int handle, int cipherID, String inFile, String authURL, String mobileID,
              String deviceID, String fingerprintID, int serviceLevel, int policyType,
              int policyValue, int countValue);

	public static native int		TMS4EInitInstance(String instancePath);
	public static native int		TMS4EOpenFile(int handle, int[] outHandle);
	
	public static native int		TMS4EReadPolicy(String filePath, String authURL, String mobileID, int cipherID, int[] policyHandle);
	public static native int		TMS4EReadPolicyClose(int handle);
	
	public static native int		TMS4EReadFile(byte[] buffer, int length, int handle);
	public static native int		TMS4EPolicyRecrypt(String sourceFile, String targetFile, String authURL, int cipherID, boolean forceUUC, int policyType, boolean resetCount, int policyValue, int countValue);
	public static native int		TMS4EGetRemainingTime(String filePath, int cipherID, String authURL, String mobileID, int serviceLevel);
	
	public static native int		TMS4EGetFooterSize();
	public static native int		TMS4EGetResumeFileSize(String path);

	public static native int		TMS4EGetPolicyType(int handle);
	public static native int		TMS4EGetServiceLevel(int handle);
	public static native int		TMS4EGetPolicyCount(int handle);
	public static native int		TMS4EGetEndTime(int handle);
	public static native String		TMS4EGetUrl(int handle);
	public static native String		TMS4EGetUserId(int handle);
	public static native String		TMS4EGetWatermark(int handle);
    
	/**
	 * Init assigns this field and it stays null until then, so calling a *DataDB wrapper first
	 * throws NullPointerException.
	 */
	static FileInfoDao fileInfoDao;
	/**
	 * Holds the same decoded string passed to System.loadLibrary, and it is set even when loading
	 * failed.
	 */
	static String libraryName;

	/**
	 * These codes are public static but not final, so any class can reassign them, and they cannot
	 * be used as switch case labels. They run from 0 to 28 in declaration order.
	 */
	public static int TMS4E_OK 									= 0;
	public static int TMS4E_INVALID_HINT 						= 1;
	public static int TMS4E_SOURCE_OPEN_FAIL 					= 2;
	public static int TMS4E_READ_FAIL 							= 3;
	public static int TMS4E_DESTINATION_ALREADY_EXIST 	= 4;
	public static int TMS4E_DESTINATION_OPEN_FAIL 		= 5;
	public static int TMS4E_ALLOCATE_MEMORY_FAIL 		= 6;
	public static int TMS4E_INVALID_MEDIASHELL4_EXTENSION = 7;
	public static int TMS4E_INVALID_MEDIASHELL4_FORMAT = 8;
	public static int TMS4E_INVALID_FILE_HANDLE = 9;
	public static int TMS4E_STAT_FAIL = 10;
	public static int TMS4E_INVALID_IMEI = 11;
	public static int TMS4E_INVALID_MAC_ADDRESS = 12;
	public static int TMS4E_INVALID_AUTH_URL = 13;
	public static int TMS4E_INTERNET_ACCESS_FAIL = 14;
	public static int TMS4E_GET_SYSTEM_INFO_FAIL = 15;
	public static int TMS4E_PERIOD_ERROR = 16;
	public static int TMS4E_POLICY_LIFE_TIME_EXPIRED = 17;
	public static int TMS4E_POLICY_LIFE_COUNT_EXPIRED = 18;
	public static int TMS4E_PROGRAM_PERIOD_END = 19;
	public static int TMS4E_ALREADY_BIND_TO_MOBILE = 20;
	public static int TMS4E_TMS4WEBSERVER_INIT_FAIL = 21;
	public static int TMS4E_DALVILIA_CERTIFICATION_FAIL = 22;
	public static int TMS4E_NO_BIND_TO_MOBILE = 23;
	public static int TMS4E_FOOTER_OPEN_FAIL = 24;
	public static int TMS4E_FOOTER_READ_FAIL = 25;
	public static int TMS4E_FOOTER_DCRYPT_FAIL = 26;
	public static int TMS4E_FILE_RENAME_FAIL = 27;
	public static int TMS4E_INVALID_CEK_IN_FOOTER = 28;

	public static int GET_NTP_TIME_FAIL = 101;
	
	public static int TMS4_CIPHER_ID_AES = 1;
	public static int TMS4_CIPHER_ID_ARIA = 12;

	/**
	 * 0x0102 is 258 and 0x0104 is 260. Both share the 0x0100 bit and differ only in the low byte,
	 * 2 versus 4.
	 */
	public static int TMS4_POLICY_TYPE_TIME = 0x0102;
	public static int TMS4_POLICY_TYPE_COUNT = 0x0104;

    static {
        // The UnsatisfiedLinkError is caught and only logged, so class initialization still
        // completes. Any native method called afterwards throws UnsatisfiedLinkError at that call
        // instead.
        try {
			System.loadLibrary(decode(-encodedStrings[26], -encodedStrings[12], encodedStrings[18]).intern());
        } catch (UnsatisfiedLinkError e) {
            // The log message is a decoded prefix followed by the error's toString().
            Log.e(decode(decodeBase - 2, -encodedStrings[12], -encodedStrings[12] + 4).intern(),
                    new StringBuilder(decode(encodedStrings[18], encodedStrings[18], encodedStrings[9]).intern()).append(e.toString()).toString());
        }
        // Because this assignment sits after the try, it runs whether or not loading succeeded,
        // and intern() makes it the same instance as the loaded name.
        libraryName = (decode(-encodedStrings[26], -encodedStrings[12], encodedStrings[18])).intern();
    }

	public static void Init(Context context) {
		fileInfoDao = new FileInfoDao(context);		
		fileInfoDao.open();
	}

	/**
	 * Returns true only when the DAO's insert gets back a positive row id.
	 */
	public static boolean AddDataDB(int aStartDate, int aEndDate, int aFileSize, String aFileName, byte[] aCountInfo) {
		return fileInfoDao.insert(aStartDate, aEndDate, aFileSize, aFileName, aCountInfo);
	}

	/**
	 * Only the count info of rows matching all four key values changes, and the result is true
	 * when at least one row changed.
	 */
	public static boolean UpdateDataDB(int aStartDate, int aEndDate, int aFileSize, String aFileName, byte[] aCountInfo) {
		return fileInfoDao.update(aStartDate, aEndDate, aFileSize, aFileName, aCountInfo);
	}

	/**
	 * Returns eight zero bytes, not null, when no row matches.
	 */
	public static byte[] SearchDataDB(int aStartDate, int aEndDate, int aFileSize, String aFileName) {
		return fileInfoDao.loadData(aStartDate, aEndDate, aFileSize, aFileName);
	}

	public static boolean DeleteDataDB(int aStartDate, int aEndDate, int aFileSize, String aFileName) {
		return fileInfoDao.delete(aStartDate, aEndDate, aFileSize, aFileName);
	}

	// Rebuilds a string from the running differences stored in encodedStrings.
	private static String decode(int offset, int seed, int extraLength) {
		byte[] source = encodedStrings;
		// Reading starts at offset + 4, and the first byte is 85 - seed. For example, seed 5 gives
		// 80, and a source byte of 10 at offset + 4 makes the second byte 80 + 10 - 3 = 87.
		int index = offset + 4;
		int value = 85 - seed;
		// The output is always extraLength + 11 bytes, so the loop reads extraLength + 10
		// differences, and a slice that runs past the table end throws
		// ArrayIndexOutOfBoundsException.
		byte[] result = new byte[extraLength + 11];
		int last = -1 + result.length;
		int position = 0;
		int current;
		if (source == null) {
			current = value + index - 3;
			index++;
		}
		else {
			current = value;
		}
		for(;;) {
			// Only the store is narrowed to a byte, while current keeps summing as an int, so the
			// wraparound does not affect later steps.
			result[position] = (byte)current;
			if (position == last)
				break;
			position++;
			current = (-3 + (current + source[index]));
			index++;
		}
		// The hibyte-0 String constructor maps each byte b to the char (b & 0xff), with no charset
		// lookup.
		return new String(result, 0);
	}
}
