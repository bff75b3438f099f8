package repository

import app.categories.FavoriteCategoryRepository

/**
 * Holds one FavoriteCategoryRepository and exposes it unchanged as repository.
 */
class RepositoryWrapper(val repository: FavoriteCategoryRepository)
