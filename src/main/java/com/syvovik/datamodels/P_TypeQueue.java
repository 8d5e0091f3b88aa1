package com.syvovik.datamodels;

import java.util.ArrayList;

/**
 * Queue lines built by ServiceParser. queueJson keeps the raw reply; mTypeQueue stays null when
 * the reply has no lines.
 */
public class P_TypeQueue {
    private int result;
    private String result_desc = "";
    /**
     * Holds the raw reply text; "" until setQueueJson is called.
     */
    private String queueJson = "";
    /**
     * No default list here: callers must check for null before iterating.
     */
    private ArrayList<M_TypeQueue> mTypeQueue;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getResult_desc() {
        return result_desc;
    }

    public void setResult_desc(String result_desc) {
        this.result_desc = result_desc;
    }

    public String getQueueJson() {
        return queueJson;
    }

    public void setQueueJson(String queueJson) {
        this.queueJson = queueJson;
    }

    public ArrayList<M_TypeQueue> getmTypeQueue() {
        return mTypeQueue;
    }

    public void setmTypeQueue(ArrayList<M_TypeQueue> mTypeQueue) {
        this.mTypeQueue = mTypeQueue;
    }
}
