/*
 * Loads SAMI and SRT captions through CaptionManager, from cache files and from the site's
 * captions path. It checks parsing, the text shown at a given time, charset detection, the kept
 * language choice and the player's caption view. file writes a caption in a named charset, and
 * load reads it by path or URL and requires isCaptionReady. shown turns GetText's HTML into the
 * plain text a TextView would display.
 */
package com.alrelix.nplayer.caption;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.Html;
import android.widget.TextView;

import com.aldevel.ui.tab.tab_home;
import com.alrelix.nplayerplus.PLAYER_INTENT_EXTRA_KEY;
import com.alrelix.nplayerplus.act_player;
import com.alrelix.nplayerplus.zPlayerPreferences;
import com.alrelix.nplayerplus.zUtil;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;
import stubs.LectureSite;
import stubs.ShadowVideoDecoder;

@RunWith(RobolectricTestRunner.class)
public class CaptionTest {
	static final String SITE = "http://s.lectura.example/captions/";
	/**
	 * CRLF line ends here, while the URL copy is put with LF, so both are parsed; each language
	 * has SYNCs at 1000, 3000 and a closing &nbsp; at 5000.
	 */
	static final String SMI = ("<SAMI>\n<HEAD>\n<TITLE>t</TITLE>\n<STYLE TYPE=\"text/css\">\n<!--\nP { margin-left:8pt; }\n"
			+ ".KRCC { Name:Korean; lang:ko-KR; SAMIType:CC; }\n.ENCC { Name:English; lang:en-US; SAMIType:CC; }\n-->\n</STYLE>\n</HEAD>\n<BODY>\n"
			+ "<SYNC Start=1000><P Class=KRCC>하나\n<SYNC Start=1000><P Class=ENCC>one\n"
			+ "<SYNC Start=3000><P Class=KRCC>둘<br>\n줄\n<SYNC Start=3000><P Class=ENCC>two\n"
			+ "<SYNC Start=5000><P Class=KRCC>&nbsp;\n<SYNC Start=5000><P Class=ENCC>&nbsp;\n</BODY>\n</SAMI>\n").replace("\n", "\r\n");
	/**
	 * No blank line follows the last cue, so the parser must still read it at end of input.
	 */
	static final String SRT = "1\n00:00:01,000 --> 00:00:02,500\nHello\nWorld\n\n2\n00:00:04,000 --> 00:00:05,000\nBye";
	Application app;
	tab_home home;

	/** The app started, as the player runs in it. */
	@Before
	public void setUp() throws Exception {
		app = AppHost.prepare();
		home = (tab_home) AppHost.launch();
	}

	File file(String name, String text, String charset) throws Exception {
		File f = new File(app.getCacheDir(), name);
		Files.write(f.toPath(), text.getBytes(Charset.forName(charset)));
		return f;
	}

	/** As NPlayerSkin.ParseCaption loads a local path or a URL (type from the extension). */
	CaptionManager load(String path, String charset) {
		CaptionManager cm = new CaptionManager(app);
		// Only GetHTTPCaption's result is checked; for a local path isCaptionReady alone tells
		// success.
		if (path.startsWith("http://")) assertTrue(cm.GetHTTPCaption(path, charset, 0));
		else cm.GetLocalCaption(path, charset, 0);
		assertTrue(cm.isCaptionReady);
		return cm;
	}

	/** The text the player shows at ms, as NPlayerSkin sets it (Html.fromHtml of GetText). */
	static String shown(CaptionManager cm, int ms) {
		String s = cm.GetText(ms);
		// fromHtml turns &nbsp; into U+00A0; making it a space and trimming lets an empty caption
		// read "", while a null from GetText stays null.
		return s == null ? null : Html.fromHtml(s).toString().replace('\u00a0', ' ').trim();
	}

	@Test
	public void smiAndSrtParsedFromFileAndUrl() throws Exception {
		LectureSite.putCaption("a.smi", SMI.replace("\r\n", "\n").getBytes(UTF_8));	// LF line ends
		LectureSite.putCaption("a.srt", (SRT + "\n\n").getBytes(UTF_8));
		for (String smi : new String[] {file("a.smi", SMI, "UTF-8").getPath(), SITE + "a.smi"}) {
			CaptionManager cm = load(smi, "UTF-8");
			// Two languages, from the KRCC and ENCC style classes; their name, lang and type are
			// kept in lower case.
			assertEquals(smi, 2, cm.LanguageCount());
			LanguageInfo kr = cm.m_CaptionInfo.get(0).m_LanguageInfo.get(0), en = cm.m_CaptionInfo.get(0).m_LanguageInfo.get(1);
			assertEquals("KRCC", kr.m_strClassLaguage);
			assertEquals("korean", kr.m_strName);
			assertEquals("ko-kr", kr.m_strLang);
			assertEquals("cc", kr.m_strSAMIType);
			assertEquals("ENCC", en.m_strClassLaguage);
			assertEquals(smi, 3, kr.m_CaptionItem.size());	// the closing SYNC too
			assertEquals(3000, kr.m_CaptionItem.get(1).m_lCaptionTime);
			// The line break inside the text is dropped but <br> kept; fromHtml later turns it
			// into a newline.
			assertEquals("둘<br>줄", kr.m_CaptionItem.get(1).m_strCaptiontxt);
			assertEquals(3, en.m_CaptionItem.size());
		}
		for (String srt : new String[] {file("a.srt", SRT, "UTF-8").getPath(), SITE + "a.srt"}) {
			CaptionManager cm = load(srt, "UTF-8");
			assertEquals(1, cm.LanguageCount());
			// Before the first cue at 1000 ms the text is "", not null.
			assertEquals(srt, "", shown(cm, 500));
			assertEquals(srt, "Hello\nWorld", shown(cm, 1000));
			assertEquals(srt, "Bye", shown(cm, 4999));	// the last cue, without a blank line after it
			// A cue's end is exclusive: at 5000 the 4000–5000 cue is gone.
			assertEquals(srt, "", shown(cm, 5000));
		}
	}

