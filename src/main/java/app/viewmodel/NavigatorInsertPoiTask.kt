/*
 * Saves a POI from the navigator map and draws it on that page. invoke runs the insert on the
 * caller's dispatcher, then switches to Main and runs OverlayScript with the new row id.
 * OverlayScript sets statusText to true and then posts the drawing script through titleText as a
 * javascript: URL.
 */
package app.viewmodel

import android.content.Context
import app.poi.MapConfig
import app.database.PoiDatabase
import app.script.escapeForJs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NavigatorInsertPoiTask(
    private val context: Context,
    private val areaId: Int,
    private val name: String,
    private val description: String,
    private val coordinates: String,
    private val image: Int,
    private val color: Int,
    private val navigatorViewModel: NavigatorViewModel
) {

    // Builds the script that draws the stored POI as a private overlay on the map page.
    class OverlayScript(
        private val navigatorViewModel: NavigatorViewModel,
        private val name: String,
        private val description: String,
        private val coordinates: String,
        private val id: Long,
        private val color: Int,
        private val image: Int
    ) {
        suspend operator fun invoke() {
            // statusText is set first, so its observer fires before the script is posted.
            navigatorViewModel.statusText.value = true
            // In a Kotlin raw string a $ followed by . is not a template, so $.each reaches the
            // page as written. The coordinates string goes into JSON.parse('...') as given, and
            // $id inserts the Long row id. The icon path is built from
            // MapConfig.instance.colorPrefix(color, image), the page's circleSize() and the first
            // element of MapConfig.markerIcons[image].
            navigatorViewModel.titleText.setValue(
                """
                        javascript:
                var area = false;
                $.each(areas, function (k, v) {
                    if (v.id == 1) {
                        area = v;
                    }
                });
                var desc = area.name + ": " + "${name.escapeForJs()}" + "\n" + "${description.escapeForJs()}";
                var coordinate = JSON.parse('$coordinates');
                var overlay = {
                    px: coordinate.px,
                    py: coordinate.py,
                    location: new OpenSeadragon.Point(coordinate.x, coordinate.y),
                    className: "highlight private",
                    text: desc.replace(/\n/g, "<br />"),
                    id: "overlay-private-" + coordinate.id
                };
                addMyPrivateOverlay(overlay, $id, "myAssetImage/image/mapcircle/${MapConfig.instance.colorPrefix(color, image)}"+circleSize()+"/${MapConfig.markerIcons[image].first}.png", "${name.escapeForJs()}", "${description.escapeForJs()}");
            """.trimIndent()
            )
        }
    }

    // Stores the POI, then updates the map on the main thread with the new row id.
    suspend operator fun invoke() {
        // insert returns the new row id as a Long, which OverlayScript places in the script as the
        // marker id.
        val insert = PoiDatabase.instance.insert(
            context,
            areaId,
            name,
            description,
            coordinates,
            image,
            color
        )
        // OverlayScript sets LiveData values, so it must run inside the Main context; the database
        // write stays on the caller's dispatcher.
        withContext(Dispatchers.Main) {
            OverlayScript(
                navigatorViewModel,
                name,
                description,
                coordinates,
                insert,
                color,
                image,
            ).invoke()
        }
    }
}
