// Stand-in for the DRM native library behind TMS4Encrypt's natives: keeps downloaded bytes in the .ms4 file; its policy read always refuses.
package stubs;

import com.dalvilia.tms4encrypt.TMS4Encrypt;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = TMS4Encrypt.class, isInAndroidSdk = false)
public class ShadowTMS4Encrypt {
	private static final Map<Integer, FileOutputStream> files = new HashMap<>();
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

	/** Appends the footer: the given values, then the footer's own length as the file's last 4 bytes. */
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
			data.writeInt(footer.size() + 4);
			out.write(footer.toByteArray());
			return TMS4Encrypt.TMS4E_OK;
		} catch (IOException e) {
			return TMS4Encrypt.TMS4E_DESTINATION_OPEN_FAIL;
		}
	}

	@Implementation
	protected static synchronized int TMS4ECloseHandle(int handle) {
		FileOutputStream out = files.remove(handle);
		if (out == null)
			return TMS4Encrypt.TMS4E_INVALID_FILE_HANDLE;
		try {
			out.close();
			return TMS4Encrypt.TMS4E_OK;
		} catch (IOException e) {
			return TMS4Encrypt.TMS4E_DESTINATION_OPEN_FAIL;
		}
	}

	/** The licence and policy read: always refused, as a licence server's stand-in must; no policy handle is given. */
	@Implementation
	protected static int TMS4EReadPolicy(String filePath, String authURL, String mobileID, int cipherID, int[] policyHandle) {
		return TMS4Encrypt.TMS4E_PERIOD_ERROR;
	}
}
