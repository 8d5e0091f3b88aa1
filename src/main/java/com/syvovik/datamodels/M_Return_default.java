package com.syvovik.datamodels;

/**
 * Plain reply with a result code only; the reserve-cancel callers read nothing from it.
 */
public class M_Return_default {
    /**
     * Private with no getters, so only Gson's reflection sets these.
     */
    private int result;
    private String result_desc = "";
}
