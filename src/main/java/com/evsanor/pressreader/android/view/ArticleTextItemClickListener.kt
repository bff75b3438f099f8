package com.evsanor.pressreader.android.view

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import app.article3.ArticleCallbackAdapter
import app.callbacks4.FunctionDispatcher
import com.facebook.appevents.ErrorLogConsumer
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import app.callbacks6.ContextMenuDialog
import app.callbacks6.DismissingItemClickListener
import app.callbacks6.MenuItemClickListener
import app.di5.AppContainer
import app.compose.MiscHelpers
import io.reactivex.internal.observers.ConsumerSingleObserver
import app.sharing.ShareCallback
import util.ContextHelper
import java.util.Calendar

class ArticleTextItemClickListener(
    val articleText: ArticleText,
    val dialog: ContextMenuDialog
) : AdapterView.OnItemClickListener {

    /**
     * Dispatches purely on position: 0 copies, 1 rebuilds the menu and 2 shares. Any other
     * position is ignored.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (position == 0) {
            copyArticleText()
        } else if (position == 1) {
            // Clears selection on the article views before the same dialog is refilled in place
            // with two entries.
            hideSelectionButtons()
            val items = arrayOf(
                ArticleText.getResourceString(R.string.menu_copy),
                ArticleText.getResourceString(R.string.btn_share)
            )
            dialog.setItems(items)
            val adapter = ArrayAdapter(dialog.context, android.R.layout.simple_list_item_1, dialog.items)
            dialog.listView.setAdapter(adapter)
            // Resizing follows the adapter swap so the window fits the two new rows rather than
            // the previous list.
            dialog.sizeWindowToItems(adapter)
            // Later taps on the rebuilt list go through a dismissing wrapper around a menu
            // listener that holds this object.
            dialog.listView.setOnItemClickListener(DismissingItemClickListener(dialog, MenuItemClickListener(this)))
        } else if (position == 2) {
            shareArticle()
        }
    }

    fun copyArticleText() {
        dialog.dismiss()
        val appContext = AppContainer.getInstance().appContext
        val copyright = ErrorLogConsumer.e(ArticleText.collectText(articleText), "\n\n")
        val sentBy = appContext.getString(R.string.copyright_send_by_article)
        val receipt = appContext.getString(R.string.copyright_receipt_article)
        val articleCopy = copyright.append(
            (appContext.resources.getString(R.string.copyright) + appContext.resources.getString(R.string.copyright_address))
                .replace("\$YEAR", "" + Calendar.getInstance().get(1))
                .replace("\$SENT", sentBy)
                .replace("\$RECEIPT", receipt)
        ).toString()
        MiscHelpers.copyToClipboard(
            appContext,
            appContext.getString(R.string.copied_to_clipboard),
            articleCopy,
            appContext.getString(R.string.copied_to_clipboard)
        )
    }

    fun shareArticle() {
        dialog.dismiss()
        val listener = articleText.listener
        // Without a listener nothing is shared, although the dialog has already been dismissed.
        // With a listener, it must be an ArticleCallbackAdapter whose details view is an
        // ArticleDetailsView, or the casts throw.
        if (listener != null) {
            val shareText = ArticleText.collectText(articleText)
            val detailsView = (listener as ArticleCallbackAdapter).detailsView as ArticleDetailsView
            detailsView.selectionPopup.dismiss()
            val shareManager = AppContainer.getInstance().shareManager
            val activity = ContextHelper.Finder.findActivity(detailsView.context)
            val service = detailsView.service
            val article = detailsView.article
            val issue = article.issue
            // Builds the share link first, then hands the text over once it is ready
            shareManager.linkProvider.createLink(activity, service, article, issue, null, null)
                .subscribe(
                    ConsumerSingleObserver(
                        FunctionDispatcher(6, ShareCallback(shareManager, activity, article, issue, shareText)),
                        io.reactivex.internal.functions.Functions.ERROR_CONSUMER
                    )
                )
        }
    }

    /**
     * Clears selection on every direct TextView child of the article text, then on the title,
     * subtitle, author and byline views explicitly.
     */
    private fun hideSelectionButtons() {
        var i = 0
        while (i < articleText.childCount) {
            val v = articleText.getChildAt(i)
            if (v is TextView) {
                articleText.hideSelection(v)
            }
            i++
        }
        articleText.hideSelection(articleText.titleView)
        articleText.hideSelection(articleText.subtitleView)
        articleText.hideSelection(articleText.authorView)
        articleText.hideSelection(articleText.bylineView)
    }
}
