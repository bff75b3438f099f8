package app.trial;

/**
 * A trial or promotion eligibility answer from the server: whether the user may have it.
 */
public interface EligibilityResult {
    boolean isEligible();
}
