/*
 * Handles each player-state emission from a playback source's state stream and keeps the view
 * model's current-article fields in step. It compares the incoming article id with the one
 * playing. On a change it sends Stop for the old article, resets the timing counters and sends
 * Start with a navigation type taken from the transition. It then reports a changed source item
 * and rebuilds the title from the publish date and the section or item title.
 */
package app.radio2

import com.evsanor.pressreader.android.R
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.flow.update

// Shared callback: each entry point reads its two values as different types.
class PlayerSubscriber(
    val presenter: Any,
    val source: Any
) : io.reactivex.functions.Consumer<Any> {

    /**
     * Both casts throw ClassCastException if the values passed in are not a player state and a
     * playback source.
     */
    override fun accept(value: Any) {
        val state = value as app.easing.PlayerState
        val playbackSource = source as app.articles2.PlaybackSource
        with(presenter as RadioPlayerViewModel) {
            val articleGuid = mCurrentlyPlayingArticleGuid.let { if (it.isEmpty()) null else it }
            val newGuid = state.articleState.id
            // If nothing was playing and the new id is also null, the two count as the same
            // article, so no Start event is sent.
            val sameArticle = articleGuid == newGuid
            var nextArticle = false

            // Stop is sent only when an article was playing, so the first emission after an empty
            // guid starts without a stop.
            if (articleGuid != null && !sameArticle) {
                // The stop counts as automatic only when the article that ended was the queued
                // next one.
                nextArticle = articleGuid == mNextGuid

                if (nextArticle) {
                    mNextGuid = null
                }

                sendPlayerEvent(
                    action = app.analytics3.PlayerAnalytics.Action.Stop,
                    guid = articleGuid,
                    position = mActualProgress,
                    auto = nextArticle
                )
            }

            // The current-article fields are updated before the reset below, so later steps read
            // the new article.
            mCurrentlyPlayingArticleGuid = newGuid
            val articleState = state.articleState
            mCurrentlyPlayingArticleState = articleState
            mUiState.update { it.copy(playerState = state) }

            if (!sameArticle) {
                // Zeroing these fields restarts reading-event throttling and remaining-time
                // calculation for the new article.
                mActualProgress = 0
                mLastLoggedPosition = 0
                mTotalTime = 0

                // With no previous article, the last recorded entry source is reused. Otherwise a
                // next transition is Auto when the old article was the queued one and Next when it
                // was not.
                val entrySource = when (articleGuid) {
                    null -> mLastPlayEntrySource
                    else -> when (state.introductionState) {
                        is app.easing.NextTransition -> {
                            if (nextArticle) app.analytics3.AnalyticsListener.NavigationType.Auto
                            else app.analytics3.AnalyticsListener.NavigationType.Next
                        }
                        is app.easing.PreviousTransition -> app.analytics3.AnalyticsListener.NavigationType.Previous
                        is app.easing.SectionTransition, is app.easing.SectionListTransition -> app.analytics3.AnalyticsListener.NavigationType.GoToSection
                        else -> app.analytics3.AnalyticsListener.NavigationType.Manual
                    }
                }

                // The section name is sent only for section jumps; every other entry source sends
                // null.
                val sectionText = when (entrySource) {
                    app.analytics3.AnalyticsListener.NavigationType.GoToSection -> articleState.sectionName
                    else -> null
                }

                sendPlayerEvent(
                    action = app.analytics3.PlayerAnalytics.Action.Start,
                    guid = newGuid,
                    entrySource = entrySource,
                    entryValue = sectionText
                )
            }

            // ItemChanged is reported only when the index has moved, and mSourceIndex is then
            // updated so repeat emissions at the same index report nothing.
            if (mSourceIndex != playbackSource.getSourceIndex() && playbackSource.getItems() != null) {
                val item = playbackSource.getItems()!![playbackSource.getSourceIndex()]
                addFavorite(FavoriteInit.ItemChanged(item))
                mSourceIndex = playbackSource.getSourceIndex()
            }

            // A missing publish date gives an empty date string.
            val publicationDate = articleState.publishDate?.let { publishedDate ->
                SimpleDateFormat(resourceProvider.context.getString(R.string.date_format_1), Locale.getDefault()).format(publishedDate).orEmpty()
            }.orEmpty()
            // Lookup failures such as an out-of-range index are caught and logged, and are then
            // treated as no current item.
            val hasCurrentItem = kotlin.runCatching {
                playbackSource.getItems()?.get(playbackSource.getSourceIndex()) != null
            }
            hasCurrentItem.exceptionOrNull()?.let { logging.Logger.e(it) }
            // The title reads "date · section", falling back to the item's title when the section
            // name is null. Without a current item it is just the date.
            val title = if (hasCurrentItem.getOrDefault(false)) {
                "%s · %s".format(
                    publicationDate,
                    articleState.sectionName ?: playbackSource.getItems()!![playbackSource.getSourceIndex()].title
                )
            } else "%s".format(publicationDate)
            addFavorite(FavoriteInit.TitleChanged(title))
        }
    }
}
