/*
 * Implements a four-digit PIN keypad with two modes driven by the stepChange state. In check mode
 * (isCheck true), the entered PIN is verified with checkPin; if correct it is saved to SharedPref,
 * the dialog closes and onCheck(true) fires. In change mode, a correct old PIN moves to new-PIN
 * entry, then to a confirmation entry. A matching pair goes to reqChangePasscode, and on success
 * the new PIN is saved and onDismiss receives it. Keypad taps edit the text in etTemp and light or
 * blank the four dot views. A server result of -4 in either request closes the dialog and finishes
 * the Activity with result code 97.
 */
package com.syvovik.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovik.datamodels.M_CheckBoardPin;
import com.syvovik.datamodels.M_Result;
import com.syvovik.function.DialogCreate;
import com.syvovik.services.ConnectAPI;
import com.syvovik.services.SharedPref;
import com.syvovik.shopqueq.R;

public class DialogChangePasscode extends Dialog implements View.OnClickListener {


    public interface OnDialogDismissListener{
        public void onDismiss(String newPassword);
        public void onCheck(boolean canUse);
    }

    /**
     * Caps the entry length, and the OK layout is enabled only when the entry reaches this length.
     * The four dot views tvPC1 to tvPC4 match it.
     */
    private static final int PASSCODE_SIZE = 4;
    /**
     * Every key handler reads and writes this field. setInput points it at etNumber in the
     * constructor.
     */
    EditText etTemp;
    public OnDialogDismissListener mOnDismissListener;
    public String oldPasscode = "";
    public String passcode = "";
    public String passcodecon = "";
    /**
     * The array order matches the button array. onClick reads each button's tag: "del" and "clear"
     * edit the entry, and any other tag is appended as a digit.
     */
    private int[] buttonList = new int[]{
            R.id.bt1, R.id.bt2, R.id.bt3,
            R.id.bt4, R.id.bt5, R.id.bt6,
            R.id.bt7, R.id.bt8, R.id.bt9,
            R.id.bt0, R.id.btDel, R.id.btClear
    };
    private Button[] button = new Button[buttonList.length];

    /**
     * Step values 0, 1 and 2. stepChange starts at the old-PIN step in both modes.
     */
    int stepOldPassword = 0;
    int stepNewPassword = 1;
    int stepReNewPassword = 2;

    int stepChange = stepOldPassword;
    boolean isCheck = false;

    Context context;
    SharedPref pref;

    TextView tvPasscode;
    EditText etNumber;
    TextView tvPC1, tvPC2, tvPC3, tvPC4;
    RelativeLayout layoutPopup;
    Button btOk;
    LinearLayout layoutOk;
    private Button btClose;

    public DialogChangePasscode(Context context, boolean isCheck) {
        super(context);
        this.context = context;
        this.isCheck = isCheck;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_passcode);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        pref = new SharedPref(context);

        tvPasscode = (TextView) findViewById(R.id.tvPasscode);

        etNumber = (EditText) findViewById(R.id.etNumber);
        tvPC1 = (TextView) findViewById(R.id.tvPC1);
        tvPC2 = (TextView) findViewById(R.id.tvPC2);
        tvPC3 = (TextView) findViewById(R.id.tvPC3);
        tvPC4 = (TextView) findViewById(R.id.tvPC4);

        layoutPopup = (RelativeLayout) findViewById(R.id.layoutPopup);

        btOk = (Button) findViewById(R.id.btOk);
        btClose = (Button)findViewById(R.id.btClose);
        layoutOk = (LinearLayout) findViewById(R.id.layoutOk);

        // Every keypad button shares this listener, so behaviour depends only on the tag of the
        // clicked view.
        for (int i = 0; i < buttonList.length; i++) {
            button[i] = (Button) findViewById(buttonList[i]);
            button[i].setOnClickListener(this);
        }

        setInput(etNumber);
        // OK starts disabled and is re-enabled only when four digits are entered.
        layoutOk.setEnabled(false);

        btClose.setOnClickListener(this);
        layoutOk.setOnClickListener(this);
        btOk.setOnClickListener(this);

