/*
 * Gathers the JSON key strings that ServiceParser looks up when it reads queue line replies by
 * hand, keeping the server's field names in one place. Each constant's value equals its own name.
 */
package com.syvovik.services;

/**
 * Key names of the server's JSON that ServiceParser reads.
 */
public class JSONElement {
    /**
     * Same key names as the result and result_desc fields that the Gson models read.
     */
    public static final String result = "result";
    public static final String result_desc = "result_desc";
    public static final String queue_line_list = "queue_line_list";
    public static final String queue_line_id = "queue_line_id";
    public static final String queue_line_name = "queue_line_name";
    public static final String queue_line_type_no = "queue_line_type_no";
    public static final String status = "status";
    public static final String seat_count_flag = "seat_count_flag";
    public static final String seat_count_min = "seat_count_min";
    public static final String seat_count_max = "seat_count_max";
    public static final String separate_queue_flag = "separate_queue_flag";
}
