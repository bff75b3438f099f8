package app.catalog.cache

import bo.app.u7_2
import com.braze.Braze
import hub.braze.BrazeBannerMapper
import kotlinx.coroutines.flow.MutableStateFlow

class CatalogStateHolder(
    val braze: Braze,
    val mapper: BrazeBannerMapper
) {
    val listener: u7_2
    val stateFlow: MutableStateFlow<Any?>
    var currentValue: Any?
    val sharedState: MutableStateFlow<Any?>

    /**
     * stateFlow and sharedState are one flow; it starts with the same empty list as currentValue.
     */
    init {
        val empty = emptyList<Any>()
        val flow = MutableStateFlow<Any?>(empty)
        stateFlow = flow
        sharedState = flow
        currentValue = empty
        listener = u7_2(1, this)
    }

}
