/*
 * One queue entry as TypeAdapter shows it: two ids, name, picture URL, number, time, waiting time,
 * seat count and two int flags. String fields default to "" and the int flags to -1, so a fresh
 * instance passes TypeAdapter's equals, toUpperCase and length calls without a null check.
 */
package com.syvovik.datamodels;

public class M_Queue {
    private int queue_line_id = 0;
    /**
     * Kept as a String, but TypeAdapter parses it with Integer.parseInt for the order request, so
     * a non-numeric value, including the default "", fails there.
     */
    private String queue_id = "";
    private String full_name = "";
    private String picture_url = "";
    private String queue_number = "";
    private String q_time = "";
    private String waiting_time = "";
    /**
     * TypeAdapter treats "" as no seat count and clears the seat label.
     */
    private String seat_count = "";
    private int show_customer_flag = -1;
    /**
     * TypeAdapter compares this with StatusCancel.STAFF_CANCEL and StatusCancel.CUSTOMER_CANCEL;
     * any value matching neither hides the cancel views.
     */
    private int status_cancel = -1;

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getPicture_url() {
        return picture_url;
    }

    public void setPicture_url(String picture_url) {
        this.picture_url = picture_url;
    }

    public String getQueue_id() {
        return queue_id;
    }

    public void setQueue_id(String queue_id) {
        this.queue_id = queue_id;
    }

    public String getQueue_number() {
        return queue_number;
    }

    public void setQueue_number(String queue_number) {
        this.queue_number = queue_number;
    }

    public String getSeat_count() {
        return seat_count;
    }

    public void setSeat_count(String seat_count) {
        this.seat_count = seat_count;
    }

    public String getWaiting_time() {
        return waiting_time;
    }

    public void setWaiting_time(String waiting_time) {
        this.waiting_time = waiting_time;
    }

    public String getQ_time() {
        return q_time;
    }

    public void setQ_time(String q_time) {
        this.q_time = q_time;
    }

    public int getQueue_line_id() {
        return queue_line_id;
    }

    public void setQueue_line_id(int queue_line_id) {
        this.queue_line_id = queue_line_id;
    }

    public int getShow_customer_flag() {
        return show_customer_flag;
    }

    public void setShow_customer_flag(int show_customer_flag) {
        this.show_customer_flag = show_customer_flag;
    }

    public int getStatus_cancel() {
        return status_cancel;
    }

    public void setStatus_cancel(int status_cancel) {
        this.status_cancel = status_cancel;
    }
}
