package com.syvovik.shopqueq;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import com.syvovik.ui.DialogSetting;

import org.robolectric.shadows.ShadowAlertDialog;

/** Main opened and unlocked with the PIN keypad, as staff reach the settings. */
abstract class SettingsHarness extends AppHarness {
    /**
     * Indexed by digit value, so DIGITS[c - '0'] maps a character to its key.
     */
    private static final int[] DIGITS = {R.id.bt0, R.id.bt1, R.id.bt2, R.id.bt3, R.id.bt4,
            R.id.bt5, R.id.bt6, R.id.bt7, R.id.bt8, R.id.bt9};

    /** Logs in, opens Main and enters the PIN behind its settings button. */
    protected Dialog openSettings() {
        openMain();
        return unlock(PIN);
    }

    protected Dialog unlock(String pin) {
        click(main.get().findViewById(R.id.btSetting1));
        typePin(latestDialog(), pin);
        // After a correct PIN the keypad closes and settings is the latest dialog.
        Dialog settings = latestDialog();
        assertTrue(settings instanceof DialogSetting);
        return settings;
    }

    /** Presses the digits of pin and then OK on a PIN keypad. */
    protected static void typePin(Dialog keypad, String pin) {
        // pin must hold digits only; any other character indexes outside DIGITS or hits the wrong
        // key.
        for (char c : pin.toCharArray())
            click(keypad.findViewById(DIGITS[c - '0']));
        click(keypad.findViewById(R.id.btOk));
    }

    protected static AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String alertText() {
        // The text of the alert's message view, as drawn on screen.
        return ((TextView) alert().findViewById(android.R.id.message)).getText().toString();
    }

    protected static void okAlert() {
        click(alert().getButton(AlertDialog.BUTTON_POSITIVE));
    }
}
