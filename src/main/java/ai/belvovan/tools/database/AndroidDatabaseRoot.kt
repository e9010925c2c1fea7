/*
 * Pairs an alias with a path, giving one extra sandbox root.
 */
package ai.belvovan.tools.database

data class AndroidDatabaseRoot(
    val alias: String,
    val path: String,
)
