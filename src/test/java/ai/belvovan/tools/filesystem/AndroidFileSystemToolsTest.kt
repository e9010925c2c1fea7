/*
 * Exercises each filesystem tool under Robolectric against the app's files and cache folders.
 * Before each test a file a holding abc is written under filesDir, which the default root reads
 * when no root is given. Each test then builds tools, calls one by id, and checks the returned
 * JSON or the files on disk. Sandbox cases pin exact error messages and how roots are matched.
 */
package ai.belvovan.tools.filesystem

import ai.belvovan.runtime.BelvovanOptionsBuilder
import ai.belvovan.tools.database.AndroidDatabaseFileSandbox
import ai.belvovan.tools.filesystem.FileSystemToolIds.CopyFile
import ai.belvovan.tools.filesystem.FileSystemToolIds.ReadFile
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AndroidFileSystemToolsTest {
    private val application = RuntimeEnvironment.getApplication()
    private val files: File = application.filesDir
    private val cache: File = application.cacheDir

    /**
     * single throws unless exactly one tool has the id. A passed builder replaces the default one,
     * which has no extra roots.
     */
    private fun call(id: String, vararg args: Pair<String, String>, builder: BelvovanOptionsBuilder? = null): JSONObject =
        (builder ?: BelvovanOptionsBuilder().withFileSystemTools()).tools.single { it.id == id }.call(application, mapOf(*args))

    private fun write(path: String, text: String = "abc") = File(files, path).apply { parentFile!!.mkdirs(); writeText(text) }

    @Before
    fun writeFile() {
        write("a")
    }

    @Test
    fun listDirectorySortsEntries() {
        // Written out of order so the listing must sort them.
        write("dir/b")
        write("dir/a")
        val entries = call(FileSystemToolIds.ListDirectory, "path" to "dir").getJSONArray("entries")
        assertEquals("dir/a", entries.getJSONObject(0).getString("relativePath"))
        assertEquals("dir/b", entries.getJSONObject(1).getString("relativePath"))
    }

    @Test
    fun readFile() {
        assertEquals("abc", call(ReadFile, "path" to "a").getString("content"))
    }

    @Test
    fun checksumIsSha256() {
        val sha = call(FileSystemToolIds.GetFileChecksum, "path" to "a")
        // The default algorithm applied to the three bytes abc.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", sha.getString("checksum"))
    }

    @Test
    fun downloadFile() {
        assertEquals("YWJj", call(FileSystemToolIds.DownloadFile, "path" to "a").getString("contentBase64"))
    }

    @Test
    fun beginBinaryDownloadCutsChunks() {
        val chunks = call(FileSystemToolIds.BeginBinaryDownload, "path" to "a", "chunkSizeBytes" to "2").getJSONArray("chunks")
        // Size 2 splits abc into ab and c, each padded on its own.
        assertEquals("""["YWI=","Yw=="]""", chunks.toString())
    }

    @Test
    fun pushFileMakesFolders() {
        // The folder new does not exist beforehand, and 3 is the decoded length.
        assertEquals(3, call(FileSystemToolIds.PushFile, "path" to "new/a", "contentBase64" to "YWJj").getInt("sizeBytes"))
        assertEquals("abc", File(files, "new/a").readText())
    }

    @Test
    fun copyFileAcrossRootsOverwriting() {
        File(cache, "b").writeText("old")
        call(CopyFile, "path" to "a", "destinationRoot" to "cache", "destinationPath" to "b", "overwrite" to "true")
        assertEquals("abc", File(cache, "b").readText())
        assertEquals("abc", File(files, "a").readText())
    }

    @Test
    fun moveFileDeletesSource() {
        // Without destinationRoot the destination stays in the default root, and sub is created on
        // the way.
        call(FileSystemToolIds.MoveFile, "path" to "a", "destinationPath" to "sub/b")
        assertFalse(File(files, "a").exists())
        assertEquals("abc", File(files, "sub/b").readText())
    }

    @Test
    fun deleteFile() {
        assertFalse(call(FileSystemToolIds.DeleteFile, "path" to "a").getBoolean("exists"))
    }

    @Test
    fun sandboxErrorsReachTheCaller() {
        write("dir/a")
        File(cache, "b").writeText("b")
        // Returns the message of whatever exception is thrown, and fails the test if none is.
        fun fails(id: String, vararg args: Pair<String, String>) = assertThrows(Exception::class.java) { call(id, *args) }.message
        assertEquals("Path escapes approved root 'appData'.", fails(ReadFile, "path" to "../x"))
        assertEquals("Unknown root 'nowhere'.", fails(ReadFile, "root" to "nowhere"))
        assertEquals("Path 'missing' does not exist in root 'appData'.", fails(ReadFile, "path" to "missing"))
        assertEquals("Path 'dir' is not a file.", fails(ReadFile, "path" to "dir"))
        // Without overwrite, the copy onto an existing file must fail and leave that file's
        // content as it was.
        fails(CopyFile, "path" to "a", "destinationRoot" to "cache", "destinationPath" to "b")
        assertEquals("b", File(cache, "b").readText())
    }

    @Test
    fun describePathKeepsSiblingOutOfRoot() {
        // files2 sits beside filesDir and shares its path as a string prefix, yet it must map to
        // no root.
        assertEquals("unknown", AndroidDatabaseFileSandbox.describePath(application, write("../files2/a")).getString("rootAlias"))
    }

    @Test
    fun optionRootsAreSanitized() {
        write("first/a", "first")
        // Covers a blank path, an alias and a path padded with spaces, and a second alias that
        // differs only by case.
        val roots = listOf(
            AndroidFileSystemRoot("blank", " "),
            AndroidFileSystemRoot(" work ", " $files/first "),
            AndroidFileSystemRoot("WORK", files.path),
        )
        val builder = BelvovanOptionsBuilder().withFileSystemTools(AndroidFileSystemToolsOptions(roots))
        // Work finds the trimmed root regardless of case, and the first of the clashing aliases
        // wins, since files/first/a holds first.
        assertEquals("first", call(ReadFile, "root" to "Work", "path" to "a", builder = builder).getString("content"))
        // The blank-path root is not offered, so asking for it fails.
        assertThrows(IllegalStateException::class.java) { call(ReadFile, "root" to "blank", builder = builder) }
    }

    @Test
    fun builderBlockAddsRoot() {
        File(cache, "a").writeText("here")
        // The block form adds the root through the builder instead of an options object.
        val builder = BelvovanOptionsBuilder().withFileSystemTools { addRoot("work", cache.path) }
        assertEquals("here", call(ReadFile, "root" to "work", "path" to "a", builder = builder).getString("content"))
    }
}
