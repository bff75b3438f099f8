package compat;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** Resource values read through a context, with the theme of that context. */
public final class ContextResources {
    private ContextResources() {
    }

    public static final class Colors {
        private Colors() {
        }

        /** The colour of the resource id as the context's theme resolves it. */
        public static int get(Context context, int colorRes) {
            return ContextCompat.getColor(context, colorRes);
        }
    }
}
