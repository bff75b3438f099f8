package app.categories;

import app.flow.FlowSource;

/**
 * All four getters share the FlowSource type; only their names distinguish them.
 */
public interface CategoryFlows {
    FlowSource getFlowA();

    FlowSource getFlowB();

    FlowSource getFlowC();

    FlowSource getFlowD();
}
