package com.evsanor.pressreader.android.data.article;

/**
 * An article the web article flow is asked to download for reading offline
 * (ArticleHtmlWebViewRoot.downloadArticles).
 */
public class ArticleDescriptor {
}
