package reports

/**
 * The process-wide report manager (one default instance); AppInitializer sets its context mapper.
 */
class ReportManager {
    @JvmField
    var contextMapper: Any? = null

    companion object {
        @JvmField
        val defaultInstance = ReportManager()

        @JvmStatic
        fun getInstance(): ReportManager = defaultInstance
    }
}
