/*
 * Serves two separate callbacks through one pair of untyped fields, so which role an instance
 * plays decides what owner and payload must hold. As an RxJava Consumer it takes a JSON upload
 * response, adds the resulting attachment to the AddCommentView in owner and shows the image from
 * the Uri in payload. As an ArticleImages.ImageCallback it opens a full-screen gallery dialog over
 * the article list in payload, using the comment view holder in owner for its context. Calling the
 * method of the other role fails with a ClassCastException.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import app.articles.Artifact;
import app.article.Article2;
import app.comments.CommentThreadAdapter;
import io.reactivex.functions.Consumer;
import app.reader.gallery.ArticlePagerAdapter;
import logging.Logger;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView;
import com.evsanor.pressreader.android.reading.simple.ArticleGalleryViewPager;
import com.evsanor.pressreader.android.reading.simple.ArticleImages;

import java.util.ArrayList;

public final class ArticleImageCallback implements ArticleImages.ImageCallback, Consumer {

	public final Object owner, payload;

	public ArticleImageCallback(Object target, Object image) {
		owner = target;
		payload = image;
	}

	@Override
	public void accept(Object t) {
		JsonObject response = (JsonObject) t;
		AddCommentView commentView = (AddCommentView) owner;
		// The progress indicator is hidden before the null check, so it is cleared even when the
		// upload gives no response.
		commentView.uploadProgress.setVisibility(View.GONE);
		if (response != null) {
			Artifact attachment = new Artifact(0);

			// Both capitalised and camel-case key sets are accepted; if neither key is present,
			// the attachment keeps the values set by new Artifact(0) and is still added.
			if (response.has("ArtifactId")) {
				attachment.artifactId = response.get("ArtifactId").getAsLong();
				attachment.objectId = response.get("FileId").getAsString();
				response.get("Uri").getAsString();
			} else if (response.has("artifactId")) {
				attachment.artifactId = response.get("artifactId").getAsLong();
				attachment.objectId = response.get("fileId").getAsString();
				response.get("uri").getAsString();
			}

			commentView.attachments.add(attachment);
			// The attachment has just been added, so the size is at least 1 and the list is made
			// visible here.
			commentView.attachmentList.setVisibility(commentView.attachments.size() > 0 ? View.VISIBLE : View.GONE);
			ImageView image = commentView.createAttachmentView(attachment, commentView.attachmentList);
			// The parent of the returned ImageView is added, so createAttachmentView must return
			// an image already placed inside its own container.
			commentView.attachmentList.addView((View)image.getParent());
			image.setImageURI((Uri)payload);
		}
	}


	@Override
	public void showGallery(Article2 selectedArticle) {
		CommentThreadAdapter.CommentViewHolder holder = (CommentThreadAdapter.CommentViewHolder) owner;
		if (selectedArticle == null) {
			return;
		}
		Dialog dialog = new Dialog(holder.itemView.getContext(), android.R.style.Theme_Black_NoTitleBar);
		ArticleGalleryViewPager pager = new ArticleGalleryViewPager(holder.itemView.getContext(), null);
		dialog.setContentView(pager);
		ArrayList<Article2> comments = (ArrayList) payload;
		pager.setAdapter(new ArticlePagerAdapter(comments, pager, null));
		// The pager opens on the selected article, found in the list through indexOf and so by
		// equals.
		pager.setCurrentItem(comments.indexOf(selectedArticle));
		dialog.show();
	}
}
