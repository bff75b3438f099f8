/*
 * Click listener for an article card image: page copies open their source URL in an external
 * viewer, and every other article forwards the tap to the card's own click handling.
 */
package app.articlepreview;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import app.article.Article2;
import app.article.PageCopy;

public final class OpenLinkClickListener implements View.OnClickListener {

    public final Article2 item;
    public final ImageView imageView;
    public final ArticleCardHolder holder;
    public OpenLinkClickListener(Article2 item, ImageView imageView, ArticleCardHolder holder) {
        this.item = item;
        this.imageView = imageView;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        if (item instanceof PageCopy) {
            // FLAG_ACTIVITY_NEW_TASK lets the view's context start the activity even when it is
            // not an Activity.
            imageView.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(((PageCopy) item).source.url)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            // Reusing the card's click keeps image taps behaving exactly like taps on the card.
            holder.itemView.callOnClick();
        }
    }
}
