/*
 * Kotlin no-argument callback whose type selects the task: 0 runs the settings debug action and
 * shows a short "Done" toast, and any other value refreshes the fragment's target controller when
 * it implements Refreshable. Both branches return Unit.
 */
package app.settings.viewmodel;

import android.widget.Toast;

import app.fragments.ControllerFragment;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class SettingsTaskRunner implements Function0 {
    public final int type;
    public final SettingsFragment fragment;

    public SettingsTaskRunner(SettingsFragment fragment, int i) {
        this.type = i;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                SettingsFragment fragment = this.fragment;
                fragment.getViewModel().appSettings.performDebugAction();
                // The literal 0 is Toast.LENGTH_SHORT.
                Toast.makeText(fragment.getActivity(), "Done", 0).show();
                return Unit.INSTANCE;
            default:
                ControllerFragment controller = this.fragment.findTargetController();
                // A missing controller, or one that is not Refreshable, is skipped without error,
                // since instanceof is false for null.
                app.settings6.Refreshable refreshable = controller instanceof app.settings6.Refreshable ? (app.settings6.Refreshable) controller : null;
                if (refreshable != null) {
                    refreshable.refresh();
                }
                return Unit.INSTANCE;
        }
    }
}
