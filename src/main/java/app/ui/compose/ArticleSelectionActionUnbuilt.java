// Branches of ArticleSelectionAction's kind switch that no code constructs, kept verbatim (app.details.Event has no
// ReadStarred). Kinds: 0; the default stays.
import app.details.Event;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class ArticleSelectionActionUnbuilt {
    static Object invoke(int kind, Function1 callback) {
        switch (kind) {
            case 0: {
                callback.invoke(Event.ReadStarred.INSTANCE);
                return Unit.INSTANCE;
            }
        }
        return null;
    }
}
