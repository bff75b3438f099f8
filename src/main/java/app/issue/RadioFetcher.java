/*
 * Requests a newspaper issue's radio data from the catalog and turns the reply into an IssueIndex.
 * fetchRadio builds a "get-newspaper-radio" request whose body carries the catalog id and the
 * issue date. It maps the reply through an IssueXmlParser, moves the rest of the chain to the
 * computation scheduler, then runs a success check and logs any error.
 */
package app.issue;

import app.article.CallbackDispatcher;

import app.article3.ArticleCallbackAdapter;

import app.catalog.ResultHandler;

import app.catalog7.CatalogClient;

import app.deps.ReadingDependencies;

import app.issue.model.IssueIndex;

import app.ui.ValueHolder;

import io.reactivex.Single;

import com.facebook.appevents.ErrorLogConsumer;
import com.evsanor.pressreader.android.core.Service;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import io.reactivex.internal.operators.single.SingleMap;
import io.reactivex.Single;

/**
 * Loads the radio data of a newspaper issue.
 */

public final class RadioFetcher {

  public final CatalogClient client;
  public final ReadingDependencies repository;

  public RadioFetcher(CatalogClient client, ReadingDependencies repository) {
    this.client = client;
    this.repository = repository;
  }

  public Single<IssueIndex> fetchRadio(String catalogId, Date date, Service service) {
    // A null service sends a null summary. A null date sends an empty body, so the cid is not sent
    // either. Otherwise catalogId "abc" gives "<cid>abc</cid><issueDate>" plus the date as
    // yyyy-MM-dd and "</issueDate>".
    ValueHolder r = new ValueHolder(service == null ? null : service.toSummary(), "get-newspaper-radio", (date == null) ? "" :
        String.format("<cid>%s</cid><issueDate>%s</issueDate>", catalogId, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date)));

    Single response = CatalogClient.requestCatalog(client, r);
    IssueXmlParser parser = new IssueXmlParser(catalogId, date, this, service);
    ArticleCallbackAdapter mapper = new ArticleCallbackAdapter(6, parser);
    // The mapping runs on the thread the response arrives on. Only the steps after observeOn and
    // the subscriber run on the computation scheduler.
    Single mapped = new SingleMap<>(response, mapper).observeOn(io.reactivex.schedulers.Schedulers.computation());
    ResultHandler handler = new ResultHandler(1);
    // An index without articles fails (NoArticlesForRadioException); a failure is logged and passed on.
    CallbackDispatcher fallback = new CallbackDispatcher(5, handler);
    // Nothing is requested until the Single is subscribed. doOnError is placed after doOnSuccess,
    // so it also logs a failure raised by the success check.
    return new io.reactivex.internal.operators.single.SingleDoOnSuccess<>(mapped, fallback).doOnError(new ErrorLogConsumer(3));
  }
}
