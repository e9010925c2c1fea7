package ai.belvovan.tools.filesystem

/** A filesystem root: the same alias and path as a database root. */
typealias AndroidFileSystemRoot = ai.belvovan.tools.database.AndroidDatabaseRoot
