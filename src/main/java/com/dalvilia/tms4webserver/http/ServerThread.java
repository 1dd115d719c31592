/*
 * Base thread for sending stream data to a client. It holds the HTTP header text, the output
 * stream and the start offset of the requested range. It also keeps a port, a write buffer size
 * that defaults to 8192 bytes, and a running flag that subclasses may poll.
 */
package com.dalvilia.tms4webserver.http;

import java.io.OutputStream;

abstract public class ServerThread extends Thread {
	protected String header;
	protected OutputStream output;
	protected int port;
	protected int rangeStart;
	private boolean running;
	protected int bufferSize = 8192; 

	public ServerThread(int port, int rangeStart, String header, OutputStream output) {
		this.port = port;
		this.rangeStart = rangeStart;
		this.header = header;
		this.output = output;
	}
	
	public void setBufferSize(int bufferSize)
	{
		this.bufferSize = bufferSize;
	}

	public void setRunning(boolean running)
	{
		this.running = running;
	}

	public boolean isRunning() {
		return running;
	}
}
