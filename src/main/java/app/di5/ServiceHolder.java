/*
 * Holds a primary and a secondary AdViewFactory in final fields set once at construction.
 */
package app.di5;

import ads.view.AdViewFactory;
import app.publication.PublicationUtils;

public final class ServiceHolder {

    public final AdViewFactory primaryService;
    public final AdViewFactory secondaryService;

    public ServiceHolder(
            AdViewFactory primary,
            AdViewFactory secondary,
            PublicationUtils utils
    ) {
        primaryService = primary;
        secondaryService = secondary;
    }
}
