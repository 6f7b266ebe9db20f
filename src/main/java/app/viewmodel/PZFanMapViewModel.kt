/*
 * Holds the map screen's state for a WebView and serves the page's requests. The page, its scripts
 * and bundled images come from app assets. Map tiles are served from a disk cache that fills
 * itself in the background. loadCurrentMap and selectMap build the page address and post it
 * through currentUrl; observers then load it. The interceptor filters tiles by the zoom range
 * stored in layout, so that range must be set before the address is posted.
 */
package app.viewmodel

import android.app.Application
import android.util.Base64
import android.util.Log
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.quavevex.zomboidmaps.R
import im.delight.android.webview.AdvancedWebView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.poi.MapPoiTableModel
import app.poi.PoiConstants
import app.settings.AdCounter
import app.web.RequestInterceptor
import app.web.ResourceInterceptor
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern
import kotlin.math.pow

class PZFanMapViewModel(application: Application) : AndroidViewModel(application), AdvancedWebView.Listener {

    /**
     * When false, tile requests skip the disk cache and go straight to the fallback.
     */
    @JvmField
    var cacheEnabled = true
    /**
     * Cache file names with a download in flight. The interceptor adds a name with putIfAbsent,
     * and ImageDownloadCoroutine removes it on the main thread.
     */
    val pendingDownloads = ConcurrentHashMap<String, Boolean>()

    @JvmField
    val canUndo = MutableLiveData(false)

    @JvmField
    val canRedo = MutableLiveData(false)

    @JvmField
    val urlChanged = MutableLiveData(false)

    @JvmField
    val hasLayers = MutableLiveData(false)

    @JvmField
    val currentUrl = MutableLiveData<String>()

    @JvmField
    val loadingState = MutableLiveData(true)

    @JvmField
    val showMenu = MutableLiveData(false)

    @JvmField
    val isDirty = MutableLiveData(false)

    @JvmField
    val mapChanged = MutableLiveData(false)

    @JvmField
    val selectedPoi = MutableLiveData<Pair<String, MapPoiTableModel>>()

    // The same streams under the names the dialog handlers use.
    @JvmField
    val clearCacheEvent = mapChanged

    @JvmField
    val activityRequest = canRedo

    @JvmField
    val updater = currentUrl

    /**
     * These aliases are the same LiveData objects, not copies, so a value posted through one is
     * seen by observers of the other.
     */
    val mapUrl = currentUrl

    val titleCurrent = getStringRes(R.string.text_current)

    private val titleOn = getStringRes(R.string.text_on)

    private val adCounter: AdCounter = AdCounter(application.applicationContext)

    @JvmField
    val prefs: AdCounter = adCounter

    @JvmField
    var loading = true

    @JvmField
    var displayMode = adCounter.getDisplayMode()

    @JvmField
    var mapIndex = adCounter.getMapIndex()

    @JvmField
    var layerFlags = adCounter.getLayerFlags()

    @JvmField
    var zoomLevel = adCounter.getLayerStyle()

    /**
     * The zoom range allowed for tiles in the current map and display mode; selectMap recomputes
     * it.
     */
    var layout = PoiConstants.tileRange(mapIndex, displayMode)

    var savedLayer: String = adCounter.getSavedLayer()

    @JvmField
    var pois = mutableMapOf<Int, String>()

    override fun onPageStarted() {

    }

    override fun onPageError() {

    }

    override fun onDownloadRequested() {

    }

    override fun onExternalPageRequest() {

    }

    /**
     * The loader-hiding script is posted through currentUrl, the same stream used for page
     * addresses, so whatever loads that value runs the script.
     */
    override fun onPageFinished() {
        this.currentUrl.value = "javascript:\nwindow.JSBridge.setLoader(false);"
        this.loading = false
    }

    private val logTag = "pzfan"

