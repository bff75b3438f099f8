/**
 * The parts of app.article3.ActionHandler that no code in this part of the program builds or calls (its builders:
 * GeofenceScanner kind 2, OrderThumbnailTask kind 5, GiftViewHolder kind 1, all as mappers or error consumers), kept verbatim.
 */
import app.events.ServicePair;
import app.feed.FeedController;
import io.reactivex.functions.Predicate;
class ActionHandlerUnbuilt implements Predicate<Object> {
    @Override
    public boolean test(Object obj) {
        // Passes when the pair's first item has its flag set.
        return ((ServicePair) obj).first.flag;
    }

    static final class ActionHandler {
    final int kind;
    /**
     * The controller is not kept. This handler acts as kind 3 and drops errors.
     */
    public ActionHandler(FeedController feedController) {
        this.kind = 3;
    }
    }
}
