/*
 * Stores a picker area size and chooses the article video or hotspot whose bounds best suit a
 * full-width preview, scaling each candidate to the stored width.
 */
package app.article.ui;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

import app.article.Article;
import app.article.Article2;
import app.article.LayoutRect;

import java.util.ArrayList;

public final class PickerSizing {

    public int width;
    public int height;

    public PickerSizing(Context context, int width, int height) {
        setSize(context, width, height);
    }

    public void setSize(Context context, int width, int height) {
        // A zero in either dimension takes the display size for both, and height is kept at 80%.
        // For example, a 1080×2400 display gives 1080×1920.
        if (width == 0 || height == 0) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }
        this.width = width;
        this.height = (int) (height * 0.8f);
    }

    // Prefers the candidate whose aspect ratio is closest to 0.67 among those that fit the screen
    public Article2 pickBestFit(Article article) {
        final Point attempt = new Point(width, (int) (width * 0.67f));
        int maxGoodSize = Math.max(width, height);
        Article2 win = null;
        LayoutRect hint = null;
        float winRatio = 0f;
        float winScale = 0f;
        // Videos are used when present, otherwise hotspots. If no candidate qualifies, the method
        // returns null.
        ArrayList<Article2> children = (article.videos != null && !article.videos.isEmpty()) ? article.videos : article.getHotspots();
        for (Article2 art : children) {
            float scale = attempt.x * 1f / art.bounds.width;
            float aRatio = art.bounds.width * 1f / art.bounds.height;
            // A candidate qualifies if full-width scaling is at most 7×, the scaled height fits
            // within the larger stored side, and its aspect ratio is under 4. At width 1080, a
            // 540×800 box scales by 2 to 1600.
            if (art.bounds.height * scale <= maxGoodSize && scale <= 7 && aRatio < 4) {
                if (hint == null
                        || Math.abs(aRatio - 0.67f) < Math.abs(winRatio - 0.67f)
                        || art.bounds.height * scale < attempt.y && attempt.y / (hint.height * winScale) < 0.6f
                ) {
                    hint = art.bounds;
                    win = art;
                    winScale = scale;
                    winRatio = aRatio;
                }
            }
        }
        return win;
    }
}
