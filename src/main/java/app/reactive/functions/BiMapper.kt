package app.reactive.functions

/** Combines two values into one (the latest of two sources). */
interface BiMapper {
    fun combine(t1: Any, t2: Any): Any?
}
