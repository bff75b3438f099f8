package publications.hub;

import androidx.lifecycle.y_2;

import catalog.filter.FilterItem;

public interface StateOwner {

    /**
     * Supplies the FilterItem state for observers of this owner.
     */
    y_2<FilterItem> stateLiveData();
}
