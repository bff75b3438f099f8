/*
 * Builds an Article from a JSON article object that comes in one of two key layouts: one with
 * lower-case keys and no "Id" field, and one with capitalised keys that includes "Id".
 * parseArticle fills the Article field by field in the branch for that layout. Both branches end
 * by calling parseTags and parseLinks, each of which replaces one list on the Article with entries
 * read from a named array. The lower-case branch also copies image captions from its paragraphs
 * onto the images parsed just before them, so the images must be read first. Every lookup goes
 * through SettingsJsonParser helpers or direct Gson element access.
 */
package app.feed.xml

import app.article.Article
import app.article.Article2
import app.article.Author
import app.article.ArticleText2
import app.article.HomeFeedSectionHolder
import app.article.ImageInfo
import app.article.Issue
import app.article.LinkRelation
import app.article.Page
import app.article.PageCopy
import app.article.RelatedLink
import app.article.Tag
import app.articles.Comment
import app.settings.SettingsJsonParser
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfile
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

/**
 * Holds no state; each parseArticle call creates a new Article and returns it filled.
 */
object ArticleJsonParser {
    /**
     * Reads the array under key into RelatedLink entries and always replaces article.extras,
     * leaving an empty list when the array is missing; entries that are not objects are skipped.
     */
    fun parseLinks(article: Article, json: JsonObject, key: String) {
        val relations: MutableList<RelatedLink> = ArrayList()
        val links = SettingsJsonParser.optJsonArray(key, json)
        if (links != null) {
            for (e in links) {
                if (e.isJsonObject) {
                    val linkJson = e.asJsonObject
                    // Only the exact Continuation value maps to LinkRelation.Continuation; any
                    // other relation, including the fallback string Unknown, becomes
                    // LinkRelation.Unknown.
                    val relation = SettingsJsonParser.optStringFromKeys(linkJson, "Unknown", *arrayOf("Rel", "rel"))
                    var linkRelation: LinkRelation = LinkRelation.Unknown
                    if (relation == LinkRelation.Continuation.value) {
                        linkRelation = LinkRelation.Continuation
                    }
                    // Href falls back to an empty string, while Text, Type and Title fall back to
                    // null.
                    val link = SettingsJsonParser.optStringFromKeys(linkJson, "", *arrayOf("Href", "href"))
                    val content = SettingsJsonParser.optStringFromKeys(linkJson, null, *arrayOf("Text", "text"))
                    val type = SettingsJsonParser.optStringFromKeys(linkJson, null, *arrayOf("Type", "type"))
                    val title = SettingsJsonParser.optStringFromKeys(linkJson, null, *arrayOf("Title", "title"))
                    val relatedLink =
                        RelatedLink(link, content, linkRelation, type, title)
                    relations.add(relatedLink)
                }
            }
        }
        // The relations are copied into a fresh ArrayList, so the Article does not share the local
        // list.
        article.extras = ArrayList(relations)
    }

    /**
     * Reads the tags under key into Tag entries and always replaces article.relatedItems, leaving
     * an empty list when the array is missing.
     */
    fun parseTags(article: Article, json: JsonObject, key: String) {
        val relations: MutableList<Tag> = ArrayList()
        val tags = SettingsJsonParser.optJsonArray(key, json)
        if (tags != null) {
            for (e in tags) {
                if (e.isJsonObject) {
                    val tagJson = e.asJsonObject
                    val id = SettingsJsonParser.optIntFromKeys(tagJson, 0, *arrayOf("id", "Id"))
                    val name = SettingsJsonParser.optStringFromKeys(tagJson, null, *arrayOf("displayName", "DisplayName"))
                    var weight = 0.0
                    val weightKeys = arrayOf("weight", "Weight")
                    // Tries weight, then Weight, and stops at the first non-zero result, so a tag
                    // whose weight really is 0.0 ends the same as one with no weight.
                    for (key in weightKeys) {
                        weight = SettingsJsonParser.optDouble(tagJson, key)
                        if (weight != 0.0) {
                            break
                        }
                    }
                    // A tag needs both a non-zero id and a display name; {"id":5} without
                    // displayName is dropped, and so is {"id":0,"displayName":"News"}.
                    val tag = if (id == 0 || name == null) null else Tag(id, name, weight)
                    if (tag != null) {
                        relations.add(tag)
                    }
                }
            }
        }
        article.relatedItems = ArrayList(relations)
    }

