/*
 * Handles a dialog button by closing the dialog and opening the news feed from the books catalog
 * fragment's parent router.
 */
package app.books.listeners;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.books.BooksCatalogFragment;

import app.di5.AppContainer;

public final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    public final BooksCatalogFragment fragment;

    public ConfirmDialogClickListener(BooksCatalogFragment booksCatalogFragment) {
        this.fragment = booksCatalogFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The button index is ignored, so any button wired to this listener leads to the news
        // feed. The dialog is dismissed before the navigation starts.
        dialogInterface.dismiss();
        AppContainer.getInstance().getNewsFeedService().openNewsfeed(this.fragment.findParentRouter());
    }
}
