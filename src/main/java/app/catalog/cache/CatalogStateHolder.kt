package app.catalog.cache

import bo.app.u7_2
import com.braze.Braze
import hub.braze.BrazeBannerMapper
import kotlinx.coroutines.flow.a1_2
import kotlinx.coroutines.flow.b1_2

class CatalogStateHolder(
    val braze: Braze,
    val mapper: BrazeBannerMapper
) {
    val listener: u7_2
    val stateFlow: a1_2<Any?>
    var currentValue: Any?
    val sharedState: a1_2<Any?>

    /**
     * stateFlow and sharedState are one flow; it starts with the same empty list as currentValue.
     */
    init {
        val empty = emptyList<Any>()
        val flow = b1_2.a<Any?>(empty)
        stateFlow = flow
        sharedState = flow
        currentValue = empty
        listener = u7_2(1, this)
    }

}
