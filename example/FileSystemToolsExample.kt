// Does the host's part under Robolectric: calls a tool for each line "<tool id> <JSON arguments>" of -Dcalls.
package ai.belvovan.example

import ai.belvovan.runtime.BelvovanOptionsBuilder
import ai.belvovan.tools.filesystem.withFileSystemTools
import java.io.File
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FileSystemToolsExample {
    @Test
    fun run() {
        // Adds one root aliased work at -Droot, or "." when unset. associateBy keeps the last tool
        // of a repeated id.
        val tools = BelvovanOptionsBuilder()
            .withFileSystemTools { addRoot("work", System.getProperty("root", ".")) }
            .tools.associateBy { it.id }
        File(System.getProperty("calls")).readLines().filter { it.isNotBlank() }.forEach { line ->
            val id = line.substringBefore(' ')
            val result = try {
                val json = JSONObject(line.substringAfter(' ', "{}"))
                // Tools take only strings, so every value is read with getString.
                val args = json.keys().asSequence().associateWith { json.getString(it) }
                // An unknown id, bad JSON or a failing tool becomes an error line, and later lines
                // still run.
                tools.getValue(id).call(RuntimeEnvironment.getApplication(), args).toString()
            } catch (e: Exception) {
                "error: ${e.message}"
            }
            println("$id -> $result")
        }
    }
}
