package com.syvovik.ui;

/**
 * Input checks for the settings dialogs.
 */
public class Validate {

    /**
     * True when the confirmation equals the new password.
     */
    public static boolean checkConfirmPassword(String password, String confirmPassword) {
        // A null password never matches, even when the confirmation is null too.
        return password != null && password.equals(confirmPassword);
    }
}
