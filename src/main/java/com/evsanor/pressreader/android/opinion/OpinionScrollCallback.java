package com.evsanor.pressreader.android.opinion;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll listener of the opinion and leader lists that reports when a scroll comes to rest.
 */
public abstract class OpinionScrollCallback extends RecyclerView.OnScrollListener {
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            onScrollStopped();
        }
    }

    protected abstract void onScrollStopped();
}
