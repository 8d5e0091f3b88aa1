/*
 * Robolectric tests of Main's call button and the overlay it opens, each checked against the
 * status the backend keeps for a queue id. The first press of the call button calls the head queue
 * and relabels the button. A second press opens the overlay, whose confirm, skip, cancel and
 * recall buttons act on that queue and reload the board.
 */
package com.syvovik.shopqueq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;


/** Calling the head queue and what follows on the called queue: confirm, skip, cancel, recall, clear. */
public class CallQueueTest extends AppHarness {

    private static String text(Main m, int id) {
        return ((TextView) m.findViewById(id)).getText().toString();
    }

    /** Calls the next queue, opens the overlay and presses one of its buttons. */
    private static void callThen(Main m, int button) {
        // The first press calls the head queue and the second opens the overlay, so button must be
        // one of the overlay's.
        click(m.findViewById(R.id.btCall));
        click(m.findViewById(R.id.btCall));
        click(m.findViewById(button));
    }

    /** A field of the backend's queue with this id. */
    private Object queue(int id, String field) throws Exception {
        return value(ticket(id), field);
    }

    @Test
    public void callNextCallsTheHeadQueueAndOffersTheOverlay() throws Exception {
        Main m = openMain();
        Button call = m.findViewById(R.id.btCall);
        click(call);
        assertEquals("called", queue(1001, "status"));
        assertEquals(m.getString(R.string.text_set_queue), call.getText().toString());
        click(call);
        assertEquals(View.VISIBLE, m.findViewById(R.id.layout_call).getVisibility());
        for (int id : new int[] {R.id.btConfirm, R.id.btSkip, R.id.btCancel, R.id.btRecall})
            assertTrue(m.findViewById(id).isShown());
    }

    @Test
    public void confirmSkipAndCancelReachTheBackendAndReload() throws Exception {
        Main m = openMain();
        // Each action moves the board on: confirming A001 (queue 1001) shows A002, skipping A002
        // (queue 1002) shows A003, and cancelling queue 1003 on line B shows B002.
        callThen(m, R.id.btConfirm);
        assertEquals("done", queue(1001, "status"));
        assertEquals("A002", text(m, R.id.tvQueqNumber));
        callThen(m, R.id.btSkip);
        assertEquals("missed", queue(1002, "status"));
        assertEquals("A003", text(m, R.id.tvQueqNumber));
        click(m.findViewById(R.id.type2));
        callThen(m, R.id.btCancel);
        assertEquals("cancelled", queue(1003, "status"));
        assertEquals(true, queue(1003, "reserve_cancelled"));
        assertEquals("B002", text(m, R.id.tvQueqNumber));
    }

    @Test
    public void recallOfTheCalledQueueReachesTheBackend() throws Exception {
        Main m = openMain();
        callThen(m, R.id.btRecall);
        assertEquals(1, queue(1001, "announce_count"));
    }

    @Test
    public void customerCancelledHeadQueueIsCleared() throws Exception {
        // Queues 1001 and 1002 are committed in the backend state before login. Main then opens
        // with A003 (queue 1004) at the head and the call button labelled for cancelling. Pressing
        // it clears 1004, shows A004 and restores the call label.
        for (String id : new String[] {"1001", "1002"}) {
            JsonObject done = new JsonObject();
            done.addProperty("queue_id", id);
            done.addProperty("status_commit", "1");
            backend.state().commitQueueById(done);
        }
        Main m = openMain();
        Button call = m.findViewById(R.id.btCall);
        assertEquals("A003", text(m, R.id.tvQueqNumber));
        assertEquals(m.getString(R.string.text_cancel_main), call.getText().toString());
        click(call);
        assertEquals("cleared", queue(1004, "status"));
        assertEquals("A004", text(m, R.id.tvQueqNumber));
        assertEquals(m.getString(R.string.text_call_queue), call.getText().toString());
    }
}
