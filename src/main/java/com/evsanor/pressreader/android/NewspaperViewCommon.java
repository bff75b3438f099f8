package com.evsanor.pressreader.android;

/**
 * What the page view and the zoomed page overlay have in common: highlighting the articles, the
 * shown page number and the top padding under the toolbar.
 */
public interface NewspaperViewCommon {

    void setHighlightArticles(boolean highlight);

    int getCurrentPageNumber();

    void setPaddingTop(int value);
}
