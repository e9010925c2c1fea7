// Stand-in for the agent runtime that hosts tool bundles and calls their tools for a model; the
// runtime is not part of this project.
package ai.belvovan.runtime

import android.app.Application
import org.json.JSONObject

class BelvovanTool(val id: String, val call: (Application, Map<String, String>) -> JSONObject)

class BelvovanOptionsBuilder {
    val tools: MutableList<BelvovanTool> = mutableListOf()

    fun addTools(tools: List<BelvovanTool>): BelvovanOptionsBuilder = apply { this.tools += tools }
}
