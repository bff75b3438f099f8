package menu;

import java.util.HashSet;

import app.articles.FilterState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A menu row's click action on a page set (target) and the selected ids; a click runs execute.
 */
public abstract class MenuAction implements Function0<Object> {
    public final Object source;
    public final FilterState target;
    public final HashSet selectedIds;

    public MenuAction(Object source, FilterState target, HashSet selectedIds) {
        this.source = source;
        this.target = target;
        this.selectedIds = selectedIds;
    }

    public abstract void execute();

    @Override
    public final Object invoke() {
        execute();
        return Unit.INSTANCE;
    }
}
