/*
 * Routes RxJava, dialog-cancel and colour-space callbacks to one of several bodies, chosen by the
 * integer kind fixed at construction. accept(param), onCancel and apply switch on kind, while
 * test, the two-argument accept and transform ignore it. Most kinds forward to target as a Kotlin
 * function. Inline bodies build a collections dialog's adapter and event subscription, report a
 * gift error, close authorization or registration screens, and evaluate a piecewise transfer curve
 * from TransferParameters.
 */
package app.callbacks4

import android.view.View
import android.widget.Toast


import app.account.CancelableDialog
import app.articlepreview.GiftViewHolder
import app.colorspace.TransferFunction
import androidx.compose.ui.graphics.colorspace.TransferParameters
import app.bus.EventBus
import app.authorization.AuthorizationFragment
import app.navigation2.Navigator2
import app.reading.collections.CollectionRef
import app.account2.RegistrationFragment

import io.reactivex.functions.BiConsumer
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate

// Shared callback: kind selects the body to run, target holds its receiver or the wrapped function.
class SwitchCallback public constructor(
    @JvmField val kind: Int,
    @JvmField val target: Any,
) : Consumer<Any?>,
    Function<Any?, Any?>,
    CancelableDialog.CancelListener,
    app.ui2.DialogHost.CancelListener,
    BiConsumer<Any?, Any?>,
    TransferFunction,
    Predicate<Any?> {

    /**
     * The wrapped function's result is cast to Boolean, so it must return a non-null Boolean or
     * the cast throws.
     */
    override fun test(param: Any): Boolean {
        return (target as (Any?) -> Any?).invoke(param) as Boolean
    }

    /**
     * Kind 11 closes the authorization screen with result 0 and false; every other kind treats
     * target as a RegistrationFragment.
     */
    override fun onCancel() {
        when (kind) {
            11 -> (target as AuthorizationFragment).finishWithResult(0, false)
            else -> (target as RegistrationFragment).onRegistrationFinished(
                false,
                !target.appConfig.appBuild.requiresLogin,
            )
        }
    }

    override fun accept(t1: Any?, t2: Any?) {
        (target as (Any?, Any?) -> Any?).invoke(t1, t2)
    }

    /**
     * Kinds not listed here, such as 1 or 2, do nothing.
     */
    override fun accept(param: Any?) {
        when (kind) {
            0 -> {
                val list = param as List<*>
                val dialog = target as CollectionsDialog
                dialog.rvCollections.setVisibility(View.VISIBLE)
                val collectionsAdapter =
                    UserCollectionFilter(dialog, CollectionsDialog.filterCollections(list)).also {
                        dialog.collectionsAdapter = it
                    }
                dialog.rvCollections.setAdapter(collectionsAdapter)
                dialog.showContent()
                // Adding the subscription to the dialog's disposable set lets the dialog dispose
                // it, and every CollectionRef posted on the bus is handled by TaskCallback kind 0.
                dialog.disposable.add(
                    EventBus.instance.listen(CollectionRef::class.java).subscribe(
                        TaskCallback(
                            0,
                            dialog,
                        ),
                    ),
                )
            }

            4, 25 -> (target as (Any?) -> Any?).invoke(param)
            3, 6, 8, 14, 15, 23, 27 -> (target as (Any?) -> Any?).invoke(param)
            7 -> (target as (Any?) -> Any?).invoke(param)
            9 -> (target as (Any?) -> Any?).invoke(param)
            12 -> (target as (Any?) -> Any?).invoke(param)
            13 -> {
                val throwable = param as Throwable
                val viewHolder = target as GiftViewHolder
                // The progress indicator is dismissed before the error toast appears.
                viewHolder.dismissProgress()
                Toast
                    .makeText(
                        Navigator2.HostLookup.findActivity(viewHolder.itemView.context),
                        throwable.localizedMessage,
                        Toast.LENGTH_LONG,
                    ).show()
            }

            16 -> (target as (Any?) -> Any?).invoke(param)
            20 -> (target as (Any?) -> Any?).invoke(param)
            26 -> (target as (Any?) -> Any?).invoke(param)
        }
    }

    /**
     * Piecewise curve: at or above the threshold d it is (a·x + b)^gamma + e, below it c·x + f.
     * With a=1, b=0, gamma=2, e=0 and d=0.5, x=0.8 gives 0.64, while with c=0.5 and f=0, x=0.2
     * gives 0.1.
     */
    override fun transform(d: Double): Double {
        val eqnfEquationParam = (target as TransferParameters)
        return if (d >= eqnfEquationParam.d) {
            Math.pow(eqnfEquationParam.a * d + eqnfEquationParam.b, eqnfEquationParam.gamma) + eqnfEquationParam.e
        } else {
            d * eqnfEquationParam.c + eqnfEquationParam.f
        }
    }

    /**
     * Every kind takes the same path: target is treated as a one-argument function.
     */
    override fun apply(param: Any): Any? {
        return run {
            when (kind) {

                5 -> (target as (Any?) -> Any?).invoke(param)
                10 -> (target as (Any?) -> Any?).invoke(param)
                17 -> (target as (Any?) -> Any?).invoke(param)
                else -> (target as (Any?) -> Any?).invoke(param)
            }
        }
    }
}