	@Test
	public void captionAtTime() throws Exception {
		CaptionManager cm = load(file("a.smi", SMI, "UTF-8").getPath(), "UTF-8");
		assertEquals("", shown(cm, 0));
		assertEquals("하나", shown(cm, 1000));
		assertEquals("하나", shown(cm, 2999));
		assertEquals("둘\n줄", shown(cm, 3000));
		// The closing &nbsp; SYNC at 5000 stays in force past the last entry, as the check at
		// 600000 ms shows.
		assertEquals("", shown(cm, 5000));
		assertEquals("", shown(cm, 600000));
		// each P tag on the line after its SYNC
		cm = load(file("p.smi", SMI.replace("><P", ">\r\n<P"), "UTF-8").getPath(), "UTF-8");
		assertEquals("하나", shown(cm, 1000));
		assertEquals("둘\n줄", shown(cm, 3000));
		// a single caption: none before it, none after its end
		cm = load(file("one.srt", "1\n00:00:02,000 --> 00:00:03,000\nOnly\n", "UTF-8").getPath(), "UTF-8");
		assertEquals("", shown(cm, 1000));
		assertEquals("Only", shown(cm, 2000));
		assertEquals("", shown(cm, 3000));
		// three captions: each clears at its end; the third starts where the second ends
		cm = load(file("three.srt", "1\n00:00:02,000 --> 00:00:03,000\nA\n\n2\n00:00:04,000 --> 00:00:05,000\nB\n\n3\n00:00:05,000 --> 00:00:06,000\nC\n", "UTF-8").getPath(), "UTF-8");
		assertEquals("", shown(cm, 1000));
		assertEquals("A", shown(cm, 2500));
		assertEquals("", shown(cm, 3500));
		assertEquals("B", shown(cm, 4500));
		// Where one cue ends and the next starts, both at 5000, the starting cue wins.
		assertEquals("C", shown(cm, 5000));
		assertEquals("", shown(cm, 6500));
	}

	@Test
	public void charsetDetected() throws Exception {
		String euckr = file("k.smi", SMI, "EUC-KR").getPath();
		LectureSite.putCaption("k.smi", SMI.getBytes("EUC-KR"));
		String ascii = file("e.srt", SRT, "US-ASCII").getPath();
		LectureSite.putCaption("e.srt", SRT.getBytes(UTF_8));
		// Element 0 names the detected charset; the file and the URL give the same answer.
		assertEquals("EUC-KR", zUtil.GetFileEncodingSet(euckr, 5)[0]);
		assertEquals("EUC-KR", zUtil.GetUrlEncodingSet(SITE + "k.smi", 5)[0]);
		assertEquals("하나", shown(load(euckr, "EUC-KR"), 1000));
		// plain ASCII: no charset to name (null), so the player keeps its utf-8
		assertNull(zUtil.GetFileEncodingSet(ascii, 5));
		assertNull(zUtil.GetUrlEncodingSet(SITE + "e.srt", 5));
		assertEquals("Bye", shown(load(ascii, "utf-8"), 4000));
	}

	@Test
	public void languageChosenAndKept() throws Exception {
		String smi = file("a.smi", SMI, "UTF-8").getPath();
		CaptionManager cm = load(smi, "UTF-8");
		assertEquals("하나", shown(cm, 1000));	// the first language until one is chosen
		// Index 1 selects the second language, ENCC.
		cm.SetCaptionPrint(1);
		assertEquals("one", shown(cm, 1000));
		// A new CaptionManager shows the chosen language too, so the choice outlives the instance;
		// setting 0 on the old one switches later loads back.
		assertEquals("one", shown(load(smi, "UTF-8"), 1000));	// kept for the next caption loaded
		cm.SetCaptionPrint(0);
		assertEquals("하나", shown(load(smi, "UTF-8"), 1000));
	}

	@Test
	public void playerShowsCaptionFromUrl() throws Exception {
		LectureSite.putCaption("501.smi", SMI.getBytes("EUC-KR"));
		zPlayerPreferences.setPlayerTypePreferences(home, 2);	// software player
		ShadowVideoDecoder.setDuration(600);
		home.m_App.m_bStreaming = true;
		home.SetPlayControl(home, "http://s.lectura.example/media/501.mp4", 0, 3);
		Intent i = shadowOf(app).getNextStartedActivity();
		// The started player intent is taken and the caption extras added before the activity is
		// built from it.
		i.putExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().SHOWCAPTION, true);
		i.putExtra(PLAYER_INTENT_EXTRA_KEY.getInstance().CAPTIONURL, SITE + "501.smi");
		act_player p = Robolectric.buildActivity(act_player.class, i).setup().get();
		TextView tv = p.findViewById(p.getResources().getIdentifier("textViewCaption", "id", p.getPackageName()));
		// Waits until the caption thread has fetched the URL and put the first Korean cue into the
		// view.
		AppHost.waitFor(() -> tv.getText().toString().equals("하나"));	// EUC-KR detected, the first language shown
		// Stops the player's caption thread before the test ends.
		p.pPlayer.m_PlayerSkin.CaptionThreadStop();
	}
}
