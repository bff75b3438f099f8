package app.client.shared.core.data;

import java.io.File;

import app.di5.AppContainer;

/** The app's own folders: getDirectory(name) is the folder of that name in the app's cache, made when missing. */
public final class StoragePaths {
    private StoragePaths() {
    }

    public static File getDirectory(String name) {
        File directory = new File(AppContainer.getInstance().appContext.getCacheDir(), name);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }
}
