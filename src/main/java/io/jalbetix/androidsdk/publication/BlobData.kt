package io.jalbetix.androidsdk.publication

/**
 * The blob data that the script side keeps for a publication ("fp:blobData"); the app reads none of
 * its fields, it only hands it on.
 */
class BlobData

/**
 * One entry of the script side's blobs array.
 */
class Blob
