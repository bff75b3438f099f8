/*
 * Composable row content for one article. It first places ArticleTitle in a padded layout. It then
 * remembers a null MutableState and a ThumbnailImage loader built with 100 and 60, and runs the
 * loader through LaunchedEffect keyed on the image URL. Once the state holds a Bitmap, a
 * recomposition draws it at width 100 and height 60.
 */
package app.widget.topstories;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.compose.runtime.Composer;

import app.article.Article;
import app.article.Article2;

import r5.e0_2;
import r5.l_2;

import androidx.compose.runtime.MutableState;

import j5.p_2;
import j5.z_2;
import j5.d_2;

public final class ThumbnailLambda implements kotlin.jvm.functions.Function2 {

    public final Article item;
    public final Context context;

    public final TopStoriesWidget widget;

    public ThumbnailLambda(Article item, Context context,
                           TopStoriesWidget widget){
        this.item = item;
        this.context = context;
        this.widget = widget;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        // A value of 2 in the low two bits with composer.getSkipping() true skips the body through
        // composer.skipToGroupEnd().
        int i = (((Integer) p2).intValue() & 3);
        // A value of 2 in the low two bits while composing is skipping emits nothing, as in the
        // other content lambdas here.
        if (i == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            final Article localItem;
            // The only non-zero padding is 108, which goes in the third slot of a50.n_2.o. The
            // other three slots are 0.
            final p_2 articleTitleModifier = a50.n_2.o(e0_2.b(p_2.a_2.a), 0.0F, 0.0F, 108, 0.0F, 11);

            l_2.a(articleTitleModifier,  0, 0,
                    androidx.compose.runtime.internal.ComposableLambdaKt.composableLambda(composer, 1930675056, true, new ArticleTitle(widget, localItem = item))
                    , composer, 3072, 6);

            // Inside this group the state is created only on the first composition and reused
            // afterwards, so a loaded thumbnail survives recomposition.
            composer.startReplaceableGroup(1849434622);
            Object cachedState = composer.rememberedValue();

            if(cachedState == Composer.Companion.a){
                cachedState = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(null, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
                composer.updateRememberedValue(cachedState);
            }

            final MutableState mutableState = (MutableState) cachedState;
            composer.endReplaceableGroup();

            // localItem is the stored item. Here hotspotRef is read without first checking the
            // item itself; only a null hotspotRef turns into a null URL.
            final Article2 hotspotRef = localItem.hotspotRef;
            final String imageUrl = hotspotRef != null ? hotspotRef.getUrl() : null;

            composer.startReplaceableGroup(-1224400529);

            // The single | runs both checks so each argument is recorded. The loader is rebuilt
            // when either the URL or the context changes.
            boolean changed = composer.changed(imageUrl) | composer.changedInstance(context);

            Object cachedLoader = composer.rememberedValue();
            if(changed || cachedLoader == Composer.Companion.a){
                // The loader gets the same 100 and 60 that are later used as the drawn width and
                // height.
                final TopStoriesWidget.ThumbnailImage thumbnailImage = new TopStoriesWidget.ThumbnailImage(100, 60, context,
                        null, imageUrl,mutableState);
                composer.updateRememberedValue(thumbnailImage);
                cachedLoader = thumbnailImage;
            }
            final kotlin.jvm.functions.Function2 loader = (kotlin.jvm.functions.Function2) cachedLoader;
            composer.endReplaceableGroup();

            // The effect restarts only when imageUrl changes. A loader rebuilt for a new context
            // alone does not restart it.
            androidx.compose.runtime.EffectsKt.LaunchedEffect(imageUrl, loader, composer, 0);

            final Bitmap thumbnail;

            // Each branch has its own group key, so the drawn-thumbnail slots are never matched
            // against the empty branch.
            if((thumbnail = (Bitmap) mutableState.getValue()) == null) {
                composer.startReplaceableGroup(240998818);
            } else {
                composer.startReplaceableGroup(240998819);
                final p_2 composableModifier;
                final x5.c_2.a_2 widthDp = new x5.c_2.a_2(100);

                final r5.j0_2 thumbnailWidth = new r5.j0_2(widthDp);

                final x5.c_2.a_2 heightDp = new x5.c_2.a_2(60);

                // A width of 100 and a height of 60 are chained into one modifier through d.
                composableModifier = thumbnailWidth.d(new r5.t_2(heightDp));

                z_2.a(new d_2(thumbnail), composableModifier, 0, null, composer, 48, 16);

            }

            composer.endReplaceableGroup();
        }
        return kotlin.Unit.INSTANCE;
    }
}
