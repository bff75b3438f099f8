/*
 * Onboarding states paired with the integer codes carried in the REST "status" field.
 */
package app.onboarding2

enum class OnboardingStatus(val value: Int) {
    UNKNOWN(-1),
    NOT_COMPLETED(0),
    COMPLETED(1),
    CANCELLED_OR_ABORTED(2);

    companion object
}
