/*
 * Holds drawing data for a bubble tied to one article: the article, a count read from its
 * tileZoom, and bounds copied from the first child rectangle of its headline. The like, hate and
 * text paints are static, so every bubble shares them. They are set up once from app resources
 * when the class loads.
 */
package app.callbacks6;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;

import com.evsanor.pressreader.android.R;

import java.util.ArrayList;

import app.article.Article;
import app.article.ArticleText2;
import app.article.LayoutRect;
import app.di5.AppContainer;

public class CommentBubble {

  public static final TextPaint textPaint = new TextPaint();
  public static final Paint likePaint = new Paint();
  public static final Paint hatePaint;
  public final int itemCount;
  public final Article item;
  public RectF bounds;
  public int sizeIndex;
  public Bitmap bitmap;
  public float scale;

  public CommentBubble(Article item) {
    this.item = item;
    this.itemCount = item.tileZoom;
    ArticleText2 headline = item.getHeadline(false);
    ArrayList children = headline.children;
    // Without headline children, bounds stays null.
    if (children != null && children.size() > 0) {
      this.bounds = new RectF(headline.children.get(0).toRect());
    }
  }

  @Override
  public final boolean equals(Object other) {
    if (other instanceof CommentBubble) {
      // Two bubbles count as equal when their bounds rectangles are equal, whichever articles they
      // belong to.
      return this.bounds.equals(((CommentBubble) other).bounds);
    }
    return false;
  }

  static {
    // Colours are read through the app container's context, so the container must be set up before
    // this class is first touched.
    likePaint.setColor(AppContainer.getInstance().appContext.getResources().getColor(R.color.comment_bubble_like));
    likePaint.setAntiAlias(true);
    hatePaint = new Paint();
    hatePaint.setColor(AppContainer.getInstance().appContext.getResources().getColor(R.color.comment_bubble_hate));
    hatePaint.setAntiAlias(true);
    textPaint.setColor(-1);
    textPaint.setAntiAlias(true);
    textPaint.setTextAlign(Paint.Align.CENTER);
  }
}
