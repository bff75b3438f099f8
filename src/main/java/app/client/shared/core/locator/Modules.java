package app.client.shared.core.locator;

import app.client.shared.core.reading.flow.pager.blocks.BlockFactory;

/** The flow's module: it makes the factory of the article pager's blocks. */
public class Modules {
    public static BlockFactory provideBlockFactory(Modules module) {
        return new BlockFactory();
    }
}
