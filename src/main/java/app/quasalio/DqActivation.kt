/*
 * Holds a service's activation details; isValid defaults to true when omitted.
 */
package app.quasalio

data class DqActivation(val serviceName: String,
                        val userName: String?,
                        val activationNumber: String?,
                        val serverUrl: String?,
                        val isValid: Boolean = true)
