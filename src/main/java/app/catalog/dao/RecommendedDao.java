package app.catalog.dao;

import app.batch.BatchProcessor;

import entity.RecommendedItem;

import flow.QueryFlow;

/**
 * Batch inserts of recommended items, plus an observable read of them.
 */
public interface RecommendedDao extends BatchProcessor<RecommendedItem> {
    QueryFlow observeRecommended();
}
