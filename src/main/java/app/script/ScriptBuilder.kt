/*
 * Builds the one-line JavaScript strings the map page runs to add POIs, draw areas and stored
 * POIs, and switch floor levels. In build, px is the clicked viewport x times the content width,
 * rounded. py is the viewport y times the content height times the content aspect ratio. The new
 * overlay id is drawn from 0 to 9999999 until no #overlay-private element has it. showMapScript
 * and buildOverlays draw overlays from MapConfig data and from stored rows, and layerScript calls
 * the page's level switch.
 */
package app.script

import app.poi.MapConfig

/**
 * JavaScript run in the map page. Every script is plain JS on one line, without the
 * "javascript:" prefix, which the callers add. Text values are escaped because they sit inside
 * quoted JS strings.
 */
object ScriptBuilder {

    /**
     * Arms a one-shot click on the map: the clicked point becomes a new POI that is handed to
     * JSBridge.saveNewPOI(mapId, px, py, x, y, id, name, description, image, color), with an
     * overlay id that no private overlay uses yet.
     */
    fun build(mapId: Int, name: String, description: String, image: Int, color: Int): String =
        "\$(\".addPOI\").remove();" +
            "\$(\".ui-dialog\").remove();" +
            "\$(\"<div class='addPOI'>&nbsp;</div>\").appendTo(\$(\"#map\")).one(\"click\", function (e) {" +
            "var pixelTopLeft = new OpenSeadragon.Point(e.pageX - \$(\"#map\").position().left, e.pageY - \$(\"#map\").position().top);" +
            "var pointTopLeft = viewer.viewport.pointFromPixel(pixelTopLeft);" +
            "this.remove();" +
            "var id = Math.floor(Math.random() * 10000000);" +
            "while (\$(\"#overlay-private-\" + id).length) { id = Math.floor(Math.random() * 10000000); }" +
            "var px = Math.round(pointTopLeft.x * viewer.viewport._contentSize.x);" +
            "var py = Math.round(pointTopLeft.y * viewer.viewport._contentSize.y * viewer.viewport._contentAspectRatio);" +
            "window.JSBridge.saveNewPOI($mapId, px, py, pointTopLeft.x, pointTopLeft.y, id, " +
            "\"${name.escapeForJs()}\", \"${description.escapeForJs()}\", $image, $color);" +
            "});"

    /**
     * buildAddPoi, buildPoiScript and buildAddPoiScript all return exactly what build returns for
     * the same arguments.
     */
    fun buildAddPoi(mapId: Int, name: String, description: String, image: Int, color: Int) =
        build(mapId, name, description, image, color)

    fun buildPoiScript(mapId: Int, name: String, description: String, image: Int, color: Int) =
        build(mapId, name, description, image, color)

    fun buildAddPoiScript(mapId: Int, name: String, description: String, image: Int, color: Int) =
        build(mapId, name, description, image, color)

    /** Shows floor level of the official map page. mapType does not change the call. */
    @JvmStatic
    fun layerScript(level: Int, @Suppress("UNUSED_PARAMETER") mapType: Int): String =
        "changeLevel2($level);"

    /**
     * Draws the points of area index (MapConfig.locationJson[index]) and pans to the first one.
     * Each overlay id goes back through JSBridge.setOverlayIdById under the key
     * index * 100 + j + 9000, which is where the callers look it up to remove the area again.
     */
    @JvmStatic
    fun showMapScript(index: Int): String =
        "(function () {" +
            "var points = [${MapConfig.locationJson[index].joinToString(",")}];" +
            "for (var j = 0; j < points.length; j++) {" +
            "var c = points[j];" +
            "var el = document.createElement(\"div\");" +
            "el.id = \"overlay-area-\" + c.id;" +
            "el.className = \"highlight\";" +
            "viewer.addOverlay({element: el, location: new OpenSeadragon.Point(c.x, c.y)});" +
            "window.JSBridge.setOverlayIdById(${index * 100 + 9000} + j, el.id);" +
            "}" +
            "viewer.viewport.panTo(new OpenSeadragon.Point(points[0].x, points[0].y));" +
            "})();"

    /**
     * Same script as showMapScript. For example, index 2 reports its points under keys 9200, 9201
     * and so on, one for each point j, so each area index owns the block of 100 keys starting at
     * index * 100 + 9000.
     */
    @JvmStatic
    fun buildOverlayScript(index: Int) = showMapScript(index)

    /**
     * Draws the stored POIs as private overlays. Entry k of every array describes one POI; ids[k]
     * is its row id, which JSBridge.getPOI receives when the overlay is clicked.
     */
    fun buildOverlays(
        ids: Array<out Int>,
        coordinates: Array<out String>,
        titles: Array<out String>,
        descriptions: Array<out String>,
        colorPrefixes: Array<out String>,
        icons: Array<out Pair<String, Int>>
    ): String {
        // area becomes the entry of the page's areas list whose id is 1; if no entry has that id,
        // area stays false.
        val script = StringBuilder(
            "var area = false;" +
                "\$.each(areas, function (k, v) { if (v.id == 1) { area = v; } });"
        )
        // All six arrays are read at the same index k, so each must be at least as long as ids.
        // Extra entries are ignored.
        for (k in ids.indices) {
            val title = titles[k].escapeForJs()
            // For example, a line break in the description becomes \n in the literal, a real
            // newline in desc, and then <br /> in the overlay text.
            val description = descriptions[k].escapeForJs()
            // Each POI gets its own function scope, so its desc, coordinate and overlay never mix
            // with the next one's. coordinates[k] is JSON text with px, py, x, y and id inside
            // single quotes; its quote marks are escaped, so JSON.parse sees the stored text. The
            // marker image path is the colour prefix, then circleSize(), then the icon name with
            // .png.
            script.append(
                "(function () {" +
                    "var desc = area.name + \": \" + \"$title\" + \"\\n\" + \"$description\";" +
                    "var coordinate = JSON.parse('${coordinates[k].escapeForJs()}');" +
                    "var overlay = {px: coordinate.px, py: coordinate.py, " +
                    "location: new OpenSeadragon.Point(coordinate.x, coordinate.y), " +
                    "className: \"highlight private\", text: desc.replace(/\\n/g, \"<br />\"), " +
                    "id: \"overlay-private-\" + coordinate.id};" +
                    "addMyPrivateOverlay(overlay, ${ids[k]}, \"myAssetImage/image/mapcircle/${colorPrefixes[k]}\"" +
                    "+circleSize()+\"/${icons[k].first}.png\", \"$title\", \"$description\");" +
                    "})();"
            )
        }
        // The result has no javascript: prefix. With an empty ids array it holds only the area
        // lookup.
        return script.toString()
    }
}

// Escapes a value for use inside a quoted JavaScript string literal.
internal fun String.escapeForJs(): String =
    replace("\\", "\\\\")
        .replace("\"", "\\\"")
        .replace("'", "\\'")
        .replace("\n", "\\n")
        .replace("\r", "\\r")
