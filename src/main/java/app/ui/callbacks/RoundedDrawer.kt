package app.ui.callbacks

import android.view.ViewTreeObserver
import com.evsanor.pressreader.android.newspaperview.databinding.ArticleRichMediaImageGalleryBinding

/**
 * The image gallery's first-layout listener. The gallery width is known only after the first
 * layout, and the image requests are sized by it (kept in the fragment's pageNumber, which the
 * pages pass to their image task). It removes itself, so the adapter over the "resource_ids"
 * images is set only once.
 */
class RoundedDrawer(
    private val binding: ArticleRichMediaImageGalleryBinding,
    private val fragment: ArticleImageGalleryFragment
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        binding.rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        fragment.pageNumber = binding.articleGallery.width
        val imageUrls = fragment.arguments?.getStringArrayList("resource_ids") ?: ArrayList()
        fragment.pageCount = imageUrls.size
        binding.articleGallery.adapter = fragment.ImageGalleryAdapter(imageUrls)
    }
}
