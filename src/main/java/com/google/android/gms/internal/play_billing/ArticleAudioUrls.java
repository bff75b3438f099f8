package com.google.android.gms.internal.play_billing;

import android.net.Uri;
import android.text.TextUtils;

import androidx.car.app.model.AppHelpers;
import app.onlineview.OnlineViewResource;
import com.evsanor.pressreader.android.core.Service;

/**
 * Program helpers R8 placed under this name: the read-aloud audio address of an article.
 */
public final class ArticleAudioUrls {

    /**
     * The read-aloud audio of an article (ArticleInfo's audioUrl for a loaded article): audio/
     * &lt;articleId&gt;.wav under the service URL of the service in use, with the region and the
     * article's language and original language as query parameters (those given). Null when no
     * service URL resolves.
     */
    public static String l(String region, String articleId, String language, String originalLanguage) {
        Service service = AppHelpers.a();
        String serviceUrl = OnlineViewResource.onlineViewResource.getServiceUrl(service);
        if (TextUtils.isEmpty(serviceUrl)) {
            return null;
        }
        Uri.Builder builder = Uri.parse(serviceUrl).buildUpon().appendEncodedPath("audio/" + Uri.encode(articleId) + ".wav");
        if (!TextUtils.isEmpty(region)) {
            builder.appendQueryParameter("region", region);
        }
        if (!TextUtils.isEmpty(language)) {
            builder.appendQueryParameter("language", language);
        }
        if (!TextUtils.isEmpty(originalLanguage)) {
            builder.appendQueryParameter("originalLanguage", originalLanguage);
        }
        return builder.build().toString();
    }
}
