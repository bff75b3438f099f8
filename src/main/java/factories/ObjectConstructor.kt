package factories

/** Gson's object constructor (builds the empty instance a type adapter fills), as the helpers import it. */
typealias ObjectConstructor = com.google.gson.internal.ObjectConstructor<Any>
