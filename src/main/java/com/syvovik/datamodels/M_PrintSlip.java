/*
 * Bean with the same ten String fields as M_Print, but private here, so they change only through
 * the setters. Every field starts as an empty string, so no getter returns null unless null was
 * passed to its setter. The accessors are ordered alphabetically by field name rather than by
 * declaration.
 */
package com.syvovik.datamodels;

public class M_PrintSlip {
    /**
     * Values are stored exactly as given; nothing here formats date_time or resolves or loads any
     * of the path fields.
     */
    private String date_time ="";
    private String q_number ="";
    private String waiting ="";
    private String location_name ="";
    private String path_logo_shop ="";
    private String path_logo ="";
    private String seat ="";
    private String company_id ="";
    private String path_qrcode ="";
    private String print_text ="";

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getLocation_name() {
        return location_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    public String getPath_logo() {
        return path_logo;
    }

    public void setPath_logo(String path_logo) {
        this.path_logo = path_logo;
    }

    public String getPath_logo_shop() {
        return path_logo_shop;
    }

    public void setPath_logo_shop(String path_logo_shop) {
        this.path_logo_shop = path_logo_shop;
    }

    public String getPath_qrcode() {
        return path_qrcode;
    }

    public void setPath_qrcode(String path_qrcode) {
        this.path_qrcode = path_qrcode;
    }

    public String getPrint_text() {
        return print_text;
    }

    public void setPrint_text(String print_text) {
        this.print_text = print_text;
    }

    public String getQ_number() {
        return q_number;
    }

    public void setQ_number(String q_number) {
        this.q_number = q_number;
    }

    public String getSeat() {
        return seat;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }

    public String getWaiting() {
        return waiting;
    }

    public void setWaiting(String waiting) {
        this.waiting = waiting;
    }
}
