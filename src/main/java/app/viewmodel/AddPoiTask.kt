/*
 * Builds a javascript: URL for the current map from the event's name, description, image and
 * colour using ScriptBuilder, then posts it to the view model's titleLive on the main thread.
 */
package app.viewmodel

import app.poi.AddPoiEvent
import app.poi.MapConfig
import app.script.ScriptBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddPoiTask(
    private val viewModel: MapViewModel,
    private val poi: AddPoiEvent
) {
    suspend fun run() {
        withContext(Dispatchers.Main) {
            val mapId = MapConfig.mapIds[viewModel.mapType]
            viewModel.titleLive.value = """
                        javascript:
                        ${ScriptBuilder.build(mapId, poi.name, poi.description, poi.image, poi.color)}
                    """.trimIndent()
        }
    }
}
