/*
 * A BottomSheetDialog built from a Context, adding no behaviour of its own.
 */
package app.account3;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class ContextBottomSheet extends BottomSheetDialog {
    public ContextBottomSheet(Context context) {
        super(context);
    }
}
