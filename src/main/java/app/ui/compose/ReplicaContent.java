/*
 * Compose content lambda whose only supported kind, 0, draws an icon button showing
 * ThemeStyles.headerStyle, the back arrow, and routes clicks through a LambdaDispatcher that wraps
 * the stored callback.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;

import app.details.LambdaDispatcher;


import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.material3.IconButtonKt;
import androidx.compose.material3.Typography;
import androidx.compose.material3.TypographyKt;

public final class ReplicaContent implements Function2 {
    public final int kind;
    public final Object target;

    public ReplicaContent(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Object target = this.target;
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.getSkipping()) {
                    // The start and end calls must stay paired; the group scopes the remembered
                    // click handler.
                    composer.startReplaceableGroup(5004770);
                    Function1 callback = (Function1) target;
                    boolean changed = composer.changed(callback);
                    Object value = composer.rememberedValue();
                    // The dispatcher is rebuilt only when the callback has changed or nothing has
                    // been remembered yet, so recompositions keep one instance per callback.
                    if (changed || value == Composer.Companion.getEmpty()) {
                        value = new LambdaDispatcher(2, callback);
                        composer.updateRememberedValue(value);
                    }
                    // The remembered value is cast back to Function0 for IconButton's click
                    // parameter.
                    Function0 onClick = (Function0) value;
                    composer.endReplaceableGroup();
                    IconButtonKt.IconButton(onClick, null, false, null, null, (Function2) ThemeStyles.headerStyle, composer, 196608, 30);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                // Unsupported kinds fail only here, when invoked, not when the object is
                // constructed.
                throw new IllegalArgumentException("ReplicaContent has no kind " + this.kind);
        }
    }
}
