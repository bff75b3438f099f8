package app.common

import android.content.Context
import app.article.ArticleText

/**
 * The helpers of AppUtils.kt under the AppUtils name that Java and Kotlin callers use.
 */
object AppUtils {

    @JvmStatic
    fun isNightMode(context: Context): Boolean = context.isNightMode()

    @JvmStatic
    fun joinTitles(texts: List<ArticleText>): String = texts.joinTitles()

    @JvmStatic
    fun joinTitleLines(texts: List<ArticleText>): String = texts.joinTitleLines()
}
