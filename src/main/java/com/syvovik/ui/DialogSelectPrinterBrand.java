/*
 * Lets the user pick a printer brand from a radio group, then saves it in preferences, reports it
 * to an optional listener and dismisses. Checking a radio button is the only action that closes
 * the dialog, because it cannot be cancelled from outside. Set the listener before the user picks,
 * or the choice is only saved.
 */
package com.syvovik.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;

import com.syvovik.services.SharedPref;
import com.syvovik.shopqueq.R;

public class DialogSelectPrinterBrand extends Dialog {
    private Context context;
    private static final String TAG = DialogSelectPrinterBrand.class.getSimpleName();
    Button btDisconnect;

    /**
     * Stays 0 unless one of the two known radio ids is checked.
     */
    int printerBrand = 0;
    RadioGroup rgPrinterBrand;

    SharedPref pref;
    public interface OnDialogSelectBrandDismissListener {
        void onDismiss(int printerBrand);
    }

    public OnDialogSelectBrandDismissListener mOnDismissListener;

    public DialogSelectPrinterBrand(Context context) {
        super(context);
        this.context = context;
        this.setCancelable(false); // dialog ไม่ cancel เมื่อกดนอกตัว Dialog
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.getDecorView().setBackgroundResource(android.R.color.transparent);
        pref = new SharedPref(context);
        setContentView(R.layout.dialog_select_printerbrand);
        btDisconnect = (Button) findViewById(R.id.btDisconnect);
        rgPrinterBrand = (RadioGroup) findViewById(R.id.rgPrinterBrand);
        rgPrinterBrand.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Bixolon maps to 2 and Dravalor maps to 1. The same number is both saved and passed
                // to the listener.
                switch (checkedId) {
                    case R.id.rbBixolon:
                        printerBrand = 2;
                        pref.setPrinterBrand(2);
                        break;
                    case R.id.rbDravalor:
                        pref.setPrinterBrand(1);
                        printerBrand = 1;
                        break;
                }
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss(printerBrand);
                }
                // Dismisses right after notifying the listener, so a single selection ends the
                // dialog.
                dismiss();
            }
        });
    }

    public void setDialogSelectBrandDismissListener(OnDialogSelectBrandDismissListener listener) {
        this.mOnDismissListener = listener;
    }
}
