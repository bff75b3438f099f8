package modules;

import app.di5.AppContainer;

/**
 * The app's object graph under the name the data requests (app.data: gift allocation, gifted
 * access, the delivery-queue task) reach it by: the one AppContainer.
 */
public final class DownloaderModule {
    private DownloaderModule() {
    }

    public static AppContainer getInstance() {
        return AppContainer.getInstance();
    }
}
