/*
 * One class serves three roles, and each role reads owner and payload as different types. As a
 * menu listener, owner is an ArticleOptionsPopup and payload an Article; it dismisses the popup
 * and hands the article to its callbacks. As a consumer, owner is a details view; it swaps in a
 * translated article, matches translated hotspots to the originals, re-renders and records the
 * translation state. As a function, owner is a Session and payload an event name; it maps a Pager
 * to a Maybe that may first refresh resources.
 */
package app.search2;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.widget.TextView;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.article.Article;
import app.article.Article2;
import app.article.DispatchFunction;
import app.async.MaybeOps;
import app.async.SingleOps;
import app.async.internal.FunctionHelpers;
import app.async.maybe.FallbackMaybe;
import app.async.maybe.FilterMaybe;
import app.async.maybe.FlatMapMaybe;
import app.async.maybe.JustMaybe;
import app.async.maybe.MapMaybe;
import app.async.maybe.PendingMaybe;
import app.async.maybe.WrappedMaybe;
import app.async.single.JustSingle;
import app.async.single.MapSingle;
import app.async.single.ResumeSingle;
import app.common.Pair2;
import app.dates.DateFormats;
import app.jobs.ResultMapper;
import app.menu.FontSizeItem;
import app.pager.Pager;
import app.prefs.PreferenceStore;
import app.session.ResourcesManager;
import app.session.ServiceState;
import app.session.Session;
import app.tasks.TaskFilter;
import app.theme.ArticleTheme;
import app.onlineview.TranslationLoader;
import app.ui2.Resource;

/**
 * The casts in each method fix the types of owner and payload, so an instance built for one role
 * fails with ClassCastException in another.
 */
public final class TranslationApplier implements io.reactivex.functions.Consumer, FontSizeItem.Listener, io.reactivex.functions.Function {
    public final Object payload;
    public final Object owner;

