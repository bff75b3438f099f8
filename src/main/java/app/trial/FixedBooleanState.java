package app.trial;

/**
 * A TrialState whose enabled flag is fixed at construction and never changes.
 */
public final class FixedBooleanState implements TrialState {

	public final boolean enabled;

	public FixedBooleanState(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public final boolean isEnabled() {
		return enabled;
	}
}
