package app.tasks

/** A Play services task source: the producer side of a Task, completed with a result or an error. */
typealias TaskSource = com.google.android.gms.tasks.TaskCompletionSource<Any?>
