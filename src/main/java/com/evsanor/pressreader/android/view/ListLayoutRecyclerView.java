package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A {@link ListLayoutBase} whose content is a RecyclerView. The adapter comes from an {@link AdapterListener} (or
 * {@link AdapterLoader}) once the layout has been measured; the empty hint shows while the adapter has no items.
 */
public class ListLayoutRecyclerView extends ListLayoutBase {

    /** Creates the list's adapter and hears when it is in place. */
    public abstract static class AdapterListener {
        public abstract RecyclerView.Adapter createAdapter();

        /** The adapter from {@link #createAdapter()} is now the list's adapter. */
        public void onAdapterAttached(RecyclerView.Adapter adapter) {
        }
    }

    /** Creates the list's adapter for a load whose results it shows. */
    public abstract static class AdapterLoader {
        public abstract RecyclerView.Adapter createAdapter();

        /** The adapter from {@link #createAdapter()} is now the list's adapter. */
        public void onAdapterCreated(RecyclerView.Adapter adapter) {
        }
    }

    private RecyclerView currentList;

    private RecyclerView.Adapter observedAdapter;

    private View emptyView;

    private final RecyclerView.AdapterDataObserver emptyObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyState();
        }
    };

    public ListLayoutRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null) {
            // made in code (the phone's bare opinions list, the store's rows), it fills the view it is added to
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        RecyclerViewEx list = new RecyclerViewEx(context, null);
        list.setLayoutManager(new LinearLayoutManager(context));
        setList(list);
    }

    /** The RecyclerView that shows the items now. */
    public RecyclerView getCurrentList() {
        return currentList;
    }

    /** Puts {@code list} in place of the current list; the adapter moves over to it. */
    public void setList(RecyclerView list) {
        ViewGroup root = getRoot();
        RecyclerView.Adapter adapter = null;
        if (currentList != null) {
            adapter = currentList.getAdapter();
            currentList.setAdapter(null);
            root.removeView(currentList);
        }
        currentList = list;
        if (list.getLayoutManager() == null) {
            list.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        root.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (adapter != null) {
            list.setAdapter(adapter);
        }
    }

    public RecyclerView.Adapter getAdapter() {
        return currentList.getAdapter();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (observedAdapter != null) {
            observedAdapter.unregisterAdapterDataObserver(emptyObserver);
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        currentList.setAdapter(adapter);
        updateEmptyState();
    }

    /** Creates the adapter after the next layout pass (it may size its items from the list's width). */
    public void setAdapterListener(final AdapterListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                RecyclerView.Adapter adapter = listener.createAdapter();
                setAdapter(adapter);
                listener.onAdapterAttached(adapter);
            }
        });
    }

    public void setAdapterLoader(final AdapterLoader loader) {
        post(new Runnable() {
            @Override
            public void run() {
                RecyclerView.Adapter adapter = loader.createAdapter();
                setAdapter(adapter);
                loader.onAdapterCreated(adapter);
            }
        });
    }

    public void scrollToTop() {
        currentList.scrollToPosition(0);
    }

    /**
     * Shows {@code view} over the list while the adapter has no items. It sits in a RelativeLayout that fills the
     * list's root, so callers can position it with RelativeLayout rules once this returns.
     */
    public void addEmptyView(View view) {
        RelativeLayout holder = new RelativeLayout(getContext());
        holder.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        getRoot().addView(holder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView = view;
        updateEmptyState();
    }

    /** Drops the adapter, so the list keeps no items of a released screen. */
    public void release() {
        setAdapter(null);
    }

    /** The empty hint shows while the adapter has no items; a layout that hides when empty hides itself. */
    private void updateEmptyState() {
        boolean empty = observedAdapter != null && observedAdapter.getItemCount() == 0;
        emptyHintView.setVisibility(empty && emptyHintView.getText().length() > 0 ? View.VISIBLE : View.GONE);
        if (emptyView != null) {
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
        if (hideWhenEmpty) {
            setVisibility(empty ? View.GONE : View.VISIBLE);
        }
    }
}
