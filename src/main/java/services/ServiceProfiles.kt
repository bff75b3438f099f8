package services

import com.evsanor.pressreader.android.core.Service
import java.util.concurrent.ConcurrentHashMap

/**
 * The services' profiles, kept by service name: what a service offers beside the catalog. A
 * service has local content when it gives reading on site: a sponsored service (a library, a
 * hotel) or a hotzone.
 */
object ServiceProfiles {

    class Profile(@JvmField val hasLocalContent: Boolean)

    private val profiles = ConcurrentHashMap<String, Profile>()

    /** The profile already resolved for this service, or null. */
    @JvmStatic
    fun cached(service: Service): Profile? = profiles[service.name]

    /** The service's profile, worked out from its flags and kept for the next lookup. */
    @JvmStatic
    fun resolve(service: Service): Profile {
        val profile = Profile(service.isSponsored || service.isHotzone)
        profiles[service.name] = profile
        return profile
    }
}

/** The service's profile when one was resolved before (ServiceProfiles.resolve). */
val Service.profile: ServiceProfiles.Profile? get() = ServiceProfiles.cached(this)
