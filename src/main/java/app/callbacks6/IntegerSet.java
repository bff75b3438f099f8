/*
 * A HashSet of Integer values, adding nothing beyond HashSet itself.
 */
package app.callbacks6;

import java.util.HashSet;

public final class IntegerSet extends HashSet<Integer> {
}
