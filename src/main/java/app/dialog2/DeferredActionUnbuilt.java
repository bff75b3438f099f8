// Branches of app.dialog2.DeferredAction's kind switch that no code in this part of the program constructs, kept
// verbatim (only DeferredAction(0, ProcessingTransformer) is built). Package-less shell so javac still parses the tree.
import zg.CatalogIndex;

class DeferredActionUnbuilt {
    Object target;

    void run() {
        switch (0) {
            default:
                ((CatalogIndex) this.target).ready = true;
                return;
        }
    }
}
