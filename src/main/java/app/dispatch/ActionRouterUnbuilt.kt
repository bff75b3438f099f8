package app.dispatch

// openReader, kept verbatim: it casts target to MainActivity, and no code builds an ActionRouter on a
// MainActivity; its one caller, ConnectionErrorDialog.showErrorDialog, reads DialogHost.bannerHelper,
// which nothing assigns, and nothing builds a ConnectionErrorDialog (see app/ui2/ConnectionErrorDialogUnbuilt.java).
// It read AppContainer.getInstance().refresher, a member nothing in the tree declares.
    fun openReader() {
        val activity = target as MainActivity
        val refresh = AppContainer.getInstance().refresher.get().refresh(true)
        // Completion is observed on the main thread, so the runnable can touch the activity.
        val completable = CompletableWrapper(refresh).observeOn(AndroidSchedulers.mainThread())
        val observer = ConsumerObserver(MultiActionRunnable(0, activity))
        completable.subscribe(observer)
        // Registering the observer with the activity's disposables ties the subscription to the
        // activity's cleanup.
        activity.disposables.add(observer)
    }
