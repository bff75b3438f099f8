package icons;

import androidx.compose.ui.graphics.vector.ImageVector;

/**
 * The app's icons as the compose screens read them: the back button shows the back arrow.
 */
public final class AppIcons {
    private AppIcons() {}

    public static ImageVector getBackIcon() {
        return BackIcons.getArrowBack();
    }
}
