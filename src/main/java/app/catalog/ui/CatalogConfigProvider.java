/*
 * Zero-argument factory whose result depends on the type code fixed at construction.
 */
package app.catalog.ui;

import com.evsanor.pressreader.android.publications.model.PubHubConfiguration;

import kotlin.jvm.functions.Function0;

public final class CatalogConfigProvider implements Function0 {

    public final int type;

    public CatalogConfigProvider(int i3) {

        this.type = i3;
    }

    @Override
    public final Object invoke() {

        switch (this.type) {
            // Type 0 makes a Compose state that starts at null with structural equality;
            // CatalogContent uses it to seed its filter state.
            case 0:
                return androidx.compose.runtime.SnapshotStateKt.mutableStateOf(null, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
            // Every other type returns the full SDK default configuration.
            default:
                return PubHubConfiguration.Companion.getFullSdkDefault();
        }
    }
}
