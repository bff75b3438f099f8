/*
 * Reports whether a list starts with a header row and at which position its footer sits.
 */
package onboarding;

public interface HeaderFooterState {

    boolean hasHeader();

    int getFooterIndex();

}
