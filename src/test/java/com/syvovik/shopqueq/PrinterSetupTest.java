/*
 * Covers first start with no printer brand stored: after login Main shows a brand picker, and
 * picking a brand opens that brand's Bluetooth dialog. startAndPick pairs a printer, logs in,
 * starts Main and clicks the brand's radio button. tap clicks a list row and settles queued work.
 * assertPrinterOnAndLoaded then checks that Main loaded its data once the printer connected.
 */
package com.syvovik.shopqueq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravalor.port.android.BluetoothPort;
import com.syvovik.services.SharedPref;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** First start with no printer chosen: brand picker, then the brand's connect dialog. */
public class PrinterSetupTest extends AppHarness {

    /**
     * Address of the printer paired by startAndPick, matched against the device list entries.
     */
    private String address;

    private Main startAndPick(int brand) {
        address = pairPrinter();
        logIn(PASSWORD);
        Main m = startRequestedMain();
        click(latestDialog().findViewById(brand));
        return m;
    }

    private static void tap(ListView list, int position) {
        // Clicking through the shadow runs the list's OnItemClickListener as a real tap would.
        shadowOf(list).performItemClick(position);
        settle();
    }

    @Test
    public void dravalorConnectsFromTheBluetoothMenuThenMainLoads() {
        Main m = startAndPick(R.id.rbDravalor);
        ListView devices = latestDialog().findViewById(R.id.ListView01);
        // The Dravalor menu lists paired devices at once, each as its name, a newline and the
        // address in brackets.
        assertTrue(devices.getAdapter().getItem(0).toString().startsWith("Receipt printer\n[" + address));
        tap(devices, 0);
        assertPrinterOnAndLoaded(m);
    }

    @Test
    public void bixolonSearchListsPairedPrintersAndTapConnectsThenMainLoads() {
        Main m = startAndPick(R.id.rbBixolon);
        Dialog bixolon = latestDialog();
        // The Bixolon dialog lists nothing until search is pressed, and its adapter holds the bare
        // address.
        click(bixolon.findViewById(R.id.ButtonSearchBT));
        ListView devices = bixolon.findViewById(R.id.ListView01);
        assertEquals(address, devices.getAdapter().getItem(0));
        tap(devices, 0);
        assertPrinterOnAndLoaded(m);
    }

    @Test
    public void afterDisconnectingInTheOpenMenuItsSearchStillListsFoundPrinters() throws Exception {
        BluetoothDevice printer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(pairPrinter());
        BluetoothPort.getInstance().connect(printer); // still connected from an earlier start
        // With a brand already stored and the port still connected, start shows a connect menu
        // rather than the brand picker.
        new SharedPref(RuntimeEnvironment.getApplication()).setPrinterBrand(1);
        logIn(PASSWORD);
        startRequestedMain();
        Dialog menu = latestDialog();
        // While the port is connected, this button disconnects it.
        click(menu.findViewById(R.id.ButtonConnectBT));
        assertFalse(BluetoothPort.getInstance().isConnected());
        click(menu.findViewById(R.id.ButtonSearchBT));
        // Discovery results arrive as ACTION_FOUND broadcasts; the search's receiver gets this one
        // when settle runs, and the printer must be listed once.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        settle();
        ListView devices = menu.findViewById(R.id.ListView01);
        assertEquals(1, devices.getAdapter().getCount());
    }

    private static void assertPrinterOnAndLoaded(Main m) {
        ImageView icon = m.findViewById(R.id.statusPrinter);
        // getCreatedFromResId tells which drawable resource the icon was set from.
        assertEquals(R.drawable.ic_printer_on, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // The first tab's tag holds the id of the first queue line, 11.
        assertEquals(11, m.findViewById(R.id.ivType1).getTag());
        assertEquals("A001", ((TextView) m.findViewById(R.id.tvQueqNumber)).getText().toString());
        assertEquals("ร้านตัวอย่าง", ((TextView) m.findViewById(R.id.tvBoardName)).getText().toString());
        assertEquals(3, m.p_closeReason.getReason_list().size());
    }
}
