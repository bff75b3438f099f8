package app.article4;

import android.os.Trace;
import android.util.SparseArray;

import app.account.SuccessConsumer;
import app.articles.Comment;
import app.articles.LinkMapper;
import app.comments.CommentsService;
import app.components.ComponentContext;
import app.components.ComponentCreator;
import app.components.ComponentDefinition;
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

/**
 * The meaning of receiver and argument depends on which interface is called. In accept, they are a
 * comments view and a Comment. In create, they are a trace name and a ComponentDefinition. In
 * subscribe, they are a NewspaperLoader and a NewspaperFilter.
 */
public final class ArticleLinkSubscriber implements ComponentCreator, EmitterSource, io.reactivex.functions.Consumer {

    public final Object receiver;
    public final Object argument;

    public ArticleLinkSubscriber(Object receiver, Object argument) {

        this.receiver = receiver;
        this.argument = argument;
    }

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
    public Object create(ComponentContext context) {
        String name = (String) this.receiver;
        ComponentDefinition component = (ComponentDefinition) this.argument;
        // The finally block closes the trace section even when the factory throws, so sections
        // stay balanced.
        try {
            Trace.beginSection(name);
            return component.factory.create(context);
        } finally {
            Trace.endSection();
        }
    }

    @Override
    public void subscribe(CreatedSingle.Emitter emitter) {
        NewspaperFilter filter = (NewspaperFilter) this.argument;
        // The loader also receives the emitter, and whatever load returns is emitted as the
        // success value.
        emitter.success(((NewspaperLoader) receiver).load(filter, emitter));
    }
}
