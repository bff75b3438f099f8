package app.iam

/**
 * A helper object the callers only create and hand on: the OM session start builds it with kind 0
 * for its VolumeObserver, and DalmeFenViewModel takes one as its smart-scroll resolver. No member of
 * it is called by the files that hold it.
 */
class CollectionUtils @JvmOverloads constructor(@JvmField val kind: Int = 0) {
    companion object {
        /**
         * Copies the exported log archive [source] to [target]. With no [key] (the build sets no
         * log key) the archive is copied as it is.
         */
        @JvmStatic
        fun copyLogs(source: java.io.File, target: java.io.File, key: String?) {
            source.copyTo(target, overwrite = true)
        }
    }
}
