/*
 * Holds a fixed set of integer status codes, filled once when the class loads, so checking
 * validIds is a single HashSet lookup.
 */
package app.data;

import java.util.HashSet;

public final class ValidStatusCodes {
    public static final HashSet<Integer> validIds = new HashSet<>();

    static {
        validIds.add(1);
        validIds.add(2);
        validIds.add(3);
        validIds.add(4);
        validIds.add(5);
        validIds.add(6);
        validIds.add(7);
        validIds.add(100);
        validIds.add(101);
        validIds.add(200);
        validIds.add(201);
        validIds.add(202);
        validIds.add(203);
        validIds.add(204);
        validIds.add(206);
        validIds.add(400);
        validIds.add(401);
        validIds.add(401);
        validIds.add(410);
        validIds.add(411);
        validIds.add(420);
        validIds.add(421);
        validIds.add(450);
        validIds.add(451);
    }
}
