/*
 * Shows a dialog for picking a Bixolon printer over Bluetooth and reports the printer's events to
 * the user as toasts. The constructor builds the view and creates one shared BixolonPrinter wired
 * to mHandler. Tapping search asks the printer object to find paired printers, and the reply comes
 * back to mHandler, which fills the in-dialog list through showBluetoothDialog. Tapping an address
 * connects to it. Later state messages set mIsConnected and close the dialog. Other replies are
 * either shown through setStatus, passed to dispatchMessage, or re-sent as broadcasts using the
 * action and extra names declared here.
 */
package com.syvovik.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.bixolon.printer.BixolonPrinter;
import com.syvovik.function.DialogManager;
import com.syvovik.shopqueq.R;

import java.util.HashMap;
import java.util.Set;

public class DialogConnectPrinterBixolon extends Dialog implements View.OnClickListener  {
    private static final String TAG = "DialogConnectPrinterBixolon";

    /**
     * Intent action
     */
    static final String ACTION_COMPLETE_PROCESS_BITMAP = "com.bixolon.anction.COMPLETE_PROCESS_BITMAP";
    /**
     * Actions for broadcasts sent from mHandler and dispatchMessage, so that any registered
     * receiver can pick up bitmap, MSR and NV image results.
     */
    static final String ACTION_GET_MSR_TRACK_DATA = "com.bixolon.anction.GET_MSR_TRACK_DATA";
    static final String ACTION_GET_DEFINEED_NV_IMAGE_KEY_CODES = "com.bixolon.anction.GET_DEFINED_NV_IMAGE_KEY_CODES";

    /**
     * Intent extra name
     */
    static final String EXTRA_NAME_BITMAP_WIDTH = "BitmapWidth";
    /**
     * Extra keys used with the actions above: width, height and pixels go with the bitmap
     * broadcast, and the key codes go with the NV image broadcast.
     */
    static final String EXTRA_NAME_BITMAP_HEIGHT = "BitmapHeight";
    static final String EXTRA_NAME_BITMAP_PIXELS = "BitmapPixels";
    static final String EXTRA_NAME_MSR_MODE = "MsrMode";
    static final String EXTRA_NAME_MSR_TRACK_DATA = "MsrTrackData";
    static final String EXTRA_NAME_NV_KEY_CODES = "NvKeyCodes";

    private static EditText btAddrBox;

    /**
     * Activity request code
     */
    public static final int REQUEST_CODE_SELECT_FIRMWARE = Integer.MAX_VALUE;

    /**
     * Activity result code
     */
    public static final int RESULT_CODE_SELECT_FIRMWARE = Integer.MAX_VALUE - 1;

    /**
     * Message types marking the start and end of a work
     */
    public static final int MESSAGE_START_WORK = Integer.MAX_VALUE - 2;
    /**
     * These sit at the top of the int range so they cannot clash with the small message codes (1
     * to 15) that mHandler switches on. The switch in mHandler would not compile if two of its
     * case labels were equal.
     */
    public static final int MESSAGE_END_WORK = Integer.MAX_VALUE - 3;

    /**
     * Static and public, so other classes reach the printer through this field. Each new dialog
     * replaces it with a fresh instance bound to that dialog's handler.
     */
    public static BixolonPrinter mBixolonPrinter;

    /**
     * Member variables
     */
    private Boolean isSetup = true;			// setup control variable

    /**
     * Filled by message 4, then used in the "connected" status text. If the connection message
     * arrives first, the text uses whatever was stored before, which may still be null.
     */
    private String mConnectedDeviceName = null;	// connected device info

