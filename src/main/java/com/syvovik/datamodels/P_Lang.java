package com.syvovik.datamodels;

import java.util.ArrayList;

/**
 * Ticket language list; languageList is never null and callers may add to it.
 */
public class P_Lang {
    private ArrayList<M_Lang> languageList = new ArrayList<>();

    /**
     * Returns the live list; getLangList adds to it through this getter.
     */
    public ArrayList<M_Lang> getLanguageList() {
        return languageList;
    }
}
