package app.compose3

import mapping.AnnotationMapper
import model.AnnotationSource
import resolve.AnnotationContext

// Branches of LambdaAdapter's kind switch that no code in this part of the program constructs, kept verbatim.

            else -> {
                val annotation = p1 as AnnotationSource
                val annotationName = AnnotationMapper.annotationName
                val context = target as AnnotationContext
                AnnotationMapper.mapAnnotation(context.resolver, annotation, context.isFresh)
            }
