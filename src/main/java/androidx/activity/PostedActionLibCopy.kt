package androidx.activity

import androidx.core.widget.ContentLoadingProgressBar
import com.facebook.internal.FileLruCache
import java.io.File

/**
 * Library code that R8 merged into [PostedAction] (androidx.activity's own posted action, Facebook's file-cache cleanup,
 * ContentLoadingProgressBar's show): kinds 0, 1 and 6, which no caller constructs. Kept verbatim as a library copy,
 * outside the build.
 */
class PostedActionLibCopy(@JvmField val kind: Int, @JvmField val target: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                o_2.a(target as o_2)
            }
            1 -> {
                FileLruCache.a(target as Array<File>)
            }
            6 -> {
                val contentLoadingProgressBar: ContentLoadingProgressBar =
                    target as ContentLoadingProgressBar
                contentLoadingProgressBar.b = -1L
                contentLoadingProgressBar.e = false
                contentLoadingProgressBar.removeCallbacks(contentLoadingProgressBar.f)
                contentLoadingProgressBar.c = false
                if (!contentLoadingProgressBar.d) {
                    // The delay passed to postDelayed is 500 ms.
                    contentLoadingProgressBar.postDelayed(
                        contentLoadingProgressBar.g,
                        500L
                    )
                    contentLoadingProgressBar.d = true
                }
            }
        }
    }
}
