// Library code (installation-id refresh, compose view measure-and-layout pass) moved verbatim out of ActionRunnable.java: nothing constructs kinds 1 and 2.
import android.os.Trace;
import android.text.TextUtils;
import com.google.android.gms.internal.measurement.x_2;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.FirebaseInstallationsException;
import firebase.AppInstance;
import listeners.IdListener;
import persistence.InstallationEntry;
import persistence.InstallationStore;
import kotlin.Unit;
import java.io.IOException;
import java.util.HashSet;

final class ActionRunnableLibCopy {
    Object target;
    void run(int kind) {
        switch (kind) {
            case 1:
                FirebaseInstallations installations = (FirebaseInstallations) this.target;
                Object lock = FirebaseInstallations.m;
                InstallationEntry entry;
                // The entry is read under the shared lock. The result of x_2.a is released in
                // finally even if the read throws, and a null result is skipped.
                synchronized (lock) {
                    AppInstance app = installations.a_6;
                    app.checkNotDeleted();
                    x_2 fileLock = x_2.a(app.applicationContext);
                    try {
                        entry = installations.c.readEntry();
                    } finally {
                        if (fileLock != null) {
                            fileLock.f();
                        }
                    }
                }
                InstallationEntry updated;
                try {
                    // Entries in REGISTER_ERROR or UNREGISTERED go through f. Any other entry
                    // returns early unless needsRefresh reports it stale.
                    if (entry.getStatus() != InstallationStore.State.REGISTER_ERROR
                            && entry.getStatus() != InstallationStore.State.UNREGISTERED) {
                        if (!installations.d.needsRefresh(entry)) {
                            return;
                        }
                        updated = installations.c(entry);
                    } else {
                        updated = installations.f(entry);
                    }
                } catch (FirebaseInstallationsException e) {
                    // A failure is passed to g, and the run ends before anything is written.
                    installations.g(e);
                    return;
                }
                // The network step runs outside the lock. The result is written back under the
                // same locks used for the read.
                synchronized (lock) {
                    AppInstance app = installations.a_6;
                    app.checkNotDeleted();
                    x_2 fileLock = x_2.a(app.applicationContext);
                    try {
                        installations.c.writeEntry(updated);
                    } finally {
                        if (fileLock != null) {
                            fileLock.f();
                        }
                    }
                }
                synchronized (installations) {
                    // Listeners fire only when the stored id actually changed, and only after the
                    // new entry is written. TextUtils.equals treats two nulls as equal.
                    if (installations.k.size() != 0 && !TextUtils.equals(entry.id, updated.id)) {
                        for (IdListener listener : (HashSet<IdListener>) installations.k) {
                            listener.onIdChanged();
                        }
                    }
                }
                // Only a REGISTERED entry's id is cached in j.
                if (updated.getStatus() == InstallationStore.State.REGISTERED) {
                    String id = updated.id;
                    synchronized (installations) {
                        installations.j = id;
                    }
                }
                if (updated.getStatus() == InstallationStore.State.REGISTER_ERROR) {
                    FirebaseInstallationsException.Status status = FirebaseInstallationsException.Status.BAD_CONFIG;
                    installations.g(new FirebaseInstallationsException());
                    return;
                } else if (updated.status == InstallationStore.State.NOT_GENERATED || updated.status == InstallationStore.State.ATTEMPT_MIGRATION) {
                    installations.g(new IOException("Installation ID could not be validated with the Firebase servers (maybe it was deleted). Firebase Installations will need to create a new Installation ID and auth token. Please retry your last request."));
                    return;
                } else {
                    installations.h(updated);
                    return;
                }
            case 2:
                androidx.compose.ui.platform.AndroidComposeViewAccessibilityDelegateCompat delegate = (androidx.compose.ui.platform.AndroidComposeViewAccessibilityDelegateCompat) this.target;
                // Each phase has its own trace section, and finally closes it even when the phase
                // throws.
                Trace.beginSection("measureAndLayout");
                try {
                    delegate.getView().measureAndLayout(true);
                    Unit unit = Unit.INSTANCE;
                } finally {
                    Trace.endSection();
                }
                Trace.beginSection("checkForSemanticsChanges");
                try {
                    delegate.n();
                } finally {
                    Trace.endSection();
                }
                // Cleared only after both phases finish, so an exception leaves L unchanged.
                delegate.L = false;
                return;
        }
    }
}
