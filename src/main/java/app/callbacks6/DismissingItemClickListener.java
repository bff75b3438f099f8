/*
 * Adapts a list item click into ListPopupDialog.dismissAndSelect, which closes the owning dialog
 * and then forwards the click to the wrapped listener.
 */
package app.callbacks6;

import android.view.View;
import android.widget.AdapterView;

public final class DismissingItemClickListener implements AdapterView.OnItemClickListener {
    public final ListPopupDialog owner;
    public final AdapterView.OnItemClickListener listener;

    public DismissingItemClickListener(final ListPopupDialog owner,
                                       final AdapterView.OnItemClickListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Goes through the dialog, not straight to the listener, so the popup is dismissed before
        // the listener runs and the listener receives the dialog's item key as the id.
        owner.dismissAndSelect(parent, view, position, id, listener);
    }
}
