/*
 * Works the queue line dialog reached from settings: editing a line by tapping it, deleting one by
 * long press and its revealed delete area, and adding with validation up to four lines. Rows are
 * the ListView's children after Robolectric's populateItems, so their click listeners are the real
 * ones. When settings close, Main rebuilds its tabs from the lines left.
 */
package com.syvovik.shopqueq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovik.ui.DialogEditQLine;
import com.syvovik.ui.DialogQType;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QueueLineSettingsTest extends SettingsHarness {

    @Test
    public void linesAreEditedAndDeletedByLongPressAndMainReloadsItsTabs() {
        Dialog settings = openSettings();
        // The third tab starts disabled; opening that line in the edit dialog is what later
        // enables a tab.
        assertFalse(main.get().findViewById(R.id.type3).isEnabled());
        Dialog lines = openLines(settings);
        assertEquals(Arrays.asList("Dine-in", "Take-away", "Large party"), names(lines));

        ListView lv = lines.findViewById(R.id.lvQueqLine);
        // Tapping a row opens the edit dialog filled from that line.
        lv.performItemClick(row(lv, 2), 2, 2);
        Dialog edit = latestDialog();
        assertEquals("Large party", text(edit, R.id.etName));
        assertEquals("6-12", text(edit, R.id.etMin) + "-" + text(edit, R.id.etMax));
        // Opening the line's seats and saving closes the dialog.
        click(edit.findViewById(R.id.btOpenSeat));
        click(edit.findViewById(R.id.btSave));
        assertFalse(edit.isShowing());

        // The long-press listener is called directly to reveal the row's delete area, then row 1
        // is repopulated so the click reaches the current view.
        lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 1), 1, 1);
        click(row(lv, 1).findViewById(R.id.layoutDelete));
        assertEquals(Arrays.asList("Dine-in", "Large party"), names(lines));

        click(lines.findViewById(R.id.btCancelQType));
        click(settings.findViewById(R.id.btClose));
        // The lines left are numbered anew: the opened "Large party" (13) is now the second tab.
        assertEquals(13, main.get().findViewById(R.id.ivType2).getTag());
        assertTrue(main.get().findViewById(R.id.type2).isEnabled());
        // Only two lines remain, so the third tab stays disabled.
        assertFalse(main.get().findViewById(R.id.type3).isEnabled());
    }

    @Test
    public void addAsksForANameAndMaxNotBelowMinAndStopsAtFourLines() {
        Dialog lines = openLines(openSettings());
        click(lines.findViewById(R.id.btAddQType));
        Dialog add = latestDialog();
        assertTrue(add instanceof DialogEditQLine);
        click(add.findViewById(R.id.btSave));
        // Saving with no name shows the txtPleaseName alert and keeps the dialog open.
        assertEquals(main.get().getString(R.string.txtPleaseName), alertText());

        ((EditText) add.findViewById(R.id.etName)).setText("Terrace");
        ((EditText) add.findViewById(R.id.etMin)).setText("5");
        ((EditText) add.findViewById(R.id.etMax)).setText("2");
        // A max of 2 below a min of 5 is rejected with txtPleaseCheckSeat.
        click(add.findViewById(R.id.btSave));
        assertEquals(main.get().getString(R.string.txtPleaseCheckSeat), alertText());

        ((EditText) add.findViewById(R.id.etMax)).setText("6");
        click(add.findViewById(R.id.btSave));
        assertFalse(add.isShowing());
        assertEquals(Arrays.asList("Dine-in", "Take-away", "Large party", "Terrace"), names(lines));

        // With four lines, add must open nothing, so the count of shown dialogs stays the same.
        int shown = ShadowDialog.getShownDialogs().size();
        click(lines.findViewById(R.id.btAddQType));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    private static Dialog openLines(Dialog settings) {
        click(settings.findViewById(R.id.btQueueLine));
        // Picks the DialogQType still showing among every dialog shown so far, and fails with an
        // AssertionError if there is none.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof DialogQType && d.isShowing())
                return d;
        throw new AssertionError("no queue line dialog");
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static View row(ListView lv, int position) {
        // populateItems turns adapter rows into list children, so getChildAt(position) finds the
        // row only while every row fits in the list.
        shadowOf(lv).populateItems();
        return lv.getChildAt(position);
    }

    private static List<String> names(Dialog lines) {
        ListView lv = lines.findViewById(R.id.lvQueqLine);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            names.add(((TextView) row(lv, i).findViewById(R.id.tvName)).getText().toString());
        return names;
    }
}
