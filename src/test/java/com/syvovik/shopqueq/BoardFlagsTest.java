/*
 * Robolectric tests that Main's queuing and signage switches and its order button reach the
 * backend state and update Main's status texts. Closing queuing goes through the DialogCancelQueue
 * reason picker. The other toggles go through a confirm alert, whose message is checked before OK
 * is pressed.
 */
package com.syvovik.shopqueq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syvovik.ui.DialogCancelQueue;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Queuing and signage switches and the order announcement. */
public class BoardFlagsTest extends AppHarness {

    @Test
    public void closingQueuingSendsTheChosenReasonAndOpeningSendsTheFlag() throws Exception {
        Main m = openMain();
        click(m.findViewById(R.id.layoutOpenShop));
        DialogCancelQueue reasons = shown(DialogCancelQueue.class);
        click(((RadioGroup) reasons.findViewById(R.id.radioGroup1)).getChildAt(2)); // the second reason
        click(reasons.findViewById(R.id.btOK));
        // The picked reason arrives as close_reason_id "2" in the same request that sets
        // public_flag to 0.
        assertEquals(0, value(backend.state(), "public_flag"));
        assertEquals("2", value(backend.state(), "close_reason_id"));
        assertEquals(m.getString(R.string.txt_close_queq_en), text(m, R.id.tvStatusShop));

        confirm(m.findViewById(R.id.layoutOpenShop), R.string.txt_open_queuing_en);
        assertEquals(1, value(backend.state(), "public_flag"));
        assertEquals(m.getString(R.string.txt_open_queq_en), text(m, R.id.tvStatusShop));
    }

    @Test
    public void signageTurnsOffAndOn() throws Exception {
        Main m = openMain();
        assertEquals(m.getString(R.string.txt_open_signage_en), text(m, R.id.tvStatusSignage));
        // Signage starts open, so the first press asks with the close message and sets
        // show_signage_flag to 0; the second press asks with the open message and sets it back to
        // 1.
        confirm(m.findViewById(R.id.layoutOpenSignage), R.string.txt_close_signage_ad_en);
        assertEquals(0, value(backend.state(), "show_signage_flag"));
        assertEquals(m.getString(R.string.txt_close_signage_en), text(m, R.id.tvStatusSignage));
        confirm(m.findViewById(R.id.layoutOpenSignage), R.string.txt_open_signage_ad_en);
        assertEquals(1, value(backend.state(), "show_signage_flag"));
    }

    @Test
    public void orderButtonOnlyForAnOrderCompanyAnnouncesTheShownQueue() throws Exception {
        Main m = openMain();
        assertEquals(View.GONE, m.findViewById(R.id.btOrder).getVisibility());
        // The order button stays hidden until the company id is 2 and a refresh reloads Main.
        backend.state().setCompanyId(2);
        click(m.findViewById(R.id.bt_refresh));
        assertEquals(View.VISIBLE, m.findViewById(R.id.btOrder).getVisibility());
        // Order announces the queue on show, the head of line A (queue 1001), so its
        // announce_count becomes 1.
        click(m.findViewById(R.id.btOrder));
        assertEquals(1, value(ticket(1001), "announce_count"));
        backend.stop(); // the connection drops: the next tab shows no queue, and Order sends nothing
        // No assertion follows, so with the backend stopped the test passes as long as switching
        // tab and pressing Order throw nothing.
        click(m.findViewById(R.id.type2));
        click(m.findViewById(R.id.btOrder));
    }

    /** Clicks v, checks that the alert asks message, and presses OK. */
    private static void confirm(View v, int message) {
        // The expected message is resolved through the view's own context, so it is in the same
        // language as Main.
        click(v);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(v.getContext().getString(message), shadowOf(alert).getMessage().toString());
        click(alert.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static String text(Main m, int id) {
        return ((TextView) m.findViewById(id)).getText().toString();
    }
}
