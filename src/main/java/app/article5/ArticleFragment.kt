package app.article5

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.article.Article
import app.di2.ComponentHolder
import app.feed4.FeedProvider
import app.fragments.ControllerFragment
import app.onlineview.TranslationLoader
import app.media.core.RadioViewModels
import app.radio2.RadioAction
import app.radio2.RadioPlayerViewModel
import app.search2.FeedSource
import app.theme.ArticleTheme
import app.ui.binding.ArticlePagerBinding
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsController
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock
import kotlinx.coroutines.launch

/**
 * The name the router and the flow use for the article pager.
 */
typealias ArticleFragment = ArticleFragment2

/**
 * The article pager: one ArticleDetailsView a page, each tagged with its article's root title, over
 * the articles of [articleSource] starting at [initialArticle]. Its arguments are the
 * "ArticleFragment.*" keys that the router sets.
 */
class ArticleFragment2 : ControllerFragment() {

    @JvmField
    var navigateForward = true

    @JvmField
    var pageChangeRequested = false

    var binding: ArticlePagerBinding? = null

    val articleContentBinding: ArticlePagerBinding
        get() = binding!!

    fun getPagerBindingRequired(): ArticlePagerBinding = articleContentBinding

    private val viewModelFactory: ViewModelProvider.Factory
        get() = ComponentHolder.component.mapProvider.get()

    val articleViewModel: ArticleViewModel by viewModels { viewModelFactory }
    val readerViewModel: RadioPlayerViewModel
        get() = RadioViewModels.viewModel()

    var nativeFlowController: ArticleDetailsController? = null
    var articleDetailsView: ArticleDetailsView? = null

    var initialArticle: Article? = null
    var articleSource: FeedProvider? = null
    var pdfDocumentController: ArticleTheme? = null
    var isNavigationLocked = false
    var isFirstLaunch = true
    var isSingleArticleMode = false
    var hasPendingArticleRequest = false

    /**
     * The key of the article that [translationArgument] was given for: the opened article.
     */
    var currentArticleKey: String? = null

    val articleMode: FeedSource?
        get() = arguments?.getSerializable("ArticleFragment.mode") as FeedSource?

    val translationArgument: TranslationLoader.Language?
        get() = arguments?.getSerializable("ArticleFragment.translation") as TranslationLoader.Language?

