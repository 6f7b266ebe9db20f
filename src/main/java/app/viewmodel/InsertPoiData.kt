/*
 * Stores a new private POI, then on Dispatchers.Main marks the map loaded and publishes a
 * javascript: script that places its overlay, passing the new row id and a marker image path built
 * from MapConfig color and icon data.
 */
package app.viewmodel

import android.content.Context
import app.database.PoiDatabase
import app.poi.MapConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun InsertPoiData(
    context: Context,
    mapId: Int,
    name: String,
    description: String,
    coordinate: String,
    imageId: Int,
    colorId: Int,
    viewModel: MapViewModel
) {
    // insertId is whatever insertPoi returns, and it is placed unquoted into the
    // addMyPrivateOverlay call.
    val insertId = PoiDatabase.instance.insertPoi(
        context,
        mapId,
        name,
        description,
        coordinate,
        imageId,
        colorId
    )
    withContext(Dispatchers.Main) {
        viewModel.isLoaded.value = true
        val colorURL = MapConfig.instance.colorPrefix(colorId, imageId)
        // markerIcons entries are pairs, and only the first part names the icon file.
        val imageURL = MapConfig.markerIcons[imageId].first
        // ${"$"} emits a literal $ for $.each. The coordinate must be JSON text with id, x, y, px
        // and py fields. Because it sits inside single quotes, its ' characters are escaped, so
        // JSON.parse still receives the original text.
        viewModel.titleLive.value =
            """
                        javascript:
                var area = false;
                ${"$"}.each(areas, function (k, v) {
                    if (v.id == 1) {
                        area = v;
                    }
                });
                var desc = area.name + ": " + "${name.escapeJs()}" + "\n" + "${description.escapeJs()}";
                var coordinate = JSON.parse('${coordinate.escapeJs()}');
                var overlay = {
                    px: coordinate.px,
                    py: coordinate.py,
                    location: new OpenSeadragon.Point(coordinate.x, coordinate.y),
                    className: "highlight private",
                    text: desc.replace(/\n/g, "<br />"),
                    id: "overlay-private-" + coordinate.id
                };
                addMyPrivateOverlay(overlay, $insertId, "myAssetImage/image/mapcircle/${colorURL}"+circleSize()+"/${imageURL}.png", "${name.escapeJs()}", "${description.escapeJs()}");
            """.trimIndent()

    }

}

// Escapes a value for use inside a quoted JavaScript string literal.
private fun String.escapeJs(): String =
    replace("\\", "\\\\")
        .replace("\"", "\\\"")
        .replace("'", "\\'")
        .replace("\n", "\\n")
        .replace("\r", "\\r")
