/*
 * A ListPopupDialog whose item clicks go straight to the given listener. The dialog is not
 * dismissed here, so closing it is left to that listener.
 */
package app.callbacks6;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

public final class ContextDialog extends ListPopupDialog {

    @Override
    public final void dismissAndSelect(AdapterView<?> parent, View view, int position, long id, AdapterView.OnItemClickListener listener) {

        listener.onItemClick(parent, view, position, id);
    }

    public ContextDialog(Context context, int theme) {
        super(context, theme);
    }
}
