/*
 * Carries one NewspaperDao, set once at construction, in a public field.
 */
package app.deps;

import app.database.NewspaperDao;

public final class ReadingDependencies {
    public final NewspaperDao repository;

    public ReadingDependencies(NewspaperDao repository) {
        this.repository = repository;
    }
}
