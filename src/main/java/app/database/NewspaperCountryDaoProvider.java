/*
 * Provider that returns a new NewspaperCountryDao from each get call, with one static provider
 * instance exposed through the holder.
 */
package app.database;

import javax.inject.Provider;

public final class NewspaperCountryDaoProvider implements Provider {

    @Override
    public Object get() {
        return new NewspaperCountryDao();
    }

    public static final class CountryDaoProviderHolder {
        public static final NewspaperCountryDaoProvider instance = new NewspaperCountryDaoProvider();
    }
}
