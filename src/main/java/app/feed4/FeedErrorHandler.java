/*
 * Error mapper for feed loads: it logs the Throwable under the tag HomeFeedProvider and replaces
 * it with a list holding one ErrorItem, so the stream goes on with an error row. For mode 1 it
 * also sets provider.forceRefresh.
 */
package app.feed4;

import app.feed.item.DisplayItem;
import app.feed.item.ErrorItem;
import io.reactivex.functions.Function;
import logging.Logger;

import java.util.ArrayList;

public final class FeedErrorHandler implements Function {
    public final HomeFeed provider;
    public final int mode;

    public FeedErrorHandler(HomeFeed provider, int mode) {
        this.provider = provider;
        this.mode = mode;
    }

    @Override
    public final Object apply(Object obj) {
        Throwable throwable = (Throwable) obj;

        Logger.Channel logger = Logger.instance;
        logger.setTag("HomeFeedProvider");
        logger.logError(throwable);

        if (this.mode == 1) {
            provider.forceRefresh = true;
        }

        ArrayList<DisplayItem> connectionError = new ArrayList();
        connectionError.add(new ErrorItem());
        return connectionError;
    }
}
