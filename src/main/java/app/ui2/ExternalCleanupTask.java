/*
 * Background task that waits ten seconds and then deletes recursively the folder named by
 * StorageUtils.directoryName under external storage, if that folder exists.
 */
package app.ui2;

import android.os.Environment;

import java.io.File;

import app.cache.file.IoUtils;

public final class ExternalCleanupTask extends TaskExecutor.CancellableTask {

    @Override
    public final void run() {
        File root = Environment.getExternalStorageDirectory();
        if (root != null) {
            File target = new File(root, StorageUtils.directoryName);
            if (target.exists()) {
                try {
                    // An interrupt during the wait logs and returns without deleting anything.
                    Thread.sleep(10 * 1000);
                } catch (InterruptedException e) {
                    logging.Logger.e(e);
                    return;
                }
                IoUtils.deleteRecursively(target);
            }
        }
    }
}
