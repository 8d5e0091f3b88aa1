/*
 * General reply from a call: an int result code with a description, plus an optional token,
 * printer logo URL, printer text, location name and user type. TypeAdapter's order task shows
 * nothing for result 1. For -4 it shows an alert and then finishes its activity with result 97,
 * and for any other code it alerts result_desc. Unset strings are null and unset ints are 0.
 */
package com.syvovik.datamodels;

public class M_Result {
    /**
     * Defaults to 0 until set, and TypeAdapter treats 0 like any code other than 1 or -4, so it
     * alerts result_desc.
     */
    private int result;
    private String result_desc;
    private String printer_logo_url;
    private String user_token;
    private String location_name;
    private int user_type;
    private String printer_text;

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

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

    public String getPrinter_logo_url() {
        return printer_logo_url;
    }

    public void setPrinter_logo_url(String printer_logo_url) {
        this.printer_logo_url = printer_logo_url;
    }

    public String getLocation_name() {
        return location_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public String getPrinter_text() {
        return printer_text;
    }

    public void setPrinter_text(String printer_text) {
        this.printer_text = printer_text;
    }
}
