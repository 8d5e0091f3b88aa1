package com.syvovik.shopqueq;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.bixolon.printer.BixolonPrinter;
import com.google.gson.JsonObject;
import com.dravalor.jpos.printer.ESCPOSPrinter;
import com.dravalor.port.android.BluetoothPort;
import com.syvovik.backend.BackendServer;
import com.syvovik.services.ConnectAPI;
import com.syvovik.services.SharedPref;
import com.syvovik.ui.DialogAdd;
import com.syvovik.ui.DialogConnectPrinterBixolon;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

/**
 * Starts the backend replacement on a free port and the app as a device would (Login, then the
 * Main that Login asks for), running each AsyncTask to its end before the test goes on.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    /**
     * Login accepts PASSWORD against the seeded backend. PIN unlocks the settings dialog.
     */
    protected static final String PASSWORD = "shop1234";
    protected static final String PIN = "2580";

    protected BackendServer backend;
    protected ActivityController<Login> login;
    protected ActivityController<Main> main;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendServer(Paths.get(BackendServer.DEFAULT_SEED));
        // Port 0 lets the server pick a free port. The app's static base URL must point at it
        // before any activity is built.
        ConnectAPI.BASE_URL = "http://127.0.0.1:" + backend.start(0) + "/";
        // The host's part: background work runs in line, and the media the app plays is known.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Every data source reports a 100 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Static state of the app and the printer stand-ins outlives one test.
        BluetoothPort.getInstance().disconnect();
        ESCPOSPrinter.getPrinted().clear();
        BixolonPrinter.getPrinted().clear();
        DialogConnectPrinterBixolon.mIsConnected = false;
        Main.typeCurrent = "1";
        Main.queue_line_id_current = "";
        Main.STEP_CALL_QUEUE = Main.NO_STEP;
        // As in a fresh process, no add dialog has been built: no name field, no line picked.
        Field name = DialogAdd.class.getDeclaredField("etName"), line = DialogAdd.class.getDeclaredField("queue_line_id_current");
        name.setAccessible(true);
        line.setAccessible(true);
        // Both fields are static, hence set(null, ...). setAccessible is needed because they are
        // not public.
        name.set(null, null);
        line.set(null, "-1");
    }

    @After
    public void stopBackend() {
        // Tests that cut the connection reach this with the backend already stopped.
        backend.stop();
    }

    /** Runs what is posted to the main thread until nothing is left. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(View view) {
        // A missing view fails here rather than as a NullPointerException in performClick.
        assertNotNull(view);
        view.performClick();
        // Settling after each click lets posted work and new dialogs appear before the test looks.
        settle();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Pairs a receipt printer with the device (Robolectric's Bluetooth shadow); its address. */
    protected static String pairPrinter() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:AA:BB:CC");
        shadowOf(printer).setName("Receipt printer");
        // The printer is the only bonded device, so it is item 0 in the printer lists the tests
        // click.
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        return printer.getAddress();
    }

    /** Launches Login and presses its button with the password typed in. */
    protected Login logIn(String password) {
        // setup() runs create, start and resume, and settling lets Login's startup work finish
        // before typing.
        login = Robolectric.buildActivity(Login.class).setup();
        settle();
        ((EditText) login.get().findViewById(R.id.etPassword)).setText(password);
        click(login.get().findViewById(R.id.btLogin));
        return login.get();
    }

    /** Starts the Main that Login asked for; null when Login started none. */
    protected Main startRequestedMain() {
        // Robolectric records the started intent instead of launching it. Reading it consumes it,
        // so a second call returns null.
        Intent intent = shadowOf(login.get()).getNextStartedActivity();
        if (intent == null) return null;
        // Main is built from Login's own intent, so it gets whatever Login put in it.
        main = Robolectric.buildActivity(Main.class, intent).setup();
        settle();
        return main.get();
    }

    /**
     * Logs in with the printer already chosen as Dravalor, and closes Main's Bluetooth menu
     * without connecting, after which Main loads its lines, board and reasons.
     */
    protected Main openMain() {
        new SharedPref(RuntimeEnvironment.getApplication()).setPrinterBrand(1);
        logIn(PASSWORD);
        Main m = startRequestedMain();
        click(latestDialog().findViewById(R.id.btDisconnect));
        return m;
    }

    /** Hands Main's result back to Login, as the system does when Main finishes. */
    protected void returnToLogin() {
        // The request intent names Main, matching the start Login made for it.
        shadowOf(login.get()).receiveResult(new Intent(login.get(), Main.class),
                shadowOf(main.get()).getResultCode(), null);
        settle();
    }

    /** The dialog of this class shown last (progress dialogs shown after it do not count). */
    protected static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> all = ShadowDialog.getShownDialogs();
        // The search runs from newest back. It returns null when no dialog of the class was shown.
        for (int i = all.size() - 1; i >= 0; i--)
            if (type.isInstance(all.get(i))) return type.cast(all.get(i));
        return null;
    }

    /** A request body for a direct call on the backend state, from key, value pairs. */
    protected static JsonObject body(String... keyValues) {
        JsonObject body = new JsonObject();
        // Arguments are read in pairs, so an odd count throws on the last key.
        for (int i = 0; i < keyValues.length; i += 2) body.addProperty(keyValues[i], keyValues[i + 1]);
        return body;
    }

    /** A field of the backend state or of one of its queues, which the backend keeps package-private. */
    protected static Field field(Object of, String name) throws NoSuchFieldException {
        // getDeclaredField finds only fields declared on the object's own class, not inherited
        // ones.
        Field f = of.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    protected static Object value(Object of, String name) throws Exception {
        return field(of, name).get(of);
    }

    /** The backend's queue with this id. */
    protected Object ticket(int queueId) throws Exception {
        // queue_id is read as an int. A missing id fails the test instead of returning null.
        for (Object t : (List<?>) value(backend.state(), "queues"))
            if ((int) value(t, "queue_id") == queueId) return t;
        throw new AssertionError("no queue " + queueId);
    }
}
