// Part of the content server's stand-in (stubs/server): listening to an issue. The XML request get-newspaper-radio
// lists the issue's pages and its articles by section, each with the address of its read-aloud audio; an issue the
// account may not read gets the free-listening limits of radio.json. The audio (audio/{articleId}.wav) is made here:
// a short tone for each word of the article's text, at the pace radio.json gives, so its length follows the text.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Radio {
    private final StubData data;

    Radio(StubData data) {
        this.data = data;
    }

    /** The answer of get-newspaper-radio (inside <response>) for a title and an issue date, for the account. */
    String issueXml(StubData.Account account, String cid, String date, String base) {
        JsonObject p = data.publication(cid);
        if (p == null || !StubData.strings(p, "issues").contains(date)) {
            return "<error-code>5</error-code><error-message>No issue " + StubServer.Http.xml(cid + " " + date) + "</error-message>";
        }
        JsonObject limits = data.radio;
        boolean licensed = data.licensed(account, p, date);
        int width = limits.get("pageWidth").getAsInt();
        int height = limits.get("pageHeight").getAsInt();
        StringBuilder sb = new StringBuilder("<error-code>0</error-code>");
        sb.append("<issue cid='").append(StubServer.Http.xml(p.get("cid").getAsString())).append("' issue-date='").append(date)
                .append("' free-play-duration='").append(licensed ? 0 : limits.get("freePlayDuration").getAsInt())
                .append("' free-articles='").append(licensed ? 0 : limits.get("freeArticles").getAsInt())
                .append("' vote-disabled='").append(account.user == null ? 1 : 0).append("'/>");
        sb.append("<page-image-url>").append(StubServer.Http.xml(base + "images?cid=" + p.get("cid").getAsString()
                + "&date=" + date.replace("-", ""))).append("</page-image-url><pages>");
        for (int n = 1; n <= p.get("pages").getAsInt(); n++) {
            sb.append("<page page-number='").append(n).append("' page-name='").append(n).append("' page-width='").append(width)
                    .append("' page-height='").append(height).append("'/>");
        }
        sb.append("</pages><sections>");
        Map<String, List<JsonObject>> sections = new LinkedHashMap<>();
        List<JsonObject> articles = StubData.objects(data.articles);
        articles.sort(java.util.Comparator.comparing(a -> a.get("page").getAsInt()));
        for (JsonObject a : articles) {
            if (a.get("cid").getAsString().equals(p.get("cid").getAsString()) && a.get("issue").getAsString().equals(date)) {
                sections.computeIfAbsent(a.get("section").getAsString(), k -> new ArrayList<>()).add(a);
            }
        }
        for (Map.Entry<String, List<JsonObject>> section : sections.entrySet()) {
            sb.append("<section name='").append(StubServer.Http.xml(section.getKey())).append("'><articles>");
            int y = 0;
            for (JsonObject a : section.getValue()) {
                String id = a.get("id").getAsString();
                int likes = 0;
                int hates = 0;
                for (StubData.Account other : data.accounts.values()) {
                    int v = other.votes.getOrDefault("article-" + id, 0);
                    likes += v > 0 ? 1 : 0;
                    hates += v < 0 ? 1 : 0;
                }
                sb.append("<article article-id='").append(id).append("' article-id-long='").append(id)
                        .append("' article-key='").append(id)
                        .append("' title='").append(StubServer.Http.xml(a.get("title").getAsString()))
                        .append("' article-x='0' article-y='").append(y).append("' article-width='").append(width)
                        .append("' article-height='").append(height / 4)
                        .append("' article-audio-url='").append(StubServer.Http.xml(base + "audio/" + id + ".wav"))
                        .append("' picture-url='").append(StubServer.Http.xml(base + "imageserver/v1/image/pub-" + p.get("cid").getAsString()))
                        .append("' picture-width='300' picture-height='400' user-vote='")
                        .append(account.votes.getOrDefault("article-" + id, 0))
                        .append("' like-it-votes='").append(likes).append("' hate-it-votes='").append(hates)
                        .append("' page-number='").append(a.get("page").getAsInt()).append("'/>");
                y = (y + height / 4) % height;
            }
            sb.append("</articles></section>");
        }
        return sb.append("</sections>").toString();
    }

    /** The read-aloud audio of an article: 8-bit mono PCM in a WAV file, one tone per word. Null for an unknown id. */
    byte[] audio(String articleId) {
        JsonObject a = data.article(articleId);
        if (a == null) {
            return null;
        }
        List<String> words = new ArrayList<>();
        for (String w : a.get("title").getAsString().split("\\s+")) {
            words.add(w);
        }
        for (JsonElement t : a.getAsJsonArray("text")) {
            for (String w : t.getAsString().split("\\s+")) {
                words.add(w);
            }
        }
        int rate = data.radio.get("sampleRate").getAsInt();
        int perWord = (int) (rate / data.radio.get("wordsPerSecond").getAsDouble());
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        for (String w : words) {
            // The tone's pitch follows the word's length; the last fifth of each word's time is silence.
            double freq = 220 + 40 * Math.min(w.length(), 12);
            for (int i = 0; i < perWord; i++) {
                double v = i < perWord * 4 / 5 ? Math.sin(2 * Math.PI * freq * i / rate) * 0.5 : 0;
                pcm.write((int) Math.round(128 + 127 * v));
            }
        }
        byte[] samples = pcm.toByteArray();
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        wav.writeBytes("RIFF".getBytes());
        le(wav, 36 + samples.length, 4);
        wav.writeBytes("WAVEfmt ".getBytes());
        le(wav, 16, 4);
        le(wav, 1, 2); // PCM
        le(wav, 1, 2); // mono
        le(wav, rate, 4);
        le(wav, rate, 4); // bytes per second
        le(wav, 1, 2); // block align
        le(wav, 8, 2); // bits per sample
        wav.writeBytes("data".getBytes());
        le(wav, samples.length, 4);
        wav.writeBytes(samples);
        return wav.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((value >> (8 * i)) & 0xff);
        }
    }
}