    private val pageAdapter = ArticlePageAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentArticleKey = initialArticle?.displayTitle
        articleSource?.let { articleViewModel.provider = it }
        initialArticle?.let { articleViewModel.article = it }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.article_pager, container, false) as FrameLayout
        binding = ArticlePagerBinding(
            root,
            root.findViewById<ImageView>(R.id.back_bitmap),
            root.findViewById<ImageView>(R.id.back_image),
            root.findViewById<FrameLayout>(R.id.background_frame),
            root.findViewById<FrameLayout>(R.id.content_image),
            root.findViewById<ArticleToolsBlock>(R.id.article_tools_block),
            root.findViewById<ImageView>(R.id.thumbnail),
            root.findViewById<ImageView>(R.id.icon),
            root.findViewById<FrameLayout>(R.id.content_frame),
            root.findViewById<ConstraintLayout>(R.id.container),
            root.findViewById<AnimatedPagePreview>(R.id.page_preview),
            root.findViewById<ProgressBar>(R.id.progress_bar),
            root.findViewById<FrameLayout>(R.id.dimming_frame),
            root.findViewById<Toolbar>(R.id.toolbar),
            root.findViewById<ViewPager2>(R.id.pager)
        )
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pager = articleContentBinding.pager
        pager.adapter = pageAdapter
        pager.registerOnPageChangeCallback(PagerPageListener(this))
        nativeFlowController = ArticleDetailsCallbacks(this, { articleDetailsView }, { binding?.articleToolsBlock }, articleSource, { binding?.pagePreview })
        // A locked fragment shows the opened article alone.
        if (isNavigationLocked || articleSource == null) {
            isSingleArticleMode = true
            initialArticle?.let { updateArticleList(listOf(it)) }
        } else {
            val articles = articleViewModel.provider.getArticles()
            articleViewModel.index = articles.indexOf(initialArticle).coerceAtLeast(0)
            articleViewModel.setState(ArticleEvent.ArticleInit(articles))
        }
        viewLifecycleOwner.lifecycleScope.launch {
            SwipeEventCollector(viewLifecycleOwner, articleViewModel.state, this@ArticleFragment2).collect()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            ArticleStateCollector(viewLifecycleOwner.lifecycle, readerViewModel.state, this@ArticleFragment2).collect()
        }
        // the playback row's played and left times follow the player's position
        viewLifecycleOwner.lifecycleScope.launch { ResumedPlaybackCollector(viewLifecycleOwner, readerViewModel.progressFlow, this@ArticleFragment2).collect() }
    }

    override fun onDestroyView() {
        articleDetailsView = null
        binding = null
        super.onDestroyView()
    }

    fun updateArticleList(articles: List<Article>) {
        pageAdapter.setArticles(articles)
    }

    /**
     * Only the page in view is read by accessibility services.
     */
    fun updatePageAccessibility() {
        val pager = binding?.pager ?: return
        val current = pager.currentItem
        val list = pager.getChildAt(0) as? RecyclerView ?: return
        for (i in 0 until list.childCount) {
            val child = list.getChildAt(i)
            child.importantForAccessibility = if (list.getChildAdapterPosition(child) == current) {
                View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
            } else {
                View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
            }
        }
    }

    fun onPageChanged(oldPosition: Int, newPosition: Int) {
        pageChangeRequested = false
        binding?.pager?.post(ArticleViewUpdater(this, articleContentBinding, newPosition, oldPosition))
    }

    /**
     * The toolbar's action: moves the pager one page in the current direction.
     */
    fun onActionClick() {
        val pager = binding?.pager ?: return
        pageChangeRequested = true
        pager.setCurrentItem(pager.currentItem + if (navigateForward) 1 else -1, true)
    }

    /**
     * Hands the article to the player with the given action; onArticleReleased clears it again.
     */
    fun openArticleInReader(article: Article, action: RadioAction) {
        hasPendingArticleRequest = true
        val issue = article.issue
        if ((action == RadioAction.Listen || action == RadioAction.Read) && issue != null && readerViewModel.issueArticleId != article.id) {
            // Listen or play on a new article: the article's own player plays its issue's radio
            val args = app.navigation2.Navigator2.createIssueBundle(issue.title, issue.cid, issue.issueDate, null, false,
                app.analytics3.AnalyticsListener.EventSource.ArticleDetails)
            args.putString("issue_article_id", article.id)
            args.putString("listen_source", app.analytics3.PlayerAnalytics.ListenSource.ArticleDetails.name)
            readerViewModel.handleRadioViewAction(app.radio2.PlaybackAction.Init(args, app.analytics3.PlayerAnalytics.PlayerType.Inline))
        } else {
            readerViewModel.handleRadioAction(if (action == RadioAction.Read) RadioAction.PlayPause else action)
        }
    }

    private inner class ArticlePageAdapter : RecyclerView.Adapter<ArticlePageAdapter.PageHolder>() {
        private val articles = ArrayList<Article>()

        inner class PageHolder(val view: ArticleDetailsView) : RecyclerView.ViewHolder(view)

        fun setArticles(list: List<Article>) {
            articles.clear()
            articles.addAll(list)
            notifyDataSetChanged()
        }

        override fun getItemCount() = articles.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
            val view = ArticleDetailsView(
                parent.context, null, articleContentBinding.toolbar, articleContentBinding.articleToolsBlock,
                viewLifecycleOwner
            )
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return PageHolder(view)
        }

        override fun onBindViewHolder(holder: PageHolder, position: Int) {
            val article = articles[position]
            holder.view.tag = article.rootTitle
            holder.view.bind(article, articleMode, articleViewModel.service, null, true, null, true)
        }
    }
}
