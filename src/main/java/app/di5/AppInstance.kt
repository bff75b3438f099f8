package app.di5

/**
 * The process-wide container under the name AppStartup and IssuesFetchTask use for it.
 */
typealias AppInstance = AppContainer
