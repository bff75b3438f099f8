/**
 * The bitmap-save side of ArticleImageCallback (write a bitmap to a PNG file, stopping when its emitter is
 * cancelled), kept verbatim: no code in this part of the program builds that kind (AddCommentView builds the upload
 * Consumer, CommentThreadAdapter the gallery callback).
 */
import android.graphics.Bitmap;
import app.cache.file.IoUtils;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import java.io.File;
import java.io.FileOutputStream;
class ArticleImageCallbackUnbuilt {
	@Override
	public void subscribe(FlowableEmitter emitter) {
		File file = (File)owner;
		Bitmap bitmap = (Bitmap)payload;
		try {
			//noinspection ResultOfMethodCallIgnored
			file.getParentFile().mkdirs();
			// Cancellation is checked before and after opening the stream, so a cancelled save
			// writes no image data.
			if (emitter.isCancelled()) {
				return;
			}
			FileOutputStream out = new FileOutputStream(file);
			try {
				if (emitter.isCancelled()) {
					return;
				}
				// PNG is lossless, so the quality value of 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			finally {
				IoUtils.closeQuietly(out);
			}
		}
		catch (Throwable e) {
			Logger.logError(e);
		}
		finally {
			// The bitmap is recycled on every path, including cancellation and errors, so callers
			// must not use it after save.
			try {
				bitmap.recycle();
			}
			catch (Throwable e) {
				Logger.logError(e);
			}
		}
	}
}
