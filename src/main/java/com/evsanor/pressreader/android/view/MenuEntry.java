package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.util.List;

import com.evsanor.pressreader.android.core.utils.DeviceUtils;

/**
 * One row of a popup menu of the older screens: a header ({@link #type} 1), an item with an icon, title and
 * optional check mark, or a row with its own layout ({@link #layoutRes}) that a {@link ViewBinder} fills.
 */
public class MenuEntry {

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_HEADER = 1;

    /** What is clicked: the entry and its position in the menu. */
    public interface MenuEntryClickListener {
        void onClick(MenuEntry entry, int position);
    }

    /** Fills a row inflated from {@link #layoutRes}. */
    public interface ViewBinder {
        void bind(View view);
    }

    public int type;
    public int iconRes;
    public String title;
    public String subtitle;
    public boolean checkable;
    public boolean checked;
    public int layoutRes;
    public ViewBinder binder;
    public MenuEntryClickListener listener;

    protected MenuEntry() {
    }

    public MenuEntry(int type, int iconRes, String title, String subtitle, MenuEntryClickListener listener) {
        this.type = type;
        this.iconRes = iconRes;
        this.title = title;
        this.subtitle = subtitle;
        this.listener = listener;
    }

    /** An item of a choice group (view mode, sorting), checked when it is the current choice. */
    public MenuEntry(int iconRes, String title, String subtitle, boolean checked, MenuEntryClickListener listener) {
        this(TYPE_ITEM, iconRes, title, subtitle, listener);
        this.checkable = true;
        this.checked = checked;
    }

    /** The rows of a list of entries; a row with a click listener is clickable. */
    public static class MenuAdapter extends BaseAdapter {

        protected final Context context;
        protected final List<MenuEntry> entries;
        private int itemLayout;
        private int headerLayout;

        public MenuAdapter(Context context, List<MenuEntry> entries) {
            this.context = context;
            this.entries = entries;
        }

        /** Layouts for the item and header rows (their first text view shows the title). */
        public void setLayouts(int itemLayout, int headerLayout) {
            this.itemLayout = itemLayout;
            this.headerLayout = headerLayout;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public MenuEntry getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return entries.get(position).listener != null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuEntry entry = entries.get(position);
            if (entry.layoutRes != 0) {
                View view = LayoutInflater.from(context).inflate(entry.layoutRes, parent, false);
                if (entry.binder != null) {
                    entry.binder.bind(view);
                }
                return view;
            }
            int layout = entry.type == TYPE_HEADER ? headerLayout : itemLayout;
            if (layout != 0) {
                View view = LayoutInflater.from(context).inflate(layout, parent, false);
                TextView text = findText(view);
                if (text != null) {
                    text.setText(entry.title);
                }
                return view;
            }
            return entry.type == TYPE_HEADER ? headerView(entry) : itemView(entry);
        }

        private TextView headerView(MenuEntry entry) {
            TextView view = new TextView(context);
            int padding = DeviceUtils.dpToPx(16);
            view.setPadding(padding, DeviceUtils.dpToPx(12), padding, DeviceUtils.dpToPx(4));
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            view.setTypeface(Typeface.DEFAULT_BOLD);
            view.setAllCaps(true);
            view.setText(entry.title);
            return view;
        }

        private TextView itemView(MenuEntry entry) {
            CheckedTextView view = new CheckedTextView(context);
            int padding = DeviceUtils.dpToPx(16);
            view.setPadding(padding, DeviceUtils.dpToPx(12), padding, DeviceUtils.dpToPx(12));
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            view.setCompoundDrawablePadding(padding);
            view.setCompoundDrawablesWithIntrinsicBounds(entry.iconRes, 0, 0, 0);
            view.setText(entry.subtitle == null ? entry.title : entry.title + "\n" + entry.subtitle);
            if (entry.checkable) {
                view.setCheckMarkDrawable(entry.checked
                        ? android.R.drawable.radiobutton_on_background
                        : android.R.drawable.radiobutton_off_background);
                view.setChecked(entry.checked);
            }
            return view;
        }

        private static TextView findText(View view) {
            if (view instanceof TextView) {
                return (TextView) view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    TextView text = findText(group.getChildAt(i));
                    if (text != null) {
                        return text;
                    }
                }
            }
            return null;
        }
    }

    /** A popup menu built from entries (see {@link ListPopup#setMenu(MenuBuilder)}). */
    public static class MenuBuilder extends MenuAdapter {
        public MenuBuilder(Context context, List<MenuEntry> entries) {
            super(context, entries);
        }
    }
}
