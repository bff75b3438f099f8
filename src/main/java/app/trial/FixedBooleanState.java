package app.trial;

/**
 * An eligibility answer whose enabled flag is fixed at construction and never changes.
 */
public final class FixedBooleanState implements EligibilityResult {

	public final boolean enabled;

	public FixedBooleanState(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public final boolean isEligible() {
		return enabled;
	}

	public final boolean isEnabled() {
		return enabled;
	}
}
