package ai.belvovan.tools.filesystem

/**
 * Canonical metadata ids for built-in Android filesystem tools.
 */
object FileSystemToolIds {
    /** Metadata id for listing a directory. */
    const val ListDirectory: String = "files.list_directory"

    /** Metadata id for reading a file. */
    const val ReadFile: String = "files.read_file"

    /** Metadata id for reading a file checksum. */
    const val GetFileChecksum: String = "files.get_file_checksum"

    /** Metadata id for downloading a file in one operation. */
    const val DownloadFile: String = "files.download_file"

    /** Metadata id for beginning a chunk-based binary download. */
    const val BeginBinaryDownload: String = "files.begin_binary_download"

    /** Metadata id for pushing a file. */
    const val PushFile: String = "files.push_file"

    /** Metadata id for copying a file. */
    const val CopyFile: String = "files.copy_file"

    /** Metadata id for moving a file. */
    const val MoveFile: String = "files.move_file"

    /** Metadata id for deleting a file. */
    const val DeleteFile: String = "files.delete_file"
}
