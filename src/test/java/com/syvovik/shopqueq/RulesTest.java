/*
 * Tests rules without the UI. ServiceParser.QueueLine turns the queue line JSON into M_TypeQueue
 * items ordered by type number and renumbered from 1, can keep only open lines, and returns null
 * for unparsable input. UtilKt.checkNameLocation picks a name by language code from a list of
 * one-key objects, falling back to the default name.
 */
package com.syvovik.shopqueq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syvovik.UtilKt;
import com.syvovik.datamodels.M_TypeQueue;
import com.syvovik.datamodels.P_TypeQueue;
import com.syvovik.services.ServiceParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The rules the board rests on: line parsing and numbering, names by language. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Two lines whose type numbers, 4 and 2, come out of order, one with status 1 and one with
     * status 0.
     */
    private static final String LINES = "{\"result\":1,\"result_desc\":\"ok\",\"queue_line_list\":["
            + "{\"queue_line_id\":7,\"queue_line_name\":\"Late\",\"queue_line_type_no\":4,\"status\":1},"
            + "{\"queue_line_id\":5,\"queue_line_name\":\"Shut\",\"queue_line_type_no\":2,\"status\":0}]}";

    @Test
    public void queueLinesAreOrderedByTypeAndRenumberedFromOne() {
        // Sorting by type puts id 5 (type 2) first as number 1 and id 7 (type 4) second as number
        // 2.
        List<M_TypeQueue> all = ServiceParser.QueueLine(LINES, 1, false).getmTypeQueue();
        assertEquals(5, all.get(0).getQueue_line_id());
        assertEquals(1, all.get(0).getQueue_line_type_no());
        assertEquals(7, all.get(1).getQueue_line_id());
        assertEquals(2, all.get(1).getQueue_line_type_no());
        // The status filter keeps the open line, numbered by its place among all lines.
        P_TypeQueue open = ServiceParser.QueueLine(LINES, 1, true);
        assertEquals(1, open.getmTypeQueue().size());
        assertEquals(2, open.getmTypeQueue().get(0).getQueue_line_type_no());
        assertNull(ServiceParser.QueueLine("not json", 1, false));
        // Lines sharing a type number are each kept once.
        List<M_TypeQueue> shared = ServiceParser.QueueLine(LINES.replace(":4,", ":1,").replace(":2,", ":1,"), 1, false).getmTypeQueue();
        assertEquals(7, shared.get(0).getQueue_line_id());
        assertEquals(5, shared.get(1).getQueue_line_id());
    }

    @Test
    public void namesFollowTheLanguageElseTheDefaultName() {
        // Each object maps one language code to a name; a code with no entry gets the default.
        String alt = "{\"en\":\"Shop\"},{\"zh-Hant\":\"店\"}";
        assertEquals("店", UtilKt.checkNameLocation(alt, "Default", "zh-Hant"));
        assertEquals("Default", UtilKt.checkNameLocation(alt, "Default", "ja"));
        assertEquals("Default", UtilKt.checkNameLocation("", "Default", "en"));
    }
}
