package pipeline

/** How a start-up step joins the processor list (AppContainer.items): all steps merge. */
enum class PipelineMode {
    Merge
}

/** The first start-up step of the processor list, in the given mode. */
class PipelineStep(val mode: PipelineMode)
