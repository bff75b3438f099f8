/*
 * A no-argument callback that does nothing and returns Kotlin's Unit value.
 */
package ads.view;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class UnitAction1 implements Function0 {
	@Override
	public final Object invoke() {
		return Unit.INSTANCE;
	}
}
