// Branches of ViewRunnable's kind switch that no code in this part of the program constructs, kept verbatim.
// the default (a toggle state); built: 0 (OrderImageView's DEFAULT_STATE) (app/callbacks6/ViewRunnable.java; the method and switch shell are only there so javac parses the file)

import app.toggle.ToggleState;

class ViewRunnableUnbuilt {
    Object unbuilt(int kind, Object target, Object argument) {
        switch (kind) {
            default: {
                final ToggleState toggleState = (ToggleState) target;
                final boolean isPrimary = toggleState.primary;
                // Clears primary when secondary is also set and otherwise leaves it unchanged;
                // primary true and secondary true gives false.
                toggleState.primary = (!isPrimary || !toggleState.secondary) && isPrimary;
                break;
            }
        }
        return null;
    }
}
