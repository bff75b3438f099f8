// Branches of FetchCallable (app/auth/FetchCallable.java) that no code in this part of the program constructs, kept
// verbatim: kinds 1, 3 and the default; built: 0 (AuthorizationHandler.java:239), 2 (app/article3/LayoutLoadedHandler.java:121), 4 (app/device/ServiceConfigManager.kt).

import app.data.ApiRequest;
import app.data.IssueNameListener;
import app.data.MapEntryEndListener;
import app.di5.AppContainer;
import app.themes.ThemeKeysLocalDataSource;
import app.ui2.MutableRef;

import catalog3.CatalogLoader;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters;

import library.LibraryBookItem;

import java.util.LinkedHashMap;
import java.util.concurrent.Callable;

class FetchCallableUnbuilt {
            case 1:
                return ((ThemeKeysLocalDataSource) this.target).dao.loadAll();
            case 3: {
                // Loads every newspaper of the loader's service, limited to the listed columns.
                CatalogLoader catalogLoader = (CatalogLoader) this.target;
                NewspaperFilter createAllFilter = NewspaperFilters.createAllFilter();
                createAllFilter.setServices(catalogLoader.service);
                createAllFilter.columns = kotlin.collections.ArraysKt.asList(new String[]{"cid", "date_activated", "date_latest", "expunge_version",
                        "layout_version", "radio_disabled", "issue_version"});
                return AppContainer.getInstance().getNewspaperRepository().loadNewspapers(createAllFilter, null);
            }
            // Updates the item, then returns kotlin.Unit.INSTANCE rather than any loaded data.
            default:
                ((LibraryBookItem) this.target).update(false);
                return kotlin.Unit.INSTANCE;
}
