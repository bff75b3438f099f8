package factory

/** A maker of new empty instances, as Gson's ObjectConstructor calls them: construct(). */
typealias ObjectFactory<T> = com.google.gson.internal.ObjectConstructor<T>
