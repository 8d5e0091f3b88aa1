package com.syvovik.datamodels;

import java.util.ArrayList;

/**
 * All queues reply. num_all_wait_queues is the server's count, 0 when the reply has none (only an
 * explicit -1 hides the count in DialogAllQueue); mCombinedList is never null.
 */
public class P_CominedQueue {
    private int result;
    private int num_all_wait_queues;
    /**
     * Gson matches JSON keys to field names, so renaming this field, or any here, stops it being
     * filled.
     */
    private ArrayList<M_CombinedQueue> mCombinedList = new ArrayList<>();

    public int getResult() {
        return result;
    }

    public int getNum_all_wait_queues() {
        return num_all_wait_queues;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<M_CombinedQueue> getmCombinedList() {
        return mCombinedList;
    }

    /**
     * One queue in the all queues list; status_cancel takes the StatusCancel values.
     */
    public static class M_CombinedQueue {
        /**
         * Strings stay "" and ints 0 when a queue entry lacks the key.
         */
        private String full_name = "";
        private String queue_number = "";
        private int seat_count;
        private String q_time = "";
        private String picture_url = "";
        private int status_cancel;

        public String getFull_name() {
            return full_name;
        }

        public String getQueue_number() {
            return queue_number;
        }

        public int getSeat_count() {
            return seat_count;
        }

        public String getQ_time() {
            return q_time;
        }

        public String getPicture_url() {
            return picture_url;
        }

        public int getStatus_cancel() {
            return status_cancel;
        }
    }
}
