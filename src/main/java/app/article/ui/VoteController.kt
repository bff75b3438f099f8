/*
 * Binds an article's vote widget. It fills counts, tints and bar weights from the article, sends
 * up and down clicks to ClickDispatcher, and listens for ArticleVote events on the bus. Votes are
 * submitted online as a request whose response passes through ArticlesParser, or through an
 * ArticleVoteRunnable while disconnected. Every subscription goes into the caller's
 * CompositeDisposable, so disposing it ends both the event listening and any vote still in flight.
 */
package app.article.ui

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.car.app.model.AppHelpers
import app.article.Article
import app.article3.ArticleVoteRunnable
import app.article3.VoteTracker
import androidx.core.content.ContextCompat
import app.compose.AppHolder
import app.data.ArticlesParser
import app.data.VoteRequests
import app.database.NoOpRunnable
import app.di5.AppContainer
import app.bus.EventBus
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.operators.completable.CompletableFromSingle
import io.reactivex.internal.operators.single.SingleCreate
import io.reactivex.internal.operators.single.SingleDelay
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.operators.single.SingleMap
import app.reading.collections.ArticleVote
import app.ui2.NetworkUtils
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service

class VoteController(val article: Article, val view: View, val disposables: CompositeDisposable) {
    val voteTracker: VoteTracker

    init {
        AppContainer.getInstance()
        voteTracker = AppHolder.component.voteTrackerProvider.get()

        // The last argument marks the direction: 1 for the up button, 0 for the down button.
        view.findViewById<View>(R.id.vote_up).setOnClickListener(ClickDispatcher(this, article, disposables, 1))
        view.findViewById<View>(R.id.vote_down).setOnClickListener(ClickDispatcher(this, article, disposables, 0))
        updateVoteDisplay()

        // Events are observed on the main thread so the consumer can touch the views.
        disposables.add(
            EventBus.instance.listen(ArticleVote::class.java).observeOn(AndroidSchedulers.mainThread(), false, Flowable.bufferSize())
                .subscribe(VoteEventConsumer(this, article))
        )
    }

    fun updateVoteDisplay() {
        view.visibility = View.VISIBLE
        val context = view.context
        val voteUpImage = view.findViewById<ImageView>(R.id.vote_up_image)
        val voteDownImage = view.findViewById<ImageView>(R.id.vote_down_image)
        val voteUpCount = view.findViewById<TextView>(R.id.vote_up_count)
        val voteDownCount = view.findViewById<TextView>(R.id.vote_down_count)
        val voteBarUp = view.findViewById<View>(R.id.vote_bar_up)
        val voteBarDown = view.findViewById<View>(R.id.vote_bar_down)
        // tileY is read as the up count and tileZ as the down count; a count of zero shows the
        // plain label and hides that bar.
        val votesUp = article.tileY
        if (votesUp > 0) {
            voteUpCount.text = context.getString(R.string.bump_it_counter, votesUp)
            voteBarUp.visibility = View.VISIBLE
        } else {
            voteUpCount.text = view.context.getString(R.string.bump_it)
            voteBarUp.visibility = View.INVISIBLE
        }
        val votesDown = article.tileZ
        if (votesDown > 0) {
            voteDownCount.text = context.getString(R.string.dump_it_counter, votesDown)
            voteBarDown.visibility = View.VISIBLE
        } else {
            voteDownCount.text = view.context.getString(R.string.dump_it)
            voteBarDown.visibility = View.INVISIBLE
        }

        val resources = context.resources
        val defaultColor = ContextCompat.getColor(context, R.color.colorOnSecondary)
        // The sign of tileX picks the tint: above zero turns the up icon green, below zero turns
        // the down icon red, and zero leaves both in the default color.
        voteUpImage.setColorFilter(if (article.tileX > 0) resources.getColor(R.color.green) else defaultColor)
        voteDownImage.setColorFilter(if (article.tileX < 0) resources.getColor(R.color.red) else defaultColor)

        // The bars take weights equal to their counts, so 3 up and 1 down give the up bar three
        // times the down bar's weight. The params are assigned back so the new weight is applied.
        var layoutParams = voteBarUp.layoutParams as LinearLayout.LayoutParams
        layoutParams.weight = votesUp.toFloat()
        voteBarUp.layoutParams = layoutParams

        layoutParams = voteBarDown.layoutParams as LinearLayout.LayoutParams
        layoutParams.weight = votesDown.toFloat()
        voteBarDown.layoutParams = layoutParams
    }

    fun submitVote(article: Article, newVote: Int, disposables: CompositeDisposable) {
        // Throws a NullPointerException when no service is active.
        val coreService: Service = AppContainer.getInstance().coreServiceManager.activeService!!
        val connected = NetworkUtils.isConnected()

        // With a network but an unreachable service, a NoOpRunnable runs instead of the vote. The
        // same happens offline when newVote equals the current tileX. Only a disconnected device
        // with a changed vote runs ArticleVoteRunnable.
        val process: Completable = if (!connected || AppContainer.getInstance().serviceReachability.isOffline()) {
            if (connected || article.tileX == newVote) Completable.fromAction(NoOpRunnable()) else Completable.fromAction(
                ArticleVoteRunnable(
                    article, newVote, coreService
                )
            )
        } else {
            CompletableFromSingle(
                SingleMap(VoteRequests.voteRequest(AppHelpers.a(), article.rootTitle, newVote), ArticlesParser(article))
            )
        }
        // The observer is added to disposables, so clearing them cancels the vote request.
        val observer = io.reactivex.internal.observers.CallbackCompletableObserver(adapters.ErrorLogger(3), NoOpRunnable())
        process.subscribe(observer)
        disposables.add(observer)
    }
}
