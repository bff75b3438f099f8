package app.client.shared.core.reading.flow.model;

/**
 * Where a comments request comes from; the flow hands it unchanged from the list that asked to the
 * screen listener that opens the comments.
 */
public class CommentsContext {
}
