/*
 * Maps navigation requests onto concrete screens. Each override either builds an Intent for an
 * activity, or builds a fragment, fills its arguments and hands it to RouterFragment to open or
 * attach on a host. Screen data travels as Bundle extras, except for the comments and reader
 * screens, whose article, source and controller are set directly as fragment properties. Most
 * fragment-opening methods do nothing when the host router is null. Constructor parameters go to
 * Navigator2; only the user settings holder is kept here, to read the replica viewer preference.
 */
package app.navigation2

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import app.article.Article
import app.article5.ArticleCommentsFragment
import app.article5.ArticleFragment
import app.article5.ArticleRouterFragment
import app.articlepreview.MappingFunction
import app.books2.BookItem
import app.bookmarks.HomeFragment
import androidx.core.os.bundleOf
import app.device.AppConfig
import app.download2.SelectorFunction
import app.feed4.FeedFactory
import app.feed4.FeedProvider
import app.fragments.ControllerFragment
import app.library.LibraryItem
import app.onlineview.TranslationLoader
import kotlin.Pair as Pair2
import app.reader.ReaderErrorLogger
import app.repository.DispatchingFunction
import app.search2.FeedSource
import app.settings2.UserSettingsHolder
import app.settings6.SettingsFragment
import app.theme.ArticleTheme
import app.ui.compose.CatalogActionLambda
import app.ui2.ServiceReachabilityManager
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.ServicesCache
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.pressreader.android.publications.books.BookReaderActivity
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import com.evsanor.pressreader.android.dalmefen.view.NewspaperView

