/*
 * Holds the server's reply to a submitted queue, which ConnectAPI.submitQueue fills from the JSON
 * by matching field names with Gson and callers read only through the getters.
 */
package com.syvovik.datamodels;

/**
 * Reply to adding a queue: what DialogAdd prints on the slip. Strings default to "".
 */
public class M_SubmitQueue {
    /**
     * Stays 0 when the reply has no result key, because Gson leaves an absent int at its default.
     */
    private int result;
    private String result_desc = "";
    private String queue_datetime = "";
    private String queue_number = "";
    /**
     * Also 0 when the key is absent, so a missing count reads as nobody waiting.
     */
    private int number_of_waiting;
    private String qr_code = "";

    public int getResult() {
        return result;
    }

    public String getResult_desc() {
        return result_desc;
    }

    public String getQueue_datetime() {
        return queue_datetime;
    }

    public String getQueue_number() {
        return queue_number;
    }

    public int getNumber_of_waiting() {
        return number_of_waiting;
    }

    public String getQr_code() {
        return qr_code;
    }
}
