/*
 * Application-wide lifecycle callback tied to one TimeoutActivity: on each resume of any activity
 * in the app it stores that activity's class in TimeoutActivity.activityClass, and it unregisters
 * itself when its own activity is destroyed.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
	public final TimeoutActivity owner;

	public ActivityTracker(TimeoutActivity originalActivity) {
		this.owner = originalActivity;
	}

	@Override
	public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public final void onActivityDestroyed(Activity activity) {
		// Only the owner's destruction removes this tracker; other activities ending leave it
		// registered.
		if (activity == owner) {
			owner.getApplication().unregisterActivityLifecycleCallbacks(this);
		}
	}

	@Override
	public final void onActivityPaused(Activity activity) {}

	@Override
	public final void onActivityResumed(Activity activity) {
		TimeoutActivity.activityClass = activity.getClass();
	}

	@Override
	public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

	@Override
	public final void onActivityStarted(Activity activity) {}

	@Override
	public final void onActivityStopped(Activity activity) {}
}
