/*
 * Accepts TCP connections on a ServerSocket in its own thread and passes each accepted socket to a
 * StreamManager. The constructor binds at once, so getPort can report the real port before start()
 * is called. run() then loops on accept(), sets keep-alive and no-delay on each socket, and calls
 * handleRequest. shutdown() closes the socket and clears running, and the loop exits on that flag.
 */
package com.dalvilia.tms4webserver.http;

import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class ListenerThread extends Thread {
	/**
	 * Stays null until bind succeeds; getPort throws while it is null.
	 */
	private ServerSocket serverSocket = null;
	boolean debug = false;
	String logTag = null;
	/**
	 * Loop condition for run(); set true when run() begins and false by shutdown().
	 */
	boolean running;
	int port;
	StreamManager connectionHandler;
	
	private static final byte[] encodedData = { 94,-66,127,-96,0,-13,-4,12,-12,75,-72,-12,7,51,11,-2,-6,
		 -5,81,-29,23,4,-9,28,-27,-32,-13,-4,12,-12,24,-21,-16,-7,14,-16,-21,-16,-7,14,-16,28,-31,9,
		 -11,3,-18,81,-81,-4,-8,81,-69,-16,-9,4,7,51,-7,29,-23,3,-3,-14,63,-3,-3,11,-29,23 };
	/**
	 * Used only as an argument to decodeString.
	 */
	private static int bufferSize = 8;
	
	public ListenerThread(int port, StreamManager connectionHandler) {
		logTag = decodeString(encodedData[7], -(encodedData[32]), encodedData[14]);
		// Binding happens before connectionHandler is assigned, and the bound port can be higher
		// than the requested one.
		bind(port);
		this.connectionHandler = connectionHandler;
	}
	
	// Decodes an obfuscated string from the encoded table.
	private static String decodeString(int len, int start, int delta) {
		int count = len + 4;
		byte[] buf = encodedData;
		int i = start + 4;
		int code = delta + 73;
		byte[] chars = new byte[count];
		int lastSymbol = count - 1;
		int offset = 0;
		if (buf == null) {
			code = -lastSymbol + i - 3;
		}
		while (true) {
			i++;
			chars[offset] = (byte) code;
			if (offset == lastSymbol) {
				return new String(chars, 0).intern();
			}
			offset++;
			code = -buf[i] + code - 3;
		}
	}
	
	/**
	 * On IOException it recurses with the next port number, so it returns only once some port has
	 * been bound.
	 */
	private void bind(int port) {
        if (serverSocket == null){
            try {
                this.serverSocket = new ServerSocket(port);
                
            } catch (IOException e){
                if (port > 65535){
                    port -= 1000;
                }
                bind(port +1);
            }
        }
	}

	/**
	 * Returns the port actually bound, which may differ from the constructor argument after bind's
	 * retries.
	 */
	public int getPort() {
        if (serverSocket == null) {
            throw new IllegalStateException(decodeString(19, (int)(-encodedData[42]), (int)(-encodedData[42]&0x2a)));
        }
        return serverSocket.getLocalPort();
    }
    
    /**
     * Closing the socket makes a blocked accept() throw an IOException, which run() swallows
     * before re-checking running.
     */
    public void shutdown() throws IOException{
        this.serverSocket.close();
        running = false;       
    }
    
    @Override
    public void run(){
        running = true;
        if (debug) {
        	Log.e(logTag,decodeString(encodedData[45],bufferSize+2,39) + serverSocket.getLocalPort());
        }
        // The loop ends when the socket is absent, running is false, or the thread is interrupted.
        while (serverSocket != null && running && !Thread.currentThread().isInterrupted() ) {
			// A closed socket skips accept() and loops again until running is cleared.
			if (serverSocket.isClosed())
				continue;
        	// Any IOException from accept() or the socket options is ignored, and that socket is
        	// not passed on.
        	try {
        		Socket s = serverSocket.accept();
        		if (s != null){
        		    // Devices whose Build.MODEL starts with a decoded prefix and run API 15 or
        		    // later get both options set unconditionally.
        		    if (Build.MODEL.startsWith(decodeString(encodedData[4],(int)(encodedData[4]|0x35),encodedData[4]))
        		            && android.os.Build.VERSION.SDK_INT >= 15){
                        if (debug) {
                        	Log.e(logTag, decodeString(-encodedData[16],(int)(bufferSize|0x30),34)+s.getKeepAlive());
                        }

        		        s.setKeepAlive(true);
        		        s.setTcpNoDelay(true);
        		    }
                    // On other devices, the options are set only when keep-alive is off, so every
                    // socket passed on has keep-alive enabled.
                    if (!s.getKeepAlive()){
                    	s.setKeepAlive(true);
                    	s.setTcpNoDelay(true);
                    }
            		// Runs on this thread, so the next accept() waits until handleRequest returns.
            		connectionHandler.handleRequest(s);
        		}
        	} catch (IOException e){
        	}
        }
        if (debug) {
        	Log.e(logTag, decodeString(bufferSize,(int)(encodedData[4]-1),(int)((encodedData[4]-1)&0x23)) + this.getId());
        }
    }
}
