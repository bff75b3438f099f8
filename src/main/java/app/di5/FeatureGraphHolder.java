/*
 * Static slot for the shared FeatureGraph, null until assigned.
 */
package app.di5;

public final class FeatureGraphHolder {
    public static FeatureGraph featureGraph;
}
