package readerevents

/** Posted on the event bus when the newspaper cache's sheet state is reset. */
class ResetEvent
