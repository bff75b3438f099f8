package app.fragments

import app.async.ConsumerAdapter
import android.content.DialogInterface
import app.ui2.OrderHelper
import app.library3.MyLibraryViewModel
import mappers.ResultFunction
import viewcallbacks.ViewModelCallback
import wrappers.CapturingFunction
import wrappers.ConsumerWrapper
import wrappers.FunctionWrapper

/**
 * One listener class serves several dialogs: kind picks the branch and decides what type target is
 * cast to.
 */
class DialogButtonListener(
    private val kind: Int,
    private val target: Any?
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Any kind other than 0 or 1 takes the OrderHelper branch, so the cast there throws if
        // target is something else.
        when (kind) {
            0 -> {
                // alert ok
                dialog.dismiss()
                (target as Runnable?)?.run()
            }
            1 -> {
                dialog.dismiss()
                val vm = target as MyLibraryViewModel
                val items = vm.selectedItems
                val deleteUseCase = vm.deleteItemsUseCase
                // Sample items are dropped before deletion, so a selection of only samples passes
                // an empty list on.
                val toDownload = items
                    .filter { !it.isSample }
                // the subscription is kept in the view model's disposables
                val observer = io.reactivex.internal.observers.ConsumerSingleObserver<Any?>(ConsumerWrapper(25, ViewModelCallback(14, vm)), io.reactivex.internal.functions.Functions.ERROR_CONSUMER)
                io.reactivex.internal.operators.single.SingleMap(
                    io.reactivex.Observable.fromIterable(toDownload)
                        .f(FunctionWrapper(24, CapturingFunction(16, deleteUseCase)))
                        .o(),
                    ConsumerAdapter(23, ResultFunction(4))
                )
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(observer)
                vm.disposables.add(observer)
            }
            else -> {
                // callback ok
                val helper = target as OrderHelper
                // The dialog is closed before proceed(false) runs, so the helper continues with no
                // dialog left open.
                dialog.dismiss()
                helper.proceed(false)
            }
        }
    }
}
