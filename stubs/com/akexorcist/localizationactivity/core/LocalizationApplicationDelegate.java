// Stand-in for com.akexorcist.localizationactivity.core.LocalizationApplicationDelegate of the
// Localization Activity library (not served by any registry): wraps the application's contexts in
// a Configuration whose locale is the one stored by LanguageSetting.
package com.akexorcist.localizationactivity.core;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocalizationApplicationDelegate {

	/** The application's own contexts arrive through the calls below, so none is kept here. */
	public LocalizationApplicationDelegate(Application application) {
	}

	public Context attachBaseContext(Context context) {
		return applyLocale(context);
	}

	/** A system configuration change resets the locale; apply the stored one again. */
	public void onConfigurationChanged(Context context) {
		Locale locale = LanguageSetting.getLanguage(context);
		if (locale == null)
			return;
		Resources resources = context.getResources();
		Configuration configuration = resources.getConfiguration();
		if (locale.equals(configuration.getLocales().get(0)))
			return;
		configuration.setLocale(locale);
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
	}

	public Context getApplicationContext(Context applicationContext) {
		return applyLocale(applicationContext);
	}

	/** The context itself when no locale is stored or it already uses it; else a wrapped one. */
	private Context applyLocale(Context context) {
		Locale locale = LanguageSetting.getLanguage(context);
		if (locale == null)
			return context;
		Configuration current = context.getResources().getConfiguration();
		if (locale.equals(current.getLocales().get(0)))
			return context;
		Configuration configuration = new Configuration(current);
		configuration.setLocale(locale);
		return context.createConfigurationContext(configuration);
	}
}
