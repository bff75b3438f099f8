/*
 * Plain HashSet of Integer indexes, the type RecentArticleTask takes.
 */
package app.search2;

import java.util.HashSet;

public final class ArticleIndexSet extends HashSet<Integer> {}
