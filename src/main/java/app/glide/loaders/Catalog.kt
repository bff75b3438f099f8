package app.glide.loaders

/**
 * The image model that the catalog registers with the image loader; ThrowingModelLoader claims it and never loads
 * it.
 */
class Catalog
