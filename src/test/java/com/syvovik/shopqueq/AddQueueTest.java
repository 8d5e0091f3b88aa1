/*
 * Robolectric tests of adding a walk-in queue from Main through the add dialog. A line is picked
 * from the dialog's list, and a seated line then asks for a seat count on a keypad. Each test
 * checks the lines the printer class logged and Main's waiting count. A printer is connected
 * either from Main's Bluetooth menu at start or, when none is connected, from the connect dialog
 * that the add flow shows.
 */
package com.syvovik.shopqueq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.bixolon.printer.BixolonPrinter;
import com.dravalor.jpos.printer.ESCPOSPrinter;
import com.syvovik.services.SharedPref;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Locale;

/** Adding a walk-in queue: line pick, seat keypad, backend number, printed slip. */
public class AddQueueTest extends AppHarness {

    private static String text(Main m, int id) {
        return ((TextView) m.findViewById(id)).getText().toString();
    }

    /** Picks the first line (Dine-in, asks for seats) in the add dialog; the seat keypad. */
    private static Dialog pickSeatedLine(Dialog add) {
        // Item 0 is the seated line, and settle runs the posted work so the seat keypad is already
        // showing when latestDialog reads it.
        shadowOf((ListView) add.findViewById(R.id.lvQueqLine)).performItemClick(0);
        settle();
        return latestDialog();
    }

    /** Main with a Dravalor printer connected from the Bluetooth menu. */
    private Main openMainWithDravalor() {
        pairPrinter();
        new SharedPref(RuntimeEnvironment.getApplication()).setPrinterBrand(1);
        logIn(PASSWORD);
        Main m = startRequestedMain();
        // Item 0 of the Bluetooth menu's list is the one printer pairPrinter bonded, so clicking
        // it connects before the test adds a queue.
        shadowOf((ListView) latestDialog().findViewById(R.id.ListView01)).performItemClick(0);
        settle();
        return m;
    }

    @Test
    public void addedQueueIsNumberedPrintedAndListed() {
        Main m = openMainWithDravalor();
        click(m.findViewById(R.id.btAdd));
        Dialog seat = pickSeatedLine(latestDialog());
        // Line A had four waiting, so three seats give ticket A005 with four ahead on the slip and
        // a waiting count of 5.
        click(seat.findViewById(R.id.bt3));
        click(seat.findViewById(R.id.btOk));
        List<String> slip = ESCPOSPrinter.getPrinted();
        assertTrue(slip.toString(), slip.contains("A005"));
        assertTrue(slip.toString(), slip.contains("3 " + m.getString(R.string.text_printer_pax_seat) + " Pax/Seat"));
        assertTrue(slip.toString(), slip.contains(m.getString(R.string.txt_print_waiting_queue, "4")));
        assertEquals(m.getString(R.string.txWait, "5"), text(m, R.id.txNumberWait));
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    public void withNoPrinterConnectedTheSlipPrintsOnceTheBixolonConnects() {
        String address = pairPrinter();
        new SharedPref(RuntimeEnvironment.getApplication()).setPrinterBrand(2);
        logIn(PASSWORD);
        Main m = startRequestedMain();
        // The Bluetooth menu is closed without connecting, so picking the second line brings up
        // the printer connect dialog; that line asks no seats, and the slip says 1. Searching
        // lists the paired printer, and picking it prints the slip.
        click(latestDialog().findViewById(R.id.btDisconnect));
        click(m.findViewById(R.id.btAdd));
        shadowOf((ListView) latestDialog().findViewById(R.id.lvQueqLine)).performItemClick(1);
        settle();
        Dialog bixolon = latestDialog();
        click(bixolon.findViewById(R.id.ButtonSearchBT));
        shadowOf((ListView) bixolon.findViewById(R.id.ListView01)).performItemClick(0);
        settle();
        List<String> slip = BixolonPrinter.getPrinted();
        // Line B had B001 and B002, so the new ticket is B003 with two ahead, and Main's count
        // becomes 3.
        assertTrue(slip.toString(), slip.contains("B003"));
        assertTrue(slip.toString(), slip.contains("1 " + m.getString(R.string.text_printer_pax_seat)));
        assertTrue(slip.toString(), slip.contains(m.getString(R.string.txt_print_waiting_queue, "2")));
        assertEquals(m.getString(R.string.txWait, "3"), text(m, R.id.txNumberWait));
        // A Japanese device (ja_JP) prints in the double-byte font.
        assertTrue(Locale.getDefault().toString(), ShadowLog.getLogsForTag("BixolonPrinter").stream()
                .anyMatch(log -> log.msg.equals("double byte font 127")));
    }

    @Test
    public void guestButtonShowsTheRefusalBeforeALineIsPickedThenAddsOneGuestToIt() {
        Main m = openMainWithDravalor();
        // With no line picked yet the guest button only alerts, and the loop checks that no
        // progress dialog was left showing.
        click(m.findViewById(R.id.btGuest));
        assertEquals("queue line not found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        for (Dialog d : ShadowDialog.getShownDialogs())
            assertFalse(d instanceof ProgressDialog && d.isShowing());
        click(m.findViewById(R.id.btAdd));
        shadowOf((ListView) latestDialog().findViewById(R.id.lvQueqLine)).performItemClick(1);
        settle();
        // After B003 is added on line B, one guest press adds exactly one more ticket, B004, and
        // no B005.
        click(m.findViewById(R.id.btGuest));
        List<String> slips = ESCPOSPrinter.getPrinted();
        assertTrue(slips.contains("B003") && slips.contains("B004") && !slips.contains("B005"));
        // Line B's tab now counts B001 through B004, so four are waiting.
        click(m.findViewById(R.id.type2));
        assertEquals(m.getString(R.string.txWait, "4"), text(m, R.id.txNumberWait));
    }

    @Test
    public void emptyOrZeroSeatsAlertAndAddNothing() {
        Main m = openMain();
        click(m.findViewById(R.id.btAdd));
        Dialog add = latestDialog();
        // null means OK is pressed on an empty keypad, and "0" means zero was typed; for each case
        // the seated line is picked again from the same add dialog.
        for (String typed : new String[] {null, "0"}) {
            Dialog seat = pickSeatedLine(add);
            if (typed != null)
                click(seat.findViewById(R.id.bt0));
            click(seat.findViewById(R.id.btOk));
            TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
            assertEquals(m.getString(R.string.txtPleaseSeats), message.getText().toString());
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }
        // Cancelling the add dialog leaves line A at four, which shows that neither attempt added
        // a queue.
        click(add.findViewById(R.id.layoutCancel));
        assertEquals(m.getString(R.string.txWait, "4"), text(m, R.id.txNumberWait));
    }
}
