/*
 * Holds one block of article text with a kind, inline markups and child rects, built from a plain
 * string, from JSON, or by SAX listeners through ArticleTextBinder. The JSON constructor reads
 * text under "Text" or "text" and a role under "Role" or "type". It maps the role and some markup
 * formats to kind, and keeps only the markups that pass a range check. ArticleTextBinder registers
 * a start listener that creates the block and end listeners for its "text" and "rect" children.
 * nonEmptyText then yields the block only if it has text or child rects.
 */
package app.article;

import android.sax.Element;
import android.text.TextUtils;

import app.library.TextOrListListener;
import app.settings.SettingsJsonParser;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public final class ArticleText2 extends article.ArticleBlock
{
    public String text;
    /**
     * Stays 0 unless JSON sets it: 1 for role "annotation" or a QUOTE markup, 2 for "title" or
     * "paratitle", 3 for an HTML markup; a markup overrides the role.
     */
    public int kind = 0;
    public final ArrayList<Markup> markups = new ArrayList<>();
    /**
     * Created with this block as owner; isEmpty counts these alongside the text.
     */
    public final ArrayList<LayoutRect> children = new article.BlockRects(this);

    public ArticleText2()
    {
    }

    public ArticleText2(String contents)
    {
        this.text = contents;
    }

    /**
     * A JSON primitive becomes the text as is; an array or JSON null leaves text null and kind 0.
     */
    public ArticleText2(JsonElement body)
    {
        if (body.isJsonPrimitive())
        {
            text = body.getAsString();
            return;
        }
        if (body.isJsonObject())
        {
            JsonArray markupArr = null;
            JsonObject json = body.getAsJsonObject();
            // The "" default gives an object with neither key non-null text, so toString returns
            // "".
            text = SettingsJsonParser.optStringFromKeys(json, "", "Text", "text");
            final String role = SettingsJsonParser.optStringFromKeys(json, null, "Role", "type");
            // Markups are read only when a role is present; an object with text but no role keeps
            // an empty markups list.
            if (role != null)
            {
                switch (role)
                {
                case "annotation":
                    kind = 1;
                    break;
                case "title":
                case "paratitle":
                    kind = 2;
                    break;
                }
                // Takes the first array found, so if both keys exist the lowercase one wins.
                for (String tag : new String[]{"markups", "Markups"})
                {
                    markupArr = SettingsJsonParser.optJsonArray(tag, json);
                    if (markupArr != null)
                        break;
                }
                if (markupArr != null)
                {
                    for (JsonElement el: markupArr)
                    {
                        if (el.isJsonObject())
                        {
                            Markup markup = new Markup(el);
                            // Inline formatting over an empty range is dropped
                            if ((markup.formatting == Formatting.BOLD || markup.formatting == Formatting.ITALIC ||
                                        markup.formatting == Formatting.LINK || markup.formatting == Formatting.UPPERCASE ||
                                        markup.formatting == Formatting.LOWERCASE) && markup.end <= markup.start)
                            {
                                continue;
                            }
                            markups.add(markup);
                            // Kind is assigned per kept markup, so the last QUOTE or HTML one
                            // decides: role "title" (2) followed by an HTML markup ends at 3.
                            if (markup.formatting == Formatting.QUOTE)
                            {
                                kind = 1;
                            }
                            else if (markup.formatting == Formatting.HTML)
                            {
                                kind = 3;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final String toString()
    {
        return text;
    }

    /**
     * Whitespace-only text counts as content; only null or "" text with no child rects is empty.
     */
    public final boolean isEmpty()
    {
        return TextUtils.isEmpty(text) && children.size() == 0;
    }

    public enum Formatting
    {
        UNDEFINED(0),
        BOLD(1),
        ITALIC(2),
        LINK(3),
        QUOTE(4),
        UPPERCASE(5),
        LOWERCASE(6),
        HTML(7);

        public final int value;

        Formatting(int v)
        {
            value = v;
        }

        /**
         * Linear search over the constants; an unmatched number such as 9 yields UNDEFINED instead
         * of throwing.
         */
        public static Formatting valueOf(int value)
        {
            for (Formatting scale : values())
            {
                if (scale.value == value)
                {
                    return scale;
                }
            }
            return UNDEFINED;
        }
    }

    /**
     * One formatting run over text offsets start to end. The attribute strings stay null without
     * an "attributes" member and default to "" inside one.
     */
    public static final class Markup
    {
        public final int start;
        public final int end;
        public final Formatting formatting;
        public final String episodeId;
        public final String href;
        public final String html;
        public final String videoId;

        public Markup(JsonElement json)
        {
            start = SettingsJsonParser.optInt(json, "start", 0);
            end = SettingsJsonParser.optInt(json, "end", 0);
            formatting = Formatting.valueOf(SettingsJsonParser.optInt(json, "formatting", 0));
            JsonObject attrs = SettingsJsonParser.optJsonObject("attributes", json);
            if (attrs != null)
            {
                href = SettingsJsonParser.optString(attrs, "href", "");
                html = SettingsJsonParser.optString(attrs, "html", "");
                SettingsJsonParser.optInt(attrs, "width", 0);
                SettingsJsonParser.optInt(attrs, "height", 0);
                SettingsJsonParser.optString(attrs, "thumbnailUrl", "");
                videoId = SettingsJsonParser.optString(attrs, "videoId", "");
                episodeId = SettingsJsonParser.optString(attrs, "episodeId", "");
            }
            else
            {
                href = null;
                html = null;
                videoId = null;
                episodeId = null;
            }
        }
    }

    public static final class ArticleTextBinder
    {
        public ArticleText2 text;

        public ArticleTextBinder(Element tag)
        {
            // The start listener must fire before the text end listener, which writes into the
            // block that start created.
            tag.setStartElementListener(new ArticleStartListener(this));
            tag.getChild("text").setEndTextElementListener(new TextEndListener3(0, this));
            tag.getChild("rect").setEndTextElementListener(new TextOrListListener(2, this));
        }

        public final ArticleText2 nonEmptyText()
        {
            return text == null || text.isEmpty() ? null : text;
        }
    }
}
