/*
 * Handles a switch of playback source. It stores the new source, registers the view model as its
 * listener and reports the source type. It resets elapsed time and connects the source's item,
 * state, status and event streams. State, status and event streams are observed on the Android
 * main thread, and the state stream feeds PlayerSubscriber.
 */
package app.radio2

import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileActionHandler
import kotlinx.coroutines.flow.update

class SourceChangeListener(private val receiver: RadioPlayerViewModel) : Function1<app.easing.SourceChange, Unit> {
    override operator fun invoke(args: app.easing.SourceChange) {
        with(receiver) {
            val newSource = args.source
            // A null source is stored as is. It maps to SINGLE_ARTICLE, and every stream hookup
            // below is skipped.
            mPlaybackSource = newSource
            newSource?.listener = receiver
            // Any source that is neither an issue nor a home feed is reported as a single article.
            val sourceType = when (newSource) {
                is app.articles2.IssuePlaybackSource -> app.issue.model.SourceType.ISSUE
                is app.articles2.HomeFeedPlaybackSource -> app.issue.model.SourceType.HOME_FEED
                else -> app.issue.model.SourceType.SINGLE_ARTICLE
            }

            addFavorite(FavoriteInit.SourceTypeChanged(sourceType))
            // Elapsed time restarts at zero for each new source.
            mUiState.update { it.copy(elapsedTime = 0) }

            mPlaybackSource?.let { playbackSource ->
                mSubscriptions.c(playbackSource.itemStream.k(app.article3.DelegatingHandler(19, this)))
            }
            // PlayerSubscriber is given this source so it can read the item list and index when
            // building titles.
            mPlaybackSource?.let { playbackSource ->
                mSubscriptions.c(playbackSource.stateStream.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).k(PlayerSubscriber(this, playbackSource)))
            }

            mPlaybackSource?.let { playbackSource ->
                mSubscriptions.c(playbackSource.statusStream.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).k(app.async.ResultAdapter(22, this)))
            }

            mPlaybackSource?.let { playbackSource ->
                val updateDelegateMethod = app.collection.DelegatingObserver(20, this)
                val updateTypeFunc = ProfileActionHandler(5, this)
                val errorHandler = com.facebook.internal.RxFunctionAdapter(16, updateTypeFunc)
                // The event stream gets an explicit observer that pairs the update handler with an
                // error handler built from ProfileActionHandler, and uses empty completion and
                // subscribe callbacks.
                mSubscriptions.c(playbackSource.eventStream.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(io.reactivex.internal.observers.LambdaObserver<Any?>(updateDelegateMethod, errorHandler, io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer())))
            }

            // The current mIsPlay value is republished so the UI keeps its play flag after the
            // source swap.
            mUiState.update { it.copy(isPlaying = mIsPlay) }
        }
    }
}
