/*
 * Actions for category and hub screens: one reports how many items a category state holds, and the
 * other refreshes a hub's newspaper list.
 */
package app.category;

import app.ui2.Resource;
import publications.hub.HubViewModel2;

import java.util.List;

/**
 * Runs one of two action bodies chosen by class id. Both always return kotlin.Unit.INSTANCE.
 */
public final class ItemCountAction implements kotlin.jvm.functions.Function0 {
    // Selects which merged action body runs
    public final int classId;
    public final Object source;
    public final Object target;

    public ItemCountAction(int classId, Object target, Object source) {
        this.classId = classId;
        this.target = target;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                // The count is taken at invoke time, so items added after construction are
                // included. An empty list reports 0.
                Integer size = Integer.valueOf(((CategoryUiState) this.source).getItems().size());
                ((kotlin.jvm.functions.Function1) this.target).invoke(size);
                return kotlin.Unit.INSTANCE;
            default:
                HubViewModel2 viewModel = (HubViewModel2) this.target;
                // The refreshing flag is set before the list is posted, so observers of the
                // newspapers data see the flag already on. The false passed with Success is
                // forwarded unchanged.
                viewModel.isRefreshing().set(true);
                viewModel.getNewspapers().postValue(new Resource.Success((List) this.source, false));
                return kotlin.Unit.INSTANCE;
        }
    }
}
