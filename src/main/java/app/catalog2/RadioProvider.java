package app.catalog2;

import android.content.ComponentName;
import android.content.Context;

import app.di.AppComponent;
import app.hotspot3.HotspotManager;
import app.media.session.MediaPlaybackViewModel;
import app.media.core.RadioAppComponents;

import com.evsanor.pressreader.android.radio.v2.service.RadioService;

import javax.inject.Provider;

/**
 * The constructor fixes type, and therefore what source holds. Type 0 wraps the HotspotManager
 * in a new HotzoneHolder on every get(). Type 1 builds a playback view model bound to
 * RadioService.
 */
public final class RadioProvider implements Provider {

    public final int type;
    public final Provider source;

    public RadioProvider(AppComponent.ArticleProvider articleProvider) {

        this.type = 0;
        this.source = articleProvider;
    }

    @Override
    public final Object get() {

        switch (this.type) {
            case 0:
                return new HotzoneHolder((HotspotManager) ((AppComponent.ArticleProvider) this.source).get());
            default:
                Context context = ((RadioAppComponents.Holder) this.source).appComponent.getContext();
                // The ComponentName points at RadioService within the app's own context.
                return new MediaPlaybackViewModel(context, new ComponentName(context, RadioService.class));
        }
    }

    public RadioProvider(Object clientSettings, RadioAppComponents.Holder holder) {

        this.type = 1;
        this.source = holder;
    }
}
