package ai.belvovan.tools.filesystem

import java.util.Locale

/**
 * Options that configure which additional filesystem roots are available to the filesystem tools.
 */
data class AndroidFileSystemToolsOptions(
    val additionalRoots: List<AndroidFileSystemRoot> = emptyList()
) {
    /**
     * Returns a sanitized copy of the options with invalid or duplicate roots removed.
     */
    fun validated(): AndroidFileSystemToolsOptions =
        AndroidFileSystemToolsOptions(
            additionalRoots = additionalRoots
                .mapNotNull { root ->
                    val alias = root.alias.trim()
                    val path = root.path.trim()

                    // A root whose alias or path is blank after trimming is dropped without error.
                    if (alias.isBlank() || path.isBlank()) {
                        null
                    } else {
                        // The root is rebuilt from the trimmed values, so duplicate aliases are
                        // compared without surrounding spaces. When aliases differ only in case,
                        // the first in list order is kept.
                        AndroidFileSystemRoot(alias, path)
                    }
                }
                .distinctBy { root -> root.alias.lowercase(Locale.ROOT) }
        )

    companion object {
        /**
         * Creates an options builder.
         */
        @JvmStatic
        fun createBuilder(): AndroidFileSystemToolsOptionsBuilder = AndroidFileSystemToolsOptionsBuilder()

        /** Default filesystem-tool options. */
        @JvmField
        val Default: AndroidFileSystemToolsOptions = AndroidFileSystemToolsOptions()
    }
}
