package app.commands

/** Creates a bookmark collection; its params hold "title" and "is_public". */
class CreateCollectionCommand : ApiCommand("CreateCollection")
