// Branches of ProviderFactory's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 1
import android.content.ContextWrapper;
import app.di5.ContextHolder;
import app.permissions.PermissionChecker;
import app.inject.ContextProvider;

final class ProviderFactoryUnbuilt {
    Object provider;
    int classId;

    Object get() {
        switch (this.classId) {
            case 1:
                ContextWrapper context = ((ContextHolder) ((ContextProvider) this.provider).getHolder()).context;
                return new PermissionChecker(context);
        }
        return null;
    }
}
