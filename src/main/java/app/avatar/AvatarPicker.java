/*
 * Drives choosing a new avatar: the camera and the gallery both start an activity with request
 * code 1, and onActivityResult then either starts a crop activity with code 2 or uploads at once
 * when no app can crop. The code 2 result yields a bitmap that goes to uploadPhoto, which runs
 * AvatarUploadTask on a computation thread and AvatarLoadTask on the main thread. photoUri,
 * tempFile and avatarUrl are set by one step and read by a later one, so the host must pass each
 * activity result back to onActivityResult in the order the requests were made.
 */
package app.avatar;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.fragment.app.RxCallbackDispatcher;

import app.callbacks.DelegatingCallback;
import app.di5.AppContainer;
import app.landalix.ProfileRepository;
import app.ui2.StorageUtils;
import app.web.AvatarHost;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import binding.ContextBinder;
import files.FileUriProvider;
import android.view.MenuInflater;
import logging.Logger;
import io.reactivex.internal.observers.CallbackCompletableObserver;
import io.reactivex.internal.operators.completable.CompletableFromAction;
import androidx.appcompat.widget.PopupMenu;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class AvatarPicker {

    public final AvatarHost host;
    public final ProfileRepository profileManager;
    public final Service service;
    public final Context context;
    /**
     * Set by takePhoto or by a code 1 result; read by the crop intent, by the direct upload when
     * no cropper exists, and by AvatarUploadTask when it gets no bitmap.
     */
    public Uri photoUri;
    /**
     * Cleared by uploadPhoto and set by AvatarUploadTask after a successful upload; AvatarLoadTask
     * loads whatever value is here.
     */
    public String avatarUrl;
    /**
     * Output file the crop activity writes into; null whenever no crop output is pending.
     */
    public File tempFile;

    public AvatarPicker(AvatarHost host, ProfileRepository profileManager,
                        Service service, Context context) {
        this.host = host;
        this.profileManager = profileManager;
        this.service = service;
        this.context = context;
    }

    /**
     * Copies the content at uri into a new temp JPEG and returns a provider URI for the copy. Read
     * or write errors are logged and rethrown.
     */
    public final Uri copyUriToTempFile(Uri uri) throws IOException {
        final Context ctx = context;
        // The copy goes in the "temp" subdirectory with a unique name, so repeated picks never
        // overwrite each other.
        File photoFile = File.createTempFile("avatar", ".jpg",
                StorageUtils.getSubdirectory("temp"));
        BufferedInputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(ctx.getContentResolver().openInputStream(uri));
            out = new BufferedOutputStream(new FileOutputStream
                    (photoFile.getAbsolutePath(), false));
            // Copies in 1024-byte chunks until read returns -1; a 2500-byte image is written as
            // 1024, 1024 and 452 bytes.
            byte[] buffer = new byte[1024];
            int count = in.read(buffer);
            while (count != -1) {
                out.write(buffer, 0, count);
                count = in.read(buffer);
            }

        } catch (IOException e) {
            Logger.log(e);
            throw e;
        } finally {
            // Errors while closing are only logged, so a copy that fully succeeded still returns
            // its URI.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Logger.log(e);
            }
        }
        // A provider URI under the app's authority is returned rather than a raw file path, so the
        // crop app can be given access to it.
        uri = FileUriProvider.forAuthority(ctx, AppContainer.getInstance().generalInfo.authority)
                .uriFor(photoFile);
        return uri;
    }

    /**
     * Nulls the field after deleting, so later calls, including the timer's, do nothing.
     */
    public final void deleteTempFile() {
        if (tempFile != null) {
            tempFile.delete();
            tempFile = null;
        }
    }

    /**
     * Returns true for request codes 1 and 2, which it handles, and false for any other code; data
     * may be null.
     */
    public final boolean onActivityResult(int requestCode, Intent data) {
        switch (requestCode) {
            case 1:
                // take or pick
                if (data != null && data.getData() != null) {
                    try {
                        photoUri = copyUriToTempFile(data.getData());
                    } catch (Exception e) {
                        final Logger.Sink lg = Logger.instance;
                        lg.info("pickPhoto");
                        lg.report(e);
                        photoUri = data.getData();
                    }
                }
                // Drops any crop output left from an earlier attempt before a new one is made.
                if (tempFile != null) {
                    tempFile.delete();
                }
                tempFile = null;

                final Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(photoUri, "image/*");

                final PackageManager    packageManager = AppContainer.getInstance().appContext.getPackageManager();
                final List<ResolveInfo> activities     = packageManager.queryIntentActivities(intent, 0);

                final Context ctx = context;
                // With no activity for the crop action, the photo is decoded straight from
                // photoUri and uploaded uncropped.
                if (activities.isEmpty()) {
                    try {
                        uploadPhoto(MediaStore.Images.Media.getBitmap(ctx.getContentResolver(),
                                photoUri));
                    } catch (Exception e) {
                        final Logger.Sink lg = Logger.instance;
                        lg.info("uploadPhoto");
                        lg.report(e);
                        Toast.makeText(ctx,
                                R.string.complete_action_faild,
                                Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                // Requests a 350 by 350 output with a 1:1 aspect ratio, scaled to fit.
                intent.putExtra("outputX", 350);
                intent.putExtra("outputY", 350);
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("scale", true);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                // Stays true, so the cropper returns the bitmap inline, unless an output file was
                // created and shared; only then is it set to false.
                boolean returnData = true;
                final File dir = StorageUtils.getSubdirectory("");
                if (dir != null && dir.exists()) {
                    tempFile = new File(dir, "avatar_" + System.currentTimeMillis() + ".jpg");
                    try {
                        tempFile.createNewFile();
                        final Uri uri = FileUriProvider.forAuthority(ctx, AppContainer.getInstance().generalInfo.authority)
                                .uriFor(tempFile);
                        // Each package that can crop is granted read and write access to the
                        // output URI, because that URI travels in an extra rather than as the
                        // intent's data, which the flags cover.
                        for (ResolveInfo resolveInfo : activities) {
                            ctx.grantUriPermission(resolveInfo.activityInfo.packageName, uri,
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }

                        intent.putExtra("output", uri);
                        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

                        returnData = false;
                    } catch (Throwable e) {
                        Logger.log(e);
                    }
                }
                intent.putExtra("return-data", returnData);
                try {
                    // The cropped result comes back under request code 2.
                    host.startActivityForResult(intent, 2);
                } catch (ActivityNotFoundException e) {
                    Logger.log(e);
                    // With no cropper, uploadPhoto gets null and AvatarUploadTask decodes the
                    // image from photoUri itself.
                    uploadPhoto(null);
                } catch (Exception e) {
                    final Logger.Sink lg = Logger.instance;
                    lg.info("cropPhoto");
                    lg.report(e);
                    Toast.makeText(ctx,
                            R.string.complete_action_faild, Toast.LENGTH_SHORT).show();
                }
                return true;
            case 2:
                // crop
                try {
                    // The cropper returns the image either inline in the "data" extra or written
                    // into tempFile.
                    if (data != null && data.hasExtra("data")) {
                        final Bundle extras = data.getExtras();
                        uploadPhoto((Bitmap) extras.getParcelable("data"));
                    } else if (tempFile != null) {
                        // If the file is still empty, a 7000 ms timer with 1000 ms ticks tries to
                        // decode it about once a second. The first successful decode uploads the
                        // image, stops the timer and deletes the file; otherwise onFinish deletes
                        // it after seven seconds with no upload.
                        if (tempFile.length() > 0) {
                            uploadPhoto(BitmapFactory.decodeFile(tempFile.getAbsolutePath()));
                        } else {
                            new CountDownTimer(7000, 1000) {
                                @Override
                                public final void onTick(long millisUntilFinished) {
                                    final Bitmap b = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
                                    if (b != null) {
                                        uploadPhoto(b);
                                        cancel();
                                        deleteTempFile();
                                    }
                                }

                                @Override
                                public final void onFinish() {
                                    deleteTempFile();
                                }
                            }.start();

                            // the timer deletes the file itself
                            return true;
                        }
                    }
                } catch (Throwable e) {
                    // The temp file is removed before the error is passed on, so a failed crop
                    // result leaves no file behind.
                    deleteTempFile();
                    throw e;
                }
                // Reached after an inline bitmap, a non-empty file, or no output at all; in the
                // last case nothing is uploaded.
                deleteTempFile();
                return true;
        }
        return false;
    }

    public final void showPickMenu() {
        final Context ctx = context;
        // The popup is anchored to the avatar view, and item clicks go to a DelegatingCallback
        // that holds this picker.
        final PopupMenu menu = new PopupMenu(ctx, host.getAvatarView());
        new MenuInflater(ctx).inflate(R.menu.accounts_pick_photo, menu.getMenu());
        menu.setOnMenuItemClickListener(new DelegatingCallback(8, this));
        menu.show();
    }

    /**
     * Opens the gallery to choose a photo. The choice comes back under request code 1, which
     * onActivityResult handles for both a taken and a chosen photo.
     */
    public final void pickPhoto() {
        final Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            host.startActivityForResult(intent, 1);
        } catch (Throwable e) {
            final Logger.Sink lg = Logger.instance;
            lg.info("pickPhoto");
            lg.report(e);
            // A failure to start the gallery is logged and reported to the user by a short toast.
            Toast.makeText(context, R.string.complete_action_faild, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Gives the camera a provider URI for a new temp file through EXTRA_OUTPUT, so a code 1 result
     * without data still leaves photoUri pointing at the photo.
     */
    public final void takePhoto() {
        final Context ctx = context;
        // Reset first so that, if the file cannot be created, no stale URI from an earlier pick
        // reaches the camera or the crop step.
        photoUri = null;
        try {
            final String authority = AppContainer.getInstance().generalInfo.authority;
            final File photoFile = File.createTempFile("avatar", ".jpg",
                    StorageUtils.getSubdirectory("temp"));
            photoUri = FileUriProvider.forAuthority(ctx, authority).uriFor(photoFile);
        } catch (Throwable e) {
            Logger.log(e);
        }
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, photoUri);
        intent.putExtra("return-data", true);
        try {
            host.startActivityForResult(intent, 1);
        } catch (Throwable e) {
            final Logger.Sink lg = Logger.instance;
            lg.info("takePhoto");
            lg.report(e);
            Toast.makeText(ctx, R.string.complete_action_faild, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The bitmap may be null. avatarUrl is cleared first, so an upload that fails to set it leaves
     * no old URL for the load step. Errors go to the RxCallbackDispatcher and completion runs
     * AvatarLoadTask, both on the main thread.
     */
    public final void uploadPhoto(Bitmap bitmap) {
        avatarUrl = null;
        new ContextBinder<>(context)
                .bind(new CompletableFromAction(new AvatarUploadTask(this, bitmap))
                        .subscribeOn(Schedulers.computation()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackCompletableObserver(
                        new RxCallbackDispatcher(6, this),
                        new AvatarLoadTask(this)));
    }
}
