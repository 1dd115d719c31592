package com.dalvilia.tms4webserver.http;

import java.io.OutputStream;

abstract public class ServerThread extends Thread {
	protected String filePath;
	protected OutputStream output;
	protected int port;
	protected int timeout;
	private boolean running;
	protected int bufferSize = 8192; 
	protected String header;
	protected int rangeStart;

	public ServerThread(int port, int timeout, String filePath, OutputStream output) {
		this.port = port;
		this.timeout = timeout;
		this.filePath = filePath;
		this.output = output;
		this.header = filePath;
		this.rangeStart = timeout;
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
