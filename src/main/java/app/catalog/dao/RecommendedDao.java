/*
 * Declares batch inserts of recommended items and a Flow of recommendations.
 */
package app.catalog.dao;

import app.batch.BatchProcessor;

import entity.RecommendedItem;

import kotlinx.coroutines.flow.Flow;

public interface RecommendedDao extends BatchProcessor<RecommendedItem> {
    Flow observeRecommended();
}
