/*
 * Robolectric tests of the app's local media server, checked from outside. Each test first
 * prepares the device and site server, then launches act_main, so that the Application already
 * holds the running m_ws. The tests cover these paths: the listener's start and stop;
 * MediaAccreditation's refusal codes; RangeRequest parsing; TMS4Encrypt's file records; and remote
 * sources that fail. The download test also puts a PolicyFile into StreamManager's static current
 * by reflection, since that field is shared by every later request. For that reason it must stop
 * the server in a finally block.
 */
package com.dalvilia.tms4webserver;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.os.Environment;

import com.aldevel.core.MOVIE_INFO;
import com.aldevel.kosfi.AldeVel;
import com.aldevel.ui.act_main;
import com.aldevel.ui.tab.tab_home;
import com.dalvilia.tms4encrypt.TMS4Encrypt;
import com.dalvilia.tms4encrypt.database.FileInfoDao;
import com.dalvilia.tms4webserver.http.HttpRelay;
import com.dalvilia.tms4webserver.http.HttpSource;
import com.dalvilia.tms4webserver.http.PolicyFile;
import com.dalvilia.tms4webserver.http.RangeRequest;
import com.dalvilia.tms4webserver.http.StreamManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import com.sun.net.httpserver.HttpServer;

import stubs.AppHost;
import stubs.LectureSite;
import stubs.ShadowTMS4Encrypt;

@RunWith(RobolectricTestRunner.class)
public class MediaServerTest {
	/**
	 * Runs before every test, so the app launched afterwards always finds permissions granted,
	 * storage mounted and Wi-Fi connected.
	 */
	@Before
	public void setUp() throws Exception {
		AppHost.prepare();
	}

	/** The app started from its launcher: AldeVel.Init has made the DRM media server. */
	static AldeVel app() {
		// setup() takes the activity through create, start and resume, so the launcher's startup
		// has run before the Application is read.
		return (AldeVel) Robolectric.buildActivity(act_main.class).setup().get().getApplication();
	}

	static RangeRequest request(String text) throws IOException {
		// The parser reads CRLF-terminated HTTP lines, so plain "\n" in test text becomes "\r\n",
		// and a trailing "\n\n" becomes the blank line that ends the headers.
		return new RangeRequest(new BufferedReader(new StringReader(text.replace("\n", "\r\n"))));
	}

