package com.syvovik.datamodels;

/**
 * Board detail reply. Main stores company_id, public_flag, user_type and the printer fields, and
 * shows the board and location names (the alt names by language). Strings default to "".
 */
public class P_BoardDetail {
    private int result;
    private String result_desc = "";
    /**
     * Ints stay 0 when the reply lacks them, so a missing public_flag or user_type reads as 0.
     */
    private int company_id;
    private int public_flag;
    private String board_name = "";
    private String board_name_alt = "";
    private String location_name = "";
    private String location_name_alt = "";
    private int user_type;
    /**
     * Both stay "" when absent; Login.getBitmap returns at once for an empty url.
     */
    private String printer_text = "";
    private String printer_logo_url = "";

    public int getResult() {
        return result;
    }

    public String getResult_desc() {
        return result_desc;
    }

    public int getCompany_id() {
        return company_id;
    }

    public int getPublic_flag() {
        return public_flag;
    }

    public String getBoard_name() {
        return board_name;
    }

    public String getBoard_name_alt() {
        return board_name_alt;
    }

    public String getLocation_name() {
        return location_name;
    }

    public String getLocation_name_alt() {
        return location_name_alt;
    }

    public int getUser_type() {
        return user_type;
    }

    public String getPrinter_text() {
        return printer_text;
    }

    public String getPrinter_logo_url() {
        return printer_logo_url;
    }
}
