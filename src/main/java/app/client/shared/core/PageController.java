package app.client.shared.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/** Opens the app's screens; getActivity finds the activity a view's context belongs to. */
public class PageController {
    /** The context itself when it is an activity, else the first activity it wraps; null if none. */
    public static Activity getActivity(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }
}