    @JvmField
    val interceptClient = ResourceInterceptor(object : RequestInterceptor {
        override fun shouldIntercept(request: WebResourceRequest, fallback: () -> WebResourceResponse?): WebResourceResponse? {
            val url = request.url

            Log.d(logTag, "url = $url")

            // The page request for this map is answered with the bundled HTML instead of the
            // network page.
            if (url.toString() == "https://pzfans.com/project-zomboid-raven-creek-online-map/") {
                return WebResourceResponse("text/html", "utf-8",
                    application.assets.open("pzfanmaps/1_raven/main.html")
                )
            }

            val baseUrl = "https://s1.pzfans.com/"

            // Tile downloads use the request path on the tile host, whatever host the request
            // named.
            val newUrl = baseUrl + url.path

            if (url.toString().contains("myAssetImage/")) {
                return WebResourceResponse("image/png", "utf-8",
                    application.assets.open(url.toString().substringAfter("myAssetImage/"))
                )
            }

            if (url.toString().contains("index.c2a288b6.js")) {
                return WebResourceResponse("text/javascript", "utf-8",
                    application.assets.open("js/pzmap_six.js")
                )
            }

            if (url.toString().contains("pzmap.js")) {
                val levelIndex = PoiConstants.levelIndices[mapIndex]
                // Maps whose level index is neither 0 nor 19 get the older bundled map script.
                if (levelIndex != 0 && levelIndex != 19) {
                    return WebResourceResponse("text/javascript", "utf-8",
                        application.assets.open("js/old_pzmap.js")
                    )
                }
            }

            val pattern = Pattern.compile("([0-9]+)/[0-9]+_[0-9]+.webp")
            val urlString = url.toString()
            val matcherCustom = pattern.matcher(urlString)
            val firstMatch = if (matcherCustom.find(0)) matcherCustom else null
            val x = firstMatch?.group(1)

            // Tiles outside the map's zoom range get an empty response
            if (x != null) {
                val range = layout

                // For example, with layout spanning 10..18, a request for ".../20/3_4.webp" gives
                // x = 20, which is above 18, so it gets an empty body instead of a network fetch.
                if (range.first > x.toInt() || x.toInt() > range.last) {
                    return WebResourceResponse("text/plain", "UTF-8", null)
                }
            }

            val isTileImage = url.path?.let { Pattern.compile("[0-9]+_[0-9]+.webp").matcher(newUrl).find() }

            if (isTileImage == true) {
                if (cacheEnabled) {
                    // Cached tiles are named after the reversed Base64 of the request path
                    val name = Base64.encodeToString(url.path!!.toByteArray(Charsets.UTF_8), Base64.URL_SAFE).reversed() + url.lastPathSegment
                    val file = File(application.cacheDir.absolutePath + "/" + name)
                    val fileExt = file.extension

                    try {
                        if (!file.exists()){
                            // A second request for a tile already downloading does not start
                            // another download; it is served from the network.
                            if (pendingDownloads.putIfAbsent(name, true) != null) {
                                return fallback()
                            }

                            // The first request for an uncached tile is served by the fallback
                            // while the copy is saved for later requests. The downloader writes a
                            // ".part" file and renames it, so exists() is only true for finished
                            // files.
                            CoroutineScope(Dispatchers.IO).launch {
                                val downloader = ImageDownloadCoroutine(newUrl, file, fileExt, this@PZFanMapViewModel, name)

                                downloader.download()
                            }

                            return fallback()
                        } else {
                            val fileInputStream = FileInputStream(File(application.cacheDir.absolutePath + "/" + name))

                            // The MIME mapping matches the compress format chosen by
                            // ImageDownloadCoroutine for the same extension.
                            return WebResourceResponse("image/${when (fileExt) {
                                "png" -> "png"
                                "jpg" -> "jpeg"
                                else -> "webp"
                            }}", "utf-8",
                                fileInputStream
                            )
                        }
                    } catch (e: IOException) {
                    }
                }
            }

            // Anything not handled above, including a failed cache read, goes to the caller's
            // fallback.
            return fallback()
        }
    })

    fun getLayerNames(): Array<String> {
        // The array is cloned so the suffixes are not written into the shared label table.
        val labels = PoiConstants.labelNames[mapIndex].clone()

        for (i in 0 until labels.size) {
            // Bit i of layerFlags marks label i as active. For example, layerFlags = 5 (binary
            // 101) suffixes labels 0 and 2 with titleOn.
            if ((layerFlags and 2.0.pow(i).toInt()) != 0) {
                labels[i] = "${labels[i]} ($titleOn)"
            }
        }

        return labels
    }

    fun getStringRes(int: Int): String {
        return getApplication<Application>().resources.getString(int)
    }

    fun loadMap() = loadCurrentMap()

    fun loadCurrentMap() {
        loading = true

        loadingState.value = true

        // For maps with level index 0, the saved layer is not appended to the address.
        currentUrl.value = when (PoiConstants.levelIndices[mapIndex]) {
            0 -> {
                "https://pzfans.com/" + PoiConstants.mapUrls[mapIndex]
            }
            else -> {
                "https://pzfans.com/" + PoiConstants.mapUrls[mapIndex] + savedLayer
            }
        }

        urlChanged.value = true

        hasLayers.value = !(PoiConstants.extraNames[mapIndex]).isEmpty()
    }

    fun selectMap(i: Int) {
        // mapChanged is raised only when the index actually changes; reselecting the same map
        // still resets and reloads it.
        if (mapIndex != i) {
            mapChanged.value = true
        }

        mapIndex = i
        zoomLevel = 0
        displayMode = 3
        layerFlags = 0

        // The saved layer, position and selection are cleared so a restart does not restore them
        // onto the new map.
        adCounter.setSavedLayer("")
        adCounter.setSavedPosition("")
        adCounter.setSavedSelection("")
        adCounter.setMapIndex(mapIndex)
        adCounter.setLayerStyle(zoomLevel)
        adCounter.setDisplayMode(displayMode)
        adCounter.setLayerFlags(layerFlags)

        hasLayers.value = !(PoiConstants.extraNames[mapIndex]).isEmpty()

        loading = true

        loadingState.value = true

        // The range is recomputed before the new address is posted, so tiles requested by the new
        // page are filtered by the new map's range.
        layout = PoiConstants.tileRange(mapIndex, displayMode)

        currentUrl.value = "https://pzfans.com/" + PoiConstants.mapUrls[mapIndex]

        urlChanged.value = true
    }




}
