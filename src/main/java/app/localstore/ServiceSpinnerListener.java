/*
 * Spinner selection handler that looks up the Service at the selected position in its adapter and
 * posts it as the hub view model's current service.
 */
package app.localstore;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.evsanor.pressreader.android.core.Service;

import publications.hub.HubViewModel2;

public final class ServiceSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final ArrayAdapter<Service> adapter;
    public final HubViewModel2 owner;

    public ServiceSpinnerListener(ArrayAdapter<Service> adapter, HubViewModel2 owner) {
        this.adapter = adapter;
        this.owner = owner;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        final Service service = adapter.getItem(position);
        // postValue hands the value to the main thread later; if several posts come in quick
        // succession, observers see only the latest.
        owner.getCurrentService().postValue(service);
    }

    /**
     * Clearing the selection leaves the current service unchanged.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> parent) {

    }
}
