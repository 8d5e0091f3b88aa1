/*
 * A refresh with a stored token the backend rejects shows the backend's message; pressing OK
 * finishes Main with result code 97. Back on Login the stored login and token are cleared and the
 * password form is shown empty.
 */
package com.syvovik.shopqueq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.syvovik.services.SharedPref;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** A call with an invalid session. */
public class SessionTest extends AppHarness {

    @Test
    public void invalidSessionEndsMainWith97AndLoginShowsItsForm() {
        Main m = openMain();
        SharedPref pref = new SharedPref(m);
        // Overwriting the stored token makes the refresh call fail the backend's session check.
        pref.setToken("expired");
        click(m.findViewById(R.id.bt_refresh));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("user token is invalid", shadowOf(alert).getMessage().toString());
        click(alert.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(m.isFinishing());
        assertEquals(97, shadowOf(m).getResultCode());
        returnToLogin();
        assertEquals("", ((EditText) login.get().findViewById(R.id.etPassword)).getText().toString());
        assertFalse(pref.getLogin());
        assertEquals("", pref.getToken());
    }
}
