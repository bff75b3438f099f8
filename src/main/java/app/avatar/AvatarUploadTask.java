/*
 * Performs the avatar upload off the main thread: it takes the given bitmap or decodes one from
 * picker.photoUri, writes it as a quality-90 JPEG to a temp file, and posts that file as the
 * multipart part "PhotoFile" to social/UploadPhoto with an auth token. On a 200 or 204 reply it
 * refetches the profile and stores a sized avatar URL in picker.avatarUrl for AvatarLoadTask. If
 * no bitmap is obtained, it does nothing and completes normally.
 */
package app.avatar;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.AuthService;

import app.onlineview.OnlineViewResource;
import app.ui2.StorageUtils;

import io.reactivex.functions.Action;

import loaders.ContentQuery;

import logging.Logger;

import upload.MultipartUploader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public final class AvatarUploadTask
implements Action {

    public final AvatarPicker picker;
    public final Bitmap      bitmap;

    public AvatarUploadTask(AvatarPicker picker, Bitmap bitmap) {
        this.picker  = picker;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() throws Exception {
        // The view width is used for both size parameters; a 200-pixel view gives
        // "&width=200&height=200".
        final int w = picker.host.getAvatarView().getWidth();

        Bitmap bitmap = this.bitmap;
        // Without a bitmap, the file path is looked up in the MediaStore DATA column for photoUri,
        // falling back to the URI's own path when the query returns no cursor.
        if(bitmap == null) {
            try {
                final Context ctx = picker.context;

                final String[] projection = {MediaStore.Images.Media.DATA};
                final ContentQuery       loader
                        = new ContentQuery(ctx, picker.photoUri, projection);
                final Cursor cursor = loader.load();
                String       path   = picker.photoUri.getPath();
                if(cursor != null) {
                    try {
                        final int column =
                                cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        path = cursor.getString(column);
                    } finally {
                        cursor.close();
                    }
                }
                bitmap = BitmapFactory.decodeFile(path);
            } catch(OutOfMemoryError|Exception oom) {
                Logger.log(oom);
            }
        }
        if(bitmap != null) {
            final File file = File.createTempFile("avatar", ".jpg",
                    StorageUtils.getSubdirectory("temp"));
            final FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
            boolean        success = false;
            final Service service = picker.service;
            final String   token  = AuthService.fetchToken(service);
            // Without a token, no request is sent and the temp file is deleted straight away.
            if(token != null) {
                final String finalUrl = OnlineViewResource.instance.buildUrl(service, token, "social/UploadPhoto");
                try {
                    // The interrupt checks before and after the request skip the work once the
                    // thread has been interrupted.
                    if(!Thread.currentThread().isInterrupted()) {
                        final MultipartUploader uploader =
                                new MultipartUploader(new URL(finalUrl), false, null);
                        try {
                            uploader.addFile("PhotoFile", file.getName(),
                                    new FileInputStream(file), null, true);
                            final HttpURLConnection conn = uploader.execute();
                            // Only 200 and 204 count as success; any other status leaves avatarUrl
                            // null.
                            success = HttpURLConnection.HTTP_OK
                                    == conn.getResponseCode()
                                    || HttpURLConnection.HTTP_NO_CONTENT
                                    == conn.getResponseCode();
                        } finally {
                            uploader.disconnect();
                        }
                        if(success && !Thread.currentThread().isInterrupted()) {
                            // Blocks until the profile refetch finishes, so service.reserved is
                            // read only after the refresh.
                            picker.profileManager.fetchProfile(service, true).blockingGet();
                            String  avatarUrl = null;
                            // An empty or null service.reserved leaves avatarUrl null, so nothing
                            // new is loaded.
                            if(!TextUtils.isEmpty(service.reserved)) {
                                avatarUrl = service.reserved + String.format(Locale.US,
                                        "&width=%d&height=%d",
                                        w, w);
                            }
                            picker.avatarUrl = avatarUrl;
                        }
                    }
                } finally {
                    file.delete();
                }
            } else {
                file.delete();
            }
        }
    }
}
