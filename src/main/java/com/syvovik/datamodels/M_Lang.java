package com.syvovik.datamodels;

/**
 * One ticket language: lang_id parses as int ("0" is "None"), lang_value is the language code.
 */
public class M_Lang {
    /**
     * Gson fills and serialises these fields directly; the getters and setters serve only the
     * app's own code.
     */
    private String lang_id = "";
    private String lang_name = "";
    private String lang_value = "";

    public String getLang_id() {
        return lang_id;
    }

    public void setLang_id(String lang_id) {
        this.lang_id = lang_id;
    }

    public String getLang_name() {
        return lang_name;
    }

    public void setLang_name(String lang_name) {
        this.lang_name = lang_name;
    }

    public void setLang_value(String lang_value) {
        this.lang_value = lang_value;
    }
}
