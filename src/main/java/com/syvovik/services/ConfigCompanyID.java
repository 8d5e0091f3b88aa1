package com.syvovik.services;

import java.util.Arrays;
import java.util.List;

/**
 * Company ids with their own behaviour. BBQ prints tickets in one language only; the companies in
 * ORDER announce food orders. Ids are compared as strings, as SharedPref stores them.
 */
public class ConfigCompanyID {
    /**
     * ORDER copies BBQ's value when the class loads; reassigning BBQ later does not change ORDER.
     */
    public static String BBQ = "2";

    private static final List<String> ORDER = Arrays.asList(BBQ, "5");

    public static boolean isOrder(String companyId) {
        return companyId != null && ORDER.contains(companyId);
    }
}
