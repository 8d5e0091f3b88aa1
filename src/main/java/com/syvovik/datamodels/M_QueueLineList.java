package com.syvovik.datamodels;

import java.util.ArrayList;

/**
 * Response wrapper that pairs a result code and description with a list of M_QueueLine, plus an
 * oldest queue line id and a signage flag as ints. The ints default to 0, and result_desc and the
 * list default to null, so a caller must check the list before iterating it.
 */
public class M_QueueLineList {
    private int oldest_queue_line_id;
    private int result;
    private String result_desc;
    private int show_signage_flag;
    private ArrayList<M_QueueLine> mQueueLine;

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

    public int getShow_signage_flag() {
        return show_signage_flag;
    }

    public void setShow_signage_flag(int show_signage_flag) {
        this.show_signage_flag = show_signage_flag;
    }

    public int getOldest_queue_line_id() {
        return oldest_queue_line_id;
    }

    public void setOldest_queue_line_id(int oldest_queue_line_id) {
        this.oldest_queue_line_id = oldest_queue_line_id;
    }

    public ArrayList<M_QueueLine> getmQueueLine() {
        return mQueueLine;
    }

    /**
     * Keeps the given list by reference.
     */
    public void setmQueueLine(ArrayList<M_QueueLine> mQueueLine) {
        this.mQueueLine = mQueueLine;
    }
}
