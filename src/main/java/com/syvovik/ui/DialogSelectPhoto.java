/*
 * Shows a non-cancelable dialog with one button, which opens DialogAddPhoto on top of it. Clicks
 * on anything else do nothing, and this dialog stays open underneath the one it launched.
 */
package com.syvovik.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.syvovik.shopqueq.R;

public class DialogSelectPhoto extends Dialog implements View.OnClickListener {
    Context mContext;
    Button btAddBanner;

    public DialogSelectPhoto(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layoutaddbanner);
        Window window = getWindow();
        window.getDecorView().setBackgroundResource(android.R.color.transparent);
        this.setCancelable(false);

        btAddBanner = (Button) findViewById(R.id.btAddBanner);

        btAddBanner.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (btAddBanner.equals(view)) {
            DialogAddPhoto dialogAddPhoto = new DialogAddPhoto(mContext);
            // A new add-photo dialog is created on each tap, so repeated taps stack several of
            // them.
            dialogAddPhoto.show();
        }
    }
}
