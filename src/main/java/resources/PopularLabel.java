package resources;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

/** A string resource read inside a composable, in the form the compiled compose code calls it. */
public final class PopularLabel {
    private PopularLabel() {}

    public static String getString(int id, Composer composer) {
        return StringResources_androidKt.stringResource(id, composer, 0);
    }
}
