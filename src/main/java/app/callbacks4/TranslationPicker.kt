/*
 * Builds and shows a list dialog of translation languages, first fetching any data it is missing.
 * The language list and the default locales live in companion fields shared by all instances. When
 * the language list is absent, the method loads it and then calls itself again. The source
 * language comes from the current book in SmartFlow or TextView mode, otherwise from the last
 * article, otherwise from the default locales. Selections go to LanguageClickListener and
 * dismissal goes to DismissListener.
 */
package app.callbacks4

import android.content.Context
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.article.Article
import app.di5.AppContainer
import app.onlineview.LocaleSorter
import app.onlineview.TranslationLoader
import app.onlineview.TranslationLoader.Language
import app.search2.FeedSource
import cache.ResponseCache
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.net.RestRequest
import io.reactivex.disposables.CompositeDisposable
import app.library.LibraryItem
import logging.Logger
import io.reactivex.schedulers.Schedulers
import java.util.Locale

class TranslationPicker(val context: Context?, @JvmField val initialLanguage: Language?) {
    companion object {
        var cachedLanguages: TranslationLoader? = null
        var defaultLocales: Set<String>? = null
    }
    var lastRequest: Article? = null
    var currentBook: LibraryItem? = null
    var translationMode: FeedSource? = null
    @JvmField
    var onLanguageSelected: ((Language) -> Unit)? = null
    /**
     * -1 means no custom theme, and the dialog then uses the light no-action-bar dialog style.
     */
    var themeResId = -1
    @JvmField
    val disposables = CompositeDisposable()
    fun showTranslationDialog() {
        val loader = cachedLanguages
        if (loader == null) {
            val service = androidx.car.app.model.AppHelpers.a()
            // On success the response data is cached in the companion field and the method runs
            // again, this time past this branch. Errors are only logged.
            disposables.add(
                    RestRequest(service, "v1/clientconfig").get()
                            .compose(ResponseCache.transformer("v1/clientconfig"))
                            .subscribeOn(Schedulers.io())
                            .subscribe({ result -> cachedLanguages = result.data; showTranslationDialog() }, { ResultHandler(0)(it) })
            )
            return
        }

        // Sets each language's display name in the device locale with its first letter
        // capitalized, so "français" becomes "Français", and indexes the language by ISO code.
        // This runs again on every call.
        for (lang in loader.languageList) {
            val displayName = Locale.forLanguageTag(lang.isoCode).getDisplayName(Locale.getDefault())
            lang.displayName = displayName.substring(0, 1).uppercase(Locale.ROOT) + displayName.substring(1)
            loader.languageMap[lang.isoCode] = lang
        }

        // This load is not awaited. The current call goes on with whatever default locales are
        // already set, so the first call may have none.
        if (defaultLocales == null) {
            val service = androidx.car.app.model.AppHelpers.a()
            disposables.add(
                    RestRequest(service, "user/settings").get()
                            .subscribeOn(Schedulers.io())
                            .subscribe({ ResultMapper(0)(it) }, { error -> Logger.e(error) })
            )
        }

        val book = currentBook
        val lang: Language?
        if ((translationMode == FeedSource.SmartFlow || translationMode == FeedSource.TextView) && book != null) {
            lang = cachedLanguages?.resolveLanguage(book.languageCode)
        } else {
            val article = lastRequest
            if (article == null) {
                // A LinkedHashSet keeps the locale order while dropping repeated languages.
                val languageSet = LinkedHashSet<Language>()
                defaultLocales?.forEach { code ->
                    cachedLanguages?.resolveLanguage(code)?.let { languageSet.add(it) }
                }

                if (languageSet.isEmpty()) {
                    Toast.makeText(context, R.string.language_not_supported, Toast.LENGTH_LONG).show()
                    return
                }

                // Only the first resolved default language is used. Its target languages, without
                // repeats and sorted for display, become the choices.
                lang = TranslationLoader.DefaultLanguage("", "").apply {
                    this.languages = languageSet.take(1)
                            .flatMap { it.languages.orEmpty() }
                            .distinct().toMutableList()
                            .also { LocaleSorter.sortLocalized(it) }
                }
            } else {
                lang = cachedLanguages?.resolveLanguage(article.author)
            }
        }

        if (lang == null) {
            Toast.makeText(context, R.string.language_not_supported, Toast.LENGTH_LONG).show()
            return
        }

        val lastUsed = AppContainer.getInstance().userSettings.preferences.getString("last_used_translation_lang", "")
        // The final order is the initial language, then the last used language, then the rest.
        // Distinct keeps each language's first occurrence, so [A,B,C] with last used C and initial
        // B gives [B,C,A]. The initial language is added even when it is not among the choices.
        val newList = buildList<Language> {
            addAll(lang.languages.orEmpty())
            // The codes are compared ignoring case, so a saved "EN" matches a language whose code
            // is "en".
            lang.languages?.firstOrNull { it.isoCode.lowercase(Locale.ROOT) == lastUsed!!.lowercase(Locale.ROOT) }?.let { lastUsedLang -> add(0, lastUsedLang) }
            initialLanguage?.let { add(0, it) }
        }.distinct()

        val names = newList.map { lang -> lang.displayName }.toTypedArray()

        val builder = AlertDialog.Builder(context!!, if (themeResId == -1) R.style.Theme_Pressreader_Light_Dialog_NoActionBar else themeResId)
        builder.setTitle(R.string.translate)
        builder.setItems(names, LanguageClickListener(newList, lang, this))
        builder.setOnDismissListener(DismissListener(1, this))
        val dialog = builder.create()
        dialog.listView.contentDescription =
                dialog.context.getString(R.string.translation_languages_dialog_list_view_content_description)

        // The style listener needs the created dialog, so it is attached after create and before
        // show.
        if (AppContainer.getInstance().userSettings.isDialogStyleEnabled) {
            dialog.setOnShowListener(DialogStyleListener(dialog))
        }
        dialog.show()
    }
}

/** A book without a language code resolves to no language. */
private fun TranslationLoader.resolveLanguage(isoCode: String?): Language? = isoCode?.let { resolveLanguage(it) }
