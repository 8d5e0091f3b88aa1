/*
 * Entry activity. It chooses between Main and the password form, logs in through ConnectAPI on an
 * AsyncTask, stores the session in SharedPref and starts the logo download for slip printing. Main
 * is started for result under REQUEST_MAIN, so onActivityResult can react to how Main ended. The
 * form's fields are set only by showLogin, so onClick depends on showLogin having run.
 */
package com.syvovik.shopqueq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syvovik.datamodels.M_Login;
import com.syvovik.datamodels.M_Result;
import com.syvovik.function.DialogCreate;
import com.syvovik.services.ConnectAPI;
import com.syvovik.services.SharedPref;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Launcher. With a stored login it opens Main at once; otherwise it shows the password form.
 * Main's result 97 (session invalid) or 99 (log out) clears the login and shows the form again;
 * any other result closes the app.
 */
public class Login extends Activity implements View.OnClickListener {

    /**
     * Lets onActivityResult ignore results that did not come from Main.
     */
    static final int REQUEST_MAIN = 1;

    SharedPref pref;
    EditText etPassword;
    Button btLogin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = new SharedPref(this);
        // On this path no layout is set; Login stays blank underneath Main.
        if (pref.getLogin()) {
            startMain();
        } else {
            showLogin();
        }
    }

    private void showLogin() {
        // Can run again after a log out; the views are found again, so the btLogin comparison in
        // onClick uses the newly inflated button.
        setContentView(R.layout.login);
        etPassword = findViewById(R.id.etPassword);
        btLogin = findViewById(R.id.btLogin);
        btLogin.setOnClickListener(this);
    }

    private void startMain() {
        startActivityForResult(new Intent(this, Main.class), REQUEST_MAIN);
    }

    @Override
    public void onClick(View v) {
        if (v == btLogin) {
            // A new task is made on each tap with the password as typed at that moment; the
            // progress dialog cannot be cancelled, which blocks further taps while it shows.
            new reqLogin(etPassword.getText().toString()).execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_MAIN) return;
        // Both the login flag and the token are cleared, so the next launch also shows the form
        // instead of opening Main.
        if (resultCode == 97 || resultCode == 99) {
            pref.deleteLogin();
            pref.deleteToken();
            showLogin();
        } else {
            // Any other result, including RESULT_CANCELED when Main is closed with back, finishes
            // Login and so ends the app.
            finish();
        }
    }

    private class reqLogin extends AsyncTask<String, Void, M_Result> {
        DialogCreate dialog = new DialogCreate(Login.this);
        M_Login mLogin = new M_Login();

        reqLogin(String password) {
            mLogin.setPassword(password);
            // ANDROID_ID can be null; then the device id is left unset on M_Login.
            String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            if (deviceId != null) mLogin.setDevice_unique_id(deviceId);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.DialogShow();
        }

        @Override
        protected M_Result doInBackground(String... strings) {
            // Runs off the main thread; null means a network, HTTP or parse failure.
            return new ConnectAPI().login(mLogin);
        }

        @Override
        protected void onPostExecute(M_Result s) {
            super.onPostExecute(s);
            dialog.DialogDismiss();
            // A null reply gets the generic connection failure message; a reply with a result
            // other than 1 shows the server's own result_desc.
            if (s != null) {
                if (s.getResult() == 1) {
                    // Everything is written to SharedPref before startMain, so Main finds the
                    // session in place when it starts.
                    pref.setToken(s.getUser_token());
                    pref.setLogin(true);
                    pref.setLocationName(s.getLocation_name());
                    pref.setUserType(s.getUser_type());
                    pref.setPrinterText(s.getPrinter_text());
                    // The download runs on its own thread and may finish after Main has already
                    // started.
                    getBitmap(Login.this, s.getPrinter_logo_url(), "logo_shop.png");
                    startMain();
                } else {
                    dialog.Alert(s.getResult_desc());
                }
            } else {
                dialog.Alert(getString(R.string.txt_connect_failed));
            }
        }
    }

    /**
     * Downloads the image at url on a background thread into the folder the slip printers read
     * the logo from: "QQShop" on external storage when mounted, else the cache dir (as DialogAdd).
     * A failed download keeps the previous file.
     */
    public static void getBitmap(Context context, final String url, final String fileName) {
        // A null or blank URL skips the download and leaves any previous logo file in place.
        if (url == null || url.trim().isEmpty()) return;
        // The folder is chosen on the calling thread, before the download thread starts.
        final File folder = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                ? new File(Environment.getExternalStorageDirectory(), "QQShop")
                : context.getCacheDir();
        new Thread(() -> {
            HttpURLConnection conn = null;
            // Writing to "<name>.tmp" first means readers never see a half-written logo;
            // logo_shop.png is downloaded as logo_shop.png.tmp.
            File temp = new File(folder, fileName + ".tmp");
            try {
                // The result of mkdirs is not checked; if the folder is missing, FileOutputStream
                // throws and the catch handles it.
                if (!folder.exists()) folder.mkdirs();
                conn = (HttpURLConnection) new URL(url.trim()).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                // A non-200 reply returns before the temp file is created; the finally block still
                // disconnects.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return;
                try (InputStream in = conn.getInputStream();
                     OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
                }
                File target = new File(folder, fileName);
                // renameTo can fail when the target already exists on some file systems, so the
                // old file is deleted and the rename is tried once more.
                if (!temp.renameTo(target)) {
                    target.delete();
                    temp.renameTo(target);
                }
            } catch (Exception e) {
                Log.e("getBitmap", url, e);
                // Removes a partly written temp file so it cannot be renamed into place later.
                temp.delete();
            } finally {
                if (conn != null) conn.disconnect();
            }
        }).start();
    }
}
