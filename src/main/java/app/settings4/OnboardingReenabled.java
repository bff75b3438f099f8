/*
 * Immutable value holding one int status; equality, hash and text form depend only on that status,
 * e.g. "OnboardingReenabled(status=2)".
 */
package app.settings4;

public final class OnboardingReenabled {
    public final int status;

    public OnboardingReenabled(int status) {
        this.status = status;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(status);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("OnboardingReenabled(status=");
        sb.append(status);
        sb.append(')');
        return sb.toString();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof OnboardingReenabled) && this.status == ((OnboardingReenabled) obj).status;
        }
        return true;
    }
}
