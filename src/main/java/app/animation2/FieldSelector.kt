/*
 * Shared stateless function that reads an OutlinedRectangle's order as a Float.
 */
package app.animation2

 class FieldSelector : Function1<OutlinedRectangle, Float> {
     companion object {
         val instance = FieldSelector()
     }
     override fun invoke(item: OutlinedRectangle): Float {
        return item.order
     }
 }
