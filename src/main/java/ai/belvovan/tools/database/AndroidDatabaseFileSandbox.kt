/*
 * Maps aliases to canonical directories, turns a caller's root and path arguments into a file that
 * must stay inside the chosen directory, and reports file metadata as JSON. resolve and
 * describePath both rebuild the root map on each call, so platform directories and configured
 * extra roots are read again every time. resolve matches the alias case-insensitively,
 * canonicalizes the joined path, then checks containment, existence and file-or-directory kind.
 * describePath works the other way, picking the deepest root that contains a given file.
 */
package ai.belvovan.tools.database

import android.app.Application
import android.os.Build
import java.io.File
import org.json.JSONObject

internal object AndroidDatabaseFileSandbox {
    fun roots(
        application: Application,
        options: AndroidDatabaseToolsOptions = AndroidDatabaseToolsOptions.Default,
    ): Map<String, File> = buildMap {
        if (options.includePlatformRoots) {
            put("appData", application.filesDir)
            put("cache", application.cacheDir)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                application.noBackupFilesDir?.let { put("noBackup", it) }
            }
            application.getExternalFilesDir(null)?.let { put("externalFiles", it) }
            // Only the parent of this probe path is kept, giving the databases directory.
            application.getDatabasePath("__belvovan_probe__").parentFile?.let { put("databases", it) }
        }
        options.validated().additionalRoots.forEach { root ->
            put(root.alias, File(root.path))
        }
    }.mapValues { (_, root) -> root.canonicalFile }

    fun resolve(
        application: Application,
        args: Map<String, String>,
        options: AndroidDatabaseToolsOptions = AndroidDatabaseToolsOptions.Default,
        pathKey: String = "path",
        rootKey: String = "root",
        requireExisting: Boolean,
        expectDirectory: Boolean,
    ): Resolved {
        // The "appData" default exists only when platform roots are included; otherwise it fails
        // as unknown.
        val rootAlias = args[rootKey]?.trim()?.takeIf { it.isNotBlank() } ?: "appData"
        val root = roots(application, options)
            .entries.firstOrNull { it.key.equals(rootAlias, ignoreCase = true) }
            ?: throw IllegalStateException("Unknown root '$rootAlias'.")
        val relativePath = args[pathKey]?.trim()?.takeIf { it.isNotBlank() } ?: "."
        // Canonicalizing resolves "..", so "../x" under appData lands beside filesDir and fails
        // the check below.
        val file = File(root.value, relativePath).canonicalFile
        // Reject paths that resolve outside the selected root.
        if (file.path != root.value.path && !file.path.startsWith(root.value.path + File.separator)) {
            throw IllegalArgumentException("Path escapes approved root '$rootAlias'.")
        }
        if (requireExisting && !file.exists()) {
            throw IllegalArgumentException("Path '$relativePath' does not exist in root '$rootAlias'.")
        }
        // A missing path skips this kind check, so it passes when requireExisting is false.
        if (file.exists() && file.isDirectory != expectDirectory) {
            throw IllegalArgumentException(
                if (expectDirectory) "Path '$relativePath' is not a directory." else "Path '$relativePath' is not a file.",
            )
        }
        return Resolved(rootAlias = root.key, root = root.value, file = file)
    }

    fun describePath(
        application: Application,
        file: File,
        options: AndroidDatabaseToolsOptions = AndroidDatabaseToolsOptions.Default,
    ): JSONObject {
        val rootEntry = roots(application, options).entries
            .filter { file.canonicalFile.startsWith(it.value.canonicalFile) }
            .maxByOrNull { it.value.canonicalPath.length }
        val resolved = if (rootEntry == null) {
            // A file outside every root uses its own parent as root and is not canonicalized.
            Resolved("unknown", file.parentFile ?: file, file)
        } else {
            Resolved(rootEntry.key, rootEntry.value, file.canonicalFile)
        }
        return describe(resolved)
    }

    fun describe(resolved: Resolved): JSONObject = JSONObject()
        .put("rootAlias", resolved.rootAlias)
        .put("rootPath", resolved.root.path)
        .put("filePath", resolved.file.path)
        .put("relativePath", resolved.relativePath())
        .put("exists", resolved.file.exists())
        .put("isDirectory", resolved.file.isDirectory)
        .put("sizeBytes", if (resolved.file.isFile) resolved.file.length() else JSONObject.NULL)
        .put("lastModifiedEpochMs", if (resolved.file.exists()) resolved.file.lastModified() else JSONObject.NULL)

    data class Resolved(
        val rootAlias: String,
        val root: File,
        val file: File,
    ) {
        fun relativePath(child: File = file): String =
            child.canonicalFile.relativeTo(root.canonicalFile).path
    }
}
