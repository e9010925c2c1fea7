package ai.belvovan.tools.filesystem

import ai.belvovan.runtime.BelvovanOptionsBuilder

/**
 * Adds the built-in filesystem tool bundle to this options builder.
 */
fun BelvovanOptionsBuilder.withFileSystemTools(): BelvovanOptionsBuilder =
    addTools(AndroidFileSystemTools.create())

/**
 * Adds the filesystem tool bundle to this options builder using [options].
 */
fun BelvovanOptionsBuilder.withFileSystemTools(options: AndroidFileSystemToolsOptions): BelvovanOptionsBuilder =
    addTools(AndroidFileSystemTools.create(options))

/**
 * Adds the filesystem tool bundle to this options builder using the builder [configure] block.
 */
fun BelvovanOptionsBuilder.withFileSystemTools(configure: AndroidFileSystemToolsOptionsBuilder.() -> Unit): BelvovanOptionsBuilder {
    // A fresh builder is used on each call, so settings never carry over between calls.
    val builder = AndroidFileSystemToolsOptions.createBuilder()
    builder.configure()
    // Delegates to the options overload, so both configuration styles register tools the same way.
    return withFileSystemTools(builder.build())
}
