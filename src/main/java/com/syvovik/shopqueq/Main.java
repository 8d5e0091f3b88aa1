/*
 * Runs the staff screen of a shop queue. It shows up to four queue-line tabs, the waiting list of
 * the selected line, a card for the queue being called, and open/close switches for the shop's
 * queuing and its signage. At startup a printer is connected first, unless the stored user type is
 * 3; once that dialog closes, callQueueLine, reqBoardDetail and reqReason run, and callQueueLine
 * picks the current line through getTypeCurrent, which starts reqQueue. Each AsyncTask calls
 * ConnectAPI off the main thread and applies the reply on it, and the replies of reqQueue,
 * callQueueID and reqClearQueue all pass through setQueq, which rebuilds the list, the card and
 * the call button's step. The fields typeCurrent and queue_line_id_current select the line,
 * currentQueue and queueNumber identify the shown queue, and STEP_CALL_QUEUE with isCancel and
 * isQueueMiss decides what the call button does.
 */
package com.syvovik.shopqueq;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.syvovik.UtilKt;
import com.syvovik.adapter.TypeAdapter;
import com.syvovik.datamodels.M_Queue;
import com.syvovik.datamodels.M_QueueLine;
import com.syvovik.datamodels.M_QueueLineList;
import com.syvovik.datamodels.M_Request_ReserveCancelQueue;
import com.syvovik.datamodels.M_Result;
import com.syvovik.datamodels.M_Return_default;
import com.syvovik.datamodels.M_TypeQueue;
import com.syvovik.datamodels.P_BoardDetail;
import com.syvovik.datamodels.P_CloseReason;
import com.syvovik.datamodels.P_TypeQueue;
import com.syvovik.function.DialogCreate;
import com.syvovik.services.CheckOnline;
import com.syvovik.services.ConfigCompanyID;
import com.syvovik.services.ConnectAPI;
import com.syvovik.services.ServiceParser;
import com.syvovik.services.SharedPref;
import com.syvovik.services.StatusCancel;
import com.syvovik.services.StatusConfig;
import com.syvovik.ui.BluetoothConnectMenu;
import com.syvovik.ui.DialogAdd;
import com.syvovik.ui.DialogAllQueue;
import com.syvovik.ui.DialogCancelQueue;
import com.syvovik.ui.DialogChangePasscode;
import com.syvovik.ui.DialogConnectPrinterBixolon;
import com.syvovik.ui.DialogMissed;
import com.syvovik.ui.DialogSelectPrinterBrand;
import com.syvovik.ui.DialogSetting;
import com.syvovik.ui.TopBar;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Acts as the click listener of the bottom and panel buttons through onClick, while the tabs use
 * onTypeClick and the guest button its own lambda. In every task that checks for it, a reply with
 * result -4 shows the server's message and then finishes the activity with result 97.
 */
public class Main extends Activity implements View.OnClickListener, Observer {

    /**
     * Type number ("1" to "4") of the selected tab. setLayout, getTypeCurrent and setQueq change
     * it, and setQueq compares it with each TypeQueueList entry's type number. Being static, it
     * keeps its value across instances of this activity in the same process.
     */
    public static String typeCurrent = "1";

    //- first 0
    //- after click 1
    static int STEP_CONFIRM = 1;

    /**
     * NO_STEP and STEP_CALL are both left at the default 0, so STEP_CALL_QUEUE starts equal to
     * STEP_CALL, and resetting it to NO_STEP in the settings handler puts the call button back
     * into the call step; only STEP_CONFIRM (1) differs.
     */
    static int NO_STEP;
    static int STEP_CALL;
    /**
     * Step of the call button. At STEP_CALL a tap calls the next queue, or clears a cancelled one;
     * at STEP_CONFIRM it opens the skip/cancel/confirm panel. callQueue and setQueq move it
     * between the two.
     */
    static int STEP_CALL_QUEUE = NO_STEP;
    RelativeLayout layoutCallParent, layoutNumberWait;
    LinearLayout layoutCallAll;
    LinearLayout type1, type2, type3, type4;
    ListView lvQueq;
    ImageView ivStatusSignage, ivStatusShop;
    //queue
    M_QueueLineList mQueueLineList;
    /**
     * Sent as the item count with reqQueue and reqClearQueue.
     */
    String total_item = "1000";
    /**
     * Id of the selected queue line, sent by reqQueue, callQueue and Recall. setLayout copies it
     * from the tab icon's tag, and setQueq then overwrites it with the line id taken from the
     * reply.
     */
    public static String queue_line_id_current = "";
    /**
     * Queuing state of the shop, 1 open and 0 closed. reqBoardDetail sets it from the server and
     * reqPublicFlag changes it on success; it decides whether Add warns first and what the shop
     * switch offers.
     */
    int public_flag = 1;
    /**
     * Signage state, 1 shown and 0 hidden. setQueq takes it from each queue reply, and
     * SetSignageFlag updates it after a successful change.
     */
    int show_signage_flag;
    Button btAdd;

    //call queue
    RelativeLayout layoutCall;
    TypeAdapter typeAdapter;
    /**
     * Backing list of typeAdapter; each change is followed by notifyDataSetChanged so the ListView
     * matches it. While a queue waits to be called, it holds the waiting queues minus the one
     * shown on the card.
     */
    ArrayList<M_Queue> mQueueList = new ArrayList<>();
    Button btCall, btConfirm, btCancel, btSkip, btAll, btSetting, btRecall, btMiss, bt_refresh, btGuest, btOrder;
    /**
     * Queue lines from the last non-empty callQueueLine reply. setQueq searches it for the current
     * type, and DialogMissed receives it.
     */
    ArrayList<M_TypeQueue> TypeQueueList = new ArrayList<>();

    ImageView ivType1, ivType2, ivType3, ivType4;
    ImageView ivLineType1, ivLineType2, ivLineType3, ivLineType4;
    ImageView ivAlertType1, ivAlertType2, ivAlertType3, ivAlertType4;
    TopBar topBar;
    View root;
    TextView tvStatusSignage, tvStatusShop, txNumberWait;
    SharedPref pref;
    DialogCreate dialogCreate;
    LinearLayout layoutBottom;
    LinearLayout layoutOpenSignage, layoutOpenShop;
    LinearLayout layoutSettingSystem;
    /**
     * Static so that the static status_printer can reach it. It is assigned in setView, so
     * status_printer needs an activity that has already run setView.
     */
    static ImageView statusPrinter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this screen is in front.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must run first, because setText and everything below use the views, pref and
        // dialogCreate that it assigns.
        setView();
        setLayoutType();
        setText();
        try {
            // versionName is sent with the board and queue requests; if the package lookup fails,
            // version stays empty.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The adapter is made even without a connection, for the loads that refresh starts later.
        typeAdapter = new TypeAdapter(this, mQueueList, "1");
        lvQueq.setAdapter(typeAdapter);
        // Without a connection only an alert appears and nothing loads; bt_refresh can start the
        // same loads later.
        if (CheckOnline.check(this)) {
            status_printer();
            // User type 3 skips printer setup and loads at once. Other types first connect a
            // printer, and the three loads start only when that dialog is dismissed, whatever the
            // connection result.
            if (pref.getUserType() != 3)
            {
                // Brand 0 means none has been chosen yet, so the brand picker opens; 1 leads to
                // the Bluetooth menu and 2 to the Bixolon dialog. Any other stored value opens no
                // dialog and starts no load.
                if (pref.getPrinterBrand() != 0)
                {
                    if (pref.getPrinterBrand() == 1)
                    {
                        BluetoothConnectMenu mBTMenu = new BluetoothConnectMenu(this, false, "");
                        mBTMenu.show();
                        mBTMenu.setDialogDismissListener(connected -> {
                            status_printer();
                            new callQueueLine().execute();
                            new reqBoardDetail().execute();
                            new reqReason().execute();
                        });
                    }
                    else if (pref.getPrinterBrand() == 2)
                    {
                        DialogConnectPrinterBixolon d = new DialogConnectPrinterBixolon(this);
                        d.show();
                        d.setOnDismissListener(dialogInterface -> {
                            status_printer();
                            new callQueueLine().execute();
                            new reqBoardDetail().execute();
                            new reqReason().execute();
                        });
                    }
                }
                else
                {
                    DialogSelectPrinterBrand d = new DialogSelectPrinterBrand(this);
                    d.show();
                    // The picked brand leads to the same connect dialogs as a stored brand, and
                    // the loads again wait for the connect dialog's dismissal.
                    d.setDialogSelectBrandDismissListener(brand -> {
                        if (brand == 1)
                        {
                            BluetoothConnectMenu mBTMenu = new BluetoothConnectMenu(this, false, "");
                            mBTMenu.show();
                            mBTMenu.setDialogDismissListener(connected -> {
                                status_printer();
                                new callQueueLine().execute();
                                new reqBoardDetail().execute();
                                new reqReason().execute();
                            });
                        }
                        else if (brand == 2)
                        {
                            DialogConnectPrinterBixolon dlBixolon = new DialogConnectPrinterBixolon(this);
                            dlBixolon.show();
                            dlBixolon.setOnDismissListener(dialogInterface -> {
                                status_printer();
                                new callQueueLine().execute();
                                new reqBoardDetail().execute();
                                new reqReason().execute();
                            });
                        }
                    });
                }
            }
            else
            {
                status_printer();
                new callQueueLine().execute();
                new reqBoardDetail().execute();
                new reqReason().execute();
            }
        } else {
            new DialogCreate(this).Alert(getString(R.string.no_internet));
        }
    }

