package highlights

/** The replica page's highlight list helpers: lists.ListUtils. */
typealias ListUtils = lists.ListUtils
