/*
 * Density and unit conversions built on getDensity, s0 and w0, plus a per-index measure that
 * implementors supply.
 */
package app.ui.lazy;

import app.compose.x2_2;

import java.util.List;

public interface MeasureScopeDensity extends h2.f0_2 {
   // The sentinel value 9205357640488583168L passes through these conversions unchanged.
   @Override
   default long B(long value) {
      if (value != 9205357640488583168L) {
         // The halves come from k3.h_2.b and k3.h_2.a, each converted by w0. The first goes into
         // the high 32 bits and the second into the low 32 bits, as raw float bits.
         float first = w0(k3.h_2.b(value));
         float second = w0(k3.h_2.a(value));
         long firstBits = Float.floatToRawIntBits(first);
         return Float.floatToRawIntBits(second) & 0xffffffffL | firstBits << 32;
      }

      return 9205357640488583168L;
   }

   @Override
   default long l(float value) {
      return a0.v_2.C(value / s0(), 4294967296L);
   }

   @Override
   default long p(long value) {
      if (value != 9205357640488583168L) {
         // Reads the high and low 32 bits as floats, divides each by density through t, and hands
         // both to x2_2.j.
         return x2_2.j(t(Float.intBitsToFloat((int)(value >> 32))), t(Float.intBitsToFloat((int)(value & 0xffffffffL))));
      }

      return 9205357640488583168L;
   }

   @Override
   default float q(long value) {
      if (!k3.p_2.a(k3.o_2.b(value), 4294967296L)) {
         f0.a_2.c("Only Sp can convert to Px");
      }

      float amount = k3.o_2.c(value);
      return s0() * amount;
   }

   /**
    * With density 2 and s0 1.5, r(30) packs 30 / 3 = 10.
    */
   @Override
   default long r(float value) {
      float fontScale = s0();
      return a0.v_2.C(value / (getDensity() * fontScale), 4294967296L);
   }

   @Override
   default float s(int value) {
      return value / getDensity();
   }

   /**
    * With density 2, t(48f) gives 24f.
    */
   @Override
   default float t(float value) {
      return value / getDensity();
   }

   List<h2.s0_2> measure(int index, long constraints);
}
