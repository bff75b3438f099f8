package app.providers2

import app.db.entity.PageEntity

/** A page entity's number is its id (ItemMapper reads it the same way). */
val PageEntity.pageNumber: Long
    get() = id.toLong()
