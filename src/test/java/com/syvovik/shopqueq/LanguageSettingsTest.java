/*
 * Robolectric tests of the settings dialog that unlock(PIN) opens. Ticket languages go to the
 * backend and to SharedPref and are checked again when the dialog reopens. The app language list
 * follows the stored device list, and the pick relabels Main once the settings close.
 */
package com.syvovik.shopqueq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvovik.services.SharedPref;

import org.junit.Test;

public class LanguageSettingsTest extends SettingsHarness {

    @Test
    public void ticketLanguagesReachTheBackendAndTheStoredIds() throws Exception {
        openMain();
        // The close-reason picker is built first (and left), as when queuing was nearly closed.
        click(main.get().findViewById(R.id.layoutOpenShop));
        // Cancel leaves the picker without closing queuing, so only the fact that the picker was
        // built matters here.
        click(latestDialog().findViewById(R.id.btCancel));
        Dialog settings = unlock(PIN);
        click(settings.findViewById(R.id.btTicketLanguage));
        Dialog langs = latestDialog();
        RadioGroup first = group(langs, R.id.layoutLang1), second = group(langs, R.id.layoutLang2);

        SharedPref pref = new SharedPref(main.get());
        // The language flag button stores true in SharedPref at once, before Yes is pressed.
        click(langs.findViewById(R.id.btLangFlag));
        assertTrue(pref.getLangFlag());

        click(first.getChildAt(2));   // Japanese, id 3
        click(second.getChildAt(2));  // English, id 2
        // Yes closes the dialog and sends the picks as ids 3 and 2, which SharedPref stores as
        // well.
        click(langs.findViewById(R.id.btYes));
        assertFalse(langs.isShowing());
        assertEquals(3, value(backend.state(), "lang1_id"));
        assertEquals(2, value(backend.state(), "lang2_id"));
        assertEquals(3, pref.getLang1Id());
        assertEquals(2, pref.getLang2Id());

        // Reopening builds a new dialog, which marks the stored ids as checked in both groups.
        click(settings.findViewById(R.id.btTicketLanguage));
        langs = latestDialog();
        assertTrue(((RadioButton) group(langs, R.id.layoutLang1).getChildAt(2)).isChecked());
        assertTrue(((RadioButton) group(langs, R.id.layoutLang2).getChildAt(2)).isChecked());
    }

    @Test
    public void appLanguagesFollowTheDeviceListAndThePickRenamesTheBoard() {
        openMain();
        // The device list is written straight into the app's preferences, so the picker offers
        // exactly two languages.
        main.get().getSharedPreferences(SharedPref.prefName, 0).edit()
                .putString("PREFS_LANGUAGE_DEVICE", "th,en").commit();
        assertEquals("ร้านตัวอย่าง", boardName());
        Dialog settings = unlock(PIN);
        click(settings.findViewById(R.id.btAppLanguage));
        Dialog pick = latestDialog();
        RecyclerView list = pick.findViewById(R.id.recyclerLanguageSetting);
        // A RecyclerView creates its item views only during layout, so the list is measured at 600
        // px wide with free height and laid out before its children are counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 600, list.getMeasuredHeight());
        assertEquals(2, list.getChildCount());
        assertEquals("ไทย", ((TextView) list.getChildAt(0)).getText().toString());

        // Picking the second item, en, closes the picker, stores the language and switches the
        // resources' locale; the board name is checked only after the settings dialog closes.
        click(list.getChildAt(1));
        assertFalse(pick.isShowing());
        assertEquals("en", new SharedPref(main.get()).getLanguageText());
        assertEquals("en", main.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
        click(settings.findViewById(R.id.btClose));
        assertEquals("Sample Shop", boardName());
    }

    private String boardName() {
        return ((TextView) main.get().findViewById(R.id.tvBoardName)).getText().toString();
    }

    private static RadioGroup group(Dialog d, int layout) {
        // Returns the first RadioGroup that is a direct child of the layout, because the radio
        // buttons sit in a group inside it.
        ViewGroup parent = d.findViewById(layout);
        for (int i = 0; i < parent.getChildCount(); i++)
            if (parent.getChildAt(i) instanceof RadioGroup)
                return (RadioGroup) parent.getChildAt(i);
        throw new AssertionError("no radio group");
    }
}
