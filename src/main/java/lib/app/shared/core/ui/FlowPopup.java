package lib.app.shared.core.ui;

import android.content.Context;
import android.widget.PopupWindow;

/** A popup a flow list shows over itself; the list dismisses it when its layout changes under it. */
public class FlowPopup extends PopupWindow {
    public FlowPopup(Context context) {
        super(context);
    }
}
