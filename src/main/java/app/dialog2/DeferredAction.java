package app.dialog2;

import zg.CatalogIndex;

import g10.Task;

public final class DeferredAction implements Task {
    public final int kind;
    public final Object target;

    public DeferredAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((ProcessingTransformer) this.target).dismissProgress();
                return;
            default:
                ((CatalogIndex) this.target).ready = true;
                return;
        }
    }
}
