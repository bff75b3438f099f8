/**
 * The ArticleLinkSubscriber kinds that no code in this part of the program builds, kept verbatim: a comment's
 * article direct link (accept) and a newspaper loader's emitter (subscribe).
 */
import android.util.SparseArray;
import app.account.SuccessConsumer;
import app.articles.Comment;
import app.articles.LinkMapper;
import app.comments.CommentsService;
import app.logging.ErrorConsumer;
import app.newspapers.NewspaperLoader;
import app.reactive.EmitterSource;
import app.reactive.SingleTask;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import app.reactive.ops.CreatedSingle;
import io.reactivex.internal.operators.single.SingleMap;
import app.text.Strings;
import app.tool.ErrorMessages;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.net.RestRequest;
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;
class ArticleLinkSubscriberUnbuilt {
    @Override
    public void accept(Object o) {
        JsonElement element = (JsonElement) o;
        int count = BaseCommentsThreadView.instanceCount;
        BaseCommentsThreadView view = (BaseCommentsThreadView) this.receiver;
        view.beginLoading();
        CommentsService commentsService = view.commentsService;
        Service service = view.service;
        String articleId = view.article.id;
        String text = ((Comment) this.argument).text;
        // Throws NullPointerException here if the view has no comments service.
        commentsService.getClass();
        SparseArray<String> messages = ErrorMessages.MESSAGES;
        // Requests the direct link for the view's article, maps it with the comment text, and
        // delivers results on the main thread.
        io.reactivex.Single request = new RestRequest(service,
                Strings.concat("v1/articles/", articleId, "/directlink/")).execute();
        LinkMapper mapper = new LinkMapper(8, text);
        SingleTask single = new SingleMap<>(request, mapper).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        SuccessConsumer onSuccess = new SuccessConsumer(5, view);
        ErrorConsumer onError = new ErrorConsumer(7);
        ConsumerSingleObserver observer = new ConsumerSingleObserver<>(onSuccess, onError);
        single.subscribe(observer);
        // The observer is kept in the view's subscriptions after subscribing, so its lifetime
        // follows the view.
        view.subscriptions.add(observer);
    }

    @Override
    public void subscribe(CreatedSingle.Emitter emitter) {
        NewspaperFilter filter = (NewspaperFilter) this.argument;
        // The loader also receives the emitter, and whatever load returns is emitted as the
        // success value.
        emitter.success(((NewspaperLoader) receiver).load(filter, emitter));
    }
}
