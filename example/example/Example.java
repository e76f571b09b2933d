/*
 * The example, run under Robolectric by the README's command: it lets the reader stand-in accept
 * the link, points Settings at it and calls one command of each part, printing what came back.
 */
package example;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.CardReader;
import com.CardService;
import com.DetectResult;
import com.IccReader;
import com.LcdController;
import com.ReaderManager;
import com.Settings;
import com.ThermalPrinter;
import com.weltavel.mpos.pax.d180.DeviceDispLine;
import com.weltavel.mpos.pax.d180.DeviceDisplay;
import com.weltavel.mpos.pax.d180.DevicePed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import standin.ReaderStandIn;

@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void run() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ReaderStandIn reader = new ReaderStandIn();
		// The reader object accepts the address, and Settings points at the same one. Both must
		// come before the first command, since ReaderManager.connect uses the address when it
		// first opens the link.
		reader.accept("00:11:22:33:44:55");
		Settings.getInstance(context).deviceAddress = "00:11:22:33:44:55";

		LcdController lcd = LcdController.getInstance(context);
		lcd.charset = "UTF-8";
		lcd.showText("Welcome");
		System.out.println("LCD shows: " + reader.screen);

		ThermalPrinter printer = ThermalPrinter.getInstance(context);
		printer.encoding = "UTF-8";
		printer.printText("Receipt 0001");
		// An 8 by 1 bitmap erased to black gives printBitmap a single row with every pixel dark.
		Bitmap logo = Bitmap.createBitmap(8, 1, Bitmap.Config.ARGB_8888);
		logo.eraseColor(Color.BLACK);
		printer.printBitmap(logo);
		printer.start();
		System.out.println("Printer paper: " + reader.paper + ", status " + printer.getStatus());

		CardReader picc = CardReader.getInstance(context);
		picc.open();
		// A card goes into the field first: with none, detectCard returns null and the printout
		// below would throw. Detection also needs the open call above.
		reader.field = new ReaderStandIn.Card();
		DetectResult card = picc.detectCard(CardReader.MODE_A);
		System.out.println("Contactless card: type " + (char) card.type + ", UID of " + card.uid.length + " bytes");
		picc.close();

		// Slot 0 needs a card before init, which otherwise fails with RC_NO_CARD; the & 0xFF
		// prints the first ATR byte unsigned.
		reader.slots.put((byte) 0, new ReaderStandIn.Card());
		byte[] atr = IccReader.getInstance(context).init((byte) 0);
		System.out.println("Contact card ATR of " + atr.length + " bytes, first " + Integer.toHexString(atr[0] & 0xFF));

		System.out.println("Entry point version: " + CardService.getInstance(context).commands.getVersion());

		DeviceDispLine line = new DeviceDispLine();
		// The line holds raw UTF-8 bytes, centered with LcdController's alignment constant.
		line.content = "Insert card".getBytes(StandardCharsets.UTF_8);
		line.alignment = LcdController.TEXT_CENTER;
		DeviceDisplay.getInstance(context).showMessage(new DeviceDispLine[] {line}, (byte) 0, (byte) 0, 100);
		System.out.println("Display message: " + reader.lines);
		System.out.println("PED version: " + DevicePed.getInstance(context).pedGetVer());

		// Closes the socket and unregisters the Bluetooth state receiver that the first command
		// registered.
		ReaderManager.getInstance().disconnect();
	}
}
