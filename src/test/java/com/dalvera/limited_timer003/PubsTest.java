/*
 * Checks the static helpers in Pubs directly, without launching an activity, and uses
 * AppHost.app() only where a Context is needed. The checks cover clock text after an offset,
 * seconds shown as minutes, the numeric and even tests, the picture-number parser, font sizing
 * against a box, and the Shift-JIS log file in app storage.
 */
package com.dalvera.limited_timer003;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Calendar;

/** The helpers in Pubs. */
@RunWith(RobolectricTestRunner.class)
public class PubsTest {

	/**
	 * Builds the expected clock 90 seconds from now, with the hour unpadded and the minute two
	 * digits, for example 9:05.
	 */
	private static String clockIn90Seconds() {
		Calendar later = Calendar.getInstance();
		later.add(Calendar.SECOND, 90);
		return later.get(Calendar.HOUR_OF_DAY) + ":" + String.format("%02d", later.get(Calendar.MINUTE));
	}

	@Test
	public void clockAfterSecondsAndSecondsAsMinutes() {
		// Taking the expectation before and after the call tolerates a minute boundary between
		// them, so the result may match either one.
		String before = clockIn90Seconds();
		String clock = Pubs.addTime(90);
		assertTrue(clock, clock.equals(before) || clock.equals(clockIn90Seconds()));
		// 125 seconds is 2 minutes and 5 seconds, and the seconds are zero-padded after the
		// separator.
		assertEquals("2分05", Pubs.convSeconds2Minutes(125, "分"));
		assertEquals("3分00", Pubs.getDashModeTime(AppHost.app()));
	}

	@Test
	public void numberAndEvenChecks() {
		// A decimal counts as numeric, while a trailing non-digit or null does not. IsGuusu holds
		// for zero and negative even numbers.
		assertTrue(Pubs.IsNumeric("1.5"));
		assertFalse(Pubs.IsNumeric("1分"));
		assertFalse(Pubs.IsNumeric(null));
		assertTrue(Pubs.IsGuusu(0));
		assertTrue(Pubs.IsGuusu(-2));
		assertFalse(Pubs.IsGuusu(7));
	}

	@Test
	public void pictureNumberNeedsBracketsAroundThreeDigitsAtTheStart() {
		// Only a leading "[", exactly three digits and "]" give the digits back; two digits, round
		// brackets or a letter among the digits give "-1".
		assertEquals("012", Pubs.getPicNo("[012]abc"));
		assertEquals("-1", Pubs.getPicNo("[01]"));
		assertEquals("-1", Pubs.getPicNo("(012)abc"));
		assertEquals("-1", Pubs.getPicNo("[0a2]abc"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void fontSizeIsTheLargestThatFits() {
		// Checks that the size is the largest that fits. At the returned size the text is at most
		// 200 px wide, and one size larger it is wider or its ascent plus descent exceeds 80 px.
		// Native graphics mode gives real text measurements.
		int size = Pubs.getViewSize2FontSize("3分00", 200, 80, 1.0f);
		Paint paint = new Paint();
		paint.setTextSize(size);
		assertTrue(paint.measureText("3分00") <= 200);
		paint.setTextSize(size + 1);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		assertTrue(paint.measureText("3分00") > 200
				|| Math.abs(metrics.ascent) + Math.abs(metrics.descent) > 80);
		// A factor of 0.5 should roughly halve the size, with a tolerance of 1 for rounding.
		assertEquals(size / 2, Pubs.getViewSize2FontSize("3分00", 200, 80, 0.5f), 1);
	}

	@Test
	public void logLinesAreAppendedWithATimestamp() throws Exception {
		Pubs.fileWrite(AppHost.app(), "開始");
		Pubs.fileWrite(AppHost.app(), "終了");

		File log = new File(AppHost.app().getFilesDir(), "kitchin_log.txt");
		// split drops trailing empty strings, so two writes should give three pieces: the first
		// timestamped entry, an empty separator line, and the second entry.
		String[] lines = new String(Files.readAllBytes(log.toPath()), Charset.forName("Shift-JIS")).split("\n");
		assertEquals(3, lines.length);
		assertTrue(lines[0], lines[0].matches("\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}:\\d{2} 開始"));
		assertEquals("", lines[1]);
		assertTrue(lines[2], lines[2].endsWith(" 終了"));
	}
}
