package app.widget.topstories;

import androidx.compose.runtime.Composer;

import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.ColorSchemeKt;
import ui.IconKt;

import app.download.DownloadState;

public final class ComposeLambda implements kotlin.jvm.functions.Function2 {

    public final int kind;
    public final Object source;
    public final Object payload;

    public ComposeLambda(int kind, Object source,Object payload) {
        this.kind = kind;
        this.source = source;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // kind 0 needs a TopStoriesWidget source and a kotlinx.coroutines.flow.StateFlow payload. Any other kind needs a
        // DownloadState source and an androidx.compose.ui.Modifier payload.
        switch (kind) {
            case 0: {
                final Composer composer = (Composer) p1;
                // A value of 2 in the low two bits with composer.getSkipping() true skips the body.
                // Otherwise TopStories is called with flags 0.
                final int i = (((Integer) p2).intValue() & 3);
                if (i == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    ((TopStoriesWidget) source).TopStories((kotlinx.coroutines.flow.StateFlow) payload, composer, 0);
                }
                return kotlin.Unit.INSTANCE;
            }
            default: {
                final Composer composer = (Composer) p1;
                if ((((Integer) p2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    final DownloadState downloadStatus = (DownloadState) source;

                    // The icon follows downloadStatus.iconRes. The "Progress" text, payload and
                    // the q value of the local colour scheme go with it to IconKt.PainterIcon.
                    final w1.b_2 iconPainter = o2.b_2.a(downloadStatus.iconRes, composer);

                    final long primary = ((ColorScheme) composer.consume(ColorSchemeKt.getLocalColorScheme())).q;

                    IconKt.PainterIcon(iconPainter, "Progress", (androidx.compose.ui.Modifier) payload,
                            primary, composer, 48, 0);

                }
                return kotlin.Unit.INSTANCE;

            }
        }
    }
}