class MobileRouter(
    context: Context,
    collection: ServicesCache,
    configuration: AppConfig,
    preferences: ServiceReachabilityManager,
    fragmentCreation: FragmentFactory,
    private val appConfig2: UserSettingsHolder
) : Navigator2(
    context,
    collection,
    configuration,
    preferences,
    fragmentCreation
) {
    override fun openNewsfeed(
        host: RouterFragment?,
        mode: String?,
        section: DeepLinkItem.Newsfeed.Section2?,
        articleId: String?,
        fromWidget: Boolean,
        animation: Navigator2.FragmentAnimation?
    ) {
        // The extras are collected on a throwaway Intent only so that its Bundle can be handed to
        // the fragment factory.
        val intent = Intent()
        intent.putExtra("mode", "TopNews")
        intent.putExtra("articleId", articleId)
        intent.putExtra("from_widget", fromWidget)
        intent.putExtra("section", section)
        val extras = intent.extras
        val fragmentNewsfeed = fragmentFactory.newSectionFragment(extras)
        // The fragment is created even when host is null, but it is then dropped without being
        // shown.
        if (host != null) RouterFragment.openFragment(
            host,
            fragmentNewsfeed,
            null,
            DispatchingFunction(12, animation),
            2
        )
    }

    override fun createIssueIntent(book: BookItem?, isSample: Boolean?): Intent {
        return Intent(context, BookReaderActivity::class.java)
            .putExtra("book", book)
            .putExtra("is_sample", isSample)
    }


    override fun getFragmentTag(
        arguments: Bundle?,
        bundle: Class<*>
    ): String {
        // The tag depends only on the fragment class and never on its arguments, so two instances
        // of the same class get the same tag.
        val hash = bundle.hashCode()

        val isHome = bundle == HomeFragment::class.java

        return hash.toString()
    }
    override fun createHomeIntent(): Intent {
        return Intent(context, MainActivity::class.java)
    }

    override fun openMainScreen(host: RouterFragment?) {
        if (host != null) {
            val toTag = "Bookmarks"
            val bundle = bundleOf(Pair2("mode", toTag))
            val fragment: ControllerFragment = HomeFragment()
            fragment.setArguments(bundle)
            // The tag hashes the HomeFragment class name plus Bookmarks, so every call to this
            // method uses the same tag.
            val fragmentTag = (HomeFragment::class.java.name + toTag).hashCode().toString()
            RouterFragment.openFragment(host, fragment, fragmentTag, null, 4)
        }
        return
    }

    override fun openHomeTab(host: RouterFragment?, integer: Int?) {
        // A null section index falls back to 1, and debug mode is always off for a settings screen
        // opened from here.
        val intValue = integer ?: 1
        val args: Array<Pair2<String, Any?>> = arrayOf(
            Pair2("open_section", intValue),
            Pair2("debug_enabled", false)
        )
        val bundle = bundleOf(*args)
        val fragmentSettings: ControllerFragment = SettingsFragment()
        fragmentSettings.arguments = bundle
        if (host != null) RouterFragment.openFragment(
            host,
            fragmentSettings,
            null,
            null,
            6
        )
    }

    override fun hasActiveSession(context: Context, host: RouterFragment?): Boolean {
        // The checks short-circuit in order: first the root router found from the context, then
        // the nearest router, then the given host; the first one with an open reader returns true.
        return isReaderOpen(Navigator2.HostLookup.findRootRouter(context)) ||
                isReaderOpen(Navigator2.HostLookup.findRouter(context)) ||
                isReaderOpen(host)
    }

    override fun createItemIntent(item: LibraryItem, campaignId: String?, openInSmartflow: Boolean): Intent  {

        // The new replica viewer is opt-in and only offered from API level 35 on.
        val isReplica : Class<*> = with(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            if(this) {
                 // The preference defaults to false, so without it the older viewer class is used;
                 // on API levels below 35 the preference is never read.
                 if(appConfig2.userSettings.prefs.getBoolean("new_replica_view", false)) NewspaperView::class.java else com.evsanor.pressreader.android.NewspaperView::class.java
            } else {
                com.evsanor.pressreader.android.NewspaperView::class.java
            }
        }
        // A user document opens in the document reader, which reads the same issue_id (its MyLibraryDocumentItem).
        val reader = if (item is app.download3.LibraryDocument) com.evsanor.pressreader.android.documents.DocumentReaderActivity::class.java else isReplica
        // Besides the reader class, the intent carries the issue code, campaign id and smartflow
        // flag; setFlags replaces any flags already on the intent rather than adding to them.
        return Intent(context, reader)
                .putExtra("issue_id",  item.getIssueCode())
                .putExtra("campaign_id", campaignId)
                .putExtra("open_in_smartflow", openInSmartflow)
                .setFlags(335544320)
    }

    override fun openHomeFeedSection(
        host: RouterFragment?,
        homeFeedSection: HomeFeedSection?
    ) {
        if (host == null) return
        // The null check above covers only the host, so a null section with a non-null host throws
        // here.
        val id = homeFeedSection!!.name
        val fragment: ControllerFragment = ArticleRouterFragment()
        fragment.arguments = bundleOf(
            Pair2("section", homeFeedSection),
            Pair2("categoryName", id)
        )
        RouterFragment.attachFragment(
            host,
            fragment,
            MappingFunction(3),
            6
        )
    }

    override fun openHomeFeedSectionWithTitle(
        host: RouterFragment?,
        homeFeedSection: HomeFeedSection?,
        s: String?
    ) {
        // Unlike openHomeFeedSection, host is not checked here, and the category name comes from
        // the caller's title rather than from the section name.
        if (homeFeedSection == null) return
        val fragment =
            ArticleRouterFragment()
        fragment.arguments = bundleOf(
            Pair2("section", homeFeedSection),
            Pair2("categoryName", s)
        )
        RouterFragment.attachFragment(
            host,
            fragment,
            { ReaderErrorLogger(7).invoke(this) },
            6
        )
    }

    override fun openArticle(host: RouterFragment?, article: Article?) {
        // Both the article and the host are required; if either is missing, nothing is opened.
        if (article == null || host == null) return
        val fragment =
            ArticleCommentsFragment()
        fragment.article = article
        RouterFragment.attachFragment(
            host,
            fragment,
            CatalogActionLambda(6),
            6
        )
    }

    override fun openReader(
        host: RouterFragment?,
        language: TranslationLoader.Language?,
        mode: FeedSource?,
        newspaperMode: Boolean,
        article: Article,
        theme: ArticleTheme?,
        source: FeedProvider?,
        navigationLocked: Boolean,
        allowNavigationToReplica: Boolean
    ) {
        if (host == null) return

        val fragment =  ArticleFragment()
        val pairs : Array<Pair2<String, Any?>> = arrayOf(
            Pair2("ArticleFragment.translation", language),
            Pair2("ArticleFragment.mode", mode),
            Pair2("ArticleFragment.newspaperMode", newspaperMode),
            Pair2("ArticleFragment.popupKey", false),
            Pair2("ArticleFragment.allowNavigationToReplica", allowNavigationToReplica)
        )
        fragment.arguments = bundleOf(*pairs)
        fragment.initialArticle=  article
        fragment.pdfDocumentController = theme
        // When navigation is locked, the caller's source is ignored and the shared FeedFactory
        // instance is used instead.
        fragment.articleSource = if (navigationLocked) FeedFactory.instance else source
        fragment.isNavigationLocked = navigationLocked
        RouterFragment.attachFragment(
            host,
            fragment,
            SelectorFunction(3),
            6
        )
    }
}
