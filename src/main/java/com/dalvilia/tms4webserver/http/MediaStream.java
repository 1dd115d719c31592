/*
 * Base for a media source that can be served: it keeps its path and leaves it to subclasses to
 * report length and status and to write content for a requested byte range. A subclass may set
 * worker to a background ServerThread, which close interrupts through stopWorker.
 */
package com.dalvilia.tms4webserver.http;

import android.webkit.MimeTypeMap;

import java.io.OutputStream;
import java.util.Date;

public abstract class MediaStream {
	protected String path;
	protected int size;
	public int state;
	protected int type = 0x73c;
	private static final byte[] encodedTable = {105,-57,-3,63,-6,-6,4,66,-76,-13,80,-81,-4,-8,81,-70,-15,-2,5,-6,-12,2,60};
	private static int seed = 68;
	protected ServerThread worker = null;

	/**
	 * Builds a message from encodedTable. The string is 4*size+20 characters long and starts with
	 * the value -4k+102. Each later character subtracts the next table byte plus 3, reading from
	 * position -3i+4.
	 */
	private static String decode(int size, int i, int k) {
		final byte[] bb = MediaStream.encodedTable;
		
		size = size*4 + 20;
		i = -3*i + 4;
		k = -4*k + 102;
		final byte[] bc = new byte[size];
		int l = size-1;
		int m = 0;
		int n = -3;
		if (bb == null) {
			m = 0;
			k = -i + k + n;
			i++;
		} else {
		}
		while (true) {
			bc[m] = (byte)k;
			if (m == l) {
				break;
			}
			m++;
			k = -bb[i] + k-3;
			i++;
		}
		return new String(bc, 0);
	}
	
	public MediaStream(String path) {
		super();
		this.path = path;
	}

	protected String formatDate(long time) {
		return new Date(time).toString();
	}
	
	public String getPath() {
		return this.path;
	}

	public abstract int getLength();
	public abstract void writeTo(OutputStream output, RangeRequest range);
	public abstract int getStatus();
	public void stopWorker(){
		if(worker != null) {
			worker.interrupt();
		}
	}

	public int getSize()
	{
		// Subclasses are expected to set size. A value of zero is treated as not yet known and
		// makes this method throw.
		if (this.size == 0) {
			throw new IllegalStateException(MediaStream.decode(0, 0, 0).intern());
		}
		return this.size;
	}

	public String getMimeType() {
		String extension = path.substring(path.length() - 8, path.lastIndexOf('.'));
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(extension));
	}

	public void close() {
		stopWorker();
		getLength();
	}
}
