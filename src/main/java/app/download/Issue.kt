package app.download

/** An issue as the issue-info response carries it: one class, named here by the details mappers. */
typealias Issue = issue.model.IssueItem
