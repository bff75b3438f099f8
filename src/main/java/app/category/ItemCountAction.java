package app.category;

import app.ui2.Resource;
import publications.hub.HubViewModel2;

import java.util.List;

/**
 * Runs one of two action bodies chosen by class id. Both always return d20.v_2.a.
 */
public final class ItemCountAction implements r20.a_2 {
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
                // The count is taken at call time, so later changes to the list are not seen.
                Integer size = Integer.valueOf(((CategoryUiState) this.source).items.size());
                ((r20.l_2) this.target).invoke(size);
                return d20.v_2.a;
            default:
                // The refreshing flag is raised before the list is posted as a Success.
                HubViewModel2 viewModel = (HubViewModel2) this.target;
                viewModel.isRefreshing.set(true);
                viewModel.newspapers.l(new Resource.Success((List) this.source, false));
                return d20.v_2.a;
        }
    }
}
