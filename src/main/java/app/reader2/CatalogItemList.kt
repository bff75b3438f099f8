/*
 * Holds library group items and can drop every entry with a given cid; the overridden lookup
 * methods only call the ArrayList versions.
 */
package app.reader2

class CatalogItemList : ArrayList<LibraryGroupItem>() {
 fun removeByCid(cid: String?) {
  var index = 0
  while (index < super.size) {
   val hashMap: LibraryGroupItem = get(index)
   if (hashMap.issue.cid == cid) {
    // The index is not advanced after a removal, because the next element shifts into the same
    // slot.
    removeAt(index)
    continue
   }
   index++
  }
 }

 override fun remove(element: LibraryGroupItem): Boolean {
  return super.remove(element)
 }

 override fun indexOf(element: LibraryGroupItem): Int {
  return super.indexOf(element)
 }

 override fun contains(element: LibraryGroupItem): Boolean {
  return super.contains(element)
 }

 override fun lastIndexOf(element: LibraryGroupItem): Int {
  return super.lastIndexOf(element)
 }
}
