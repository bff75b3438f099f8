/*
 * Value object pairing whether the user may start a trial with whether premium is available.
 * Equality and hashing use only these two flags.
 */
package app.billing;

public final class UserTrialEligibility {

    public final boolean isTrialEligible;

    public final boolean isPremiumAvailable;

    @Override
    public final boolean equals(Object obj) {
        // The same reference is equal at once; otherwise the other object must be the same type
        // with both flags matching.
        if (this != obj) {
            if (!(obj instanceof UserTrialEligibility)) {
                return false;
            }
            UserTrialEligibility userTrialEligibility = (UserTrialEligibility) obj;
            if (this.isTrialEligible != userTrialEligibility.isTrialEligible || this.isPremiumAvailable != userTrialEligibility.isPremiumAvailable) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses 31 × hash(isTrialEligible) + hash(isPremiumAvailable); for (true, false) that is 31
        // × 1231 + 1237 = 39398.
        return ((Boolean.hashCode(this.isTrialEligible) * 31) + Boolean.hashCode(this.isPremiumAvailable));
    }

    @Override
    public final String toString() {
        return "UserTrialEligibility(isTrialEligible=" + this.isTrialEligible + ", isPremiumAvailable=" + this.isPremiumAvailable + ')';
    }

    public UserTrialEligibility(boolean z, boolean z2) {
        this.isTrialEligible = z;
        this.isPremiumAvailable = z2;
    }
}
