/*
 * Groups one queue line's details with two lists of M_Queue entries, one of called entries and one
 * of waiting entries. Every field, both lists included, is null until set. The id, type number,
 * time and total waiting count are all kept as strings.
 */
package com.syvovik.datamodels;

import java.util.ArrayList;

public class M_QueueLine {
    private String queue_line_id;
    private String queue_line_name;
    private String type_number;
    private String q_time;
    /**
     * A separate string that is not derived from mQueueWaitList; nothing here keeps the two in
     * agreement.
     */
    private String num_total_wait_queues;
    private ArrayList<M_Queue> mQueueCallList;
    private ArrayList<M_Queue> mQueueWaitList;

    public String getNum_total_wait_queues() {
        return num_total_wait_queues;
    }

    public void setNum_total_wait_queues(String num_total_wait_queues) {
        this.num_total_wait_queues = num_total_wait_queues;
    }

    public String getQueue_line_id() {
        return queue_line_id;
    }

    public void setQueue_line_id(String queue_line_id) {
        this.queue_line_id = queue_line_id;
    }

    public String getQueue_line_name() {
        return queue_line_name;
    }

    public void setQueue_line_name(String queue_line_name) {
        this.queue_line_name = queue_line_name;
    }

    public ArrayList<M_Queue> getmQueueCallList() {
        return mQueueCallList;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through the getter.
     */
    public void setmQueueCallList(ArrayList<M_Queue> mQueueCallList) {
        this.mQueueCallList = mQueueCallList;
    }

    public ArrayList<M_Queue> getmQueueWaitList() {
        return mQueueWaitList;
    }

    public void setmQueueWaitList(ArrayList<M_Queue> mQueueWaitList) {
        this.mQueueWaitList = mQueueWaitList;
    }

    public String getType_number() {
        return type_number;
    }

    public void setType_number(String type_number) {
        this.type_number = type_number;
    }

    public String getQ_time() {
        return q_time;
    }

    public void setQ_time(String q_time) {
        this.q_time = q_time;
    }
}
