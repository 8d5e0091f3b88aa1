/*
 * Makes no assertions and only prints: it starts the seeded backend on a port the system picks and
 * points ConnectAPI at it. It builds Login, and if a password is given, follows the intent Login
 * starts into Main. The visible texts of that screen and of any showing dialog are printed, and
 * both are drawn into one PNG. The backend is stopped in finally even if a step throws.
 */
package com.syvovik.shopqueq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syvovik.backend.BackendServer;
import com.syvovik.services.ConnectAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

/**
 * Starts the app as a device would, the host's part and no more: the backend replacement on a free
 * port, the launcher activity Login, and with -Dpassword=... the password typed into the form and
 * the button pressed; then the Main that Login asks for. Prints the texts on screen and saves a
 * screenshot to target/screen.png. Run: mvn -q test -Dtest=Start [-Dpassword=shop1234]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class Start {

    @Test
    public void start() throws Exception {
        BackendServer backend = new BackendServer(Paths.get(BackendServer.DEFAULT_SEED));
        // Port 0 lets the system choose a free port; start returns the port actually bound.
        ConnectAPI.BASE_URL = "http://127.0.0.1:" + backend.start(0) + "/";
        // Each data source gets 100 ms of media info, so the app's players can prepare instead of
        // failing on an unknown source.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        try {
            Activity screen = Robolectric.buildActivity(Login.class).setup().get();
            String password = System.getProperty("password");
            if (password != null) {
                ((EditText) screen.findViewById(R.id.etPassword)).setText(password);
                screen.findViewById(R.id.btLogin).performClick();
                waitForTasks();
                // The intent Login started; it is null if login did not go ahead, and then Login
                // itself is printed.
                Intent next = shadowOf(screen).getNextStartedActivity();
                if (next != null) {
                    screen = Robolectric.buildActivity(Main.class, next).setup().get();
                    waitForTasks();
                }
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a dialog still showing is printed and drawn.
            View top = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
            System.out.println("== " + screen.getClass().getSimpleName());
            printTexts(screen.getWindow().getDecorView());
            if (top != null) {
                System.out.println("== " + dialog.getClass().getSimpleName());
                printTexts(top);
            }
            saveScreenshot(screen.getWindow().getDecorView(), top, new File("target/screen.png"));
        } finally {
            backend.stop();
        }
    }

    /** The app's AsyncTasks run on their own threads; their results arrive on the main looper. */
    private static void waitForTasks() throws InterruptedException {
        // 100 rounds of a 20 ms sleep and a looper drain give background tasks about two seconds
        // to post their results.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }

    private static void saveScreenshot(View screen, View dialog, File file) throws Exception {
        // The bitmap has the decor view's size; the white fill keeps transparent areas from saving
        // as black.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        screen.draw(canvas);
        if (dialog != null) {
            // The dialog's view is drawn centred over the screen, as a dialog window is shown.
            canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
