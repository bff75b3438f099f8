/*
 * Contract for filters that test a LinkedList and report a count and a type.
 */
package filter;

import java.util.LinkedList;

public interface ListItemFilter {


      boolean accepts(LinkedList list);



        int getCount() ;

        int getType();

}
