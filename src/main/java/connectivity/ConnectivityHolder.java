/*
 * Keeps the ConnectivityManager passed in, in a final field, for handing on as one value.
 */
package connectivity;

import android.net.ConnectivityManager;

public final class ConnectivityHolder {

    public final ConnectivityManager connectivityManager;

    public ConnectivityHolder(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }
}
