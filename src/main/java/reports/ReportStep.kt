package reports

/**
 * The report step of the container's processor list (items), with the list's merge mode.
 */
class ReportStep(val mode: Any?)
