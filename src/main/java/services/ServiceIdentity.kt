package services

import com.evsanor.pressreader.android.core.Service

/** A service's key: the name the services cache keys it by. */
class ServiceIdentity private constructor(private val service: Service?) {

    fun value(): String? = service?.name

    companion object {
        @JvmStatic
        fun of(service: Service?): ServiceIdentity = ServiceIdentity(service)
    }
}
