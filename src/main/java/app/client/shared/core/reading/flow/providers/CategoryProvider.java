package app.client.shared.core.reading.flow.providers;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;
import com.google.gson.JsonObject;

import app.client.shared.core.reading.flow.model.FlowSection;
import app.feed4.CategoryFeed;

/**
 * The articles of one section of the feed (top news, readers' choice, a category or an interest),
 * loaded through the app's category feed. An interest carries its topic number (topicId, else
 * null), which the follow button follows.
 */
public class CategoryProvider extends DataProvider {
    public final FlowSection section;
    public final String categoryId;
    public final Integer topicId;

    public CategoryProvider(Service service, FlowSection section, String categoryId) {
        super(new CategoryFeed(service, toFeedSection(section), categoryId, 0), section.name);
        this.section = section;
        this.categoryId = categoryId;
        this.topicId = topicOf(section);
    }

    /** The feed's form of the section: its type, id and name. */
    public static HomeFeedSection toFeedSection(FlowSection section) {
        JsonObject info = new JsonObject();
        info.addProperty("type", section.type);
        info.addProperty("id", section.id);
        info.addProperty("name", section.name);
        return new HomeFeedSection(info);
    }

    /** The number after the first underscore of a topic's id ("topic_42" gives 42), else null. */
    public static Integer topicOf(FlowSection section) {
        String id = section.id;
        if (id == null || !id.startsWith("topic_")) {
            return null;
        }
        try {
            return Integer.valueOf(id.split("_")[1]);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
