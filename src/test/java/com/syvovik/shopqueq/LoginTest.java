/*
 * Robolectric tests of Login against the local backend. The right password leads Login to request
 * Main. A wrong one shows the backend's message, and an unreachable backend shows the
 * connect-failed string.
 */
package com.syvovik.shopqueq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginTest extends AppHarness {

    @Test
    public void rightPasswordOpensMain() {
        logIn(PASSWORD);
        Main m = startRequestedMain();
        assertNotNull(m);
    }

    @Test
    public void wrongPasswordShowsTheBackendsMessage() {
        logIn("nope");
        assertNull(startRequestedMain());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("password is incorrect", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void unreachableBackendShowsTheConnectFailedAlert() {
        // Stopping the backend first makes the login request fail, so the app's own string is
        // shown rather than a backend message.
        backend.stop();
        Login l = logIn(PASSWORD);
        assertNull(startRequestedMain());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(l.getString(R.string.txt_connect_failed), ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }
}
