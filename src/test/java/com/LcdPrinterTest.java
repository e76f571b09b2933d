/*
 * Checks LcdController and ThermalPrinter against the ReaderStandIn that ReaderTest attaches. Each
 * call should leave a visible trace in the reader's fields: screen, texts, image, the layout
 * numbers, queue or paper. Printing only queues lines until start() moves them to paper, and
 * reset() empties the queue.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import standin.ReaderStandIn;

public class LcdPrinterTest extends ReaderTest {

	private LcdController lcd;
	private ThermalPrinter printer;

	@Before
	public void setUp() {
		lcd = LcdController.getInstance(context);
		// UTF-8 matches how ReaderStandIn decodes texts, so "ü" arrives unchanged.
		lcd.charset = "UTF-8";
		printer = ThermalPrinter.getInstance(context);
		printer.encoding = "UTF-8";
	}

	@Test
	public void showsAndClearsText() throws Exception {
		lcd.showText("Hello ü");
		assertEquals("Hello ü", reader.screen);
		lcd.clearScreen();
		assertEquals("", reader.screen);
	}

	@Test
	public void keepsTextsById() throws Exception {
		lcd.setTextById((byte) 1, (byte) 2, "Total");
		assertEquals("Total", lcd.getTextById((byte) 1, (byte) 2));
		lcd.showTextById((byte) 1, (byte) 2);
		assertEquals("Total", reader.screen);
		// ReaderStandIn reads this length byte masked with 0xFF, so 200 stays 200 instead of
		// becoming -56.
		String longText = String.join("", Collections.nCopies(200, "x"));
		lcd.setTextById((byte) 1, (byte) 3, longText);
		assertEquals(longText, lcd.getTextById((byte) 1, (byte) 3));
		try {
			lcd.getTextById((byte) 2, (byte) 1);
			fail();
		} catch (ReturnCodeException e) {
			// An unknown id makes the reader answer RC_NOT_FOUND (2), expected as
			// ReturnCodeException.BASE_CODE - 2.
			assertEquals(ReturnCodeException.BASE_CODE - ReaderStandIn.RC_NOT_FOUND, e.errorCode);
		}
	}

	@Test
	public void processesImageAndSetsBacklight() throws Exception {
		lcd.processImage("logo.bmp", (byte) 1, (byte) 2, 300, 10);
		assertEquals("logo.bmp effect 1 layout 2 at 300,10", reader.image);
		lcd.setBacklight(1);
		assertEquals(1, reader.backlight);
	}

	@Test
	public void setsPrinterLayoutAndReadsStatus() throws Exception {
		printer.setSpacing((byte) 2, (byte) 5);
		printer.setIndent(300);
		// 300 and 500 exceed a byte; ReaderStandIn reads indent and gray as shorts.
		printer.setGray(500);
		assertEquals(Arrays.asList(2, 5, 300, 500),
				Arrays.asList(reader.lineSpacing, reader.paragraphSpacing, reader.indent, reader.gray));
		reader.printerStatus = 3;
		assertEquals(3, printer.getStatus());
	}

	@Test
	public void printsTextAndBitmapOnStart() throws Exception {
		// 10 pixels wide gives 2 bytes, or 16 dots, per row. The expected rows therefore end in
		// six unset dots, and 41 rows plus the text line make 42 paper lines.
		Bitmap bitmap = Bitmap.createBitmap(10, 41, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		bitmap.setPixel(0, 0, Color.BLACK);
		bitmap.setPixel(9, 0, Color.BLACK);
		// Dark gray is expected to print as a dot, like black: the second dot of the last row.
		bitmap.setPixel(1, 40, Color.DKGRAY);
		printer.printText("Receipt");
		printer.printBitmap(bitmap);
		assertEquals(Collections.emptyList(), reader.paper);
		printer.start();
		assertEquals(1 + 41, reader.paper.size());
		assertEquals("Receipt", reader.paper.get(0));
		assertEquals("#........#......", reader.paper.get(1));
		assertEquals(".#..............", reader.paper.get(41));
		// start moved the queued lines to paper and left the queue empty.
		assertEquals(Collections.emptyList(), reader.queue);
	}

	@Test
	public void resetEmptiesTheQueueAndStartThenFails() throws Exception {
		printer.printText("void");
		// The feed shows up in the queue as an empty line.
		printer.feed(24);
		assertEquals(Arrays.asList("void", ""), reader.queue);
		printer.reset();
		try {
			// With the queue empty the reader answers RC_NOT_FOUND, expected as
			// ThermalPrinterException.BASE_CODE - 2, and nothing reaches paper.
			printer.start();
			fail();
		} catch (ThermalPrinterException e) {
			assertEquals(ThermalPrinterException.BASE_CODE - ReaderStandIn.RC_NOT_FOUND, e.errorCode);
		}
		assertEquals(Collections.emptyList(), reader.paper);
	}
}
