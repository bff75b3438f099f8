/*
 * Zero-argument function whose result is chosen by a type code fixed at construction.
 */
package app.catalog.ui;

import android.content.Context;
import app.compose.state.StateHolder2;
import app.zoom.ZoomState;
import android.graphics.Bitmap;





import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CatalogAction2 implements Function0 {

    public final int type;
    public final Object target;

    public CatalogAction2(int i3, Object obj) {

        this.type = i3;
        this.target = obj;
    }

    @Override
    public final Object invoke() {

        Object result = null;
        String str = "";
        Object obj2 = this.target;
        // Type 5 expects a ZoomState target and returns its enabled Boolean. Every other type,
        // including the 0 that CatalogContent uses, returns Unit and ignores the target.
        switch (this.type) {
            case 5:
                Boolean value = (Boolean) ((StateHolder2) ((ZoomState) obj2).enabledState).getValue();
                // Unboxing throws NullPointerException if the state holds null, so null is never
                // returned.
                value.booleanValue();
                return value;
            default: return Unit.INSTANCE;
        }
    }
}
