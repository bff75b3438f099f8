/*
 * Renders a home-screen widget that lists top stories, using Glance for the layout and an RxJava
 * feed bridged into a coroutine Flow. provideGlance builds the story flow, and TopStories collects
 * it inside a LaunchedEffect only so that the feed's success and error callbacks write the shared
 * uiState, which the layout then observes. uiState lives on the widget instance, so a later load
 * reuses it unless it has first been reset to Idle, which both refresh paths do before loading
 * again. The smallest responsive size shows a single image, while larger sizes show a masthead, a
 * refresh icon and one row per article; every image is fetched with Glide off the main thread into
 * remembered state.
 */
package app.widget.topstories

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.glance.Button
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.action.Action
import androidx.glance.action.ActionParameters
import androidx.glance.action.actionParametersOf
import androidx.glance.action.actionStartActivity
import androidx.glance.action.clickable
import androidx.glance.appwidget.CircularProgressIndicator
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.padding
import androidx.glance.text.Text
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import design.LocalSpacing
import app.di5.AppContainer
import app.feed4.CategoryFeed
import app.feed4.CollectionFeed2
import app.feed4.FeedProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.article.Article
import app.text.util.DeviceInfo
import app.ui2.Resource
import app.bitmap.transform.TopCropInsideTransformation
import app.common.isNightMode

class TopStoriesWidget : GlanceAppWidget(0) {

    /**
     * Holds the one load result that every call of loadStories shares and that TopStories reads.
     * Idle means nothing is loaded or loading; any other value makes loadStories return this flow
     * unchanged.
     */
    private val uiState = MutableStateFlow<Resource<List<Article>>>(Resource.Idle(false))

