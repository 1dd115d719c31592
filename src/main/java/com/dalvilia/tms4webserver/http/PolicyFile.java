/*
 * Serves an encrypted media file whose access policy is read through TMS4Encrypt native calls.
 * readPolicy opens a policy handle and caches its URL, watermark, user id and numeric attributes,
 * which the getters return only while a handle is held. getStatus opens the file through that
 * handle and keeps the returned file handle in the inherited size field. writeTo streams the file
 * on a FileSender thread using a header from the RangeRequest, and getLength closes the file
 * handle. The expected order is readPolicy, then getStatus, then writeTo, then getLength.
 */
package com.dalvilia.tms4webserver.http;

import android.util.Log;

import com.dalvilia.tms4encrypt.TMS4Encrypt;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;

public class PolicyFile extends MediaStream {
    
    private static final byte[] encodedData = { 38,-79,68,96,-38,-6,4,66,-76,-13,80,-81,-4,-8,81,-70,-5,
        -16,-5,8,0,-6,1,-2,51,4,-9,28,-27,-38,9,-1,-14,35,-38,-6,4,-4,8,-12,75,-22,16,-29,23,4,-16,7,-11,
        4,66,-29,23,9,-4,8,-12,75,-21,15,-29,23 };
    /**
     * Used only as an argument to decode.
     */
    private static int flags = 234;

    
    boolean debug = false;
    String tag = null;
    /**
     * Policy handle from TMS4EReadPolicy; 0 means no policy has been read successfully.
     */
    int handle = 0;
    String url = "";
    String watermark = "";
    String userId = "";
    /**
     * This field and the ones after it are copied from the policy handle in readPolicy.
     */
    int policyType = 0;
    int endTime = 0;
    int policyCount = 0;
    int serviceLevel = 0;
    
    public PolicyFile (String path)
    {
        super(path);
        tag = decode(-(encodedData[43]),flags&0x3c,encodedData[30]);
        // Sets the inherited state field to PortConfig.mainPort.
        this.state = PortConfig.mainPort;
    }

    // Decodes an obfuscated string from the encoded table.
    private static String decode(int len, int start, int delta) {
        int count = 22 - delta;
        byte[] buf = encodedData;
        int i = 54 - len;
        int code = start + 44;
        byte[] chars = new byte[count];
        int offset = 0;
        if (buf == null) {
            code = -count + i - 3;
            i++;
        }
        while (true) {
            chars[offset] = (byte) code;
            if (++offset == count) {
                return new String(chars, 0).intern();
            }
            code = -buf[i] + code - 3;
            i++;
        }
    }

    @Override
    public int getStatus() {
        if (handle == 0){
            return PortConfig.secondPort;
        }else{
            int[] fileHandle = new int[1];
            int rc = TMS4Encrypt.TMS4EOpenFile(handle, fileHandle);
            if (debug) Log.d(tag,decode(encodedData[20],(int)(encodedData[20]|0x43),(int)-(encodedData[9]))+Integer.toString(rc) +decode(encodedData[22],encodedData[20],(int)(encodedData[20]|0x14))+Integer.toString(fileHandle[0]));
            if (rc != 0){
                if (debug) Log.d(tag,decode(encodedData[42]+1,encodedData[2]-1,(int)-(encodedData[9]))+Integer.toString(rc));
                fileHandle[0] = 0;
                return rc;
            }else{
                // The inherited size field now holds the native file handle, which writeTo and
                // getLength use.
                size = fileHandle[0];
                return 0;
            }
        }
    }

    /**
     * Returns TMS4E_OK and refreshes every cached field on success. On failure it returns the
     * native code and leaves handle at 0, so the getters throw until a later call succeeds.
     */
    public int readPolicy(String userId, String password,int authHandle) {
        // Any earlier policy handle is closed before it is replaced.
        if (handle !=0) TMS4Encrypt.TMS4EReadPolicyClose(handle);
        handle = 0;
        int [] readHandle = {0}; 
        int rc = TMS4Encrypt.TMS4EReadPolicy(path, userId, password, authHandle, readHandle);
        if (rc == 0) {
            handle = readHandle[0];
            // A file handle opened under the previous policy is closed here, so getStatus must be
            // called again before writeTo.
            if (size != 0) {
                TMS4Encrypt.TMS4ECloseFile(size);
                size = 0;
            }
            this.url = TMS4Encrypt.TMS4EGetUrl(handle);
            this.watermark = TMS4Encrypt.TMS4EGetWatermark(handle);  
            this.userId = TMS4Encrypt.TMS4EGetUserId(handle);
            this.policyType = TMS4Encrypt.TMS4EGetPolicyType(handle);
            this.endTime = TMS4Encrypt.TMS4EGetEndTime(handle);
            this.policyCount = TMS4Encrypt.TMS4EGetPolicyCount(handle); 
            this.serviceLevel = TMS4Encrypt.TMS4EGetServiceLevel(handle);
            return TMS4Encrypt.TMS4E_OK;
        }else{
            return rc;
        }
    }

    @Override
    public void writeTo(OutputStream out, RangeRequest request) {
    	if (debug) {
    		Log.d(tag, decode(encodedData[30],60,-(encodedData[9]))+size);
    	}
        if (this.worker != null){
            stopWorker();
        }
        File file = new File(path);
        long fileLength=file.length();
        // The reported length is the file length minus the inherited type value. For example, a
        // 1000-byte file with type 64 gives 936.
        fileLength = fileLength-type;
        String line1 = formatDate(file.lastModified());
        worker = new FileSender(size, request.getRangeStart(), request.buildHeader(size, fileLength, line1, getMimeType()), new PrintStream(out));
        // The sender runs on its own thread, so writeTo returns before any data is written.
        worker.start();
    }
    
    @Override
    public int getLength() {
        int rc = 0;
        if (size != 0){
            rc = TMS4Encrypt.TMS4ECloseFile(size);
            size =0;  
        }
        return rc;
    }    
    
    /**
     * This getter and the ones below throw IllegalStateException until readPolicy has succeeded,
     * so cached values from a failed read are never returned.
     */
    public String getUrl() {
        if (handle == 0) throw new IllegalStateException(decode(encodedData[24]-1,26,encodedData[20]));
        return url;
    }

    public String getWatermark() {
        if (handle == 0) throw new IllegalStateException(decode(encodedData[24]-1,26,encodedData[20]));
        return watermark;
    }

    

    public String getUserId() {
        if (handle == 0) throw new IllegalStateException(decode(encodedData[24]-1,26,encodedData[20]));
        return userId;
    }

    public int getPolicyType() {
        if (handle == 0) throw new IllegalStateException(decode(encodedData[24]-1,26,encodedData[20]));
        return policyType;
    }

    public int getEndTime() {
        if (handle == 0) throw new IllegalStateException(decode(encodedData[24]-1,26,encodedData[20]));
        return endTime;
    }

    public int getPolicyCount() {
        if (handle == 0) throw new IllegalStateException(decode(encodedData[24]-1,26,encodedData[20]));
        return policyCount;
    }

    public int getServiceLevel() {
        if (handle == 0) throw new IllegalStateException(decode(encodedData[24]-1,26,encodedData[20]));
        return serviceLevel;
    }
}
