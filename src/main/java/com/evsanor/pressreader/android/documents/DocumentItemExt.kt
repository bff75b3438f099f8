package com.evsanor.pressreader.android.documents

import app.reader.shared.lib.core.mylibrary.document.MyLibraryDocumentItem

// The document reader's names for the members of a library document item.

val MyLibraryDocumentItem.cid: String
    get() = getCid()

/** The id that the library finds the item by (and the reader saves across recreation). */
val MyLibraryDocumentItem.issueId: String
    get() = getIssueCode()

val MyLibraryDocumentItem.backgroundColor: Int
    get() = pageBackgroundColor

val MyLibraryDocumentItem.isRightToLeft: Boolean
    get() = isUpdated()

var MyLibraryDocumentItem.opened: Boolean?
    get() = isOpened
    set(value) {
        isOpened = value == true
    }

/** The page the reader last showed: the library keeps it as downloadMode (its current_page_number, from 1). */
var MyLibraryDocumentItem.currentPageNumber: Int
    get() = downloadMode
    set(value) {
        setDownloadMode(value)
    }

@JvmName("setCurrentPageNumberOf")
fun MyLibraryDocumentItem.setCurrentPageNumber(number: Int) {
    setDownloadMode(number)
}

/** The document's files can be read (their storage is mounted). */
fun MyLibraryDocumentItem.isAccessible(): Boolean = getIssueDir(false).let { it.exists() && it.canRead() }

/** A download of the document is under way. */
fun MyLibraryDocumentItem.isRestoring(): Boolean = isDownloading

fun MyLibraryDocumentItem.resetState() = resetDownloadFlags()

fun MyLibraryDocumentItem.clearFiles() = deleteCacheFiles()

/** Creates the document's folder again. */
fun MyLibraryDocumentItem.prepare() {
    getIssueDir(true)
}

fun MyLibraryDocumentItem.startDownload(force: Boolean) {
    forceQueue = force
    startDownload()
}

fun MyLibraryDocumentItem.isRead(): Boolean = isRead

fun MyLibraryDocumentItem.setRead(read: Boolean) {
    isRead = read
}

/** Only a downloaded document counts as read. */
fun MyLibraryDocumentItem.canBeMarkedAsRead(): Boolean = isDownloadComplete
