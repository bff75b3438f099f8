/*
 * Composable for one lazy-layout item. It wraps the item's content in a LazyItemContentLambda,
 * passes it keyed by key to stateHolder.e, and registers a LazyItemUpdate so the call can restart
 * with the same arguments.
 */
package app.ui.lazy;

@q20.a_2
public final class LazyItemContent {
   public static final void LazyItemHost(androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider itemProvider, Object stateHolder, int index, Object key, androidx.compose.runtime.Composer composer, int changed) {
      androidx.compose.runtime.Composer group = composer.startRestartGroup(1439843069);
      int dirty;
      // Each argument owns its own bits in dirty: 4 or 2 for itemProvider, 32 or 16 for
      // stateHolder, 256 or 128 for index, 2048 or 1024 for key. Bits already set in changed are
      // kept.
      if ((changed & 6) == 0) {
         dirty = (group.K(itemProvider) ? 4 : 2) | changed;
      } else {
         dirty = changed;
      }

      if ((changed & 48) == 0) {
         dirty |= group.K(stateHolder) ? 32 : 16;
      }

      if ((changed & 384) == 0) {
         dirty |= group.i(index) ? 256 : 128;
      }

      if ((changed & 3072) == 0) {
         dirty |= group.K(key) ? 2048 : 1024;
      }

      // Mask 1171 keeps bit 0 plus the bits 2, 16, 128 and 1024. The result equals 1170 only when
      // bit 0 is clear and all four of those bits are set.
      if (group.C(dirty & 1, (dirty & 1171) != 1170)) {
         ((i1.c_2)stateHolder).e(key, h1.c_2.c(980966366, group, new LazyItemContentLambda(index, itemProvider, key)), group, 48);
      } else {
         group.w();
      }

      androidx.compose.runtime.ScopeUpdateScope scope = group.W();
      if (scope != null) {
         scope.updateScope(new LazyItemUpdate(itemProvider, stateHolder, index, key, changed));
      }
   }

   /**
    * neverEqualPolicy makes every write count as a change, so storing Unit again still invalidates
    * readers.
    */
   public static androidx.compose.runtime.MutableState emptyContent() {
      return androidx.compose.runtime.SnapshotStateKt.mutableStateOf(kotlin.Unit.INSTANCE, androidx.compose.runtime.SnapshotStateKt.neverEqualPolicy());
   }
}
