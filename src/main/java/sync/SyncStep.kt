package sync

import pipeline.PipelineMode

/** The sync step of the start-up processor list (AppContainer.items), in the list's merge mode. */
class SyncStep(val mode: PipelineMode)
