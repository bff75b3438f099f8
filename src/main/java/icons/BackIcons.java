package icons;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.ArrowBackKt;
import androidx.compose.ui.graphics.vector.ImageVector;

/**
 * The back arrow of the Material icons.
 */
public final class BackIcons {
    private BackIcons() {}

    public static ImageVector getArrowBack() {
        return ArrowBackKt.getArrowBack(Icons.Filled.INSTANCE);
    }
}
