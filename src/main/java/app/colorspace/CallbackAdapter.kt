/*
 * Adapts one stored object to several callback interfaces, casting mImplementation to the type
 * that the chosen mLambdaType expects in each method. accept and apply switch on the type code,
 * while onTagClick, combine and transform each assume a single implementation type whatever the
 * code. A type code paired with the wrong implementation throws ClassCastException when the
 * callback fires.
 */
package app.colorspace

import androidx.compose.ui.graphics.colorspace.TransferParameters
import android.widget.Toast
import app.article.Tag
import app.bundles.ResourceCombiner
import app.data.ProfileRequests
import app.reactive.empty.EmptyCompletable
import app.reactive.functions.BiMapper
import app.tasks.TaskSource
import app.ui.compose.CaseDispatchFunction
import app.ui.compose.HubGridLambda
import app.ui.dispatch.HomeFeedMapper
import app.ui2.OrderHelper
import app.ui2.Resource
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import com.evsanor.pressreader.android.reading.nativeflow.views.TagsPanel
import app.comments.HomeFeedAdapter
import app.items.ListItem
import kotlin.math.pow

// One class behind several callback interfaces; mLambdaType selects the behaviour.
class CallbackAdapter(val mLambdaType: Int, val mImplementation: Any) : TransferFunction, io.reactivex.functions.Function<Any?, Any?>, app.hotspot3.HotspotManager.StatusCallback,
    TagsPanel.TagClickListener, BiMapper {
    /**
     * Codes not listed below are ignored.
     */
    override fun accept(value: Any?) {
        when (mLambdaType) {
            2, 8, 9 -> (mImplementation as CaseDispatchFunction).invoke(value)
            7 -> (mImplementation as HomeFeedMapper).invoke(value)
            28 -> (mImplementation as app.dalravan.DalraVanProvider).onStatusChanged()
            10 -> (mImplementation as HubGridLambda).invoke(value)
            // Code 11 shows the throwable's message as a long toast on the comment thread view's
            // context.
            11 -> {
                (mImplementation as BaseCommentsThreadView).let { view ->
                    Toast.makeText(view.context, (value as Throwable).message, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    override fun apply(value: Any): Any? {
        return when (mLambdaType) {
            4 -> (mImplementation as HomeFeedAdapter).applyDecorations(value as List<ListItem>)
            5 -> (mImplementation as CaseDispatchFunction).invoke(value) as List<*>
            // Code 6 stores the payload as access info on the helper's order state and returns
            // that state.
            6 -> (mImplementation as OrderHelper).also {
                it.orderState.accessInfo = (value as ProfileRequests.ExternalIdPayload)
            }.orderState

            else -> {
                // Every code other than 4, 5 and 6 treats the value as an error. It is reported to
                // the TaskSource, with a non-Exception Throwable wrapped in a RuntimeException,
                // and an empty completable is returned.
                val e = value as Throwable
                val sub = (mImplementation as TaskSource)
                if (e is Exception) sub.setException(e) else sub.setException(RuntimeException(e))
                EmptyCompletable.INSTANCE
            }
        }
    }

    /**
     * The tag is wrapped in a HomeFeedSection and passed on; nothing happens if the view has no
     * details listener.
     */
    override fun onTagClick(tag: Tag?) {
        (mImplementation as ArticleDetailsView).detailsListener?.onHomeFeedSectionClicked(HomeFeedSection(tag))
    }

    /**
     * Both inputs are cast to resources holding lists before the combiner merges them.
     */
    override fun combine(t1: Any, t2: Any): Resource<*> {
        val m = this.mImplementation as ResourceCombiner
        return m.invoke(t1 as Resource<out List<Any>?>, t2 as Resource<out List<Any>?>) as Resource<*>
    }

    override fun transform(t: Double): Double {
        // Power segment at or above the threshold, linear segment below it
        val coeffs = this.mImplementation as TransferParameters
        // With gamma=2, a=1, b=0, c=4 and d=0.1 the threshold is 0.4. t=0.81 gives 0.9, and t=0.2
        // gives 0.05.
        return if (t >= coeffs.d * coeffs.c) (t.pow(1.0 / coeffs.gamma) - coeffs.b) / coeffs.a else t / coeffs.c
    }
}
