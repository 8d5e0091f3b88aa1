/*
 * Sets up the application so a locale chosen at runtime applies app-wide. Hawk storage is
 * initialized once at startup, and the base context, configuration changes and application context
 * all pass through one localization delegate.
 */
package com.syvovik.shopqueq

import android.app.Application
import android.content.Context
import android.content.res.Configuration

import com.akexorcist.localizationactivity.core.LocalizationApplicationDelegate
import com.orhanobut.hawk.Hawk

class ShopQueuQApplication : Application() {
    var localizationDelegate = LocalizationApplicationDelegate(this)

    override fun onCreate() {
        super.onCreate()
        Hawk.init(this).build()
    }

    override fun attachBaseContext(base: Context) {
        // The base context is wrapped before the framework keeps it.
        super.attachBaseContext(localizationDelegate.attachBaseContext(base))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        localizationDelegate.onConfigurationChanged(this)
    }

    override fun getApplicationContext(): Context {
        return localizationDelegate.getApplicationContext(super.getApplicationContext())
    }
}
