/*
 * Three static int codes, 0 to 2, for config status.
 */
package com.syvovik.services;

public class StatusConfig {
    public static int INACTIVE = 0;
    public static int ACTIVE = 1;
    public static int DELETE = 2;

}
