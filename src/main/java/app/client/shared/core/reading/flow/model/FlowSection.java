package app.client.shared.core.reading.flow.model;

/**
 * A section a flow can open. type: 0 top news, 4 readers' choice, 6 category, 7 bookmarks topic
 * (its id is "topic_<number>").
 */
public class FlowSection {
    public int type;
    public String id;
    public String name;

    public FlowSection(int type, String id, String name) {
        this.type = type;
        this.id = id;
        this.name = name;
    }
}