    public TranslationApplier(Object owner, Object payload) {
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public void onSelected(int position) {
        ArticleOptionsPopup popup = (ArticleOptionsPopup) this.owner;
        popup.dismiss();
        popup.callbacks.onItemAction((Article) payload);
    }

    @Override
    public void accept(Object o) {
        // Here owner is an ArticleDetailsView and payload a TranslationLoader.Language. The shown
        // author is copied onto the translated article before it replaces the current one.
        Article translated = (Article) o;
        ColorDrawable placeholder = ArticleDetailsView.placeholderDrawable;
        ArticleDetailsView view = (ArticleDetailsView) this.owner;
        translated.author = view.article.author;
        view.article = translated;
        ArrayList list = new ArrayList<>();
        // A hotspot with the current article's id replaces the current article with a copy
        // carrying the translated title and byline, and the image is updated.
        for (Article2 hotspot : (ArrayList<Article2>) view.article.getHotspots()) {
            Article2 current = view.currentArticle;
            if (current != null && hotspot.articleId == current.articleId) {
                Article2 updated = new Article2(current);
                updated.title = hotspot.title;
                updated.byline = hotspot.byline;
                view.currentArticle = updated;
                view.updateImage(view.getImageMaxWidth());
            }
            // Every original whose URL matches this hotspot's URL gets a translated copy, so one
            // hotspot can add several entries.
            ArrayList originalList = view.originalList;
            if (originalList != null) {
                for (Article2 original : (ArrayList<Article2>) originalList) {
                    String url = original.getUrl();
                    String hotspotUrl = hotspot.getUrl();
                    SimpleDateFormat dateFormat = DateFormats.dateFormat;
                    // For example, "A/1" matches "a/1" because case is ignored; an empty URL and a
                    // null URL also match, since TextUtils.isEmpty treats null as empty.
                    if (TextUtils.isEmpty(url) && TextUtils.isEmpty(hotspotUrl) || !TextUtils.isEmpty(url) && url.equalsIgnoreCase(hotspotUrl)) {
                        Article2 copy = new Article2(original);
                        copy.title = hotspot.title;
                        copy.byline = hotspot.byline;
                        list.add(copy);
                    }
                }
            }
        }
        // Position matching needs no URL match and equal sizes; with three hotspots and three
        // originals, index 0 pairs with 0, 1 with 1 and 2 with 2.
        if (list.isEmpty()) {
            // Fall back to matching by position, or to the translated items as they are
            if (view.originalList != null && view.article.getHotspots().size() == view.originalList.size()) {
                for (int i = 0; i < view.article.getHotspots().size(); i++) {
                    Article2 hotspot = (Article2) view.article.getHotspots().get(i);
                    Article2 copy = new Article2((Article2) view.originalList.get(i));
                    copy.title = hotspot.title;
                    copy.byline = hotspot.byline;
                    list.add(copy);
                }
            } else {
                // Here the list holds the translated hotspot objects themselves, not copies.
                list.addAll(view.article.getHotspots());
            }
        }
        Article article = view.article;
        article.hotspots = list;
        view.relatedItems = article.getHotspots();
        // Until originalList is set again, a later accept finds it null and falls back to the
        // translated hotspots as they are.
        view.originalList = null;
        view.updateToolbar();
        view.updateFooter();
        ArrayList relatedItems = view.relatedItems;
        Article2 currentArticle = view.currentArticle;
        ArticleTheme colorScheme = view.colorScheme;
        int imageMaxWidth = view.getImageMaxWidth();
        view.contentRenderer.render(relatedItems, currentArticle, colorScheme, imageMaxWidth);
        view.refreshViews();
        Article2 selected = view.currentArticle;
        if (selected != null) {
            // This inserts into the same list object assigned to article.hotspots above, after
            // rendering has already run.
            list.add(0, selected);
        }
        TranslationLoader.Language language;
        // Fills translated_into with the payload's ISO code shown as a language name in the
        // default locale; for example, "fr" reads "French" on an English device.
        String text = view.getContext()
                .getString(com.evsanor.pressreader.android.R.string.translated_into,
                new Locale((language = (TranslationLoader.Language) payload).isoCode).getDisplayLanguage(Locale.getDefault()));
        ((TextView) view.findViewById(com.evsanor.pressreader.android.R.id.tv_translated_into)).setText(text);
        Resource.Success success = new Resource.Success<>(Boolean.TRUE, false);
        view.stateHolder.updateTranslation(success, view.article);
        // The state is keyed by the pair of article id and ISO code.
        view.translationStates.put(new Pair2<>(view.article.getArticleId(), language.isoCode), success);
    }

    @Override
    public Object apply(Object o) {
        Pager pager = (Pager) o;
        Session session = (Session) this.owner;
        // Only a stale pager with the payload "ON_FOREGROUND" takes the refresh chain; every other
        // case returns a Maybe of the pager at once.
        if (!pager.isUpToDate() && ((String) payload).equals("ON_FOREGROUND")) {
            ResourcesManager resourcesManager = session.resourcesManager;
            PendingMaybe pending = resourcesManager.fetch();
            JustMaybe currentState = MaybeOps.just(ServiceState.current());
            // Combines the pending resource fetch with a Maybe of the current service state, then
            // maps and filters the result with the same resources manager and preferences.
            FallbackMaybe fallback = new FallbackMaybe<>(pending, currentState);
            PreferenceStore preferences;
            DispatchFunction dispatch = new DispatchFunction(3, resourcesManager, preferences = session.preferences);
            MapMaybe mapped = new MapMaybe<>(fallback, dispatch);
            TaskFilter filter = new TaskFilter(3, resourcesManager, preferences);
            FilterMaybe filtered = new FilterMaybe<>(mapped, filter);
            WrappedMaybe wrapped = new WrappedMaybe<>(filtered);
            android.support.v4.media.session.g_2 mapper = new android.support.v4.media.session.g_2(8);
            MapSingle mappedSingle = new MapSingle<>(wrapped, mapper);
            JustSingle falseValue = SingleOps.just(Boolean.FALSE);
            FunctionHelpers.ConstantFunction constant = new FunctionHelpers.ConstantFunction<>(falseValue);
            // If the mapped Single fails, it resumes with a Single of FALSE; the flat map and the
            // final mapper, which receives the pager, come after that.
            ResumeSingle resumed = new ResumeSingle<>(mappedSingle, constant);
            androidx.activity.TypeSwitchCallback flatMapper = new androidx.activity.TypeSwitchCallback(8);
            FlatMapMaybe flatMapped = new FlatMapMaybe<>(resumed, flatMapper);
            ResultMapper resultMapper = new ResultMapper(23, pager);
            return new MapMaybe<>(flatMapped, resultMapper);
        }
        return MaybeOps.just(pager);
    }
}
