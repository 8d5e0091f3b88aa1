/*
 * Drives Main's missed-queue dialog and its all-queues dialog against the backend replacement,
 * checking both the backend's ticket fields and the rows the dialogs' adapters render. The missed
 * test first commits four tickets with status_commit 2 so they land in the missed list. It then
 * confirms, cancels and recalls rows, and shows that a recalled ticket blocks further recalls
 * until it is confirmed on the main screen. The helpers build row views straight from the list
 * adapter, so no layout pass is needed.
 */
package com.syvovik.shopqueq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovik.ui.DialogAllQueue;
import com.syvovik.ui.DialogMissed;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Main's missed and all queues dialogs. */
public class MissedQueueTest extends AppHarness {

    @Test
    public void missedQueuesPerLineConfirmCancelRecallThenWarnWhilePending() throws Exception {
        for (String id : new String[] {"1001", "1002", "1003", "1006"}) // A001, A002; B001, B002
            backend.state().commitQueueById(body("queue_id", id, "status_commit", "2"));
        Main m = openMain();
        DialogMissed d = openMissed(m);
        assertEquals(View.GONE, d.findViewById(R.id.textWarning).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.temp3).getVisibility()); // the closed line
        // The dialog opens on the first line's tab and lists only that line's missed tickets.
        assertEquals(List.of("A001", "A002"), rows(d, R.id.lvMissed, R.id.tvNumberQueuq));
        click(row(d, 0, R.id.tvConfirm));
        assertEquals("done", value(ticket(1001), "status"));
        assertEquals(List.of("A002"), rows(d, R.id.lvMissed, R.id.tvNumberQueuq));
        click(row(d, 0, R.id.tvCancel));
        assertEquals("cancelled", value(ticket(1002), "status"));
        // Cancelling from the missed list also flags the ticket as reserve_cancelled on the
        // backend.
        assertEquals(true, value(ticket(1002), "reserve_cancelled"));
        assertEquals(List.of(), rows(d, R.id.lvMissed, R.id.tvNumberQueuq));
        click(d.findViewById(R.id.type2));
        assertEquals(List.of("B001", "B002"), rows(d, R.id.lvMissed, R.id.tvNumberQueuq));
        // Recalling B001 (ticket 1003) marks it called and closes the dialog.
        click(row(d, 0, R.id.tvCall));
        assertEquals("called", value(ticket(1003), "status"));
        assertFalse(d.isShowing());

        // While the recalled B001 is pending, the dialog warns and recalls nothing else.
        d = openMissed(m);
        TextView warning = d.findViewById(R.id.textWarning);
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertTrue(warning.getText().toString().contains("B001"));
        click(d.findViewById(R.id.type2));
        // B002 is tapped while B001 is still pending, so its status must stay missed.
        click(row(d, 0, R.id.tvCall));
        assertEquals("missed", value(ticket(1006), "status"));
        click(d.findViewById(R.id.btCancel));
        // Confirmed on the main screen, it is no longer pending.
        click(m.findViewById(R.id.type2));
        // On the main screen the second line is selected, called and confirmed, which completes
        // ticket 1003.
        click(m.findViewById(R.id.btCall));
        click(m.findViewById(R.id.btConfirm));
        assertEquals("done", value(ticket(1003), "status"));
        assertEquals(View.GONE, openMissed(m).findViewById(R.id.textWarning).getVisibility());
    }

    @Test
    public void allQueuesListEveryLineWithCountAndSeatTotal() {
        Main m = openMain();
        click(m.findViewById(R.id.btAll));
        DialogAllQueue d = shown(DialogAllQueue.class);
        assertEquals(List.of("A001", "A002", "B001", "A003", "A004", "B002"),
                rows(d, R.id.lvAllQueue, R.id.tvNumberQueuq));
        // The header sums the six tickets and their seat counts from the seed.
        assertEquals("(6 queues) (13 pax)", ((TextView) d.findViewById(R.id.tvCountQueue)).getText().toString());
    }

    /** The text of one view in each row of a dialog's list. */
    private static List<String> rows(android.app.Dialog d, int list, int view) {
        ListView lv = d.findViewById(list);
        List<String> texts = new ArrayList<>();
        // A list with no adapter yields an empty list; getView with a null convertView inflates a
        // fresh row for each position.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
            texts.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(view)).getText().toString());
        return texts;
    }

    private static DialogMissed openMissed(Main m) {
        click(m.findViewById(R.id.btMiss));
        return shown(DialogMissed.class);
    }

    /**
     * Returns one child view of a freshly inflated row, for the test to click its button.
     */
    private static View row(DialogMissed d, int position, int view) {
        ListView lv = d.findViewById(R.id.lvMissed);
        return lv.getAdapter().getView(position, null, lv).findViewById(view);
    }
}
