/*
 * Holds one article of an issue: its page rectangles, headline, images, paragraphs and ids, plus
 * previousLink and nextLink, which tie the parts of an article continued across pages into a
 * chain. Text is loaded once, either from a zip entry with an optional soft-hyphen table
 * (loadText) or from a JSON array (parseParagraphs), and both leave paragraphs non-null, which
 * stops any later load. Most readers go through collectChain, which returns the parts in reading
 * order, while getHeadline, getImage and getThumbnails cache the first chain part that has a
 * value. Several id, language and vote accessors read fields whose names differ from what they
 * return.
 */
package app.article;

import android.graphics.Rect;
import android.text.TextUtils;

import app.articles.Comment;
import app.articles.Contributor;
import app.cache.file.IoUtils;
import app.di5.AppContainer;
import logging.Logger;
import app.settings.SettingsJsonParser;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class Article implements Cloneable {
   public final ArrayList buffer = new ArrayList();
   public ArticleText2 byline;
   public ArticleText2 caption;
   public ArrayList captions;
   public final Restrictions readState = new Restrictions();
   public ArrayList relatedItems = new ArrayList();
   /**
    * Replaced as a whole by setIdsFromJson or setSelectedIds, and because it is a set, a repeated
    * id is kept only once.
    */
   public final HashSet selectedIds = new HashSet();
   public List<ArticleText2> thumbnails;
   /**
    * The three cached fields are filled on first use by getImage, getHeadline and getThumbnails
    * from the chain. Nothing in this class resets them, so once a value is found, later changes to
    * the chain are not seen.
    */
   public ArticleText2 cachedImage;
   public ArticleText2 cachedHeadline;
   public List<ArticleText2> cachedThumbnails;
   public ArticleText2 image;
   public ArrayList images;
   public ArrayList imageList;
   public ArticleText2 headline;
   public Author authorInfo;
   public String title;
   public String displayTitle;
   @Deprecated
   public String legacyTitle;
   public String titleSlug;
   public String author;
   public String entryName;
   public double score;
   public String locale = "";
   public String subtitle;
   public ArrayList paragraphs;
   public ArrayList parsedParagraphs;
   public String summary;
   public ArrayList hotspots = new ArrayList();
   public ArrayList extras = new ArrayList();
   public ArrayList mediaItems;
   public ArrayList videos;
   public HashSet categories;
   public boolean isPrimary;
   public boolean isFree;
   /** Set on the articles of a page grid cell (the issue radio reads them). */
   public boolean inGrid;
   /** Full-text-search matches of a search result, highlighted in its card title. */
   public ArrayList<String> searchTerms;
   public int priority;
   public int tileZoom;
   public int tileX;
   public int tileY;
   public int tileZ;
   public float zoom;
   public Issue issue;
   public ArticleText2 primaryText;
   public ArticleText2 secondaryText;
   public Article2 hotspotRef;
   public IssueLayout extraInfo;
   public ItemLookup previousLink;
   public ItemLookup nextLink;
   public JsonElement jsonData;
   /**
    * isReady is true only while this holds 2, so a new article counts as ready until something
    * changes it.
    */
   public int state = 2;
   public ArrayList<Comment> comments;
   public LayoutRef layout;
   public HomeFeedSection homeSection;
   public ArrayList resources;
   public ArrayList tags;
   /** The page the article stands on. */
   public Page sourceInfo;
   /** The page an article continued from another page starts on. */
   public Page coverInfo;
   /** Length of the article's whole text, counted once by the reading map and cached here. */
   public float textLength;

   /**
    * Reads the text once: paragraphs come from the zip entry entryName, and when an entry named
    * entryName + ".h" exists, a copy with soft hyphens goes into parsedParagraphs. Several threads
    * may call it, and the lock lets only the first of them do the reading.
    */
   public final void loadText(ZipFile file) {
      if(this.paragraphs == null) {
         synchronized(this) {
            // Checked again under the lock, so two threads that pass the outer test at once read
            // the zip only once.
            if(this.paragraphs == null) {
               this.paragraphs = new ArrayList();
               // With no entry name, paragraphs stays an empty list and parsedParagraphs stays
               // null, and because paragraphs is no longer null, later calls return at once.
               if(this.entryName == null || this.entryName.length() == 0) {
                  return;
               }

               try {
                  InputStream inputStream = file.getInputStream(file.getEntry(this.entryName));
                  InputStreamReader streamReader = new InputStreamReader(inputStream);
                  BufferedReader lineReader = new BufferedReader(streamReader);
                  try {
                     String line;
                     while((line = lineReader.readLine()) != null) {
                        // Blank and whitespace-only lines are dropped, so paragraph indexes do not
                        // follow the entry's line numbers.
                        if(!TextUtils.isEmpty(line.trim())) {
                           this.paragraphs.add(new ArticleText2(line));
                        }
                     }
                  } finally {
                     IoUtils.close(lineReader);
                     IoUtils.close(streamReader);
                     IoUtils.close(inputStream);
                  }

                  Closeable closeable = null;
                  try {
                     // the ".h" entry holds little-endian 16-bit text offsets where soft hyphens are inserted
                     ZipEntry hyphenEntry = file.getEntry(this.entryName + ".h");
                     if(hyphenEntry == null) {
                        // Without a hyphen table both fields point at the same list, so
                        // collectText gives the same text whether hyphenated is set or not.
                        this.parsedParagraphs = this.paragraphs;
                     } else {
                        StringBuilder textBuilder = new StringBuilder();
                        // The offsets count characters in this joined text, in which each kept
                        // paragraph is followed by \r\n.
                        for(ArticleText2 paragraph : (ArrayList<ArticleText2>) this.paragraphs) {
                           textBuilder.append(paragraph);
                           textBuilder.append("\r\n");
                        }
                        String text = textBuilder.toString();
                        DataInputStream stream = new DataInputStream(new BufferedInputStream(file.getInputStream(hyphenEntry)));
                        closeable = stream;

                        // Each offset takes two bytes, so a 6-byte entry gives 3 offsets. When the
                        // size is unknown, getSize returns -1 and -1 / 2 is 0, so no hyphen is
                        // inserted.
                        long count = hyphenEntry.getSize() / 2L;
                        StringBuilder hyphenated = new StringBuilder();
                        int start = 0;
                        for(int index = 0; index < count; index++) {
                           // readShort reads big-endian, so the bytes are swapped to get the
                           // little-endian value, and the mask keeps it in 0 to 65535; for
                           // example, bytes 0x2C 0x01 give 300.
                           int offset = Short.reverseBytes(stream.readShort()) & 0xffff;
                           // Only offsets that do not go backwards and lie within the text are
                           // used, and the rest are skipped. For example, text "Hello\r\n" with
                           // offset 2 gives "He", a soft hyphen, then "llo\r\n".
                           if(offset >= start && offset <= text.length()) {
                              hyphenated.append(text.substring(start, offset));
                              hyphenated.append('\u00ad');
                              start = offset;
                           }
                        }
                        // Appends the text after the last hyphen, which is the whole text when no
                        // offset was used.
                        if(start < text.length()) {
                           hyphenated.append(text.substring(start));
                        }

                        this.parsedParagraphs = new ArrayList();
                        // Splitting again on line breaks turns the joined text back into
                        // paragraphs: readLine takes \r\n as one break, and blank lines are
                        // dropped as before.
                        BufferedReader hyphenatedReader = new BufferedReader(new StringReader(hyphenated.toString()));
                        try {
                           String line;
                           while((line = hyphenatedReader.readLine()) != null) {
                              if(!TextUtils.isEmpty(line.trim())) {
                                 this.parsedParagraphs.add(new ArticleText2(line));
                              }
                           }
                        } finally {
                           IoUtils.close(hyphenatedReader);
                        }
                     }
                  } finally {
                     IoUtils.close(closeable);
                  }
               } catch (IOException e) {
                  // A read error is only logged: the paragraphs read so far stay, and since the
                  // list is no longer null the load is not retried.
                  Logger.log(e);
               }
            }
         }
      }
   }

   /**
    * Returns null for a null or empty list. Otherwise it starts from the first rectangle and grows
    * it to cover each later one, so (0,0,10,10) and (5,5,20,20) give (0,0,20,20).
    */
   public static Rect unionBounds(ArrayList list) {
      Rect rect = null;
      if(list != null && !list.isEmpty()) {
         for(LayoutRect bounds : (ArrayList<LayoutRect>) list) {
            if(rect == null) {
               rect = bounds.toRect();
               continue;
            }
            rect.union(bounds.toRect());
         }
      }

      return rect;
   }

   @Override
   public Article clone() {
      Article copy;
      try {
         copy = (Article)super.clone();
      } catch (CloneNotSupportedException e) {
         Logger.log(e);
         copy = null;
      }

      return copy;
   }

   /**
    * Walks previousLink backwards, putting each part it finds at the front, then walks nextLink
    * forwards, appending; for B with previous A and next C the result is [A, B, C]. Each walk
    * stops at a null link, a null article or an article already in the list, which ends the walk
    * on a cyclic chain.
    */
   public final ArrayList<Article> collectChain(boolean includePrevious, boolean includeNext) {
      ArrayList list = new ArrayList();
      list.add(this);
      if(includePrevious) {
         Article article = this;
         while(true) {
            ItemLookup link = article.previousLink;
            if(link == null) {
               break;
            }
            article = link.getArticle();
            if(article == null || list.contains(article)) {
               break;
            }
            list.add(0, article);
         }
      }
      if(includeNext) {
         Article article = this;
         while(true) {
            ItemLookup link = article.nextLink;
            if(link == null) {
               return list;
            }
            article = link.getArticle();
            if(article == null || list.contains(article)) {
               break;
            }
            list.add(article);
         }
         return list;
      }
      return list;
   }

   /**
    * With hyphenated set, each part's parsedParagraphs is used when present and its plain
    * paragraphs otherwise, and parts whose text was never loaded add nothing.
    */
   public final ArrayList<String> collectText(boolean includePrevious, boolean includeNext, boolean hyphenated) {
      ArrayList<String> list = new ArrayList<>();
      for(Article article : this.collectChain(includePrevious, includeNext)) {
         List items;
         if(!hyphenated || (items = article.parsedParagraphs) == null) {
            items = article.paragraphs;
         }
         if(items != null) {
            for(ArticleText2 paragraph : (List<ArticleText2>) items) {
               list.add(paragraph.text);
            }
         }
      }
      return list;
   }

   /**
    * Returns the first comment written by the current user, or null when there is none or comments
    * is null.
    */
   public Comment findAnnotation() {
      ArrayList<Comment> list = this.comments;
      if(list != null) {
         for(Comment comment : list) {
            if(comment.author != null && comment.author.currentUser) {
               return comment;
            }
         }
      }

      return null;
   }

   /**
    * Returns the plain, unhyphenated paragraphs of the whole chain in reading order, skipping
    * parts whose text is not loaded.
    */
   public ArrayList getAllParagraphs() {
      ArrayList result = new ArrayList();
      Iterator iterator = ((ArrayList)this.collectChain(true, true)).iterator();

      while(true) {
         Article article;
         do {
            if(!iterator.hasNext()) {
               return result;
            }

            article = (Article)iterator.next();
         } while(article.paragraphs == null);

         result.addAll(article.paragraphs);
      }
   }

   /** The article's rectangles on its page (the blocks read into buffer). */
   public ArrayList<LayoutRect> getRects() {
      return (ArrayList<LayoutRect>) buffer;
   }

   /** The article's reference to another page (its PageNo and the rectangle that shows it). */
   public LayoutRef getPageReference() {
      return layout;
   }

   /** The page the article stands on (kept in sourceInfo). */
   public Page getPage() {
      return sourceInfo;
   }

   /**
    * Falls back to title when displayTitle is null or empty, so the result can still be null.
    */
   public String getDisplayTitle() {
      String value;
      if(!TextUtils.isEmpty(this.displayTitle)) {
         value = this.displayTitle;
      } else {
         value = this.title;
      }

      return value;
   }

   /**
    * The region the article covers on its page: the rects of its layout element (the same list as
    * buffer); null when the layout gave none. The flag is the chain search of getHeadline, which the
    * region does not use: an article's region is its own.
    */
   public article.ArticleRegion getContentRegion(boolean searchChain) {
      return buffer.isEmpty() ? null : new article.ArticleRegion(buffer);
   }

   /**
    * Returns this article's own headline, which may be null or empty, when that headline has text
    * or searchChain is false. Otherwise it searches the chain, this article included, for the
    * first part whose headline has text and caches that one. When no part has one, the cache stays
    * null and the next call searches again.
    */
   public ArticleText2 getHeadline(boolean searchChain) {
      ArticleText2 result;
      if((this.headline == null || TextUtils.isEmpty(this.headline.text)) && searchChain) {
         if(this.cachedHeadline == null) {
            Iterator iterator = ((ArrayList)this.collectChain(true, true)).iterator();

            while(iterator.hasNext()) {
               Article article = (Article)iterator.next();
               if(article.headline != null && !TextUtils.isEmpty(article.headline.text)) {
                  this.cachedHeadline = article.headline;
                  break;
               }
            }
         }

         result = this.cachedHeadline;
      } else {
         result = this.headline;
      }

      return result;
   }

   /**
    * Unlike getHeadline this has no flag: an image without text always leads to a chain search,
    * cached the same way, and the result is null when no part has an image.
    */
   public ArticleText2 getImage() {
      ArticleText2 result;
      if(this.image != null && !TextUtils.isEmpty(this.image.text)) {
         result = this.image;
      } else {
         if(this.cachedImage == null) {
            Iterator iterator = ((ArrayList)this.collectChain(true, true)).iterator();

            while(true) {
               Article article;
               do {
                  if(!iterator.hasNext()) {
                     return this.cachedImage;
                  }

                  article = (Article)iterator.next();
               } while(article.image == null || TextUtils.isEmpty(article.image.text));

               this.cachedImage = article.image;
               break;
            }
         }

         result = this.cachedImage;
      }

      return result;
   }

   /**
    * A non-empty own imageList comes first, then own thumbnails when they are empty or their first
    * item has text. Otherwise the chain is searched, and the first part with a non-empty imageList
    * is taken and cached.
    */
   public List<ArticleText2> getThumbnails() {
      List result;
      if(this.imageList != null && !this.imageList.isEmpty()) {
         result = this.imageList;
      } else if(this.thumbnails != null && (this.thumbnails.isEmpty() || !TextUtils.isEmpty(this.thumbnails.get(0).text))) {
         result = this.thumbnails;
      } else {
         if(this.cachedThumbnails == null) {
            Iterator iterator = ((ArrayList)this.collectChain(true, true)).iterator();

            while(true) {
               Article article;
               do {
                  if(!iterator.hasNext()) {
                     return this.cachedThumbnails;
                  }

                  article = (Article)iterator.next();
                  if(article.imageList != null && !article.imageList.isEmpty()) {
                     this.cachedThumbnails = article.imageList;
                     return this.cachedThumbnails;
                  }
               } while(article.thumbnails == null || article.thumbnails.isEmpty() || !TextUtils.isEmpty(article.thumbnails.get(0).text));

               this.cachedThumbnails = article.thumbnails;
               break;
            }
         }

         result = this.cachedThumbnails;
      }

      return result;
   }

   /** The id of the first article of the chain, which comments and votes are kept under. */
   public String getBaseLongArticleId() {
      return getRootTitle();
   }

   public String getRootTitle() {
      // The chain's first part is this article itself when it has no previous link, and its
      // display title is returned.
      Article root = (Article)((ArrayList)this.collectChain(true, true)).get(0);
      if(root != null) {
         return root.getDisplayTitle();
      }

      return this.getDisplayTitle();
   }

   /**
    * The article's headline text, searched along the article chain when asked; the ad placement
    * rules weigh it against the summary.
    */
   public ArticleText2 getText(boolean searchChain) {
      return getHeadline(searchChain);
   }

   public ArticleText2 articleText(boolean searchChain) {
      return getHeadline(searchChain);
   }

   /** The summary, as plain text. */
   public String plainText() {
      return getSummary();
   }

   /**
    * Built once, as plain text, from this article and the parts after it (not those before): each
    * non-empty paragraph is followed by a newline until the text reaches 700 characters. The
    * length is tested before each paragraph, so the text can pass 700; with paragraphs of 400, 400
    * and 100 characters, the first two give 802 characters. With no text loaded, the summary
    * becomes an empty string, which is not null and so is kept.
    */
   public String getSummary() {
      int index = 0;
      if(this.summary == null) {
         ArrayList texts = ((ArrayList)this.collectText(false, true, false));
         StringBuilder builder = new StringBuilder();

         for(; builder.length() < 700 && index < texts.size(); ++index) {
            String text = (String)texts.get(index);
            if(!text.isEmpty()) {
               builder.append(text);
               builder.append("\n");
            }
         }

         this.summary = builder.toString();
      }

      return this.summary;
   }

   /**
    * Builds "id/date/" from authorInfo (its date as yyyyMMdd), or else from the issue, then adds
    * the headline text and cuts the result to 100 characters. An exception while building the
    * prefix is logged and leaves the prefix empty, so the slug is then the headline alone.
    */
   public final String getSlug() {
      String path = "";
      try {
         if(this.authorInfo != null) {
            path = this.authorInfo.getId() + "/" + this.authorInfo.formatDate("yyyyMMdd", Locale.US) + "/";
         } else if(this.issue != null) {
            path = this.issue.getId() + "/" + this.issue.getDateKey() + "/";
         }
      } catch (Exception e) {
         Object[] args = new Object[0];
         Logger.tree.error(e, "Article slug", args);
      }

      String slug = new StringBuilder(path).append(this.headline != null ? this.headline.text : "").toString();
      return slug.length() > 100 ? slug.substring(0, 100) : slug;
   }

   /**
    * Uses the same date sources as getSlug, authorInfo first, and returns an empty string when
    * neither is set.
    */
   public String getIssueDate() {
      String value;
      if(this.authorInfo != null) {
         value = this.authorInfo.formatDate("yyyyMMdd", Locale.US);
      } else if(this.issue != null) {
         value = this.issue.getDateKey();
      } else {
         value = "";
      }

      return value;
   }

   /**
    * Collects the hotspots of the whole chain in reading order, leaving out null entries and those
    * without bounds.
    */
   public ArrayList getHotspots() {
      ArrayList result = new ArrayList();
      Iterator iterator = ((ArrayList)this.collectChain(true, true)).iterator();

      while(true) {
         Article article;
         do {
            if(!iterator.hasNext()) {
               return result;
            }

            article = (Article)iterator.next();
         } while(article.hotspots == null || article.hotspots.isEmpty());

         Iterator hotspotIterator = article.hotspots.iterator();

         while(hotspotIterator.hasNext()) {
            Article2 hotspot = (Article2)hotspotIterator.next();
            if(hotspot != null && hotspot.bounds != null) {
               result.add(hotspot);
            }
         }
      }
   }

   /**
    * Returns the title of the first chain part marked isPrimary, or the title of the chain's first
    * part when none is marked.
    */
   public String getPrimaryTitle() {
      ArrayList chain = (ArrayList)this.collectChain(true, true);
      Iterator iterator = chain.iterator();

      Article article;
      do {
         if(!iterator.hasNext()) {
            return ((Article)chain.get(0)).title;
         }

         article = (Article)iterator.next();
      } while(!article.isPrimary);

      return article.title;
   }

   /**
    * Each item of mediaItems is cast to HomeFeedSectionHolder and given the same section, so the
    * article and its media agree, and an item of any other type throws ClassCastException.
    */
   public void setHomeSection(HomeFeedSection section) {
      this.homeSection = section;
      if(this.mediaItems != null) {
         Iterator iterator = this.mediaItems.iterator();

         while(iterator.hasNext()) {
            HomeFeedSectionHolder holder = (HomeFeedSectionHolder)iterator.next();
            holder.section = section;
         }
      }

   }

   public boolean hasSelectedIds() {
      return this.selectedIds.size() > 0;
   }

   /**
    * True only when the app configuration has paywallEnabled, the issue or its publication is
    * missing or the publication is not restricted, and readState.commentsDisabled is false.
    */
   public boolean isLocked() {
      boolean locked;
      if(AppContainer.getInstance().getAppConfiguration().features.paywallEnabled && (this.issue == null || this.issue.getPublication() == null || !this.issue.getPublication().restricted) && !this.readState.commentsDisabled) {
         locked = true;
      } else {
         locked = false;
      }

      return locked;
   }

   public boolean isReady() {
      boolean ready;
      if(this.state == 2) {
         ready = true;
      } else {
         ready = false;
      }

      return ready;
   }

   /**
    * Does nothing once paragraphs is set, and reads the "paragraphs" array, or "Blocks" when that
    * is missing. The list is created before the check, so after the exception thrown when both are
    * missing, a second call returns silently with no text. Links to other parts are cleared, so
    * the chain is this article alone, and parsedParagraphs shares the plain list.
    */
   public final void parseParagraphs(JsonObject json) {
      if(this.paragraphs == null) {
         this.paragraphs = new ArrayList();
         JsonElement paragraphsElement = SettingsJsonParser.optJsonArray("paragraphs", json);
         JsonElement element = paragraphsElement;
         if(paragraphsElement == null) {
            element = SettingsJsonParser.optJsonArray("Blocks", json);
         }

         if(element == null) {
            throw new RuntimeException("Article without text not supported!");
         }

         Iterator iterator = element.getAsJsonArray().iterator();

         while(iterator.hasNext()) {
            JsonElement item = (JsonElement)iterator.next();
            this.paragraphs.add(new ArticleText2(item));
         }

         this.nextLink = null;
         this.previousLink = null;
         this.parsedParagraphs = this.paragraphs;
      }

   }

   /**
    * Each element must be an object with an "id" member. Otherwise an exception is thrown after
    * the set was cleared, leaving only the ids read before that element.
    */
   public void setIdsFromJson(JsonArray array) {
      this.selectedIds.clear();

      Iterator iterator;
      for(iterator = array.iterator(); iterator.hasNext(); this.selectedIds.add(((JsonElement)iterator.next()).getAsJsonObject().get("id").getAsString())) {
         ;
      }

   }

   /**
    * Every item must be a Contributor; its key is added, and equal keys are kept once.
    */
   public void setSelectedIds(ArrayList list) {
      this.selectedIds.clear();

      Contributor contributor;
      for(Iterator iterator = list.iterator(); iterator.hasNext(); this.selectedIds.add(contributor.key)) {
         contributor = (Contributor)iterator.next();
      }

   }

   /** The article's id: its key in the issue layout (articlesByUuid). */
   public String articleId() {
      return this.titleSlug;
   }

   /** The article's id ("Id" in the feed's JSON); alternativeId is its "ArticleId". */
   public String getId() {
      return this.title;
   }

   public String getAlternativeId() {
      return this.displayTitle;
   }

   /** The URL of the article's first image (the feed's "images" become its hotspots), or null. */
   public String imageUrl() {
      return this.hotspots != null && !this.hotspots.isEmpty() ? ((Article2) this.hotspots.get(0)).getUrl() : null;
   }

   public String getArticleId() {
      return articleId();
   }

   /** The article's numeric id as text ("ArticleId"; the parser keeps it in displayTitle). */
   public String getLongArticleId() {
      return this.displayTitle;
   }

   /** The id the issue's article lists carry as "article-id-long" (ArticleInfo.regionId): the long id. */
   public String getRegionId() {
      return getLongArticleId();
   }

   /** The article's language and its original language (the parser keeps them in subtitle and author). */
   public String getLanguageIso() {
      return this.subtitle;
   }

   public String getOriginalLanguageIso() {
      return this.author;
   }

   /** The custom analytics profiles sent with the article (the parser keeps them in tags). */
   public ArrayList getAnalyticProfiles() {
      return this.tags;
   }

   public String getIssueId() {
      return this.issue != null ? this.issue.id : null;
   }

   public String getSectionId() {
      return this.homeSection != null ? this.homeSection.key : null;
   }

   /** The "analytics" member of the article's JSON, handed on with its reading stats. */
   public JsonElement getAnalytics() {
      return this.jsonData != null && this.jsonData.isJsonObject() ? this.jsonData.getAsJsonObject().get("analytics") : null;
   }

   /** The feed block's "enriches" element, kept as it came. */
   public JsonElement enriches;
   /** A block-list entry's plain text. */
   public String text;

   /** Likes, dislikes and the user's own vote (the parser keeps them in tileY, tileZ and tileX). */
   public int getVoteUpCount() {
      return this.tileY;
   }

   public int getVoteDownCount() {
      return this.tileZ;
   }

   public int getUserVote() {
      return this.tileX;
   }

   /**
    * Writes the same three fields as setTile, so votes and tile coordinates overwrite each other.
    */
   public void updateVotes(int userVote, int up, int down) {
      this.tileX = userVote;
      this.tileY = up;
      this.tileZ = down;
   }

   public void setTile(int x, int y, int z) {
      this.tileX = x;
      this.tileY = y;
      this.tileZ = z;
   }
}
