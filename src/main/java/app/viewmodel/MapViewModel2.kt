/*
 * Holds the state of a map screen shown in a WebView and answers that WebView's page and resource
 * callbacks. Map choice, zoom, layer flags, style and filter start from the AdCounter preferences,
 * and selectMap and reloadMap change them and publish a new address through mapUrl. The nested
 * WebRequestInterceptor, wrapped in the interceptor field, answers page and script requests from
 * bundled assets, drops tiles outside tileBounds, and serves or fills a tile cache in the cache
 * directory. onPageFinished hides the loader and, after a reload, injects JavaScript that restores
 * saved coordinates.
 */
package app.viewmodel

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.web.RequestInterceptor
import app.web.ResourceInterceptor
import app.poi.MapPoiTableModel
import app.poi.PoiConstants
import app.settings.AdCounter
import com.quavevex.zomboidmaps.R
import im.delight.android.webview.AdvancedWebView
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Of the AdvancedWebView.Listener callbacks, only onPageFinished does any work.
 */
class MapViewModel2 (
    application: Application
) : AndroidViewModel(application), AdvancedWebView.Listener {

    /**
     * Declared first because the property initializers below run in order and read their starting
     * values from it; selectMap writes the new values back here.
     */
    @JvmField
    val prefs = AdCounter(getApplication<Application>().applicationContext)

    /**
     * Set and cleared inside the reload branch of onPageFinished, which only runs while it is
     * false.
     */
    var loaderShown = false
    /**
     * When true, onPageFinished only hides the loader; selectMap sets it false when the map index
     * changes.
     */
    @JvmField
    var mapLoaded = false
    /**
     * Set by selectMap so the next onPageFinished skips restoring saved coordinates; cleared
     * there.
     */
    var coordsPending = false

    @JvmField
    val fitBoundsPending = MutableLiveData<Boolean>(false)
    @JvmField
    val showLegend: MutableLiveData<Boolean> = MutableLiveData(false)
    @JvmField
    val titleVisible: MutableLiveData<Boolean> = MutableLiveData(false)
    @JvmField
    val hasLayers: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * Holds either a page address (reloadMap, selectMap) or a "javascript:" snippet
     * (onPageFinished).
     */
    @JvmField
    var mapUrl : MutableLiveData<String> = MutableLiveData<String>()
    @JvmField
    val isLoading : MutableLiveData<Boolean> = MutableLiveData(true)
    @JvmField
    val showPoiPanel : MutableLiveData<Boolean> = MutableLiveData(false)
    @JvmField
    val showError : MutableLiveData<Boolean> = MutableLiveData(false)
    @JvmField
    val showMapReset : MutableLiveData<Boolean> = MutableLiveData(false)
    @JvmField
    val selectedPoi: MutableLiveData<Pair<String, MapPoiTableModel>> = MutableLiveData()

    /**
     * When false, tile requests skip the disk cache and go straight to the fallback.
     */
    @JvmField
    var cachingEnabled = true
    /**
     * Starts true so the first onPageFinished takes the restore branch.
     */
    @JvmField
    var reloadPending = true
    var zoomLevel = prefs.getZoomLevel()
    @JvmField
    var selectedMap =  prefs.getSelectedMap()
    @JvmField
    var layerFlags =  prefs.getLayerFlags()
    @JvmField
    var layerStyle =  prefs.getLayerStyle()
    /**
     * Recomputed only in selectMap; the interceptor rejects tiles whose zoom folder lies outside
     * first..last.
     */
    var tileBounds = PoiConstants.tileRange(selectedMap, zoomLevel)
    var savedFilter = prefs.getSavedFilter()
    /**
     * overlayIds refers to this same map object, so entries made through either name are seen by
     * both.
     */
    private var cachedPois = LinkedHashMap<Any, Any>()
    /** Overlay ids the page reported through JSBridge.setOverlayIdById, by POI id. */
    @JvmField
    val overlayIds = cachedPois
    /**
     * Keys are cache file names; putIfAbsent lets only one download per tile run at a time. It is
     * touched both from request callbacks and from IO coroutines.
     */
    private var inFlightDownloads = ConcurrentHashMap<String, Boolean>()

    val currentText = getResourceString(R.string.text_current)
    /**
     * Appended to active layer labels in getLayerLabels.
     */
    private val onText = getResourceString(R.string.text_on)

    /**
     * Checks run in order and the first matching branch answers the request; anything unmatched
     * goes to the fallback.
     */
    private class WebRequestInterceptor(private val application: Application, private val viewModel: MapViewModel2) :
        RequestInterceptor {

        override fun shouldIntercept(myRequest: WebResourceRequest, fallback: () -> WebResourceResponse?): WebResourceResponse? {
            // Page requests get the per-map HTML asset, for example selectedMap 2 gives
            // "pzfanmap/opendragon_2.html".
            if (myRequest.url.toString().endsWith("/") || myRequest.url.toString().contains("map_name=", true) ) {
                val assetFileName = "pzfanmap/opendragon_${viewModel.selectedMap}.html"
                val myAssetInput: InputStream = application.assets.open(assetFileName)
                return WebResourceResponse("text/html", "utf-8", myAssetInput)
            }

            var baseUrl =
                if(viewModel.selectedMap == 0){
                    "https://pzfans.com/${PoiConstants.mapUrls[viewModel.selectedMap]}"
                }else{
                    "https://pzfans.com/project-zomboid-maps/"
                }
            // The text after baseUrl becomes the asset path, so "<baseUrl>js/app.js" is served
            // from "pzfanmap/js/app.js" as text/javascript; suffixes other than js and png keep an
            // empty MIME type.
            if (myRequest.url.toString().contains(baseUrl)) {
                val assetFileName = "pzfanmap/${myRequest.url.toString().replace(baseUrl, "")}"
                val myAssetInput: InputStream = application.assets.open(assetFileName)
                val response = WebResourceResponse("", "utf-8", myAssetInput)
                if(myRequest.url.toString().endsWith("js", true)){
                    response.setMimeType("text/javascript")
                }else if(myRequest.url.toString().endsWith("png", true)){
                    response.setMimeType("image/png")
                }
                return response
            }

            // Rebuilt from the request's path on the tile host; used only for the background
            // download.
            val url = "https://s1.pzfans.com/${myRequest.url.path}"
            // Everything after the marker is taken as the asset path and served as PNG.
            if(myRequest.url.toString().contains("myAssetImage/")){
                val assetFileName = myRequest.url.toString().substringAfter("myAssetImage/")
                val myAssetInput = application.assets.open(assetFileName)
                return WebResourceResponse("image/png", "utf-8", myAssetInput)
            }
            // limit the url range to the selected map zoom
            // we dont want [5/...] if theyre on zoom 3 and if we can block them without loading the image, its cleaner
            val regex = Regex("([0-9]+)/[0-9]+_[0-9]+.webp")
            val matched = regex.find(myRequest.url.toString())
            val zoom: String? = if (matched != null) matched.groupValues.get(1) else null
            if (zoom != null) {
                // With tileBounds 2..4, a zoom-5 tile gets an empty text/plain response with a
                // null body, so nothing is fetched.
                if (this.viewModel.tileBounds.first > Integer.parseInt(zoom) || Integer.parseInt(zoom) > viewModel.tileBounds.last) {
                    return WebResourceResponse("text/plain", "UTF-8", null)
                }
            }
            if(myRequest.url.path != null && Regex("[0-9]+_[0-9]+.webp").containsMatchIn(url) && this.viewModel.cachingEnabled){
                // The trim strips the line break that Base64 appends. The last path segment
                // is kept so the file name ends in the tile's own extension, such as "10_20.webp".
                val encodeUrlPath = Base64.encodeToString(myRequest.url.path!!.toByteArray(Charsets.UTF_8), Base64.URL_SAFE).trim() + myRequest.url.lastPathSegment
                val md5URL = this.application.cacheDir.absolutePath + "/" + encodeUrlPath
                val file = File(md5URL)
                // The file name ends with the last path segment, so tiles normally give "webp";
                // this picks both the response type and the compress format.
                val fileType = file.extension
                // serve the cached tile if present, otherwise download it in the background
                try {
                    if (file.exists()) {
                        val fis = FileInputStream(file)
                        return WebResourceResponse("image/"+(when (fileType) {
                            "png" -> "png"
                            "jpg" -> "jpeg"
                            else -> "webp"
                        }) , "utf-8", fis)
                    } else {
                        // putIfAbsent returns null only for the first caller; a second request for
                        // the same tile during a download skips this block and reaches the
                        // fallback below.
                        if(this.viewModel.inFlightDownloads.putIfAbsent(encodeUrlPath, true) == null){
                            CoroutineScope(Dispatchers.IO).launch {
                                try {
                                    // A body that is no image fails the download like an IOException.
                                    val bitmap = URL(url).openStream().use { input -> BitmapFactory.decodeStream(input) } ?: throw IOException("no image: $url")
                                    // Written under a ".part" name and renamed once complete, so
                                    // no request reads a partial file.
                                    val part = File(file.path + ".part")
                                    // compress at quality 100 reports success, and the rename
                                    // happens only then.
                                    val written = FileOutputStream(part).use { fos ->
                                        bitmap.compress(when (fileType) {
                                            "png" -> Bitmap.CompressFormat.PNG
                                            "jpg" -> Bitmap.CompressFormat.JPEG
                                            else -> Bitmap.CompressFormat.WEBP
                                        }, 100, fos)
                                    }
                                    if (written) part.renameTo(file)
                                    // The key is removed on success and on IOException so a later
                                    // request can try again.
                                    withContext(Dispatchers.Main) {
                                        viewModel.inFlightDownloads.remove(encodeUrlPath)
                                    }
                                } catch (e: IOException) {
                                    withContext(Dispatchers.Main) {
                                        viewModel.inFlightDownloads.remove(encodeUrlPath)
                                    }
                                }
                            }
                            // This request is answered by the fallback; the cached copy serves
                            // later requests.
                            return fallback();
                        }
                    }
                } catch (e: IOException) {

                }
            }
            return fallback();
        }
    }


    /**
     * Two branches: a loaded map only hides the loader, while a pending reload also restores saved
     * coordinates once.
     */
    override fun onPageFinished() {
        if(mapLoaded) {
            mapUrl.setValue("javascript:\n"
                    + "window.JSBridge.setLoader(false);")
            reloadPending = false
            loaderShown = false
        }
        else if (reloadPending && !loaderShown) {
            loaderShown = true
            var jsInject = "javascript:\n"
                .plus("window.JSBridge.setLoader(false);")
            // Coordinates are stored as strings; empty means none saved, and selectMap clears all
            // three.
            val coorX = prefs.getPreferences().getString("pzf_coor_x_text", "")!!
            val coorY = prefs.getPreferences().getString("pzf_coor_y_text", "")!!
            val coorZ = prefs.getPreferences().getString("pzf_coor_z_text", "")!!
            if(!coordsPending && coorX.isNotEmpty() && coorY.isNotEmpty() && coorZ.isNotEmpty()){
                println("x :${coorX} y : ${coorY} z : ${coorZ}")
                jsInject += """
                    var newBounds = new OpenSeadragon.Rect(parseFloat(${coorX}), parseFloat(${coorY}), map_ratio_x, map_ratio_y);
                    _viewer.viewport.fitBounds(newBounds, false);
                    setTimeout("_viewer.viewport.zoomTo(${coorZ.toDouble()});", 1200);
                    
                """.trimIndent()
            }

            coordsPending = false

            // postValue is used because the value is set from an IO coroutine rather than the main
            // thread.
            CoroutineScope(Dispatchers.IO).launch {
                mapUrl.postValue(jsInject.trimIndent().trim())
            }
            // These flags reset at once, before the posted snippet is delivered.
            reloadPending = false
            loaderShown = false
        }
    }

    /**
     * Bit i of layerFlags marks label i active, so layerFlags 5 (binary 101) tags labels 0 and 2
     * with " (" + onText + ")". The clone keeps the shared constant array unchanged.
     */
    fun getLayerLabels(): Array<String> {
        val baseLayers = PoiConstants.labelNames[selectedMap].clone()
        for (i: Int in 0 until baseLayers.size) {
            if ((layerFlags and Math.pow(2.0, i.toDouble()).toInt()) != 0)
                baseLayers[i] = baseLayers[i] + " (" + onText + ")"
        }
        return baseLayers
    }

    fun getResourceString(res: Int): String {
        return getApplication<Application>().resources.getString(res)
    }

    /**
     * Maps whose levelIndices entry is non-zero get savedFilter appended to the address.
     * Coordinates and tileBounds stay as they are, so onPageFinished can restore the saved view.
     */
    fun reloadMap() {
        reloadPending = true
        isLoading.setValue(true)
        var mapLink =
            if (PoiConstants.levelIndices[selectedMap] == 0)
                "https://pzfans.com/".plus(PoiConstants.mapUrls[selectedMap])
            else
                "https://pzfans.com/".plus(PoiConstants.mapUrls[selectedMap]).plus(savedFilter)
        mapUrl.setValue(mapLink)
        titleVisible.setValue(true)
        hasLayers.setValue(PoiConstants.extraNames[selectedMap].isNotEmpty())
    }


    /**
     * Style, zoom (3), flags and saved coordinates are reset even when the index is unchanged;
     * only a changed index clears mapLoaded and shows the reset flag.
     */
    fun selectMap(mapIndex: Int) {
        if (selectedMap != mapIndex) {
            mapLoaded = false
            showMapReset.setValue(true)
        }
        coordsPending = true
        selectedMap = mapIndex;
        layerStyle = 0
        zoomLevel = 3
        layerFlags = 0
        prefs.setCoordX("")
        prefs.setCoordY("")
        prefs.setCoordZ("")
        prefs.setSelectedMap(selectedMap)
        prefs.setLayerStyle(layerStyle)
        prefs.setZoomLevel(zoomLevel)
        prefs.setLayerFlags(layerFlags)
        hasLayers.setValue(PoiConstants.extraNames[selectedMap].isNotEmpty())
        reloadPending = true
        isLoading.setValue(true)
        // Recomputed after zoomLevel is reset so the tile filter matches zoom 3.
        tileBounds = PoiConstants.tileRange(selectedMap, zoomLevel)
        mapUrl.setValue("https://pzfans.com/".plus(PoiConstants.mapUrls[selectedMap]))
        titleVisible.setValue(true)
    }

    override fun onPageStarted() {}

    override fun onPageError() {}

    override fun onDownloadRequested() {}

    override fun onExternalPageRequest() {}

    /**
     * Built last with this view model; the interceptor reads selectedMap, tileBounds and
     * cachingEnabled at request time, so later changes take effect on the next request.
     */
    @JvmField
    val interceptor = ResourceInterceptor(WebRequestInterceptor(application, this))
}
