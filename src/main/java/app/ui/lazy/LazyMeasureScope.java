/*
 * Measure scope for a lazy layout that sends every density and layout call to measureScope and
 * adds measure(index, constraints). measure gets an item's key and content type from the provider
 * and asks owner for its content. It subcomposes that content through measureScope.y0 and measures
 * each result with the constraints. Results are cached per index for as long as this scope lives.
 */
package app.ui.lazy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class LazyMeasureScope implements MeasureScopeDensity, h2.f0_2 {
   public final androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider itemsCache;
   public final LazyLayoutItems owner;
   public final x.b0_2<List<h2.s0_2>> cache;
   public final h2.f1_2 measureScope;

   public LazyMeasureScope(LazyLayoutItems owner, h2.f1_2 measureScope) {
      this.owner = owner;
      this.measureScope = measureScope;
      // The provider is fetched once here, so every measure call in this scope sees the same
      // items.
      this.itemsCache = (androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider)owner.itemProviderFactory.invoke();
      x.b0_2 emptyMap = x.k.a;
      this.cache = new x.b0_2<>();
   }

   /**
    * B, l, p, q, r, s and t override the MeasureScopeDensity defaults. Conversions here therefore
    * come from measureScope, not from those default formulas.
    */
   @Override
   public long B(long value) {
      return this.measureScope.B(value);
   }

   @Override
   public int H0(float value) {
      return this.measureScope.H0(value);
   }

   @Override
   public h2.d0_2 N(int width, int height, Map<h2.a_2, Integer> alignmentLines, kotlin.jvm.functions.Function1<? super h2.s0_2.a_2, kotlin.Unit> placement) {
      return this.measureScope.N(width, height, alignmentLines, placement);
   }

   @Override
   public float V0(long value) {
      return this.measureScope.V0(value);
   }

   @Override
   public long l(float value) {
      return this.measureScope.l(value);
   }

   @Override
   public List<h2.s0_2> measure(int index, long constraints) {
      x.b0_2<List<h2.s0_2>> placeablesCache = this.cache;
      // A cache hit returns the list first measured for that index, even when the constraints now
      // differ.
      List<h2.s0_2> cached = placeablesCache.b(index);
      if (cached != null) {
         return cached;
      }

      androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider items = this.itemsCache;
      Object key = items.getKey(index);
      Object contentType = items.getContentType(index);
      // owner.getContent receives the index together with the key and content type read from the
      // provider at that index.
      kotlin.jvm.functions.Function2<androidx.compose.runtime.Composer, Integer, kotlin.Unit> content = this.owner.getContent(index, key, contentType);
      List<h2.b0_2> measurables = this.measureScope.y0(key, content);
      int count = measurables.size();
      // Sized to count. An item with no measurables yields an empty list, and that empty list is
      // still cached.
      ArrayList<h2.s0_2> placeables = new ArrayList<>(count);

      for (int i = 0; i < count; ++i) {
         placeables.add(measurables.get(i).G(constraints));
      }

      placeablesCache.h(index, placeables);
      return placeables;
   }

   @Override
   public long p(long value) {
      return this.measureScope.p(value);
   }

   @Override
   public float q(long value) {
      return this.measureScope.q(value);
   }

   @Override
   public long r(float value) {
      return this.measureScope.r(value);
   }

   @Override
   public float s(int value) {
      return this.measureScope.s(value);
   }

   @Override
   public float s0() {
      return this.measureScope.s0();
   }

   @Override
   public float t(float value) {
      return this.measureScope.t(value);
   }

   @Override
   public boolean t0() {
      return this.measureScope.t0();
   }

   @Override
   public float w0(float value) {
      return this.measureScope.w0(value);
   }

   @Override
   public h2.d0_2 z0(int width, int height, Map alignmentLines, kotlin.jvm.functions.Function1 placement) {
      return this.measureScope.z0(width, height, alignmentLines, placement);
   }

   @Override
   public float getDensity() {
      return this.measureScope.getDensity();
   }

   @Override
   public k3.m_2 getLayoutDirection() {
      return this.measureScope.getLayoutDirection();
   }
}
