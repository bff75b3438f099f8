/*
 * Wraps a single DateSearchRepository, exposed as the read-only issuesRepository property.
 */
package app.factory2

import app.categories.DateSearchRepository

class ArchiveIssuesHolder(val issuesRepository: DateSearchRepository)
