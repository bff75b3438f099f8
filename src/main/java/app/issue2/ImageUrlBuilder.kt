package app.issue2

import app.articles.AppConfig

import com.evsanor.pressreader.android.core.onboarding.model.Interest

class ImageUrlBuilder(
    private val config: Interest,
    private val width: Int
) : Function1<AppConfig, String> {
    /**
     * Joins name and image id with no separator in between, then adds the query. For width 300 the URL
     * ends with "?encoding=png&width=300".
     */
    override fun invoke(smartFlowConfig: AppConfig): String = buildString {
        append(smartFlowConfig.name)
        append(config.imageUrl)
        append("?encoding=png&width=")
        append(width)
    }
}
