/*
 * Shows a non-cancelable dialog listing languages from a response, narrowed to the codes held in
 * the shared preferences' device-language string. onCreate builds the layout, creates the
 * preferences and then filters and binds the list. The close button runs the caller's callback and
 * dismisses the dialog. Picking a list item dismisses it, applies the locale named by the stored
 * language text, and then runs the same callback.
 */
package com.syvovik.ui

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.akexorcist.localizationactivity.core.LanguageSetting
import com.syvovik.adapter.LanguageAdapter2
import com.syvovik.datamodels.M_ListLanguage
import com.syvovik.datamodels.M_ResponseReqLanguage
import com.syvovik.services.SharedPref
import com.syvovik.shopqueq.R

import java.util.ArrayList
import java.util.Locale

import kotlin.properties.Delegates

class DialogSelectLanguage(
    var data: M_ResponseReqLanguage,
    var activity: Activity,
    private val onClickListener: () -> Unit
) : Dialog(activity), View.OnClickListener {
    /**
     * Assigned only in setAdapter; reading it earlier throws, because the notNull delegate has no
     * value yet.
     */
    private var languageAdapter: LanguageAdapter2 by Delegates.notNull()
    private lateinit var pref: SharedPref

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_select_language)
        window!!.decorView.setBackgroundResource(android.R.color.transparent)
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setCancelable(false)
        // Must run before checkDataLanguage, which reads the preferences through this lateinit
        // field.
        pref = SharedPref(activity)
        findViewById<Button>(R.id.btClose).setOnClickListener(this)
        checkDataLanguage(data)
    }

    override fun onClick(v: View?) {
        when (v) {
            findViewById<Button>(R.id.btClose) -> {
                onClickListener()
                dismiss()
            }
        }
    }

    // Keeps the languages whose code is listed in the device language setting and removes them from the response list
    @Suppress("MISSING_DEPENDENCY_SUPERCLASS_IN_TYPE_ARGUMENT", "MISSING_DEPENDENCY_CLASS")
    private fun checkDataLanguage(result: M_ResponseReqLanguage) {
        val languageDevice = pref.languageDevice
        // A string such as "en,th," gives ["en", "th"] once the trailing empty piece is dropped;
        // an empty setting yields no codes, so no language is kept and the list shows empty.
        val arrLanguageDevice =
            languageDevice.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val listLanguage = ArrayList<M_ListLanguage>()
        val lstLanguage = result.lstLanguage
        Log.d("checkDataLanguage", "" + arrLanguageDevice.size)
        for (e in 0 until result.lstLanguage.size) {
            // A code repeated in the setting adds the same language once per occurrence.
            for (s in arrLanguageDevice) {
                if (s == result.lstLanguage[e].language_code) {
                    listLanguage.add(result.lstLanguage[e])
                    Log.d("listLanguage", result.lstLanguage[e].toString() + " : ")
                }
            }
        }
        lstLanguage.removeAll(listLanguage)
        setAdapter(listLanguage)
    }

    private fun setAdapter(listLanguage: MutableList<M_ListLanguage>) {
        // The callback reads languageText when an item is chosen, not when the adapter is built,
        // so it applies whatever value is stored at that moment.
        languageAdapter = LanguageAdapter2(1, activity, listLanguage) {
            dismiss()
            setDefaultLanguagea(pref.languageText)
            onClickListener()
        }
        findViewById<RecyclerView>(R.id.recyclerLanguageSetting).layoutManager =
            LinearLayoutManager(
                activity
            )
        findViewById<RecyclerView>(R.id.recyclerLanguageSetting).adapter = languageAdapter
    }

    private fun setDefaultLanguagea(language: String) {
        val locale: Locale
        when (language) {
            "zh-Hant" -> {
                locale = Locale("zh", Locale.TAIWAN.country)
            }
            else -> {
                locale = Locale(language)
            }
        }
        val context = context
        val resources = context.resources
        val configuration = resources.configuration
        configuration.setLocale(locale)
        // Changes the resources' configuration in place, so strings loaded from this context use
        // the new locale right away.
        resources.updateConfiguration(configuration, resources.displayMetrics)

        LanguageSetting.setLanguage(context, locale)

        Log.d("setDefaultLanguage : ", "" + language)
    }
}
