/*
 * Records a field as three integers: name index, type index and flags. One constructor takes the
 * indices from a and b of an h40.b_2.c_2, and the other fixes flags at 1.
 */
package kotlin.metadata.serialization

class FieldDescriptor(val nameIndex: Int, val typeIndex: Int, val flags: Int) {

    constructor(field: h40.b_2.c_2<*>, i: Int) : this(field.a, field.b, i)

    constructor(field: h40.b_2.a_2) : this(field, 1)
}
