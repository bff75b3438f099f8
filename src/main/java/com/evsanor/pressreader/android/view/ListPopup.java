package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import androidx.appcompat.widget.ListPopupWindow;

/**
 * The drop-down menu of the older screens' toolbars. The caller sets {@link #anchorView} (or {@link #anchor}) and
 * the menu, then calls {@link #show()}; a click on an entry runs the entry's listener.
 */
public class ListPopup extends ListPopupWindow {

    /** The view the menu drops down from. */
    public View anchorView;

    /** Same as {@link #anchorView}, for the callers that name it so. */
    public View anchor;

    /** The drop-down gravity (e.g. Gravity.RIGHT); 0 keeps the default. */
    public int gravity;

    private final Context context;

    private boolean widthSet;

    public ListPopup(Context context) {
        super(context);
        this.context = context;
        setModal(true);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getAdapter().getItem(position);
                if (item instanceof MenuEntry && ((MenuEntry) item).listener != null) {
                    ((MenuEntry) item).listener.onClick((MenuEntry) item, position);
                }
            }
        });
    }

    public static ListPopup create(Context context) {
        return new ListPopup(context);
    }

    public void setMenu(MenuEntry.MenuBuilder menu) {
        setAdapter(menu);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter;
    }

    private ListAdapter adapter;

    @Override
    public void setWidth(int width) {
        super.setWidth(width);
        widthSet = true;
    }

    @Override
    public void show() {
        setAnchorView(anchorView != null ? anchorView : anchor);
        if (gravity != 0) {
            setDropDownGravity(gravity);
        }
        if (!widthSet && adapter != null) {
            setContentWidth(measureContentWidth(adapter));
            widthSet = false;
        }
        super.show();
    }

    /** The width of the widest row, so the menu fits its entries rather than its anchor. */
    private int measureContentWidth(ListAdapter adapter) {
        ViewGroup parent = new FrameLayout(context);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int maxWidth = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, parent);
            row.measure(widthSpec, heightSpec);
            maxWidth = Math.max(maxWidth, row.getMeasuredWidth());
        }
        return maxWidth;
    }
}
