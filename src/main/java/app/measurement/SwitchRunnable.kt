package app.measurement

import ads.spotx.InlineAdPlayer

/**
 * A [Runnable] posted to the main thread; [kind] selects what it runs on [target].
 * Kind 1: SpotXVideoPresenter's start of an attached inline ad player (its playback).
 */
class SwitchRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : Runnable {
    override fun run() {
        when (kind) {
            1 -> (target as InlineAdPlayer).play()
            else -> throw IllegalStateException("kind $kind")
        }
    }
}
