/*
 * Shows a two-button photo chooser: one button starts the camera app and tells it to write the
 * shot to a new timestamped JPEG on external storage, and the other opens an app chooser for
 * picking any image. The dialog itself gets no results. Each launch goes through the hosting
 * Activity's startActivityForResult, so that Activity gets the outcome in onActivityResult under
 * the matching request code.
 */
package com.syvovik.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.syvovik.shopqueq.R;

import java.io.File;

public class DialogAddPhoto extends Dialog implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult. The host Activity compares them in
     * onActivityResult to tell a camera capture (1) from a picked file (3).
     */
    public static final int PICK_FROM_CAMERA = 1;
    public static final int CROP_FROM_CAMERA = 2;
    public static final int PICK_FROM_FILE = 3;

    Context mContext;
    Button btAdd, btSelect;
    Uri mImageCaptureUri;
    ImageView mImageView;

    /**
     * The context must be an Activity, because onClick casts it to launch activities for a result.
     */
    public DialogAddPhoto(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layoutselectphoto);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        btAdd = (Button) findViewById(R.id.btAdd);
        btSelect = (Button) findViewById(R.id.btSelect);

        btAdd.setOnClickListener(this);
        btSelect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (btAdd.equals(v)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // The millisecond timestamp gives each capture its own name, so a new shot does not
            // overwrite the previous temporary file.
            String fileName = "tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg";

            // The target URI is recorded in the field before launch. EXTRA_OUTPUT asks the camera
            // app to write the full photo to this file.
            mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName));

            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            try {
                intent.putExtra("return-data", true);
                ((Activity) mContext).startActivityForResult(intent, PICK_FROM_CAMERA);
            } catch (ActivityNotFoundException e) {
                // If no app handles the capture intent, the exception is only printed and the
                // dialog stays open.
                e.printStackTrace();
            }
        } else if (btSelect.equals(v)) {
            Intent photoPickerIntent = new Intent();
            photoPickerIntent.setType("image/*");		// ประเภทไฟล์ที่ต้องการ
            photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
            ((Activity) mContext).startActivityForResult(Intent.createChooser(photoPickerIntent, "Complete action using"), PICK_FROM_FILE);
        }
    }
}
