/*
 * Supplies ViewPager pages for a list of articles. Each page inflates a gallery item, fills in the
 * title, byline and page counter, and loads the article image with Glide while a progress bar
 * shows. The pager's lock state decides whether the text overlay starts out visible, and the
 * GalleryDoubleTapListener on the image toggles that lock on a single tap. Each page object is the
 * inflated view itself, so isViewFromObject compares the two directly and destroyItem removes that
 * view.
 */
package app.reader.gallery

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import app.arguments.show
import app.article.Article2
import app.image.ImageUrls
import app.theme.ArticleTheme
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.target.Target
import com.facebook.R.id as FacebookIds
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.reading.simple.ArticleGalleryViewPager
import com.evsanor.pressreader.android.view.TouchImageView

class ArticlePagerAdapter(
    private val items: ArrayList<Article2>,
    private val pager: ArticleGalleryViewPager,
    private val tapHandler: ArticleTheme
) : PagerAdapter() {

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        view as View
        container.removeView(view)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun getCount(): Int = items.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Inflates with attachToRoot set to false, so the explicit addView on the next line is
        // what puts the page into the container.
        val view = LayoutInflater.from(pager.context).inflate(R.layout.article_gallery_item, container, false)
        container.addView(view)

        val item = items[position]
        val imageView = view.findViewById<TouchImageView>(FacebookIds.image)
        imageView.setOnDoubleTapListener(GalleryDoubleTapListener(pager, view))
        val title: TextView = view.findViewById(FacebookIds.title)
        val pageIndex: TextView = view.findViewById(R.id.index)
        val authors: TextView = view.findViewById(R.id.author)
        val progressBar: ProgressBar = view.findViewById(R.id.progressBar)
        val layout = view.findViewById<View>(R.id.dataLayout)
        // New pages follow the current lock, so a locked pager hides the overlay.
        layout.visibility = if (pager.isLocked) View.INVISIBLE else View.VISIBLE
        // The page index is 1-based; the third of five items shows 3 and 5. Duplicate items
        // show their own position.
        pageIndex.text = pager.context.getString(
            R.string.title_page,
            position + 1,
            items.size
        )
        // A gallery with one article hides the counter, and two or more show it.
        pageIndex.visibility = if (items.size > 1) View.VISIBLE else View.INVISIBLE
        authors.text = item.byline?.text
        title.text = item.title?.text
        progressBar.show()

        val requestBuilder: RequestBuilder<Drawable> = Glide.with(imageView)
            .load(ImageUrls.articleImageUrl(tapHandler, item, ArticleGalleryViewPager.imageMaxWidthOf(pager)))
            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
        requestBuilder.into(ArticleScrollEvent(imageView, progressBar))

        return view
    }
}
