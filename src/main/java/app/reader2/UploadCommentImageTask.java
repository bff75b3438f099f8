/*
 * Callable with two unrelated jobs chosen by kind. Kind 0 treats uri as a BookItem, finds its
 * library entry and resets it: the download is stopped, cache and invalid files are removed, state
 * is set to 0, and state and item are both written back through MyLibraryItemDbAdapter. That
 * branch returns Unit. Any other kind reads an image from a content Uri and uploads it as a file
 * to the Social/UploadCommentImage endpoint for the comment view's service. It returns the parsed
 * JSON response, or null when the upload does not succeed.
 */
package app.reader2;

import android.net.Uri;
import android.util.SparseArray;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.AuthService;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import api.ServiceUrls;
import app.books2.BookItem;
import app.cache.file.IoUtils;
import app.data.ReportReasons;
import app.library.LibraryItem;
import app.mylibrary.MyLibraryItemDbAdapter;
import app.upload.QueryRequest;

public final class UploadCommentImageTask implements Callable {
    public final Object uri;
    public final Object view;
    public final int kind;

    public UploadCommentImageTask(int kind, Object view, Object uri) {
        this.kind = kind;
        this.view = view;
        this.uri = uri;
    }

    @Override
    public Object call() throws FileNotFoundException {
        switch (kind) {
            case 0:
                final BookItem item = (BookItem) uri;
                // A book with no library entry is skipped, and the call still returns Unit.
                final LibraryItem libraryItem = BookLicenseController.Companion.findLibraryBook(item);
                if (libraryItem != null) {
                    libraryItem.stopDownload();
                    libraryItem.deleteCacheFiles();
                    libraryItem.cleanInvalidFiles();
                    // The state is set before the database writes, so updateState stores 0 keyed
                    // by the item's modifiedTime.
                    libraryItem.state.set(0);
                    MyLibraryItemDbAdapter.updateState(
                            libraryItem.state.get(), libraryItem.modifiedTime);
                    MyLibraryItemDbAdapter.updateItem(libraryItem);
                }
                return kotlin.Unit.INSTANCE;
            default:
                AddCommentView view = ((AddCommentView) this.view);
                final Service service = view.commentsThread.service;
                // A missing file makes openInputStream throw FileNotFoundException out of call,
                // before any request is built; that is why call declares it.
                final InputStream inputStream = view.getContext().
                        getContentResolver().openInputStream((Uri)this.uri);
                final AddCommentView.ProgressListener progressListener = new AddCommentView.ProgressListener(view);
                // initialises ReportReasons
                final SparseArray<String> reasons = ReportReasons.reasons;
                JsonObject response = null;
                QueryRequest req = null;
                try {
                    req = new QueryRequest(
                            new URL(ServiceUrls.buildUrl(
                                    service,
                                    AuthService.fetchToken(service),
                                    "Social/UploadCommentImage")),
                            true, null);
                    // The file name carries the current millisecond time; for example, a time of
                    // 12345 gives photo12345.jpg.
                    req.addFile("fileToUpload", "photo" + System.currentTimeMillis() + ".jpg", inputStream, progressListener, true);
                    final HttpURLConnection connection = req.connect();
                    // Any status other than 200 leaves response null, and an exception anywhere in
                    // the request is logged and also yields null.
                    if (connection.getResponseCode() == 200) {
                        final JsonParser jsonParser = new JsonParser();
                        response = jsonParser.parse(
                                IoUtils.readStream(
                                        connection.getInputStream()
                                ).toString()
                        ).getAsJsonObject();
                    }
                } catch (Exception e) {
                    logging.Logger.e(e);
                }
                finally {
                    if (req != null)
                        req.disconnect();
                    try {
                        if (inputStream != null)
                            inputStream.close();
                    } catch (IOException e) {
                        logging.Logger.e(e);
                    }
                }
                return response;
        }
    }
}