        // Check mode only changes the prompt. It uses the same old-PIN step, and the branch taken
        // after checkPin differs.
        if (isCheck) {
            tvPasscode.setText(R.string.input_pin_code);
        }
    }

    /**
     * Keeps the system keyboard hidden so that only the on-screen pad fills the entry.
     */
    public void hideDefaultKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public void setDialogDismissListener(OnDialogDismissListener listener) {
        this.mOnDismissListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The tag is read before branching, and the close button is tested before any tag
        // comparison.
        String value = (String) v.getTag();

        if (btClose.equals(v)){
            dismiss();
        } else if (value.equals("del")) {
            // Delete rebuilds the text without its last character, then blanks the dot for the
            // position just freed. For example, going from 3 digits to 2 blanks tvPC3.
            CharSequence passcode = etTemp.getText();
            if ((passcode != null) && (passcode.length() > 0)) {
                etTemp.setText("");
                etTemp.append(passcode.subSequence(0, passcode.length() - 1));

                int textSize = etTemp.length();

                switch (textSize) {
                    case 3:
                        setBlankText(tvPC4);
                        break;
                    case 2:
                        setBlankText(tvPC3);
                        break;
                    case 1:
                        setBlankText(tvPC2);
                        break;
                    case 0:
                        setBlankText(tvPC1);
                        break;
                    default:
                        break;
                }

                if (textSize == PASSCODE_SIZE) {
                    layoutOk.setEnabled(true);
                } else {
                    layoutOk.setEnabled(false);
                }
            }
        } else if (value.equals("clear")) {
            // Clear empties the entry, blanks all four dots and disables OK, the same as
            // clearPasscode.
            etTemp.setText("");
            setBlankText(tvPC1);
            setBlankText(tvPC2);
            setBlankText(tvPC3);
            setBlankText(tvPC4);

            layoutOk.setEnabled(false);
        } else if (v.equals(layoutOk) || v.equals(btOk)) {
            try {
                // In the old-PIN step only an empty entry is rejected locally. Anything else goes
                // to the server check, and the step advances only in its callback.
                if(stepChange == stepOldPassword){
                    oldPasscode = etTemp.getText().toString();
                    if (oldPasscode == null || oldPasscode.equals("")) {
                        new DialogCreate((Activity) context).Alert(context.getString(R.string.txtPleasePincode)
                                , context.getString(R.string.ok),
                                (dialog, which) -> {
                        });
                    } else {
                        new checkPasscode(oldPasscode).execute();
                    }
                } else if (stepChange == stepNewPassword && layoutOk.isEnabled()) {
                    // Once all four digits are in (layoutOk enabled), the first entry of the new
                    // PIN is stored and the pad is cleared for the confirmation.
                    tvPasscode.setText(context.getString(R.string.txtReNewPasscode_en));
                    // Stores the first entry of the new PIN and moves to the confirmation step.
                    passcode = etTemp.getText().toString();
                    clearPasscode();
                    stepChange = stepReNewPassword;
                } else if (stepChange == stepReNewPassword) {
                    passcodecon = etTemp.getText().toString();
                    // The change request is sent only when Validate.checkConfirmPassword accepts
                    // the pair. Otherwise a mismatch alert shows and the step stays at
                    // confirmation.
                    if (Validate.checkConfirmPassword(passcode, passcodecon)) {
                        new changePasscode(oldPasscode, passcode).execute();
                    } else {
                        new DialogCreate((Activity) context).Alert(context.getString(R.string.txtPinnotmatch));
                    }
                }

            }catch (Exception e){
                // Any exception in the OK handling is printed, and the step stays unchanged.
                e.printStackTrace();
            }
        } else {
            // A digit is appended only below four characters, and the dot for the new length
            // lights up. For example, entering 3 after "12" gives length 3 and activates tvPC3,
            // and a fourth digit enables OK.
            if (etTemp.getText().length() < PASSCODE_SIZE) {
                etTemp.append(value);

                int textSize = etTemp.length();

                switch (textSize) {
                    case 1:
                        setActiveText(tvPC1);
                        break;
                    case 2:
                        setActiveText(tvPC2);
                        break;
                    case 3:
                        setActiveText(tvPC3);
                        break;
                    case 4:
                        setActiveText(tvPC4);
                        break;
                    default:
                        break;
                }

                if (textSize == PASSCODE_SIZE) {
                    layoutOk.setEnabled(true);
                } else {
                    layoutOk.setEnabled(false);
                }
            } else {
                // At full length the text is set to its own value, so extra digits are ignored.
                CharSequence passcode = etTemp.getText();
                if ((passcode != null) && (passcode.length() > 0)) {
                    etTemp.setText(passcode);
                }
            }
        }
    }


    /**
     * Resets the entry and all dots between steps and after a wrong PIN.
     */
    private void clearPasscode() {
        etTemp.setText("");
        setBlankText(tvPC1);
        setBlankText(tvPC2);
        setBlankText(tvPC3);
        setBlankText(tvPC4);

        layoutOk.setEnabled(false);
    }

    private void setActiveText(TextView tv) {
        tv.setBackgroundResource((R.drawable.bg_txt_pass_input));
    }

    private void setBlankText(TextView tv) {
        tv.setBackgroundResource(R.drawable.bg_txt_pass_blank);
    }

    /**
     * Selects the EditText that the keypad edits.
     */
    private void setInput(View view) {
        etTemp = (EditText) view;

    }

    /**
     * Sends the token, the verified old PIN and the confirmed new PIN to the change endpoint.
     */
    private class changePasscode extends AsyncTask<String, Void, M_Result> {

        DialogCreate dialog = new DialogCreate((Activity) context);
        String oldPass,newPass = "";

        private changePasscode(String oldPasscode,String newPasscode) {
            oldPass = oldPasscode;
            newPass = newPasscode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog.DialogShow();
        }

        @Override
        protected M_Result doInBackground(String... arg0) {

            return new ConnectAPI().reqChangePasscode(pref.getToken(), oldPass, newPass);
        }

        @Override
        protected void onPostExecute(M_Result result) {
            super.onPostExecute(result);

            dialog.DialogDismiss();

            // A null result only removes the progress dialog, and the step stays at confirmation.
            if (result != null) {
                if (result.getResult() == 1) {
                    // Only after the user taps OK on the success alert is the new PIN saved, the
                    // dialog dismissed and the listener called with it.
                    dialog.Alert(context.getString(R.string.txChangePinSuccess),
                            context.getString(R.string.ok),
                                    (dialog1, which) -> {
                                new SharedPref(context).setPinCode(newPass);
                                dismiss();
                                if (mOnDismissListener != null) {
                                    mOnDismissListener.onDismiss(newPass);
                                }
                    });
                } else if (result.getResult() == -4){
                    // Shows the server's description, then closes the dialog and finishes the
                    // hosting Activity with result code 97.
                    dialog.Alert(result.getResult_desc(),
                            context.getString(R.string.ok),
                            (dialog1, which) -> {
                            dismiss();
                            ((Activity)context).setResult(97);
                            ((Activity)context).finish();
                            });
                } else {
                    // Other results leave the dialog open at the confirmation step, with the
                    // entered digits still in place.
                    dialog.Alert(context.getString(R.string.txChangePinUnSuccess),context.getString(R.string.ok),
                            (dialog1, which) -> {
                    });
                }
            }
        }
    }

    /**
     * Verifies the entered PIN against the server for the current token.
     */
    private class checkPasscode extends AsyncTask<String, Void, M_CheckBoardPin> {

        DialogCreate dialog = new DialogCreate((Activity) context);
        String board_pin;

        private checkPasscode(String oldPasscode) {
            board_pin = oldPasscode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog.DialogShow();
        }

        @Override
        protected M_CheckBoardPin doInBackground(String... arg0) {

            return new ConnectAPI().checkPin(pref.getToken(), board_pin);
        }

        @Override
        protected void onPostExecute(M_CheckBoardPin result) {
            super.onPostExecute(result);

            dialog.DialogDismiss();

            if (result != null) {
                if (result.getResult() == 1) {
                    // A correct PIN in check mode is saved and reported through onCheck(true). In
                    // change mode the pad is cleared and the flow moves to new-PIN entry.
                    if (result.isIs_pin_correct()) {
                        if (isCheck) {
                            new SharedPref(context).setPinCode(board_pin);
                            dismiss();
                            if (mOnDismissListener != null) {
                                mOnDismissListener.onCheck(true);
                            }
                        } else {
                            tvPasscode.setText(context.getString(R.string.txtNewPasscode_en));
                            clearPasscode();
                            stepChange = stepNewPassword;
                        }
                    } else {
                        // A wrong PIN keeps the step unchanged, and the pad is cleared once the
                        // alert is acknowledged so the user can retry.
                        dialog.Alert(context.getString(R.string.txIncorrect),context.getString(R.string.ok),
                                (dialog1, which) -> {
                            clearPasscode();
                        });
                    }
                }else if (result.getResult() == -4){
                    // Closes the dialog and finishes the hosting Activity with result code 97
                    // after the user acknowledges the alert.
                    dialog.Alert(context.getString(R.string.text_user_token_is_invalid),
                            context.getString(R.string.ok),
                            (dialog1, which) -> {
                                dismiss();
                                ((Activity)context).setResult(97);
                        ((Activity)context).finish();
                            });
                }
                else {
                    // Other results show the server's description and keep the current entry and
                    // step.
                    dialog.Alert(result.getResult_desc());
                }
            }
        }
    }

}
