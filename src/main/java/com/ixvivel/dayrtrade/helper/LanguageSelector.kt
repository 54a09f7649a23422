/*
 * Maps between the display names, locale codes and Locale objects of three languages. Names come
 * from string resources in the constructor's context, so they follow that context's current
 * language. Lookups match names or codes exactly and fall back to English.
 */
package com.ixvivel.dayrtrade.helper

import android.content.Context

import com.ixvivel.dayrtrade.R

import java.util.Locale

class LanguageSelector(internal var context: Context) {

    private val languages = mutableListOf<Language>()

    data class Language(var id: Int = 0,
                        var name: String = "",
                        var locale: String = "")

    init {
        languages.add(Language(
            id = ENGLISH,
            name = context.getString(R.string.language_english),
            locale = "en"))
        languages.add(Language(
            id = GERMAN,
            name = context.getString(R.string.language_german),
            locale = "de"))

        languages.add(Language(
            id = RUSSIAN,
            name = context.getString(R.string.language_russian),
            locale = "ru"))
    }

    /**
     * Returns the names in the order they were added: English, German, Russian.
     */
    val languageNameList: List<String> get() {
        val list = mutableListOf<String>()
        for(language in languages) {
            list.add(language.name)
        }
        return list
    }

    /**
     * Converts the name to an id, then maps the id to a Locale. For example, the German resource
     * name gives Locale("de"), and any unlisted name ends up as Locale("en").
     */
    fun getLocale(language: String) = when(getLanguageIdByName(language)) {
        ENGLISH -> Locale("en")
        GERMAN -> Locale("de")
        RUSSIAN -> Locale("ru")
        else -> Locale("en")
    }

    private fun getLanguageIdByName(language: String): Int {
        for(entry in languages) {
            if(entry.name == language) {
                return entry.id
            }
        }
        // Unknown names resolve to English.
        return ENGLISH
    }

    /**
     * An unknown locale code gets the first entry's name.
     */
    private fun getLanguageNameByLocale(locale: String): String {
        for(language in languages) {
            if(language.locale == locale) {
                return language.name
            }
        }
        return languages[0].name
    }

    /**
     * For example, "de" gives the German display name, while an unknown code gives the English
     * name.
     */
    fun getLanguage(locale: String): String {
        return getLanguageNameByLocale(locale)
    }

    companion object {
        private const val ENGLISH = 0
        private const val GERMAN = 1
        private const val RUSSIAN = 2
    }
}
