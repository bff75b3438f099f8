/*
 * A contract for a view that exposes its readiness and a Resource of eligibility state. whenLoaded
 * hands the data to the callback when the view is ready with a Success. When it is ready with any
 * other state, it wraps the callback in a MultiActionFunction for retryWhenReady. It does nothing
 * while the view is not ready.
 */
package app.trial;

import android.view.View;
import android.view.ViewGroup;

import app.analytics3.AnalyticsListener.HomeTab;
import app.callbacks3.MultiActionFunction;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import app.ui2.Resource;

public interface TrialStateHandler {

	View createView(ViewGroup container, Object style, HomeTab analyticsId);

	boolean isReady();

	Resource<? extends EligibilityResult> getState();

	void retryWhenReady(MultiActionFunction callback);

	default void whenLoaded(Function1<? super EligibilityResult, Unit> callback) {

		Resource<? extends EligibilityResult> state = getState();

		if (isReady()) {
			if (state instanceof Resource.Success) {
				callback.invoke(((Resource.Success<EligibilityResult>) state).getData());
			} else {
				retryWhenReady(new MultiActionFunction(3, callback));
			}
		}
	}
}
