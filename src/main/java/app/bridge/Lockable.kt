package app.bridge

/** Something that can be locked and unlocked (SharedDelegate over a ReentrantLock). */
interface Lockable {
    fun lock()

    fun unlock()
}
