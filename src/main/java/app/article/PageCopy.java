/*
 * Wraps an ImageInfo as an article whose bounds span the image from the origin, whose url is its
 * thumbnail, and whose title and byline are empty text blocks.
 */
package app.article;

public final class PageCopy extends Article2
{
    public final ImageInfo source;

    public PageCopy(ImageInfo source)
    {
        this.source = source;
        final Article2 o = new Article2();
        o.bounds = new LayoutRect(0, 0, source.width, source.height);
        o.url = source.thumbnailUrl;
        o.byline = new ArticleText2();
        o.title = new ArticleText2();

        this.bounds = o.bounds;
        this.url = o.url;
        this.section = o.section;
        this.regionGuid = o.regionGuid;
        this.title  = o.title;
        this.byline  = o.byline;
    }
}
