/*
 * Orders Service objects by whether each is in selectedServices. Unselected services sort before
 * selected ones, and two services in the same group compare as equal, so a stable sort keeps their
 * earlier order within each group.
 */
package app.ui2;

import com.evsanor.pressreader.android.core.Service;

import java.util.ArrayList;
import java.util.Comparator;


public final class ServiceComparator implements Comparator {
    public final ArrayList selectedServices;

    public ServiceComparator(ArrayList selectedServices) {
        this.selectedServices = selectedServices;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        Service service = (Service) obj;
        Service service2 = (Service) obj2;
        ArrayList<Service> arrayList = this.selectedServices;
        // contains uses equals and scans the whole list, twice per comparison. For example, a
        // selected service against an unselected one returns 1, and the reverse returns -1.
        boolean containsService = arrayList.contains(service);
        return containsService == arrayList.contains(service2) ? 0 : containsService ? 1 : -1;
    }
}
