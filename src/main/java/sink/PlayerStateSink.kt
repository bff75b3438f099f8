@file:JvmName("PlayerStateSink")

package sink

import app.bus.EventBus
import io.reactivex.disposables.Disposable
import player.PlayerState

/**
 * Keeps the holder up to date with the player states published on the app's event bus, for the
 * life of the process.
 */
fun subscribeSink2(holder: PlayerState): Disposable =
    EventBus.listen(PlayerState::class.java).subscribe { holder.current = it }
