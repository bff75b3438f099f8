/*
 * Zero-argument action whose behavior is picked by classId, with target and state cast to a
 * different type in each case. Case 0 reports whether the last entry of a list taken from the
 * target reaches the last category item. Case 1 hands a string to the target. Case 2 marks a hub
 * view model as refreshing and posts a newspaper list. Any other id decides whether to return an
 * article content view.
 */
package app.category;

import android.os.BaseBundle;

import app.article5.ArticleFragment2;
import app.ui.binding.ContainerBinding;
import app.ui2.Resource;
import publications.hub.HubViewModel2;

import java.util.List;

public final class ArticleNavigationAction implements kotlin.jvm.functions.Function0 {
    // Selects which merged action body runs
    public final int classId;
    public final Object state;
    public final Object target;

    public ArticleNavigationAction(int classId, Object target, Object state) {
        this.classId = classId;
        this.target = target;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        boolean allowNavigationToReplica;
        switch (this.classId) {
            case 0:
                j0.o_2 findSelected = kotlin.collections.CollectionsKt.lastOrNull(((j0.s0_2) this.target).g().h());
                allowNavigationToReplica = false;
                if (findSelected != null) {
                    int index = findSelected.getIndex();
                    int lastIndex = kotlin.collections.CollectionsKt.getLastIndex(((CategoryUiState) this.state).items);
                    // lastIndex is -1 only for an empty items list, which gives false. With 5
                    // items lastIndex is 4, so an index of 4 or more gives true and 3 gives false.
                    if (lastIndex != -1 && index >= lastIndex) {
                        allowNavigationToReplica = true;
                    }
                }
                return Boolean.valueOf(allowNavigationToReplica);
            case 1:
                return ((n6.a_2.a_3) this.target).b((String) this.state);
            case 2:
                HubViewModel2 viewModel = (HubViewModel2) this.target;
                viewModel.isRefreshing.set(true);
                viewModel.newspapers.postValue(new Resource.Success((List) this.state, false));
                return kotlin.Unit.INSTANCE;
            default:
                // Missing arguments and a missing key both allow navigation, so only an explicit
                // false returns null.
                BaseBundle arguments = ((ArticleFragment2) this.target).getArguments();
                if (arguments != null) {
                    allowNavigationToReplica = arguments.getBoolean("ArticleFragment.allowNavigationToReplica", true);
                } else {
                    allowNavigationToReplica = true;
                }
                if (allowNavigationToReplica) {
                    return ((ContainerBinding) this.state).contentBinding.view;
                }
                return null;
        }
    }
}
