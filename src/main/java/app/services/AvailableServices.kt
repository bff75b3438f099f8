/*
 * Holds a string map of services, empty by default, and an email-permission flag.
 */
package app.services

data class AvailableServices(val services: HashMap<String, String> = HashMap(), val needEmailPermissions: Boolean = false)
