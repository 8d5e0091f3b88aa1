/*
 * Covers the settings dialog: the PIN keypad in front of it, changing the PIN, the sound and
 * online booking switches, and logging out. The tests go through SettingsHarness, which types PINs
 * digit by digit and reads the latest alert. Switch changes are stored in SharedPref, and Main
 * applies them when settings close.
 */
package com.syvovik.shopqueq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.syvovik.services.SharedPref;
import com.syvovik.ui.DialogAdd;
import com.syvovik.ui.DialogChangePasscode;
import com.syvovik.ui.DialogSetting;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.atomic.AtomicInteger;

public class SettingsTest extends SettingsHarness {

    @Test
    public void settingsButtonAsksThePinAndOpensSettingsWithTheVersion() {
        openMain();
        click(main.get().findViewById(R.id.btSetting1));
        Dialog keypad = latestDialog();
        assertTrue(keypad instanceof DialogChangePasscode);
        typePin(keypad, "1111");
        // A wrong PIN shows txIncorrect; after OK the entry is cleared and the keypad stays open
        // for another try.
        assertEquals(main.get().getString(R.string.txIncorrect), alertText());
        okAlert();
        assertEquals("", text(keypad, R.id.etNumber));

        typePin(keypad, PIN);
        Dialog settings = latestDialog();
        assertTrue(settings instanceof DialogSetting);
        // The right PIN closes the keypad and opens settings in its place.
        assertFalse(keypad.isShowing());
        assertEquals("Version 1.0", text(settings, R.id.tvVersion));
    }

    @Test
    public void changedPinIsStoredAndAcceptedNextTime() {
        Dialog settings = openSettings();
        click(settings.findViewById(R.id.btChangePin));
        Dialog keypad = latestDialog();
        // Changing the PIN first asks for the current one.
        typePin(keypad, PIN);
        typePin(keypad, "12"); // too short: OK does not take it
        assertEquals(main.get().getString(R.string.txtNewPasscode_en), text(keypad, R.id.tvPasscode));
        click(keypad.findViewById(R.id.btClear));
        typePin(keypad, "1234");
        // A second entry that differs from the first new PIN raises txtPinnotmatch.
        typePin(keypad, "9999");
        assertEquals(main.get().getString(R.string.txtPinnotmatch), alertText());
        okAlert();
        click(keypad.findViewById(R.id.btClear));
        // The first new PIN is kept after the mismatch, so one matching entry completes the
        // change.
        typePin(keypad, "1234");
        assertEquals(main.get().getString(R.string.txChangePinSuccess), alertText());
        okAlert();
        assertFalse(keypad.isShowing());
        assertEquals("1234", new SharedPref(main.get()).getPinCode());

        click(settings.findViewById(R.id.btClose));
        // unlock asserts that settings open with the new PIN.
        unlock("1234");
    }

    @Test
    public void soundAndBookingSwitchesAreStoredAndMainFollowsThemOnClose() {
        AtomicInteger played = new AtomicInteger();
        // Robolectric asks this provider for media info whenever a player is given a data source,
        // so played counts the sounds loaded.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.incrementAndGet();
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        Dialog settings = openSettings();
        assertTrue(played.get() > 0);
        click(settings.findViewById(R.id.swSound));
        click(settings.findViewById(R.id.swBookingOnline));
        SharedPref pref = new SharedPref(main.get());
        assertFalse(pref.getSound());
        assertFalse(pref.getBookingOnline());

        // More waiting and queuing closed: Main reloads both when settings close.
        backend.state().submitQueue(JsonParser.parseString("{queue_line_id: 11, seat_count: 2}").getAsJsonObject());
        backend.state().setPublicShop(JsonParser.parseString("{public_flag: 0}").getAsJsonObject());
        played.set(0);
        click(settings.findViewById(R.id.btClose));
        assertEquals("Waiting: 5", text(main.get(), R.id.txNumberWait));
        // With sound off, the rise in waiting loads no sound on reload.
        assertEquals(0, played.get());
        click(main.get().findViewById(R.id.btAdd));
        // With online booking off, add first shows a warning popup, and only its Yes button opens
        // DialogAdd.
        assertNull(shown(DialogAdd.class));
        click(shown(Main.PopupWarningAddQ.class).findViewById(R.id.btYes));
        assertNotNull(shown(DialogAdd.class));
    }

    @Test
    public void logOutShowsTheLoginFormAgain() {
        click(openSettings().findViewById(R.id.btLogout));
        assertTrue(main.get().isFinishing());
        // Logging out finishes Main with result code 99.
        assertEquals(99, shadowOf(main.get()).getResultCode());
        returnToLogin();
        assertFalse(new SharedPref(login.get()).getLogin());
        assertNotNull(login.get().findViewById(R.id.etPassword));
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static String text(Main m, int id) {
        return ((TextView) m.findViewById(id)).getText().toString();
    }
}
