package app.search2;

import app.article.ArticleState;

/**
 * Adds nothing; every behaviour comes from ArticleState.
 */
public final class EmptyArticleState extends ArticleState {}
