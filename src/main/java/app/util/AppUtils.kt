/*
 * Gathers app-wide helpers on one class that also serves as a Glide model-loader factory for
 * catalogs. The companion object holds several kinds of helper. A Compose theme wrapper provides
 * colors and spacing. A bridge runs omidBridge JavaScript calls in a WebView on the view's thread.
 * An instant-app check is cached per application context. There are Kotlin/Java class conversions,
 * coroutine starters that hand a raw continuation to a callback, and an app-op aware permission
 * check. The largest part, parseBlock, turns one feed block's JSON into a DisplayItem chosen by
 * its numeric type, reading several key spellings and writing extra members into the JSON it is
 * given. Only isInstantApp2 shares state, through the instantAppCache and appContext fields.
 */
package app.util

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Binder
import android.os.Build
import android.os.Looper
import android.os.Process
import android.text.TextUtils
import android.webkit.WebView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.core.content.PermissionChecker
import app.article.Issue
import app.articles.Campaign
import app.articles.Comment
import app.articles.CommentFilterData
import app.articles.IssueInfo
import app.articles.UserActivity
import app.feed.item.ArticleItem
import app.feed.item.CatalogItem
import app.feed.item.DisplayItem
import app.feed.item.DownloadItem
import app.feed.item.DownloadItem2
import app.feed.item.JsonItem
import app.feed.item.TokenItem
import app.feed.xml.ArticleJsonParser
import app.glide.loaders.ThrowingModelLoader
import app.settings.SettingsJsonParser
import app.imageloader.ImageSizes
import app.offline.OfflineActionDbAdapter
import app.tasks.ArticleVoteAction
import app.tasks.OfflineTask
import app.theme.ColorDefaults
import app.theme.SpacingDefaults
import app.theme.Spacings
import app.theme.ThemeColors
import app.di5.AppContainer
import app.di5.ComponentHolder
import app.ui2.NetworkUtils
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import java.lang.annotation.Annotation
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Objects
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.reflect.KClass
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Glide calls build on a registered factory to get its loader; the class has no instance fields,
 * so any instance works as the factory.
 */
class AppUtils : com.bumptech.glide.load.model.ModelLoaderFactory<app.glide.loaders.Catalog, java.io.InputStream> {

    /** Glide asks the registered factory for its loader: the catalog loader below. */
    @Suppress("UNCHECKED_CAST")
    override fun build(multiFactory: com.bumptech.glide.load.model.MultiModelLoaderFactory): com.bumptech.glide.load.model.ModelLoader<app.glide.loaders.Catalog, java.io.InputStream> =
        catalogLoader(multiFactory) as com.bumptech.glide.load.model.ModelLoader<app.glide.loaders.Catalog, java.io.InputStream>

    /**
     * Glide calls teardown when the factory is replaced or removed; no resources are held, so
     * nothing is released.
     */
    override fun teardown() {}

    fun setFlag(flag: Boolean): Unit {
        throw NullPointerException()
    }

    /** The model loader for catalogs (GlideAppModule registers it). */
    fun catalogLoader(u: Any?): com.bumptech.glide.load.model.ModelLoader<*, *> {
        return ThrowingModelLoader()
    }

