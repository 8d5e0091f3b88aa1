/*
 * Three static int codes, 0 to 2, for cancel status.
 */
package com.syvovik.services;

public class StatusCancel {
    public static int DEFAULT = 0;
    public static int STAFF_CANCEL = 1;
    public static int CUSTOMER_CANCEL = 2;

}
