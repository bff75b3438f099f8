/*
 * Composable that hosts a lazy layout. It keeps the latest itemProvider in a State and builds the
 * content from layoutOwner, modifier and measurePolicy.
 */
package app.ui.lazy;

public final class LazyLayoutHost {
   public static final void LazyLayout(y20.m_2 itemProvider, androidx.compose.ui.Modifier modifier, ListLayoutOwner layoutOwner, kotlin.jvm.functions.Function2 measurePolicy, androidx.compose.runtime.Composer composer, int changed) {
      androidx.compose.runtime.Composer group = composer.startRestartGroup(2002163445);
      // Unlike in LazyItemContent, all four argument bits are computed from the group every time
      // and OR-ed over changed.
      int dirty = (group.l(itemProvider) ? 4 : 2) | changed | (group.K(modifier) ? 32 : 16) | (group.K(layoutOwner) ? 256 : 128) | (group.l(measurePolicy) ? 2048 : 1024);

      if (group.C(dirty & 1, (dirty & 1171) != 1170)) {
         // The content reads itemProvider through currentProvider, so it sees the newest provider
         // passed to this call.
         androidx.compose.runtime.State currentProvider = androidx.compose.runtime.SnapshotStateKt.rememberUpdatedState(itemProvider, group, dirty & 14);
         a0.v_2.c(h1.c_2.c(-1488997347, group, new androidx.compose.foundation.lazy.layout.d_2(layoutOwner, modifier, measurePolicy, currentProvider)), group, 6);
      } else {
         group.w();
      }

      androidx.compose.runtime.ScopeUpdateScope scope = group.W();
      if (scope != null) {
         scope.updateScope(new LazyLayoutRestart(itemProvider, modifier, layoutOwner, measurePolicy, changed));
      }
   }
}
