/*
 * Holds the map screen's state as LiveData and plain fields, loaded from AdCounter settings at
 * construction, and drives an AdvancedWebView that shows a tiled web map. reloadMap and
 * selectMapType post a page URL to titleLive and set mapReady. When the page finishes,
 * onPageFinished builds one JavaScript string from the layer, overlay, full-page and coordinate
 * state, and hands it to PageFinishedLoader on an IO coroutine. webClient answers the web view's
 * resource requests: local assets replace some scripts and images, and tile images are served from
 * the app cache directory, with missing tiles downloaded and cached in the background.
 * overlayReady, mapReady and loadingStarted together decide whether a page-finished event runs the
 * setup script, only hides the loader, or does nothing.
 */
package app.viewmodel

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.webkit.WebResourceResponse
import android.util.Base64
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.quavevex.zomboidmaps.R
import app.script.ScriptBuilder
import app.poi.MapConfig
import app.poi.MapPoiTableModel
import app.settings.AdCounter
import im.delight.android.webview.AdvancedWebView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.web.ResourceInterceptor
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern
import kotlin.math.pow

class MapViewModel(application1: Application) :
    AndroidViewModel(application1), AdvancedWebView.Listener {
    @JvmField
    var isFullPage: MutableLiveData<Boolean> = MutableLiveData(false)
    @JvmField
    var isLoaded: MutableLiveData<Boolean> = MutableLiveData(false)
    @JvmField
    var loaderVisible: MutableLiveData<Boolean> = MutableLiveData(false)
    @JvmField
    var hasOverlays: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * titleLive carries two kinds of value: page URLs posted by reloadMap and selectMapType, and
     * "javascript:" strings such as the one posted when overlayReady is set.
     */
    @JvmField
    var titleLive: MutableLiveData<String> = MutableLiveData()
    @JvmField
    var resetEnabled: MutableLiveData<Boolean> = MutableLiveData(true)
    @JvmField
    var isFullMap: MutableLiveData<Boolean> = MutableLiveData(false)
    @JvmField
    var markersEnabled: MutableLiveData<Boolean> = MutableLiveData(false)
    @JvmField
    var isHidden: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * Set when the setup script is built and cleared by the overlayReady branch or by
     * PageFinishedLoader; while it is set, further page-finished events are ignored.
     */
    var loadingStarted: Boolean = false
    @JvmField
    var overlayReady: Boolean = false
    /**
     * When false, webClient never reads or writes cached tiles, and tile requests fall through to
     * fb.invoke().
     */
    @JvmField
    var cacheEnabled = true
    /**
     * Set by reloadMap and selectMapType and cleared in the overlayReady branch; onPageFinished
     * does nothing while it is false.
     */
    @JvmField
    var mapReady: Boolean = true
    @JvmField
    var mapChangedLive: MutableLiveData<Boolean> = MutableLiveData(false)
    @JvmField
    var selectedPoi: MutableLiveData<Pair<String, MapPoiTableModel>> = MutableLiveData()
    var zoomLevel: Int =0
    @JvmField
    var mapType: Int =0
    /**
     * Bit i set means overlay i of the current mapType is on; both getOverlayLabels and
     * onPageFinished read it that way.
     */
    @JvmField
    var overlayMask: Int =0
    @JvmField
    var layerFlags: Int =0
    var mapFolder: String? = null
    @JvmField
    var coordinates: String? = null
    @JvmField
    var pendingMapId: Int = -1

    val currentLabel: String
    val onLabel: String

    @JvmField
    val settings = AdCounter(application1.applicationContext)
    // Older names of settings and titleLive that MapDialogClickListener and MapRateAppListener use.
    @JvmField
    val prefs = settings
    @JvmField
    val updater = titleLive

    @JvmField
    var requestCache: LinkedHashMap<*, *> =
        LinkedHashMap<Any?, Any?>()
    /**
     * Keys are the cache file names built in webClient; putIfAbsent on this map lets only one
     * coroutine download a given tile at a time.
     */
    var downloadsInProgress: ConcurrentHashMap<String, Boolean> = ConcurrentHashMap<String, Boolean>()
    @JvmField
    var reloadRequested = false
    // The name MapDialogHandler uses for reloadRequested.
    var isReloadRequested: Boolean
        get() = reloadRequested
        set(value) { reloadRequested = value }

    /**
     * Returns a copy of the current map type's layer labels, so appending the suffix never changes
     * the shared MapConfig array.
     */
    fun getOverlayLabels(): Array<String> {
        val base = MapConfig.layerLabels.get(mapType).clone()
        for(i in base.indices){
            // The bit for index i is 2^i, so overlayMask 5 (binary 101) marks labels 0 and 2 as
            // "label (onLabel)" and leaves label 1 unchanged.
            if((overlayMask and 2.0.pow(i).toInt()) != 0){
                base.set(i, base[i] + " ($onLabel)")
            }
        }
        return base
    }

    fun getResourceString(res: Int): String{
        return getApplication<Application>().resources.getString(res)
    }

    /**
     * These AdvancedWebView.Listener callbacks take no action; only onPageFinished does work.
     */
    override fun onPageError() {
    }
    
    override fun onDownloadRequested() {
    }

    override fun onExternalPageRequest() {
    }

    override fun onPageStarted() {
    }

    @JvmField
    val webClient: ResourceInterceptor = ResourceInterceptor({ request, fb ->
        val path = ((if (MapConfig.mapIds[mapType] == 19) " https://pz-map-data.six.ph" else "https://map.projectzomboid.com/") + request.url.path)
        // Area images are served from assets only when the URL ends in one of the sixteen listed
        // names; any other area file gets image/empty.png instead.
        if (request.url.toString().contains("myAssetImage/") && request.url.toString().contains("area_name/area_files")) {
            var b: Boolean = false
            for (num in arrayOf(
                "10/0_0.png",
                "11/0_0.png",
                "11/1_0.png",
                "12/0_0.png",
                "12/1_0.png",
                "12/2_0.png",
                "13/0_0.png",
                "13/1_0.png",
                "13/2_0.png",
                "13/3_0.png",
                "13/4_0.png",
                "13/0_1.png",
                "13/1_1.png",
                "13/2_1.png",
                "13/3_1.png",
                "13/4_1.png"
            )) {
                if (request.url.toString().endsWith(num)) {
                    b = true
                    break
                }
            }
            if (b) {
                return@ResourceInterceptor WebResourceResponse("image/png",
                    "utf-8",
                    application1.assets.open(
                        request.url.toString().substringAfter("myAssetImage/")))
            } else {
                return@ResourceInterceptor WebResourceResponse("image/png",
                    "utf-8",
                    application1.assets.open("image/empty.png"))
            }
        } else if (request.url.toString().contains("myAssetImage/")) {
            return@ResourceInterceptor WebResourceResponse("image/png",
                "utf-8",
                application1.assets.open(
                    request.url.toString().substringAfter("myAssetImage/")))
        } else if (request.url.toString().contains("index.c2a288b6.js")) {
            return@ResourceInterceptor WebResourceResponse("text/javascript",
                "utf-8",
                application1.assets.open("js/pzmap_six.js"))
        } else if (request.url.toString().contains("pzmap.js")) {
            // pzmap.js is swapped for the bundled old script only when the map id is neither 0 nor
            // 19; for those two ids the request continues to the tile checks below.
            if ((MapConfig.mapIds[mapType] != 0) && (MapConfig.mapIds[mapType] != 19)) {
                return@ResourceInterceptor WebResourceResponse("text/javascript",
                    "utf-8",
                    application1.assets.open("js/old_pzmap.js"))
            }
        }
        // Tiles under the current mapFolder are answered with an empty text/plain response with no
        // body, so they are not fetched.
        val mapRequest =
            Pattern.compile("/map_files/(" + mapFolder + ")/([0-9])+_([0-9])+\\.(jpg|png)")
                .matcher(request.url.toString())
        if (mapRequest.find()) {
            return@ResourceInterceptor WebResourceResponse("text/plain", "UTF-8", null)
        } else if ((request.url.path != null) &&
            Pattern.compile("/map_files/[0-9]+/([0-9])+_([0-9])+\\.(jpg|png|webp)")
                .matcher(path).find() &&
            cacheEnabled
        ) {
            // The cache name is the URL-safe Base64 of the request path with surrounding
            // whitespace trimmed, plus the last path segment. For "/map_files/12/3_4.png" the name
            // ends in "3_4.png", so the extension is "png".
            val base64 = Base64.encodeToString(request.url.path!!.toByteArray(Charsets.UTF_8), Base64.URL_SAFE)
            val hashstr: String =
                base64.trim() + request.url.lastPathSegment
            val f =  (application1.cacheDir.absolutePath + "/" + hashstr)
            val extension = File(f).extension
            try {
                if (!File(f).exists()) {
                    // If another request already claimed this key, no second download starts, and
                    // this request is handed to fb.invoke() like the first one.
                    if (downloadsInProgress.putIfAbsent(hashstr, true) == null) {

                        // download the tile in the background and cache it for later requests
                        CoroutineScope(Dispatchers.IO).launch {  
                            lateinit var input: InputStream
                            try {
                                input = URL(path).openStream()
                                // A body that is no image fails the download like an IOException.
                                val bmpi = input.use { BitmapFactory.decodeStream(it) } ?: throw IOException("no image: $path")
                                // The format follows the cached file's extension at quality 100,
                                // so the mime type chosen below matches the bytes. The tile is
                                // written under a ".part" name and renamed once complete, so no
                                // request reads a partial file.
                                val written = FileOutputStream("$f.part").use { localFile ->
                                    bmpi.compress(
                                        (if (extension == "png") Bitmap.CompressFormat.PNG else if (extension == "jpg") Bitmap.CompressFormat.JPEG else Bitmap.CompressFormat.WEBP),
                                        100,
                                        localFile
                                    )
                                }
                                // If compress returns false, the .part file is not renamed, the
                                // tile stays missing, and a later request retries the download.
                                if (written) File("$f.part").renameTo(File(f))
                                // The key is removed both after success and on IOException, so a
                                // failed tile can be requested again.
                                withContext(Dispatchers.Main) {
                                    downloadsInProgress.remove(hashstr)
                                }
                            } catch (e: IOException) {
                                withContext(Dispatchers.Main) {
                                    downloadsInProgress.remove(hashstr)
                                }
                            }
                        }
                    }
                    // While the file is missing, the response comes from fb.invoke(); the cached
                    // copy is used only from a later request onward.
                    return@ResourceInterceptor fb.invoke()
                }
                // Mime type follows the extension: png gives image/png, jpg gives image/jpeg, and
                // anything else gives image/webp, matching the compress format chosen at download
                // time.
                return@ResourceInterceptor WebResourceResponse("image/" + (if (extension == "png") "png" else (if (extension == "jpg") "jpeg" else "webp")),
                    "utf-8",
                    FileInputStream(File(application1.cacheDir.absolutePath + "/" + hashstr)))
            } catch (ex: IOException) {

            }
        }
        // Reached for requests no branch answered, and when reading or opening the cache throws
        // IOException.
        fb.invoke()
    })

    /**
     * Runs the setup script at most once per load: loadingStarted blocks repeats until
     * PageFinishedLoader clears it. mapReady must be true, and reloadMap and selectMapType set it.
     */
    override fun onPageFinished() {
        // Once overlays are ready, a finished page only hides the loader and clears mapReady, so
        // the setup script is not run again until reloadMap or selectMapType sets mapReady.
        if (overlayReady) {
            titleLive.postValue("javascript:\nwindow.JSBridge.setLoader(false);")
            mapReady = false
            loadingStarted = false
            return
        }
        if (!mapReady || loadingStarted) {
            return
        }
        loadingStarted = true
        var baseScript: String = "javascript:\n"

        // The page-chrome cleanup, jQuery load and layout changes run only once per reload;
        // posting false stops later page-finished events from repeating them until reloadMap or
        // selectMapType posts true.
        if (resetEnabled.value!!) {
            baseScript += """
            elms = document.body.getElementsByTagName("div");
            for (var i = 0, max = elms.length; i < max; i++) {
                if (elms[i].title == "Toggle full page") {
                    
                    elms[i].remove();
                    break;
                };
            }
            document.getElementsByClassName("navbar-toggle")[0]?.remove(); 
            document.getElementsByClassName("navbar-collapse collapse")[0]?.remove(); 
            
            var script = document.createElement('script'); 
            document.head.appendChild(script);    
            script.type = 'text/javascript';
            script.src = "//ajax.googleapis.com/ajax/libs/jquery/3.1.0/jquery.min.js";
            script.onload = function(){
           
            
            $('#footer').css("display", "none");
            $(".sidebar").css("display", "none");
            document.getElementsByClassName("col-sm-9 col-sm-offset-3 col-md-10 col-md-offset-2 main")[0].className = "main";
            $("#map").css("width", "100%");
            ${if (MapConfig.mapIds[mapType] == 19) "" else "window.onresize();"}
            
            };
        """.trimIndent()
            resetEnabled.postValue(false)
        }
        // The script is built in a fixed order: layers, then overlay clicks, then the cb-enable
        // click, loader hiding, full-page layout, and finally the coordinate pan.
        baseScript += ScriptBuilder.layerScript(layerFlags, mapType)

        // Each set bit clicks the element whose id is the matching name in MapConfig.layerNames;
        // mask 6 clicks names 1 and 2.
        if (overlayMask != 0)
            MapConfig.layerNames[mapType].forEachIndexed { i, name ->
                if (overlayMask and 2.0.pow(i).toInt() != 0)
                    baseScript += """
                       document.getElementById("$name").click();
                      
        """.trimIndent()
            }
        baseScript += "var cbEnableEls = document.getElementsByClassName(\"cb-enable\");\n" +
                "if (cbEnableEls.length > 0) cbEnableEls[0].click();"
        baseScript += "window.JSBridge.setLoader(false);"
        // Full-page mode moves #map onto the body and hides #wrap; otherwise it restores #wrap and
        // puts #map back into ".main". Each branch first checks #wrap's display, so repeating it
        // has no further effect.
        baseScript += (isFullPage.value!!).let { if(it) "if ($(\"#wrap\").css(\"display\") != \"none\")\n" +
                        "{\n" +
                        "document.body.appendChild(document.getElementById(\"map\"));\n" +
                        "document.body.style = \"margin: 0px; padding: 0px; width: 100%; height: 100%;\";\n" +  // removes the padding around the body
                        "$(\"#wrap\").css(\"display\", \"none\");\n" +
                        "$(\"#map\").css(\"height\", \"100%\");\n" +
                        "}" else "if ($(\"#wrap\").css(\"display\") == \"none\")\n" +
                        "{\n" +
                        "document.body.style = \"\";\n" +
                        "$(\"#wrap\").css(\"display\", \"block\");\n" +
                        "document.getElementsByClassName(\"main\")[0].appendChild(document.getElementById(\"map\"));\n" +
                        "}"
                }
        // Only the map with id 0 gets touch tracking and a pan from coordinates; coordinates must
        // be non-null here because of the !! below.
        if (isStandardMap()) {
            baseScript += "document.getElementById(\"map\").addEventListener(\"touchmove\", updateCoords);"
            // coordinates must match exactly "#XxYxZ". For "#1200x3400x25" the script pans to
            // tileToPixel(1200,3400) and zooms to 25/10 = 2.5; any other form adds no pan.
            if (Pattern.compile("#[0-9]+x[0-9]+x[0-9]+").matcher(coordinates!!).matches()) {
                val m = Pattern.compile("#([0-9]+)x([0-9]+)x([0-9]+)").matcher(coordinates!!)
                if (m.find(0)) {
                    baseScript += ("\n" +
                            "            var pointPx = tileToPixel(${m.group(1)},${m.group(2)});\n" +
                            "            var point = viewer.world._items[0].imageToViewportCoordinates(pointPx.x, pointPx.y);\n" +
                            "\t\t\tx = point.x;\n" +
                            "\t\t\ty = point.y;\n" +
                            "            var zoom = ${m.group(3)}/10;\n" +
                            "\t\t\tvar point = new OpenSeadragon.Point(x, y);\n" +
                            "\t\t\tviewer.viewport.panTo(point, true);\n" +
                            "            viewer.viewport.zoomTo(zoom);" +
                            "\n" +
                            "        ").trimIndent()
                }
            }
        }

        // PageFinishedLoader adds the saved POIs off the main thread and sets titleLive and the
        // flags on the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            PageFinishedLoader(this@MapViewModel, baseScript)
        }
    }

    /**
     * Reads the persisted zoom, map type, overlay mask, layer level and coordinates, then derives
     * mapFolder from the restored map type and zoom.
     */
    init {
        currentLabel = getResourceString(R.string.text_current)
        onLabel = getResourceString(R.string.text_on)
        zoomLevel = settings.getZoomLevel()
        mapType = settings.getMapType()
        overlayMask = settings.getOverlayMask()
        layerFlags = settings.getLevel()
        mapFolder = MapConfig.tileIds(mapType, zoomLevel)
        coordinates = settings.getCoordinates()
    }

    /**
     * Keeps everything from the first '#' to the end, so "page#100x200x30" stores "#100x200x30"
     * and persists it. A null value or one with no '#' leaves coordinates unchanged.
     */
    fun setCoordinates(c: String?) {
        if (c != null) {
            val m = Pattern.compile("#.+").matcher(c)
            if (m.find(0)) {
                coordinates = m.group()
                settings.setCoordinates(coordinates!!)
            }
        }
    }

    fun isStandardMap():Boolean {
        return MapConfig.mapIds[mapType] == 0
    }

    /**
     * The map with id 0 loads without the coordinate fragment, because onPageFinished pans it by
     * script; other maps take coordinates as part of the URL.
     */
    fun reloadMap(){
        mapReady = true
        resetEnabled.postValue(true)
        titleLive.postValue(if(isStandardMap()) MapConfig.baseUrl(mapType) + MapConfig.mapDescriptors[mapType] else MapConfig.baseUrl(mapType) + MapConfig.mapDescriptors[mapType] + coordinates)
        loaderVisible.postValue(true)
        hasOverlays.postValue(MapConfig.layerNames.get(mapType).isNotEmpty())
    }

    /**
     * overlayReady is cleared and mapChangedLive posted only when the type actually changes, but
     * the layer, zoom (3) and overlay resets are persisted on every call.
     */
    fun selectMapType(newType: Int){
        if(mapType != newType) {
            overlayReady = false
            mapChangedLive.postValue(true)
        }
        mapType = newType
        layerFlags = 0
        zoomLevel = 3
        overlayMask = 0

        settings.setMapType(mapType)
        settings.setLevel(layerFlags)
        settings.setZoomLevel(zoomLevel)
        settings.setOverlayMask(overlayMask)

        hasOverlays.postValue(MapConfig.layerNames.get(mapType).isNotEmpty())
        mapReady = true
        resetEnabled.postValue(true)

        // mapFolder must be recomputed after zoomLevel changes, because webClient's empty-tile
        // pattern is built from it.
        mapFolder = MapConfig.tileIds(mapType, zoomLevel)

        titleLive.postValue(MapConfig.baseUrl(mapType) + MapConfig.mapDescriptors[mapType])
        loaderVisible.postValue(true)

    }
}
