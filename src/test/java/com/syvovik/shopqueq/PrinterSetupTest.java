package com.syvovik.shopqueq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/** First start with no printer chosen: brand picker, then the brand's connect dialog. */
public class PrinterSetupTest extends AppHarness {

    private String address;

    private Main startAndPick(int brand) {
        address = pairPrinter();
        logIn(PASSWORD);
        Main m = startRequestedMain();
        click(latestDialog().findViewById(brand));
        return m;
    }

    private static void tap(ListView list, int position) {
        shadowOf(list).performItemClick(position);
        settle();
    }

    @Test
    public void dravalorConnectsFromTheBluetoothMenuThenMainLoads() {
        Main m = startAndPick(R.id.rbDravalor);
        ListView devices = latestDialog().findViewById(R.id.ListView01);
        assertTrue(devices.getAdapter().getItem(0).toString().startsWith("Receipt printer\n[" + address));
        tap(devices, 0);
        assertPrinterOnAndLoaded(m);
    }

    @Test
    public void bixolonSearchListsPairedPrintersAndTapConnectsThenMainLoads() {
        Main m = startAndPick(R.id.rbBixolon);
        Dialog bixolon = latestDialog();
        click(bixolon.findViewById(R.id.ButtonSearchBT));
        ListView devices = bixolon.findViewById(R.id.ListView01);
        assertEquals(address, devices.getAdapter().getItem(0));
        tap(devices, 0);
        assertPrinterOnAndLoaded(m);
    }

    private static void assertPrinterOnAndLoaded(Main m) {
        ImageView icon = m.findViewById(R.id.statusPrinter);
        assertEquals(R.drawable.ic_printer_on, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(11, m.findViewById(R.id.ivType1).getTag());
        assertEquals("A001", ((TextView) m.findViewById(R.id.tvQueqNumber)).getText().toString());
        assertEquals("ร้านตัวอย่าง", ((TextView) m.findViewById(R.id.tvBoardName)).getText().toString());
        assertEquals(3, m.p_closeReason.getReason_list().size());
    }
}
