/*
 * Shows a cancelable list of strings as a popup dialog at a chosen screen position, sized to its
 * widest row. setItems and the listView field must both be filled before the dialog is first
 * shown, because onCreate builds an ArrayAdapter from items and installs it in listView. Row
 * clicks are expected to arrive through dismissAndSelect, which closes the dialog before notifying
 * the caller.
 */
package app.callbacks6;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

public class ListPopupDialog extends androidx.appcompat.app.AppCompatDialog {
    public String[] items;
    public SparseArray<String> indexedItems;
    public ListView listView;

    public ListPopupDialog(Context context, final int primaryContentReference) {
        super(context, primaryContentReference);
    }

    /**
     * Measures every row with an unspecified spec, reusing one row view through the adapter, and
     * widens the window to the largest width plus horizontal padding. For example, rows of 180 and
     * 240 with 16 padding on each side give 272. An empty adapter sets the width to 0. Nothing
     * happens when the dialog has no window.
     */
    public final void sizeWindowToItems(final ArrayAdapter<String> adapter) {
        if (getWindow() != null) {
            final Window window = getWindow();
            final Context dialogContext = getContext();
            final FrameLayout parent = new FrameLayout(dialogContext);
            final int itemCount = adapter.getCount();

            View item = null;
            int width = 0;

            for (int i = 0; i < itemCount; ++i) {
                item = adapter.getView(i, item, parent);

                item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int itemWidth = item.getMeasuredWidth();
                itemWidth += item.getPaddingLeft();
                itemWidth += item.getPaddingRight();

                if (itemWidth > width) {
                    width = itemWidth;
                }
            }

            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Stores a copy of the array plus a SparseArray keyed 0..n-1, so keyAt(i) equals i for every
     * position.
     */
    public final void setItems(final String[] items) {
        indexedItems = new SparseArray<String>(items.length);
        this.items = new String[items.length];

        for (int i = 0; i < items.length; i++) {
            indexedItems.put(i, items[i]);
            this.items[i] = items[i];
        }
    }

    public void dismissAndSelect(final AdapterView<?> parent,
                                 final View view,
                                 int position,
                                 final long id,
                                 final AdapterView.OnItemClickListener listener) {
        dismiss();
        // Reports the SparseArray key at the clicked position as the id, which for items set
        // through setItems is the position itself.
        listener.onItemClick(parent, view, position, indexedItems.keyAt(position));
    }

    /**
     * Pins the window's top-left corner to the view's on-screen location before showing it. The
     * window attributes are changed in place.
     */
    public final void showAtView(View view) {
        final int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.x = loc[0];
        lp.y = loc[1];
        show();
    }

    @Override
    public final void onCreate(final Bundle state) {
        super.onCreate(state);

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_list_item_1, items);

        final ListView listView = this.listView;
        listView.setAdapter(adapter);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(listView);

        // Sizing runs after setContentView so it applies to the window the content was just placed
        // in.
        sizeWindowToItems(adapter);
    }
}
