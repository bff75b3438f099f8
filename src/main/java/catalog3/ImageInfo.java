/*
 * Image identifiers and dimensions mapped from JSON, plus a helper that turns the app
 * configuration into a thumbnail URL for a given suffix and height.
 */
package catalog3;

import com.google.gson.annotations.SerializedName;

import app.articles.AppConfig;
import io.reactivex.internal.operators.single.SingleMap;
import io.reactivex.internal.operators.single.SingleJust;

public class ImageInfo {
    @SerializedName("colorImageId")
    public String colorImageId;
    @SerializedName("height")
    public int height;

    @SerializedName("whiteImageId")
    public String whiteImageId;
    @SerializedName("width")
    public int width;

    public static final class ImageLoader {
        /**
         * The configuration is read once, when createRequest is called, and the Single maps it
         * through ThumbnailUrlFunction; note that the argument order is reversed relative to that
         * constructor.
         */
        public static SingleMap createRequest(int height, String suffix) {
            return new SingleMap<>(
                    new SingleJust<>(AppConfig.getInstances()),
                    new ThumbnailUrlFunction(suffix, height)
            );
        }
    }
}
