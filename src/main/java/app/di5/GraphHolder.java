/*
 * Static slot for the shared ServiceGraph, null until assigned.
 */
package app.di5;

public final class GraphHolder {
    public static ServiceGraph graph;
}
