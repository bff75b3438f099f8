/*
 * Merges several flows into one list of category entities, emitting each time any source emits
 * once all of them have emitted at least once.
 */
package app.catalog2

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

internal class PublicationsCombineFlow(
    private val flows: Array<Flow<*>>,
) : Flow<List<PublicationCategoryEntity>> {

    override suspend fun collect(collector: FlowCollector<List<PublicationCategoryEntity>>) {
        combine(*flows) { values ->
            val publications = mutableListOf<PublicationCategoryEntity>()
            // Values keep the array's order: an entity is added as itself and a list adds only its
            // entity elements, so [A, [B, "x"], null] yields [A, B].
            values.forEach { value ->
                if (value is PublicationCategoryEntity) {
                    publications += value
                } else if (value is List<*>) {
                    if (value.isNotEmpty()) {
                        publications += value.mapNotNull { it as? PublicationCategoryEntity }
                    }
                }
            }
            publications
        }.collect(collector)
    }
}
