package com.evsanor.pressreader.android.reading;

/** Opens an article, by its id, in the screen's article flow. */
public interface ArticleListener {
    void openArticle(String articleGuid);
}
