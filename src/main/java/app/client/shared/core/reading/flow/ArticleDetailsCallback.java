package app.client.shared.core.reading.flow;

import io.reactivex.functions.Consumer;
import logging.Logger;

/** What the article details screen reports back to the flow: a failure to open is logged. */
public final class ArticleDetailsCallback implements Consumer<Throwable> {
    public static final ArticleDetailsCallback INSTANCE = new ArticleDetailsCallback();

    @Override
    public void accept(Throwable error) {
        Logger.log(error);
    }
}
