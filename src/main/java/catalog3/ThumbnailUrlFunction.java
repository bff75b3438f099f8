/*
 * Maps an AppConfig to a PNG thumbnail URL built from the config name, a suffix and a height.
 */
package catalog3;

import app.articles.AppConfig;
import io.reactivex.functions.Function;

public final class ThumbnailUrlFunction implements Function {
    public final String suffix;
    public final int height;

    public ThumbnailUrlFunction(String suffix, int height) {
        this.suffix = suffix;
        this.height = height;
    }

    public final Object apply(Object obj) {
        final AppConfig appConfig = (AppConfig) obj;
        // The pieces are simply joined; for example, name "host", suffix "/img" and height 80 give
        // "host/img?encoding=png&height=80".
        return appConfig.name + suffix + "?encoding=png&height=" + this.height;
    }
}
