/*
 * Callback interface that receives a chosen search section as an article action.
 */
package com.evsanor.pressreader.android.publications.adapter;

public interface ArticleActionListener {
    void onArticleAction(SearchPagerAdapter.SearchSection action);
}
