package app.database

/**
 * The catalogue import's name for NewspaperCategoryDao: the links between a service's
 * publications and their sections or categories (the newspapers_to_categories rows).
 */
typealias EditionRepo = NewspaperCategoryDao
