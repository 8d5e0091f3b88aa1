/*
 * Robolectric tests of Main's board after loading from the local backend: line tabs, board and
 * location names, shop and signage status texts and the waiting count. They also cover a start
 * with no network and a switch to line B.
 */
package com.syvovik.shopqueq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syvovik.services.SharedPref;
import com.syvovik.ui.DialogMissed;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The board as Main draws it after loading, and a switch of line tab. */
public class MainBoardTest extends AppHarness {

    private static String text(Main m, int id) {
        return ((TextView) m.findViewById(id)).getText().toString();
    }

    @Test
    public void boardShowsLineTabsNamesClosedQueuingOpenSignageAndWaitingCount() {
        // The language is stored and queuing is closed on the backend before login, so Main loads
        // the names in their zh-Hant form.
        new SharedPref(RuntimeEnvironment.getApplication()).setLanguageText("zh-Hant");
        JsonObject closed = new JsonObject();
        closed.addProperty("public_flag", 0);
        backend.state().setPublicShop(closed);
        Main m = openMain();
        assertEquals(View.GONE, m.findViewById(R.id.temp1).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.temp2).getVisibility());
        assertEquals(View.VISIBLE, m.findViewById(R.id.temp3).getVisibility());
        assertEquals("範例商店", text(m, R.id.tvBoardName));
        assertEquals("河畔分店", text(m, R.id.tvLocationName));
        assertEquals(m.getString(R.string.txt_close_queq_en), text(m, R.id.tvStatusShop));
        assertEquals(m.getString(R.string.txt_open_signage_en), text(m, R.id.tvStatusSignage));
        assertEquals(m.getString(R.string.txWait, "4"), text(m, R.id.txNumberWait));
    }

    @Test
    public void offlineStartAlertsAndRefreshLoadsOnceOnline() throws Exception {
        ((List<?>) value(backend.state(), "queues")).clear(); // nothing waits: no oldest line
        logIn(PASSWORD);
        ConnectivityManager cm = (ConnectivityManager) login.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The active network is removed after login but before Main starts, so Main's load meets
        // the no-network check; the saved info is restored before the refresh.
        shadowOf(cm).setActiveNetworkInfo(null);
        Main m = startRequestedMain();
        assertEquals(m.getString(R.string.no_internet), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // The missed-queue dialog is opened and dismissed while offline, before the network
        // returns.
        click(m.findViewById(R.id.btMiss));
        shown(DialogMissed.class).dismiss();
        settle();
        shadowOf(cm).setActiveNetworkInfo(online);
        click(m.findViewById(R.id.bt_refresh));
        // With every queue cleared nothing waits, so after the refresh none of the four line alert
        // icons shows.
        assertEquals(View.VISIBLE, m.findViewById(R.id.temp3).getVisibility());
        for (int alert : new int[] {R.id.ivAlertType1, R.id.ivAlertType2, R.id.ivAlertType3, R.id.ivAlertType4})
            assertEquals(View.GONE, m.findViewById(alert).getVisibility());
    }

    @Test
    public void switchingLineTabShowsThatLinesQueues() {
        Main m = openMain();
        click(m.findViewById(R.id.type2));
        // Line B shows B001 as current and lists only B002, and it counts 2: the current queue
        // plus the one listed.
        assertEquals("B001", text(m, R.id.tvQueqNumber));
        ListView waiting = m.findViewById(R.id.lvQueq);
        assertEquals(1, waiting.getAdapter().getCount());
        assertEquals(0, shadowOf(waiting).findIndexOfItemContainingText("B002"));
        assertEquals(m.getString(R.string.txWait, "2"), text(m, R.id.txNumberWait));
    }
}
