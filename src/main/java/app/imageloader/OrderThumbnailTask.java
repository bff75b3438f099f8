/*
 * Loads an issue's cover thumbnail into an OrderImageView. run first waits about 100 ms so that
 * views scrolled past are skipped. loadThumbnail then reads the cached file or downloads the image
 * from the service's thumbnail address plus the request's query, and records the image size on the
 * publication when it is not yet known. The result is then delivered to the view; if nothing was
 * delivered, the view may be shown empty instead.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import app.data.ImageUrls;

import app.database.NewspaperDao;
import app.database.NoOpRunnable;
import app.database.PreviewSizeUpdater;

import app.di5.AppContainer;

import app.article3.ActionHandler;

import app.cache.file.IoUtils;
import app.compose.HashHelper;

import app.ui2.StorageUtils;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Publication2;
import com.evsanor.pressreader.android.view.OrderImageView;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;

public final class OrderThumbnailTask extends BaseImageTask {
    public boolean finished;
    public final IssueThumbnailParams request;

    public OrderThumbnailTask(OrderImageView imageView, IssueThumbnailParams params) {
        this.request = params;
        BaseImageTask.ViewTarget vt = this.viewTarget;
        // An empty reference, so the placeholder steps in bind and ImageApplyRunnable do nothing
        // for this task.
        vt.placeholder = new WeakReference<>(null);
        // The thumbnail query is the target key, so the view stays valid only while it is bound to
        // the same query.
        this.viewTarget.bind(imageView, params.buildThumbnailQuery(), params.resetImage);
    }

    public final Bitmap loadThumbnail() {
        Bitmap bitmap = null;
        if (!isActive()) {
            return null;
        }
        IssueThumbnailParams params = this.request;
        String fileName = ImageLoaderManager.cacheFileName(params.buildThumbnailQuery());
        // The cached name's first character picks a subdirectory, spreading files over up to 36
        // folders.
        String subdirectory = "store_thumbnail/" + fileName.charAt(0);
        File file = new File(StorageUtils.getSubdirectory(subdirectory), fileName);

        // An empty file counts as missing.
        if (file.exists() && file.length() > 0) {

            FileInputStream stream = null;
            try {
                stream = new FileInputStream(file);
                if (isActive()) {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inPreferredConfig = Bitmap.Config.RGB_565;
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
                }

            } catch (Exception e) {
                logging.Logger.e(e);
            } finally {
                IoUtils.closeQuietly(stream);
            }

        }

        if (isActive()) {
            if (bitmap == null) {
                // With no available service, or an empty address, bitmap stays null and nothing is
                // loaded.
                Service service = params.findAvailableService();
                String url = null;
                if (service != null) {
                    // Blocks this worker thread until the thumbnail address is known.
                    url = (String) ImageUrls.getThumbnailUrls(service).blockingGet();
                }
                if (!TextUtils.isEmpty(url)) {
                    if (!isActive()) return null;
                    // loadBitmap saves the download into the same cache file, so the next request
                    // for this query is read from disk.
                    bitmap = loadBitmap(service, file, HashHelper.builderOf(url).append(params.buildThumbnailQuery()).toString());
                }
            }
            if (bitmap != null && isActive()) {
                // Fills the size only when either field is not positive: with pageTotal 0, a 120
                // by 160 thumbnail stores 120 in pageTotal and 160 in downloadStatus.
                if (params.newspaper.pageTotal <= 0 || params.newspaper.downloadStatus <= 0) {
                    params.newspaper.pageTotal = bitmap.getWidth();
                    params.newspaper.downloadStatus = bitmap.getHeight();
                    NewspaperDao dao = AppContainer.getInstance().getBookRepository();
                    Publication2 newspaper = params.newspaper;
                    PreviewSizeUpdater updater = new PreviewSizeUpdater(dao, newspaper);
                    // The update is saved on the computation scheduler without waiting; completion
                    // is ignored and errors go to the ActionHandler.
                    io.reactivex.Completable completable = new io.reactivex.internal.operators.completable.CompletableFromAction(updater).subscribeOn(io.reactivex.schedulers.Schedulers.computation());
                    NoOpRunnable onComplete = new NoOpRunnable();
                    ActionHandler onError = new ActionHandler(5);
                    completable.subscribe(new io.reactivex.internal.observers.CallbackCompletableObserver(onError, onComplete));
                }
                if (isActive()) {
                    return bitmap;
                }
            }
        }

        return null;
    }

    @Override
    public final void run() {
        // A publication without an issue date loads nothing and delivers nothing.
        if (isActive() && this.request.newspaper.issueDate != null) {
            int totalTime = 0;
            try {
                // Wait up to 100 ms, stopping early once the task is no longer active.
                while (true) {
                    // Twenty 5 ms sleeps, leaving early when the view is rebound or the task is
                    // cancelled, so fast scrolling skips loads.
                    if (totalTime < 100) {
                        try {
                            Thread.sleep(5);
                        } catch (InterruptedException e) {
                            // An interrupt ends the wait without loading.
                            logging.Logger.e(e);
                            break;
                        }
                        if (!isActive()) {
                            break;
                        }
                        totalTime += 5;
                    } else {
                        if (isActive()) {
                            Bitmap bitmap = loadThumbnail();
                            if (bitmap != null && isActive()) {
                                if (isActive()) {
                                    this.viewTarget.deliver(bitmap, false);
                                    this.finished = true;
                                }
                            }
                        }
                        break;
                    }
                }
            } catch (Exception e2) {
                logging.Logger.e(e2);
            } finally {
                // When no thumbnail was delivered and the request did not already clear the image,
                // posting a null bitmap with animate set clears the old image and shows the view.
                if (!this.finished && !this.request.resetImage && isActive()) {
                    this.viewTarget.deliver(null, true);
                }
            }
        }
    }
}
