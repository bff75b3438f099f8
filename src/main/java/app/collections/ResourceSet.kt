package app.collections

/** The disposables' open-hash set (the composite's backing set, sized on creation). */
typealias ResourceSet<T> = io.reactivex.internal.util.OpenHashSet<T>
