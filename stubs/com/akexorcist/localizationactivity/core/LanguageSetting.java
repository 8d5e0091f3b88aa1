// Stand-in for com.akexorcist.localizationactivity.core.LanguageSetting of the Localization
// Activity library (not served by any registry): keeps the app's chosen locale in its
// SharedPreferences.
package com.akexorcist.localizationactivity.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

public class LanguageSetting {

	private static final String PREFERENCES = "localization_setting";
	private static final String KEY_LANGUAGE = "language";

	public static void setLanguage(Context context, Locale locale) {
		preferences(context).edit().putString(KEY_LANGUAGE, locale.toLanguageTag()).apply();
	}

	/** The stored locale, or null when none was chosen. */
	static Locale getLanguage(Context context) {
		String tag = preferences(context).getString(KEY_LANGUAGE, null);
		return tag == null ? null : Locale.forLanguageTag(tag);
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
