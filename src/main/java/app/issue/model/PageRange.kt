package app.issue.model

/**
 * Only pageStart and pageEnd are stored; number and label are plain constructor parameters.
 */
class PageRange(number : String, val pageStart: Int, val pageEnd: Int, label: String?)
{
    /** How much of this page range's document has loaded (0 to 100); the page view shows it. */
    @JvmField var progress: Int = 0
}