    /**
     * Inflates the layout, creates pref and dialogCreate, binds the views and listeners, then
     * arranges the bottom bar by user type. The user type is read here only at creation, so a type
     * that reqBoardDetail stores later takes effect the next time the activity is created.
     */
    private void setView()
    {
        setContentView(R.layout.main);
        pref = new SharedPref(this);
        dialogCreate = new DialogCreate(this);

        mQueueLineList = new M_QueueLineList();
        //findview
        btGuest = findViewById(R.id.btGuest);
        topBar = findViewById(R.id.topBar);
        lvQueq = findViewById(R.id.lvQueq);
        btAdd = findViewById(R.id.btAdd);
        btMiss = findViewById(R.id.btMiss);
        btSetting = findViewById(R.id.btSetting1);
        btCall = findViewById(R.id.btCall);
        btConfirm = findViewById(R.id.btConfirm);
        btCancel = findViewById(R.id.btCancel);
        btSkip = findViewById(R.id.btSkip);
        bt_refresh = findViewById(R.id.bt_refresh);
        layoutCall = findViewById(R.id.layoutCall);
        btRecall = findViewById(R.id.btRecall);
        layoutNumberWait = findViewById(R.id.layoutNumberWait);
        txNumberWait = findViewById(R.id.txNumberWait);
        // Shows a waiting count of 0 until setQueq fills in the real count.
        txNumberWait.setText(String.format(getString(R.string.txWait), "0"));

        root = findViewById(R.id.root);
        ivType1 = findViewById(R.id.ivType1);
        ivType2 = findViewById(R.id.ivType2);
        ivType3 = findViewById(R.id.ivType3);
        ivType4 = findViewById(R.id.ivType4);
        ivAlertType1 = findViewById(R.id.ivAlertType1);
        ivAlertType2 = findViewById(R.id.ivAlertType2);
        ivAlertType3 = findViewById(R.id.ivAlertType3);
        ivAlertType4 = findViewById(R.id.ivAlertType4);
        btAll = findViewById(R.id.btAll);
        layoutBottom = findViewById(R.id.layoutBottom);
        layoutOpenSignage = findViewById(R.id.layoutOpenSignage);
        ivStatusSignage = findViewById(R.id.ivStatusSignage);
        tvStatusSignage = findViewById(R.id.tvStatusSignage);
        layoutOpenShop = findViewById(R.id.layoutOpenShop);
        ivStatusShop = findViewById(R.id.ivStatusShop);
        tvStatusShop = findViewById(R.id.tvStatusShop);
        btOrder = findViewById(R.id.btOrder);
        statusPrinter = findViewById(R.id.statusPrinter);
        ivLineType1 = findViewById(R.id.ivLineType1);
        ivLineType2 = findViewById(R.id.ivLineType2);
        ivLineType3 = findViewById(R.id.ivLineType3);
        ivLineType4 = findViewById(R.id.ivLineType4);
        layoutSettingSystem = findViewById(R.id.layoutSettingSystem);
        layoutCallAll = findViewById(R.id.layoutCallAll);
        layoutCallParent = findViewById(R.id.layoutCallParent);
        //listener
        btAdd.setOnClickListener(this);
        btMiss.setOnClickListener(this);
        btSetting.setOnClickListener(this);
        btCall.setOnClickListener(this);
        btConfirm.setOnClickListener(this);
        btCancel.setOnClickListener(this);
        btSkip.setOnClickListener(this);
        bt_refresh.setOnClickListener(this);
        btRecall.setOnClickListener(this);
        btAll.setOnClickListener(this);
        layoutOpenSignage.setOnClickListener(this);
        layoutOpenShop.setOnClickListener(this);
        btOrder.setOnClickListener(this);
        // This button bypasses onClick, so unlike the others it does not close the call panel
        // first.
        btGuest.setOnClickListener(view -> {
            Log.e("AddQueue","3");
            DialogAdd.AddQueue(Main.this);
        });

        // User type 2: only Add fills the bottom bar (weight sum 1), the settings area shows, and
        // the call area is made invisible but keeps its space.
        if(pref.getUserType()==2)
        {
            layoutSettingSystem.setVisibility(View.VISIBLE);
            layoutCallAll.setVisibility(View.INVISIBLE);
            layoutBottom.setWeightSum(1);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            param.weight = 1;
            btAdd.setLayoutParams(param);
            btAll.setVisibility(View.GONE);
            btAdd.setVisibility(View.VISIBLE);
            btMiss.setVisibility(View.GONE);
        }
        else if(pref.getUserType()==3)
        {

            // User type 3: All and Missed share the bar (weight sum 2), Add is gone and the
            // settings area is removed.
            layoutSettingSystem.setVisibility(View.GONE);
            layoutCallAll.setVisibility(View.VISIBLE);
            layoutBottom.setWeightSum(2);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            param.weight = 1;
            btAll.setLayoutParams(param);
            btMiss.setLayoutParams(param);
            btMiss.setBackgroundColor(getResources().getColor(R.color.bg_gray_button));
            btAll.setVisibility(View.VISIBLE);
            btAdd.setVisibility(View.GONE);
            btMiss.setVisibility(View.VISIBLE);
        }
        else
        {
            // Any other user type: All, Add and Missed each take weight 1 out of 3, with both
            // settings and the call area shown.
            layoutSettingSystem.setVisibility(View.VISIBLE);
            layoutCallAll.setVisibility(View.VISIBLE);
            layoutBottom.setWeightSum(3);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            param.weight = 1;
            btAll.setLayoutParams(param);
            btAdd.setLayoutParams(param);
            btMiss.setLayoutParams(param);
            btMiss.setBackgroundColor(getResources().getColor(R.color.bg_black_none));
            btAll.setVisibility(View.VISIBLE);
            btAdd.setVisibility(View.VISIBLE);
            btMiss.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the four tab containers. Their click listener, onTypeClick, is attached later by
     * callQueueLine, and only for lines that are not inactive.
     */
    private void setLayoutType() {

        type1 = findViewById(R.id.type1);
        type2 = findViewById(R.id.type2);
        type3 = findViewById(R.id.type3);
        type4 = findViewById(R.id.type4);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Labels are read from resources again on each resume, and again after the settings dialog
        // closes.
        setText();
    }

    /**
     * Sets the fixed labels of the bottom and panel buttons. The shop text is reset to the open
     * wording until status_show_PublicFlag next runs.
     */
    private void setText() {
        btAll.setText(R.string.all_q);
        btAdd.setText(R.string.add_q);
        btMiss.setText(R.string.missed_q);
        tvStatusShop.setText(R.string.txt_open_queq_en);
        btConfirm.setText(R.string.text_status_confirm);
        btSkip.setText(R.string.text_status_skip);
        btCancel.setText(R.string.text_status_cancel);
        btRecall.setText(R.string.text_status_recall);
    }

    /**
     * Switches the screen to tab t ("1" to "4"). It first empties the list, clears the card and
     * hides the call button; then, for a matching t, it sets typeCurrent, the tab colour of the
     * call and waiting areas, the line id from that tab icon's tag, and the underline under that
     * tab only. Any other t only clears, leaving typeCurrent and the line id unchanged.
     */
    private void setLayout(String t) {

        mQueueList.clear();
        typeAdapter.setType(typeCurrent);
        typeAdapter.notifyDataSetChanged();
        // An empty M_Queue blanks the card and replaces currentQueue and queueNumber with its
        // values.
        setCall(new M_Queue());
        btCall.setVisibility(View.INVISIBLE);

        if (t.equals("1")) {
            typeCurrent = "1";
            layoutCall.setBackgroundResource(R.drawable.queq1);
            layoutNumberWait.setBackgroundResource(R.drawable.queq1);
            queue_line_id_current = String.valueOf(ivType1.getTag());
            ivLineType1.setVisibility(View.VISIBLE);
            ivLineType2.setVisibility(View.GONE);
            ivLineType3.setVisibility(View.GONE);
            ivLineType4.setVisibility(View.GONE);
        } else if (t.equals("2")) {
            typeCurrent = "2";
            layoutCall.setBackgroundResource(R.drawable.queq2);
            layoutNumberWait.setBackgroundResource(R.drawable.queq2);
            queue_line_id_current = String.valueOf(ivType2.getTag());
            ivLineType1.setVisibility(View.GONE);
            ivLineType2.setVisibility(View.VISIBLE);
            ivLineType3.setVisibility(View.GONE);
            ivLineType4.setVisibility(View.GONE);
        } else if (t.equals("3")) {
            typeCurrent = "3";
            layoutCall.setBackgroundResource(R.drawable.queq3);
            layoutNumberWait.setBackgroundResource(R.drawable.queq3);
            queue_line_id_current = String.valueOf(ivType3.getTag());
            ivLineType1.setVisibility(View.GONE);
            ivLineType2.setVisibility(View.GONE);
            ivLineType3.setVisibility(View.VISIBLE);
            ivLineType4.setVisibility(View.GONE);
        } else if (t.equals("4")) {
            typeCurrent = "4";
            layoutCall.setBackgroundResource(R.drawable.queq4);
            layoutNumberWait.setBackgroundResource(R.drawable.queq4);
            queue_line_id_current = String.valueOf(ivType4.getTag());
            ivLineType1.setVisibility(View.GONE);
            ivLineType2.setVisibility(View.GONE);
            ivLineType3.setVisibility(View.GONE);
            ivLineType4.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every click handled here first closes the call panel and its overlay.
     */
    @Override
    public void onClick(View v) {
        closeLayoutCall();

        if (v == btMiss) {
            // The queue number goes to the missed dialog only while a called queue awaits
            // confirmation (isQueueMiss, set by setBGSet); otherwise the dialog gets an empty
            // string.
            String tempQueue = isQueueMiss ? queueNumber : "";
            DialogMissed dm = new DialogMissed(this, TypeQueueList, tempQueue);
            // The first queue line of the last response, none before a load or with no lines.
            M_QueueLine line = mQueueLineList.getmQueueLine() == null || mQueueLineList.getmQueueLine().isEmpty() ? null : mQueueLineList.getmQueueLine().get(0);

            Log.e("DialogMissed", tempQueue + " **" + isQueueMiss);
            // After the missed dialog closes, the queue of the current line is reloaded and the
            // printer icon refreshed.
            dm.setOnDismissListener(dialogInterface -> {
                Log.e("DialogMissed", "dismiss");
                new reqQueue().execute();
                status_printer();
            });
            dm.show();
        } else if (btAdd == v) {
            // With queuing closed (public_flag 0) and online booking off, a warning appears before
            // adding; in every other case the add dialog opens at once.
            if (public_flag == 0) {
                if (!pref.getBookingOnline()) {
                    new PopupWarningAddQ(this).show();
                }
                else
                    showDialogAdd();
            }
            else
                showDialogAdd();

        }
        else if (btSetting == v)
        {
            // Settings sit behind a passcode check: only a true onCheck opens DialogSetting, and
            // the passcode dialog's onDismiss does nothing.
            DialogChangePasscode d = new DialogChangePasscode(this, true);
            d.show();
            d.setDialogDismissListener(new DialogChangePasscode.OnDialogDismissListener() {
                @Override
                public void onDismiss(String code) { }

                @Override
                public void onCheck(boolean result) {
                    if (result)
                    {
                        DialogSetting ds = new DialogSetting(Main.this, version);
                        ds.show();
                        // needReload resets the call step and reloads the lines and board detail;
                        // otherwise the activity finishes with result 99. isOpen is not used.
                        ds.setDialogDismissListener((needReload, isOpen) -> {
                            setText();
                            if (needReload)
                            {
                                STEP_CALL_QUEUE = NO_STEP;
                                new callQueueLine().execute();
                                new reqBoardDetail().execute();
                            }
                            else
                            {
                                setResult(99);
                                finish();
                            }
                        });
                    }
                }
            });
        }
        else if (btCall == v) {
            // At STEP_CALL the tap either clears the cancelled first waiting queue, when setQueq
            // set isCancel, or asks the server for the next queue through callQueue.
            if (STEP_CALL_QUEUE == STEP_CALL)
            {
                if (this.isCancel)
                {
                    new reqClearQueue(this.currentQueue).execute();
                }
                else
                {
                    STEP_CALL_QUEUE = STEP_CALL;
                    new callQueue().execute();
                }
            }
            else if (STEP_CALL_QUEUE == STEP_CONFIRM)
            {
                // onClick has already closed the panel above, so this check finds it hidden and
                // the panel is opened.
                if (findViewById(R.id.layout_call).getVisibility() == View.VISIBLE)
                {
                    closeLayoutCall();
                }
                else
                {
                    showLayoutCall();
                }
            }
        }
        else if (v == btSkip) {
            // Commit codes sent for the queue on the card are 2 for skip, 0 for cancel and 1 for
            // confirm; on success a 0 also triggers reqReserveCancelQueue.
            new callQueueID("2", this.currentQueue).execute();

            closeLayoutCall();
        }
        else if (v == btCancel) {
            new callQueueID("0", this.currentQueue).execute();

            closeLayoutCall();
        }
        else if (v == btConfirm) {
            new callQueueID("1", this.currentQueue).execute();

            closeLayoutCall();
        }
        else if (v == bt_refresh) {
            // Refresh repeats the startup loads and also reloads the queue of the current line
            // directly.
            new callQueueLine().execute();
            new reqBoardDetail().execute();
            new reqReason().execute();
            new reqQueue().execute();
        }
        else if (v == btRecall)
            new Recall(queue_line_id_current, this.currentQueue).execute();
        else if (v.equals(btAll)) {
            DialogAllQueue dd = new DialogAllQueue(this, version);
            dd.show();
        }
        else if (v.equals(layoutOpenSignage)) {
            // The prompt matches the action: it offers to open when signage is hidden (0) and to
            // close otherwise, and OK sends the opposite flag.
            dialogCreate.alert2Button(show_signage_flag == 0 ?
                            getString(R.string.txt_open_signage_ad_en) : getString(R.string.txt_close_signage_ad_en),
                    getString(R.string.ok),
                    getString(R.string.txtCancel_en),
                    (dialogInterface, i) -> {
                        if (show_signage_flag == 0)
                            new SetSignageFlag(1).execute();
                        else
                            new SetSignageFlag(0).execute();

                    },
                    (dialogInterface, i) -> {
                    });
        }
        else if (v.equals(layoutOpenShop)) {
            // Closed shop: after confirmation it opens with an empty reason. Open shop: if
            // reqReason loaded close reasons, the reason dialog supplies the id sent; otherwise
            // closing sends an empty reason.
            if (public_flag == 0) {
                dialogCreate.alert2Button(getString(R.string.txt_open_queuing_en), getString(R.string.ok),
                        getString(R.string.txtCancel_en),
                        (dialogInterface, i) -> new reqPublicFlag(1, "").execute(),
                        (dialogInterface, i) -> {
                        });
            } else {
                if (p_closeReason != null && p_closeReason.getReason_list().size() > 0) {
                    DialogCancelQueue dc = new DialogCancelQueue(this, p_closeReason);
                    dc.show();
                    dc.setDialogDismissListener(s -> new reqPublicFlag(0, s).execute());
                } else {
                    dialogCreate.alert2Button(getString(R.string.txt_close_queuing_en), getString(R.string.ok),
                            getString(R.string.txtCancel_en),
                            (dialogInterface, i) -> new reqPublicFlag(0,"").execute(),
                            (dialogInterface, i) -> {
                            });
                }
            }
        }
        else if (v.equals(btOrder))
        {
            // Announces only a shown queue; with none shown there is no id to send.
            if (currentQueue != null && !currentQueue.isEmpty())
                new announceOrder(Integer.parseInt(currentQueue)).execute();
        }
    }


    /**
     * Opens the add dialog. On dismissal it reloads the queue, refreshes the printer icon and,
     * when online booking is on, sets queuing open again.
     */
    private void showDialogAdd() {
        DialogAdd dia = new DialogAdd(Main.this);
        dia.show();
        dia.setOnDismissListener(dialogInterface -> {
            new reqQueue().execute();
            status_printer();
            if (pref.getBookingOnline())
                new reqPublicFlag(1, "").execute();
        });
    }

    String version = "";
    /**
     * True while the call button shows its set look (setBGSet) and false after setBGCall; btMiss
     * uses it to decide whether to pass queueNumber.
     */
    boolean isQueueMiss = false;
    /**
     * Set by setQueq when the first waiting queue was cancelled by staff or customer; a call tap
     * then clears that queue instead of calling the next.
     */
    private boolean isCancel = false;
    /**
     * Id of the queue on the card, set by setCall. Commit, recall, clear and order requests act on
     * it.
     */
    private String currentQueue;

    /**
     * Gives the call button its call look and ends the missed-queue state.
     */
    private void setBGCall()
    {
        isQueueMiss = false;
        btCall.setText(getResources().getString(R.string.text_call_queue));
        btCall.setBackgroundResource(R.drawable.bt_call);
    }

    /**
     * Gives the call button its set look, shown while a called queue awaits confirmation, and
     * starts the missed-queue state.
     */
    private void setBGSet()
    {
        isQueueMiss = true;
        btCall.setText(getResources().getString(R.string.text_set_queue));
        btCall.setBackgroundResource(R.drawable.bt_set);
    }

    /**
     * Shows the action panel and the root overlay. The panel gets an empty click listener, so taps
     * on it are consumed and never reach the overlay, while a tap on the overlay closes both.
     */
    private void showLayoutCall()
    {
        findViewById(R.id.layout_call).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_call).setOnClickListener(view -> { });
        root.setVisibility(View.VISIBLE);
        root.setOnClickListener(view -> closeLayoutCall());
    }

    /**
     * Hides the panel and the overlay, and swaps the overlay's listener for a no-op.
     */
    private void closeLayoutCall()
    {
        findViewById(R.id.layout_call).setVisibility(View.GONE);
        root.setVisibility(View.GONE);
        root.setOnClickListener(view -> { });
    }

    /**
     * Fills the call card from mQueue and records its id and number in currentQueue and
     * queueNumber; callers pass a new M_Queue to blank it.
     */
    private void setCall(M_Queue mQueue)
    {
        currentQueue = mQueue.getQueue_id();

        ImageView layoutQueq = findViewById(R.id.ivImage);
        TextView tvName = findViewById(R.id.tvName);
        TextView tvQueqNumber = findViewById(R.id.tvQueqNumber);
        TextView tvSeat = findViewById(R.id.tvSeat);
        TextView tvQTime = findViewById(R.id.tvQTime);
        RelativeLayout layView = findViewById(R.id.viewDrop1);
        Log.e("mQueue", new Gson().toJson(mQueue));
        // Names longer than 20 characters are cut to 20 plus "...": a 26-character name shows its
        // first 20 characters followed by "...".
        if (mQueue.getFull_name().length() > 20)
            tvName.setText(mQueue.getFull_name().subSequence(0, 20) + "...");
        else
            tvName.setText(mQueue.getFull_name());

        // Seat count and time share one bracket pair: a seat count opens it with "( " and a time
        // closes it with " )", and each part is left blank when its value is empty.
        if(!mQueue.getSeat_count().equals("")){
            String seat = String.format(getString(R.string.txSeat), mQueue.getSeat_count());
            tvSeat.setText("( " + seat);
        }else{
            tvSeat.setText("");
        }
        if(!mQueue.getQ_time().equals("")){
            tvQTime.setText(mQueue.getQ_time() + " )");
        }else{
            tvQTime.setText("");
        }
        queueNumber = mQueue.getQueue_number();
        Log.e("setCall", new Gson().toJson(mQueue) + "***********"+ConfigCompanyID.isOrder(pref.getCompanyId()));
        tvQueqNumber.setText(mQueue.getQueue_number());

        // A literal "null" string counts as no picture, like null or empty, and those cases load
        // the default avatar.
        if (mQueue.getPicture_url()!= null &&
                !mQueue.getPicture_url().equals("null") &&
                !mQueue.getPicture_url().equals("")) {
            String imgeUrl = mQueue.getPicture_url();

            // The picture is cached on disk, and the avatar shows while it loads and if it fails.
            Glide.with(this)
                    .load(imgeUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.avater_queuq)
                    .error(R.drawable.avater_queuq)
                    .into(layoutQueq);
        }
        else
            Glide.with(this).load(R.drawable.avater_queuq).into(layoutQueq);

        // A cancelled queue gets the cancel wording appended after the possibly cut name, and the
        // viewDrop1 overlay is shown over the card.
        if (mQueue.getStatus_cancel() == StatusCancel.STAFF_CANCEL)
        {
            tvName.setText(String.format("%s %s", tvName.getText().toString(), getResources().getString(R.string.text_cancel_by_staff)));
            layView.setVisibility(View.VISIBLE);
        }
        else if (mQueue.getStatus_cancel() == StatusCancel.CUSTOMER_CANCEL)
        {
            tvName.setText(String.format("%s %s", tvName.getText().toString(), getResources().getString(R.string.text_cancel_by_customer)));
            layView.setVisibility(View.VISIBLE);
        }
        else
        {
            layView.setVisibility(View.GONE);
        }
    }

    /**
     * Disables all four tabs and shows their temp overlays. callQueueLine calls this before
     * re-enabling the lines it receives.
     */
    public void zoneCloseAll() {
        type1.setEnabled(false);
        findViewById(R.id.temp1).setVisibility(View.VISIBLE);
        type2.setEnabled(false);
        findViewById(R.id.temp2).setVisibility(View.VISIBLE);
        type3.setEnabled(false);
        findViewById(R.id.temp3).setVisibility(View.VISIBLE);
        type4.setEnabled(false);
        findViewById(R.id.temp4).setVisibility(View.VISIBLE);
    }

    /**
     * Reverses zoneCloseAll for all four tabs.
     */
    public void zoneOpenAll() {
        type1.setEnabled(true);
        findViewById(R.id.temp1).setVisibility(View.GONE);
        type2.setEnabled(true);
        findViewById(R.id.temp2).setVisibility(View.GONE);
        type3.setEnabled(true);
        findViewById(R.id.temp3).setVisibility(View.GONE);
        type4.setEnabled(true);
        findViewById(R.id.temp4).setVisibility(View.GONE);
    }

    /**
     * Picks the first active line from the queue-line JSON saved in pref, so callQueueLine must
     * save that JSON first. With a line, it sets the type and line id, starts reqQueue and enables
     * Add, Missed and the call button; without one, it blanks the card and list and dims Add and
     * Missed to alpha 60 out of 255.
     */
    public void getTypeCurrent() {
        P_TypeQueue p = ServiceParser.QueueLine(pref.getQueueLine(), StatusConfig.ACTIVE, true);
        if (p.getmTypeQueue() != null && p.getmTypeQueue().size() > 0) {

            typeCurrent = String.valueOf(p.getmTypeQueue().get(0).getQueue_line_type_no());
            queue_line_id_current = String.valueOf(p.getmTypeQueue().get(0).getQueue_line_id());
            new reqQueue().execute();
            btAdd.setEnabled(true);
            btAdd.getBackground().setAlpha(255);
            btMiss.setEnabled(true);
            btMiss.getBackground().setAlpha(255);
            btCall.setVisibility(View.VISIBLE);

            // The order button appears only for companies that ConfigCompanyID.isOrder accepts;
            // the same check recurs wherever the button is shown.
            if(ConfigCompanyID.isOrder(pref.getCompanyId())){
                btOrder.setVisibility(View.VISIBLE);
            }else{
                btOrder.setVisibility(View.GONE);
            }
        } else {
            setCall(new M_Queue());
            mQueueList.clear();
            typeAdapter.notifyDataSetChanged();
            btAdd.setEnabled(false);
            btAdd.getBackground().setAlpha(60);
            btMiss.setEnabled(false);
            btMiss.getBackground().setAlpha(60);
            btCall.setVisibility(View.INVISIBLE);
            btOrder.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only REQUEST_PRINT (1000) is handled, by refreshing the printer icon and the queue
        // lines; other request codes are ignored.
        if (requestCode == REQUEST_PRINT) {

            status_printer();
            new callQueueLine().execute();
        }
    }

    final static int REQUEST_PRINT = 1000;

    /**
     * Shows the printer as on when either the Bixolon flag or the Bluetooth port reports a
     * connection, and as off when neither does, including when no Bluetooth port exists yet.
     */
    public static void status_printer() {

        if (!DialogConnectPrinterBixolon.mIsConnected && (BluetoothConnectMenu.bluetoothPort == null || !BluetoothConnectMenu.bluetoothPort.isConnected()))
        {
            statusPrinter.setImageResource(R.drawable.ic_printer_off);
        } else {
            statusPrinter.setImageResource(R.drawable.ic_printer_on);
        }
    }


    //setflag
    private void status_show_Signage() {
        // Flag 1 gives the green icon and the shown wording; any other value gives red and the
        // hidden wording.
        if (show_signage_flag == 1) {
            ivStatusSignage.setImageResource(R.drawable.bg_green);
            tvStatusSignage.setText(R.string.txt_open_signage_en);
        } else {
            ivStatusSignage.setImageResource(R.drawable.bg_red);
            tvStatusSignage.setText(R.string.txt_close_signage_en);
        }
    }

    /**
     * Close reasons from reqReason. It starts as an empty object and is replaced only by a reply
     * with result 1.
     */
    P_CloseReason p_closeReason = new P_CloseReason();

    /**
     * Same pattern as the signage indicator: 1 is green and open, any other value red and closed.
     */
    private void status_show_PublicFlag() {
        if (public_flag == 1) {
            ivStatusShop.setImageResource(R.drawable.bg_green);
            tvStatusShop.setText(R.string.txt_open_queq_en);
        } else {
            ivStatusShop.setImageResource(R.drawable.bg_red);
            tvStatusShop.setText(R.string.txt_close_queq_en);
        }
    }

    /**
     * Closes the call panel; the view argument is not used.
     */
    public void hideView(View v){
        closeLayoutCall();
    }

    //set value
    private class reqPublicFlag extends AsyncTask<String, Void, M_Result> {
        DialogCreate dialog = new DialogCreate(Main.this);
        /**
         * Shadows the activity's public_flag. onPostExecute copies it over only on success, so a
         * failed request leaves the shown state unchanged.
         */
        int public_flag = 0;
        /**
         * Close reason id sent with the flag; it is empty when opening or when no reason was
         * chosen.
         */
        String id = "";

        private reqPublicFlag(int public_flag, String id) {
            this.public_flag = public_flag;
            this.id = id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each task shows its own progress dialog before the request and dismisses it in
            // onPostExecute, including when the reply is null.
            dialog.DialogShow();
        }

        @Override
        protected M_Result doInBackground(String... voids) {
            // Runs off the main thread, with the stored token passed to the API.
            return new ConnectAPI().setPublicShop(pref.getToken(), public_flag, id);
        }

        @Override
        protected void onPostExecute(M_Result s) {
            super.onPostExecute(s);
            dialog.DialogDismiss();
            // A null reply only dismisses the progress dialog and shows nothing.
            if (s != null) {
                if (s.getResult() == 1) {
                    Main.this.public_flag = public_flag;
                    status_show_PublicFlag();
                    Log.e("setPublicShop main", new Gson().toJson(s) + "-----" + public_flag);
                } else if (s.getResult() == -4) {
                    dialog.Alert(s.getResult_desc(),
                            getString(R.string.ok), (dialog, which) -> {
                                setResult(97);
                                finish();
                            });
                } else
                    dialog.Alert(getString(R.string.txResetUnSuccess), getString(R.string.ok),
                            (dialogInterface, i) -> {
                            });

            }
        }
    }

    /**
     * Loads close reasons for the shop-close dialog. Only a result of 1 replaces p_closeReason;
     * other results are dropped without an alert.
     */
    private class reqReason extends AsyncTask<String, Void, P_CloseReason> {
        DialogCreate dialog = new DialogCreate(Main.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.DialogShow();
        }

        @Override
        protected P_CloseReason doInBackground(String... voids) {
            return new ConnectAPI().reqReason(pref.getToken());
        }

        @Override
        protected void onPostExecute(P_CloseReason s) {
            super.onPostExecute(s);
            dialog.DialogDismiss();
            if (s != null) {
                if (s.getResult() == 1)
                    p_closeReason = s;
            }
        }
    }

    /**
     * Loads shop settings (company id, queuing state, names, user type, printer text and logo) and
     * stores most of them in pref.
     */
    private class reqBoardDetail extends AsyncTask<String, Void, P_BoardDetail> {
        DialogCreate dialog = new DialogCreate(Main.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.DialogShow();
        }

        @Override
        protected P_BoardDetail doInBackground(String... voids) {
            return new ConnectAPI().reqBoardDetail(pref.getToken(), version);
        }

        @Override
        protected void onPostExecute(P_BoardDetail s) {
            super.onPostExecute(s);
            dialog.DialogDismiss();
            if (s != null) {
                if (s.getResult() == 1) {

                    // The company id is stored before isOrder reads it below.
                    pref.setCompanyId(String.valueOf(s.getCompany_id()));
                    public_flag = s.getPublic_flag();
                    status_show_PublicFlag();

                    // The names shown in the top bar come from UtilKt.checkNameLocation, given the
                    // alternate name, the main name and the stored language text.
                    String boardNameAlt = UtilKt.checkNameLocation(s.getBoard_name_alt(), s.getBoard_name(), pref.getLanguageText());
                    String locationNameAlt = UtilKt.checkNameLocation(s.getLocation_name_alt(), s.getLocation_name(), pref.getLanguageText());

                    topBar.setShopDetail(boardNameAlt, locationNameAlt);
                    Log.d("setShopDetail", boardNameAlt + " / " + locationNameAlt);
                    if(ConfigCompanyID.isOrder(pref.getCompanyId())){
                        btOrder.setVisibility(View.VISIBLE);
                    }else{
                        btOrder.setVisibility(View.GONE);
                    }
                    // The location name is stored with the txBranch text removed and trimmed: with
                    // a txBranch of "Branch", "Branch Central" is stored as "Central".
                    pref.setLocationName(s.getLocation_name().replace(getString(R.string.txBranch), "").trim());
                    pref.setUserType(s.getUser_type());
                    pref.setPrinterText(s.getPrinter_text());
                    Login.getBitmap(Main.this, s.getPrinter_logo_url(), "logo_shop.png");

                } else if (s.getResult() == -4) {
                    dialog.Alert(s.getResult_desc(), getString(R.string.ok), (dialog, which) -> {
                        setResult(97);
                        finish();
                    });

                } else
                    dialog.Alert(getString(R.string.txResetUnSuccess), getString(R.string.ok),
                            (dialogInterface, i) -> {
                            });
            }
        }
    }

    /**
     * Loads the shop's queue lines, stores them, and builds the four tabs from them.
     */
    private class callQueueLine extends AsyncTask<String, Void, P_TypeQueue> {
        DialogCreate dialog = new DialogCreate(Main.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.DialogShow();
        }

        @Override
        protected P_TypeQueue doInBackground(String... voids) {
            return new ConnectAPI().callQueueLine(pref.getToken());
        }

        @Override
        protected void onPostExecute(P_TypeQueue s) {
            super.onPostExecute(s);
            dialog.DialogDismiss();
            if (s != null) {
                // An empty or missing list falls through to the result checks, so even a result of
                // 1 with no lines shows its description as an alert.
                if (s.getmTypeQueue() != null && s.getmTypeQueue().size() > 0) {
                    TypeQueueList = s.getmTypeQueue();
                    // The raw JSON goes to pref before getTypeCurrent, which parses it back from
                    // there.
                    pref.setQueueLine(s.getQueueJson());
                    // getTypeCurrent starts reqQueue, but that task's onPostExecute runs on the
                    // main thread after this method returns, so the tab tags set below are in
                    // place before setQueq parses them.
                    getTypeCurrent();
                    // All tabs are disabled first, and only lines in the reply whose status is not
                    // inactive re-enable their tab, so tabs missing from the reply stay disabled.
                    zoneCloseAll();
                    for (int i = 0; i < s.getmTypeQueue().size(); i++) {
                        int status = s.getmTypeQueue().get(i).getStatus();
                        // queue_line_type_no picks the tab (1 to 4), and the line id becomes that
                        // tab icon's tag, which setLayout and setQueq read; other type numbers are
                        // skipped.
                        switch (s.getmTypeQueue().get(i).getQueue_line_type_no()) {
                            case 1:
                                ivType1.setTag(s.getmTypeQueue().get(i).getQueue_line_id());
                                if (status == StatusConfig.INACTIVE) {
                                    type1.setEnabled(false);
                                    findViewById(R.id.temp1).setVisibility(View.VISIBLE);
                                } else {
                                    type1.setEnabled(true);
                                    findViewById(R.id.temp1).setVisibility(View.GONE);
                                    type1.setOnClickListener(onTypeClick);
                                }
                                break;
                            case 2:
                                ivType2.setTag(s.getmTypeQueue().get(i).getQueue_line_id());
                                if (status == StatusConfig.INACTIVE) {
                                    type2.setEnabled(false);
                                    findViewById(R.id.temp2).setVisibility(View.VISIBLE);
                                } else {
                                    type2.setEnabled(true);
                                    findViewById(R.id.temp2).setVisibility(View.GONE);
                                    type2.setOnClickListener(onTypeClick);
                                }
                                break;
                            case 3:
                                ivType3.setTag(s.getmTypeQueue().get(i).getQueue_line_id());
                                if (status == StatusConfig.INACTIVE) {
                                    type3.setEnabled(false);
                                    findViewById(R.id.temp3).setVisibility(View.VISIBLE);
                                } else {
                                    type3.setEnabled(true);
                                    findViewById(R.id.temp3).setVisibility(View.GONE);
                                    type3.setOnClickListener(onTypeClick);
                                }
                                break;
                            case 4:

                                ivType4.setTag(s.getmTypeQueue().get(i).getQueue_line_id());
                                if (status == StatusConfig.INACTIVE) {
                                    type4.setEnabled(false);
                                    findViewById(R.id.temp4).setVisibility(View.VISIBLE);
                                } else {
                                    findViewById(R.id.temp4).setVisibility(View.GONE);
                                    type4.setEnabled(true);
                                    type4.setOnClickListener(onTypeClick);
                                }
                                break;
                        }
                    }
                }
                else if (s.getResult() == -4)
                {
                    dialog.Alert(s.getResult_desc(), getString(R.string.ok), (dialog, which) -> {
                        setResult(97);
                        finish();
                    });
                }
                else
                {
                    dialog.Alert(s.getResult_desc());
                }
            }
        }
    }

    /**
     * Number of the queue on the card, set by setCall; DialogMissed receives it while isQueueMiss
     * is true.
     */
    String queueNumber = "";

    /**
     * Loads the waiting and called queues of the current line, and hands a reply with result 1 to
     * setQueq with missed-call marking off.
     */
    private class reqQueue extends AsyncTask<String, Void, M_QueueLineList> {
        DialogCreate dialog = new DialogCreate(Main.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.DialogShow();
        }

        @Override
        protected M_QueueLineList doInBackground(String... voids) {
            return new ConnectAPI().callQueue(pref.getToken(), total_item, queue_line_id_current, "1", version);
        }

        @Override
        protected void onPostExecute(M_QueueLineList s) {
            super.onPostExecute(s);
            dialog.DialogDismiss();
            if (s != null) {

                // The printer icon is refreshed on every non-null reply, before the result is
                // checked.
                status_printer();

                if (s.getResult() == 1) {

                    mQueueLineList = s;

                    setQueq(s, false);

                } else if (s.getResult() == -4) {
                    dialog.Alert(s.getResult_desc(),
                            getString(R.string.ok), (dialog, which) -> {
                                setResult(97);
                                finish();
                            });
                }
            }
        }
    }

    //set queq
    private class callQueue extends AsyncTask<String, Void, M_QueueLineList> {
        DialogCreate dialog = new DialogCreate(Main.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.DialogShow();
        }

        @Override
        protected M_QueueLineList doInBackground(String... voids) {
            return new ConnectAPI().callNextQueue(pref.getToken(), queue_line_id_current);
        }

        @Override
        protected void onPostExecute(M_QueueLineList s) {
            super.onPostExecute(s);
            dialog.DialogDismiss();

            if (s != null)
            {
                if (s.getResult() == 1)
                {
                    // A successful call moves the button from the call step to the confirm step
                    // and gives it the set look.
                    if (STEP_CALL_QUEUE == STEP_CALL)
                    {
                        setBGSet();
                        STEP_CALL_QUEUE = STEP_CONFIRM;
                    }
                    // The reply is kept and marked for missed calls with the current line id, but
                    // setQueq is not called here, so the list and card keep their contents until
                    // another reply passes through setQueq.
                    mQueueLineList = s;
                    Log.e("callNextQueue", new Gson().toJson(s.getmQueueLine()) + " **" + queue_line_id_current);
                    UtilKt.setQueueMissedCall(s.getmQueueLine(), true, queue_line_id_current);
                }
                else if (s.getResult() == -4)
                {
                    dialog.Alert(s.getResult_desc(), getString(R.string.ok), (dialog, which) -> {
                        setResult(97);
                        finish();
                    });
                }
            }
        }
    }

    //set queq id
    private class callQueueID extends AsyncTask<String, Void, M_QueueLineList> {
        DialogCreate dialog = new DialogCreate(Main.this);
        /**
         * Commit code from onClick: 1 confirms, 0 cancels, 2 skips.
         */
        private String status_commit = "0";
        /**
         * Queue id, parsed as an int for reqReserveCancelQueue after a cancel, so it must be
         * numeric.
         */
        String queue = "";

        public callQueueID(String status_commit, String queue) {
            this.status_commit = status_commit;
            this.queue = queue;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.DialogShow();
        }

        @Override
        protected M_QueueLineList doInBackground(String... voids) {
            return new ConnectAPI().commitQueueById(pref.getToken(), queue, status_commit);
        }

        @Override
        protected void onPostExecute(M_QueueLineList s) {
            super.onPostExecute(s);
            dialog.DialogDismiss();
            if (s != null)
            {
                if (s.getResult() == 1)
                {

                    mQueueLineList = s;
                    // Commit replies go through setQueq with missed-call marking on, unlike the
                    // replies of reqQueue and reqClearQueue.
                    setQueq(s, true);
                    if (status_commit.equals("0")) {
                        // After a successful cancel a second request is sent for the same queue
                        // id; its reply is not checked.
                        new reqReserveCancelQueue(Integer.parseInt(queue)).execute();
                    }
                }
                else if (s.getResult() == -4)
                {
                    dialog.Alert(s.getResult_desc(), getString(R.string.ok), (dialog, which) -> {
                        setResult(97);
                        finish();
                    });
                }
            }
        }
    }

    /**
     * Clears the cancelled queue that the call button targets while isCancel is true, then shows
     * the reply the way reqQueue does.
     */
    private class reqClearQueue extends AsyncTask<String, Void, M_QueueLineList>
    {
        DialogCreate dialog = new DialogCreate(Main.this);
        String queue_id = "";

        private reqClearQueue(String queue_id) {
            this.queue_id = queue_id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.DialogShow();
        }

        @Override
        protected M_QueueLineList doInBackground(String... voids) {
            return new ConnectAPI().reqClearQueue(pref.getToken(), queue_id, total_item);
        }

        @Override
        protected void onPostExecute(M_QueueLineList s) {
            super.onPostExecute(s);
            dialog.DialogDismiss();
            if (s != null) {
                if (s.getResult() == 1) {
                    mQueueLineList = s;
                    setQueq(s, false);
                } else if (s.getResult() == -4) {
                    dialog.Alert(s.getResult_desc(),
                            getString(R.string.ok), (dialog, which) -> {
                                setResult(97);
                                finish();
                            });
                }
            }
        }
    }


    /**
     * Sends the cancelled queue id wrapped in M_Request_ReserveCancelQueue; its reply is used only
     * to dismiss the progress dialog.
     */
    private class reqReserveCancelQueue extends AsyncTask<String, Void, M_Return_default> {
        DialogCreate dialog = new DialogCreate(Main.this);
        private int queue_id;

        public reqReserveCancelQueue(int queue_id) {
            this.queue_id = queue_id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.DialogShow();
        }

        @Override
        protected M_Return_default doInBackground(String... voids) {
            return new ConnectAPI().reqReserveCancelQueue(new M_Request_ReserveCancelQueue(queue_id));
        }

        @Override
        protected void onPostExecute(M_Return_default s) {
            super.onPostExecute(s);
            dialog.DialogDismiss();
        }
    }

    /**
     * Re-announces a queue on a line through announceQueue. Success is only logged, and results
     * other than 1 and -4 are ignored.
     */
    private class Recall extends AsyncTask<String, Void, M_Result> {
        DialogCreate dialog = new DialogCreate(Main.this);
        private String queue_line_id = "0";
        private String queue_id = "";

        public Recall(String queue_line_id, String queue_id) {
            this.queue_line_id = queue_line_id;
            this.queue_id = queue_id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.DialogShow();
        }

        @Override
        protected M_Result doInBackground(String... voids) {
            return new ConnectAPI().announceQueue(pref.getToken(), queue_line_id, queue_id);
        }

        @Override
        protected void onPostExecute(M_Result s) {
            super.onPostExecute(s);
            dialog.DialogDismiss();
            if (s != null) {
                if (s.getResult() == 1) {
                    Log.e("Recall", new Gson().toJson(s));
                } else if (s.getResult() == -4) {
                    dialog.Alert(s.getResult_desc(),
                            getString(R.string.ok), (dialog, which) -> {

                                setResult(97);
                                finish();
                            });
                }
            }
        }
    }

    /**
     * Sends the requested signage flag and, on success, adopts it and refreshes the indicator;
     * like reqPublicFlag, its field shadows the activity's flag.
     */
    private class SetSignageFlag extends AsyncTask<String, Void, M_Result> {
        DialogCreate dialog = new DialogCreate(Main.this);
        int show_signage_flag;

        public SetSignageFlag(int show_signage_flag) {
            this.show_signage_flag = show_signage_flag;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.DialogShow();
        }

        @Override
        protected M_Result doInBackground(String... voids) {
            return new ConnectAPI().set_signage_flag(pref.getToken(), show_signage_flag);
        }

        @Override
        protected void onPostExecute(M_Result s) {
            super.onPostExecute(s);
            dialog.DialogDismiss();

            if (s != null) {
                if (s.getResult() == 1) {
                    Main.this.show_signage_flag = show_signage_flag;
                    status_show_Signage();
                } else if (s.getResult() == -4) {
                    dialog.Alert(s.getResult_desc(),
                            getString(R.string.ok), (dialog, which) -> {

                                setResult(97);
                                finish();
                            });
                }
            }
        }
    }

    /**
     * Announces the order of one queue id. Success changes nothing on screen, and results other
     * than 1 and -4 show the server's description.
     */
    private class announceOrder extends AsyncTask<String, Void, M_Result>{
        DialogCreate dialog = new DialogCreate(Main.this);
        int queue_id;

        public announceOrder(int queue_id) {
            this.queue_id = queue_id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.DialogShow();
        }

        @Override
        protected M_Result doInBackground(String... voids) {
            return new ConnectAPI().announceOrder(new SharedPref(Main.this).getToken(), queue_id);
        }

        @Override
        protected void onPostExecute(M_Result s) {
            super.onPostExecute(s);
            dialog.DialogDismiss();

            if (s != null) {
                if (s.getResult() == 1) {

                } else if (s.getResult() == -4) {
                    dialog.Alert(s.getResult_desc(),
                            getString(R.string.ok), (dialog, which) -> {

                                setResult(97);
                                finish();
                            });
                } else {
                    dialog.Alert(s.getResult_desc());
                }
            }
        }
    }

    /**
     * Warning shown by Add while queuing is closed and online booking is off. Yes opens the add
     * dialog and reloads the queue when that closes, without the reopen that showDialogAdd can
     * send; No and Cancel only close the warning.
     */
    public class PopupWarningAddQ extends Dialog implements View.OnClickListener {

        Context context;
        Button btYes, btNo, btCancel;

        public PopupWarningAddQ(Context context) {
            super(context);
            this.context = context;
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setContentView(R.layout.dialog_warning_addq);
            // A transparent decor, so only the layout's own background shows.
            this.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

            btYes = findViewById(R.id.btYes);
            btNo = findViewById(R.id.btNo);
            btCancel = findViewById(R.id.btCancel);

            btYes.setOnClickListener(this);
            btNo.setOnClickListener(this);
            btCancel.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (v.equals(btYes)) {
                DialogAdd dia = new DialogAdd(Main.this);
                dia.show();
                dia.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                    new reqQueue().execute();

                    }
                });

                // The warning closes itself right after opening the add dialog, leaving that
                // dialog in front.
                dismiss();
            } else if (v.equals(btNo)) {
                dismiss();
            } else if (v.equals(btCancel)) {
                dismiss();

            }
        }
    }

    /**
     * Listener of the tab containers, attached by callQueueLine to active lines only. The tapped
     * view's tag chooses the type; setLayout switches to it, and for tags 1 to 4 the queue of the
     * new line is reloaded.
     */
    View.OnClickListener onTypeClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            closeLayoutCall();

            String type = String.valueOf(view.getTag());

            // These resets match the ones setLayout does first, so the list and card stay blank
            // until the reqQueue reply arrives.
            mQueueList.clear();
            typeAdapter.setType(typeCurrent);
            typeAdapter.notifyDataSetChanged();
            setCall(new M_Queue());
            btCall.setVisibility(View.INVISIBLE);

            setLayout(type);
            if (type.equals("1")) {
                setLayout(type);
                new reqQueue().execute();
            } else if (type.equals("2")) {
                new reqQueue().execute();
            } else if (type.equals("3")) {
                new reqQueue().execute();
            } else if (type.equals("4")) {
                new reqQueue().execute();
            }
        }
    };

    /**
     * Applies a queue reply: missed-call marks, the signage flag, the oldest-queue alert on the
     * tabs, and, for the TypeQueueList entry matching typeCurrent, the waiting count, the list,
     * the card and the call button's step. With an empty or missing line list, only the marks, the
     * flag and the alert change.
     */
    private void setQueq(M_QueueLineList s, Boolean isMissedCall) {

        Log.e("M_QueueLineList", new Gson().toJson(s.getmQueueLine()));
        if (s.getmQueueLine() != null && s.getmQueueLine().size() > 0)
            Log.e("M_QueueLineList 2", new Gson().toJson(s.getmQueueLine().get(0)));

        // Marks missed calls with an empty line id; callQueue passes the current line id instead.
        UtilKt.setQueueMissedCall(s.getmQueueLine(), isMissedCall, "");

        // The signage state is taken from every queue reply, so the indicator follows the server
        // on each load.
        show_signage_flag = s.getShow_signage_flag();
        // All four type icons carry numeric tags (main.xml gives "-1" to a tab with no line, never
        // an oldest line id); the alert marks the tab whose line holds the oldest queue.
        if (Integer.parseInt(ivType1.getTag().toString()) == s.getOldest_queue_line_id()) {
            ivAlertType1.setVisibility(View.VISIBLE);
            ivAlertType2.setVisibility(View.GONE);
            ivAlertType3.setVisibility(View.GONE);
            ivAlertType4.setVisibility(View.GONE);
        } else if (Integer.parseInt(ivType2.getTag().toString()) == s.getOldest_queue_line_id()) {
            ivAlertType1.setVisibility(View.GONE);
            ivAlertType2.setVisibility(View.VISIBLE);
            ivAlertType3.setVisibility(View.GONE);
            ivAlertType4.setVisibility(View.GONE);
        } else if (Integer.parseInt(ivType3.getTag().toString()) == s.getOldest_queue_line_id()) {
            ivAlertType1.setVisibility(View.GONE);
            ivAlertType2.setVisibility(View.GONE);
            ivAlertType3.setVisibility(View.VISIBLE);
            ivAlertType4.setVisibility(View.GONE);
        } else if (Integer.parseInt(ivType4.getTag().toString()) == s.getOldest_queue_line_id()) {
            ivAlertType1.setVisibility(View.GONE);
            ivAlertType2.setVisibility(View.GONE);
            ivAlertType3.setVisibility(View.GONE);
            ivAlertType4.setVisibility(View.VISIBLE);
        } else {
            ivAlertType1.setVisibility(View.GONE);
            ivAlertType2.setVisibility(View.GONE);
            ivAlertType3.setVisibility(View.GONE);
            ivAlertType4.setVisibility(View.GONE);
        }
        status_show_Signage();
        if (s.getmQueueLine() != null && s.getmQueueLine().size() > 0) {
            // Only the TypeQueueList entry whose type number equals typeCurrent is applied; when
            // none matches, nothing below runs.
            for (int i = 0; i < TypeQueueList.size(); i++) {
                if (String.valueOf(TypeQueueList.get(i).getQueue_line_type_no()).equals(typeCurrent)) {

                    if (typeCurrent.equals("1")) {
                        layoutCall.setBackgroundResource(R.drawable.queq1);
                    } else if (typeCurrent.equals("2")) {
                        layoutCall.setBackgroundResource(R.drawable.queq2);
                    } else if (typeCurrent.equals("3")) {
                        layoutCall.setBackgroundResource(R.drawable.queq3);
                    } else if (typeCurrent.equals("4")) {
                        typeCurrent = "4";
                        layoutCall.setBackgroundResource(R.drawable.queq4);
                    }

                    // setLayout clears the list and card and resets queue_line_id_current from the
                    // tab tag before the code below rebuilds them.
                    setLayout(typeCurrent);

                    // falls back to the first line when no line matches the current type
                    M_QueueLine l = null;
                    int k = 0;
                    // Finds the reply line whose id equals the current type entry's line id,
                    // comparing both as strings.
                    for (int w = 0; w < s.getmQueueLine().size(); w++) {

                        if (String.valueOf(TypeQueueList.get(i).getQueue_line_id()).equals(s.getmQueueLine().get(w).getQueue_line_id())) {
                            k = w;
                            break;
                        }
                    }

                    l = s.getmQueueLine().get(k);
                    queue_line_id_current = l.getQueue_line_id();

                    // The blink sound plays only when the waiting count has grown and sound is on:
                    // stored 3 and new 5 plays it, while stored 5 and new 5 or 4 does not. The
                    // player releases itself when playback completes.
                    if (pref.getWaitingNumber() < Integer.parseInt(l.getNum_total_wait_queues())) {
                        if (pref.getSound()) {
                            final MediaPlayer mp = MediaPlayer.create(this, R.raw.blink);
                            mp.setOnCompletionListener(MediaPlayer::release);
                            mp.start();
                            Log.d("blink", "1");
                        } else {
                            Log.d("blink", "2");
                        }
                    } else {
                        Log.d("blink", "3");
                    }

                    // The new count is stored so the next reply is compared with it. It goes
                    // through Integer.parseInt twice, so a non-numeric count throws
                    // NumberFormatException.
                    pref.setWaitingNumber(Integer.parseInt(l.getNum_total_wait_queues()));
                    txNumberWait.setText(String.format(getString(R.string.txWait), l.getNum_total_wait_queues()));

                    // The call area shows while the line has any waiting or called queue, and
                    // hides when both lists are empty or missing.
                    if (l.getmQueueWaitList() != null && l.getmQueueWaitList().size() > 0) {
                        layoutCall.setVisibility(View.VISIBLE);
                    } else if (l.getmQueueCallList() != null && l.getmQueueCallList().size() > 0) {
                        layoutCall.setVisibility(View.VISIBLE);
                    } else {
                        layoutCall.setVisibility(View.GONE);
                    }

                    // With queues waiting, the button starts in the call step. A cancelled first
                    // waiting queue turns it into a cancel button, so the next call tap clears
                    // that queue.
                    if (l.getmQueueWaitList() != null && l.getmQueueWaitList().size() > 0)
                    {
                        layoutCallParent.setVisibility(View.VISIBLE);

                        setBGCall();
                        STEP_CALL_QUEUE = STEP_CALL;
                        btCall.setVisibility(View.VISIBLE);
                        if(ConfigCompanyID.isOrder(pref.getCompanyId())){
                            btOrder.setVisibility(View.VISIBLE);
                        }else{
                            btOrder.setVisibility(View.GONE);
                        }

                        if (l.getmQueueWaitList().get(0).getStatus_cancel() == StatusCancel.STAFF_CANCEL ||
                                l.getmQueueWaitList().get(0).getStatus_cancel() == StatusCancel.CUSTOMER_CANCEL)
                        {
                            btCall.setBackgroundResource(R.drawable.bt_cancel_queue);
                            btCall.setText(getResources().getString(R.string.text_cancel_main));
                            isCancel = true;
                        }
                        else
                        {
                            btCall.setBackgroundResource(R.drawable.bt_call);
                            isCancel = false;
                        }
                        mQueueList.clear();
                        mQueueList.addAll(l.getmQueueWaitList());

                        // A queue already called takes the card and the confirm step, where
                        // setBGSet overrides the cancel look, and every waiting queue stays in the
                        // list. Otherwise the first waiting queue goes on the card and is removed
                        // from the list: waiting A, B, C shows A on the card and B, C below.
                        if (l.getmQueueCallList() != null && l.getmQueueCallList().size() > 0)
                        {
                            setCall(l.getmQueueCallList().get(0));
                            setBGSet();
                            STEP_CALL_QUEUE = STEP_CONFIRM;
                        }
                        else
                        {
                            setCall(l.getmQueueWaitList().get(0));
                            mQueueList.remove(0);
                        }
                        typeAdapter.setType(typeCurrent);
                        typeAdapter.notifyDataSetChanged();

                    } else {
                        // No queue waiting: the list is emptied, and the card shows the first
                        // called queue in the confirm step, or stays blank with the call and order
                        // buttons hidden.
                        layoutCallParent.setVisibility(View.VISIBLE);
                        setBGCall();
                        STEP_CALL_QUEUE = STEP_CALL;
                        if (l.getmQueueCallList() != null && l.getmQueueCallList().size() > 0)
                        {
                            setCall(l.getmQueueCallList().get(0));
                            setBGSet();
                            STEP_CALL_QUEUE = STEP_CONFIRM;
                            btCall.setVisibility(View.VISIBLE);
                            if(ConfigCompanyID.isOrder(pref.getCompanyId())){
                                Log.e("ConfigCompanyID 1", pref.getCompanyId() + "");
                                btOrder.setVisibility(View.VISIBLE);
                            }else{
                                Log.e("ConfigCompanyID 2", pref.getCompanyId() + "");
                                btOrder.setVisibility(View.GONE);
                            }
                        }
                        else{
                            Log.e("ConfigCompanyID 3", pref.getCompanyId() + "");
                            setCall(new M_Queue());
                            btCall.setVisibility(View.INVISIBLE);
                            btOrder.setVisibility(View.GONE);
                        }
                        mQueueList.clear();
                        typeAdapter.setType(typeCurrent);
                        typeAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Observer callback with an empty body, so nothing here reacts to observed changes.
     */
    @Override
    public void update(Observable observable, Object o) {

    }
}
