/*
 * Calls classes directly rather than through screens. PirntBixolon prints through the static
 * printer field of DialogConnectPrinterBixolon, BlockingReadStatus reads a status reply across
 * calls, ValidateUtils applies its input rules, and DialogLanguage sets ticket languages on the
 * backend. BixolonPrinter.getPrinted returns the pieces sent, in order. The printer port
 * singletons are shared, so a test that changes them restores them in finally.
 */
package com.syvovik.shopqueq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;

import com.bixolon.printer.BixolonPrinter;
import com.dravalor.jpos.request.BlockingReadStatus;
import com.dravalor.port.PortMediator;
import com.dravalor.port.android.BluetoothPort;
import com.dravalor.request.android.RequestHandler;
import com.syvovik.datamodels.M_Print;
import com.syvovik.function.PirntBixolon;
import com.syvovik.services.ValidateUtils;
import com.syvovik.ui.DialogConnectPrinterBixolon;
import com.syvovik.ui.DialogLanguage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** Parts of the first commit that nothing in this version opens, used through their own calls. */
public class UnusedPartsTest extends SettingsHarness {

    @Test
    public void pirntBixolonPrintsATicketOnTheConnectedBixolonPrinter() {
        // PirntBixolon uses this static field, so it must be set and connected before printing.
        DialogConnectPrinterBixolon.mBixolonPrinter = new BixolonPrinter(RuntimeEnvironment.getApplication(),
                new Handler(Looper.getMainLooper()), null);
        DialogConnectPrinterBixolon.mBixolonPrinter.connect("00:11:22:33:44:55");
        M_Print print = new M_Print();
        print.setLocation_name("Riverside Branch");
        print.setDate_time("2024-01-01 10:00");
        print.setQ_number("A005");
        print.setSeat("2");
        print.setWaiting("3 waiting");
        print.setPrint_text("Thank you");
        PirntBixolon.printText(print);
        // Each field goes out as its own piece; the seat count becomes "\n2 Seat\n" and the ticket
        // ends with a QR entry.
        assertEquals(Arrays.asList("Riverside Branch\n", "2024-01-01 10:00\n", "\n", "A005", "\n",
                "\n2 Seat\n", "3 waiting\n", "\n", "Thank you\n",
                "[qr https://api1.queue-app.example/Divert/AppDownload/Default.aspx]"), BixolonPrinter.getPrinted());
    }

    @Test
    public void blockingReadStatusAsksForTheStatusAndReadsTheReplyNextTime() throws Exception {
        BluetoothPort.getInstance().connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        // RequestHandler sends queued requests on its own thread; it is interrupted in finally so
        // the thread ends.
        Thread sender = new Thread(new RequestHandler());
        sender.start();
        try {
            BlockingReadStatus status = new BlockingReadStatus(500);
            byte[] buffer = new byte[4];
            // The first read times out after 500 ms with -1; the reply that arrives meanwhile is
            // returned by the next read as one byte.
            assertEquals(-1, status.readData(buffer));
            assertEquals(1, status.readData(buffer));
            assertEquals(0x12, buffer[0]);
        } finally {
            sender.interrupt();
        }
    }

    @Test
    public void blockingReadStatusLeavesAReplyThatCameAfterTheTimeoutForTheNextRead() throws Exception {
        PipedOutputStream device = new PipedOutputStream(); // a port whose read waits for bytes
        // A piped input blocks on read until bytes are written to the matching output.
        PortMediator.getInstance().setStreams(new PipedInputStream(device), null);
        Thread sender = new Thread(new RequestHandler()); // no output: the status request is dropped
        sender.start();
        try {
            BlockingReadStatus status = new BlockingReadStatus(500);
            byte[] buffer = new byte[4];
            assertEquals(-1, status.readData(buffer));
            device.write(0x12); // the reply comes late
            device.flush();
            assertEquals(1, status.readData(buffer));
            assertEquals(0x12, buffer[0]);
        } finally {
            sender.interrupt();
            // Clearing the shared streams keeps later tests from reading this pipe.
            PortMediator.getInstance().setStreams(null, null);
        }
    }

    @Test
    public void validateUtilsRules() {
        ValidateUtils v = ValidateUtils.INSTANCE;
        assertTrue(v.isEmpty((String) null) && v.isEmpty("") && v.isEmpty(new ArrayList<String>()));
        assertFalse(v.isEmpty("a") || v.isEmpty(new String[]{"a"}));
        assertTrue(v.isEmail("shop@example.com"));
        assertFalse(v.isEmail("@example.com") || v.isEmail("shop@example.") || v.isEmail("shop.example"));
        // " 1.234 " parses to 1234, while "12,5" cannot be parsed and gives 0.
        assertEquals(1234, v.parseInteger(" 1.234 "));
        assertEquals(0, v.parseInteger("12,5"));
        // Zero is not negative.
        assertTrue(v.isNegative(-1) && !v.isNegative(0.0));
    }

    @Test
    public void dialogLanguageSetsTheTicketLanguageThroughTheBackend() throws Exception {
        openSettings();
        DialogLanguage dialog = new DialogLanguage(main.get());
        dialog.show();
        ListView list = dialog.findViewById(R.id.lvLang);
        shadowOf(list).populateItems();
        // Choosing the third row stores language id 3 as both ticket languages on the backend.
        list.performItemClick(list.getChildAt(2), 2, 2);
        settle();
        assertFalse(dialog.isShowing());
        assertEquals(3, value(backend.state(), "lang1_id"));
        assertEquals(3, value(backend.state(), "lang2_id"));
    }
}