    /**
     * Glance composes the content once for each of these three sizes and exposes the current one
     * through LocalSize, which TopStoriesContent compares against smallSize.
     */
    override val sizeMode: SizeMode = SizeMode.Responsive(setOf(smallSize, mediumSize, largeSize))

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // loadStories only builds a cold flow here, so no feed request starts until TopStories
        // collects it.
        val stories = withContext(Dispatchers.IO) { loadStories() }
        provideContent {
            TopStories(stories)
        }
    }

    /**
     * Returns a flow that first emits the uiState current at collection time, then either a
     * Success holding the loaded articles or an Error holding the failure message (an empty string
     * when the error has none).
     */
    private fun loadStories(): Flow<Resource<List<Article>>> {
        // Already loaded or loading: reuse the current state
        if (uiState.value !is Resource.Idle) {
            return uiState
        }
        val service: Service = androidx.car.app.model.AppHelpers.a()
        val appConfig = AppContainer.instance.appConfiguration
        // With app mode enabled, the feed is the configured widget collection, titled by the
        // display name or by the name when the display name is empty. Otherwise it is the
        // topstories category feed, built with a count argument of 20.
        val feedProvider: FeedProvider =
            if (appConfig.appMode.enabled) {
                val params = appConfig.oemBuildParams
                val collectionTitle = params.displayName.ifEmpty { params.name }
                val collection = Collection().apply {
                    title = collectionTitle
                    subtitle = params.description
                }
                CollectionFeed2(service, params.widgetCollectionId, collection)
            } else {
                val section = HomeFeedSection("default")
                CategoryFeed(service, section, "topstories", 20).apply {
                    this.section = section
                }
            }
        // uiState is written here, before mapping, so the composable reading uiState sees the
        // result or the error; catch also emits the error to the returned flow.
        val stories = feedProvider.load()
            .doOnSuccess { articles -> uiState.value = Resource.Success(articles, false) }
            .doOnError { error -> uiState.value = Resource.Error(error.message ?: "") }
            .map { articles -> Resource.Success(articles, false) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        // The map only widens the element type from Success to Resource, so that catch can emit an
        // Error into the same flow. On a fresh load, onStart emits Idle, which keeps the spinner
        // showing until the result arrives.
        return stories.toObservable().asFlow()
            .map<Resource.Success<List<Article>>, Resource<List<Article>>> { resource -> resource }
            .catch { error -> emit(Resource.Error(error.message ?: "")) }
            .onStart { emit(uiState.value) }
    }

    @Composable
    fun Masthead(article: Article) {
        val context = LocalContext.current
        val mastheadState = remember { mutableStateOf<Bitmap?>(null) }
        // Night mode selects the dark masthead variant. Both variants are requested with 24 dp
        // converted to pixels, and an article without an issue leaves the URL null.
        val mastheadUrl = if (context.isNightMode()) {
            article.issue?.darkMastheadUrl(DeviceInfo.dpToPx(24))
        } else {
            article.issue?.mastheadUrl(DeviceInfo.dpToPx(24))
        }
        // Keyed on the URL, so the fetch reruns only when the URL changes. Glide's get() blocks,
        // hence the IO dispatcher. A null URL or a failed load leaves the state null, and nothing
        // is drawn.
        LaunchedEffect(mastheadUrl) {
            withContext(Dispatchers.IO) {
                if (mastheadUrl != null) {
                    val bitmap = try {
                        Glide.with(context)
                            .asBitmap()
                            .load(mastheadUrl)
                            .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .get()
                    } catch (e: Exception) {
                        null
                    }
                    mastheadState.value = bitmap
                }
            }
        }
        val bitmap = mastheadState.value
        if (bitmap != null) {
            Image(provider = ImageProvider(bitmap), contentDescription = null)
        }
    }

    @Composable
    fun TopStories(stories: Flow<Resource<List<Article>>>) {
        // Collecting is needed only for its side effects: the doOnSuccess and doOnError steps in
        // loadStories write uiState, which is what the layout below reads.
        LaunchedEffect(stories) {
            stories.collect()
        }
        val state = uiState.collectAsState()
        val scope = rememberCoroutineScope()
        Column(
            modifier = GlanceModifier.fillMaxSize()
                .background(ImageProvider(R.drawable.background_widget_top_stories)),
            verticalAlignment = Alignment.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Idle and any other state fall through to the spinner. Both refresh paths reset
            // uiState to Idle first; otherwise loadStories would return the existing state without
            // reloading.
            when (val resource = state.value) {
                is Resource.Success -> TopStoriesContent(resource.data) {
                    scope.launch {
                        uiState.value = Resource.Idle(false)
                        loadStories().collect()
                    }
                }

                is Resource.Error -> Empty {
                    scope.launch {
                        uiState.value = Resource.Idle(false)
                        loadStories().collect()
                    }
                }

                else -> CircularProgressIndicator()
            }
        }
    }

    @Composable
    fun TopStoriesContent(articles: List<Article>, onRefresh: () -> Unit) {
        val size = LocalSize.current
        val context = LocalContext.current
        // Of the responsive sizes, only the 100 dp wide smallSize takes this branch; the 250 dp
        // medium and large sizes show the list.
        if (size.width <= smallSize.width) {
            // Small widget shows only the first story that has an image
            val article = articles.firstOrNull { it.imageUrl() != null }
            val articleId = article?.id
            // When no story has an image, the click still opens the app, but with an empty
            // article_id.
            Box(modifier = GlanceModifier.clickable(deeplinkAction(context, articleId ?: ""))) {
                val imageState = remember { mutableStateOf<Bitmap?>(null) }
                val imageUrl = article?.imageUrl()
                LaunchedEffect(imageUrl) {
                    if (!imageUrl.isNullOrEmpty()) {
                        withContext(Dispatchers.IO) {
                            val displayDensity = context.resources.displayMetrics.density
                            // Sizes scale with display density. At density 2.0 the corner radius
                            // is 56 px and the request is 900 px square, which is then cropped
                            // from the top and rounded.
                            val radius = 28 * displayDensity
                            val imageSize = (450 * displayDensity).toInt()
                            val bitmap = try {
                                Glide.with(context)
                                    .asBitmap()
                                    .load(imageUrl)
                                    .apply(RequestOptions().override(imageSize, imageSize))
                                    .transform(
                                        TopCropInsideTransformation(),
                                        GranularRoundedCorners(radius, radius, radius, radius)
                                    )
                                    .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                    .get()
                            } catch (e: Exception) {
                                null
                            }
                            imageState.value = bitmap
                        }
                    }
                }
                val bitmap = imageState.value
                if (bitmap != null) {
                    Image(
                        provider = ImageProvider(bitmap),
                        contentDescription = null,
                        modifier = GlanceModifier.fillMaxSize()
                    )
                }
            }
        } else {
            val spacing = LocalSpacing.current
            Column(modifier = GlanceModifier.fillMaxWidth().padding(spacing.contentPadding)) {
                Row(
                    modifier = GlanceModifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The masthead comes from the first article's issue only. With an empty list,
                    // neither the masthead nor any rows are drawn, leaving just the refresh icon.
                    articles.firstOrNull()?.let { Masthead(it) }
                    Image(
                        provider = ImageProvider(R.drawable.ic_refresh_24_dp),
                        contentDescription = context.getString(R.string.RetryButton),
                        modifier = GlanceModifier.clickable(onRefresh)
                    )
                }
                // Every article gets a row, including those without an image, whose row then holds
                // only the headline.
                articles.forEach { article ->
                    TopStoryRowItem(GlanceModifier, article)
                }
            }
        }
    }

    /**
     * Shown for the Error state. The onRetry passed in by TopStories resets uiState and reloads.
     */
    @Composable
    fun Empty(onRetry: () -> Unit) {
        val context = LocalContext.current
        Column(
            verticalAlignment = Alignment.CenterVertically,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(text = context.getString(R.string.error_unknown))
            Button(text = context.getString(R.string.RetryButton), onClick = onRetry)
        }
    }

    @Composable
    fun TopStoryRowItem(modifier: GlanceModifier, article: Article) {
        val context = LocalContext.current
        // The deep link uses id, or alternativeId when id is null.
        val articleId = article.id ?: article.alternativeId
        Box(
            modifier = modifier.fillMaxWidth()
                .clickable(deeplinkAction(context, articleId!!))
                .padding(bottom = LocalSpacing.current.itemSpacing),
            contentAlignment = Alignment.CenterStart
        ) {
            Row(
                modifier = GlanceModifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                val thumbnailState = remember { mutableStateOf<Bitmap?>(null) }
                val imageUrl = article.imageUrl()
                // Thumbnail size in dp. At density 2.75 the request is 275 px square, with a 22 px
                // corner radius after the top crop.
                val imageWidth = 100f
                val imageHeight = 100f
                LaunchedEffect(imageUrl) {
                    if (!imageUrl.isNullOrEmpty()) {
                        withContext(Dispatchers.IO) {
                            val displayDensity = context.resources.displayMetrics.density
                            val radius = 8 * displayDensity
                            val bitmap = try {
                                Glide.with(context)
                                    .asBitmap()
                                    .load(imageUrl)
                                    .apply(
                                        RequestOptions().override(
                                            (imageWidth * displayDensity).toInt(),
                                            (imageHeight * displayDensity).toInt()
                                        )
                                    )
                                    .transform(
                                        TopCropInsideTransformation(),
                                        GranularRoundedCorners(radius, radius, radius, radius)
                                    )
                                    .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                    .get()
                            } catch (e: Exception) {
                                null
                            }
                            thumbnailState.value = bitmap
                        }
                    }
                }
                val thumbnail = thumbnailState.value
                if (thumbnail != null) {
                    Image(provider = ImageProvider(thumbnail), contentDescription = null)
                }
                // The image is drawn before the title text (three lines at most).
                Text(text = article.getHeadline(true)?.text ?: "", style = app.widget.styles.WidgetTextStyles.title, maxLines = 3)
            }
        }
    }

    companion object {
        const val initialValue = 0

        /**
         * TopStoriesContent compares only the width; medium and large differ only in height.
         */
        val smallSize = DpSize(100.dp, 100.dp)
        val mediumSize = DpSize(250.dp, 100.dp)
        val largeSize = DpSize(250.dp, 250.dp)

        fun deeplinkAction(context: Context, articleId: String): Action {
            AppContainer.component().deeplinkSettings()
            val deeplinkKey = ActionParameters.Key<String>("glanceDeeplink")
            val deeplink =
                "${context.getString(R.string.scheme)}://${context.getString(R.string.deeplink_host)}/news_feed?article_id=$articleId&fromWidget=true"
            return actionStartActivity<MainActivity>(actionParametersOf(deeplinkKey to deeplink))
        }
    }
}
