/*
 * Runs one of three unrelated actions, chosen by the kind fixed at construction. Kind 1 logs a
 * config-save success under a debug tag and returns Unit. Kind 2 turns an Article into an
 * ArticleInfo using the current AppConfig's region, or null when there is no config. Any other
 * kind sets scale-fade enter and fade-out exit animations on a FragmentTransaction with zero pop
 * animations. The input must have the type its kind expects, or the cast throws
 * ClassCastException.
 */
package app.palette

import androidx.fragment.app.FragmentTransaction

import app.article.Article
import app.articles.AppConfig
import app.issue.model.ArticleInfo
import logging.Logger

import com.evsanor.pressreader.android.R


class DispatchFunction(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? {
        return when (kind) {
            1 -> {
                val unit = input as Unit
                Logger.getLogger().tag("SignInOptionsDebug")
                Logger.getLogger().log("ClientConfigRepository: saveCacheConfig succeeded")
                Unit
            }
            2 -> {
                val article = input as Article
                val config = AppConfig.getInstances().getValue() as AppConfig?
                ArticleInfo(article, config?.region)
            }
            else -> {
                val transaction = input as FragmentTransaction
                transaction.setCustomAnimations(R.anim.scale_fade_in, R.anim.fade_out, 0, 0)
                Unit
            }
        }
    }
}
