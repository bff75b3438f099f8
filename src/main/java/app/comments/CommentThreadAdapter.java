/*
 * Feeds a RecyclerView with one header row for the comment thread, followed by one row for each
 * entry in thread.rootPosts. The header shows the article title and the thread's vote counts and
 * bar. Each comment row shows the author, a relative or absolute post time, HTML-rendered text cut
 * inside its eighth line when it would pass ten lines, media previews, and vote, reply and menu
 * controls. Clicks on these controls become messages on the shared MessageHandler, either directly
 * or through this package's small listener classes, and positions in those messages are the list
 * index plus one for the header.
 */
package app.comments;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.recyclerview.widget.RecyclerView;

import app.async.TypedCallback;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.newspaperview.ArticleImageCallback;
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView.MessageHandler;
import com.evsanor.pressreader.android.reading.simple.CommentsImages;
import com.evsanor.pressreader.android.view.AvatarView;

import app.account.ForwardingListener;
import app.articles.Artifact;
import app.articles.Comment;
import app.articles.CommentThread;
import app.articles.ImagePreview;
import app.article.Article2;
import app.article.ui.TextStyles;
import app.books.listeners.ListClickListener;
import app.callbacks3.DispatchingOnClickListener;
import app.callbacks6.BaseViewHolder;
import app.callbacks6.RecyclingAdapter;
import app.compose.StringBuilderUtils;
import app.di5.AppContainer;
import movement.LinkMovementMethod2;
import app.text.util.DeviceInfo;
import app.thumbnail.ImageLoader;
import colors.ColorUtils;
import actions.ActionClickListener;
import ui.clicks.ActionClickHandler;

import java.util.ArrayList;
import java.util.List;

public final class CommentThreadAdapter extends RecyclingAdapter {
    /**
     * Both formats are built once from the application context when the class is initialised, so
     * AppContainer must already hold that context, and every holder shares them.
     */
    public static final java.text.DateFormat mediumDateFormat =
            DateFormat.getMediumDateFormat(AppContainer.getInstance().appContext);
    public static final java.text.DateFormat timeFormat =
            DateFormat.getTimeFormat(AppContainer.getInstance().appContext);

    public static final int VIEW_TYPE_NORMAL = 0;
    private static final int VIEW_TYPE_HEADER = 1;
    public static final int VIEW_TYPE_LOAD_MORE = 2;
    public static final int VIEW_TYPE_PLACEHOLDER = 3;

    /**
     * thread is read afresh on each count and bind call; the adapter copies nothing from it.
     */
    public final CommentThread thread;
    public MessageHandler listener;
    public Service service;
    public final boolean showAvatars;

    public CommentThreadAdapter(CommentThread thread, MessageHandler listener, Service service, boolean showAvatars) {
        this.thread = thread;
        this.listener = listener;
        this.service = service;
        this.showAvatars = showAvatars;
    }

    /**
     * Position 0 is always the header; every other position is a comment row.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) return VIEW_TYPE_HEADER;
        return VIEW_TYPE_NORMAL;
    }

    /**
     * One extra row is counted for the header: three root posts give four rows.
     */
    @Override
    public int getItemCount() {
        return 1 + thread.rootPosts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();
        if (type == VIEW_TYPE_HEADER) {
            HeaderViewHolder vh = (HeaderViewHolder) holder;
            vh.bindContent();
        } else {
            CommentViewHolder vh = (CommentViewHolder) holder;
            // Skips the header to turn the adapter position into a rootPosts index: adapter
            // position 1 binds rootPosts[0].
            position--;
            vh.bind(position, position < thread.rootPosts.size() ? thread.rootPosts.get(position) : null,
                    listener, service);

        }
    }

