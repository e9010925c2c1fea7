package ai.belvovan.tools.database

import ai.belvovan.tools.filesystem.AndroidFileSystemToolsOptions

/**
 * Options that configure which roots the database file sandbox offers.
 */
data class AndroidDatabaseToolsOptions(
    val includePlatformRoots: Boolean = true,
    val additionalRoots: List<AndroidDatabaseRoot> = emptyList(),
) {
    /** Returns a copy whose roots are sanitized as [AndroidFileSystemToolsOptions.validated] does it. */
    fun validated(): AndroidDatabaseToolsOptions =
        copy(additionalRoots = AndroidFileSystemToolsOptions(additionalRoots).validated().additionalRoots)

    companion object {
        /** Default options: the platform roots only. */
        @JvmField
        val Default: AndroidDatabaseToolsOptions = AndroidDatabaseToolsOptions()
    }
}
