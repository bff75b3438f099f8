/*
 * Shows an article in a titleless resizable dialog whose content is a CopyArticleView. A global
 * layout listener on that view's content receives both the view and the article.
 */
package com.evsanor.pressreader.android.reading.nativeflow.dialog

import android.content.Context
import android.os.Bundle
import android.view.Window
import app.article.Article
import app.callbacks4.CopyArticleLayoutListener
import app.callbacks4.ResizableDialog

class ArticleCopyDialog(
    context: Context,
    val article: Article
) : ResizableDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must run before setContentView, and the order here keeps that.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val view = CopyArticleView(context, CopyArticleView.ArticleActionListener(this))
        view.content.viewTreeObserver.addOnGlobalLayoutListener(
            CopyArticleLayoutListener(view, article)
        )

        setContentView(view)
    }
}
