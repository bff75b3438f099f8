package app.search2;

import app.article.MapCameraUtils;

/**
 * Adds nothing; every behaviour comes from the popup callbacks' defaults.
 */
public final class EmptyArticleState extends MapCameraUtils {}
