/*
 * A feed display item of type 2 that wraps an Article together with its section, page state, cache
 * key, layout fields and display options.
 */
package app.feed.item

import app.article.Article
import app.articles.UserActivity
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection

class ArticleItem() : DisplayItem {

    /**
     * The no-arg constructor leaves this unset, so getItemId throws until an article is assigned.
     */
    lateinit var article: Article

    constructor(article: Article) : this() {
        // Only this constructor sets spanSize to 1; the no-arg constructor leaves it at 0.
        spanSize = 1
        this.article = article
    }

    @JvmField var section: HomeFeedSection? = null

    @JvmField var pageState: UserActivity? = null

    @JvmField var cacheKey: String? = null

    override fun getTitle2(): String = cacheKey ?: ""

    /**
     * The id comes from the display title's hash, so two articles with the same title share an id.
     */
    override fun getItemId(): Long = article.displayTitle.hashCode().toLong()

    override fun getType(): Int = 2

    @JvmField var position: Int = 0

    @JvmField var spanSize = 0

    @JvmField var selected: Boolean = false

    @JvmField var downloaded: Boolean = false

    @JvmField var priority: Int = 0

    @JvmField var config: ArticleConfig? = null

    /**
     * Every flag defaults to false except showBookmarks.
     */
    data class ArticleConfig(
        val hideIssueTitle: Boolean = false,
        val showIssueAuthorOrPublicationNameInsteadDate: Boolean = false,
        val hideIssueDownloadedIcon: Boolean = false,
        @JvmField
        val alwaysShowDescription: Boolean = false,
        val hideCommentsCaption: Boolean = false,
        val hideSimilarStoriesCaption: Boolean = false,
        val showBookmarks: Boolean = true,
    )
}
