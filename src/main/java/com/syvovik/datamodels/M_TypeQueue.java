/*
 * Settings of one queue line type: an int id, name, type number, status, a seat count flag with a
 * minimum and a maximum, and a separate queue flag. All ints default to 0 and the name defaults to
 * null.
 */
package com.syvovik.datamodels;

public class M_TypeQueue {
    private int queue_line_id;
    private String queue_line_name;
    private int queue_line_type_no;
    private int status;
    private int seat_count_flag;
    /**
     * Nothing here checks that seat_count_min does not exceed seat_count_max or ties either value
     * to seat_count_flag; the setters store any int.
     */
    private int seat_count_min;
    private int seat_count_max;
    /**
     * Stored as a plain int, and no value range is enforced here.
     */
    private int separate_queue_flag;

    public int getSeat_count_min() {
        return seat_count_min;
    }

    public void setSeat_count_min(int seat_count_min) {
        this.seat_count_min = seat_count_min;
    }

    public int getSeat_count_max() {
        return seat_count_max;
    }

    public void setSeat_count_max(int seat_count_max) {
        this.seat_count_max = seat_count_max;
    }

    public int getSeat_count_flag() {
        return seat_count_flag;
    }

    public void setSeat_count_flag(int seat_count_flag) {
        this.seat_count_flag = seat_count_flag;
    }

    public int getQueue_line_id() {
        return queue_line_id;
    }

    public void setQueue_line_id(int queue_line_id) {
        this.queue_line_id = queue_line_id;
    }

    public String getQueue_line_name() {
        return queue_line_name;
    }

    public int getSeparate_queue_flag() {
        return separate_queue_flag;
    }

    public void setSeparate_queue_flag(int separate_queue_flag) {
        this.separate_queue_flag = separate_queue_flag;
    }

    public void setQueue_line_name(String queue_line_name) {
        this.queue_line_name = queue_line_name;
    }

    public int getQueue_line_type_no() {
        return queue_line_type_no;
    }

    public void setQueue_line_type_no(int queue_line_type_no) {
        this.queue_line_type_no = queue_line_type_no;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
