package app.ui2

/** A task of the TaskExecutor that can be cancelled, under the name its users import. */
typealias CancellableTask = TaskExecutor.CancellableTask
