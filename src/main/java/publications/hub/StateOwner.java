package publications.hub;

import androidx.lifecycle.MutableLiveData;

import catalog.filter.FilterItem;

public interface StateOwner {

    /**
     * Supplies the FilterItem state for observers of this owner.
     */
    MutableLiveData<FilterItem> stateLiveData();
}
