/*
 * Popup contract: visibility toggle, its action config, and view binding.
 */
package app.elnolia;

import android.view.View;

public interface PopupCallback {

    void setVisible(boolean isVisible);

    ElnoLiaActionsConfig getConfig();

    void bindView(View view);
}
