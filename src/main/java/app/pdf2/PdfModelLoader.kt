package app.pdf2

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import java.io.InputStream
import com.bumptech.glide.signature.ObjectKey

/**
 * Implementation of [ModelLoader] interface that takes
 * a [PdfModel] and builds the load data for its page image.
 */
class PdfModelLoader : ModelLoader<PdfModel, InputStream> {
    /**
     * Every PdfModel is accepted, so this loader never declines a model.
     */
    override fun handles(pdfImageLoaderModel: PdfModel): Boolean = true

    override fun buildLoadData(
        model: PdfModel, width: Int, height: Int, options: Options
    ): ModelLoader.LoadData<InputStream> {
        // The cache key is only the article id, so requests at different widths and heights share
        // one key.
        return ModelLoader.LoadData(
            ObjectKey(model.image.articleId),
            PdfPageStreamFetcher(model, width, height),
        )
    }
}
