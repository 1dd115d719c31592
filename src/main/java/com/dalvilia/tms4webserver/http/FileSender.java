/*
 * Streams a file through the TMS4Encrypt library, identified by the inherited port, from the
 * inherited rangeStart onward to the inherited output, with header written first. run() picks a
 * buffer size from the device model and SDK level, then seeks. It writes header plus the first
 * chunk in one call, then keeps writing full-buffer chunks until a read returns zero or less or
 * the thread is interrupted, and finally closes the output. The constructor decodes the log tag
 * and model strings from STRING_DATA once, before run() needs them.
 */
package com.dalvilia.tms4webserver.http;

import android.os.Build;
import android.util.Log;

import com.dalvilia.tms4encrypt.TMS4Encrypt;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Reads a file through the TMS4 library and writes it, after the header,
 * to the output stream.
 */
public class FileSender extends ServerThread {
	
	/**
	 * Step values that decode adds one after another; each call selects a run by its index and
	 * length arguments.
	 */
	private static final byte[] STRING_DATA = { 19, 42, 57,
    -100, 36, -11, -1, 12, -20, 28, -8, 12, -14, -16, 21, 11, -12, -3, 4, -11,
    85, -11, 11, -12, -3, 4, -26, -4, -35, 27, -25, 19, 10, -9, -67, 48, 24,
    1, 14, -13, 16, -83, -11, 79, 2, 9, -86, 81, 0, 5, -82, 27, -25, 6, 7, -14,
    14, 1, 4, -4, 5, -14, 0, -53, -4, -8, 12, -14, 15, 2, -1, -12, -3, 13, -76,
    20, -18, 27, -25, 13, -16, -34, 52, 19, 10, 6, -17, 20, -10, 7, 0, -77, 59,
    -34, -5, 0, 54, 2, 18, -12, -5, 3, -68, 27, -25, -4, -8, 12, -14, -16, 21,
    11, -12, -3, 4, -67, 84, 2, -18, 18, 3, -69, -13, 73, -6, 14, -9, 9,
    -6, -68, 27, -25, 1, 37, 30, 20, -18, -64, 52, 23, 18, -20, -68, 27, -25,
    5, -31, 21, -4, -8, 12, -14, -16, 21, 11, -12, -3, 4, -67, 70, 10, -9, -53,
    -13, 73, -6, 14, -9, 9, -6, -68, 27, -25, 20, -14, 1, 0, 14, -81, 84, -9,
    18, -20, -68, 27, -25 };
	
	private static final int initialCryptKey = 20;
	
	String	tag;

	boolean		debug	= false;
	
	private String	modelName;
	private String	modelPrefix;

    /**
     * Constructor used to initialize FileSender instance
     */ 
	public FileSender(int port, int rangeStart, String header, OutputStream output)
	{
		super(port, rangeStart, header, output);
		
		// Decoded once here so run() can compare Build.MODEL against fixed strings without
		// rebuilding them.
		tag = decode(STRING_DATA[7], STRING_DATA[48], STRING_DATA[48] | 0x2C);
		modelName = decode(STRING_DATA[68], 0x4B, initialCryptKey << 1);
		modelPrefix = decode(STRING_DATA[48], STRING_DATA[48] | 0x8D, STRING_DATA[1] - 0x01);
	}

    /**
     * Method used to decrypt the string.
     * @param pKey length of the array, less 4.
     * @param pLength starting decode index key.
     * @param pSource initial character value.
     * @result decoded string.
     */ 
	private static String decode(int pKey, int pLength, int pSource)
	{
		// The result has pKey + 4 bytes, starting at pSource + 0x20; each later byte adds
		// STRING_DATA[j] - 1, with j starting at pLength + 4. For example, pKey 0 gives 4 bytes
		// using STRING_DATA[pLength + 4] to [pLength + 6], so pLength + pKey + 6 must stay inside
		// the table.
		int		i = pSource + 0x20;
		byte[] 	b = new byte[pKey + 4];
		int		x = b.length - 1;

		int		c;
		int 	j;
		
		if (STRING_DATA != null)
		{
			c = 0;
			j = pLength + 4;
		}
		else
		{
			j = pLength + 4;
			c = 0;
			i = j + x - 1;
			j++;
		}

		while (true)
		{
			b[c] = (byte) i;
			if (c == x)
				break;
			c++;
			i += STRING_DATA[j] + -1;
			j++;
		}
		// This String constructor maps each byte to a char with high byte 0, so no charset is
		// applied.
		return new String(b, 0).intern();
	}
	
