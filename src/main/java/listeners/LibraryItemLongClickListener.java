/*
 * Handles a long press on a library list item by posting an ItemLongClickEvent on the shared
 * EventBus and then calling the view model's publishItemState.
 */
package listeners;

import android.view.View;

import app.library4.LibraryItemViewModel;

import com.evsanor.pressreader.android.v2.thumbnail.view.MyLibraryListItemView;

import app.bus.EventBus;

import libraryevents.ItemLongClickEvent;

public final class LibraryItemLongClickListener implements View.OnLongClickListener {
    public final LibraryItemViewModel presenter;

    public LibraryItemLongClickListener(LibraryItemViewModel presenter) {
        this.presenter = presenter;
    }

    @Override
    public final boolean onLongClick(View view) {
        EventBus.INSTANCE.post(new ItemLongClickEvent());
        presenter.publishItemState();
        // True consumes the long press, so no ordinary click follows it.
        return true;
    }
}
