package animation;

import androidx.compose.animation.core.Easing;
import androidx.compose.animation.core.EasingKt;

/**
 * The easing that colour blends follow (Compose's standard fast-out, slow-in curve).
 */
public final class Easings {
    private Easings() {}

    public static final Easing easing = EasingKt.getFastOutSlowInEasing();
}
