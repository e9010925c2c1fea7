package ai.belvovan.tools.filesystem

/**
 * Builds [AndroidFileSystemToolsOptions], keeping roots in the order they are added.
 */
class AndroidFileSystemToolsOptionsBuilder {
    private val roots = mutableListOf<AndroidFileSystemRoot>()

    fun addRoot(alias: String, path: String): AndroidFileSystemToolsOptionsBuilder =
        apply { roots += AndroidFileSystemRoot(alias, path) }

    fun build(): AndroidFileSystemToolsOptions = AndroidFileSystemToolsOptions(roots.toList())
}
