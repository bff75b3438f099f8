package local

/** A recommended publication's place in the server's list (0 for the first), stored to keep that order. */
data class PublicationIndex(val cid: String, val index: Int)
