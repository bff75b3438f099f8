package services

import com.evsanor.pressreader.android.core.ServicesCache

/**
 * Resolves services through the services cache it is handed.
 */
class ServiceResolver(val serviceManager: ServicesCache?)