    companion object {

        /**
         * Last answer of isInstantApp2, valid only while appContext is the same application
         * context object; null means not yet computed.
         */
        var instantAppCache: Boolean? = null

        /**
         * Exposed to Java as a plain static field on AppUtils, with no getter or setter.
         */
        @JvmField
        var cachedSession: ComponentHolder? = null

        /**
         * The application context that instantAppCache was computed for; isInstantApp2 compares
         * against it by identity.
         */
        var appContext: Context? = null

        /**
         * The default colors follow the night bit of the current configuration's uiMode: night
         * mode gets the fixed palette below, anything else gets ColorDefaults.defaultColors().
         * Because the default reads LocalConfiguration, a configuration change that flips night
         * mode recomposes with the other palette unless colors is passed explicitly.
         */
        @Composable
        fun AppTheme(
            colors: ThemeColors = if ((LocalConfiguration.current.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                ThemeColors(
                    false, Color(4281058444L), Color(4280169515L), Color(4294967295L),
                    Color(4280031770L), Color(4279374355L), Color(4294967295L), Color(4294967295L),
                    Color(4294967295L), Color(4280169515L), Color(4294967295L), Color(4292292920L),
                    Color(4294967295L), Color(4294967295L), Color(4281150251L), Color(4286940549L),
                    Color(4281676852L), Color(4287269514L), Color(4279374355L), Color(654311423)
                )
            } else {
                ColorDefaults.defaultColors()
            },
            content: @Composable () -> Unit
        ) {
            // Only composables inside content see these values; a new Spacings() is provided on
            // every composition of this call.
            CompositionLocalProvider(
                SpacingDefaults.LocalSpacings provides Spacings(),
                ColorDefaults.LocalColors provides colors
            ) {
                content()
            }
        }

        /** The compiled form of [AppTheme]: null colors take the day/night default. */
        @JvmStatic
        fun ThemeWrapper(colors: ThemeColors?, content: Function2<androidx.compose.runtime.Composer, Int, Unit>, composer: androidx.compose.runtime.Composer, changed: Int) {
            // Both branches invoke content with the composer current inside the provider and a
            // changed value of 0, so content does not reuse the caller's change flags.
            val themed: @Composable () -> Unit = {
                if (colors != null) AppTheme(colors) { content.invoke(androidx.compose.runtime.currentComposer, 0) }
                else AppTheme { content.invoke(androidx.compose.runtime.currentComposer, 0) }
            }
            // The lambda runs directly with the caller's composer; changed and 0xE keeps only bits
            // 1 to 3 of the caller's flags.
            @Suppress("UNCHECKED_CAST")
            (themed as Function2<androidx.compose.runtime.Composer, Int, Unit>).invoke(composer, changed and 0xE)
        }

        /** The same call under the name the visibility tasks use. */
        @JvmStatic
        fun sendOmidCommand(view: WebView?, method: String, vararg args: Any?) = callOmidBridge(view, method, *args)

        /**
         * Builds a javascript: URL that calls omidBridge.<method>(...) only when the page defines
         * window.omidBridge, then loads it. Arguments are written as follows. Null becomes an
         * empty quoted string. Non-strings use toString(). Strings starting with { are inserted
         * raw as JSON. Other strings are wrapped in double quotes. Example: method setState with
         * args "visible", 5, null gives javascript:
         * if(window.omidBridge!==undefined){omidBridge.setState("visible",5,"")}. A null view does
         * nothing.
         */
        @JvmStatic
        fun callOmidBridge(view: WebView?, method: String, vararg args: Any?) {
            if (view != null) {
                val builder = StringBuilder(128)
                builder.append("javascript: if(window.omidBridge!==undefined){omidBridge.")
                builder.append(method)
                builder.append("(")
                if (args.isNotEmpty()) {
                    for (arg in args) {
                        if (arg == null) {
                            builder.append("\"\"")
                        } else if (arg !is String) {
                            builder.append(arg)
                        } else {
                            val text = arg
                            // JSON objects are passed as they are, other strings are quoted
                            if (!text.startsWith("{")) {
                                builder.append('"')
                                builder.append(text)
                                builder.append('"')
                            } else {
                                builder.append(text)
                            }
                        }
                        builder.append(",")
                    }
                    // Drops the comma after the last argument; skipped when there are no
                    // arguments, so the opening parenthesis stays and the call reads method().
                    builder.setLength(builder.length - 1)
                }
                val script = builder.append(")}").toString()
                val handler = view.handler
                // From any thread other than the view handler's, the script is posted to that
                // handler and this call returns before it runs. A view without a handler is loaded
                // on the calling thread.
                if (handler != null && Looper.myLooper() !== handler.looper) {
                    handler.post { view.loadUrl(script) }
                    return
                }
                view.loadUrl(script)
            }
        }

        /**
         * Synchronized on the companion so concurrent callers do not interleave the reset and
         * refill of instantAppCache and appContext. The cached answer is returned only when it was
         * computed for the identical application context; any other context recomputes it.
         */
        @Synchronized
        fun isInstantApp2(context: Context): Boolean {
            val applicationContext = context.applicationContext

            if (appContext != null && instantAppCache != null && appContext === applicationContext) {
                return instantAppCache!!
            }

            instantAppCache = null
            // From API 26, PackageManager reports instant-app status directly. Older releases
            // count as instant only if the instant-apps runtime class can be loaded through the
            // context's class loader.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                instantAppCache = applicationContext.packageManager.isInstantApp
            } else {
                try {
                    context.classLoader.loadClass(
                        "com.google.android.instantapps.supervisor.InstantAppsRuntime"
                    )
                    instantAppCache = true
                } catch (e: ClassNotFoundException) {
                    instantAppCache = false
                }
            }
            appContext = applicationContext
            // Each branch above sets instantAppCache when it returns normally, so the false
            // fallback only satisfies the nullable type.
            return if (instantAppCache != null) instantAppCache!! else false
        }

        fun kotlinClassOf(c: Class<*>): KClass<*> {
            return c.kotlin
        }

        fun javaClassOf(k: KClass<*>): Class<*> {
            return k.java
        }

        /**
         * annotationType() gives the annotation's own interface, not the runtime proxy class that
         * getClass() would return for the instance.
         */
        fun annotationKClass(ann: Annotation): KClass<out Annotation> {
            return ann.annotationType().kotlin as KClass<out Annotation>
        }

        /**
         * Maps a wrapper class to its primitive. Integer::class gives int, and java.lang.Void
         * gives void. A primitive KClass is returned as is. Any other class, such as String, gives
         * null.
         */
        fun javaPrimitiveClass(k: KClass<*>): Class<*>? {
            val cls = k.java
            if (cls.isPrimitive) {
                return cls
            }

            return when (cls.name) {
                "java.lang.Integer" -> Integer.TYPE
                "java.lang.Float" -> java.lang.Float.TYPE
                "java.lang.Short" -> java.lang.Short.TYPE
                "java.lang.Character" -> java.lang.Character.TYPE
                "java.lang.Boolean" -> java.lang.Boolean.TYPE
                "java.lang.Byte" -> java.lang.Byte.TYPE
                "java.lang.Long" -> java.lang.Long.TYPE
                "java.lang.Void" -> java.lang.Void.TYPE
                "java.lang.Double" -> java.lang.Double.TYPE
                else -> null
            }
        }

        /**
         * Reverse of javaPrimitiveClass. int gives java.lang.Integer, and void gives
         * java.lang.Void. A non-primitive class such as String is returned unchanged.
         */
        fun javaWrapperClass(k: KClass<*>): Class<*> {
            val cls = k.java
            if (!cls.isPrimitive) {
                return cls
            }

            return when (cls.name) {
                "double" -> java.lang.Double::class.java
                "int" -> Integer::class.java
                "byte" -> java.lang.Byte::class.java
                "char" -> java.lang.Character::class.java
                "long" -> java.lang.Long::class.java
                "void" -> java.lang.Void::class.java
                "boolean" -> java.lang.Boolean::class.java
                "float" -> java.lang.Float::class.java
                "short" -> java.lang.Short::class.java
                else -> cls
            }
        }

        /**
         * block receives the coroutine scope as its first argument and the coroutine's
         * continuation as its second. It may return a value directly, which becomes the Deferred's
         * value at once. It may instead return the suspension marker and later resume the
         * continuation once with the result. The continuation is not intercepted, so resuming it
         * continues on the resuming thread without a dispatch.
         */
        fun createDeferred(
            scope: kotlinx.coroutines.CoroutineScope,
            context: CoroutineContext = EmptyCoroutineContext,
            block: (Any?, Continuation<Any?>) -> Any?
        ): kotlinx.coroutines.Deferred<Any?> =
            scope.async(context) { suspendCoroutineUninterceptedOrReturn { block(this, it) } }

        /**
         * Same callback contract as createDeferred, but the result is discarded and only the Job
         * is returned. start decides whether the coroutine is scheduled at once (DEFAULT) or, for
         * example, only when the Job is started (LAZY).
         */
        fun launchCoroutine(
            scope: kotlinx.coroutines.CoroutineScope,
            context: CoroutineContext = EmptyCoroutineContext,
            start: kotlinx.coroutines.CoroutineStart = kotlinx.coroutines.CoroutineStart.DEFAULT,
            block: (Any?, Continuation<Any?>) -> Any?
        ): kotlinx.coroutines.Job =
            scope.launch(context, start) { suspendCoroutineUninterceptedOrReturn<Any?> { block(this, it) } }

        /**
         * Returns PERMISSION_GRANTED, PERMISSION_DENIED or
         * PermissionChecker.PERMISSION_DENIED_APP_OP for this process's own pid and uid. A runtime
         * denial is returned first. A permission that has no app op counts as granted once the
         * runtime check passes. Otherwise the app-op mode decides, and only MODE_ALLOWED grants.
         */
        fun checkAppOpPermission(context: Context, permission: String): Int {
            val pid = Process.myPid()
            val uid = Process.myUid()
            var packageName: String? = context.packageName
            if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED) {
                return PackageManager.PERMISSION_DENIED
            }
            val opPermission = AppOpsManager.permissionToOp(permission) ?: return PackageManager.PERMISSION_GRANTED

            // Falls back to the first package registered for the uid; a uid with no packages is
            // denied.
            if (packageName == null) {
                val packages = context.packageManager.getPackagesForUid(uid)
                if (packages == null || packages.isEmpty()) {
                    return PackageManager.PERMISSION_DENIED
                }
                packageName = packages[0]
            }
            // uid was taken from Process.myUid(), so this branch is reached only when packageName
            // differs from context.packageName. That happens when the fallback above replaced a
            // null name. noteProxyOpNoThrow records the op as proxied for that package, not just
            // checks it.
            if (Process.myUid() != uid
                || !Objects.equals(context.packageName, packageName)
            ) {
                val appOpMode =
                    context.getSystemService(AppOpsManager::class.java).noteProxyOpNoThrow(
                        opPermission, packageName
                    )
                return if (appOpMode == AppOpsManager.MODE_ALLOWED) {
                    PackageManager.PERMISSION_GRANTED
                } else {
                    PermissionChecker.PERMISSION_DENIED_APP_OP
                }
            }
            var attributedOpMode: Int
            // On API 29 and later, two checks must both allow the op: the caller from
            // Binder.getCallingUid() with packageName, then this app's uid with opPackageName. The
            // second check runs only if the first passed. checkOpNoThrow reads the mode without
            // recording an access.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val manager = context.getSystemService(AppOpsManager::class.java)
                attributedOpMode = manager.checkOpNoThrow(opPermission, Binder.getCallingUid(),
                    packageName
                )

                if (attributedOpMode == AppOpsManager.MODE_ALLOWED) {
                    attributedOpMode = manager.checkOpNoThrow(opPermission, uid,
                        context.opPackageName
                    )
                }
            } else {
                // Before API 29, the op is noted as a proxy operation for packageName, which also
                // records the access.
                attributedOpMode = context.getSystemService(AppOpsManager::class.java).noteProxyOpNoThrow(opPermission, packageName
                )
            }

