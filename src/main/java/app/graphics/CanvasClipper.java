/*
 * Restricts further drawing on a canvas to the region outside the given path.
 */
package app.graphics;

import android.graphics.Canvas;
import android.graphics.Path;

public final class CanvasClipper {

    public static void clipPath(Canvas canvas, Path path) {
        canvas.clipOutPath(path);
    }

}
