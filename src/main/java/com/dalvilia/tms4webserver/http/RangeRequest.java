/*
 * Parses one HTTP request from a BufferedReader in the constructor. It reads the request line,
 * then the header lines, taking the first byte offset from a matching header line. It then checks
 * the method and cuts a fixed-length prefix from the path. The resulting status code decides what
 * buildHeader writes: a 200 or 206 header carrying lengths, dates, content type and the server
 * name, or a fixed 400 or 404 text. PolicyFile.writeTo uses getRangeStart and buildHeader to start
 * a FileSender.
 */
package com.dalvilia.tms4webserver.http;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Date;
import java.util.StringTokenizer;

public class RangeRequest {
    private static final byte[] encodedData = {  17,  93,   5, -106,  22,  10,
        6, -23,  12,   7,  13,  -7,  30,   6,  14, -10,  56,  43,
       15, -74,  48,  51,  16,   3,   0, -77,   7,  67,  54,   9,
       10,   1,   8,  27,  -1,  16,   9, -42, -16,  77,  19,  13,
       14,  -4, -78,   7,  13,   7,  39,  45,  -2,   8,  21, -18,
       27,  29,  -2,  54,   9,  16,  -5,  19,  16, -61,  49,  47,
        1,  -1, -33, -16,  -7,  23,   3,   8,   7,  -3,   6,  13,
       14,  22,  10,   6,   2,   7,   6,  13,  11,  23, -72,  88,
       17,   1,  10, -52,  44,  10,  12,  21,  14, -61,  47,  25,
       23,   3,   8,  24, -47, -16,  76,  33,   5,  -5,  24, -92,
        7,  25,  23,  16, -35, -16,  65, -30,  -3,  54,   9,  16,
       -5,  19,  16, -61,  41,  35,  19,   3,  23,  -2, -36, -16,
        7,   6,  13,  22,  10,   6, -23,  12,   7,  13,  -7,  30,
        6,  10,  -6,  44,  41,  13, -58,  60,  29,  22,  14,  -6,
       24,  11, -74,  55,  34,  24,  10,  -8,  16,   8, -78,   7,
       67,  54,   9,  10,   1,   8,  27,  -1,  16,   9, -42, -16,
       77,  19,  13,  14,  -4, -78,   7,  13,   7,  16, -42,  87,
      -47, -10,  55, -22,  13,  42,  54,   9,  16,  -5,  19,  16,
      -61,  47,  25,  23,   3,   8, -33, -16,  76,  33,   5,  -5,
       24, -73,  -3,   6,  13,  14,  22,  10,   6,   2,   7,   6,
       13,  11,  23,  -9,  10,  17,  13,  13,   3, -59,  88,  -3,
       22,   2, -59,  36, -16,  65,  37,   1,  21,  -5, -19,  54,
        10,   6, -30,  39,   6,  13,  11,  23,  -9,  10, -31,  54,
        10,   6, -30,  39,   6,  13,  11,  23,  15,  18, -11,  21,
         7,   5, -58,  93,  11,  -9,  29,  11,   8, -73,  77,  22,
        -1,  11, -45,   8,  25,  -3,   6,  13,  14,  22,  10,   6,
         2,   7,   6,  13,  11,  23,  -9,  10, -34,  -9,  36, -16,
        44,  10,  12,  21,  14, -11,  -3,  25,  23,   3,   8,  24,
       -73,  36, -16,  76,  33,   5,  -5,  24, -92,   7,  -3,   6,
        13,  14,  22,  10,   6,   2,   7,   6,  13,  11,  23, -72,
        36, -16,  31,  28,  11, -11,  -8,  44,  -1,  15,   7,  13,
         6,   9, -32, -16,  22,  10,   6, -23,  12,   7,  13,  -7,
        28,   8,  10,  -6,  57,   6, -52,   7,  83,  28,  23,  14,
        -7,  23, -46, -16,  22,  10,   6, -23,  12,   7,  13,  -7,
        28,   8,  16, -12,  58,  27,  27,  12,  -1,   2,  21, -66,
        77,  22,   9,  16,  -5,  19,  16, -93,   7,  83,  28,  23,
        14,  -7,  23, -46, -16,   3,  16, -21,  45,  24,   7,  -5,
        28,  23,  14,  -7,  23,  39,  29,  -5, -33, -16,  -3,   6,
        13,  14,  22,  10,   6,   2,   7,   6,  13,  11,  23,  -9,
        10, -33, -10,  36, -16 };
    /**
     * Used only in arithmetic for decodeString arguments.
     */
    private static int keyOffset = 83;
    private static int modeOne = 1;
    private static int modeTwo = 2;
    /**
     * Selects between the two 200-header variants. Nothing in this class changes it from modeTwo.
     */
    private static int mode = modeTwo;
    
