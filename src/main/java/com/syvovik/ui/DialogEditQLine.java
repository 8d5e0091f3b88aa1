/*
 * Presents a dialog for creating or editing a queue line: its name, an availability switch, an
 * optional seat range with a minimum and a maximum, and a separate-queue switch. Callers pick the
 * mode with setIsAdd and then fill the form with setValue, which copies an M_TypeQueue into the
 * widgets and into the three boolean toggles. onClick flips those toggles. On save it checks the
 * name and the seat range, then starts addQLine or saveQLine, which send the form through
 * ConnectAPI off the UI thread. Both tasks handle the reply the same way and report back through
 * OnDialogDismissListener.
 */
package com.syvovik.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovik.datamodels.M_Result;
import com.syvovik.datamodels.M_TypeQueue;
import com.syvovik.function.DialogCreate;
import com.syvovik.services.ConnectAPI;
import com.syvovik.services.SharedPref;
import com.syvovik.services.StatusConfig;
import com.syvovik.shopqueq.R;

public class DialogEditQLine extends Dialog implements View.OnClickListener {

    Context mContext;

    ImageButton btClose,btOpenSeat,btSeatFlag,btSeparate;
    Button btSave;
    EditText etTypeName,etMax,etMin;
    TextView tvTitle,tvOpenSeat;
    LinearLayout layoutSave;
    RelativeLayout layoutMax,layoutMin;

    /**
     * Availability toggle. It is sent as "1" or "0", and btOpenSeat's drawable and tvOpenSeat's
     * text always show its current state.
     */
    Boolean isAllow = false;
    /**
     * When true, the min and max rows are shown and checked on save. When false, both inputs are
     * forced to "0".
     */
    Boolean isFlagSeat = true; // มีการจำกัดจำนวนคน
    /**
     * isAdd chooses between addQLine and saveQLine on save, and decides whether setValue clears or
     * fills the name. isSeparate is the separate-queue toggle, sent as "1" or "0".
     */
    Boolean isAdd = true,isSeparate = true;

    DialogCreate dialogAlert;

    /**
     * The line being edited. saveQLine reads its id and type number, so setValue must run before
     * an edit is saved.
     */
    private M_TypeQueue mTypeLine;
    /**
     * Gets onDismiss when btClose is pressed and onRefresh after a successful add or save. It is
     * used without a null check, so set it with setDialogDismissListener before the user can close
     * or save.
     */
    public OnDialogDismissListener mOnDismissListener;

    public DialogEditQLine(Context context) {
        super(context);
        this.mContext = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layouteditqline);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        // Back presses and outside taps do not close the dialog. It closes only through btClose, a
        // successful request, or the OK button of the result -4 alert.
        setCancelable(false);

        btClose = findViewById(R.id.btClose);
        btOpenSeat = findViewById(R.id.btOpenSeat);
        btSeatFlag = findViewById(R.id.btSeatFlag);
        etTypeName = findViewById(R.id.etName);
        tvTitle = findViewById(R.id.tvTitle);
        layoutSave = findViewById(R.id.layoutSave);
        tvOpenSeat = findViewById(R.id.tvOpenSeat);
        btSave = findViewById(R.id.btSave);
        layoutMax = findViewById(R.id.layoutMax);
        layoutMin = findViewById(R.id.layoutMin);
        etMax = findViewById(R.id.etMax);
        etMin = findViewById(R.id.etMin);
        btSeparate = findViewById(R.id.btSeparate);

        // The Context must be an Activity, or this cast fails. The tasks and the -4 handler make
        // the same cast.
        dialogAlert = new DialogCreate((Activity)mContext);

        btOpenSeat.setOnClickListener(this);
        btClose.setOnClickListener(this);
        btSeatFlag.setOnClickListener(this);
        layoutSave.setOnClickListener(this);
        btSave.setOnClickListener(this);
        btSeparate.setOnClickListener(this);

        // isAdd is still true at this point, so the title changes only through setIsAdd.
        if(!isAdd){
            tvTitle.setText(mContext.getString(R.string.txtEditQType));
        }

