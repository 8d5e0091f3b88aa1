/*
 * Pairs one int queue line id with its list of M_Missed entries; the list is null until set and is
 * stored by reference.
 */
package com.syvovik.datamodels;

import java.util.ArrayList;

public class M_TypeMissed {
    private int queue_line_id;
    private ArrayList<M_Missed> miss_list;

    public int getQueue_line_id() {
        return queue_line_id;
    }

    public void setQueue_line_id(int queue_line_id) {
        this.queue_line_id = queue_line_id;
    }

    public ArrayList<M_Missed> getMiss_list() {
        return miss_list;
    }

    public void setMiss_list(ArrayList<M_Missed> miss_list) {
        this.miss_list = miss_list;
    }
}
