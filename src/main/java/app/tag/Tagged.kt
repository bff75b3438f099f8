package app.tag

/** A marker interface: it declares no members. */
interface Tagged
