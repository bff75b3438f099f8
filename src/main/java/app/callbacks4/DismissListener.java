/*
 * Ends a dialog's Rx work when it is dismissed. Kind 0 clears the CollectionBookmarkDialog's
 * disposables; if its adapter exists, it clears the adapter's disposables too and releases the
 * adapter's page-set holder when present. Any other kind clears a TranslationPicker's disposables.
 * clear disposes the current subscriptions but leaves each container usable for later adds.
 */
package app.callbacks4;

import android.content.DialogInterface;

import app.comments.BookmarkCollectionsAdapter;

public final class DismissListener
    implements DialogInterface.OnDismissListener {
    public final int kind;
    public final Object target;

    public DismissListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
    
    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (this.kind) {
            case 0: {
                CollectionBookmarkDialog dialog2 = (CollectionBookmarkDialog)this.target;
                dialog2.disposables.clear();
                BookmarkCollectionsAdapter state = dialog2.collectionState;
                if (state != null) {
                    state.disposables.clear();
                    BookmarkCollectionsAdapter.PageSetViewHolder holder = state.pagesHolder;
                    if (holder != null) {
                        holder.release();
                    }
                }
                break;
            }
            default:
                ((TranslationPicker)this.target).disposables.clear();
                break;
        }
    }
}
