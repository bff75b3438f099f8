/*
 * Kotlin function object that rebuilds a HubViewModel's items, chosen by kind. Kind 0 only
 * rebuilds. Any other kind first clears the books and puzzles repositories and refreshes the
 * hotzone with true.
 */
package publications.hub;

import app.events.ServicePair;

public final class ResetHandler implements kotlin.jvm.functions.Function1 {

    // Selects which update this handler runs
    public final int kind;

    public final HubViewModel owner;

    public ResetHandler(HubViewModel owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object value) {
        int kind = this.kind;
        // The value is cast for both kinds but never used; a value that is not a ServicePair
        // throws ClassCastException.
        ServicePair result = (ServicePair) value;
        switch (kind) {
            case 0:
                owner.buildHubItems();
                return kotlin.Unit.INSTANCE;
            default:
                HubViewModel viewModel = owner;
                viewModel.booksRepository.clear();
                viewModel.puzzlesRepository.clear();
                viewModel.refreshHotzone(true);
                viewModel.buildHubItems();
                return kotlin.Unit.INSTANCE;
        }
    }

}