        // isAllow is false at construction, so the not-available state is what shows until
        // setValue or a tap changes it.
        if(isAllow){
            isAllow = true;
            btOpenSeat.setBackgroundResource(R.drawable.on);
            tvOpenSeat.setText(mContext.getString(R.string.txtLineAvailable));
        }else{
            isAllow = false;
            btOpenSeat.setBackgroundResource(R.drawable.off);
            tvOpenSeat.setText(mContext.getString(R.string.txtLineNotAvailable));
        }
    }

    /**
     * Call this before setValue, because setValue reads isAdd to choose between clearing the name
     * field and filling it.
     */
    public void setIsAdd(boolean isAdd){
        this.isAdd = isAdd;

        if(!isAdd){
            tvTitle.setText(mContext.getString(R.string.txtEditQType));
        }
    }

    public void setValue(M_TypeQueue mTypeLine){
        this.mTypeLine = mTypeLine;

        // In add mode the name starts empty, but the toggles and seat values are still taken from
        // mTypeLine.
        if(isAdd) etTypeName.setText("");
        else etTypeName.setText(mTypeLine.getQueue_line_name());

        // A status equal to StatusConfig.ACTIVE turns the availability switch on. Any other status
        // turns it off.
        if(mTypeLine.getStatus() == StatusConfig.ACTIVE){
            isAllow = true;
            btOpenSeat.setBackgroundResource(R.drawable.on);
            tvOpenSeat.setText(mContext.getString(R.string.txtLineAvailable));
        }else{
            isAllow = false;
            btOpenSeat.setBackgroundResource(R.drawable.off);
            tvOpenSeat.setText(mContext.getString(R.string.txtLineNotAvailable));
        }

        // A seat_count_flag of 0 hides the range rows but still loads the stored min and max, so a
        // later tap on btSeatFlag shows them. Any nonzero value counts as on.
        if(mTypeLine.getSeat_count_flag() == 0){
            isFlagSeat = false;
            btSeatFlag.setBackgroundResource(R.drawable.off);

            layoutMax.setVisibility(View.GONE);
            layoutMin.setVisibility(View.GONE);

            etMin.setText(String.valueOf(mTypeLine.getSeat_count_min()));
            etMax.setText(String.valueOf(mTypeLine.getSeat_count_max()));
        }else{
            isFlagSeat = true;
            btSeatFlag.setBackgroundResource(R.drawable.on);

            layoutMax.setVisibility(View.VISIBLE);
            layoutMin.setVisibility(View.VISIBLE);

            etMin.setText(String.valueOf(mTypeLine.getSeat_count_min()));
            etMax.setText(String.valueOf(mTypeLine.getSeat_count_max()));
        }

        // Only 0 turns the separate switch off. Any other value turns it on.
        if(mTypeLine.getSeparate_queue_flag() == 0){
            isSeparate = false;
            btSeparate.setBackgroundResource(R.drawable.off);
        }else{
            isSeparate = true;
            btSeparate.setBackgroundResource(R.drawable.on);
        }
    }

    @Override
    public void onClick(View view) {
        // Closing calls onDismiss, not onRefresh, so the caller is not asked to reload.
        if(view == btClose){
            dismiss();
            mOnDismissListener.onDismiss();
        }else if(view == btOpenSeat){
            if(!isAllow){
                isAllow = true;
                btOpenSeat.setBackgroundResource(R.drawable.on);
                tvOpenSeat.setText(mContext.getString(R.string.txtLineAvailable));
            }else{
                isAllow = false;
                btOpenSeat.setBackgroundResource(R.drawable.off);
                tvOpenSeat.setText(mContext.getString(R.string.txtLineNotAvailable));
            }
        }else if(view == btSeatFlag){
            if(!isFlagSeat){
                // จำกัดจำนวนคน
                isFlagSeat = true;
                btSeatFlag.setBackgroundResource(R.drawable.on);

                layoutMax.setVisibility(View.VISIBLE);
                layoutMin.setVisibility(View.VISIBLE);
            }else{
                isFlagSeat = false;
                btSeatFlag.setBackgroundResource(R.drawable.off);

                layoutMax.setVisibility(View.GONE);
                layoutMin.setVisibility(View.GONE);

                // Turning the limit off also resets both inputs, so turning it back on starts from
                // 0 and 0.
                etMin.setText("0");
                etMax.setText("0");
            }
        }else if((layoutSave == view || btSave == view)){
            // Only an exactly empty name is rejected. A name of spaces passes.
            if(etTypeName.getText().toString().equals("")){
                dialogAlert.Alert(mContext.getString(R.string.txtPleaseName));
                etTypeName.requestFocus();
            }else{
                // Both fields must parse as int, and max must be at least min. Max 10 with min 2
                // passes, and equal values pass. Max 2 with min 10 shows the check-seat alert. An
                // empty or non-numeric field throws NumberFormatException and shows the enter-seat
                // alert.
                if(isFlagSeat) {
                    try {
                        int max = Integer.parseInt(etMax.getText().toString());
                        int min = Integer.parseInt(etMin.getText().toString());
                        if (max < min) {
                            dialogAlert.Alert(mContext.getString(R.string.txtPleaseCheckSeat));
                            return;
                        }
                    } catch (Exception e) {
                        dialogAlert.Alert(mContext.getString(R.string.txtPleaseEnterSeat));
                        return;
                    }
                }else{
                    // With no limit, the request carries "0" for both bounds, whatever was typed.
                    etMax.setText("0");
                    etMin.setText("0");
                }

                // A new task object is made for each press, because an AsyncTask instance can run
                // only once.
                if(isAdd) new addQLine().execute();
                else new saveQLine().execute();
            }

        }else if(view.equals(btSeparate)){
            if(!isSeparate){
                isSeparate = true;
                btSeparate.setBackgroundResource(R.drawable.on);

            }else{
                isSeparate = false;
                btSeparate.setBackgroundResource(R.drawable.off);

            }
        }
    }

    public interface OnDialogDismissListener {
        void onDismiss();
        void onRefresh();
    }

    public void setDialogDismissListener(DialogEditQLine.OnDialogDismissListener listener) {
        mOnDismissListener = listener;
    }

    /**
     * Sends a new line built from the name, seat flag, availability, min, max and separate flag,
     * with each boolean as "1" or "0". It does not read mTypeLine.
     */
    private class addQLine extends AsyncTask<String, Void, M_Result> {
        DialogCreate dialog;

        public addQLine(){
            dialog = new DialogCreate((Activity) mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog stays up until onPostExecute hides it.
            dialog.DialogShow();
        }

        @Override
        protected M_Result doInBackground(String... strings) {
            SharedPref pref = new SharedPref(mContext);
            ConnectAPI connectAPI = new ConnectAPI();
            // The token and pin code come from SharedPref. The field text is read when the task
            // runs on the background thread, not when Save was pressed.
            M_Result res = connectAPI.addQLine(pref.getToken(),pref.getPinCode(),etTypeName.getText().toString()
                    ,(isFlagSeat ? "1" : "0"),(isAllow?"1":"0"),etMin.getText().toString(),etMax.getText().toString()
                    ,(isSeparate ? "1" : "0"));

            return res;
        }

        @Override
        protected void onPostExecute(M_Result res) {
            super.onPostExecute(res);
            dialog.DialogDismiss();
            // Result 1 closes this dialog and calls onRefresh. Result -4 shows the server message,
            // and its OK button finishes the host Activity with result code 97. Any other code
            // shows the message and leaves the form open. A null result only hides the progress
            // dialog.
            if(res != null){
                if(res.getResult() == 1){
                    dismiss();
                    mOnDismissListener.onRefresh();
                }else if(res.getResult() == -4){
                    dialog.Alert(res.getResult_desc(), mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismiss();

                            ((Activity)mContext).setResult(97);
                            ((Activity)mContext).finish();
                        }
                    });
                }else{
                    dialog.Alert(res.getResult_desc());
                }
            }

        }
    }

    /**
     * Same flow as addQLine, but it calls editQLine and adds the line id and type number taken
     * from mTypeLine.
     */
    private class saveQLine extends AsyncTask<String, Void, M_Result> {
        DialogCreate dialog;

        public saveQLine(){
            dialog = new DialogCreate((Activity) mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.DialogShow();
        }

        @Override
        protected M_Result doInBackground(String... strings) {
            SharedPref pref = new SharedPref(mContext);
            ConnectAPI connectAPI = new ConnectAPI();
            M_Result res = connectAPI.editQLine(pref.getToken(),pref.getPinCode(),String.valueOf(mTypeLine.getQueue_line_id())
                    ,etTypeName.getText().toString(),String.valueOf(mTypeLine.getQueue_line_type_no()) ,(isFlagSeat ? "1" : "0"),(isAllow?"1":"0")
                    ,etMin.getText().toString(),etMax.getText().toString(),(isSeparate ? "1" : "0"));

            return res;
        }

        @Override
        protected void onPostExecute(M_Result res) {
            super.onPostExecute(res);
            dialog.DialogDismiss();
            // Handles each result code exactly as addQLine does.
            if(res != null){
                if(res.getResult() == 1){
                    dismiss();
                    mOnDismissListener.onRefresh();
                }else if(res.getResult() == -4){
                    dialog.Alert(res.getResult_desc(), mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismiss();

                            ((Activity)mContext).setResult(97);
                            ((Activity)mContext).finish();
                        }
                    });
                }else{
                    dialog.Alert(res.getResult_desc());
                }
            }

        }
    }
}
