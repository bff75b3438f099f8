package app.events

/**
 * Posted when an issue download changes state.
 */
class DownloadEvent
