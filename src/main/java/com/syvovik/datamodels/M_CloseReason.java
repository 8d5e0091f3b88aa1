/*
 * Serializable record of one close reason: an int id, th and en texts that start as empty strings,
 * and a String-keyed map of further texts that starts as an empty HashMap.
 */
package com.syvovik.datamodels;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("serial")
public class M_CloseReason implements Serializable {
    private int reason_id;
    private String reason_text_th = "";
    private String reason_text_en = "";
    private Map<String,String> reason_text_alt = new HashMap<String, String>();

    public int getReason_id() {
        return reason_id;
    }

    public void setReason_id(int reason_id) {
        this.reason_id = reason_id;
    }

    public String getReason_text_th() {
        return reason_text_th;
    }

    public void setReason_text_th(String reason_text_th) {
        this.reason_text_th = reason_text_th;
    }

    public String getReason_text_en() {
        return reason_text_en;
    }

    public void setReason_text_en(String reason_text_en) {
        this.reason_text_en = reason_text_en;
    }

    public Map<String, String> getReason_text_alt() {
        return reason_text_alt;
    }

    /**
     * Stores the caller's own map instance, so later changes to that map show through the getter;
     * passing null makes getReason_text_alt return null.
     */
    public void setReason_text_alt(Map<String, String> reason_text_alt) {
        this.reason_text_alt = reason_text_alt;
    }

}
