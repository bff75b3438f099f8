/*
 * Plain HashSet of Integer indexes, the type DeferredSaveTask takes.
 */
package app.search2;

import java.util.HashSet;

public final class ArticleIndexSetAlt extends HashSet<Integer> {}
