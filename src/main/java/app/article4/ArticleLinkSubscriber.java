/*
 * Immutable pair of a receiver and an argument, both fixed by the constructor.
 */
package app.article4;




public final class ArticleLinkSubscriber {

    public final Object receiver;
    public final Object argument;

    public ArticleLinkSubscriber(Object receiver, Object argument) {

        this.receiver = receiver;
        this.argument = argument;
    }

}
