/*
 * Long-press handler that resets the view model's preview scenario and shows a short toast
 * confirming the reset; returning true marks the long click as consumed.
 */
package app.settings.viewmodel;

import android.view.View;
import android.widget.Toast;

import com.evsanor.pressreader.android.R;

public final class ScenarioResetListener implements View.OnLongClickListener {
    public final SettingsFragment fragment;

    public ScenarioResetListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View view) {
        SettingsFragment fragment = this.fragment;
        fragment.getViewModel().previewScenario.reset();
        // requireContext throws IllegalStateException if the fragment is not attached when the
        // long press arrives.
        Toast.makeText(fragment.requireContext(), R.string.settings_preview_scenario_reset, Toast.LENGTH_SHORT).show();
        return true;
    }
}
