package app.viewmodel

/**
 * A copy of the lifecycle library's MutableCreationExtras (a CreationExtras backed by a mutable map
 * of key-value pairs): the served class stands under this name.
 */
typealias MutableCreationExtras = androidx.lifecycle.viewmodel.MutableCreationExtras
