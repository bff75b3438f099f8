package onboarding

/**
 * ArticleSource builds its article-list mapper as ArticlesCallback(7, source): that is kind 7 of
 * [SwitchFunction] (the loaded display items become the source's articles).
 */
typealias ArticlesCallback = SwitchFunction
