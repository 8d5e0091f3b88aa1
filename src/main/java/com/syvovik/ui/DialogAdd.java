/*
 * Lets staff pick a queue line, optionally choose seats and a language through DialogSeat, submit
 * a queue entry, and print a slip for it. A line with seat_count_flag 1 opens DialogSeat and
 * submits from its callback; a line with flag 0 submits at once with seat "1" and language "0".
 * AddQueue runs ConnectAPI.submitQueue on a worker thread. On result 1 it builds an M_PrintSlip
 * and either prints it at once or sends it through alertPrinter to connect a printer first,
 * closing the dialog with layoutCancel.performClick. Most state is static (name field, line id,
 * seat, language, print data, context), so the static task reads whatever the last built dialog
 * left there.
 */
package com.syvovik.ui;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dravalor.port.android.BluetoothPort;
import com.syvovik.adapter.QueueLineAdapter;
import com.syvovik.datamodels.M_PrintSlip;
import com.syvovik.datamodels.M_SubmitQueue;
import com.syvovik.datamodels.P_TypeQueue;
import com.syvovik.function.DialogCreate;
import com.syvovik.services.ConnectAPI;
import com.syvovik.services.PrintSlip;
import com.syvovik.services.ServiceParser;
import com.syvovik.services.SharedPref;
import com.syvovik.services.StatusConfig;
import com.syvovik.shopqueq.Main;
import com.syvovik.shopqueq.R;

import java.io.File;
import java.io.IOException;

public class DialogAdd extends Dialog implements View.OnClickListener {

    /**
     * Static so the static task and alertPrinter can click layoutCancel to close the dialog.
     */
    public static LinearLayout layoutConfirm, layoutCancel;
    private static EditText etName;
    DialogCreate dialogAlert;
    private ListView lvQueqLine;
    private QueueLineAdapter queueAdapter;
    static Context mContext;
    P_TypeQueue pTypeQueue;
    /**
     * "-1" until a line is clicked; each click also copies it to Main.queue_line_id_current.
     */
    private static String queue_line_id_current = "-1";
    /**
     * Seat count as text; "" or "0" blocks a submit from the seat dialog.
     */
    private static String seatlast = "";
    /**
     * Language id sent with the submit; stays "2" until a seat dialog or a flag-0 line changes it.
     */
    static String language_id_last = "2";
    static M_PrintSlip mPrint;

    static SharedPref pref;
    static BluetoothPort bluetoothPort;

    BluetoothAdapter mBluetoothAdapter;

    public DialogAdd(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layoutadd);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        setCancelable(false);

        layoutConfirm = findViewById(R.id.layoutConfirm);
        layoutCancel = findViewById(R.id.layoutCancel);
        lvQueqLine = findViewById(R.id.lvQueqLine);
        etName = findViewById(R.id.etName);

        layoutConfirm.setOnClickListener(this);
        layoutCancel.setOnClickListener(this);
        pref = new SharedPref(mContext);