	@Test
	public void serverListensOnLoopbackUntilStopped() throws Exception {
		TMS4WebServer ws = app().m_ws;
		int port = ws.GetPort();
		try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
			assertTrue(s.isConnected());
		}
		// The thread reference is taken before StopServer so that it can still be joined
		// afterwards.
		Thread listener = ws.server;
		ws.StopServer();
		// The 5000 ms bound makes a listener that never exits fail the next assert instead of
		// hanging the run.
		listener.join(5000);
		assertFalse(listener.isAlive());
		assertThrows(IllegalStateException.class, ws::GetPort);
	}

	@Test
	public void mediaAccreditationBranches() throws Exception {
		AldeVel app = app();
		// The current time in whole seconds, the form in which the second argument is passed here.
		int now = (int) (System.currentTimeMillis() / 1000);
		assertEquals(TMS4Encrypt.TMS4E_SOURCE_OPEN_FAIL, app.m_ws.MediaAccreditation(app.m_strLocalSavePath + "/none.MS4", now));
		File mp4 = new File(app.m_strLocalSavePath, "501.mp4");
		// 8192 zero bytes under a .mp4 name: the file exists, but its name is refused before any
		// content is read.
		Files.write(mp4.toPath(), new byte[8192]);
		assertEquals(TMS4Encrypt.TMS4E_INVALID_MEDIASHELL4_EXTENSION, app.m_ws.MediaAccreditation(mp4.getPath(), now));
		File ms4 = new File(app.m_strLocalSavePath, "501.mp4OL100501.MS4");
		// Renaming keeps the same zero bytes, so only the name differs from the previous call.
		assertTrue(mp4.renameTo(ms4));
		assertEquals(TMS4Encrypt.TMS4E_PERIOD_ERROR, app.m_ws.MediaAccreditation(ms4.getPath(), now));	// the policy read refuses
		assertThrows(IllegalStateException.class, app.m_ws::GetEndTime);			// and no media is open to serve
	}

	/** One request on the server's port for the URL, with the Range header if given; the answer's bytes until the server closes. */
	static String get(String url, String range) throws IOException {
		URL u = new URL(url);
		try (Socket s = new Socket(InetAddress.getLoopbackAddress(), u.getPort())) {
			// Writing the request by hand keeps the raw status line and headers in the answer for
			// the asserts; u.getFile() carries both path and query.
			s.getOutputStream().write(("GET " + u.getFile() + " HTTP/1.1\r\nHost: " + u.getAuthority() + (range == null ? "" : "\r\nRange: " + range) + "\r\n\r\n").getBytes(ISO_8859_1));
			// readAllBytes returns only at end of stream, so this relies on the server closing the
			// connection after one answer. ISO_8859_1 maps each byte to one char, so string
			// offsets equal byte offsets.
			return new String(s.getInputStream().readAllBytes(), ISO_8859_1);
		}
	}

	@Test
	public void downloadedLectureIsServedWithRanges() throws Exception {
		// Gives external storage 4<<20 blocks with 1<<20 free and available, so a free-space query
		// there finds room.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4 << 20, 1 << 20, 1 << 20);
		tab_home home = (tab_home) AppHost.launch();
		AldeVel app = home.m_App;
		app.m_bLogin = true;	// as tab_login leaves it
		app.USER_ID = "hong";
		MOVIE_INFO info = AppHost.queue(home, LectureSite.link("hong", "down", "501"));	// the lecture downloaded through the app, as DownloadTest does
		// The proxy setting that prepare installs routes this host to the local site server;
		// reading as ISO_8859_1 makes the text directly comparable with get()'s answers.
		String lecture = new String(new URL(MOVIE_INFO.mp4link).openStream().readAllBytes(), ISO_8859_1);	// what the site serves
		// Confirms the download dialog; waitFor then runs the main looper until the download queue
		// drains.
		AppHost.click(DialogInterface.BUTTON_POSITIVE);
		AppHost.waitFor(app.m_DownloadInfo._downloadItem::isEmpty);
		String file = info.USER_DATA.strLocalFilePath;
		assertEquals(TMS4Encrypt.TMS4E_PERIOD_ERROR, app.m_ws.MediaAccreditation(file, 0));	// the policy read refuses: the test begins behind it
		PolicyFile stream = new PolicyFile(file);					// where StreamManager.openLocal goes on once readPolicy returns 0
		Field handle = PolicyFile.class.getDeclaredField("handle"), current = StreamManager.class.getDeclaredField("current");
		handle.setAccessible(true);
		current.setAccessible(true);
		// policyHandleForTest gives the handle ShadowTMS4Encrypt keeps for this file; once it is
		// set, getStatus reports 0, as asserted next.
		handle.setInt(stream, ShadowTMS4Encrypt.policyHandleForTest(file));
		assertEquals(0, stream.getStatus());
		// current is static, so Field.set takes null for the object; every request the server
		// handles from here reads this stream.
		current.set(null, stream);
		String url = app.m_ws.getFilePath(file);					// the URL act_download_main.Play hands the player
		try {
			int n = lecture.length();
			// Starts near the front, in the middle and at the last byte. For the 8192-byte
			// lecture, from=5000 expects "Content-Range: bytes 5000-8191/8192" and Content-Length
			// 3192, and n-1 expects a one-byte body.
			for (int from : new int[] { 100, 5000, n - 1 }) {
				String answer = get(url, "bytes=" + from + "-");
				assertTrue(answer, answer.startsWith("HTTP/1.1 206 "));
				assertTrue(answer, answer.contains("\r\nContent-Range: bytes " + from + "-" + (n - 1) + "/" + n + "\r\n") && answer.contains("\r\nContent-Length: " + (n - from) + "\r\n"));
				// The body begins after the first CRLF CRLF, hence the offset of 4.
				assertEquals(lecture.substring(from), answer.substring(answer.indexOf("\r\n\r\n") + 4));
			}
			// Without a Range header the whole file comes back with 200 and the full length.
			String answer = get(url, null);
			assertTrue(answer, answer.startsWith("HTTP/1.1 200 ") && answer.contains("\r\nContent-Length: " + n + "\r\n"));
			assertEquals(lecture, answer.substring(answer.indexOf("\r\n\r\n") + 4));
		} finally {
			app.m_ws.StopServer();			// closes the current stream, which StreamManager keeps in a static field
		}
	}

	@Test
	public void rangeRequests() throws Exception {
		String file = app().m_strLocalSavePath + "/501.mp4OL100501.MS4";		// the player asks for the URL act_download_main.Play builds
		// An unparsable start in "bytes=x-" leaves the status at 200 and the start at 0 rather
		// than failing the request.
		RangeRequest r = request("GET /LocalPath=" + file + " HTTP/1.1\nRange: bytes=x-\n\n");
		assertEquals(200, r.getStatus());
		assertEquals(0, r.getRangeStart());
		// A method other than GET gives 400 and no path.
		r = request("POST /LocalPath=" + file + " HTTP/1.1\n\n");
		assertEquals(400, r.getStatus());
		assertFalse(r.hasPath());
		assertFalse(r.buildHeader(8192, 8192, "-", "video/mp4").isEmpty());	// the 400 header, not an exception
		// A request that is only a blank line has no path.
		assertFalse(request("\n").hasPath());
	}

	/** The library's file records (TMS4Encrypt's ...DataDB calls) for a name with a quote, as in "Tom's lecture". */
	@Test
	public void fileInfoRowsByName() throws Exception {
		AldeVel app = app();
		// Init comes before the DataDB calls, which are static and work on the app given here.
		TMS4Encrypt.Init(app);
		new FileInfoDao(app).open().readAll();	// no rows yet
		// The apostrophe checks that a name containing a single quote still round-trips through
		// add, search, update and delete under the keys 1, 2, 3.
		String name = "Tom's 501.MS4";
		assertTrue(TMS4Encrypt.AddDataDB(1, 2, 3, name, new byte[] { 1 }));
		assertArrayEquals(new byte[] { 1 }, TMS4Encrypt.SearchDataDB(1, 2, 3, name));
		assertTrue(TMS4Encrypt.UpdateDataDB(1, 2, 3, name, new byte[] { 2 }));
		assertArrayEquals(new byte[] { 2 }, TMS4Encrypt.SearchDataDB(1, 2, 3, name));
		assertTrue(TMS4Encrypt.DeleteDataDB(1, 2, 3, name));
		// Once its row is deleted, a search gives eight zero bytes, not null or an empty array.
		assertArrayEquals(new byte[8], TMS4Encrypt.SearchDataDB(1, 2, 3, name));
	}

	/** The URL of a .MS4 on a loopback HTTP server that answers every request with code and body. */
	static String serve(int code, byte[] body) throws IOException {
		// Port 0 takes any free loopback port; a backlog of 0 leaves the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// A length of -1 tells HttpServer that no body follows; every path gets the same code and
		// body.
		server.createContext("/", x -> { x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length); x.getResponseBody().write(body); x.close(); });
		server.start();
		// The path only gives the URL an .MS4 name; the handler ignores it.
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/remote.MS4";
	}

	/** A remote .MS4 that cannot be read: HttpSource.getStatus does not open it, and an HttpRelay started for it closes its output. */
	@Test
	public void remoteSourceFailures() throws Exception {
		AldeVel app = app();
		assertEquals(TMS4Encrypt.TMS4E_SOURCE_OPEN_FAIL, new HttpSource(serve(200, new byte[100])).getStatus());	// ends before its footer
		int port;
		// Binding port 0 and closing the socket at once yields a port on which nothing listens.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = s.getLocalPort();
		}
		assertEquals(TMS4Encrypt.TMS4E_SOURCE_OPEN_FAIL, new HttpSource("http://127.0.0.1:" + port + "/remote.MS4").getStatus());	// nothing listens
		// First an error status with no body, then a 200 with an empty body.
		for (String url : new String[] { serve(404, new byte[0]), serve(200, new byte[0]) }) {	// an error status; an empty file
			FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "relay"));
			HttpRelay relay = new HttpRelay(0, 0, "HTTP/1.1 200 OK\r\n\r\n", out);
			relay.setSource(0, url);
			// run() is called on the test thread, so the relay has finished before the assert
			// looks at out.
			relay.run();
			// FileOutputStream's channel closes with the stream, so a closed channel shows that
			// the relay closed its output.
			assertFalse(url, out.getChannel().isOpen());
		}
	}
}
