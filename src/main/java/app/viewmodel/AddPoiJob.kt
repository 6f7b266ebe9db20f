/*
 * Pairs a MapViewModel2 with an AddPoiEvent. When run, it builds a POI script with
 * ScriptBuilder.buildPoiScript and posts it as a javascript: URL to viewModel.mapUrl for the page
 * to run.
 */
package app.viewmodel

import app.poi.AddPoiEvent
import app.poi.PoiConstants
import app.script.ScriptBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal data class AddPoiJob(
    val viewModel: MapViewModel2,
    val poi: AddPoiEvent
) {
    /**
     * Always switches to Dispatchers.Main. The script uses the level index of whichever map is
     * selected when it runs.
     */
    suspend fun run() {
        withContext(Dispatchers.Main) {
            // mapUrl is set inside the Main context because LiveData.setValue must be called on
            // the main thread.
            viewModel.mapUrl.setValue(
                """
                        javascript:
                        ${
                    ScriptBuilder.buildPoiScript(
                        PoiConstants.levelIndices[viewModel.selectedMap],
                        poi.name,
                        poi.description,
                        poi.image,
                        poi.color
                    )
                }
                    """.trimIndent()
            )
        }
    }
}
