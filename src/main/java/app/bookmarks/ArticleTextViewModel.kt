package app.bookmarks

import androidx.lifecycle.ViewModel
import app.callbacks4.TranslationPicker
import app.library.LibraryItem
import app.onlineview.TranslationLoader

/**
 * The downloaded issue that a text view lists and the language its articles are shown in.
 */
class ArticleTextViewModel : ViewModel() {

    lateinit var item: LibraryItem

    /**
     * The ISO code of the language the articles are shown in; null shows them as printed.
     */
    var languageCode: String? = null
    var translationEnabled = false

    /**
     * Set by reset() and cleared once the list has been loaded again.
     */
    var reloadPending = false

    fun getSelectedLanguage(): TranslationLoader.Language? =
        languageCode?.let { TranslationPicker.cachedLanguages?.resolveLanguage(it) }

    /**
     * The selected language, else the issue's own.
     */
    fun currentLanguage(): TranslationLoader.Language? =
        getSelectedLanguage() ?: item.languageCode?.let { TranslationPicker.cachedLanguages?.resolveLanguage(it) }

    fun reset() {
        reloadPending = true
    }
}