    /*
     * Reads the file through the TMS4 library and writes it to the
     * output stream until the end of the file or an interrupt.
     */
	@Override
	public void run()
	{
		int r;
		
		byte[] bb;	//buffer to hold decrypted data.
		byte[] src;	//buffer to hold data read from TMS4 library.
		int offset;	//data offset in the file.
		
		if (debug)
		{
			Log.d(tag, new StringBuilder(decode(STRING_DATA[36], 0x65, initialCryptKey | 0x43)).append(port).append(decode(STRING_DATA[45], STRING_DATA[68], STRING_DATA[7])).append(getId()).append(decode(-STRING_DATA[10], STRING_DATA[133] + 0x01, STRING_DATA[7])).append((int) TMS4Encrypt.TMS4ETellFile(port)).toString());
		}

		if (debug)
		{
			Log.d(tag, new StringBuilder(decode(STRING_DATA[49], STRING_DATA[49] | 0x58, -STRING_DATA[102])).append(Build.MODEL).toString());
		}

		// When both tests match at SDK 15, the 1024-byte setting wins because it runs last;
		// otherwise the inherited size stands.
		if (modelName.equals(Build.MODEL) && Build.VERSION.SDK_INT <= 15)
			bufferSize = 2097152;
		if (Build.MODEL.startsWith(modelPrefix) && Build.VERSION.SDK_INT >= 15)
			bufferSize = 0x400;
		if (debug)
		{
			Log.d(tag, new StringBuilder(decode(STRING_DATA[32], 0xA9, 0x42)).append(bufferSize).toString());
		}

		bb = new byte[bufferSize];

		// Sized so header and first chunk fit together in bb; the header's bytes must not exceed
		// bufferSize.
		src = new byte[bufferSize - header.getBytes().length];

		TMS4Encrypt.TMS4ESeekFile(port, rangeStart, 0);

		r = TMS4Encrypt.TMS4EReadFile(src, src.length, port);

		System.arraycopy(header.getBytes(), 0, bb, 0, header.getBytes().length);

		System.arraycopy(src, 0, bb, header.getBytes().length, src.length);

		try
		{
			if (debug)
			{
				Log.d(tag, new StringBuilder(decode(-STRING_DATA[10], STRING_DATA[29], STRING_DATA[82] - 0x01)).append(rangeStart).append(decode(STRING_DATA[32], 0x80, STRING_DATA[48])).append(r).toString());
			}
			// Only r data bytes follow the header; a negative r sends the header alone. For
			// example, a 200-byte header and r = 824 write 1024 bytes.
			output.write(bb, 0, header.getBytes().length + Math.max(r, 0));
			output.flush();
		} catch (IOException e)
		{
			// Write failures are printed and the stream keeps reading.
			e.printStackTrace();
		}
		// offset tracks the file position for the debug logs.
		offset = rangeStart + r;
		rangeStart = offset;
		
		while (!Thread.interrupted())
		{
			if (Thread.interrupted())
			{
				if (debug)
					Log.e(tag, decode(-STRING_DATA[10], STRING_DATA[35] + 0x01, STRING_DATA[123]));
			}

			// After the first chunk the whole of bb holds data, since the header has already gone
			// out.
			r = TMS4Encrypt.TMS4EReadFile(bb, bb.length, port);
			
			if (r > 0)
			{
				offset += r;
				try
				{
					if (debug)
					{
						Log.d(tag, decode(-STRING_DATA[10], STRING_DATA[29], STRING_DATA[82] - 1) + offset + decode(STRING_DATA[32], 0x80, STRING_DATA[48]) + r);
					}
					output.write(bb, 0, r);
					output.flush();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				if (debug)
				{
					Log.d(tag, decode(STRING_DATA[7], STRING_DATA[7] | 0x30, initialCryptKey | 0x43) + Integer.toString(r));
				}
				break;
			}
		} 

		try
		{
			// Closed whatever ended the loop, so the receiver sees the end of the data.
			output.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		if (debug)
		{
			Log.d(tag, decode(initialCryptKey + 0x02, 0x90, initialCryptKey | 0x43) + port + decode(STRING_DATA[45], STRING_DATA[68], STRING_DATA[7]) + getId());
		}
	} 
}
