/*
 * Turns a JSON response into a P_TypeQueue holding the raw text, the root's result fields and a
 * list of queue-line rows renumbered by sorted type number. The three private readers catch
 * JSONException and return a fixed fallback, so a missing or mistyped field never stops parsing.
 * Only unparseable text or a missing list array reaches the catch in QueueLine, which then returns
 * null.
 */
package com.syvovik.services;

import com.syvovik.datamodels.M_TypeQueue;
import com.syvovik.datamodels.P_TypeQueue;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceParser {

    /**
     * org.json's get throws for an absent name, so a missing or non-integer field returns -1, not
     * the starting 0.
     */
    private static int getJsonInt(JSONObject jObj, String name) {
        int result = 0;

        try {
            if (jObj.get(name) != null)
                result = jObj.getInt(name);
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }

        return result;
    }

    /**
     * Same pattern as getJsonInt, but any failure gives the empty string.
     */
    private static String getJsonString(JSONObject jObj, String name) {
        String result = "";

        try {
            if (jObj.get(name) != null) {
                result = jObj.getString(name);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        return result;
    }

    /**
     * Same pattern again; a missing or non-boolean field gives false.
     */
    private static boolean getJsonBoolean(JSONObject jObj, String name) {
        boolean result = false;

        try {
            if (jObj.get(name) != null) {
                result = jObj.getBoolean(name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return result;
    }

    /**
     * With flag true, only rows whose status equals mode are kept, and five fields are read; with
     * flag false, every row is kept, and seat min, seat max and the separate flag are read too. An
     * empty array leaves the list unset on the result.
     */
    public static P_TypeQueue QueueLine(String response, int mode, boolean flag) {
        P_TypeQueue queueLine = new P_TypeQueue();
        try {
            JSONObject jsonRoot = new JSONObject(response);

            queueLine.setQueueJson(response);
            queueLine.setResult(getJsonInt(jsonRoot, JSONElement.result));
            queueLine.setResult_desc(getJsonString(jsonRoot, JSONElement.result_desc));

            // getJSONArray throws when the key is absent, which lands in the catch and makes the
            // whole call return null.
            JSONArray rows = jsonRoot.getJSONArray(JSONElement.queue_line_list);
            if(rows != null && rows.length()>0){
                ArrayList<M_TypeQueue> m_type_queues = new ArrayList<>();
                ArrayList<M_TypeQueue> c_type_queues = new ArrayList<>();
                ArrayList<Integer> rCount = new ArrayList<>();

                for (int i=0; i<rows.length();i++){
                    JSONObject jRow =rows.getJSONObject(i);
                    // Type numbers are collected from every row, even rows the status filter
                    // drops, so the renumbering below counts them too.
                    rCount.add(getJsonInt(jRow,JSONElement.queue_line_type_no));
                    if(flag==true){
                        // A row without a status reads as -1 here, so it matches only a mode of
                        // -1.
                        if(getJsonInt(jRow, JSONElement.status) == mode) {
                            M_TypeQueue queue = new M_TypeQueue();
                            queue.setQueue_line_id(getJsonInt(jRow, JSONElement.queue_line_id));
                            queue.setQueue_line_name(getJsonString(jRow, JSONElement.queue_line_name));
                            queue.setQueue_line_type_no(getJsonInt(jRow, JSONElement.queue_line_type_no));
                            queue.setStatus(getJsonInt(jRow, JSONElement.status));
                            queue.setSeat_count_flag(getJsonInt(jRow, JSONElement.seat_count_flag));
                            c_type_queues.add(queue);
                        }
                    } else{
                        M_TypeQueue queue = new M_TypeQueue();
                        queue.setQueue_line_id(getJsonInt(jRow, JSONElement.queue_line_id));
                        queue.setQueue_line_name(getJsonString(jRow, JSONElement.queue_line_name));
                        queue.setQueue_line_type_no(getJsonInt(jRow, JSONElement.queue_line_type_no));
                        queue.setStatus(getJsonInt(jRow, JSONElement.status));
                        queue.setSeat_count_flag(getJsonInt(jRow, JSONElement.seat_count_flag));
                        queue.setSeat_count_min(getJsonInt(jRow, JSONElement.seat_count_min));
                        queue.setSeat_count_max(getJsonInt(jRow, JSONElement.seat_count_max));
                        queue.setSeparate_queue_flag(getJsonInt(jRow, JSONElement.separate_queue_flag));
                        c_type_queues.add(queue);
                    }
                }

                // Order the queue lines by type number and renumber them from 1
                Collections.sort(rCount);
                // Example: kept rows typed 3, 1, 3 give sorted [1, 3, 3]; the type-1 row becomes
                // 1, the first type-3 row 2 and the second 3. If the filter drops the type-2 row
                // from types 1, 2, 3, slot 2 finds nothing and the others become 1 and 3.
                for (int i=0; i< rCount.size(); i++){
                    for (int j=0; j< c_type_queues.size(); j++){
                        // Integer is compared to int here, so the value is unboxed and the numbers
                        // are compared by value, not by reference. A row already taken keeps its
                        // new number and is skipped, so rows sharing a type number are each taken.
                        if(rCount.get(i)==c_type_queues.get(j).getQueue_line_type_no() && !m_type_queues.contains(c_type_queues.get(j))){
                            m_type_queues.add(c_type_queues.get(j));
                            // This overwrites the row's own type number, so each M_TypeQueue ends
                            // up holding its new position, not the server value.
                            m_type_queues.get(m_type_queues.size() - 1).setQueue_line_type_no(i+1);
                            break;
                        }
                    }
                }

                queueLine.setmTypeQueue(m_type_queues);
            }
            return queueLine;

        } catch (Exception e) {
            // Any exception, including malformed text, yields null, so callers must check for it.
            e.printStackTrace();
            return null;
        }
    }
}
