package app.library4

/** The download of an issue as a progress view draws it. */
sealed class IDownloadState {
    /** Not downloading (nothing started yet, or stopped). */
    object Idle : IDownloadState()

    /** Downloading, [progress] from 0 to 1. */
    data class Downloading(val progress: Float) : IDownloadState()

    object Downloaded : IDownloadState()

    object Error : IDownloadState()
}
