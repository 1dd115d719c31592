package com.dalvilia.tms4webserver.http;

import android.util.Log;

import com.dalvilia.tms4encrypt.TMS4Encrypt;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Streams a source fetched over HTTP. getStatus creates the TMS4 context and keeps its handle in
 * size, writeTo starts an HttpRelay, and getLength closes the context.
 */
public class HttpSource extends MediaStream {

	private final static byte[] STRING_DATA = { 70,
    -28, -43, 16, 1, 13, -7, 80, -21, 25, -24, 28, 1, 13, -7, 80, -20, 24,
    -24, 28, 1, 13, -7, 80, -23, 27, -24, 28, -11, -13, 1, 13, -7, 80, -19, 23,
    -24, 28, 1, 13, -7, 80, -80, 15, 6, -1, 70, -81, 12, -15, 23, 71, -24, 28,
    -11, 4, -21, 7, 17, -12, 56, 1, 13, -7, 80, -18, 22, -24, 28, 3,
    16, 27, -9, -17, -6, 0, -3, 17, 26, -4, 33, -16, -33, -1, 9, -13, -11, 9,
    4, -16, -12, 14, 1, 13, -7, 80, -16, 20, -24, 28, 1, 13, -7, 80,
    -22, 26, -24, 28 };
	
	private final static int initialCryptKey = 95;
	
	long		contentLength;	//file length
	long	lastModified;	//file last modification date
	
	private boolean	debug	= false;
	private String tag = decode(STRING_DATA[48], initialCryptKey & 0x1E4, 44); //get Tag for this class

	public HttpSource(String path)
	{
		super(path);
		// state is taken from PortConfig.backupPort at construction.
		state = PortConfig.backupPort; //backup port from PortConfig
	}
	
	/**
	 * Builds pKeyByte + 1 bytes. The first byte is 126 - pLength, and each later byte adds 2 -
	 * STRING_DATA[j]. j is incremented before use, so the first index read is pKey + 5.
	 */
	private static String decode(int pKeyByte, int pKey, int pLength)
	{
		int		i = 126 - pLength;
		byte[] 	b = new byte[pKeyByte + 1];
		int		x;
		int 	c;
		int		j = pKey + 4;
		
		if (STRING_DATA != null)
		{
			c = 0;
			x = b.length - 1;
		}
		else
		{

			x = b.length - 1;
			i = -j + x + 2;
			c = 0;
		}

		while (true)
		{
			j++;
			b[c] = (byte) i;
			int k = c + 1;
			if (c == x)
				break;
			i += -STRING_DATA[j] + 2;
			c = k;
		}
		
		return new String(b, 0).intern();
	}

