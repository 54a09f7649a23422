package com.ixvivel.dayrtrade.helper

import android.content.Context
import android.content.res.Configuration
import android.os.Build

import java.util.Locale

/**
 * Applies the language saved in the settings. Settings.language holds the display name from
 * LanguageSelector, which maps it to a locale; an empty or unknown name gives English.
 */
object LocaleManager {

    fun setLocale(context: Context): Context {
        val language = Utils.IOHelper.getSettings(context).language
        return updateResources(context, LanguageSelector(context).getLocale(language))
    }

    /**
     * The configuration of the context's own resources is updated as well, so an activity that
     * is already attached uses the locale too. From API 17 the returned context is a new one made
     * with the locale.
     */
    private fun updateResources(context: Context, locale: Locale): Context {
        Locale.setDefault(locale)
        val resources = context.resources
        val configuration = Configuration(resources.configuration)
        var result = context
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale)
            result = context.createConfigurationContext(configuration)
        } else {
            @Suppress("DEPRECATION")
            configuration.locale = locale
        }
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return result
    }
}
