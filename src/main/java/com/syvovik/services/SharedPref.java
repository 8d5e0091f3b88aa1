/*
 * Keeps the app's settings as key/value pairs in one private SharedPreferences file named by
 * prefName. Most settings have a setter, a getter and a delete method. Setters and deletes write
 * through commit, which finishes the write before returning, and each returns true whatever commit
 * reports. Getters return a fixed default when the key is absent, so a deleted setting reads back
 * as that default. Every instance opens the same named file from its Context, so values saved
 * through one instance are read by the others.
 */
package com.syvovik.services;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {
    /**
     * Public, so other code can use this key name; its string differs from the constant's name,
     * and the column value is stored under that string.
     */
    public static String PREF_COLUMN = "PREF_FACEBOOK_ID";
    private static String PREF_TOKEN = "PREF_TOKEN";
    private static String PREF_PIN_CODE = "PREF_PIN_CODE";
    private static String PREFS_LANGUAGE_DEVICE ="PREFS_LANGUAGE_DEVICE";
    private static String PREF_QUEUELINE ="PREF_QUEUELINE";
    private static String PREF_LOCATION_NAME ="PREF_LOCATION_NAME";
    private static String PREF_SOUND ="PREF_SOUND";
    private static String PREF_MODE ="PREF_MODE";
    private static String PREF_WAITING_NUM ="PREF_WAITING_NUM";
    private static String PREF_BOOKING_ONLINE ="PREF_BOOKING_ONLINE";
    private static String PREF_PRINTER_BRAND ="PREF_PRINTER_BRAND";
    private static String PREF_LOGIN ="PREF_LOGIN";
    private static String PREF_LAST_BT_ID ="PREF_LAST_BT_ID";
    /**
     * From here to PREF_SET_LANG_FLAG, the stored key strings have no PREF_ prefix; changing any
     * string leaves values already saved under the old key unreachable.
     */
    private static String PREF_COMPANYID ="COMPANYID";
    private static String PREF_LANG1 ="LANG1";
    private static String PREF_LANG2 ="LANG2";
    private static String PREF_USER_TYPE ="USER_TYPE";
    private static String PREF_PRINTER_TEXT ="PRINTER_TEXT";
    private static String PREF_COMBINE_QUEUE_FLAG ="COMBINE_QUEUE_FLAG";
    private static String PREF_SET_LANG_FLAG ="SET_LANG_FLAG";
    private static String PREF_LANGUAGE_TEXT ="PREF_LANGUAGE_TEXT";
    private static String PREF_LANGUAGE_NAME ="PREF_LANGUAGE_NAME";
    private static String PREF_IS_LIMITAREA ="PREF_IS_LIMITAREA";
    /**
     * Changing this name points every instance at a different file, so all getters fall back to
     * their defaults.
     */
    public static String prefName = "QUEQ";
    Context context;
    SharedPreferences mPref;

    public SharedPref(Context context) {
        this.context = context;
        // MODE_PRIVATE is a static constant of Context reached through the instance, and it keeps
        // the file private to this app.
        mPref = context.getSharedPreferences(prefName, context.MODE_PRIVATE);
    }

    /**
     * getColumn returns 1 until a value is saved here.
     */
    public Boolean setColumn(int flag) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putInt(PREF_COLUMN, flag);
        editor.commit();
        return true;
    }

    public int getColumn() {
        return mPref.getInt(PREF_COLUMN, 1);
    }

    public Boolean deleteColumn() {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.remove(PREF_COLUMN);
            editor.commit();
        }
        return true;
    }


    public Boolean setToken(String token) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(PREF_TOKEN, token);
        editor.commit();
        return true;
    }

    /**
     * Returns the empty string, never null, when no token is saved or after deleteToken.
     */
    public String getToken() {
        return mPref.getString(PREF_TOKEN, "");
    }

    public Boolean deleteToken() {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.remove(PREF_TOKEN);
            editor.commit();
        }
        return true;
    }

    /**
     * The queue-line text is stored exactly as given; nothing here parses it.
     */
    public Boolean setQueueLine(String queueLine) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(PREF_QUEUELINE, queueLine);
        editor.commit();
        return true;
    }

    public String getQueueLine() {
        return mPref.getString(PREF_QUEUELINE, "");
    }

    public Boolean deleteQueueLine() {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.remove(PREF_QUEUELINE);
            editor.commit();
        }
        return true;
    }

    public Boolean setLimitArea(boolean flag) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(PREF_IS_LIMITAREA, flag);
        editor.commit();
        return true;
    }

    /**
     * Reads false until setLimitArea(true) is saved.
     */
    public Boolean getLimitArea() {
        return mPref.getBoolean(PREF_IS_LIMITAREA,false);
    }

    public Boolean deleteLimitArea() {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.remove(PREF_IS_LIMITAREA);
            editor.commit();
        }
        return true;
    }

    /**
     * No delete method exists for this setting, and the getter defaults to true, so it reads true
     * until false is saved.
     */
    public Boolean setBookingOnline(boolean flag) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(PREF_BOOKING_ONLINE, flag);
        editor.commit();
        return true;
    }

    public Boolean getBookingOnline() {
        return mPref.getBoolean(PREF_BOOKING_ONLINE,true);
    }

    public Boolean setPinCode(String pinCode) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(PREF_PIN_CODE, pinCode);
        editor.commit();
        return true;
    }

    public String getPinCode() {
        return mPref.getString(PREF_PIN_CODE, "");
    }

    public Boolean deletePinCode() {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.remove(PREF_PIN_CODE);
            editor.commit();
        }
        return true;
    }

    /**
     * Unlike most boolean getters here, getLogin returns a primitive boolean, not a Boolean.
     */
    public Boolean setLogin(boolean login) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(PREF_LOGIN, login);
        editor.commit();
        return true;
    }

    public boolean getLogin() {
        return mPref.getBoolean(PREF_LOGIN, false);
    }

    public Boolean deleteLogin() {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.remove(PREF_LOGIN);
            editor.commit();
        }
        return true;
    }

    /**
     * No delete method exists for the mode; getMode returns 1 until another value is saved.
     */
    public Boolean setMode(int mode) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putInt(PREF_MODE, mode);
        editor.commit();
        return true;
    }

    public int getMode() {
        return mPref.getInt(PREF_MODE, 1);
    }

    public Boolean setLocationName(String name) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(PREF_LOCATION_NAME, name);
        editor.commit();
        return true;
    }

    public String getLocationName() {
        return mPref.getString(PREF_LOCATION_NAME, "");
    }

    public Boolean deleteLocationName() {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.remove(PREF_LOCATION_NAME);
            editor.commit();
        }
        return true;
    }

    /**
     * The address string is stored as given; getBTID returns the empty string when none is saved.
     */
    public Boolean setBTID(String macAddress) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(PREF_LAST_BT_ID, macAddress);
        editor.commit();
        return true;
    }

    public String getBTID() {
        return mPref.getString(PREF_LAST_BT_ID, "");
    }

    public Boolean deleteBTID() {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.remove(PREF_LAST_BT_ID);
            editor.commit();
        }
        return true;
    }

    public Boolean setCompanyId(String companyId) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(PREF_COMPANYID, companyId);
        editor.commit();
        return true;
    }

    public String getCompanyId() {
        return mPref.getString(PREF_COMPANYID, "");
    }

    public Boolean deleteCompanyId() {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.remove(PREF_COMPANYID);
            editor.commit();
        }
        return true;
    }

    /**
     * LANG1 defaults to 1 but LANG2 to 0, so before any save the two slots read differently.
     */
    public Boolean setLang1Id(int element_line_id) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putInt(PREF_LANG1, element_line_id);
        editor.commit();
        return true;
    }

    public int getLang1Id() {
        return mPref.getInt(PREF_LANG1, 1);
    }

    public Boolean deleteLang1Id() {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.remove(PREF_LANG1);
            editor.commit();
        }
        return true;
    }

    public Boolean setLang2Id(int element_line_id) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putInt(PREF_LANG2, element_line_id);
        editor.commit();
        return true;
    }

    public int getLang2Id() {
        return mPref.getInt(PREF_LANG2, 0);
    }

    public Boolean deleteLang2Id() {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.remove(PREF_LANG2);
            editor.commit();
        }
        return true;
    }
    public Boolean setUserType(int type) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putInt(PREF_USER_TYPE, type);
        editor.commit();
        return true;
    }

    /**
     * Reads 0 until a user type is saved or after deleteUserType.
     */
    public int getUserType() {
        return mPref.getInt(PREF_USER_TYPE, 0);
    }

    public Boolean deleteUserType() {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.remove(PREF_USER_TYPE);
            editor.commit();
        }
        return true;
    }

    public Boolean setPrinterText(String printText) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(PREF_PRINTER_TEXT, printText);
        editor.commit();
        return true;
    }

    /**
     * Empty string when no text is saved.
     */
    public String getPrinterText() {
        return mPref.getString(PREF_PRINTER_TEXT, "");
    }

    public Boolean deletePrinterText() {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.remove(PREF_PRINTER_TEXT);
            editor.commit();
        }
        return true;
    }

    /**
     * The Boolean argument is unboxed by putBoolean, so passing null throws NullPointerException;
     * setLangFlag and setSound behave the same.
     */
    public Boolean setCombineQueueFlag(Boolean combineQueueFlag) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(PREF_COMBINE_QUEUE_FLAG, combineQueueFlag);
        editor.commit();
        return true;
    }

    /**
     * Reads false until a value is saved.
     */
    public Boolean getCombineQueueFlag() {
        return mPref.getBoolean(PREF_COMBINE_QUEUE_FLAG, false);
    }

    public Boolean deleteCombineQueueFlag() {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.remove(PREF_COMBINE_QUEUE_FLAG);
            editor.commit();
        }
        return true;
    }

    public Boolean setLangFlag(Boolean langFlag) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(PREF_SET_LANG_FLAG, langFlag);
        editor.commit();
        return true;
    }

    public Boolean getLangFlag() {
        return mPref.getBoolean(PREF_SET_LANG_FLAG, false);
    }

    public Boolean deleteLangFlag() {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.remove(PREF_SET_LANG_FLAG);
            editor.commit();
        }
        return true;
    }

    /**
     * PrintSlip.imageTest reads this value: 1 selects the Dravalor driver, and any other non-zero
     * value selects Bixolon.
     */
    public Boolean setPrinterBrand(int brandId) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putInt(PREF_PRINTER_BRAND, brandId);
        editor.commit();
        return true;
    }

    /**
     * Defaults to 0, so until a brand is saved, or after delPrinterBrand, PrintSlip.imageTest
     * returns -1 without printing.
     */
    public int getPrinterBrand() {
        return mPref.getInt(PREF_PRINTER_BRAND, 0);
    }

    /**
     * This and the language and waiting-number deletes use the del prefix, not delete.
     */
    public Boolean delPrinterBrand() {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.remove(PREF_PRINTER_BRAND);
            editor.commit();
        }
        return true;
    }

    public Boolean setLanguageText(String languageText) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(PREF_LANGUAGE_TEXT, languageText);
        editor.commit();
        return true;
    }

    /**
     * Defaults to "th", and getLanguageName defaults to the matching name written in Thai script.
     */
    public String getLanguageText() {
        return mPref.getString(PREF_LANGUAGE_TEXT, "th");
    }

    public Boolean delLanguageText() {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.remove(PREF_LANGUAGE_TEXT);
            editor.commit();
        }
        return true;
    }

    public Boolean setLanguageName(String languageName) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(PREF_LANGUAGE_NAME, languageName);
        editor.commit();
        return true;
    }

    public String getLanguageName() {
        return mPref.getString(PREF_LANGUAGE_NAME, "ไทย");
    }

    public Boolean delLanguageName() {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.remove(PREF_LANGUAGE_NAME);
            editor.commit();
        }
        return true;
    }

    /**
     * The default is a comma-separated list of four language codes; this class has no setter or
     * delete for this key, so it returns that list unless the file already holds a value.
     */
    public String getLanguageDevice(){
        return mPref.getString(PREFS_LANGUAGE_DEVICE, "th,en,ja,zh-Hant");
    }

    public Boolean setSound(Boolean sound) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(PREF_SOUND, sound);
        editor.commit();
        return true;
    }

    /**
     * Reads true until false is saved.
     */
    public Boolean getSound() {
        return mPref.getBoolean(PREF_SOUND, true);
    }

    public Boolean deleteSound() {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.remove(PREF_SOUND);
            editor.commit();
        }
        return true;
    }

    public Boolean setWaitingNumber(int waitingNumber) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putInt(PREF_WAITING_NUM, waitingNumber);
        editor.commit();
        return true;
    }

    /**
     * Reads 0 until a number is saved or after delWaitingNumber.
     */
    public int getWaitingNumber() {
        return mPref.getInt(PREF_WAITING_NUM, 0);
    }

    public Boolean delWaitingNumber() {
        if (mPref != null) {
            SharedPreferences.Editor editor = mPref.edit();
            editor.remove(PREF_WAITING_NUM);
            editor.commit();
        }
        return true;
    }
}
