// Stand-in for the DRM native library behind TMS4Encrypt's natives: keeps downloaded bytes in the .ms4 file, open/seek/read/close give them back to the media server; its policy read always refuses.
package stubs;

import com.dalvilia.tms4encrypt.TMS4Encrypt;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = TMS4Encrypt.class, isInAndroidSdk = false)
public class ShadowTMS4Encrypt {
	private static final int FOOTER = 0x73c;	// the footer's length, as the media server's code takes it (MediaStream.type)
	private static final Map<Integer, FileOutputStream> files = new HashMap<>();
	private static final Map<Integer, RandomAccessFile> reads = new HashMap<>();
	private static final Map<Integer, String> policies = new HashMap<>();
	private static int lastHandle;

	@Implementation
	protected static int TMS4EInitInstance(String instancePath) {
		return TMS4Encrypt.TMS4E_OK;
	}

	/** Creates (or empties) the file at path and puts its handle in handle[0]. */
	@Implementation
	protected static synchronized int TMS4ECreateFile(String path, int[] handle) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			files.put(++lastHandle, out);
			handle[0] = lastHandle;
			return TMS4Encrypt.TMS4E_OK;
		} catch (IOException e) {
			return TMS4Encrypt.TMS4E_DESTINATION_OPEN_FAIL;
		}
	}

	/** DownloadInfo calls it as (data, byte count, handle): appends the bytes, returns the count. */
	@Implementation
	protected static synchronized int TMS4EWriteFile(byte[] buffer, int length, int handle) {
		FileOutputStream out = files.get(handle);
		if (out == null)
			return -1;
		try {
			out.write(buffer, 0, length);
			return length;
		} catch (IOException e) {
			return -1;
		}
	}

	/** Appends the footer, FOOTER bytes long: the given values, zeros, then the footer's length as the file's last 4 bytes. */
	@Implementation
	protected static synchronized int TMS4EMakeFooter(int handle, int cipherID, String inFile, String authURL, String mobileID,
			String deviceID, String fingerprintID, int serviceLevel, int policyType, int policyValue, int countValue) {
		FileOutputStream out = files.get(handle);
		if (out == null)
			return TMS4Encrypt.TMS4E_INVALID_FILE_HANDLE;
		try {
			ByteArrayOutputStream footer = new ByteArrayOutputStream();
			DataOutputStream data = new DataOutputStream(footer);
			for (int value : new int[] { cipherID, serviceLevel, policyType, policyValue, countValue })
				data.writeInt(value);
			for (String value : new String[] { inFile, authURL, mobileID, deviceID, fingerprintID })
				data.writeUTF(value == null ? "" : value);
			data.write(new byte[FOOTER - 4 - footer.size()]);
			data.writeInt(FOOTER);
			out.write(footer.toByteArray());
			return TMS4Encrypt.TMS4E_OK;
		} catch (IOException e) {
			return TMS4Encrypt.TMS4E_DESTINATION_OPEN_FAIL;
		}
	}

	@Implementation
	protected static synchronized int TMS4ECloseHandle(int handle) {
		return close(files.remove(handle), TMS4Encrypt.TMS4E_DESTINATION_OPEN_FAIL);
	}

	/** Closes the file of a handle (null: no such handle); failure is the code a failed close returns. */
	private static int close(Closeable file, int failure) {
		if (file == null)
			return TMS4Encrypt.TMS4E_INVALID_FILE_HANDLE;
		try {
			file.close();
			return TMS4Encrypt.TMS4E_OK;
		} catch (IOException e) {
			return failure;
		}
	}

	/** The licence and policy read: always refused, as a licence server's stand-in must; no policy handle is given. */
	@Implementation
	protected static int TMS4EReadPolicy(String filePath, String authURL, String mobileID, int cipherID, int[] policyHandle) {
		return TMS4Encrypt.TMS4E_PERIOD_ERROR;
	}

	/** Only a test calls this (no native, start, setting or app path does): a policy handle for the .ms4 at path, as a passed TMS4EReadPolicy would give. */
	public static synchronized int policyHandleForTest(String path) {
		policies.put(++lastHandle, path);
		return lastHandle;
	}

	/** Opens the .ms4 of a policy handle for reading its bytes before the footer; puts the file handle in fileHandle[0]. */
	@Implementation
	protected static synchronized int TMS4EOpenFile(int policyHandle, int[] fileHandle) {
		String path = policies.get(policyHandle);
		if (path == null)
			return TMS4Encrypt.TMS4E_INVALID_FILE_HANDLE;
		try {
			RandomAccessFile in = new RandomAccessFile(path, "r");
			if (in.length() >= FOOTER) {
				in.seek(in.length() - 4);
				if (in.readInt() == FOOTER) {
					in.seek(0);
					reads.put(++lastHandle, in);
					fileHandle[0] = lastHandle;
					return TMS4Encrypt.TMS4E_OK;
				}
			}
			in.close();
			return TMS4Encrypt.TMS4E_INVALID_MEDIASHELL4_FORMAT;
		} catch (IOException e) {
			return TMS4Encrypt.TMS4E_SOURCE_OPEN_FAIL;
		}
	}

	/** Moves to offset from the start (whence 0), the position (1) or the end (2) of the bytes before the footer; returns the new position, -1 outside them. */
	@Implementation
	protected static synchronized long TMS4ESeekFile(int handle, long offset, int whence) {
		RandomAccessFile in = reads.get(handle);
		if (in == null)
			return -1;
		try {
			long end = in.length() - FOOTER, pos = offset + (whence == 1 ? in.getFilePointer() : whence == 2 ? end : 0);
			if (pos < 0 || pos > end)
				return -1;
			in.seek(pos);
			return pos;
		} catch (IOException e) {
			return -1;
		}
	}

	/** FileSender calls it as (buffer, byte count, handle): reads up to the count of the bytes before the footer; returns how many, 0 at the end. */
	@Implementation
	protected static synchronized int TMS4EReadFile(byte[] buffer, int length, int handle) {
		RandomAccessFile in = reads.get(handle);
		if (in == null)
			return -1;
		try {
			return in.read(buffer, 0, (int) Math.min(length, in.length() - FOOTER - in.getFilePointer()));
		} catch (IOException e) {
			return -1;
		}
	}

	@Implementation
	protected static synchronized int TMS4ECloseFile(int handle) {
		return close(reads.remove(handle), TMS4Encrypt.TMS4E_READ_FAIL);
	}
}
