package app.categories;

import kotlinx.coroutines.flow.Flow;

/**
 * The access state the catalog screens follow: each getter hands back a flow of one flag or
 * change signal.
 */
public interface CategoryFlows {
    Flow<?> getAccessVersionChangedFlowValue();

    Flow<?> getIsHybridApplicationFlowValue();

    Flow<?> getIsOfflineFlowValue();

    Flow<?> getIsLoginRequiredFlowValue();
}
