/*
 * Builds the two printer pickers, one for USB devices and one for network addresses. Each turns
 * its set into an array so the tapped row index maps back to exactly one entry, then hands that
 * entry to the shared DialogConnectPrinterBixolon.mBixolonPrinter. The USB path also registers the
 * caller's receiver for attach and detach broadcasts after the pick. A null or empty set shows no
 * dialog at all.
 */
package com.syvovik.function;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.syvovik.shopqueq.R;
import com.syvovik.ui.DialogConnectPrinterBixolon;

import java.util.Set;

/**
 * Lists found Bixolon printers; the picked one is connected through
 * DialogConnectPrinterBixolon.mBixolonPrinter, whose handler reports the outcome.
 */
public class DialogManager {

    /**
     * Picking a device connects to it and registers the receiver for USB attach and detach.
     */
    public static void showUsbDialog(final Context context, final Set<UsbDevice> usbDevices,
                                     final BroadcastReceiver usbReceiver) {
        // Returns silently, so the caller gets no dialog and no message when nothing was found.
        if (usbDevices == null || usbDevices.isEmpty()) return;
        // The array fixes one iteration order, so the index 'which' from setItems points at the
        // same device in both items and devices; tapping row 2 connects devices[2].
        final UsbDevice[] devices = usbDevices.toArray(new UsbDevice[0]);
        String[] items = new String[devices.length];
        for (int i = 0; i < devices.length; i++) {
            items[i] = devices[i].getDeviceName();
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.txt_select_printer)
                .setItems(items, (dialog, which) -> {
                    DialogConnectPrinterBixolon.mBixolonPrinter.connect(devices[which]);
                    if (usbReceiver != null) {
                        IntentFilter filter = new IntentFilter();
                        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
                        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
                        try {
                            // Unregistering first keeps a second pick from registering the same
                            // receiver twice; the exception only means it was not registered yet.
                            context.unregisterReceiver(usbReceiver);
                        } catch (IllegalArgumentException ignored) {
                            // not registered yet
                        }
                        // The flag overload and RECEIVER_NOT_EXPORTED exist from API level 33, so
                        // older levels take the two-argument call.
                        if (Build.VERSION.SDK_INT >= 33) {
                            context.registerReceiver(usbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                        } else {
                            context.registerReceiver(usbReceiver, filter);
                        }
                    }
                }).show();
    }

    /**
     * Picking an address connects to it.
     */
    public static void showNetworkDialog(final Context context, final Set<String> addresses) {
        if (addresses == null || addresses.isEmpty()) return;
        // Like the USB list, the array keeps one order so items[which] is the address on the
        // tapped row.
        final String[] items = addresses.toArray(new String[0]);
        new AlertDialog.Builder(context)
                .setTitle(R.string.txt_select_printer)
                .setItems(items, (dialog, which) ->
                        DialogConnectPrinterBixolon.mBixolonPrinter.connect(items[which]))
                .show();
    }
}
