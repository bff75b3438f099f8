package com.evsanor.pressreader.android.ui

// Branches of NewspaperViewModel's event handler (onEvent's when) that no code in this part of the
// program constructs (NewspaperViewEvent.NewspaperShown is built nowhere), kept verbatim.
private fun NewspaperViewModel.unbuiltEventBranches(event: NewspaperViewEvent) {
        when (event) {
            is NewspaperViewEvent.NewspaperShown -> {
                val newspaper = event.newspaper
                // Fire and forget: both callbacks are empty, so errors are ignored.
                val completable = io.reactivex.internal.operators.completable.CompletableFromAction { newspaperAdapter.markAsShown(newspaper) }
                    .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                completable.subscribe(io.reactivex.internal.observers.CallbackCompletableObserver({ }, { }))
            }
            else -> {}
        }
}
