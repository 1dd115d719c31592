/*
 * Tracks opened media streams and routes each client request to one of them. In single mode only
 * the static current stream is kept, and each successful open replaces it. In multi-play mode
 * streams go into a list: an earlier stream with the same path is closed first, and requests are
 * matched by path prefix. getSession exposes the latest stream to the facade as a PolicyFile.
 */
package com.dalvilia.tms4webserver.http;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;

public class StreamManager {
	private static final byte[] encodedTable = {78,-120,112,-58,2,9,-26,86,-2,-2,-2,-2,-2,-2,-2,-2,-1,-2,-1,12,23,-13,-37,10,0,-13,74,-72,-5,-5,5,-16,81,-69,0,-15,76,-68,-5,67,-87,0,12,-1,52,-3,17,-19,-4,82,-72,-5,-5,5,67,-67,-19,-2,15,-26,87,-85,8,-19,19,67,-28,24,-22,-3,-12,81,-72,-5,-5,5,67,-69,0,-15,76,-80,-3,-7,82,-68,-5,67,-72,-11,-8,5,8,66,-75,-7,76,-86,10,1,67,-78,1,-12,-3,82,-81,7,68,-69,-4,-15,-4,9,1,-5,2,-1,52,-5,-5,5,67,-67,-19,-2,15,-26,87,-85,8,-19,19,67,-28,24,-3,0,-14,9,-3,67,-74,1,2,-5,-3,-15,32,-19,-21,10,56,12,-5,-5,5,67,-82,13,-21,10,70,-2,-2,-2,-2,-2,-2,-2,-16,12,5,-8,29,-20,-37,-5,5,
			32,-46,-1,-8,0,1,1,-2,5,-15,-3,-7,82,-85,12,-9,5,0,-19,13,-1,66,-72,-5,-5,5,53,12,-72,-5,-5,5,67,-75,-7,6,-11,77,-75,-12,81,-80,-9,7,-2,60,11,-10,-4,-9,15,67,-28,24};
	private static int seed = 104;
	/**
	 * The result is 52-size characters long and starts with the value -i+115. Each further
	 * character adds -2 minus the next table byte, reading from position 225-k onward.
	 */
	private static String decode(int size, int i, int k) {
		final byte[] bb = StreamManager.encodedTable;
		
		size = -size + 52;
		i = -i + 115;
		k = -k + 224;
		final byte[] bc = new byte[size];
		int l = size-1;
		int m = 0;
		int n = -2;
		if (bb == null) {
			m = 0;
			i = -i + l + n;
		} else {
		}
		while (true) {
			k += 1;
			bc[m] = (byte)i;
			if (m == l) {
				break;
			}
			m++;
			i = -bb[k] + i + n;
		}
		return new String(bc, 0).intern();
	}
	
	/**
	 * Static, so the single-mode stream is shared by every StreamManager instance.
	 */
	static MediaStream current = null;
	final ArrayList<MediaStream> streams = new ArrayList<MediaStream>();
	boolean multiPlay = false;
	
	private void removeByPath(String path) {
		// Loops over a copy of the list so entries can be removed during the loop. Every stream
		// whose path equals the given one is closed and removed, not only the first.
		MediaStream[] snapshot = streams.toArray(new MediaStream[streams.size()]);
		for (MediaStream stream : snapshot) {
			if (stream.getPath().equals(path)) {
				if(logging) {
					Log.i(tag, new StringBuilder(decode(43,encodedTable[99], encodedTable[24])).append(stream.getPath()).toString());
				}
				stream.close();
				streams.remove(stream);
			}
		}
	}

	public int openRemote(String path) {
		MediaStream stream = new HttpSource(path);
		int result = stream.getStatus();
		// A non-zero status is returned and the stream is not registered. In single mode the
		// previous current stream is replaced without being closed.
		if(result == 0) {
			if (this.multiPlay) {
				removeByPath(path);
				streams.add(stream);
				if(logging) {
					Log.d(tag, new StringBuilder(decode(34, encodedTable[159], seed+2)).append(streams.size()).toString());
				}
			} else {
				current = stream;
			}
		}
		return result;
	}
	
