/*
 * Same shape as ArchiveIssuesHolder: one read-only DateSearchRepository named issuesRepository.
 */
package app.factory2

import app.categories.DateSearchRepository

class LatestIssuesHolder(val issuesRepository: DateSearchRepository)
