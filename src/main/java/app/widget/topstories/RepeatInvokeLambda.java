package app.widget.topstories;

public final class RepeatInvokeLambda implements r20.Function0 {

    public final int kind;
    public final r20.Function0 action;

    public RepeatInvokeLambda(int kind,r20.Function0 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        // Both branches call action once and return Unit, so kind has no effect on behaviour.
        switch (kind) {
            case 0: {
                action.invoke();
                return d20.Unit.a;
            }
            default: {
                action.invoke();
                return d20.Unit.a;
            }
        }
    }
}
