package app.puzzles

// Library copy (Braze SDK internals merged into CallbackDispatcher by R8: the colour listener, the
// endpoint provider and the feed card listener). Nothing in the program constructs
// CallbackDispatcher for them. Left out of the build (LIBCOPY list).

internal class CallbackDispatcherLibCopy(val kind: Int, val target: Any) :
    app.colors.ColorListener,
    com.braze.IBrazeEndpointProvider,
    com.braze.models.cards.ICardListener,
    Runnable {
    override fun run() {}

    override fun onColorChanged(g: app.colors.ColorEvent) {
        bo.app.t1_2.b(target as bo.app.t1_2, g)
    }

    override fun getApiEndpoint(uri: android.net.Uri?): android.net.Uri {
        return com.braze.Braze.b(target as String, uri)
    }

    override fun onCardUpdate() {
        com.braze.ui.feed.view.BaseFeedCardView.b(target as com.braze.ui.feed.view.BaseFeedCardView)
    }
}
