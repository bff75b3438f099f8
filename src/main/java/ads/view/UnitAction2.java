package ads.view;

import kotlin.Unit;

import functions.ActionCallback;

/**
 * Does nothing and returns Unit.INSTANCE, so callers always get a non-null result.
 */
public final class UnitAction2 implements ActionCallback {
	@Override
	public final Object invoke() {
		return Unit.INSTANCE;
	}
}