            return if (attributedOpMode == AppOpsManager.MODE_ALLOWED) {
                PackageManager.PERMISSION_GRANTED
            } else {
                PermissionChecker.PERMISSION_DENIED_APP_OP
            }
        }

        /**
         * Reads the block type from type or Type, defaulting to 1. The first matching condition in
         * the when below picks the branch, so order matters. Type 18 while connected becomes a
         * DownloadItem. Type 18 offline falls through to the onboarding branch, and with
         * onboarding off it ends in the unsupported-block exception. Returns null only for
         * block-list articles missing issue, newspaper or title. blockJson may be modified in
         * place.
         */
        @JvmStatic
        fun parseBlock(blockJson: JsonObject, isBlockList: Boolean): DisplayItem? {

            var type = 1
            if (blockJson.has("type")) type = blockJson["type"].asInt
            else if (blockJson.has("Type")) type = blockJson["Type"].asInt

            var display: DisplayItem?

            when {
                // Article block. token is kept only when it is a JSON primitive, and section is
                // built only when a section member exists.
                type == 1 -> {
                    var token: String? = null
                    val element = blockJson["token"]
                    if (element != null && element.isJsonPrimitive) token = element.asString
                    val sectionElement = blockJson.getAsJsonObject("section")
                    val enrichesElement = blockJson["enriches"]
                    val section: HomeFeedSection?
                    section = if (sectionElement != null && sectionElement.isJsonObject) {
                        HomeFeedSection(sectionElement)
                    } else null

                    // Article fields come from data or Data when present. Otherwise the block
                    // itself is the article when it has Blocks or when isBlockList is set. With
                    // none of these, data is null.
                    val data: JsonObject? = when {
                        blockJson.has("data") -> blockJson["data"].asJsonObject
                        blockJson.has("Data") -> blockJson["Data"].asJsonObject
                        blockJson.has("Blocks") -> blockJson
                        isBlockList -> blockJson
                        else -> null
                    }

                    var socialInfo: UserActivity? = null

                    // Block-list entries carry flat fields, so the nested objects the parser reads
                    // are built here inside blockJson itself. When data is the block,
                    // ArticleJsonParser sees the added members.
                    if (isBlockList) {
                        if (!blockJson.has("issue")) {
                            return null
                        }

                        val issueJson = blockJson.get("issue").asJsonObject

                        if (blockJson.has("publication"))
                            // publication overrides any newspaper already inside issue. issueJson
                            // is the object held by blockJson, so the change is visible through
                            // the block.
                            issueJson.add("newspaper", blockJson.get("publication"))

                        if (!issueJson.has("newspaper") || issueJson.get("newspaper").isJsonNull)
                            return null

                        // A flat count becomes a count object: commentsCount 7 gives comments
                        // {"count":7}. An existing comments object is left untouched, and similars
                        // follows the same rule.
                        if (!blockJson.has("comments") && blockJson.has("commentsCount")) {
                            val comments = JsonObject().apply {
                                add("count", blockJson.get("commentsCount"))
                            }
                            blockJson.add("comments", comments)
                        }

                        if (!blockJson.has("similars") && blockJson.has("similarArticlesCount")) {
                            val similars = JsonObject().apply {
                                add("count", blockJson.get("similarArticlesCount"))
                            }
                            blockJson.add("similars", similars)
                        }

                        if (!blockJson.has("title") || blockJson["title"].isJsonNull) return null

                        // tags are wrapped as classification {"tags": ...} only when no
                        // classification exists.
                        if (!blockJson.has("classification") && blockJson.has("tags")) {
                            val tags = JsonObject().apply {
                                add("tags", blockJson.get("tags"))
                            }
                            blockJson.add("classification", tags)
                        }
                    }

                    // When contextMeta is present and not null, it alone decides the social info;
                    // SocialInfo from data is then ignored.
                    if (blockJson.has("contextMeta") && !blockJson["contextMeta"].isJsonNull) {
                        val contextMeta = blockJson["contextMeta"]
                        val sectionSlug = section?.slug
                        val jsonContextMeta = contextMeta.asJsonObject

                        val comment = jsonContextMeta["comments"]
                        val vote = jsonContextMeta["vote"]

                        // Only the first comment is used. It becomes sectionComment when its
                        // section slug equals this block's section slug, and comment otherwise. A
                        // comment with no section compares as the empty string. With no block
                        // section, sectionSlug is null, so the comment always lands in comment. A
                        // vote is checked only when there is no comment, and any nonzero vote sets
                        // voted.
                        if (comment != null && !comment.isJsonNull && comment.asJsonArray.size() > 0) {
                            socialInfo = UserActivity()
                            val comment1 = Comment(comment.asJsonArray[0].asJsonObject)
                            if ((comment1.section?.slug ?: "") == sectionSlug)
                                socialInfo.sectionComment = comment1
                            else
                                socialInfo.comment = comment1
                        } else
                            if (vote != null && vote.asInt != 0) {
                                socialInfo = UserActivity()
                                socialInfo.voted = true
                            }
                    } else {
                        // Without contextMeta, the social info comes from SocialInfo, else from
                        // socialInfo. A parse failure is logged under the SocialInfo Parse tag and
                        // leaves socialInfo null.
                        if (data != null) {
                            if (data.has("SocialInfo") && !data["SocialInfo"].isJsonNull) {
                                val socialInfoJson = data["SocialInfo"]

                                try {
                                    socialInfo = UserActivity(socialInfoJson)
                                } catch (e: Exception) {
                                    logging.Logger.tag("SocialInfo Parse")
                                    logging.Logger.e(e)
                                }
                            } else if (data.has("socialInfo") && !data["socialInfo"].isJsonNull) {
                                val socialInfoJson = data["socialInfo"]

                                try {
                                    socialInfo = UserActivity(socialInfoJson)
                                } catch (e: Exception) {
                                    logging.Logger.tag("SocialInfo Parse")
                                    logging.Logger.e(e)
                                }
                            }
                        }
                    }

                    val article = ArticleJsonParser.parseArticle(data!!)

                    // enriches is attached as the raw JSON element, null when the block has none.
                    article.enriches = enrichesElement

                    if (isBlockList) {
                        article.text = data!!["text"].asString
                    }

                    // Apply a vote that is still waiting in the offline queue
                    if (!NetworkUtils.isConnected()) {
                        val service = androidx.car.app.model.AppHelpers.a()

                        val task = ArticleVoteAction(article.articleId(), 0)
                        val cursor = OfflineActionDbAdapter.queryAction(
                            service, task
                        )
                        // The queued vote replaces the user's current vote in the counts: the
                        // current userVote is removed from its count and the queued one added.
                        // Example: up 10, down 3, userVote 1 and queued vote -1 give up 9, down 4
                        // and updateVotes(-1, 9, 4). Any queued value other than 1 counts as a
                        // down vote. The cursor is closed on both paths.
                        if (cursor != null && cursor.moveToFirst()) {
                            val ovt: OfflineTask = ArticleVoteAction(cursor)
                            cursor.close()

                            var voteUp = article.voteUpCount
                            var voteDown = article.voteDownCount

                            if (article.userVote == 1) {
                                voteUp--
                            } else if (article.userVote == -1) {
                                voteDown--
                            }
                            if (ovt.data["vote"].asInt == 1) {
                                voteUp++
                            } else {
                                voteDown++
                            }
                            article.updateVotes(ovt.data["vote"].asInt, voteUp, voteDown)
                        } else {
                            cursor?.close()
                        }
                    }

                    // The item carries the section, the block token as cacheKey and the social
                    // info as pageState; any of the three may be null.
                    display = ArticleItem(article)
                    display.section = section
                    display.cacheKey = token
                    display.pageState = socialInfo
                }

                // Bookmark block, taken only while connected. Keys are lowercased first, so every
                // lookup below uses lowercase names such as data, id and pages.
                type == 18 && NetworkUtils.isConnected() -> {
                    SettingsJsonParser.lowerCaseKeys(blockJson)

                    var token: String? = null
                    val element = blockJson.get("token")
                    if (element != null && element.isJsonPrimitive) token = element.asString
                    val jsonData: JsonObject? =
                        SettingsJsonParser.optJsonObject("Data".lowercase(), blockJson)

                    // Without a data object, the block is kept as raw JSON in a JsonItem.
                    if (jsonData == null) {
                        display = JsonItem(blockJson)
                    } else {
                        val blockId = SettingsJsonParser.optString(
                            blockJson,
                            "Id".lowercase(),
                            ""
                        )

                        val downloadItem = DownloadItem()

                        SimpleDateFormat("yyyyMMdd", Locale.US)
                        downloadItem.token = token

                        val bookmarkData = CommentFilterData()
                        // bookmarkId falls back to the block id, which itself defaults to the
                        // empty string.
                        bookmarkData.bookmarkId =
                            SettingsJsonParser.optString(
                                jsonData,
                                "BookmarkId".lowercase(),
                                blockId
                            )
                        bookmarkData.id = blockId

                        // pages here, and owner with its nickname, photourl and enaccountnumber
                        // below, go through !!, so a null from findElement throws
                        // NullPointerException.
                        val pagesJson: JsonArray =
                            SettingsJsonParser.findElement("Pages".lowercase(), jsonData)!!.asJsonArray

                        val pagesCount = pagesJson.size()

                        // An empty pages array leaves pages, pageNumbers, maxHeight and cid unset
                        // on the bookmark.
                        if (pagesCount > 0) {
                            bookmarkData.pages = ArrayList(pagesCount)
                            bookmarkData.pageNumbers = LinkedHashSet<Int>(pagesCount)

                            for (i in 0 until pagesCount) {
                                val pageJson: JsonObject =
                                    pagesJson.get(i).asJsonObject

                                // pageNumber is set to 1 and then overwritten, so a page without
                                // PageNumber gets 0 and is scaled like a later page.
                                val pageInfo = IssueInfo(0).apply {
                                    pageNumber = 1

                                    width =
                                        SettingsJsonParser.optInt(
                                            pageJson,
                                            "PageWidth".lowercase(), 0
                                        )
                                    height =
                                        SettingsJsonParser.optInt(
                                            pageJson,
                                            "PageHeight".lowercase(), 0
                                        )
                                    pageNumber =
                                        SettingsJsonParser.optInt(
                                            pageJson,
                                            "PageNumber".lowercase(), 0
                                        )
                                    cid =
                                        SettingsJsonParser.optString(
                                            pageJson,
                                            "CID".lowercase(),
                                            ""
                                        )
                                    publicationName =
                                        SettingsJsonParser.optString(
                                            pageJson,
                                            "PublicationName".lowercase(), ""
                                        )

                                    // A missing or unparsable IssueDate is logged and leaves
                                    // compactDate and displayDate unset; the remaining fields are
                                    // still read.
                                    try {
                                        val cidDate = IssueInfo.ISO_DATE_FORMAT.parse(
                                            SettingsJsonParser.optString(
                                                pageJson,
                                                "IssueDate".lowercase(),
                                                ""
                                            )
                                        )
                                        compactDate = IssueInfo
                                            .COMPACT_DATE_FORMAT.format(cidDate)
                                        displayDate = IssueInfo
                                            .DISPLAY_DATE_FORMAT.format(cidDate)
                                    } catch (e: Exception) {
                                        logging.Logger.e(e)
                                    }

                                    issueVersion =
                                        SettingsJsonParser.optInt(
                                            pageJson,
                                            "IssueVersion".lowercase(), 0
                                        )
                                    ticket =
                                        SettingsJsonParser.optString(
                                            pageJson,
                                            "Ticket".lowercase(),
                                            ""
                                        )

                                    // Pages other than the first are scaled to a width of 480
                                    scaledWidth = ImageSizes.snapWidth(if (pageNumber != 1) 480 else width)
                                    // snapWidth leaves 480 unchanged, so a page 2 of 1200 x 1600
                                    // gives scale 1, pageHeight 640 and scaledHeight 640.
                                    val scale = scaledWidth * 1.0f / (if (pageNumber != 1) 480 else width)
                                    // For the first page, pageHeight is the raw height and scale
                                    // is scaledWidth over width, so the height is scaled by the
                                    // same factor as the width.
                                    var pageHeight = height
                                    if (pageNumber != 1) {
                                        // A zero width makes scale or this division infinite, so
                                        // scaledHeight is then Int.MAX_VALUE, or 0 for a zero height.
                                        pageHeight = (480 * 1.0f / width * height).toInt()
                                    }
                                    scaledHeight = (scale * pageHeight).toInt()
                                }

                                bookmarkData.pages!!.add(pageInfo)
                                // pageNumbers keeps first-seen order and drops repeats: two pages
                                // numbered 3 give two entries in pages but one in pageNumbers.
                                bookmarkData.pageNumbers!!.add(pageInfo.pageNumber)
                            }

                            // maxHeight becomes the tallest scaledHeight; pages scaled to heights
                            // 640 and 500 give 640.
                            bookmarkData.maxHeight = 0

                            for (pageInfo in bookmarkData.pages!!) {

                                if (pageInfo.scaledHeight > bookmarkData.maxHeight)
                                    bookmarkData.maxHeight = pageInfo.scaledHeight
                            }

                            // The bookmark's cid is the first page's, even when later pages name
                            // other issues.
                            bookmarkData.cid = bookmarkData.pages!![0].cid
                        }

                        val owner: JsonObject =
                            SettingsJsonParser.findElement("Owner".lowercase(), jsonData)!!.asJsonObject

                        bookmarkData.ownerNickname =
                            SettingsJsonParser.findElement("Nickname".lowercase(), owner)!!.asString
                        bookmarkData.ownerPhotoUrl =
                            SettingsJsonParser.findElement("PhotoUrl".lowercase(), owner)!!.asString
                        bookmarkData.ownerAccountNumber =
                            SettingsJsonParser.findElement("EnAccountNumber".lowercase(), owner)!!.asString

                        downloadItem.bookmark = bookmarkData

                        display = downloadItem
                    }
                }

                //Catalog
                type == 16 -> {
                    // Catalog block. id is required as a long, and data must exist. adBlockType 1
                    // is the only supported kind; any other value, including a missing one read as
                    // 0, throws.
                    display = CatalogItem()

                    val publications: ArrayList<Publication2> = ArrayList<Publication2>()
                    display.publications = publications

                    display.id = blockJson.get("id").asLong
                    display.token = SettingsJsonParser.optString(
                        blockJson,
                        "token",
                        ""
                    )

                    val publicationDataJson = SettingsJsonParser.optJsonObject("data", blockJson)!!

                    when (SettingsJsonParser.optInt(publicationDataJson, "adBlockType", 0)) {
                        1 -> {
                            // issue must be non-empty, and its first four characters become the
                            // cid, so a value shorter than four characters throws
                            // StringIndexOutOfBoundsException. A date that Issue.parseDate cannot
                            // read leaves no publication and throws Invalid adblock data.
                            val issueDate = SettingsJsonParser.optString(publicationDataJson, "issue", "")

                            if (TextUtils.isEmpty(issueDate)) {
                                throw RuntimeException("Invalid adblock data")
                            }

                            var pubJson: Publication2? = null

                            val issueCid =
                                if (!TextUtils.isEmpty(issueDate)) issueDate!!.substring(0, 4) else null
                            val date = Issue.parseDate(issueDate)

                            if (date != null) {
                                val service = androidx.car.app.model.AppHelpers.a()

                                if (service != null) {
                                    val publication = Publication2()
                                    publication.cid = issueCid
                                    publication.serviceId = service.serviceId
                                    publication.issueDate = date
                                    pubJson = publication
                                }
                            }

                            display.publication = pubJson

                            if (pubJson == null) {
                                throw RuntimeException("Invalid adblock data")
                            }

                            // The current issue is first in publications, followed by back issues
                            // in array order.
                            publications.add(pubJson)

                            // Back issues follow the same cid and date rules but take the service
                            // from AppContainer's service manager. An entry with an unreadable
                            // date is skipped. Any error in the loop is logged, and the entries
                            // added so far are kept.
                            if (publicationDataJson.has("backIssues")) {
                                try {
                                    val backIssues =
                                        publicationDataJson.getAsJsonArray("backIssues")

                                    if (backIssues != null && !backIssues.isJsonNull) {
                                        for (i in 0 until backIssues.size()) {
                                            val backIssue = backIssues[i].asString

                                            val backCid =
                                                if (!TextUtils.isEmpty(backIssue)) backIssue.substring(
                                                    0,
                                                    4
                                                ) else null
                                            val backDate = Issue.parseDate(backIssue)

                                            var pubBac: Publication2? = null

                                            if (backDate != null) {
                                                val service =
                                                    AppContainer.getInstance().getServiceManager().getCurrentService()

                                                if (service != null) {
                                                    pubBac = Publication2()
                                                    pubBac.cid = backCid
                                                    pubBac.serviceId = service.serviceId
                                                    pubBac.issueDate = backDate
                                                }
                                            }

                                            if (pubBac != null) {
                                                display.publications!!.add(pubBac)
                                            }
                                        }
                                    }
                                } catch (e: Throwable) {
                                    logging.Logger.e(e)
                                }
                            }

                        }

                        else -> {
                            throw RuntimeException("Not supported adblock block")
                        }
                    }
                }

                // Campaign block, read from data with token or from Data with Token. The
                // campaign's keys are lowercased before Campaign reads them, and a missing token
                // becomes the empty string.
                type == 22 -> {

                    var campaignJson: JsonObject? = null
                    var token: String? = null

                    if (blockJson.has("data")) {
                        campaignJson = blockJson["data"].asJsonObject
                        val element = blockJson.get("token")
                        if (element != null && element.isJsonPrimitive) token = element.asString
                    } else if (blockJson.has("Data")) {
                        campaignJson = blockJson["Data"].asJsonObject
                        val element = blockJson.get("Token")
                        if (element != null && element.isJsonPrimitive) token = element.asString
                    }

                    SettingsJsonParser.lowerCaseKeys(campaignJson)
                    display = TokenItem(
                        Campaign(campaignJson), token ?: ""
                    )
                }

                (type == 18 || type == 26) && AppContainer.getInstance().appConfiguration.onboardingSettings.enabled -> {
                    // Reached for type 26, or for type 18 while offline, and only when onboarding
                    // is enabled. title holds the block token.
                    display = DownloadItem2()
                    display.state = DownloadItem2.DownloadState.NotCompleted

                    display.title = SettingsJsonParser.optString(blockJson, "token", "")

                    val onboardingStatus = SettingsJsonParser.optInt(blockJson, "data.onboardingStatus", 0)

                    // Values outside the known states fall back to the first one
                    val stateIndex = if (onboardingStatus >= 0 && onboardingStatus <= 2) onboardingStatus else 0

                    // A status of 0 to 2 indexes DownloadState in declaration order, so 2 picks
                    // the third state while 5 or -1 picks the first. The NotCompleted set above is
                    // always replaced here.
                    display.state = DownloadItem2.DownloadState.values()[stateIndex]
                }

                else -> {
                    // The whole block JSON goes into the message, so any unhandled type reports
                    // its content, including type 18 offline with onboarding off.
                    throw RuntimeException("Not supported block: $blockJson")
                }
            }

            return display
        }

        /**
         * Blocks the calling thread, with an empty context, until block returns a value or its
         * continuation is resumed.
         */
        fun runBlockingDefault(
            block: (Any?, Continuation<Any?>) -> Any?
        ): Any? =
            runBlockingLoop(EmptyCoroutineContext, block)

        /**
         * runBlocking runs an event loop on the current thread. If block suspends, its
         * continuation must be resumed from another thread or from work queued on that loop, or
         * this call does not return.
         */
        fun runBlockingLoop(
            context: CoroutineContext,
            block: (Any?, Continuation<Any?>) -> Any?
        ): Any? =
            kotlinx.coroutines.runBlocking(context) { suspendCoroutineUninterceptedOrReturn { block(this, it) } }

        /**
         * initialize false loads the class without running its static initializers. A missing
         * class gives null; other errors such as LinkageError still propagate.
         */
        fun loadClassByName(loader: ClassLoader, fqName: String): Class<*>? =
            try {
                Class.forName(fqName, false, loader)
            } catch (e: ClassNotFoundException) {
                null
            }

        /**
         * Suspends the caller while block runs in context, then resumes it with block's result. An
         * exception thrown by block or passed to its continuation is rethrown to the caller.
         */
        suspend fun withContextSafely(
            context: CoroutineContext,
            block: (Any?, Continuation<Any?>) -> Any?
        ): Any? =
            kotlinx.coroutines.withContext(context) { suspendCoroutineUninterceptedOrReturn { block(this, it) } }
    }
}
