/*
 * Shows a full-screen, non-cancelable dialog that turns the reasons in a P_CloseReason into a
 * vertical radio list, with the first reason preselected. Each label comes from the text map for
 * the language in SharedPref, or else from the Thai or English field. Confirm passes the tag
 * (reason id) of the checked button to the registered listener and then dismisses. Cancel
 * dismisses without calling the listener.
 */
package com.syvovik.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syvovik.datamodels.M_CloseReason;
import com.syvovik.datamodels.P_CloseReason;
import com.syvovik.services.SharedPref;
import com.syvovik.shopqueq.R;

public class DialogCancelQueue extends Dialog implements View.OnClickListener{

    private Activity activity;
    private Button btCancel,btConfirm;
    private RadioGroup radioGroup;
    private P_CloseReason p_closeReason;
    private SharedPref pref;
    private TextView tvContent;
    private String[] textTest = new String[]{"สินค้าบางรายการหมด","ร้านปิดให้บริการ/ปิดรับคิว","ร้านปิดให้บริการ/ปิดรับคิว","ร้านปิดให้บริการ/ปิดรับคิว",
            "ร้านปิดให้บริการ/ปิดรับคิว","ร้านปิดให้บริการ/ปิดรับคิว","ร้านปิดให้บริการ/ปิดรับคิว"};

    public DialogCancelQueue(Activity activity, P_CloseReason p_closeReason) {
        super(activity);
        this.activity = activity;
        this.p_closeReason = p_closeReason;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_cancel_order);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        // The fullscreen flag and the MATCH_PARENT layout make the dialog cover the whole screen
        // instead of sizing to its content.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.MATCH_PARENT);


        setCancelable(false);
        pref = new SharedPref(activity);
        btConfirm = (Button) findViewById(R.id.btOK);
        btCancel = (Button)findViewById(R.id.btCancel);
        radioGroup = (RadioGroup)findViewById(R.id.radioGroup1);
        tvContent = (TextView)findViewById(R.id.tvContent);
        radioGroup.setOrientation(LinearLayout.VERTICAL);
        // A null model or an empty reason list leaves the group without buttons, and confirm then
        // only dismisses.
        if (p_closeReason != null) {
            if (p_closeReason.getReason_list().size() > 0) {
                for (int i = 0; i < this.p_closeReason.getReason_list().size(); i++) {
                    // Each reason inflates a new radio button and a new underline layout. Both are
                    // added to the group, so its children alternate between button and divider.
                    RadioButton radioButton = (RadioButton) LayoutInflater.from(activity).inflate(R.layout.layout_reason, null);
                    LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.underline, null);
                    // The alternate-text map keyed by the stored language code wins. When it has
                    // no entry, Thai text is used for "th" and English text for any other code.
                    if (this.p_closeReason.getReason_list().get(i).getReason_text_alt().get(pref.getLanguageText()) != null) {

                        radioButton.setText(this.p_closeReason.getReason_list().get(i).getReason_text_alt().get(pref.getLanguageText()));
                    } else {
                        if (pref.getLanguageText().equals("th")){
                            radioButton.setText(this.p_closeReason.getReason_list().get(i).getReason_text_th());
                            }
                        else {
                           radioButton.setText(this.p_closeReason.getReason_list().get(i).getReason_text_en());}
                    }
                    // The reason id is kept as the button's tag, and onClick reads it back to
                    // report the choice.
                    radioButton.setTag(this.p_closeReason.getReason_list().get(i).getReason_id());
                    radioGroup.addView(radioButton);
                    radioGroup.addView(layout);
                    // Only the first button is checked, so confirm normally has a selection
                    // without any user action.
                    if (i == 0) {
                        radioGroup.check(radioButton.getId());
                    }
                }
            }
        }
        // These resource strings replace whatever text the layout defines for the header and both
        // buttons.
        tvContent.setText(activity.getResources().getString(R.string.txt_reason));
        btConfirm.setText(activity.getResources().getString(R.string.txt_enable_queue));
        btCancel.setText(activity.getResources().getString(R.string.txt_cancel));

        btConfirm.setOnClickListener(this);
        btCancel.setOnClickListener(this);
    }


    /**
     * Receives the id of the chosen reason, or an empty string when none is checked.
     */
    public interface OnDialogDismissListener{
        public void onDismiss(String reasonId);
    }
    private OnDialogDismissListener mOnDismissListener;
    /**
     * Register a listener before the user can confirm: when reasons exist, onClick calls it
     * without a null check.
     */
    public void setDialogDismissListener(OnDialogDismissListener listener){
        this.mOnDismissListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btCancel)){
            this.dismiss();
        }else if (v.equals(btConfirm)){
            if (p_closeReason != null) {

                if (p_closeReason.getReason_list().size() > 0) {
                    // A checked id of -1 means no selection and yields "". Otherwise the checked
                    // button is looked up in the group and its tag is converted to a string.
                    mOnDismissListener.onDismiss(radioGroup.getCheckedRadioButtonId() == -1?"":
                            radioGroup.findViewById(radioGroup.getCheckedRadioButtonId()).getTag().toString());

                }
            }
            // The dialog dismisses after confirm whether or not the listener was called.
            this.dismiss();
        }
    }
}
