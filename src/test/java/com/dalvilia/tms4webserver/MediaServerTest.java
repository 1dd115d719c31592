package com.dalvilia.tms4webserver;

import static org.junit.Assert.*;

import com.aldevel.kosfi.AldeVel;
import com.aldevel.ui.act_main;
import com.dalvilia.tms4encrypt.TMS4Encrypt;
import com.dalvilia.tms4webserver.http.RangeRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
public class MediaServerTest {
	@Before
	public void setUp() throws Exception {
		AppHost.prepare();
	}

	/** The app started from its launcher: AldeVel.Init has made the DRM media server. */
	static AldeVel app() {
		return (AldeVel) Robolectric.buildActivity(act_main.class).setup().get().getApplication();
	}

	static RangeRequest request(String text) throws IOException {
		return new RangeRequest(new BufferedReader(new StringReader(text.replace("\n", "\r\n"))));
	}

	@Test
	public void serverListensOnLoopbackUntilStopped() throws Exception {
		TMS4WebServer ws = app().m_ws;
		int port = ws.GetPort();
		try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
			assertTrue(s.isConnected());
		}
		Thread listener = ws.server;
		ws.StopServer();
		listener.join(5000);
		assertFalse(listener.isAlive());
		assertThrows(IllegalStateException.class, ws::GetPort);
	}

	@Test
	public void mediaAccreditationBranches() throws Exception {
		AldeVel app = app();
		int now = (int) (System.currentTimeMillis() / 1000);
		assertEquals(TMS4Encrypt.TMS4E_SOURCE_OPEN_FAIL, app.m_ws.MediaAccreditation(app.m_strLocalSavePath + "/none.MS4", now));
		File mp4 = new File(app.m_strLocalSavePath, "501.mp4");
		Files.write(mp4.toPath(), new byte[8192]);
		assertEquals(TMS4Encrypt.TMS4E_INVALID_MEDIASHELL4_EXTENSION, app.m_ws.MediaAccreditation(mp4.getPath(), now));
		File ms4 = new File(app.m_strLocalSavePath, "501.mp4OL100501.MS4");
		assertTrue(mp4.renameTo(ms4));
		assertEquals(TMS4Encrypt.TMS4E_PERIOD_ERROR, app.m_ws.MediaAccreditation(ms4.getPath(), now));	// the policy read refuses
		assertThrows(IllegalStateException.class, app.m_ws::GetEndTime);			// and no media is open to serve
	}

	@Test
	public void rangeRequests() throws Exception {
		String file = app().m_strLocalSavePath + "/501.mp4OL100501.MS4";		// the player asks for the URL act_download_main.Play builds
		RangeRequest r = request("GET /LocalPath=" + file + " HTTP/1.1\nHost: localhost\nRange: bytes=100-\n\n");
		assertEquals(206, r.getStatus());
		assertEquals(100, r.getRangeStart());
		assertEquals(file, r.getPath());
		String header = r.buildHeader(8192, 8192, "-", "video/mp4");
		assertTrue(header, header.contains("8191") && header.contains("8092"));
		r = request("GET /LocalPath=" + file + " HTTP/1.1\nRange: bytes=x-\n\n");
		assertEquals(200, r.getStatus());
		assertEquals(0, r.getRangeStart());
		r = request("POST /LocalPath=" + file + " HTTP/1.1\n\n");
		assertEquals(400, r.getStatus());
		assertFalse(r.hasPath());
		RangeRequest bad = r;
		assertThrows(IllegalArgumentException.class, () -> bad.buildHeader(8192, 8192, "-", "video/mp4"));
		assertFalse(request("\n").hasPath());
	}
}
