package com.syvovik.datamodels;

import java.util.ArrayList;

/**
 * Close reasons reply; reason_list is never null, so an absent list reads as no reasons.
 */
public class P_CloseReason {
    /**
     * result stays 0 when the reply lacks it.
     */
    private int result;
    private String result_desc = "";
    private ArrayList<M_CloseReason> reason_list = new ArrayList<>();

    public int getResult() {
        return result;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<M_CloseReason> getReason_list() {
        return reason_list;
    }
}
