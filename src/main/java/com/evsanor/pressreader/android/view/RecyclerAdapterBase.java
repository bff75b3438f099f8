package com.evsanor.pressreader.android.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the old screens' RecyclerView adapters: the subclass creates, binds and counts its items; its holders
 * extend the nested {@link ViewHolder}.
 */
public abstract class RecyclerAdapterBase extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** The holder of one item view. */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
