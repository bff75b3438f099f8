/*
 * Event that identifies an article by its string id only.
 */
package app.events

class ArticleIdEvent(val articleId: String)