    private boolean debug = false;
   
    
    private String tag;
    /**
     * Starts at 410 and becomes 200, 206 or 400 in the constructor. Nothing here sets 404, though
     * buildHeader handles it.
     */
    private int status;
    private String path;
    /**
     * Starts at 0; set only from a range header whose start parses as a non-negative integer.
     */
    private int rangeStart;
    private String serverName;

    public RangeRequest(BufferedReader in) throws IOException{
    	this.tag = decodeString(encodedData[203], encodedData[49], 265);
    	this.serverName = decodeString(encodedData[12], encodedData[203], (int)(encodedData[203]|0x181));
        // The 410 remains when the request line is missing, and buildHeader then falls to its
        // default case and throws IllegalArgumentException.
        this.status = 410;
        String line = in.readLine();
        if (debug) {
        	byte tmpByte = encodedData[24];
        	Log.i(this.tag, decodeString(tmpByte, (int)(tmpByte|0x26), 336)+line);
        }
        // A missing request line or one under 3 characters leaves status at 410 and path null,
        // with no headers consumed.
        if (line == null || line.length()<3) {
        	Log.e(tag, decodeString(encodedData[24],encodedData[131],71));
            return;
        } else {
            // The request line is tokenized now but used only after every header line has been
            // read.
            StringTokenizer st = new StringTokenizer(line);
            // Header reading stops at end of stream or at any line of 3 characters or fewer, which
            // includes the blank line ending the headers.
            while (true) {
                line = in.readLine();
                if (line == null || line.length() <= 3)
                    break;
                if (debug) {
                	Log.i(this.tag, decodeString(encodedData[24], encodedData[131],(int)(encodedData[131]|0x104) )+line);
                }
                // The prefix match is case-insensitive, but the value is parsed from the original
                // line.
                String lowerLine = line.toLowerCase();
                if (lowerLine.startsWith(decodeString(encodedData[24],(int)(encodedData[24]|0x32),-(encodedData[413])))) {
                	// Removes every match of a decoded regular expression and trims what is left.
                	// The text before the first occurrence of the decoded separator is the start
                	// offset.
                	line = line.replaceAll(decodeString(encodedData[71], encodedData[49],(int)(encodedData[49]|0x92)), "").trim();
                	int rangeEnd = line.indexOf(decodeString(0x45, encodedData[28], 293));
                	if (rangeEnd >= 0) {
                		try {
                			// A non-numeric or negative start is ignored. If the header repeats,
                			// the last valid value wins. For example, "500" before the separator
                			// sets rangeStart to 500.
                			int start = Integer.parseInt(line.substring(0, rangeEnd));
                			if (start >= 0) {
                				this.rangeStart = start;
                			}
                		} catch (NumberFormatException e) {
                		}
                	}
                    if (debug) {
                    	Log.i(this.tag, decodeString(encodedData[24], encodedData[131],444)+this.rangeStart);
                    }
                }
            }               
            
            // Decided before the method check, so an unknown method or a missing path still
            // overwrites this with 400.
            if (rangeStart == 0){
                this.status = 200;
            }else{
                this.status = 206;
            }

            
            // A request line of only whitespace has no tokens and yields 400.
            if (!st.hasMoreTokens()) {
                status = 400;
                return;
            }
            String method = st.nextToken();
            // Exactly two decoded method names are accepted, compared case-sensitively.
            if (method.equals(decodeString(encodedData[17], -(encodedData[93]), 293)) ||
            	method.equals(decodeString(encodedData[203], encodedData[21],134) )) {

                if (!st.hasMoreTokens()) {
                    status = 400;
                    return;
                }
                // The token is stored straight into the field. A 1-character path stays as it is,
                // so hasPath returns true.
                path = st.nextToken();
                // Paths with the decoded prefix lose their first 11 characters, and others lose
                // 12. A shorter path becomes null. For example, a 20-character prefixed path keeps
                // its last 9 characters.
                if (path.length()>1 && path.startsWith(decodeString(encodedData[27],encodedData[49], encodedData[94])))
                	this.path = path.length() >= 11 ? path.substring(11) : null;
                else if (path.length()>1)
                	this.path = path.length() >= 12 ? path.substring(12) : null;
                if (debug) {
                	Log.d(this.tag, decodeString(encodedData[24], encodedData[33],220)+this.path);
                }
                return;
            } else {
            	if (debug) {
                	Log.i(this.tag, decodeString(keyOffset-1, encodedData[249], (int)(encodedData[249]|0xd3)));
                }
                // Any other method gives 400, and path stays null.
                status = 400;
                return;
            }
        }


    }

