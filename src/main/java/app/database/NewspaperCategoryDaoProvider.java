/*
 * Provider that returns a fresh NewspaperCategoryDao from every get call; the nested holder keeps
 * one shared provider instance.
 */
package app.database;

import javax.inject.Provider;

public final class NewspaperCategoryDaoProvider implements Provider {

    @Override
    public Object get() {
        return new NewspaperCategoryDao();
    }

    public static final class CategoryDaoProviderHolder {
        public static final NewspaperCategoryDaoProvider instance = new NewspaperCategoryDaoProvider();
    }
}
