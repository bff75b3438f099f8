package app.account

import androidx.appcompat.app.AlertDialog
import app.article2.ResultTransformer
import app.puzzles.GameTitleLambda
import app.puzzles.StoreLambda
import app.article3.NamedFlagWriter
import app.callbacks3.ItemCallback
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar
import onboarding.DispatchingCallback
import app.articles.ArticleCallbacks
import app.articles.CommentThread
import app.repository.ActionFunction
import app.articlepreview.ResponseMapper
import app.events.IssueHolder
import app.search.ItemsLoader
import app.search.ItemsResult
import billing.BillingManager
import com.android.billingclient.api.QueryPurchasesParams
import ru.TaskResultHandler
import app.comments.CommentThreadAdapter
import app.comments.ExternalLinkListener
import app.comments.NegativeButtonListener
import publications.hub.StateDispatcher

// Parts of ForwardingListener that no code in this part of the program constructs, kept verbatim:
// the BiFunction (search items), ObservableOnSubscribe (billing purchases), OnCompleteListener and
// ActionHandler.Listener forms; built: Consumer kinds 0, 1, 4, 5, 13, 27, 28, Function kinds 6, 17, 26,
// LinkListener kind 23 (see app/account/ForwardingListener.kt).
    io.reactivex.functions.BiFunction<Any?, Any?, Any?>,
    io.reactivex.ObservableOnSubscribe<Any?>,
    com.google.android.gms.tasks.OnCompleteListener<Any?>,
    rx.ActionHandler.Listener
    override fun onAction() {
        (target as MainActivity.PendingAction).execute()
    }

    // Uses the first list unless it is null or empty, otherwise the second one.
    override fun apply(first: Any, second: Any): Any {
        // The same result object is changed and returned. A null or empty first list gives the
        // second list, which may itself be null.
        val list = first as List<*>?
        val fallbackList = second as List<*>?
        val result: ItemsResult = target as ItemsLoader.LoadedResult
        result.data.items = list
        if (list != null && !list.isEmpty()) {
            return result
        }
        result.data.items = fallbackList
        return result
    }

    override fun subscribe(emitter: io.reactivex.ObservableEmitter<Any?>) {
        // Both product types are queried, "inapp" then "subs", and both report into the same
        // emitter.
        for (productType in listOf("inapp", "subs")) {
            val params = QueryPurchasesParams.newBuilder().setProductType(productType).build()
            // The flag tells each writer whether its results come from the "subs" query.
            val isSubscription = productType == "subs"
            (target as BillingManager).billingClient.queryPurchasesAsync(params, NamedFlagWriter(emitter, isSubscription))
        }
    }

    override fun onComplete(task: com.google.android.gms.tasks.Task<Any?>) {
        // Nothing is reported when this check is false.
        if (task.isSuccessful) {
            (target as TaskResultHandler).listener.onTaskSucceeded()
        }
    }
