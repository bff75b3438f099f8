package com.evsanor.pressreader.android.article;

/** Where an article flow's controller gets the articles of the screen that set it up. */
public interface ArticleDataProvider {
}
