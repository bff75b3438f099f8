/*
 * Each time the bound SAX element opens, puts a fresh ArticleText2 into the shared binder, which
 * that element's child listeners then fill.
 */
package app.article;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

public final class ArticleStartListener implements StartElementListener
{
    public final ArticleText2.ArticleTextBinder holder;

    public ArticleStartListener(ArticleText2.ArticleTextBinder holder)
    {
        this.holder = holder;
    }

    @Override
    public final void start(Attributes attributes)
    {
        holder.text = new ArticleText2();
    }
}
