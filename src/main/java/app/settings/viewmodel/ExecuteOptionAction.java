/*
 * Kotlin no-argument callback that asks the settings fragment to send a feedback email for the
 * stored key and then returns Unit.
 */
package app.settings.viewmodel;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class ExecuteOptionAction implements Function0 {
    public final SettingsFragment fragment;
    public final String key;

    public ExecuteOptionAction(SettingsFragment fragment, String key) {
        this.fragment = fragment;
        this.key = key;
    }

    @Override
    public final Object invoke() {
        fragment.sendFeedbackEmail(key);
        return Unit.INSTANCE;
    }
}