    /**
     * Returns a new Article, and the presence of the "Id" key decides which key layout is read; in
     * the capitalised layout a Blocks value that is not an array throws.
     */
    @JvmStatic
    fun parseArticle(json: JsonObject): Article {
        // JSON without an "Id" key uses lower-case field names
        if(!json.has("Id")){
            // In this layout the one id string fills displayTitle, title and titleSlug alike.
            val article = Article()
            val id = SettingsJsonParser.optString(json, "id", null)
            article.displayTitle = id
            article.title = id
            article.titleSlug = id
            val source = SettingsJsonParser.optString(json, "ArticleSource", null)
            val title = SettingsJsonParser.optString(json, "title", null)
            if (title != null) {
                article.headline = ArticleText2(title)
            }
            val author = SettingsJsonParser.optString(json, "author", null)
            if (author != null) {
                // The single author string becomes a one-element list in thumbnails, while the
                // bylines array below fills imageList.
                article.thumbnails = (listOf(ArticleText2(author)) as MutableList<ArticleText2>)
            }
            val authors = SettingsJsonParser.optJsonArray("bylines", json)
            if (authors != null) {
                val auths = mutableListOf<ArticleText2>()
                for (element in authors) {
                    auths.add(ArticleText2(element))
                }
                article.imageList = ArrayList(auths)
            }
            val byline = SettingsJsonParser.optString(json, "subtitle", null)
            if (byline != null) {
                article.byline = (ArticleText2(byline))
            }

            val issueJson = SettingsJsonParser.optJsonObject("issue", json)
            if (issueJson != null) {
                article.issue = Issue.parse2(issueJson)
            }

            val sourceJson = SettingsJsonParser.optJsonObject("publication", json)
            if(sourceJson != null){
                article.authorInfo = Author.fromJson(sourceJson)
            }

            // Maps each image id to its parsed Article2 so that image paragraphs can find it; a
            // repeated id keeps only the last image. Each image also goes into hotspots, with its
            // section pointing back at this Article.
            val images: MutableMap<String?, Article2> = HashMap()
            val galleryJson = SettingsJsonParser.optJsonArray("images", json)
            if(galleryJson != null){
                for(element in galleryJson){
                    val id = SettingsJsonParser.optString(element, "id", null)
                    val image = Article2.ArticleParser.fromJson(element.asJsonObject)
                    image.section = article
                    article.hotspots.add(image)
                    images[id] = image
                }
            }

            // These three lists are created before any content is added, so they exist even when
            // the JSON has no paragraphs or videos.
            article.paragraphs = ArrayList<ArticleText2>()
            article.images = ArrayList<ImageInfo>()
            article.videos = ArrayList<PageCopy>()

            val content = SettingsJsonParser.optJsonArray("paragraphs", json)
            val shortContent = SettingsJsonParser.optString(json, "shortContent", null)
            if(content != null){
                // Only image, text and title entries are used. Image entries add no paragraph and
                // only set the caption on the matching image; entries of any other type are
                // dropped.
                for(element in content){
                    val type = SettingsJsonParser.optString(element, "type", null)
                    if ("image".equals(type)) {
                        val id = SettingsJsonParser.optString(element, "imageId", null)
                        if(id != null){
                            val hotspot = images[id]
                            val caption = SettingsJsonParser.optString(element, "caption", null)
                            // An image reference whose id is not in images, or one without a
                            // caption, changes nothing.
                            if (hotspot != null && caption != null) {
                                hotspot.title = ArticleText2(caption)
                            }
                        }
                    }
                    else if ("text".equals(type) || "title".equals(type)) {
                        article.paragraphs.add(ArticleText2(element))
                    }
                }
            } else if(shortContent != null){
                val paragraph = ArticleText2(shortContent)
                article.paragraphs.add(paragraph)
            }

            // isFree is true exactly when the paragraphs array is missing, whether or not
            // shortContent supplied text.
            article.isFree = content == null

            val videoJson = SettingsJsonParser.optJsonArray("videos", json)
            if(videoJson != null){
                for(element in videoJson){
                    // Each video yields one ImageInfo in images and one PageCopy wrapping it in
                    // videos, so the two lists stay aligned by index.
                    val info = ImageInfo(element.asJsonObject)
                    article.images.add(info)
                    article.videos.add(PageCopy(info))
                }
            }

            val relatedJson = SettingsJsonParser.optJsonArray("related", json)
            // mediaItems and captions are created only for a non-empty related array, and captions
            // is left empty here.
            if (relatedJson != null && relatedJson.size() > 0) {
                article.mediaItems = ArrayList<HomeFeedSectionHolder>()
                article.captions = ArrayList<Article>()
                for (i in 0 until relatedJson.size()) {
                    val relatedItem = relatedJson[i].asJsonObject
                    article.mediaItems.add(HomeFeedSectionHolder(relatedItem))
                }
            }

            article.score = SettingsJsonParser.optDouble(json, "rate")
            // Each count defaults to 0 when its key is absent; without a votes object, tileX,
            // tileY and tileZ are left as the Article set them.
            val votes = SettingsJsonParser.optJsonObject("votes", json)
            if(votes != null){
                article.tileZ = SettingsJsonParser.optInt(votes, "dislikes", 0) // hate it
                article.tileY = SettingsJsonParser.optInt(votes, "likes", 0) // like it
                article.tileX = SettingsJsonParser.optInt(votes, "userVote", 0)
            }
            article.tileZoom = SettingsJsonParser.optInt(json, "comments.count", 0)

            // The page object is looked up inside the issue object read earlier, not in the
            // article itself, and becomes sourceInfo only when it is found.
            val pageJson = SettingsJsonParser.optJsonObject("page", issueJson)
            if (pageJson != null) {
                val page = Page()
                page.name = SettingsJsonParser.optString(pageJson, "name", null)
                page.index = SettingsJsonParser.optInt(pageJson, "number", 0)
                article.sourceInfo = page
            }

            // the original language falls back to the language when absent
            article.subtitle = SettingsJsonParser.optString(json, "language", null)
            article.author = SettingsJsonParser.optString(json, "originalLanguage", article.subtitle)

            val analyticsProfiles = SettingsJsonParser.optJsonArray("analyticProfiles", json)
            // Each entry must be a JSON object; the parsed profiles, whose element type allows
            // null, replace article.tags.
            if(analyticsProfiles != null){
                val result = ArrayList<CustomProfile?>(analyticsProfiles.size())
                for(element in analyticsProfiles){
                    val profileJson = element.asJsonObject
                    result.add(CustomProfile.ProfileParser.parse(profileJson))
                }
                article.tags = result
            }

            article.priority = SettingsJsonParser.optInt(json, "similars.count", 0)

            // The dotted keys are passed to parseTags and parseLinks as they are; they are the
            // lower-case counterparts of the keys used in the other branch.
            parseTags(article, json, "classification.tags")

            parseLinks(article, json, "links")

            val restrictions = json["restrictions"]

            // Only an explicit, non-null CommentsDisabled inside a restrictions object changes
            // readState.commentsDisabled; otherwise that value is left as it was.
            if (restrictions != null && restrictions.isJsonObject) {
                val commentsDisabled = restrictions.asJsonObject["CommentsDisabled"]
                if (commentsDisabled != null && !commentsDisabled.isJsonNull) {
                    article.readState.commentsDisabled = commentsDisabled.asBoolean
                }
            }

            // This must run after author is set above: an issue with no language takes the
            // original language, or the language when there is no original. An issue language that
            // is already present is kept.
            if(article.issue != null && article.issue.language == null && article.author != null){
                article.issue.language = article.author
            }

            // access defaults to 2 when absent.
            article.state = SettingsJsonParser.optInt(json, "access", 2)

            return article
        }
        val article: Article = Article()
        // Unlike the lower-case layout, title takes Id and displayTitle takes ArticleId, and both
        // are read as strings.
        article.title = json.get("Id").asString
        article.displayTitle = json.get("ArticleId").asString
        if (json.has("ArticleType")) {
            // isFree is set only when ArticleType is present, and is true only for type 1;
            // otherwise the Article's default stays.
            article.isFree = json.get("ArticleType").asInt == 1
        }
        var titleElement = json.get("Title")
        if (titleElement != null && !titleElement.isJsonNull) {
            article.headline = (
                ArticleText2(
                    titleElement
                )
            )
        }
        val viewUrl = json.get("ArticleSource")
        if (viewUrl != null && !viewUrl.isJsonNull) {
            viewUrl.asString
        }
        val bylineElement = json.get("Byline")
        if (bylineElement != null && !bylineElement.isJsonNull) {
            article.thumbnails = (
                listOf(
                    ArticleText2(
                        bylineElement
                    )
                ) as MutableList<ArticleText2>
            )

        }
        val authors = SettingsJsonParser.optJsonArray("Bylines", json)
        if (authors != null) {
            // Each Bylines entry becomes one ArticleText2 in imageList, in the same order.
            article.imageList = ArrayList(authors.map { ArticleText2(it) })
        }
        val authIdElement = json.get("Uid")
        if (authIdElement != null && !authIdElement.isJsonNull) {
            article.titleSlug = (authIdElement.asString)
        }
        val issueElement = json.get("Issue")
        if (issueElement != null && !issueElement.isJsonNull) {
            article.issue = Issue.parse2(issueElement.asJsonObject)
        }
        article.paragraphs = ArrayList<ArticleText2>()
        titleElement = json["Blocks"]
        // Blocks must be an array, and each block becomes one paragraph; any other value throws,
        // so this branch never returns an article without text.
        if (titleElement.isJsonArray) {
            for (element in titleElement.asJsonArray) {
                article.paragraphs.add(
                    ArticleText2(
                        element
                    )
                )
            }
        } else {
            throw RuntimeException("Article without text not supported!")
        }
        val videos = json.get("Videos")
        // images and videos are created here only when Videos is an array, sized to match it, with
        // one ImageInfo and its PageCopy at the same index for each entry.
        if (videos != null && videos.isJsonArray) {
            val videosArray = videos.asJsonArray
            article.images = ArrayList<ImageInfo>(videosArray.size())
            article.videos = ArrayList<PageCopy>(videosArray.size())
            for (element in videosArray) {
                val info =
                    ImageInfo(element.asJsonObject)
                article.images.add(info)
                article.videos.add(PageCopy(info))
            }
        }
        val hotspots = json.get("Images")
        if (hotspots != null && hotspots.isJsonArray) {
            // Each image is parsed into an Article2 whose section points back at this Article;
            // unlike the lower-case layout, no captions are taken from paragraphs.
            for (element in hotspots.asJsonArray) {
                val art =
                    Article2.ArticleParser.fromJson(element.asJsonObject)
                art.section = article
                article.hotspots.add(art)
            }
        }
        val byline = json["Subtitle"]
        if (byline != null && !byline.isJsonNull) {
            article.byline = (
                ArticleText2(
                    byline
                )
            )
        }
        val image = json["Annotation"]
        if (image != null && !image.isJsonNull) {
            article.image = ArticleText2(
                image
            )
        }
        val related = json["Related"]
        if (related != null && !related.isJsonNull && related.isJsonArray) {
            val relatedArray = related.asJsonArray
            if (relatedArray.size() > 0) {
                article.mediaItems = ArrayList<HomeFeedSectionHolder>()
                article.captions = ArrayList<Article>()
                for (i in 0 until relatedArray.size()) {
                    val relatedItem = relatedArray[i].asJsonObject
                    article.mediaItems.add(HomeFeedSectionHolder(relatedItem))
                }
            }
        }
        val socialInfo = json["SocialInfo"]
        if (socialInfo != null && socialInfo.isJsonObject) {
            val bookmarks = socialInfo.asJsonObject["Bookmarks"]
            if (bookmarks != null && bookmarks.isJsonArray) {
                // For each bookmark only the Name of its first label is kept, and bookmarks
                // without labels add nothing. Because categories is a set, two bookmarks labelled
                // Sports give one entry.
                val bms = bookmarks.asJsonArray
                article.categories = HashSet<String>(bms.size())
                for (i in 0 until bms.size()) {
                    val newsArray = bms[i].asJsonObject["Labels"]
                    if (newsArray != null && newsArray.isJsonArray && newsArray.asJsonArray.size() > 0) {
                        val subArray = newsArray.asJsonArray
                        val category = subArray[0].asJsonObject
                        article.categories.add(category["Name"].asString)
                    }
                }
            }
        }
        article.score = json["Rate"].asDouble
        // Each vote and post count below is set only when its key exists; otherwise the Article's
        // default stays.
        if (json.has("HateItVotes")) {
            article.tileZ = (json["HateItVotes"].asInt)
        }
        if (json.has("LikeItVotes")) {
            article.tileY = (json["LikeItVotes"].asInt)
        }
        if (json.has("CurrentUserVote")) {
            article.tileX = (json["CurrentUserVote"].asInt)
        }
        if (json.has("PostsCount")) {
            article.tileZoom = (json["PostsCount"].asInt)
        }
        if (json.has("BookmarkId")) {
            val bustedTitleElement = json["BookmarkId"]
            if (bustedTitleElement != null && !bustedTitleElement.isJsonNull) {
                article.legacyTitle = bustedTitleElement.asString
            }
        }
        val pageName = json["PageName"]
        // A Page is built only when PageName is non-null. Its index comes from Page, or else
        // PageNumber, and its section name from Section, or else SectionName.
        if (pageName != null && !pageName.isJsonNull) {
            val page = Page()
            page.name = pageName.asString
            article.sourceInfo = page
            if (json.has("Page")) {
                page.index = (json["Page"].asInt)
            } else if (json.has("PageNumber")) {
                page.index = (json["PageNumber"].asInt)
            }
            if (json.has("Section")) {
                page.sectionName = json["Section"].asString
            } else if (json.has("SectionName")) {
                page.sectionName = json["SectionName"].asString
            }
        }
        // coverInfo is set only when ContinuedFromPage is above 0, and it then takes its name from
        // ContinuedFromPageName.
        if (json.has("ContinuedFromPage") && json["ContinuedFromPage"].asInt > 0) {
            val cover = Page()
            cover.index = (json["ContinuedFromPage"].asInt)
            article.coverInfo = cover
            article.coverInfo.name = json["ContinuedFromPageName"].asString
        }
        // author first copies Language and is then overwritten by OriginalLanguage when that is a
        // primitive. This order leaves author holding the original language, with the language as
        // fallback.
        if (json.has("Language") && json["Language"].isJsonPrimitive) {
            article.subtitle = json["Language"].asString
            article.author = article.subtitle
        }
        if (json.has("OriginalLanguage") && json["OriginalLanguage"].isJsonPrimitive) {
            article.author = json["OriginalLanguage"].asString
        }
        // Source is mapped to Author by Gson reflection, whereas the lower-case layout uses
        // Author.fromJson on publication.
        if (json.has("Source")) article.authorInfo =
                Gson().fromJson<Author>(
                    json["Source"], Author::class.java
                )
        if (json.has("Comment") && !json.get("Comment").isJsonNull) {
            // Comments come from the Posts array inside the Comment object; when Posts is missing,
            // comments is left as it was.
            val comments = json.getAsJsonObject("Comment").getAsJsonArray("Posts")
            if (comments != null) {
                article.comments = ArrayList<Comment>(comments.size())
                for (element in comments) {
                    article.comments.add(
                        Comment(
                            element.asJsonObject
                        )
                    )
                }
            }
        }
        if (json.has("AnalyticProfiles") && !json.get("AnalyticProfiles").isJsonNull) {
            val profiles = json.getAsJsonArray("AnalyticProfiles")
            // Each profile entry must be a JSON object, and the new list, sized to the array,
            // replaces tags.
            article.tags = ArrayList<CustomProfile?>(profiles.size())
            for (element in profiles) {
                article.tags.add(
                    CustomProfile.ProfileParser.parse(
                        element.asJsonObject
                    )
                )
            }
        }
        if (json.has("SimilarsCount")) {
            article.priority = json["SimilarsCount"].asInt
        }

        // Tags and links are parsed as in the other branch but with capitalised keys, and they
        // always replace relatedItems and extras.
        parseTags(article, json, "Classification.Tags")

        parseLinks(article, json, "Links")

        // Restrictions are handled as in the lower-case branch, only under the key Restrictions.
        val restrictions = json["Restrictions"]
        if (restrictions != null && restrictions.isJsonObject) {
            val commentsDisabled = restrictions.asJsonObject["CommentsDisabled"]
            if (commentsDisabled != null && !commentsDisabled.isJsonNull) {
                article.readState.commentsDisabled = commentsDisabled.asBoolean
            }
        }
        return article
    }
}
