/*
 * Wraps a new i1.i_2 registry and a value provider. e calls valueProvider.e and remembers a
 * DisposableEntryEffect per key. b first removes from valueProvider.a_6 each key in entries for
 * which valueProvider.b_5.j returns null, then returns the registry's b. a, c and d go straight to
 * the registry.
 */
package app.ui.lazy;

import java.util.List;
import java.util.Map;

import androidx.compose.runtime.ProvidableCompositionLocal;

public final class SaveableHolder implements i1.h_2, i1.c_2 {
   public final i1.d_2 valueProvider;
   public final i1.i_2 registry;
   public final x.m0_2<Object> entries;

   public SaveableHolder(i1.h_2 parentRegistry, Map map, i1.d_2 valueProvider) {
      b0.w0_2 canBeSaved = new b0.w0_2(1, parentRegistry);
      ProvidableCompositionLocal registryLocal = i1.j_2.a_6;
      i1.i_2 newRegistry = new i1.i_2(map, canBeSaved);
      this.registry = newRegistry;
      this.valueProvider = valueProvider;
      this.entries = x.z0_2.a();
   }

   @Override
   public boolean a(Object value) {
      return this.registry.a(value);
   }

   @Override
   public Map<String, List<Object>> b() {
      x.y0_2 set = this.entries;
      Object[] elements = set.b;
      long[] metadata = set.a;
      // Each long in metadata holds eight control bytes. With 4 longs, lastGroup is 2: groups 0
      // and 1 scan 8 slots, and group 2 scans 7 before the loop ends.
      int lastGroup = metadata.length - 2;
      if (lastGroup >= 0) {
         int group = 0;
         // Visit every occupied slot of the set, eight control bytes per group.
         while (true) {
            long control = metadata[group];
            // A group whose masked bytes equal the constant on the right is skipped without
            // reading any of its slots.
            if ((~control << 7 & control & 0x8080808080808080L) != -9187201950435737472L) {
               int slotCount = 8 - (~(group - lastGroup) >>> 31);
               for (int slot = 0; slot < slotCount; slot++) {
                  // A control byte under 128 marks an occupied slot. Shifting by 8 brings the next
                  // slot's byte down.
                  if ((0xffL & control) < 128L) {
                     Object key = elements[(group << 3) + slot];
                     i1.d_2 provider = this.valueProvider;
                     if (provider.b_5.j(key) == null) {
                        provider.a_6.remove(key);
                     }
                  }

                  control >>= 8;
               }

               if (slotCount != 8) {
                  break;
               }
            }

            if (group == lastGroup) {
               break;
            }

            ++group;
         }
      }

      return this.registry.b();
   }

   @Override
   public Object c(String key) {
      return this.registry.c(key);
   }

   @Override
   public i1.h_2.a_2 d(String key, kotlin.jvm.functions.Function0<? extends Object> factory) {
      return this.registry.d(key, factory);
   }

   @Override
   public void e(Object key, androidx.compose.runtime.internal.ComposableLambda content, androidx.compose.runtime.Composer composer, int changed) {
      composer.L(-697180401);
      // changed & 126 forwards only the bits that belong to key and content.
      this.valueProvider.e(key, content, composer, changed & 126);
      boolean changedInput = composer.changedInstance(this) | composer.changedInstance(key);
      Object effect = composer.rememberedValue();
      // A new effect is built on first composition, or when this holder or key changed; otherwise
      // the remembered one is reused.
      if (changedInput || effect == androidx.compose.runtime.Composer.Companion.getEmpty()) {
         effect = new DisposableEntryEffect(0, this, key);
         composer.updateRememberedValue(effect);
      }

      androidx.compose.runtime.EffectsKt.a(key, (kotlin.jvm.functions.Function1)effect, composer);
      composer.D();
   }
}
