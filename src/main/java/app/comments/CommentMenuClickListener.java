/*
 * Builds and shows the popup menu for one comment row when its menu view is clicked. The labels go
 * into a SparseArray keyed by action code, and the dialog gets both that array and a flat label
 * array in key order. A CommentMenuItemListener wrapped in a DismissingItemClickListener turns the
 * chosen row into a message for the MessageHandler. The popup is also tied to the row's layout, so
 * it closes when the row is laid out again.
 */
package app.comments;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView.MessageHandler;
import com.evsanor.pressreader.android.view.RecyclerViewEx;

import app.articles.Comment;
import app.callbacks6.DismissingItemClickListener;
import app.callbacks6.ListPopupDialog;
import app.di5.AppContainer;

public final class CommentMenuClickListener implements android.view.View.OnClickListener{

    /**
     * The holder supplies the view the popup is shown at and the row whose layout changes close
     * it; service and comment are compared to pick the menu.
     */
    public final CommentThreadAdapter.CommentViewHolder holder;
    public final MessageHandler listener;
    public final Comment comment;
    public final Service service;

    public CommentMenuClickListener(CommentThreadAdapter.CommentViewHolder holder, MessageHandler listener, Comment comment, Service service) {
        this.holder = holder;
        this.listener = listener;
        this.comment = comment;
        this.service = service;
    }

    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        SparseArray<String> indexedItems;
        // When service.modifiedTime equals the comment's userId, the menu offers keys 0 to 3
        // (share, copy, edit, delete); otherwise it offers keys 0, 1 and 4 (share, copy, report).
        // These keys, not list positions, are the codes CommentMenuItemListener switches on, so
        // the two must stay in step.
        if (service.modifiedTime == comment.userId) {
            indexedItems = new OwnerMenuItems();
            indexedItems.put(0, AppContainer.getInstance().appContext.getString(R.string.share_comment));
            indexedItems.put(1, AppContainer.getInstance().appContext.getString(R.string.menu_copy));
            indexedItems.put(2, AppContainer.getInstance().appContext.getString(R.string.edit));
            indexedItems.put(3, AppContainer.getInstance().appContext.getString(R.string.delete_comment));
        } else {
            indexedItems = new ReaderMenuItems();
            indexedItems.put(0, AppContainer.getInstance().appContext.getString(R.string.share_comment));
            indexedItems.put(1, AppContainer.getInstance().appContext.getString(R.string.menu_copy));
            indexedItems.put(4, AppContainer.getInstance().appContext.getString(R.string.report_comment));
        }
        // Dropping key 0 removes sharing from either menu, but the other keys keep their codes, so
        // copy stays 1 even when it becomes the first row.
        if (AppContainer.getInstance().getAppConfiguration().features.sharingDisabled) {
            indexedItems.remove(0);
        }
        ListPopupDialog dialog = new ListPopupDialog(context, R.style.ContextDialog);
        dialog.supportRequestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.listView = new ListView(dialog.getContext());
        dialog.indexedItems = indexedItems;
        // SparseArray keeps its keys in ascending order, so valueAt walks the labels by key: a
        // reader menu with sharing disabled holds keys 1 and 4 and gives items [copy, report].
        dialog.items = new java.lang.String[indexedItems.size()];
        for (int i = 0; i < indexedItems.size(); i++) {
            dialog.items[i] = indexedItems.valueAt(i);
        }
        CommentMenuItemListener itemListener = new CommentMenuItemListener(listener, comment);
        DismissingItemClickListener dismissingListener = new DismissingItemClickListener(dialog, itemListener);
        dialog.listView.setOnItemClickListener(dismissingListener);

        dialog.showAtView(holder.contextMenuView);
        // Any layout change of the row closes the popup; the listener unregisters itself first so
        // it runs once, and it only dismisses a dialog that is still showing.
        final RecyclerViewEx.LayoutSizeChangeListener sizeListener = new RecyclerViewEx.LayoutSizeChangeListener() {
            @Override
            public void onLayoutSizeChanged() {
                holder.itemView.removeOnLayoutChangeListener(this);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        };
        holder.itemView.addOnLayoutChangeListener(sizeListener);
        // The listener is also removed when the popup is dismissed in any other way.
        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface d) {
                holder.itemView.removeOnLayoutChangeListener(sizeListener);
            }
        });
    }
}
