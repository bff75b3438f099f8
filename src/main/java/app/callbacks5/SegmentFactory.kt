package app.callbacks5

import kotlinx.coroutines.sync.SemaphoreSegment

// Creates the segment with the given id that follows prev.
object SegmentFactory : (Long, SemaphoreSegment) -> SemaphoreSegment {
    /**
     * Each call builds a new segment linked after prev.
     */
    override operator fun invoke(id: Long, prev: SemaphoreSegment): SemaphoreSegment =
        SemaphoreSegment(id, prev, 0)
}
