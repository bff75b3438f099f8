package com.facebook.appevents

import com.google.gson.JsonElement

/**
 * A compiler-made rx mapper; [kind] names the call site. Kind 2 is ArticleRequests.getArticle's
 * step from the v1/articles/<id> answer to the article (AppHelpers.loadArticle and the news feed's
 * injected article read it as an app.article.Article).
 */
class l_2(@JvmField val kind: Int) : io.reactivex.functions.Function<Any?, Any?> {

    override fun apply(value: Any): Any = when (kind) {
        2 -> app.feed.xml.ArticleJsonParser.parseArticle((value as JsonElement).asJsonObject)
        else -> throw IllegalArgumentException("kind $kind")
    }
}
