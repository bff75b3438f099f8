package app.pdf3

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import ka.b_2

class PdfImageModelLoader : ModelLoader<PdfPageCacheKey, Any> {
    /**
     * Claims every PdfPageCacheKey model.
     */
    override fun handles(pdfImageLoaderModel: PdfPageCacheKey): Boolean {
        return true
    }

    override fun buildLoadData(model: PdfPageCacheKey, width: Int, height: Int, options: Options): ModelLoader.LoadData<Any> {
        // Source key depends only on pageInfo; width and height reach only the fetcher.
        return ModelLoader.LoadData(b_2(model.pageInfo), PdfPageStreamFetcher(model, width, height))
    }
}
