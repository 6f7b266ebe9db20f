/*
 * Builds an add-POI script for the navigator's current map from the event fields and publishes it,
 * prefixed with javascript:, on titleText from Dispatchers.Main.
 */
@file:JvmName("AddPoi")

package app.viewmodel

import app.poi.AddPoiEvent
import app.poi.MapConfig
import app.script.ScriptBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AddPoi(
    navigator: NavigatorViewModel,
    poi: AddPoiEvent
) {
    withContext(Dispatchers.Main) {
        // mapIds is indexed by mapType, so an out-of-range type throws before titleText changes.
        navigator.titleText.value =
            """
                        javascript:
                        ${
                    ScriptBuilder.buildAddPoi(
                        MapConfig.mapIds[navigator.mapType],
                        poi.name,
                        poi.description,
                        poi.image,
                        poi.color,
                    )
                }
                    """.trimIndent()

    }
}
