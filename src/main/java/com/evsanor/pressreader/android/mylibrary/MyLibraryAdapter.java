package com.evsanor.pressreader.android.mylibrary;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.ActivityProvider;
import com.evsanor.pressreader.android.core.graphics.ImageLoader;
import com.evsanor.pressreader.android.localstore.GridMetrics;
import com.evsanor.pressreader.android.localstore.LocalStoreAdapterItems;

/**
 * A library page's adapter as the library screen (MyLibrary) drives it in edit mode: reload,
 * select all or none, lock or unlock the selected issues, and delete them after the confirmation
 * dialog (DeleteConfirmListener / DeleteCancelListener). LibraryAdapter is the page's adapter.
 */
public abstract class MyLibraryAdapter extends LocalStoreAdapterItems {

    /** The activity the page is shown in (the delete confirmation dialog's context). */
    public final Activity activity;

    protected MyLibraryAdapter(Context context, RecyclerView recyclerView, GridMetrics grid, ImageLoader imageLoader,
                               int columnCount, ViewModeType viewMode) {
        super(context, recyclerView, grid, imageLoader, columnCount, viewMode);
        this.activity = ActivityProvider.getActivity(context);
    }

    /** Loads the page's issues anew. */
    public abstract void reload();

    /** The number of issues listed. */
    public abstract int size();

    public abstract void selectAll(boolean selected);

    /** Locks (keeps from the cleanup) or unlocks the selected issues. */
    public abstract void setLocked(boolean locked);

    /** Deletes the selected issues from the library. */
    public abstract void deleteSelected();

    /** The delete confirmation's yes: the selected issues are deleted. */
    public static class DeleteConfirmListener implements DialogInterface.OnClickListener {
        private final MyLibraryAdapter adapter;

        public DeleteConfirmListener(MyLibraryAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            adapter.deleteSelected();
            dialog.dismiss();
        }
    }

    /** The delete confirmation's no: the selected issues are kept. */
    public static class DeleteCancelListener implements DialogInterface.OnClickListener {
        private final MyLibraryAdapter adapter;

        public DeleteCancelListener(MyLibraryAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
}
