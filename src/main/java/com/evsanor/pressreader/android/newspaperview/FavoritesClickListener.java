/*
 * Forwards a tap on its view to the navigation panel's static postAction as the Favorites toolbar
 * action; the clicked view is not read.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.view.View;

import app.events.ReaderToolbarItem;

public final class FavoritesClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        NewspaperViewNavigationPanel.postAction(ReaderToolbarItem.ReaderToolbarType.Favorites);
    }
}
