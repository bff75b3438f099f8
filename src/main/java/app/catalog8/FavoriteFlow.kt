/*
 * Turns an upstream of optional Favorite values into a Boolean flow saying whether a favorite is
 * present, one Boolean per upstream value.
 */
package app.catalog8

import app.favorites.Favorite
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FavoriteFlow(
    val upstream: Flow<Any?>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(FavoriteCollector(collector))
    }

    class FavoriteCollector(
        private val downstream: FlowCollector<Boolean>,
    ) : FlowCollector<Any?> {
        override suspend fun emit(value: Any?) {
            (value as Favorite?).let {
                it!=null
            }.let {
                downstream.emit(it)
            }
        }
    }
}
