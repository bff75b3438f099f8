/*
 * Declares what callers may do with a catalog: check and start updates, track the language it was
 * loaded in, hold one load-finished callback, and read stored countries, languages and newspapers.
 */
package com.evsanor.pressreader.android.core.catalog;

import java.util.List;

public interface CatalogBase {

    interface OnCatalogLoadedListener {
        void onCatalogLoaded();
    }

    boolean isCatalogNeedToBeUpdated();

    void update();

    void setOnCatalogLoadedListener(OnCatalogLoadedListener listener);

    void removeOnCatalogLoadedListener();

    boolean isEmpty();

    boolean checkLocale();

    String updateLocale();

    boolean isUpdating();

    int getNewspapersCountByLanguage(String selectedLanguage);

    List<Country> getCountries();

    void delete();

    List<String> getLanguages();

    List<Publication2> getNewspapersByLanguage(String language);

}
