package app.details;

// Library code moved verbatim from LambdaDispatcher.java: R8-merged library internals (image cache dir and two
// obfuscated library lookups) that nothing in the program calls.
import android.content.Context;
import android.graphics.Bitmap;
import java.io.File;

final class LambdaDispatcherLibCopy {
    static Object invoke(int kind, Object obj) {
        switch (kind) {
            case 3:
                Bitmap.Config config = t8.i_2.a;
                File cacheDir = ((Context) obj).getCacheDir();
                // getCacheDir may return null when the storage is not available, and callers get a
                // directory back or an exception, never null.
                if (cacheDir == null) {
                    throw new IllegalStateException("cacheDir == null");
                }
                // The result of mkdirs is not checked, so the directory is returned whether it was
                // just created or already existed.
                cacheDir.mkdirs();
                return cacheDir;
            case 6:
                p60.c_2 holder = p60.c_2.n;
                return p60.c_2.b_2.a(((o8.a_2) obj).f);
            case 7:
                p6.q_2 source = (p6.q_2) obj;
                return source.b.b(source.c);
        }
        return null;
    }
}
