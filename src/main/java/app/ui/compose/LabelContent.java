/*
 * Compose content lambda with two modes fixed by the constructor used: kind 0 renders
 * PublicationHeader from a modifier and three strings, and kind 1 renders PageList from two
 * immutable lists, an int, a callback and a modifier. The generic fields first, second, third and
 * flags are shared, so their meaning depends on kind.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;

import kotlinx.collections.immutable.ImmutableList;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import pageviewer.PageListKt;
import recompose.ChangedFlags;

public final class LabelContent implements Function2 {
    public final int kind;
    public final Modifier modifier;
    public final Object first;
    public final Object second;
    public final Object third;
    public final int flags;

    public LabelContent(Modifier function1, String str, String str2, String str3, int i) {
        this.kind = 0;
        this.modifier = function1;
        this.first = str;
        this.second = str2;
        this.third = str3;
        // For kind 0, flags holds change flags, which are later OR'ed with 1 before
        // ChangedFlags.update.
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                PublicationHeaderKt.PublicationHeader(this.modifier, (String) this.first, (String) this.second, (String) this.third, composer, ChangedFlags.update(this.flags | 1));
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).getClass();
                // For kind 1, flags goes to PageList as a plain argument, and fixed change flags
                // are passed instead.
                PageListKt.PageList((ImmutableList) this.first, (ImmutableList) this.second, this.flags, (Function1) this.third, this.modifier, composer2, ChangedFlags.update(24577));
                return Unit.INSTANCE;
        }
    }

    /**
     * The parameter names do not match the types: both lists are ImmutableList and the last
     * argument is a Modifier.
     */
    public LabelContent(ImmutableList spannableStringBuilder, ImmutableList spannableStringBuilder2, int i, Function1 function1, Modifier function12, int i2) {
        this.kind = 1;
        this.first = spannableStringBuilder;
        this.second = spannableStringBuilder2;
        this.flags = i;
        this.third = function1;
        this.modifier = function12;
    }
}