        dialogAlert = new DialogCreate((Activity) mContext);
        // Only active lines are listed; row positions index into getmTypeQueue.
        pTypeQueue = ServiceParser.QueueLine(new SharedPref(mContext).getQueueLine(), StatusConfig.ACTIVE, true);
        queueAdapter = new QueueLineAdapter((Activity) mContext, pTypeQueue.getmTypeQueue());
        lvQueqLine.setAdapter(queueAdapter);
        lvQueqLine.setOnItemClickListener((parent, view, position, id) -> {
            queue_line_id_current = String.valueOf(pTypeQueue.getmTypeQueue().get(position).getQueue_line_id());
            Main.queue_line_id_current = queue_line_id_current;
            // The previous seat label is kept only when the clicked line's type equals
            // Main.typeCurrent; e.g. typeCurrent "2" and a type-3 row reset the seat to "0".
            if (Main.typeCurrent.equals(String.valueOf(pTypeQueue.getmTypeQueue().get(position).getQueue_line_type_no()))) {
                queueAdapter.setSeat(seatlast);
            } else {
                seatlast = "0";
                queueAdapter.setSeat(seatlast);
            }
            Main.typeCurrent = String.valueOf(pTypeQueue.getmTypeQueue().get(position).getQueue_line_type_no());
            queueAdapter.setSelectPosition(position);
            queueAdapter.notifyDataSetChanged();

            // Flag values other than 0 and 1 only select the row and submit nothing.
            if (pTypeQueue.getmTypeQueue().get(position).getSeat_count_flag() == 1){
                DialogSeat dialogSeat = new DialogSeat(mContext, false);
                dialogSeat.show();
                // The list stays disabled while the seat dialog is open and is enabled again by
                // its dismiss listener, so clicks cannot stack seat dialogs.
                lvQueqLine.setEnabled(false);
                dialogSeat.setDialogDismissListener((seat, language_id) -> {
                    seatlast = seat;
                    language_id_last = language_id;
                    queueAdapter.setSelectPosition(position);
                    queueAdapter.setSeat(seat);
                    queueAdapter.notifyDataSetChanged();
                    if (queue_line_id_current.equals("-1")){
                        dialogAlert.Alert(mContext.getString(R.string.txtPleaseType));
                    } else {
                        // A seat of "" or "0" shows an alert instead of submitting.
                        if (seatlast.equals("") || seatlast.equals("0")) {
                            dialogAlert.Alert(mContext.getString(R.string.txtPleaseSeats));
                        } else {
                            Log.e("AddQueue","1");
                            new AddQueue().execute();
                        }
                    }
                });
                dialogSeat.setOnDismissListener(dialog -> lvQueqLine.setEnabled(true));
            }
            else if (pTypeQueue.getmTypeQueue().get(position).getSeat_count_flag() == 0){
                seatlast = "1";
                queueAdapter.setSelectPosition(position);
                queueAdapter.setSeat(seatlast);
                queueAdapter.notifyDataSetChanged();
                language_id_last = "0";
                Log.e("AddQueue","2");
                new AddQueue().execute();
            }

        });
    }

    @Override
    public void onClick(View v) {
        if (v == layoutCancel) {
            dismiss();
        }
    }

    /**
     * Brand 1 disconnects the shared port and opens the Bluetooth menu in manual mode, printing
     * mPrint only if it reports a connection. Brand 2 opens the other printer dialog and prints
     * when it is dismissed. Other brand values do nothing.
     */
    private static void alertPrinter() throws IOException, InterruptedException {
        if(pref.getPrinterBrand() == 1) {
            bluetoothPort.disconnect();
            // The empty address is ignored in manual mode.
            BluetoothConnectMenu bt = new BluetoothConnectMenu(mContext, false, "");
            bt.show();

            bt.setDialogDismissListener(isConn -> {
                if (isConn) {
                    try {
                        new PrintSlip((Activity) mContext).imageTest(mPrint);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after either outcome, so the add dialog closes even when no printer
                // connected.
                layoutCancel.performClick();
            });
        } else if (pref.getPrinterBrand() == 2){
            DialogConnectPrinterBixolon dialogConnectPrinterBixolon = new DialogConnectPrinterBixolon(mContext);
            dialogConnectPrinterBixolon.show();

            dialogConnectPrinterBixolon.setOnDismissListener(dialog -> {
                try {
                    new PrintSlip((Activity) mContext).imageTest(mPrint);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                layoutCancel.performClick();
            });
        }
    }

    /**
     * Starts one submit with the static name, seat and line values. Before any add dialog was
     * built the name is empty (sent as "Guest") and the line is "-1", which the backend refuses.
     */
    public static void AddQueue(Context context) {
        mContext = context;
        new AddQueue().execute();
    }

    public static class AddQueue extends AsyncTask<String, Void, M_SubmitQueue> {
        /**
         * Built from the static mContext when the task object is created, so mContext must already
         * hold an Activity.
         */
        DialogCreate dialog = new DialogCreate((Activity) mContext);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.DialogShow();
        }

        @Override
        protected M_SubmitQueue doInBackground(String... strings) {
            // etName is null only before any DialogAdd was built; an empty name is sent as
            // "Guest".
            String name = etName == null ? "" : etName.getText().toString();
            if (name.equals("")) {
                name = "Guest";
            }
            Log.e("language_id", language_id_last);
            // Reads the static seat, line and language values on the worker thread.
            M_SubmitQueue mSubmitQueue = new ConnectAPI().submitQueue(new SharedPref(mContext).getToken(), name, seatlast, queue_line_id_current, language_id_last);

            return mSubmitQueue;
        }

        @Override
        protected void onPostExecute(M_SubmitQueue s) {
            super.onPostExecute(s);
            dialog.DialogDismiss();
            // A null response only hides the progress dialog; no alert is shown.
            if (s != null) {
                if (s.getResult() == 1) {
                    // Refreshes the static port from the singleton right before its connection
                    // state is checked.
                    bluetoothPort = BluetoothPort.getInstance();
                    mPrint = new M_PrintSlip();
                    mPrint.setCompany_id(pref.getCompanyId());
                    mPrint.setDate_time(s.getQueue_datetime());
                    mPrint.setQ_number(s.getQueue_number());
                    // e.g. seatlast "4" gives "4 " followed by the seat label string.
                    mPrint.setSeat(seatlast + " " + mContext.getResources().getString(R.string.text_printer_pax_seat));
                    mPrint.setWaiting(mContext.getResources().getString(R.string.txt_print_waiting_queue, String.valueOf(s.getNumber_of_waiting())));
                    mPrint.setLocation_name(pref.getLocationName());
                    mPrint.setPrint_text(pref.getPrinterText());
                    String qr_code = s.getQr_code();
                    // The QR path joins a fixed portal address with type "shop" and the returned
                    // qr_code as id.
                    mPrint.setPath_qrcode("https://portal.example/QRPortal" + "?type=shop" + "&id=" + qr_code);

                    File file = null;
                    try {
                        // External storage when mounted, else the app cache directory; mkdirs also
                        // creates missing parents.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            file = new File(Environment.getExternalStorageDirectory(), "QQShop");
                        } else {
                            file = mContext.getCacheDir();
                        }
                        if (!file.exists()) file.mkdirs();
                    } catch (Exception ex) {
                        Log.e("tag", "test: ", ex);
                    }
                    if (file != null) {
                        String path_logo = file.getPath() + "/logo_shop.png";
                        // Every "/" is doubled, e.g. "/storage/QQShop/logo_shop.png" becomes
                        // "//storage//QQShop//logo_shop.png".
                        String path_formatted = path_logo.replace("/", "//");
                        mPrint.setPath_logo_shop(path_formatted);

                        String path_logo2 = file.getPath() + "/logo.png";
                        String path_formatted2 = path_logo2.replace("/", "//");
                        mPrint.setPath_logo(path_formatted2);
                    }

                    //Set Print
                    try {
                        PrintSlip printSlip = new PrintSlip((Activity) mContext);
                        // Prints straight away only when a port reports connected and
                        // checkDravalorConnect returns 0. Every other case goes through alertPrinter,
                        // which prints mPrint after reconnecting.
                        if (DialogConnectPrinterBixolon.mIsConnected || (bluetoothPort != null && bluetoothPort.isConnected())) {
                            if (printSlip.checkDravalorConnect(pref.getPrinterBrand()) == 0) {
                                printSlip.imageTest(mPrint);
                                layoutCancel.performClick();
                            } else {
                                alertPrinter();
                            }
                        } else {
                            alertPrinter();
                        }
                    } catch (Exception e) {
                        // Any print or connect error shows the device-check alert and leaves the
                        // add dialog open.
                        e.printStackTrace();
                        dialog.Alert(mContext.getString(R.string.txt_dev_check));
                    }

                } else if (s.getResult() == -4) {
                    // For result -4, the alert's OK button sets activity result 97 and finishes
                    // the activity.
                    dialog.Alert(s.getResult_desc(), mContext.getString(R.string.ok), (dialog, which) -> {
                        ((Activity) mContext).setResult(97);
                        ((Activity) mContext).finish();
                    });
                }else {
                    // Any other result shows the backend's description text.
                    dialog.Alert(s.getResult_desc());
                }
            }
        }
    }
}
