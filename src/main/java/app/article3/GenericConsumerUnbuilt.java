/**
 * The OnSubscribe side of app.article3.GenericConsumer, which no code in this part of the program uses (its
 * builders, LoadCollectionsTask and AuthorizationManager, use it as a Consumer), kept verbatim.
 */
import app.operators.CreateOperator;
import app.reactive.OnSubscribe;
class GenericConsumerUnbuilt implements OnSubscribe {
    @Override
    public void subscribe(CreateOperator.Emitter emitter) {
    }
}
