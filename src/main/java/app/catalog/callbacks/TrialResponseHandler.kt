/*
 * Handles a delivered result, choosing its behaviour by kind and casting the untyped fields
 * differently for each kind. Kind 0 is the trial-eligibility success path set up by
 * PromoBannerProvider.retryWhenReady. There, service is the requested Service, result the Loading
 * state, callback that service's subject and listener an optional MultiActionFunction. Any other
 * kind treats the response as a loaded translation language and applies it to an article through
 * an ArticleDetailsController, possibly offering an auto-translate prompt.
 */
package app.catalog.callbacks

import android.content.Context
import app.analytics3.AnalyticsListener.FlowType
import app.article.Article
import app.callbacks3.MultiActionFunction
import app.di5.AppContainer
import app.dialog.AutoTranslatePrompt
import app.onlineview.TranslationLoader
import app.search2.FeedSource
import app.translation.TranslationScope
import app.ui2.Resource
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsController
import kotlin.jvm.internal.Ref
import java.util.Locale

class TrialResponseHandler(
    val service: Any,
    val owner: Any,
    val result: Any?,
    val callback: Any,
    val listener: Any?,
    val kind: Int
) : (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(response: Any?) {
        when (kind) {
            0 -> {
                val eligibilityResponse = response as TrialEligibilityResponse
                val currentService = AppContainer.getInstance().getCoreServiceManager().getCurrentService()
                // Only applies the response while its service is still the current one
                if ((service as Service) == currentService) {
                    // A response for a service that is no longer current is ignored here, leaving
                    // its subject at Loading. When it does apply, the subject is updated before
                    // listener runs.
                    val loadingResult = Resource.success(result as Resource.Loading<TrialEligibilityResponse>, eligibilityResponse)
                    (callback as io.reactivex.subjects.BehaviorSubject<Resource<TrialEligibilityResponse>>).onNext(loadingResult)
                    (listener as MultiActionFunction?)?.invoke(loadingResult)
                }
            }
            else -> {
                // In this branch service is the controller, owner the article, result an optional
                // target language, callback a fallback ISO code and listener a Context.
                val language = response as TranslationLoader.Language
                val loader = service as ArticleDetailsController
                val view = loader.articleView.invoke()
                // Without an article view, nothing is shown, translated or prompted.
                if (view != null) {
                    val article = owner as Article
                    loader.showArticle(article)
                    view.applyTranslation(language)
                    language.isoCode == article.author
                    // When no target language is passed, one is built from the ISO code and its
                    // Locale display name; code fr gives a name such as French, depending on the
                    // device locale.
                    var targetLang = result as TranslationLoader.Language?
                    if (targetLang == null) {
                        val isoCode = callback as String
                        val displayName = Locale(isoCode).displayName
                        targetLang = TranslationLoader.Language(isoCode, displayName)
                    }
                    val autoTranslation = AppContainer.getInstance().scheduleProvider.autoTranslationManager
                    // The prompt appears only in the text view mode, and only when the
                    // auto-translation manager allows translating between the two languages for
                    // article details.
                    if (view.mode == FeedSource.TextView
                        && autoTranslation.canAutoTranslate(targetLang, language, TranslationScope.ARTICLE_DETAILS)) {
                        val context = listener as Context
                        val translationListener = TranslationPromptCallback(loader, article)
                        AutoTranslatePrompt().showPrompt(context, AutoTranslatePrompt.LocalePair(targetLang, language), FlowType.DOWNLOADED_ARTICLE, translationListener)
                    }
                }
            }
        }
    }
}
