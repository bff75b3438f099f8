package app.account3;

import android.content.Context;

import com.google.android.material.bottomsheet.b_2;

/**
 * Only forwards the context to the superclass and adds no behaviour.
 */
public final class ContextBottomSheet extends b_2 {
    public ContextBottomSheet(Context context) {
        super(context);
    }
}
