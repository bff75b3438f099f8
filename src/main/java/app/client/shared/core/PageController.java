package app.client.shared.core;

import android.app.Activity;
import android.content.Context;
import com.evsanor.pressreader.android.ActivityProvider;

/** Opens the app's screens; getActivity finds the activity a view's context belongs to. */
public class PageController {
    /** The context itself when it is an activity, else the first activity it wraps; null if none. */
    public static Activity getActivity(Context context) {
        return ActivityProvider.getActivity(context);
    }
}
