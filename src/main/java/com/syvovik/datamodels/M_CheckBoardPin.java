package com.syvovik.datamodels;

/**
 * Reply to a PIN check; is_pin_correct is false unless the server says otherwise.
 */
public class M_CheckBoardPin {
    /**
     * result stays 0 when the reply has no result key.
     */
    private int result;
    /**
     * Stays "" when the reply has no result_desc key, so it can be shown without a null check.
     */
    private String result_desc = "";
    private boolean is_pin_correct;

    public int getResult() {
        return result;
    }

    public String getResult_desc() {
        return result_desc;
    }

    public boolean isIs_pin_correct() {
        return is_pin_correct;
    }
}
