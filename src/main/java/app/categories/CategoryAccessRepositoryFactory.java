package app.categories;

import javax.inject.Provider;

/**
 * Builds the catalog screens' access repository; it takes nothing, as the repository reads the
 * app's own state.
 */
public final class CategoryAccessRepositoryFactory implements Provider<CategoryFlows> {

    public static final class InstanceHolder {
        public static final CategoryAccessRepositoryFactory INSTANCE = new CategoryAccessRepositoryFactory();
    }

    @Override
    public final CategoryFlows get() {
        return new CategoryAccessRepository();
    }
}
