/*
 * Turns file operations into tools that take an Application and string arguments and answer with
 * JSON. create wraps the given roots in sandbox options once. Every tool resolves its path through
 * AndroidDatabaseFileSandbox.resolve before touching the file, then answers with describe of that
 * entry plus its own fields. Exceptions from resolving, parsing or IO are not caught here, so they
 * reach the caller.
 */
package ai.belvovan.tools.filesystem

import ai.belvovan.runtime.BelvovanTool
import ai.belvovan.tools.database.AndroidDatabaseFileSandbox
import ai.belvovan.tools.database.AndroidDatabaseFileSandbox.describe
import ai.belvovan.tools.database.AndroidDatabaseToolsOptions
import android.app.Application
import android.util.Base64
import java.security.MessageDigest
import org.json.JSONArray
import org.json.JSONObject

/**
 * The built-in filesystem tools, one for each id in [FileSystemToolIds] and in that order. Every path is
 * resolved by [AndroidDatabaseFileSandbox] in the platform roots and the options' roots.
 */
object AndroidFileSystemTools {
    fun create(options: AndroidFileSystemToolsOptions = AndroidFileSystemToolsOptions.Default): List<BelvovanTool> {
        // includePlatformRoots keeps its default, so the platform roots stay available beside the
        // extra ones.
        val sandboxOptions = AndroidDatabaseToolsOptions(additionalRoots = options.additionalRoots)

        // By default the path must already exist and must not be a directory.
        fun resolve(application: Application, args: Map<String, String>, requireExisting: Boolean = true, expectDirectory: Boolean = false) =
            AndroidDatabaseFileSandbox.resolve(application, args, sandboxOptions, requireExisting = requireExisting, expectDirectory = expectDirectory)

        fun copy(application: Application, args: Map<String, String>, deleteSource: Boolean): JSONObject {
            val source = resolve(application, args)
            // Copy and move resolve the destination on its own keys, and it need not exist yet.
            val destination = AndroidDatabaseFileSandbox.resolve(
                application, args, sandboxOptions, "destinationPath", "destinationRoot", requireExisting = false, expectDirectory = false,
            )
            // Overwrites only for the exact string "true"; otherwise an existing destination makes
            // copyTo throw. copyTo also creates missing parent folders.
            source.file.copyTo(destination.file, overwrite = args["overwrite"] == "true")
            // Runs only after a successful copy, so a failed move keeps its source; the result of
            // delete is ignored.
            if (deleteSource) source.file.delete()
            return describe(destination)
        }

        return listOf(
            BelvovanTool(FileSystemToolIds.ListDirectory) { application, args ->
                val directory = resolve(application, args, expectDirectory = true)
                // A null listing becomes empty. Each child reuses the directory's resolution with
                // its own file swapped in.
                val entries = directory.file.listFiles().orEmpty().sortedBy { it.name }.map { describe(directory.copy(file = it)) }
                describe(directory).put("entries", JSONArray(entries))
            },
            BelvovanTool(FileSystemToolIds.ReadFile) { application, args ->
                val source = resolve(application, args)
                describe(source).put("content", source.file.readText())
            },
            BelvovanTool(FileSystemToolIds.GetFileChecksum) { application, args ->
                val source = resolve(application, args)
                val algorithm = args["algorithm"] ?: "SHA-256"
                // An unknown algorithm name makes getInstance throw. The hex keeps two lowercase
                // digits per byte.
                val digest = MessageDigest.getInstance(algorithm).digest(source.file.readBytes())
                describe(source).put("algorithm", algorithm).put("checksum", digest.joinToString("") { "%02x".format(it) })
            },
            BelvovanTool(FileSystemToolIds.DownloadFile) { application, args ->
                val source = resolve(application, args)
                describe(source).put("contentBase64", Base64.encodeToString(source.file.readBytes(), Base64.NO_WRAP))
            },
            BelvovanTool(FileSystemToolIds.BeginBinaryDownload) { application, args ->
                val source = resolve(application, args)
                // A non-number makes toInt throw, and a size of zero or less makes step throw.
                val chunkSizeBytes = args["chunkSizeBytes"]?.toInt() ?: 65536
                val bytes = source.file.readBytes()
                // Each chunk is encoded on its own. For example, 3 bytes at size 2 start at 0 and
                // 2, giving 2 and 1 bytes, so "YWI=" and "Yw==". An empty file gives no chunks.
                val chunks = (bytes.indices step chunkSizeBytes)
                    .map { Base64.encodeToString(bytes, it, minOf(chunkSizeBytes, bytes.size - it), Base64.NO_WRAP) }
                describe(source).put("chunkSizeBytes", chunkSizeBytes).put("chunks", JSONArray(chunks))
            },
            BelvovanTool(FileSystemToolIds.PushFile) { application, args ->
                val target = resolve(application, args, requireExisting = false)
                target.file.parentFile?.mkdirs()
                // A missing contentBase64 throws, and an existing file is replaced.
                target.file.writeBytes(Base64.decode(args.getValue("contentBase64"), Base64.DEFAULT))
                describe(target)
            },
            BelvovanTool(FileSystemToolIds.CopyFile) { application, args -> copy(application, args, deleteSource = false) },
            BelvovanTool(FileSystemToolIds.MoveFile) { application, args -> copy(application, args, deleteSource = true) },
            BelvovanTool(FileSystemToolIds.DeleteFile) { application, args ->
                val target = resolve(application, args)
                // The description is taken after deletion, so it reports the file as gone.
                target.file.delete()
                describe(target)
            },
        )
    }
}
