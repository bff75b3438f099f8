package app.palette

import io.jalbetix.androidsdk.publication.ProcessedResource

// Branch of DispatchFunction's kind switch that no code in this part of the program constructs, kept verbatim.
// kind 0 (a ProcessedResource's text length)

            0 -> {
                val resource = input as ProcessedResource
                resource.getTextLength()
            }
