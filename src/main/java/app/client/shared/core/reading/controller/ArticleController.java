package app.client.shared.core.reading.controller;

/**
 * The reader's article controller; its ArticleMode is the one the flow views take, so a mode
 * chosen here reaches them unchanged.
 */
public class ArticleController extends lib.app.shared.core.reading.articles.ArticleController {
}
