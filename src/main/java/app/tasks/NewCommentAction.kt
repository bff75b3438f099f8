package app.tasks

/** A comment written offline, waiting to be posted (offline action type 4). */
typealias NewCommentAction = TaskType4