	public int openLocal(String filePath, String serverUrl, String serverKey, int mode) {
		PolicyFile stream = new PolicyFile(filePath);
		int result = stream.readPolicy(serverUrl, serverKey, mode);
		// If reading the policy fails, the method returns before getStatus is checked, so both
		// calls must return zero for the stream to be registered.
		if(result == 0) {
			result = stream.getStatus();
			if(result == 0) {
				if (this.multiPlay) {
					removeByPath(filePath);
					streams.add(stream);
					if(logging) {
						Log.d(tag, new StringBuilder(decode(34, encodedTable[159], seed+2)).append(streams.size()).toString());
					}
				} else {
					current = stream;
				}
			}
		}
		return result;
	}

	public void closeAll() {
		if (this.multiPlay) {
			for (MediaStream stream : streams) {
				stream.close();
			}
			streams.clear();
		} else if (current != null){
			current.close();
			current = null;
		}
	}

	boolean logging = false;
	/**
	 * The tag is built once per instance. Logging is off by default, so the log statements are
	 * skipped.
	 */
	String tag = decode(34, 31, encodedTable[205]);

	public void handleRequest(Socket client) throws IOException {
		InputStream is = client.getInputStream();
		OutputStream output = client.getOutputStream();

		RangeRequest range = new RangeRequest(new BufferedReader(new InputStreamReader(is)));

		// A request whose path could not be parsed returns without any response being written.
		if(range.getPath() == null)
			return;

		if(logging) {
			Log.d(tag, new StringBuilder(decode(-encodedTable[66], encodedTable[24], 180)).append(streams.size()).toString());
		}

		MediaStream stream;
		if (this.multiPlay) {
			stream = null;
			// There is no break after a match, so the last matching stream in the list wins. With
			// streams /m/a1 and /m/a10 and a request for /m/a1, both match and /m/a10 is served.
			for (MediaStream item : streams) {
				String src = item.getPath();
				// The request path is URL-decoded before comparison, so percent-escaped characters
				// can match the stored file path.
				String request = URLDecoder.decode(range.getPath(), decode(47, encodedTable[174]+1, 207));
				if (logging) {
					Log.i(tag, new StringBuilder(decode(encodedTable[148]+1, encodedTable[58], 89)).append(request).toString());
				}
				if(logging) {
					Log.i(tag, new StringBuilder(decode(encodedTable[148]+1, encodedTable[159], encodedTable[162]+1)).append(request).toString());
				}
					
				if(src.startsWith(request)) {
					stream = item;
                }
			}
		} else {
			stream = current;
		}

		// An unmatched request throws IllegalStateException to the caller instead of sending an
		// HTTP error.
		if (stream == null) {
			throw new IllegalStateException(decode(encodedTable[58], encodedTable[30], 36));
		}
		if(logging) {
			Log.e(tag, new StringBuilder(decode(-encodedTable[22], -encodedTable[45], 221)).append(stream.getPath()).toString());
		}
		
		stream.writeTo(output, range);
	}

	public void setMultiPlay(boolean multi) {
		multiPlay = multi;
	}
	
	public PolicyFile getSession() {
		MediaStream stream;
		
		// 멀티플레이모드 일 경우 가장 마지막에 생긴 stream 가져오기!
		if (this.multiPlay) {
			// The index is size-1, so in multi-play mode at least one stream must have been
			// opened.
			stream = streams.get(streams.size() - 1);
		} else {
			stream = current;
		}

		if(stream==null)
			throw new IllegalStateException(decode(encodedTable[24], encodedTable[24] | 31, 157));
		// A stream whose state equals PortConfig.backupPort is rejected in the same way as a
		// missing one.
		if(stream.state == PortConfig.backupPort)
			throw new IllegalStateException(decode(-encodedTable[66], 39, 203));
		return (PolicyFile) stream;
	}
}