    /**
     * The load-more type inflates the show-more layout, the placeholder type is a bare view of
     * zero height, and the normal type, also used for unknown types, inflates the comment layout.
     * The adapter's showAvatars flag is passed on as the holder's linksEnabled, which decides
     * whether comment text gets web-link handling.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case VIEW_TYPE_LOAD_MORE:
                itemView = inflater.inflate(R.layout.article_comment_show_more, parent, false);
                return new PlaceholderViewHolder(itemView, 0);

            case VIEW_TYPE_HEADER:
                itemView = inflater.inflate(R.layout.article_comments_header, parent, false);
                return new HeaderViewHolder(itemView);
            case VIEW_TYPE_PLACEHOLDER:
                itemView = new View(parent.getContext());
                itemView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 0));
                return new PlaceholderViewHolder(itemView);

            case VIEW_TYPE_NORMAL:
            default:
                itemView = inflater.inflate(R.layout.article_comments_comment, parent, false);
                return new CommentViewHolder(itemView, showAvatars);
        }
    }

    @Override
    public String toString() {
        return " Adapter " + CommentThreadAdapter.class.getName() + " CommentThreadAdapter" +
                " Count " + getItemCount();
    }

    /**
     * Sets both counter labels from string resources and tints the icons: the down icon turns red
     * only when currentVote is -1, the up icon green only when it is 1, and otherwise both use
     * normalTextColor.
     */
    public static void bindVoteCounts(int currentVote, int likeVotes, int hateVotes,
                                        ImageView voteUpView,
                                        ImageView voteDownView,
                                        TextView voteUpCountView,
                                        TextView voteDownCountView,
                                        int normalTextColor) {
        Resources resources = AppContainer.getInstance().appContext.getResources();
        voteUpCountView.setText(resources.getString(R.string.bump_it_counter, likeVotes));
        voteDownCountView.setText(resources.getString(R.string.dump_it_counter, hateVotes));
        // mutate() gives this view its own drawable state, so the colour filter does not reach
        // other views that share the same drawable.
        Drawable buttonImage = voteDownView.getDrawable().mutate();
        buttonImage.setColorFilter(currentVote == -1 ? resources.getColor(R.color.red) : normalTextColor, PorterDuff.Mode.SRC_IN);
        buttonImage = voteUpView.getDrawable().mutate();
        buttonImage.setColorFilter(currentVote == 1 ? resources.getColor(R.color.green) : normalTextColor, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Message payload for vote and delete actions; position is the adapter position, so the
     * comment at rootPosts[2] is sent with position 3.
     */
    public final static class VoteRequest {
        public final Comment comment;
        public final int voteValue;
        public final int position;

        public VoteRequest(Comment comment, int voteValue, int position) {
            this.comment = comment;
            this.voteValue = voteValue;
            this.position = position;
        }
    }

    public abstract static class BaseCommentViewHolder extends BaseViewHolder {

        public BaseCommentViewHolder(View itemView) {
            super(itemView, 0);
        }

        public BaseCommentViewHolder(View itemView, int variant) {
            super(itemView);
        }

        /**
         * position is the index into rootPosts, not the adapter position.
         */
        public abstract void bind(int position, Comment comment, MessageHandler listener, Service service);
    }

    /**
     * Inner (non-static) so that bindContent can read the enclosing adapter's thread; showVoteBar
     * is read from the configuration once, when the holder is created.
     */
    public final class HeaderViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final View voteRootView;
        public final ImageView voteUpImage;
        public final TextView voteUpCountView;
        public final ImageView voteDownImage;
        public final TextView voteDownCountView;
        public final ImageView voteBarUp;
        public final ImageView voteBarDown;
        public final boolean showVoteBar =
                AppContainer.getInstance().getAppConfiguration().features.votingEnabled;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.article_title);
            voteUpCountView = itemView.findViewById(R.id.vote_up_count);
            voteDownCountView = itemView.findViewById(R.id.vote_down_count);
            voteUpImage = itemView.findViewById(R.id.vote_up_image);
            voteDownImage = itemView.findViewById(R.id.vote_down_image);
            voteBarUp = itemView.findViewById(R.id.vote_bar_up);
            voteBarDown = itemView.findViewById(R.id.vote_bar_down);
            voteRootView = itemView.findViewById(R.id.vote_root_view);
        }

        /** The adapter that holds this header (its thread and message handler). */
        public CommentThreadAdapter getAdapter() {
            return CommentThreadAdapter.this;
        }

