package app.compose

/** A strategy ranked by its priority, with the lowest priority it still accepts. */
interface PriorityStrategy {
    val priority: Int
    val minPriority: Int
}
