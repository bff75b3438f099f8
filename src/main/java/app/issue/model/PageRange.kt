package app.issue.model

/**
 * Only pageStart and pageEnd are stored; number and label are plain constructor parameters.
 */
class PageRange(number : String, val pageStart: Int, val pageEnd: Int, label: String?)
