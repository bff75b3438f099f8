/*
 * Routes one argument through a branch chosen by kind: some branches write analytics user
 * properties, wrap an article with the configured region, log a throwable or list a map's keys,
 * and the rest return Unit. p1 must have the type its branch casts to, or a ClassCastException is
 * thrown.
 */
package app.callbacks3

import app.analytics.AnalyticsSetup
import app.analytics.AnalyticsSetup.AnalyticsHelper
import app.article.Article
import app.articles.AppConfig
import app.di5.AppContainer
import app.issue.model.ArticleInfo
import app.ui2.SubscriptionInfo

class AnalyticsFunction(
    val kind: Int
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> Unit
            1 -> {
                val subscription = p1 as SubscriptionInfo
                val context = AppContainer.getInstance().appContext
                val analytics = AnalyticsHelper.getFirebaseAnalytics(context)
                // Both user properties are filled from the subscription; a null field is sent as
                // an empty string, so setUserProperty always gets a value.
                analytics.setUserProperty(
                    AnalyticsSetup.AnalyticsEvent.SubscriptionType.value,
                    subscription.currency ?: ""
                )
                analytics.setUserProperty(
                    AnalyticsSetup.AnalyticsEvent.SubscriptionName.value,
                    subscription.region ?: ""
                )
                Unit
            }
            2 -> {
                val translatedArticle = p1 as Article
                // The region is read from the current config value on each call and is null
                // whenever that value is null.
                ArticleInfo(translatedArticle, AppConfig.instances.value?.region)
            }
            3 -> {
                val err = p1 as Throwable
                val logger = logging.Logger.Forest
                logger.tag("SignInOptionsDebug")
                logger.e(err, "AuthorizationViewModel: Failed to load sign in options")
                Unit
            }
            4 -> {
                val skuInfo = p1 as Map<*, *>
                // Returns a new list of the keys in the map's iteration order; an empty map gives
                // an empty list.
                skuInfo.keys.toList()
            }
            5 -> Unit
            6 -> {
                val e = p1 as Throwable
                val logger = logging.Logger.Forest
                logger.tag("checkAccessPermission")
                logger.e(e)
                Unit
            }
            else -> {
                // Every kind not listed, negatives included, logs p1 without a tag and so needs a
                // Throwable.
                logging.Logger.e(p1 as Throwable)
                Unit
            }
        }
    }
}
