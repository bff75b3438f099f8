// Branches of VideoCommentConsumer's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 0

final class VideoCommentConsumerUnbuilt {
    static Object invoke(int kind, Object obj2) {
        switch (kind) {
            // Kind 0 forwards the query to SearchQueryCallback. Other kinds treat it as a video
            // URL posted as a comment.
            case 0:
                ((SearchQueryCallback) obj).invoke(query);
                return;
        }
        return null;
    }
}
