package notes;

import app.di5.AppComponent;
import app.di5.ExitClickListenerModule;

/**
 * Notes feature component: holds the module and the core component it is built from.
 */
public final class NotesComponent {
    public final ExitClickListenerModule module;
    public final AppComponent coreComponent;

    public NotesComponent(ExitClickListenerModule module, AppComponent coreComponent) {
        this.module = module;
        this.coreComponent = coreComponent;
    }
}
