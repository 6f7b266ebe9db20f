/*
 * The PZFanMapViewModel counterpart of AddPoiJob: run builds an add-POI script with
 * ScriptBuilder.buildAddPoiScript and assigns it to currentUrl on Main.
 */
package app.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.poi.AddPoiEvent
import app.poi.PoiConstants
import app.script.ScriptBuilder

class PzFanAddPoiTask (
    private val viewModel: PZFanMapViewModel,
    private val event: AddPoiEvent
) {
    /**
     * Returns only after the assignment on Main is done; mapIndex is turned into a level index
     * through PoiConstants.levelIndices before the script is built.
     */
    suspend fun run() {
        withContext(Dispatchers.Main) {
            // Assigning a javascript: URL runs the built script in the page, using the current
            // map's level index. LiveData.value may only be set on the main thread.
            viewModel.currentUrl.value = """
                        javascript:
                        ${ScriptBuilder.buildAddPoiScript(PoiConstants.levelIndices[viewModel.mapIndex], event.name, event.description, event.image, event.color)}
                    """.trimIndent()
        }
    }
}