    /**
     * The Handler is built with a Callback and no explicit Looper, so it runs on the thread that
     * creates the dialog. Returning true marks a message as handled. Returning false, for codes
     * not listed here, passes the message on to Handler's own handleMessage.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            Log.d(TAG, "mHandler.handleMessage(" + msg + ")");
            switch (msg.what) {
                case 1: // connection state change
                    switch (msg.arg1) {
                        case 2: // connected
                            setStatus(context.getString(R.string.title_connected_to, mConnectedDeviceName));
                            mIsConnected = true;
                          // Once a connection is made, the dialog closes itself, and mIsConnected
                          // tells outside code that printing can proceed.
                          dismiss();
                            break;
                        case 1: // connecting
                            setStatus(context.getString(R.string.title_connecting));
                            break;
                        case 0: // not connected
                            setStatus(context.getString(R.string.title_not_connected));
                            mIsConnected = false;
                            // A drop to "not connected" also closes the dialog, after clearing the
                            // shared flag.
                            dismiss();
                            break;
                    }
                    return true;
                case 2: // printer responses, keyed by arg1
                    // Replies to printer queries are decoded by arg1 in dispatchMessage and end up
                    // as toasts or broadcasts.
                    dispatchMessage(msg);
                    return true;
                case 3: // finished processes, keyed by arg1
                    switch (msg.arg1) {
                        case 11:
                            // This posts an end-of-work marker back to this same handler, where
                            // the MESSAGE_END_WORK case consumes it without doing anything else.
                            mHandler.obtainMessage(MESSAGE_END_WORK).sendToTarget();
                            setStatus("Complete to set double byte font.");
                            break;
                        case 19:
                            // After an NV image is defined or removed, the key codes are fetched
                            // again. The reply arrives as message 2 with arg1 18 and is broadcast
                            // from dispatchMessage.
                            mBixolonPrinter.getDefinedNvImageKeyCodes();
                            setStatus("Complete to define NV image");
                            break;
                        case 20:
                            mBixolonPrinter.getDefinedNvImageKeyCodes();
                            setStatus("Complete to remove NV image");
                            break;
                        case 21:
                            // After a firmware download the link is closed, because the printer
                            // has to be rebooted before it can be used again.
                            mBixolonPrinter.disconnect();
                            setStatus("Complete to download firmware.\nPlease reboot the printer.");
                            break;
                    }
                    return true;
                case 4: // device name
                    mConnectedDeviceName = msg.getData().getString("device_name");
                    setStatus(mConnectedDeviceName);
                    return true;
                case 5: // toast
                    setStatus(msg.getData().getString("toast"));
                    return true;
                case 7: // paired bluetooth devices
                    if(msg.obj == null) {
                        setStatus("No paired device");
                    } else {
                        // A non-null object here is the set of paired devices found by the search
                        // button. It replaces the contents of this dialog's list.
                        showBluetoothDialog(context, (Set<BluetoothDevice>) msg.obj);
                    }
                    return true;
                case 8:
                    setStatus("Complete to print");
                    return true;
                case 9:
                {
                    // sends a broadcast to an activity that might be interested.
                    Bundle bundle = msg.getData();
                    // arg1 and arg2 carry the processed bitmap's width and height. They are
                    // forwarded only when pixel data is present, but the completion toast is shown
                    // either way.
                    byte[] monoPixels = bundle.getByteArray("mono_pixels");
                    if(monoPixels != null) {
                        Intent intent2 = new Intent();
                        intent2.setAction(ACTION_COMPLETE_PROCESS_BITMAP);
                        intent2.putExtra(EXTRA_NAME_BITMAP_WIDTH, msg.arg1);
                        intent2.putExtra(EXTRA_NAME_BITMAP_HEIGHT, msg.arg2);
                        intent2.putExtra(EXTRA_NAME_BITMAP_PIXELS, monoPixels);
                        context.sendBroadcast(intent2);
                    }
                    setStatus("Complete to process bitmap.");
                    return true;
                }
                case 10: // USB devices
                    if(msg.obj == null) {
                        setStatus("No connected device");
                    } else {
                        DialogManager.showUsbDialog(context, (Set<UsbDevice>) msg.obj, mUsbReceiver);
                    }
                    return true;
                case 11: // USB serial devices
                {
                    if(msg.obj == null) {
                        setStatus("No connected device");
                    } else {
                        final HashMap<String, UsbDevice> usbDeviceMap =
                                (HashMap<String, UsbDevice>)msg.obj;
                        // The map's keys become the menu items in HashMap iteration order. The
                        // item's index is mapped back through the same array to choose the device
                        // to connect.
                        final String[] items = usbDeviceMap.keySet().toArray(new String[usbDeviceMap.size()]);
                        new AlertDialog.Builder(context)
                                .setItems(items,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                mBixolonPrinter.connect(usbDeviceMap.get(items[which]));
                                            }
                                        }).show();
                    }

                    return true;
                }
                case 12: // network devices
                    if(msg.obj == null) {
                        setStatus("No connected device");
                    }
                    // Called even when no devices were found, so DialogManager receives null in
                    // that case.
                    DialogManager.showNetworkDialog(context, (Set<String>) msg.obj);
                    return true;
                case 13:
                    setStatus("Invalid argument");
                    return true;
                case 14:
                    setStatus("Out of memory");
                    return true;
                case 15:
                    setStatus("NV memory capacity error");
                    return true;
                case MESSAGE_END_WORK:
                case MESSAGE_START_WORK:
                    return true;
            }
            return false;
        }
    });

    /**
     * Handed to DialogManager.showUsbDialog. When a USB device is attached it starts the printer's
     * no-argument connect. When one is detached it disconnects.
     */
    private BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mUsbReceiver.onReceive(" + context + ", " + intent + ")");
            String action = intent.getAction();
            if(UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                mBixolonPrinter.connect();
                setStatus("Found USB device");
            } else if(UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                mBixolonPrinter.disconnect();
                setStatus("USB device removed");
            }
        }
    };

    private ProgressDialog progressDialog;


    Context context;
    private Button connectButton, searchButton, btDisconnect;

    private static ListView list;
    static ArrayAdapter<String> adapter;

    public static boolean mIsConnected;

    private LinearLayout layoutDisconnect;

    public DialogConnectPrinterBixolon(final Context mContext) {
        super(mContext);
        context = mContext;
        // The dialog cannot be closed with Back or an outside tap. It closes only on the
        // disconnect controls or on a connection state change.
        setCancelable(false);
        // This must come before setContentView. Android refuses to add window features once the
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        setContentView(R.layout.bluetooth_menu);

        btAddrBox = (EditText) findViewById(R.id.EditTextAddressBT);
        connectButton = (Button) findViewById(R.id.ButtonConnectBT);
        searchButton = (Button) findViewById(R.id.ButtonSearchBT);
        btDisconnect = findViewById(R.id.btDisconnect);
        list = (ListView) findViewById(R.id.ListView01);

        layoutDisconnect = (LinearLayout) findViewById(R.id.layoutDisconnect);

        searchButton.setOnClickListener(this);

        btDisconnect.setOnClickListener(this);
        layoutDisconnect.setOnClickListener(this);

        // The manual address entry and its connect button are hidden, so the only way to connect
        // from here is by picking from the list.
        btAddrBox.setVisibility(View.GONE);
        connectButton.setVisibility(View.GONE);


        // initialize the BixolonPrinter object
        mBixolonPrinter = new BixolonPrinter(context, mHandler, null);

    }


    @Override
    public void onClick(View v) {
        if (v.equals(searchButton)) {
            // The search result comes back asynchronously as message 7, which leads into
            // showBluetoothDialog.
            mBixolonPrinter.findBluetoothPrinters();
        } else if(v.equals(layoutDisconnect) || v.equals(btDisconnect)) {

            // Both the disconnect button and its surrounding layout close the dialog without
            // calling the printer.
            dismiss();

        }
    }


    /**
     * Dispatches message
     * @param msg
     */
    private void dispatchMessage(Message msg) {

        // arg1 selects which kind of reply this is, and arg2 or the message's data bundle carries
        // the value. Reply kinds not listed here are ignored.
        switch (msg.arg1) {
            case 2:
                // Bits in arg2 are tested with a mask. For example, with arg2 equal to 0x64, both
                // 0x04 and 0x60 are fully set, so both lines are shown. With 0x20, the 0x60 test
                // fails because both of its bits must be set.
                if (msg.arg2 == 0) {
                    setStatus("No error");
                } else {
                    StringBuffer status = new StringBuffer();
                    if((msg.arg2 & 0x04) == 0x04)
                        status.append("Cover is open.\n");
                    if((msg.arg2 & 0x60) == 0x60)
                        status.append("Paper end sensor: paper not present.\n");
                    setStatus(status.toString());
                }
                break;
            case 5:
                setStatus(msg.getData().getString("printer_id"));
                break;
            case 6: // msg.arg2 : error status
                // Built with capacity 0, the buffer only grows when text is appended, so a
                // capacity above zero means an error line was added. For example, 0x2C gives both
                // lines, and 0x00 gives "No error.".
                StringBuffer errorStatus = new StringBuffer(0);
                if((msg.arg2 & 0x20) == 0x20)
                    errorStatus.append("Cover is open.\n");
                if((msg.arg2 & 0x0C) == 0x0C)
                    errorStatus.append("Paper end sensor: no paper present.\n");
                if(errorStatus.capacity() > 0)
                    setStatus(errorStatus.toString());
                else
                    setStatus("No error.");
                break;
            case 9:
                StringBuffer hexString = new StringBuffer(0);
                byte[] data = msg.getData().getByteArray("direct_io");
                // Stops at the first zero byte. Each byte is read unsigned, so 0x1B prints as "1b"
                // and 0x9A prints as "9a".
                for (int i = 0; i < data.length; i++) {
                    if (data[i] == 0x00) break;
                    // Masking with 0xff keeps negative bytes from turning into values like
                    // ffffff9a.
                    hexString.append(Integer.toHexString(data[i] & 0xff)+" ");
                }
                setStatus(hexString.toString());
                break;
            case 14:
                switch (msg.arg2) {
                    case 0x00:
                        setStatus("Print speed: low");
                        break;
                    case 0x01:
                        setStatus("Print speed: medium");
                        break;
                    case 0x02:
                        setStatus("Print speed: high");
                        break;
                }
                break;
            case 16:
                switch(msg.arg2) {
                    case 0x00:
                        setStatus("Print density: light");
                        break;
                    case 0x01:
                        setStatus("Print density: default");
                        break;
                    case 0x02:
                        setStatus("Print density: dark");
                        break;
                }
                break;
            case 18:
                int[] nvImageKeyCodes = msg.getData().getIntArray("nv_image_key_codes");

                // sends a broadcast to an activity that might be interested.
                Intent intent = new Intent();
                intent.setAction(ACTION_GET_DEFINEED_NV_IMAGE_KEY_CODES);
                intent.putExtra(EXTRA_NAME_NV_KEY_CODES, nvImageKeyCodes);
                context.sendBroadcast(intent);
                break;
            case 23:
                Intent msrIntent = new Intent();
                msrIntent.setAction(ACTION_GET_MSR_TRACK_DATA);
                msrIntent.putExtra(EXTRA_NAME_MSR_TRACK_DATA, msg.getData());
                context.sendBroadcast(msrIntent);
                break;
            case 24:
                // With arg2 0 this gives "Power saving mode: false". With arg2 30 it gives "Power
                // saving mode: true" and, on a new line, "(Power saving time: 30)".
                setStatus(msg.arg2 == 0? "Power saving mode: " + false : "Power saving mode: " + true + "\n(Power saving time: " + msg.arg2 + ")");
                break;
            case 26:
                setStatus(msg.getData().getString("code_page"));
                break;
        }
    }

    /**
     * Shows the status as a toast
     * @param msg
     */
    private final void setStatus(CharSequence msg) {

        // Every status, error and result from the printer goes through here as a short toast on
        // the dialog's context.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows progress dialog
     */
    private final void showProgressDialog() {
        // The progress dialog is built lazily on first use and reused afterwards. The isShowing
        // check stops a second call from showing it again.
        if(progressDialog == null) {
            createProgressDialog();
        }
        if(!progressDialog.isShowing()) progressDialog.show();
    }

    /**
     * Creates progress dialog
     */
    private void createProgressDialog() {
        if(progressDialog == null) {
            // Not cancelable, so the user cannot dismiss it while work is running.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
        }
    }

    /**
     * Dismisses progress dialog
     */
    private void dismissProgressDialog() {
        // Safe to call before the progress dialog has ever been created or while it is hidden,
        // because of the null and isShowing checks.
        if(progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * Lists the addresses of the given devices and connects to the one tapped.
     * @param context
     * @param deviceSet
     */
    public void showBluetoothDialog(Context context, Set<BluetoothDevice> deviceSet) {
        // Despite its name, this method fills the list inside this dialog rather than opening a
        // new dialog. Addresses are placed in the set's iteration order, so a list position is
        // also the array index.
        int selectionCount = 0;
        String[] macAddresses = new String[deviceSet.size()];

        for(BluetoothDevice device : deviceSet) {
            macAddresses[selectionCount] = device.getAddress();
            selectionCount++;
        }

        ArrayAdapter<String> itemsAdapter =
                new ArrayAdapter<String>(context, R.layout.item_text, R.id.text1, macAddresses);

        list.setAdapter(itemsAdapter);
        list.setOnItemClickListener((AdapterView.OnItemClickListener) (parent, view, position, id) -> {
            try {
                // Connecting by address reports its progress back through mHandler as message 1.
                // An exception thrown from connect is printed and the list remains usable.
                mBixolonPrinter.connect(macAddresses[position]);

            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

}