        void bindContent() {
            titleView.setText(thread.articleTitle);
            int normalTextColor = ColorUtils.Compat.getColor(itemView.getContext(), R.color.colorOnSecondary);

            voteRootView.setVisibility(showVoteBar ? View.VISIBLE : View.GONE);

            bindVoteCounts(thread.currentVote, thread.likeVotes, thread.hateVotes,
                    voteUpImage, voteDownImage, voteUpCountView, voteDownCountView, normalTextColor);

            // The bars are weighted by the raw like and hate counts, so they split the layout's
            // extra space in that ratio: 3 likes and 1 hate give the up bar three quarters of it.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) voteBarUp.getLayoutParams();
            params.weight = thread.likeVotes;
            voteBarUp.setLayoutParams(params);

            params = (LinearLayout.LayoutParams) voteBarDown.getLayoutParams();
            params.weight = thread.hateVotes;
            voteBarDown.setLayoutParams(params);

            ((ViewGroup)voteUpImage.getParent()).setOnClickListener(new ActionClickHandler(6, this));
            ((ViewGroup)voteDownImage.getParent()).setOnClickListener(new DispatchingOnClickListener(5, this));
        }
    }

    /**
     * Binds one comment row. showAvatar is read from features.votingEnabled when the holder is
     * created, and it only decides whether the vote layouts are shown.
     */
    public static final class CommentViewHolder extends BaseCommentViewHolder {
        public final boolean showAvatar =
                AppContainer.getInstance().getAppConfiguration().features.votingEnabled;
        public final View dividerView;
        public final View commentHeaderLayout;
        public final View commentLayout;
        public final CommentsImages imagesView;
        public final CommentsImages videosView;
        public final AvatarView avatarView;
        public final TextView usernameView;
        public final TextView postDateView;
        public final View contextMenuView;
        public final TextView textView;
        public final TextView textMoreView;
        public final View voteDownLayout;
        public final View voteUpLayout;
        public final View actionFrame;
        public View replyView;
        public ImageView voteUpView;
        public ImageView voteDownView;
        public TextView voteUpCountView;
        public TextView voteDownCountView;
        public final boolean linksEnabled;

        public CommentViewHolder(View itemView, boolean linksEnabled) {
            super(itemView, 0);
            dividerView = itemView.findViewById(R.id.divider);
            commentHeaderLayout = itemView.findViewById(R.id.comment_layout_header);
            commentLayout = itemView.findViewById(R.id.comment_layout);
            imagesView = itemView.findViewById(R.id.comment_images);
            videosView = itemView.findViewById(R.id.comment_videos);
            avatarView = itemView.findViewById(R.id.avatar);
            usernameView = itemView.findViewById(R.id.username);
            postDateView = itemView.findViewById(R.id.post_date);
            contextMenuView = itemView.findViewById(R.id.context_menu);
            textView = itemView.findViewById(com.facebook.R.id.text);
            textMoreView = itemView.findViewById(R.id.text_more);
            voteDownLayout = itemView.findViewById(R.id.ll_vote_down);
            voteUpLayout = itemView.findViewById(R.id.ll_vote_up);
            actionFrame = itemView.findViewById(R.id.comment_action_frame);
            // The reply and vote views are looked up only when the layout has an action frame;
            // otherwise they stay null, and the four-argument bind needs them, so that bind
            // requires a layout that has the frame.
            if (actionFrame != null) {
                replyView = (View) itemView.findViewById(R.id.reply).getParent();
                voteUpView = itemView.findViewById(R.id.vote_up);
                voteDownView = itemView.findViewById(R.id.vote_down);
                voteUpCountView = itemView.findViewById(R.id.vote_up_count);
                voteDownCountView = itemView.findViewById(R.id.vote_down_count);
            }
            this.linksEnabled = linksEnabled;
        }

        @Override
        public void bind() {
            ImageLoader.clear(itemView.getContext(), avatarView);
        }

        @Override
        public void bind(int position, Comment comment,
                  MessageHandler listener, Service service) {
            // Content is bound first with isVanilla false, so links, truncation and media clicks
            // are active; the listeners set next are built from this comment and position and
            // replace those of the holder's previous comment.
            bindContent(position, comment, false);
            ((View) voteUpView.getParent()).setOnClickListener(new VoteUpClickListener(comment, listener, position));
            ((View) voteDownView.getParent()).setOnClickListener(new VoteDownClickListener(comment, listener, position));
            replyView.setOnClickListener(new ActionClickListener(2, listener, comment));
            contextMenuView.setOnClickListener(new CommentMenuClickListener(this, listener, comment, service));

            int currentVote = comment.currentVote;
            int likeVotes = comment.likeVotes;
            int hateVotes = comment.hateVotes;
            int normalTextColor = ColorUtils.Compat.getColor(itemView.getContext(), R.color.colorOnSecondary);
            bindVoteCounts(currentVote, likeVotes, hateVotes,
                    voteUpView, voteDownView, voteUpCountView, voteDownCountView, normalTextColor);

            // The count colours repeat the icon rule of bindVoteCounts: green text when the
            // current vote is 1, red when it is -1, colorOnSecondary otherwise.
            @ColorInt int color = comment.currentVote == 1 ? itemView.getResources().getColor(R.color.green) : itemView.getResources().getColor(R.color.colorOnSecondary);
            voteUpCountView.setTextColor(color);
            color = comment.currentVote == -1 ? itemView.getResources().getColor(R.color.red) : itemView.getResources().getColor(R.color.colorOnSecondary);
            voteDownCountView.setTextColor(color);
            // Voting is disabled when service.modifiedTime equals the comment's userId, the same
            // test that gives the four-item menu in CommentMenuClickListener.
            boolean canVote = service.modifiedTime != comment.userId;
            ((View)voteUpView.getParent()).setEnabled(canVote);
            ((View)voteDownView.getParent()).setEnabled(canVote);
        }

        /**
         * Fills the row's text, header, background, indentation and media from comment. With
         * isVanilla true it skips link handling, the ten-line truncation and the media click
         * listeners, and sets the full text.
         */
        public void bindContent(int position, Comment comment, boolean isVanilla) {
            if (dividerView != null) {
                // Only the first row shows its divider; INVISIBLE keeps the divider's space on the
                // other rows.
                dividerView.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
            }
            TextStyles.applyByline(usernameView);
            TextStyles.applyByline(postDateView);
            if (textView != null) {
                // Text sizes are set again on every bind, so a change of the scaled text offset
                // also reaches recycled rows.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextStyles.getScaledTextOffset() + TextStyles.bodySize);
            }
            if (textMoreView != null) {
                textMoreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextStyles.getScaledTextOffset() + TextStyles.bodySize);
            }
            if (voteUpLayout != null) {
                voteUpLayout.setVisibility(showAvatar ? View.VISIBLE : View.GONE);
            }
            if (voteDownLayout != null) {
                voteDownLayout.setVisibility(showAvatar ? View.VISIBLE : View.GONE);
            }

            // A missing author gives an empty name, which also goes to the avatar view along with
            // an empty photo URL.
            String name = comment.author != null ? comment.author.nickname : "";
            long timestamp = comment.timestamp;

            String postDate;
            usernameView.setText(name);
            // A timestamp of -1 is shown with the not_posted_yet string instead of a time.
            if (timestamp == -1) {
                postDate = postDateView.getResources().getString(R.string.not_posted_yet);
            } else {
                Resources res = AppContainer.getInstance().appContext.getResources();
                // Whole hours since the post, truncated: 90 minutes gives 1 and the hours_ago
                // text, and 24 hours or more switches to an absolute date and time. Under an hour
                // falls through to whole minutes, such as 30. A timestamp ahead of the clock also
                // lands in the minutes branch, with zero or a negative count.
                int hours = (int)((System.currentTimeMillis() - timestamp) / (1000 * 60 * 60));
                if (hours > 23) {
                    // The non-breaking space keeps the date and the time on one line.
                    postDate = TypedCallback.concatFour("\u2022 ", mediumDateFormat.format(timestamp), "\u00a0",
                            timeFormat.format(timestamp));
                } else {
                    String value;
                    if (hours > 0) {
                        value = res.getString(R.string.hours_ago, hours);
                    } else {
                        int minutes = (int)((System.currentTimeMillis() - timestamp) / (1000 * 60));
                        value = res.getString(R.string.minutes_ago, minutes);
                    }
                    postDate = value;
                }
            }
            postDateView.setText(postDate);

            avatarView.setVisibility(comment.isDeleted ? View.GONE : View.VISIBLE);
            avatarView.bind(name, comment.author != null ? comment.author.photoUrl : "");
            commentHeaderLayout.setVisibility(comment.isDeleted ? View.GONE : View.VISIBLE);
            if (actionFrame != null) {
                actionFrame.setVisibility(comment.isDeleted ? View.GONE : View.VISIBLE);
            }
            // Holders are recycled, so the more view and the end ellipsis are reset before every
            // bind.
            textMoreView.setVisibility(View.GONE);
            textView.setEllipsize(TextUtils.TruncateAt.END);

            String text;
            // Web URLs are linked, and taps go through a LinkMovementMethod2 whose listener is a
            // ForwardingListener on this holder; nothing here undoes these settings, so they stay
            // on a holder for later binds.
            if (!isVanilla && linksEnabled) {
                textView.setAutoLinkMask(Linkify.WEB_URLS);
                textView.setLinksClickable(false);
                LinkMovementMethod2 m = new LinkMovementMethod2();
                m.listener = new ForwardingListener(23, this);
                textView.setMovementMethod(m);
            }

            // A deleted comment shows the italic deleted_comment text. A reply to a parent that is
            // not deleted starts with a bold @ and the parent's nickname. Any other comment shows
            // its plain text, or empty text when that is null. User text is HTML-encoded first, so
            // its own markup is shown literally when Html.fromHtml parses the string.
            if (comment.isDeleted) {
                text = TypedCallback.concatThree("<i>", itemView.getResources().getString(R.string.deleted_comment), "</i>");
            } else if (comment.parent != null && !comment.parent.isDeleted) {
                text = TypedCallback.concatFour("<b>@", TextUtils.htmlEncode(comment.parent.author != null ? comment.parent.author.nickname : ""), "</b> ", htmlEncodeText(comment.text));
            } else {
                text = comment.text != null ? htmlEncodeText(comment.text) : "";
            }

            // HTML parsing treats a newline as plain whitespace, so line breaks are turned into
            // <br /> to survive fromHtml.
            text = text.replace("\n", "<br />");
            if (!isVanilla) {
                // Uses the text view's width, or walks up the view tree taking each parent's inner
                // width until one is positive or the root is reached.
                int width = textView.getWidth();
                View parent = (View) textView.getParent();
                while (width <= 0 && parent != null) {
                    width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
                    parent = (View) parent.getParent();
                }
                // Before the row is laid out no width is known, so the display width minus the
                // comment layout's side padding is used.
                if (width <= 0) {
                    width = (DeviceInfo.getRealDisplaySize(AppContainer.getInstance().appContext).x - commentLayout.getPaddingLeft() - commentLayout.getPaddingRight());
                }

                CharSequence html = Html.fromHtml(text, 0);
                StaticLayout layout = new StaticLayout(html, textView.getPaint(),
                        width, Layout.Alignment.ALIGN_NORMAL, 1, 1, true);
                // Text measured at more than ten lines is cut inside its eighth line and ends with
                // an ellipsis, and the more view is shown; text of up to ten lines is shown whole.
                if (layout.getLineCount() > 10) {
                    textMoreView.setVisibility(View.VISIBLE);
                    // cut at the last space before the end of the eighth line, or at the line end if there is none
                    int cut = html.toString().lastIndexOf(" ", layout.getLineEnd(7) - 1);
                    // lastIndexOf searches backwards from the character before the eighth line's
                    // end: if that line ends at 400, the last space at or before 399 becomes the
                    // cut.
                    if (cut < 0) {
                        cut = layout.getLineEnd(7);
                    }
                    textView.setText(TextUtils.concat(html.subSequence(0, cut), "\u2026"));
                } else {
                    textView.setText(html);
                }
                // The more view's listener gets the full HTML string, not the truncated text, and
                // is set even when the view stays hidden.
                textMoreView.setOnClickListener(new ListClickListener(3, this, text));
            } else {
                textView.setText(Html.fromHtml(text, 0));
            }

            @ColorRes int bgColorRes;
            // The background follows the vote balance: 5 likes and 2 hates give
            // colorCommentsPositive, 2 and 5 give colorCommentsNegative, and a tie or a deleted
            // comment gives colorSecondary.
            if (!comment.isDeleted && comment.likeVotes != comment.hateVotes) {
                bgColorRes = comment.likeVotes > comment.hateVotes ? R.color.colorCommentsPositive : R.color.colorCommentsNegative;
            } else {
                bgColorRes = R.color.colorSecondary;
            }
            commentLayout.setBackgroundColor(
                    ColorUtils.Compat.getColor(itemView.getContext(), bgColorRes));
            // Replies are indented twice as far as root comments: 20 times the truncated density
            // for a root post and 40 times for a reply, so density 2 gives 40 and 80 pixels.
            int offset = (comment.parent == null) ? 1 : 2;
            commentLayout.setPadding((int) DeviceInfo.density * 20 * offset,
                    commentLayout.getPaddingTop(),
                    commentLayout.getPaddingRight(),
                    commentLayout.getPaddingBottom());

            // Computed after the padding is set, so the media width already takes the reply
            // indentation into account.
            int chatImagesMaxWidth = DeviceInfo.getRealDisplaySize(AppContainer.getInstance().appContext).x - commentLayout.getPaddingLeft() - commentLayout.getPaddingRight();
            // Old previews are removed on every bind because the holder may have shown another
            // comment's media.
            imagesView.removeAllViews();
            videosView.removeAllViews();
            List<Article2> images;

            // Images show only when artifacts is non-empty, attachments is non-empty and the
            // comment-images feature is on; each attachment becomes an ImagePreview.
            if (comment.artifacts != null && comment.artifacts.size() > 0 &&
                    comment.attachments != null && comment.attachments.size() > 0 &&
                    AppContainer.getInstance().getAppConfiguration().features.commentImagesEnabled) {
                images = new ArrayList<>(comment.attachments.size());
                for (Artifact artifact : comment.attachments) {
                    images.add(new ImagePreview(artifact));
                }
                if (!isVanilla) {
                    imagesView.setListener(new ArticleImageCallback(this, images));
                }
                imagesView.bindImages(images, null, null, chatImagesMaxWidth);
            }

            // Videos need the same non-empty artifacts list plus their own list and feature flag,
            // and they are bound as ImagePreview items too.
            if (comment.artifacts != null && comment.artifacts.size() > 0 &&
                    comment.videos != null && comment.videos.size() > 0 &&
                    AppContainer.getInstance().getAppConfiguration().features.commentVideosEnabled) {
                images = new ArrayList<>();
                for (Artifact artifact : comment.videos) {
                    images.add(new ImagePreview(artifact));
                }
                if (!isVanilla) {
                    videosView.setListener(new ArticleImageCallback(this, images)); // video previews open in the gallery, as the images do
                }
                videosView.bindImages(images, null, null, chatImagesMaxWidth);
            }
        }

        /**
         * Null passes through unchanged; any other string is HTML-escaped.
         */
        private static String htmlEncodeText(String value) {
            return value != null ? TextUtils.htmlEncode(value) : null;
        }
    }

    /**
     * Used for the load-more and placeholder rows; both bind methods do nothing, so these rows
     * show only what their layout holds.
     */
    public final static class PlaceholderViewHolder extends BaseCommentViewHolder {

        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }

        public PlaceholderViewHolder(View itemView, int variant) {
            super(itemView, 0);
        }

        @Override
        public void bind() {
        }

        @Override
        public void bind(int position, Comment comment, MessageHandler listener, Service service) {
        }
    }
}
