/*
 * Predicate that decides whether a given ArticleInfo is accepted.
 */
package app.radio2;

import app.issue.model.ArticleInfo;

public interface Filter2 {
    boolean accept(ArticleInfo articleInfo);
}
