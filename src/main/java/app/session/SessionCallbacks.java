/*
 * Declares begin and end hooks, plus creating a SubscriptionStatus from use-case parameters.
 */
package app.session;

import subscription2.SubscriptionStatus;

public interface SessionCallbacks {
    void onBegin();

    void onEnd();

    SubscriptionStatus createSession(SubscriptionStatusUseCase.Params params);
}
