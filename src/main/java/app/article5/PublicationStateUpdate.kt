package app.article5

import com.evsanor.pressreader.android.core.Service

/**
 * Posted on the event bus when a publication's state changes for a service; the article screen keeps
 * the service of an update that reports an error.
 */
class PublicationStateUpdate(@JvmField val service: Service?, @JvmField val status: Status) {

    enum class Status {
        Error
    }
}
