/*
 * Acts as a function object with two behaviours chosen by step. Step 0 runs a ServiceFactory
 * against the target service held in MigrationSettings, with input as the source name, and wraps
 * the result in CompletableHide. Any other step turns a Resource of lists into a Single: Success
 * yields its data, and any other state loads bundles for the Service in extra on the IO scheduler.
 */
package app.service

import io.reactivex.Single
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import io.reactivex.internal.operators.completable.CompletableHide as n_2
import app.data.BundlesLoadTask
import io.reactivex.internal.operators.single.SingleFromCallable
import app.ui2.Resource
import app.di5.AppContainer

class MigrationStep(
    private val step: Int,
    private val input: Any,
    private val extra: Any
) : (Any?) -> Any? {
    override fun invoke(p1: Any?) = when (step) {
        0 ->
            n_2(
                (p1 as ServiceFactory).create(
                    (extra as MigrationSettings).to,
                    input as String
                )
            )
        else -> (p1 as Resource<List<String?>>).let {
            when (it) {
                is Resource.Success<List<String?>> -> io.reactivex.Single.just(it.data)
                else -> SingleFromCallable(BundlesLoadTask(0, extra as Service)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            }
        }
    }
}
