/*
 * Shows a numeric keypad dialog for typing a seat value and passes that value, with a language id,
 * to a listener. The dialog cannot be cancelled with back or an outside touch. The keypad buttons
 * are told apart by their view tags: "OK" submits, "del" removes the last character, "clear"
 * empties the field, and any other tag is appended as text. Submitting dismisses the dialog and
 * then calls mOnDismissListener with the field's text and the current language_id. The language id
 * is first set in the constructor from preferences and the company id, and later changes only when
 * the user checks a radio button.
 */
package com.syvovik.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syvovik.services.ConfigCompanyID;
import com.syvovik.services.SharedPref;
import com.syvovik.shopqueq.R;

public class DialogSeat extends Dialog implements View.OnClickListener {
    private Context context;
    private Button[] button;
    /**
     * Order matches the button array built in the constructor. Every id here gets this dialog as
     * its click listener.
     */
    private int[] buttonList = {R.id.bt1, R.id.bt2, R.id.bt3, R.id.bt4, R.id.bt5, R.id.bt6,
            R.id.bt7, R.id.bt8, R.id.bt9, R.id.bt0, R.id.btOk, R.id.btDel, R.id.btClear};

    public String oldPasscode = "";
    public String passcode = "";
    public String passcodecon = "";

    public OnDialogDismissListener mOnDismissListener;
    TextView tvPasscode;
    EditText etNumber, etTemp;
    Button btOk;
    private Button btClose;
    SharedPref pref;
    LinearLayout layoutOk, layoutSound;
    RadioGroup rgLang;
    RadioButton rbLang1, rbLang2;

    int stepOldPassword = 0, stepNewPassword = 1, stepReNewPassword = 2, stepChange = 0;
    String language_id = "2";

    public DialogSeat(Context context, boolean cancelable) {
        super(context);
        this.context = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_seat);
        Window window = getWindow();
        window.getDecorView().setBackgroundResource(android.R.color.transparent);
        this.setCancelable(false);

        pref = new SharedPref(context);
        tvPasscode = (TextView) findViewById(R.id.tvPasscode);
        etNumber = (EditText) findViewById(R.id.etNumber);
        btOk = (Button) findViewById(R.id.btOk);
        btClose = (Button) findViewById(R.id.btClose);
        layoutOk = (LinearLayout) findViewById(R.id.layoutOk);
        layoutSound = findViewById(R.id.layoutSound);

        int len = buttonList.length;
        button = new Button[len];
        for (int i = 0; i < len; i++) {
            button[i] = (Button) findViewById(buttonList[i]);
            button[i].setOnClickListener(this);
        }

        rgLang = findViewById(R.id.rgLang);
        rbLang1 = findViewById(R.id.rbLang1);
        rbLang2 = findViewById(R.id.rbLang2);

        // The keypad writes to etTemp, which is the same EditText as etNumber.
        setInput(etNumber);

        btOk.setEnabled(true);
        btOk.setOnClickListener(this);
        btClose.setOnClickListener(this);
        layoutOk.setOnClickListener(this);


        // Keeps the system keyboard hidden, so text is entered only through the on-screen keypad
        // buttons.
        hideDefaultKeyboard();

        // Registered before the defaults below are applied, so language_id holds the constructor's
        // value until the user checks a button.
        rgLang.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rbLang1) {
                language_id = "2";
            } else {
                language_id = "6";
            }
        });

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // A language flag in preferences or the BBQ company id makes OK full width and sets the id
        // to "0". Otherwise OK wraps its content and the id stays "2".
        if (pref.getLangFlag() || pref.getCompanyId().equals(ConfigCompanyID.BBQ)) {
            btOk.setLayoutParams(layoutParams);
            language_id = "0";
        } else {
            btOk.setLayoutParams(layoutParams1);
            language_id = "2";
        }
    }

    public void hideDefaultKeyboard() {
        Window window = this.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public void setDialogDismissListener(OnDialogDismissListener listener) {
        this.mOnDismissListener = listener;
    }

    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        // Re-enables OK on every click, so after "clear" the next key press makes it usable again.
        btOk.setEnabled(true);
        // Close is checked first, so it does not rely on its tag.
        if (btClose.equals(v)) {
            dismiss();
        } else {
            if (tag.equals("OK")) {
                dismiss();
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss(etTemp.getText().toString(), language_id);
                }
            } else if (tag.equals("del")) {
                CharSequence text;
                text = etTemp.getText();
                if (text != null && text.length() > 0) {
                    // Rebuilds the text without its last character. For example "123" is emptied
                    // and "12" is appended, which leaves the cursor at the end.
                    etTemp.setText("");
                    etTemp.append(text.subSequence(0, text.length() - 1));
                }
            } else if (tag.equals("clear")) {
                etTemp.setText("");
                // After a clear, OK stays disabled until another button is pressed.
                btOk.setEnabled(false);
            } else if (layoutOk.equals(v)) {
                dismiss();
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss(etTemp.getText().toString(), language_id);
                }
            } else {
                etTemp.append(tag);
            }
        }
    }

    private void setInput(View v) {
        etTemp = (EditText) v;
    }

    public interface OnDialogDismissListener {
        void onDismiss(String seat, String language_id);
    }

}
