/*
 * ListView adapter that shows FontSizeItem rows, each with a checkable title and a count, inflated
 * from storage_list_item. The items field is an untyped reference cast to a List on every call, so
 * whatever is assigned to it must be a List of FontSizeItem. Item ids are simply row positions.
 */
package app.storage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.menu.FontSizeItem;

import com.evsanor.pressreader.android.R;

import java.util.Collections;

import java.util.List;

public final class StorageListAdapter extends BaseAdapter {
    public final FragmentActivity activity;
    public Object items;

    public StorageListAdapter(FragmentActivity activity) {
        this.activity = activity;
        // Starting with an empty list keeps getCount at 0 until items is replaced.
        this.items = Collections.EMPTY_LIST;
    }

    @Override
    public final int getCount() {
        return ((List) this.items).size();
    }

    @Override
    public final Object getItem(int i) {
        return (FontSizeItem) ((List) this.items).get(i);
    }

    @Override
    public final long getItemId(int i) {
        return (long) i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        ViewGroup parent = viewGroup;
        if (view == null) {
            // A recycled view is reused as is; enabled state, checked state, title and count are
            // all set below, so nothing stale carries over from its previous row.
            view = LayoutInflater.from(this.activity).inflate(R.layout.storage_list_item, parent, false);
        }
        FontSizeItem item = (FontSizeItem) ((List) this.items).get(i);
        view.setEnabled(item.enabled);
        CheckedTextView title = (CheckedTextView) view.findViewById(com.facebook.R.id.title);
        title.setChecked(item.checked);
        title.setText(item.title);
        ((TextView) view.findViewById(R.id.count)).setText(item.count);
        return view;
    }
}
