/*
 * Builds one shared colour set when the class loads, by reading matching fields from two
 * ColorScheme values and pairing them up. Each c_2 holds the darkLarge value first and the
 * lightLarge value second. The 27 pairs go, in a fixed order, into a single b_2, which is
 * published as colorScheme. TopStoriesStyles reads this field in its own static initializer, so
 * this class is always initialised before those styles are built.
 */
package app.widget.topstories;

import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.ColorSchemeKt;

import q5.b_2;
import q5.c_2;

public final class ColorSchemeHolder {
    /**
     * Assigned exactly once, at the end of the static block below, and never replaced afterwards.
     */
    public static final q5.b_2 colorScheme;

    static {
        // Both schemes get identical arguments, so every difference between them comes from
        // ColorSchemeKt.e versus ColorSchemeKt.b.
        ColorScheme darkLarge = ColorSchemeKt.e(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, -1);
        ColorScheme lightLarge = ColorSchemeKt.b(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,-1);

        // Every pair below keeps the same order: the darkLarge field goes first and the lightLarge
        // field second. Swapping them in one pair would reverse just that pair.
        c_2 career = new c_2(
            darkLarge.a,
            lightLarge.a);

        c_2 colorification = new c_2(
            darkLarge.b,
            lightLarge.b);

        c_2 cooking = new c_2(
            darkLarge.c,
            lightLarge.c);

        c_2 culinaryArts = new c_2(
            darkLarge.d,
            lightLarge.d);

        c_2 date = new c_2(
            darkLarge.f,
            lightLarge.f);

        c_2 education = new c_2(
            darkLarge.g,
            lightLarge.g);

        c_2 entertainment = new c_2(
            darkLarge.h,
            lightLarge.h);

        c_2 family = new c_2(
            darkLarge.i,
            lightLarge.i);

        c_2 fitness = new c_2(
            darkLarge.j,
            lightLarge.j);

        c_2 foodAndOtherDrink = new c_2(
            darkLarge.k,
            lightLarge.k);

        c_2 gardening = new c_2(
            darkLarge.l,
            lightLarge.l);

        c_2 general = new c_2(
            darkLarge.m,
            lightLarge.m);

        // The letters are not read in alphabetical order. This pair uses w, the next uses y and
        // then x. Each pair is defined by the letter it reads, not by where it sits in the list.
        c_2 healthAndWellness = new c_2(
            darkLarge.w,
            lightLarge.w);

        c_2 interiorDecorators = new c_2(
            darkLarge.y,
            lightLarge.y);

        c_2 landscapers = new c_2(
            darkLarge.x,
            lightLarge.x);

        c_2 lawnworms = new c_2(
            darkLarge.z,
            lightLarge.z);

        c_2 hobbies = new c_2(
            darkLarge.n,
            lightLarge.n);

        c_2 myHome = new c_2(
            darkLarge.o,
            lightLarge.o);

        c_2 obstructs = new c_2(
            darkLarge.p,
            lightLarge.p);

        c_2 queGerman = new c_2(
            darkLarge.q,
            lightLarge.q);

        c_2 relativesAndAmigos = new c_2(
            darkLarge.r,
            lightLarge.r);

        c_2 smallBusiness = new c_2(
            darkLarge.s,
            lightLarge.s);

        c_2 srilankaHappenings = new c_2(
            darkLarge.A,
            lightLarge.A);

        c_2 notifications = new c_2(
            darkLarge.v,
            lightLarge.v);

        c_2 disableds = new c_2(
            darkLarge.u,
            lightLarge.u);

        // The e field is read only here, and its pair sits near the end of the b_2 arguments
        // rather than in letter order.
        c_2 textPrimaries = new c_2(
            darkLarge.e,
            lightLarge.e);

        // This is the only pair whose values are passed through a30.b_2.b. It reads the same h
        // field as entertainment, so the two pairs start from one value.
        c_2 adjustedEntertainment = new c_2(
            a30.b_2.b(darkLarge.h),
            a30.b_2.b(lightLarge.h));

        // The b_2 arguments are positional, and every one of them is a c_2. Reordering the
        // variables here therefore still compiles but moves colours into the wrong slots.
        colorScheme = new b_2(career, colorification
                , cooking, culinaryArts, date, education, entertainment, family,
                fitness, foodAndOtherDrink, gardening, general, healthAndWellness, interiorDecorators,
                landscapers, lawnworms, hobbies, myHome, obstructs, queGerman, relativesAndAmigos, smallBusiness,
                srilankaHappenings, notifications, disableds, textPrimaries, adjustedEntertainment);
    }
}
