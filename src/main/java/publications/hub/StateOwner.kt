package publications.hub

import androidx.lifecycle.MutableLiveData
import catalog.filter.FilterItem

interface StateOwner {

    /**
     * Supplies the FilterItem state for observers of this owner.
     */
    val stateLiveData: MutableLiveData<FilterItem?>
}
