package com.evsanor.pressreader.android.article.ui.callback;

/**
 * What a screen hands the web article flow when it sets it up (ArticleHtmlWebViewRoot.setup); the
 * flow calls nothing on it.
 */
public interface SmartFlowCallback {
}