    /**
     * Opens the source over HTTP and creates the TMS4 context.
     * @return the result code.
     */ 
	@Override
	public int getStatus()
	{
		int[] cntxPtr;
		
		byte[] footer = null; //buffer for the data passed to TMS4ECreateContext
	
		String path = this.path; //local copy of file path 
		
		long n = 0; //content length less the buffer size

		int offset = 0; //number of bytes read into footer

		int ret; //variable to hold return code

		if (debug)
		{
			Log.d(tag, decode(initialCryptKey & 0x28, initialCryptKey & 0x1F7, STRING_DATA[43]) + this.path);
		}
		
		try
		{
			//if encoding fails, the unchanged "path" is used.
			String 	url1 = path.substring(path.lastIndexOf(decode(STRING_DATA[75], STRING_DATA[75] | 0x57, initialCryptKey & 0x1EF)) + 1, path.length()); 	
			// Only the part after the last separator is encoded and rewritten, and the prefix up
			// to and including the separator is kept as is. If the separator is absent,
			// lastIndexOf gives -1, url is empty and the whole path gets encoded.
			String	url = path.substring(0, path.lastIndexOf(decode(STRING_DATA[75], STRING_DATA[75] | 0x57, initialCryptKey & 0x1EF)) + 1);		
			String 	url2 = url1;
			url2 = URLEncoder.encode(url2, decode(STRING_DATA[55], initialCryptKey & 0x1E0, 41));
			url2 = url2.replace(decode(STRING_DATA[75], STRING_DATA[75] | 0x57, (STRING_DATA[75] | 0x57) + -4), decode(initialCryptKey & 0x02, 0x31, initialCryptKey & 0x1F9));
			url2 = url2.replace(decode(STRING_DATA[75], STRING_DATA[75] | 0x56, (STRING_DATA[75] | 0x56) + -2), decode(initialCryptKey & 0x02, STRING_DATA[35], initialCryptKey & 0x1F9));
			url2 = url2.replace(decode(initialCryptKey & 0x02, initialCryptKey & 0x1F4, (initialCryptKey & 0x1F4) + 5), decode(STRING_DATA[75], STRING_DATA[75] | 0x67, STRING_DATA[75]));
			path = url + url2;
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		try
		{
			URL url = new URL(path); //local variable for url
			HttpURLConnection conn = (HttpURLConnection) url.openConnection(); //local variable for connection
			
			//open connection
			
			conn.connect();
			// On a non-200 response nothing is read and size keeps its previous value.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return TMS4Encrypt.TMS4E_SOURCE_OPEN_FAIL; //if connection status error, send error CODE

			// HttpURLConnection reports -1 when the length is unknown or exceeds the int range,
			// and n then goes negative.
			contentLength = conn.getContentLength();
			lastModified = conn.getLastModified();
			if (debug)
			{
				Log.d(tag, decode(initialCryptKey & 0x28, STRING_DATA[60], STRING_DATA[43]) + Long.toString(contentLength));
			}
			if (debug)
			{
				Log.d(tag, decode(initialCryptKey & 0x28, STRING_DATA[9], STRING_DATA[43]) + url.getPath() + decode(STRING_DATA[75], initialCryptKey, initialCryptKey & 0x1F2) + conn.getURL());
			}
			
			footer = new byte[type];
			// n is where the footer starts. For example, a content length of 1,000,000
			// and a type of 4096 give n = 995,904.
			n = contentLength - footer.length;
			
			if (debug)
				Log.d(tag, decode(initialCryptKey & 0x28, STRING_DATA[57], STRING_DATA[43]) + Long.toString(n));
			conn.disconnect();
			conn = (HttpURLConnection) url.openConnection();
			// A second connection is opened with a request property whose value embeds n.
			conn.setRequestProperty(decode(STRING_DATA[55], STRING_DATA[7], 44), decode(initialCryptKey & 5, 0x33, STRING_DATA[11]) + Long.toString(n) + decode(STRING_DATA[75], initialCryptKey, -STRING_DATA[47]));
			conn.connect();
			
			BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
			byte[] temp = new byte[type];

			// Copies reads into footer until type bytes have arrived; a stream that ends first fails.
			while (offset < type)
			{
				int nRead = in.read(temp, 0, type - offset);
				if (debug)
				{
					Log.d(tag, decode(STRING_DATA[3], STRING_DATA[80], STRING_DATA[43]) + nRead);
				}
				if (nRead < 0)
					throw new EOFException();
				System.arraycopy(temp, 0, footer, offset, nRead);
				offset += nRead;
			}
			conn.disconnect();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return TMS4Encrypt.TMS4E_SOURCE_OPEN_FAIL;
		}
		
		if (debug)
		{
			Log.d(tag, decode(initialCryptKey & 0x28, STRING_DATA[45], STRING_DATA[43]) + offset);
		}

		cntxPtr = new int[1];
		// The footer and n go to the library, which returns the context handle in
		// cntxPtr[0].
		ret = TMS4Encrypt.TMS4ECreateContext(footer, n, cntxPtr);

		if (debug)
			Log.d(tag, decode(initialCryptKey & 0x28, initialCryptKey, STRING_DATA[43]) + Integer.toString(ret) + decode(STRING_DATA[4], initialCryptKey & 0x1F6, (initialCryptKey & 0x1F6) + -4) + Integer.toString(cntxPtr[0]));
		
		//If there's an error while creating context. it holds the value of 
		//error.
		
		if (ret != 0)
		{
			if (debug)
				Log.d(tag, decode(initialCryptKey & 0x28, STRING_DATA[43], STRING_DATA[43]) + Integer.toString(ret));
			cntxPtr[0] = 0;
		} else
			//If no error, size holds the reference value of the context.
			size = cntxPtr[0];

		return (ret);
	}

    /**
     * Starts a <b>HttpRelay</b> worker that writes the source to the given stream.
     * @param pOutput destination for the data.
     * @param pRequest reference to <b>RangeRequest</b> object.
     */ 
	@Override
	public void writeTo(OutputStream pOutput,
	    RangeRequest pRequest)
	{
		// The running worker is stopped only when the request has a path. Otherwise it keeps
		// running and only the reference is replaced.
		if ((worker != null)
		    && (pRequest.hasPath()))
			stopWorker();

		worker = new HttpRelay(size, pRequest.getRangeStart(),
		    pRequest.buildHeader(size, contentLength - type, formatDate(lastModified),
		        getMimeType()), new PrintStream(pOutput));
		
		((HttpRelay) worker).setSource(pRequest.getRangeStart(), path);
		worker.start();
	}

    /**
     * Closes the TMS4 context if one is open.
     */ 
	@Override
	public int getLength()
	{
		int ret = 0;

		// Zeroing size makes a repeated call return 0 without calling the library again.
		if (size != 0)
		{
				ret = TMS4Encrypt.TMS4ECloseContext(size);
				size = 0;
		}

		return (ret);
	}
}