    // Decodes an obfuscated string from the encoded table.
    private static String decodeString(int len, int start, int delta) {
        byte[] buf = encodedData;
        int i = delta + 4;
        int count = 55 - start;
        int code = 114 - len;
        byte[] chars = new byte[count];
        int lastSymbol = count - 1;
        int offset = 0;
        if (buf == null) {
            code = i + code - 10;
            i++;
        }
        while (true) {
            chars[offset] = (byte) code;
            if (offset == lastSymbol) {
                return new String(chars, 0).intern();
            }
            code = buf[i] + code - 10;
            i++;
            offset++;
        }
    }

    public int getStatus() {
        return this.status;
    }

    /**
     * The 200 case appends fileLength, length, lastModified, contentType, fileLength again and the
     * current date. The two modes differ only in the segment after the server name. A blank line
     * closes the header.
     */
    public String buildHeader(int length, long fileLength, String lastModified, String contentType) {  
        StringBuilder sb = new StringBuilder();
        // Uses Date.toString format in the device's default time zone.
        String date = new Date(System.currentTimeMillis()).toString();
        switch(status){
            case 200:
            	if (mode == modeTwo)
	                sb.append(decodeString(encodedData[203],encodedData[12], 366)).append(serverName).append(decodeString(0x65,encodedData[28]-1, 70))
						.append(decodeString(encodedData[64],encodedData[109],90)).append(decodeString(encodedData[49],-encodedData[392], (int)(-encodedData[392]|0x41))).append(fileLength).append(decodeString(0x45, encodedData[28], 293)).append(length).append(decodeString(keyOffset-3,encodedData[28], 220))
						.append(decodeString(0x65, encodedData[28]-1,70)).append(decodeString(encodedData[48]-1,encodedData[48]+1,352)).append(lastModified).append(decodeString(0x65, encodedData[28]-1,70))
						.append(decodeString(encodedData[65],encodedData[130],encodedData[28]-1)).append(contentType).append(decodeString(0x65,encodedData[28]-1,70)).append(decodeString(encodedData[65],encodedData[48],(int)(encodedData[48]|0x50)))
						.append(fileLength).append(decodeString(0x65,encodedData[28]-1,70)).append(decodeString(-encodedData[392],encodedData[64],(int)(encodedData[64]|0x186))).append(date).append(decodeString(0x65,encodedData[28]-1,70)).append(decodeString(0x65,encodedData[28]-1,70));
                else
                	sb.append(decodeString(encodedData[203],encodedData[12], 366)).append(serverName).append(decodeString(0x65,encodedData[28]-1, 70))
						.append(decodeString(encodedData[64],-encodedData[368],(int)(-encodedData[368]|0x11a))).append(decodeString(encodedData[49],(int)(-encodedData[392]),(int)(-encodedData[392]|0x41))).append(fileLength).append(decodeString(0x45, encodedData[28], 293)).append(length).append(decodeString(keyOffset-3,encodedData[28], 220))
						.append(decodeString(0x65, encodedData[28]-1,70)).append(decodeString(encodedData[48]-1,encodedData[48]+1,352)).append(lastModified).append(decodeString(0x65, encodedData[28]-1,70))
						.append(decodeString(encodedData[65],encodedData[130],encodedData[28]-1)).append(contentType).append(decodeString(0x65,encodedData[28]-1,70)).append(decodeString(encodedData[65],encodedData[48],(int)(encodedData[48]|0x50)))
						.append(fileLength).append(decodeString(0x65,encodedData[28]-1,70)).append(decodeString((int)(-encodedData[392]),encodedData[64], (int)(encodedData[64]|0x186))).append(date).append(decodeString(0x65,encodedData[28]-1,70)).append(decodeString(0x65,encodedData[28]-1,70));
                break;
            // With fileLength 1000 and rangeStart 200, this appends 200, 999, 1000 and a remaining
            // count of 800.
            case 206:
                sb.append(decodeString(encodedData[203],encodedData[0],390 )).append(serverName).append(decodeString(0x65,encodedData[28]-1, 70))
					.append(decodeString(encodedData[64],encodedData[109],90)).append(decodeString(encodedData[49],-encodedData[392], (int)(-encodedData[392]|0x41))).append(fileLength).append(decodeString(0x45, encodedData[28], 293)).append(length).append(decodeString(keyOffset-3,encodedData[28], 220))
					.append(decodeString(0x65, encodedData[28]-1,70)).append(decodeString(encodedData[48]-1,encodedData[48]+1,352)).append(lastModified).append(decodeString(0x65, encodedData[28]-1,70))
					.append(decodeString(encodedData[65],encodedData[166],200 )).append(rangeStart).append(decodeString(0x45, encodedData[28], 293)).append(fileLength-1)
					.append(decodeString(encodedData[27], encodedData[28], 274)).append(fileLength).append(decodeString(0x65, encodedData[28]-1,70))
					.append(decodeString(encodedData[65],encodedData[48],(int)(encodedData[48]|0x50))).append(fileLength-rangeStart).append(decodeString(0x65,encodedData[28]-1,70)).append(decodeString(-encodedData[392],encodedData[64],(int)(encodedData[64]|0x186))).append(date).append(decodeString(0x65, encodedData[28]-1,70))
					.append(decodeString(0x65, encodedData[28]-1,70));
                break;
            case 400:
                sb.append(decodeString(encodedData[203],encodedData[24],(int)(encodedData[24]|0x89)));
                break;
            // Sits before case 404 in the source, but a switch matches by value, so 404 still
            // reaches its own case. Any other status, including 410, throws.
            default:
                throw new IllegalArgumentException(decodeString(encodedData[29], encodedData[131],274));
            case 404:
            	sb.append(decodeString(encodedData[203],encodedData[5],encodedData[24]));
                break;
        }
        String header = sb.toString();
        if (debug) {
        	Log.i(this.tag, header);
        }

        return header;
    }

    /**
     * Returns 0 when no usable range header was seen.
     */
    public int getRangeStart() {
        return rangeStart;
    }

    public String getPath() {
        return path;
    }

    /**
     * False when the request line was too short, the method was rejected, a path was missing, or
     * the path was too short to cut.
     */
    public boolean hasPath() {
        return path != null;
    }
}
