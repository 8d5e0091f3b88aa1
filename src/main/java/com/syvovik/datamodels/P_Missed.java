package com.syvovik.datamodels;

import java.util.ArrayList;

/**
 * Missed queues reply, one M_TypeMissed per queue line; miss_list is never null.
 */
public class P_Missed {
    private int result;
    private String result_desc = "";
    /**
     * Gson matches the key miss_list by field name; an absent key leaves this list empty.
     */
    private ArrayList<M_TypeMissed> miss_list = new ArrayList<>();

    public int getResult() {
        return result;
    }

    public String getResult_desc() {
        return result_desc;
    }

    public ArrayList<M_TypeMissed> getMiss_list() {
        return miss_list;
    }
}
