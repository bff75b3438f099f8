/*
 * Provider whose get() builds one of two objects, chosen by the constructor. The ProviderHolder
 * constructor sets mode 0, and each get() returns a new AppConfig over the held context. The
 * ModuleFlag constructor sets mode 1, and get() returns a new DatabaseDao over the DatabaseHelper
 * from the theme provider.
 */
package app.device;

import android.content.ContextWrapper;

import app.database.DatabaseDao;
import app.di5.ContextHolder;
import app.di5.ModuleFlag;
import app.di5.ServiceContainer;
import javax.inject.Provider;
import app.modules.ProviderHolder;
import app.ui2.DatabaseHelper;

public final class ServiceFactory implements Provider {

    // Selects which object get() creates
    public final int mode;
    /**
     * Typed as plain Provider and cast in get() according to mode.
     */
    public final Provider provider;

    public ServiceFactory(ProviderHolder provider) {
        this.mode = 0;
        this.provider = provider;
    }

    @Override
    public final Object get() {
        switch (mode) {
            case 0: {
                ContextWrapper context = ((ContextHolder) ((ProviderHolder) this.provider).contextHolder).context;
                return new AppConfig(context);
            }
            default: {
                // The DatabaseHelper is fetched from the provider on each call, not cached here.
                DatabaseHelper dbHelper = (DatabaseHelper) ((ServiceContainer.ThemeProvider) this.provider).get();
                return new DatabaseDao(dbHelper);
            }
        }
    }

    public ServiceFactory(ModuleFlag module, ServiceContainer.ThemeProvider provider) {
        this.mode = 1;
        this.provider = provider;
    }
}
