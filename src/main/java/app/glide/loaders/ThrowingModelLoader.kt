package app.glide.loaders

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader

class ThrowingModelLoader : ModelLoader<Catalog, Any> {
    override fun buildLoadData(model: Catalog, width: Int, height: Int, options: Options): ModelLoader.LoadData<Any>? {
        // Load data is never built: the missing source key fails the precondition check
        throw NullPointerException("Argument must not be null")
    }

    /**
     * Claims every model, so lookups always reach buildLoadData, which always throws.
     */
    override fun handles(model: Catalog): Boolean {
        return true
    }
}
