/*
 * Glide model loader that turns a PDF page key into an input stream. It accepts every key. For
 * each load it pairs a cache key built from the key's page info with a PdfPageStreamFetcher, which
 * receives the key and the requested width and height.
 */
package app.pdf3

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import java.io.InputStream
import com.bumptech.glide.signature.ObjectKey

class PdfImageModelLoader : ModelLoader<PdfPageCacheKey, InputStream> {
    override fun handles(pdfImageLoaderModel: PdfPageCacheKey): Boolean {
        return true
    }

    override fun buildLoadData(model: PdfPageCacheKey, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream> {
        // Only pageInfo goes into the ObjectKey, so no other field of the model affects Glide's
        // cache key for it.
        return ModelLoader.LoadData(ObjectKey(model.pageInfo), PdfPageStreamFetcher(model, width, height))
    }

    /** Builds the loader of rendered PDF pages (GlideAppModule registers it for PdfPageCacheKey). */
    class Factory : com.bumptech.glide.load.model.ModelLoaderFactory<PdfPageCacheKey, InputStream> {
        /**
         * Each build returns a new loader, which holds no state.
         */
        override fun build(multiFactory: com.bumptech.glide.load.model.MultiModelLoaderFactory): ModelLoader<PdfPageCacheKey, InputStream> =
            PdfImageModelLoader()

        /**
         * The factory holds nothing, so teardown has no work to do.
         */
        override fun teardown() {}
    }
}
