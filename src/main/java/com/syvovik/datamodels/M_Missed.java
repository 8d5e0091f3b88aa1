/*
 * Plain holder for one missed queue entry, in which every field is a String, including queue_id,
 * queue_number and seat_count. Unlike M_Queue, no field has an initializer, so each getter returns
 * null until its setter is called. M_TypeMissed groups these entries under one queue line.
 */
package com.syvovik.datamodels;

public class M_Missed {
    private String full_name;
    private String picture_url;
    private String queue_id;
    private String queue_number;
    private String seat_count;
    /**
     * The waiting time is carried as text, and nothing here parses it.
     */
    private String waiting_time;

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
}
