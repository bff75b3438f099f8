/*
 * Builds the translation language catalogue from a JSON object holding an enable flag and a
 * languages object keyed by ISO code, where each entry has a name and a pairs array. The
 * constructor fills languageMap and a sorted languageList once. resolveLanguage later turns a
 * language's pair codes into Language objects and caches them on that language.
 */
package app.onlineview

import android.content.Context
import app.di5.AppContainer
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.R
import logging.Logger
import java.io.Serializable
import java.util.Locale

class TranslationLoader(obj: JsonObject) {

    open class Language(@JvmField val isoCode: String, var displayName: String) : Serializable {

        var pairs: List<String>? = null
        var languages: List<Language>? = null

        /**
         * Equality and hash use only isoCode, so two entries with the same code match whatever
         * their display names.
         */
        override fun equals(other: Any?): Boolean {
            return (other as? Language)?.isoCode == isoCode
        }

        override fun hashCode(): Int {
            return isoCode.hashCode()
        }

    }

    class DefaultLanguage(isoCode: String, displayName: String) : Language(isoCode, displayName)

    val languageMap = mutableMapOf<String, Language>()
    val languageList = mutableListOf<Language>()

    init {
        val preferences = AppContainer.getInstance().appContext.getSharedPreferences("translation", Context.MODE_PRIVATE)

        try {
            val enabled = obj.getAsJsonPrimitive("enable").asBoolean
            // Only a disabled flag is written; an enabled flag leaves any false stored earlier in
            // place.
            if (!enabled) {
                preferences.edit().putBoolean("enabled", false).apply()
            }

            val languages = obj.getAsJsonObject("languages").entrySet()
            for ((key, value) in languages) {
                val language = value.asJsonObject
                val pairs = language.getAsJsonArray("pairs").map { it.asString }
                val displayName = language["name"].asString

                Language(key, displayName).apply {
                    this.pairs = pairs
                    languageList.add(this)
                    languageMap[key] = this
                }
            }

            // A parse error is logged and keeps the languages added before it, and in that case
            // the list is left unsorted.
            LocaleSorter.sortLocalized(languageList)
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    fun resolveLanguage(isoCode: String?): Language? {
        val language = languageMap[isoCode]
        // languages is filled on the first request and reused afterwards; a null or unknown code
        // returns null.
        if (language != null && language.languages == null) {
            val pairs = language.pairs
            if (pairs != null) {
                // Codes missing from the map get a new Language, named by the zt string resource
                // or by Locale's display name.
                val languages = pairs.map { isoCode ->
                    languageMap[isoCode] ?: Language(isoCode, if (isoCode == "zt")
                        AppContainer.getInstance().appContext.getString(R.string.languages_zt)
                    else
                        Locale(isoCode).displayName)
                }.toMutableList()

                LocaleSorter.sortLocalized(languages)

                language.languages = languages
            }
        }
        return language
    }
}
