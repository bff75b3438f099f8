/*
 * Event that carries one Article to its receivers.
 */
package app.events

import app.article.Article

class ArticleEvent(val article: Article)
