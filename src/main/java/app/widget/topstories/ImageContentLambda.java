/*
 * Composable content that loads an article's image in the background and then lays out the story
 * header. A remembered MutableState starts out null. A remembered TopStoryContentImage loader,
 * rebuilt when the URL or context changes, runs through LaunchedEffect keyed on the URL and
 * receives that state. When the state holds a Bitmap, the next recomposition draws it. A padded
 * layout then hosts StoriesHeader with the item, content and widget.
 */
package app.widget.topstories;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.compose.runtime.Composer;

import app.article.Article;
import app.article.Article2;
import app.theme.ShapeDefaults;
import app.theme.Spacings;

import r5.e0_2;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.EffectsKt;

import j5.p_2;

public final class ImageContentLambda implements kotlin.jvm.functions.Function2 {

    public final Article item;
    public final Context context;

    public final kotlin.jvm.functions.Function0 content;
    public final TopStoriesWidget widget;

    public ImageContentLambda(Article item, Context context, kotlin.jvm.functions.Function0 content,
                              TopStoriesWidget widget){
        this.item = item;
        this.context = context;
        this.content = content;
        this.widget = widget;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        // Only the low two bits of p2 are read. A value of 2 with composer.getSkipping() true takes the
        // composer.skipToGroupEnd() path and emits nothing.
        int i = (((Integer) p2).intValue() & 3);
        if (i == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // Inside this group the state is created only on the first composition. Later
            // compositions get the same MutableState back, so a loaded bitmap survives
            // recomposition.
            composer.startReplaceableGroup(1849434622);
            Object cachedState = composer.rememberedValue();
            Composer.Companion.a result = Composer.Companion.a;

            // Composer.Companion.a is the marker for an empty slot, so this branch runs only when
            // nothing has been remembered yet.
            if(cachedState == result){
                cachedState = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(null, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
                composer.updateRememberedValue(cachedState);
            }

            final MutableState imageBitmapHolder = (MutableState) cachedState;
            composer.endReplaceableGroup();

            final Article item = this.item;
            Article2 hotspotRef;
            // A null item or a null hotspotRef gives a null URL. That null is still passed on as
            // the loader argument and as the effect key.
            final String imageUrl = item != null && (hotspotRef = item.hotspotRef) != null ? hotspotRef.getUrl() : null;
            composer.startReplaceableGroup(-1746271574);
            // The single | makes both checks run, so each records its argument. With ||, a true
            // first check would skip recording the context.
            boolean changed = composer.changed(imageUrl) | composer.changedInstance(context);
            Object cachedLoader = composer.rememberedValue();
            if(changed || cachedLoader == result){
                // The loader receives imageBitmapHolder, which is how a finished load reaches the
                // bitmap check further down.
                cachedLoader = new TopStoriesWidget.TopStoryContentImage(context, null, imageUrl, imageBitmapHolder);
                composer.updateRememberedValue(cachedLoader);
            }

            final kotlin.jvm.functions.Function2 localLoader = (kotlin.jvm.functions.Function2) cachedLoader;
            composer.endReplaceableGroup();

            // The effect is keyed only on imageUrl. A loader rebuilt because the context changed
            // does not restart it on its own; only a new URL does.
            EffectsKt.LaunchedEffect(imageUrl, localLoader, composer, 0);

            Bitmap bitmap;
            // The two branches use different group keys, so the slots of the drawn-image branch
            // are never matched against the empty branch.
            if((bitmap = (Bitmap) imageBitmapHolder.getValue()) == null) {
                composer.startReplaceableGroup(1916586044);
            } else {
                composer.startReplaceableGroup(1916586045);
                j5.z_2.a(new j5.d_2(bitmap), null, 0, null, composer, 48, 20);
            }
            composer.endReplaceableGroup();
            final p_2 modifier = e0_2.a(p_2.a_2.a);

            composer.startReplaceableGroup(1911202489);

            // Spacings comes from the ShapeDefaults.lazyShape composition local, inside its own
            // replaceable group.
            final Spacings spacings = (Spacings) composer.consume(ShapeDefaults.lazyShape);
            composer.endReplaceableGroup();
            // One contentPadding value is converted once and reused for all four padding
            // arguments.
            final r5.u_2 padding = a50.n_2.s(spacings.contentPadding);

            // The header lambda is created through composableLambda with a fixed key, so the same
            // item, content and widget are shown on every recomposition.
            r5.l_2.a(modifier.d(new r5.v_2(padding, padding, padding, padding, 9)),  0, 0,
                    androidx.compose.runtime.internal.ComposableLambdaKt.composableLambda(composer, 810816036, true, new StoriesHeader(item,
                            content, widget)), composer, 3072, 6);
        }

        return kotlin.Unit.INSTANCE;
    }
}
