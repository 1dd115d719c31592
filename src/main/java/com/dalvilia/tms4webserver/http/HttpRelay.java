package com.dalvilia.tms4webserver.http;

import android.util.Log;

import com.dalvilia.tms4encrypt.TMS4Encrypt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Fetches a file over HTTP, passes it through the TMS4 context and writes it,
 * after the header, to the output stream.
 */
public class HttpRelay extends ServerThread
{

	private static final byte[] STRING_DATA = { 119,
    -81, 80, 93, 3, 5, 9, -11, 15, -14, -1, 2, 13, 4, -12, 4, -5, 7, 71, -72,
    7, -13, 10, -8, 7, 69, -26, 26, -19, -8, -2, -5, 15, 14, -27, 9, -11, 15,
    17, -20, -10, 13, 4, -3, -23, 5, 15, -14, 54, 5, 9, -11, 15, -14, -1, 2,
    13, 4, -12, 4, -5, 7, 71, -82, 13, 4, -3, 68, -83, 10, -17, 21, 69, -26, 26,
    -15, -13, 7, 2, -3, -3, 7, 69, -80, 15, -19, 12, 72, -26, 26, 9, 0, -13,
    14, -15, 84, -26, 26, 2, -15, 5, 9, -11, 15, -14, -1, 2, 13, 4, -12, 4, -5,
    7, 71, -17, 17, -26, 26, -72, 3, 4, -3, -1, -13, 82, -83, 10, -17, 21, 69,
    -26, 26, -82, 13, 4, -3, 68, -83, 10, -17, 21, 69, -26, 26 };
	
	private static final int initialCryptKey = 244;
	

	private String	url; //object "URL"

	private long offset; //file offset

	private boolean	debug	= false; //debug flag

	private String tag = decodeString(24, 16, 37); //get Tag for this class

	
	/**
	 * Constructor used to initialize HTTPRelay instance
	 * @param pContext
	 *            TMS4 context.
	 * @param pRange
	 *            start of the requested range.
	 * @param pHeader
	 *            header written before the data.
	 * @param pPrintStream
	 *            stream for the socket.
	 */
	public HttpRelay(int pContext, int pRange, String pHeader, OutputStream pPrintStream)
	{
		super(pContext, pRange, pHeader, pPrintStream);
	}

	/**
	 * Builds pKeyByte + 1 bytes. The first byte is 119 - pKey, and each later byte subtracts
	 * STRING_DATA[k], with k starting at pFileNameLength + 4.
	 */
	private static String decodeString(int pFileNameLength, int pKeyByte, int pKey)
	{
		int	i = 119 + -pKey;
		byte[]	b = new byte[pKeyByte + 1];
		int		x;
		int	c;
		int		k = pFileNameLength + 4;
		
		if (STRING_DATA != null)
		{
			c = 0;
			x = b.length - 1;
		}
		else
		{
			c = 0;
			x = b.length - 1;
			i = x + -k;
			k++;
		}

		while (true)
		{
			int j = c + 1;
			b[c] = (byte) i;
			if (c == x)
				break;
			i += -STRING_DATA[k];
			k++;
			c = j;
		}
		return new String(b, 0).intern();
	}
	
	/**
	 * Must be called before start, because run reads both url and offset.
	 */
	public void setSource(long rangeStart, String sourceURL)
	{
		offset = rangeStart;
		url = sourceURL;
	}

	@Override
	public void run()
	{
		byte[]	bb = new byte[bufferSize]; //output buffer
		byte[]	src = new byte[bufferSize - header.getBytes().length]; //buffer for the first chunk read from the connection
		
		int r; //number of bytes read
		
		URL httpUrl = null; //local URL object
		
		InputStream in = null; //stream to read data from the stream

		long pos = 0; //position in the file of the next chunk
		
		// This log is written even when debug is false.
		Log.d(tag, decodeString(75, -STRING_DATA[7], STRING_DATA[38]) + url);

		try
		{
			httpUrl = new URL(url);
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}

		try
		{
			HttpURLConnection conn = (HttpURLConnection) httpUrl.openConnection();
						
			// The request property value embeds offset. Both the property and the method come from
			// decodeString.
			conn.setRequestProperty(decodeString(STRING_DATA[18], STRING_DATA[13], STRING_DATA[13] | 0x21), decodeString(40, STRING_DATA[5], STRING_DATA[71]) + Long.toString(offset) + decodeString(STRING_DATA[3] + 1, STRING_DATA[91], STRING_DATA[91] | 0x4A));
			conn.setRequestMethod(decodeString(STRING_DATA[3] + 1, STRING_DATA[11], initialCryptKey & 0x38));
			
			conn.connect();
			
			in = conn.getInputStream();
		}
		catch (IOException e)
		{
			// Nothing to relay: no header goes out and the output is closed.
			e.printStackTrace();
			try
			{
				output.close();
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
			}
			return;
		}

		if (debug)
			Log.i(tag, decodeString(initialCryptKey & 0x168, STRING_DATA[38] + 1, STRING_DATA[91]) + Long.toString(offset));

		try
		{
			// The first read is limited to src, leaving room in bb for the header. An IOException
			// or the end of the stream sets r to 0, so only the header goes out.
			r = Math.max(in.read(src), 0);
		}
		catch (IOException e)
		{
			r = 0;
			e.printStackTrace();
		}

		// The first chunk is passed with position 0. Later chunks use pos, which starts at offset
		// + r, so offset 5000 and r 3000 put the second chunk at 8000.
		TMS4Encrypt.TMS4EEncryptContext(src, r, 0, port);
		
		pos = offset + r;

		if (debug)
			Log.i(tag, decodeString(-STRING_DATA[10], -STRING_DATA[44], STRING_DATA[91]) + Integer.toString(port) + decodeString(STRING_DATA[91], -STRING_DATA[10], 106)
			    + decodeString(86, -STRING_DATA[23], -STRING_DATA[23]) + pos + decodeString(initialCryptKey & 0x380, STRING_DATA[86], 87) + r + decodeString(114, STRING_DATA[33], 87)
			    + header.getBytes().length);

		System.arraycopy(header.getBytes(), 0, bb, 0, header.getBytes().length);

		System.arraycopy(src, 0, bb, header.getBytes().length, r);

		try
		{
			// Only the header plus r bytes are written, not the whole of bb.
			output.write(bb, 0, header.getBytes().length + r);
			output.flush();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		// Ends on interrupt, at end of stream (-1), or on a read IOException (r = 0). Write
		// failures are printed, and reading continues.
		while (!Thread.interrupted())
		{
			try
			{
				r = in.read(bb, 0, bb.length);
			}
			catch (IOException e)
			{
				r = 0;
				e.printStackTrace();
			}

			if (r > 0)
			{
				TMS4Encrypt.TMS4EEncryptContext(bb, r, pos, port);
				
				pos += r;
				
				try
				{
					output.write(bb, 0, r);
					output.flush();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				if (debug)
					Log.e(tag, decodeString(45, STRING_DATA[27], STRING_DATA[91]) + Integer.toString(r));
				break;
			}
		}


		
		try
		{
			output.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}		
	}
}
