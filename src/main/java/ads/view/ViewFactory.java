package ads.view;

import android.content.Context;
import android.view.View;

import kotlin.Unit;

import app.ui.callbacks.FragmentTrackingListener;

import ads.AdUnit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public interface ViewFactory {
	// Bit 4 of the mask selects the default size callback.
	public static View createViewDefault(ViewFactory viewFactory, Context context, AdUnit adUnit, Function2 function2, int mask) {
		// When the mask has the value 4 set, the passed function2 is discarded and
		// FragmentTrackingListener(1) is used instead.
		if ((mask & 4) != 0) {
			function2 = new FragmentTrackingListener(1);
		}
		// The three action callbacks are always the no-op UnitAction instances, whatever the mask.
		return viewFactory.createView(context, adUnit, function2, new UnitAction1(), new UnitAction2(), new UnitAction3());
	}

	/** The two-argument form (Kotlin's default arguments): the default size callback and no-op actions. */
	default View createView(Context context, AdUnit adUnit) {
		return createViewDefault(this, context, adUnit, null, 4);
	}

	View createView(Context context, AdUnit adUnit, Function2<? super Integer, ? super Integer, Unit> rectCallback,
			Function0<Unit> onLoadSuccess, Function0<Unit> onAddComponent, Function0<Unit> onForceOpen);
}
