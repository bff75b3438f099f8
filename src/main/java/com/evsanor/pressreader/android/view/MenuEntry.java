package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.menu.FontSizeItem;
import kotlin.Unit;

/**
 * A row of a popup menu of the older screens: a menu item ({@link FontSizeItem}: type 0 an item, 1 a header) whose
 * click listener is told the row's position, and whose custom row ({@link #layoutRes}) a {@link ViewBinder} fills.
 */
public class MenuEntry extends FontSizeItem {

    /** What is clicked: the entry and its position in the menu. */
    public interface MenuEntryClickListener {
        void onClick(MenuEntry entry, int position);
    }

    /** Fills a row inflated from {@link #layoutRes}. */
    public interface ViewBinder {
        void bind(View view);
    }

    public ViewBinder binder;

    public MenuEntryClickListener listener;

    /** The row's second line (the library's cleanup entry: "keep N back issues"); MenuAdapter shows it. */
    public String subtitle;

    protected MenuEntry() {
        super();
    }

    public MenuEntry(int type, int imageRes, String title, Drawable icon, MenuEntryClickListener listener) {
        super(type, imageRes, title, icon, null);
        this.listener = listener;
    }

    /** An item of a choice group (view mode, sorting), shown selected when it is the current choice. */
    public MenuEntry(int imageRes, String title, String count, boolean selected, MenuEntryClickListener listener) {
        super(imageRes, title, count, selected, null);
        this.listener = listener;
    }

    private static ArrayList<FontSizeItem> rows(List<MenuEntry> entries) {
        ArrayList<FontSizeItem> rows = new ArrayList<>(entries.size());
        for (final MenuEntry entry : entries) {
            if (entry.binder != null) {
                entry.viewBinder = view -> {
                    entry.binder.bind(view);
                    return Unit.INSTANCE;
                };
            }
            rows.add(entry);
        }
        return rows;
    }

    /** The rows of a list of entries (see {@link ListPopup}, which runs their listeners). */
    public static class MenuAdapter extends app.menu.MenuAdapter {
        public MenuAdapter(Context context, List<MenuEntry> entries) {
            super(context, rows(entries));
        }
    }

    /** A popup menu built from entries (see {@link ListPopup#setMenu(MenuBuilder)}). */
    public static class MenuBuilder extends MenuAdapter {
        public MenuBuilder(Context context, List<MenuEntry> entries) {
            super(context, entries);
        }

        /** The layouts of the item and header rows. */
        public void setLayouts(int itemLayout, int headerLayout) {
            setItemLayoutRes(itemLayout);
            setHeaderLayoutRes(headerLayout);
            notifyDataSetChanged();
        }
    }
}
