package app.fragments

import app.async.ConsumerAdapter
import app.library3.MyLibraryViewModel
import mappers.ResultFunction
import viewcallbacks.ViewModelCallback
import wrappers.CapturingFunction
import wrappers.ConsumerWrapper
import wrappers.FunctionWrapper

// Kind 1 of DialogButtonListener (delete the selected library items), kept verbatim: only app/reader2/ActionClickListener.java
// kind 0 builds it, and nothing constructs that kind.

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
