/*
 * A Function0 that calls the stored action once and returns Unit. Both branches do the same thing,
 * so kind does not change the behaviour, and the action's return value is discarded.
 */
package app.widget.topstories;

public final class RepeatInvokeLambda implements kotlin.jvm.functions.Function0 {

    public final int kind;
    public final kotlin.jvm.functions.Function0 action;

    public RepeatInvokeLambda(int kind,kotlin.jvm.functions.Function0 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                action.invoke();
                return kotlin.Unit.INSTANCE;
            }
            default: {
                action.invoke();
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
