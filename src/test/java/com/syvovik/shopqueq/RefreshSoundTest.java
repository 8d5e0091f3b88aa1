/*
 * Checks that Main's refresh button reloads what changed on the backend and that the waiting sound
 * plays only when the waiting count rises. The tests change the backend directly, through its
 * request methods or by setting its fields by reflection, and then click refresh. walkIn adds a
 * waiting Dine-in ticket on the backend alone, so Main learns of it only by reloading.
 */
package com.syvovik.shopqueq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.syvovik.backend.BackendState;
import com.syvovik.services.SharedPref;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Refresh and the waiting sound. */
public class RefreshSoundTest extends AppHarness {

    @Test
    public void refreshReloadsLinesBoardReasonsAndQueues() throws Exception {
        Main m = openMain();
        BackendState s = backend.state();
        s.editQLine(body("board_pin", PIN, "queue_line_id", "12", "queue_line_name", "Take-away",
                "allow_flag", "0", "seat_count_flag", "0"));
        // An empty board_name_alt makes Main fall back to the plain board_name.
        field(s, "board_name_alt").set(s, "");
        field(s, "board_name").set(s, "Hilltop Shop");
        ((List<?>) value(s, "close_reasons")).clear();
        walkIn();
        click(m.findViewById(R.id.bt_refresh));
        assertEquals(View.VISIBLE, m.findViewById(R.id.temp2).getVisibility());
        assertEquals("Hilltop Shop", ((TextView) m.findViewById(R.id.tvBoardName)).getText().toString());
        // Dine-in's 4 waiting plus the walk-in give 5.
        assertEquals(m.getString(R.string.txWait, "5"), ((TextView) m.findViewById(R.id.txNumberWait)).getText().toString());
        click(m.findViewById(R.id.layoutOpenShop)); // no reasons left: closing asks plainly
        assertEquals(m.getString(R.string.txt_close_queuing_en),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void soundPlaysWhenTheWaitingCountRisesOnly() {
        List<ShadowMediaPlayer> played = new ArrayList<>();
        // Every MediaPlayer created is recorded, so its count is the number of sounds played.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(shadow));
        SharedPref pref = new SharedPref(RuntimeEnvironment.getApplication());
        pref.setWaitingNumber(5); // Dine-in has 4 waiting: the count falls
        Main m = openMain();
        // Opening with 4 waiting after a stored 5 is a fall, so no player is created.
        assertEquals(0, played.size());
        walkIn();
        click(m.findViewById(R.id.bt_refresh));
        // The walk-in raises the count from 4 to 5, so exactly one player is created and started.
        assertEquals(1, played.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, played.get(0).getState());
        // Advancing the main looper 100 ms lets playback finish so the player's completion runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(ShadowMediaPlayer.State.END, played.get(0).getState()); // released once played
    }

    /** A new waiting queue on Dine-in, taken elsewhere (e.g. online). */
    private void walkIn() {
        backend.state().submitQueue(body("queue_line_id", "11", "full_name", "Walk-in", "seat_count", "2"));
    }
}
