package com.evsanor.pressreader.android.flow.base

import app.article.Article
import app.articles.Comment

/**
 * What a flow router hands to its host: back (J), comments (T), article selection (M), the stack
 * emptied (N), edit interests (U), edit publications (V) and add interests (W). Each is empty
 * unless the host overrides it.
 */
abstract class FlowCallbacks {
    open fun J() {}

    open fun T(article: Article, comment: Comment) {}

    open fun M(select: Boolean, article: Article?) {}

    open fun N() {}

    open fun U() {}

    open fun V() {}

    open fun W(isOnBoarding: Boolean) {}
}
