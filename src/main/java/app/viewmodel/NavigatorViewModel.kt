/*
 * Backs a map screen hosted in a web view: it holds the map choice, zoom, overlay and layer mask,
 * exposes screen state as LiveData, and answers the web view's resource requests. Map choice,
 * zoom, overlay and layer mask are read from AdCounter at construction, and resetDefaults and
 * changeMapType write them back. Page URLs and javascript: snippets are published through one
 * LiveData (_drawerTitle) for the screen to act on. Requests pass through interceptor into
 * shouldInterceptRequest, which serves bundled assets, blanks tiles of the current tile ids, and
 * serves remote tiles from a disk cache that downloadImage fills in the background. Most LiveData
 * and vars are reachable under more than one name.
 */
package app.viewmodel

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.poi.MapConfig
import app.poi.MapPoiTableModel
import app.render.Coordinates
import app.render.Model
import app.render.Offset
import app.render.OpenSdData
import app.settings.AdCounter
import app.web.RequestInterceptor
import app.web.ResourceInterceptor
import com.quavevex.zomboidmaps.R
import im.delight.android.webview.AdvancedWebView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Matcher
import java.util.regex.Pattern

class NavigatorViewModel(application: Application) : AndroidViewModel(application), AdvancedWebView.Listener {
    @JvmField
    val settings = AdCounter(getApplication<Application>().applicationContext)
    private val _loading = MutableLiveData(false)
    val loading: LiveData<Boolean> = _loading
    private val _reloadVisible = MutableLiveData(false)
    val reloadVisible: LiveData<Boolean> = _reloadVisible
    private val _resetVisible = MutableLiveData(false)
    val resetVisible: LiveData<Boolean> = _resetVisible
    private val _layersVisible = MutableLiveData(false)

    private val _drawerTitle = MutableLiveData<String>()
    val drawerTitle: LiveData<String> = _drawerTitle
    private val _footerVisible = MutableLiveData(true)
    val footerVisible: LiveData<Boolean> = _footerVisible
    private val _headerVisible = MutableLiveData(false)
    val headerVisible: LiveData<Boolean> = _headerVisible
    private val _disclaimerVisible = MutableLiveData(false)
    val disclaimerVisible: LiveData<Boolean> = _disclaimerVisible
    private val _privacyVisible = MutableLiveData(false)
    val privacyVisible: LiveData<Boolean> = _privacyVisible
    val updatedMap = MutableLiveData(false)
    private val _searchVisible = MutableLiveData(false)
    val searchVisible: LiveData<Boolean> = _searchVisible
    private val _currentMapIndex = MutableLiveData(0)
    val currentMapIndex: LiveData<Int> = _currentMapIndex
    @JvmField
    val selectedPoi = MutableLiveData<Pair<String, MapPoiTableModel>>()

    // The names NavigatorFragment and its handlers use for the LiveData above; Java reads them as fields.
    @JvmField val loadingFlag = _loading
    /**
     * Each alias is the same object as the private field it names, so a write through either name
     * reaches the same observers; mapSelection is _reloadVisible, not a separate value.
     */
    @JvmField val mapSelection = _reloadVisible
    @JvmField val urlFragment = updatedMap
    @JvmField val loader = _footerVisible
    @JvmField val poiData = _layersVisible
    @JvmField val overlayState = _headerVisible
    @JvmField val loadingVisible = _resetVisible
    @JvmField val mapIndexLive = _currentMapIndex
    @JvmField val titleText = _drawerTitle
    @JvmField val tileState = _disclaimerVisible
    @JvmField val statusText = _privacyVisible
    @JvmField val mapNamesList = _searchVisible

    // Other names the dialogs and tasks use for some of them.
    val wrapperHidden get() = loader
    /**
     * graphLoading and poiRequest both return tileState, which is _disclaimerVisible, so these
     * names share one LiveData and its observers.
     */
    val graphLoading get() = tileState
    val poiRequest get() = tileState
    val isDirty get() = mapIndexLive
    val deleteRequest get() = mapNamesList
    val areasRequest get() = overlayState


    /**
     * Both labels are read from resources once, when the view model is built; getMapType uses
     * _onLabel as the suffix for active layers.
     */
    private val _currentLabel = getResourceString(R.string.text_current)
    private val _onLabel = getResourceString(R.string.text_on)

    /**
     * These start from the saved settings; only resetDefaults and changeMapType write them back to
     * settings.
     */
    var zoomLevel: Int = settings.zoomLevel
    @JvmField
    var mapType: Int = settings.mapType
    @JvmField
    var overlayIndex: Int = settings.overlayIndex
    @JvmField
    var layerFlags: Int = settings.overlayMask
    /**
     * Used as text inside a regex group in shouldInterceptRequest, so it must hold a valid pattern
     * fragment; resetDefaults and changeMapType recompute it from mapType and zoom 3.
     */
    private var myCurrentIds: String = MapConfig.tileIds(mapType, zoomLevel)
    var fragment: String = settings.fragment
    @JvmField
    var lastIndex = -1

    private val requestedImageList = LinkedHashMap<Any, Any>()
    /**
     * Keys are tile cache names with a download in flight; it is written from the interception
     * callback and cleared from coroutines, hence the concurrent map.
     */
    private val downloadingFilenames = ConcurrentHashMap<String, Boolean>()


    @JvmField
    var cacheEnabled = true
    private var isPageLoading = true
    @JvmField
    var ready = true

    private val viewport = OpenSdData(Pair(0f, 0f), Pair(0f, 0f))
    private val model = Model(Coordinates(0.0, 0.0, 0.0, false), Offset(0f, 0f), Offset(0f, 0f))
    @JvmField val openSdData = viewport
    @JvmField val mapState = model
    @JvmField val pendingRequests = requestedImageList

    // The names this class itself uses for members that callers know by other names.
    private var overlay: Int
        get() = overlayIndex
        set(value) {
            overlayIndex = value
        }
    private var layers: Int
        get() = layerFlags
        set(value) {
            layerFlags = value
        }
    private var showCache: Boolean
        get() = cacheEnabled
        set(value) {
            cacheEnabled = value
        }


    @JvmField
    var startPoint: Pair<Double, Double> = Pair(0.0, 0.0)
    @JvmField
    var endPoint: Pair<Double, Double> = Pair(0.0, 0.0)
    var needRefresh = false

    // The names the fragment and dialogs use for the members below.
    val currentLabel get() = _currentLabel
    var mapUrlPath: String
        get() = myCurrentIds
        set(value) {
            myCurrentIds = value
        }
    var needsRefresh: Boolean
        get() = needRefresh
        set(value) {
            needRefresh = value
        }
    var isLoading: Boolean
        get() = isPageLoading
        set(value) {
            isPageLoading = value
        }
    fun getMapNames() = getMapType()
    fun resetToDefaults() = resetDefaults()
    fun selectMap(pos: Int) = changeMapType(pos)


    fun getMapType(): Array<String> {
        // The clone keeps the label suffixes below out of the shared MapConfig array.
        val mapTypes = MapConfig.layerLabels[mapType].clone()
        for (i in mapTypes.indices) {
            val it = 1 shl i
            // Bit i of layers marks label i as on; with layers = 5 (binary 101), labels 0 and 2
            // get " (" + on label + ")".
            if (layers and it != 0) {
                mapTypes[i] = (mapTypes[i] + " (") + _onLabel + ')'
            }
        }
        return mapTypes
    }

    fun getResourceString(resId: Int): String {
        return getApplication<Application>().resources.getString(resId)
    }

    override fun onPageStarted() {
    }


    /**
     * The page URL is base URL plus descriptor; the saved fragment is appended only when the map's
     * id is not 0, e.g. for a fragment "#x=1" the URL ends in "#x=1".
     */
    fun updateTitle() {
        isPageLoading = true
        _footerVisible.value = true
        if (MapConfig.mapIds[mapType] == 0) {
            _drawerTitle.value = MapConfig.baseUrl(mapType) + MapConfig.mapDescriptors[mapType]
        } else {
            _drawerTitle.value = MapConfig.baseUrl(mapType) + MapConfig.mapDescriptors[mapType] + fragment
        }
        _resetVisible.value = true
        _layersVisible.value = MapConfig.layerNames[mapType].isNotEmpty()
    }

    override fun onPageError() {
    }

    override fun onDownloadRequested() {
    }

    override fun onExternalPageRequest() {
    }

    /**
     * Published through the same LiveData as page URLs: when #wrap is still shown, the script
     * moves #map to the body, hides #wrap, makes the map full height, then tells the bridge to
     * hide the loader.
     */
    override fun onPageFinished() {
        _drawerTitle.value = """
                javascript:
                if ($("#wrap").css("display") != "none")
                {
                document.body.appendChild(document.getElementById("map"));
                document.body.style = "margin: 0px; padding: 0px; width: 100%; height: 100%;";
                $("#wrap").css("display", "none");
                $("#map").css("height", "100%");
                }""".trimIndent() + """
                window.JSBridge.setLoader(false);""".trimIndent()
        isPageLoading = false
    }

    /**
     * The script drops any earlier marker and dialog, then adds a one-shot click target on #map;
     * the click pixel is converted to a viewport point and its x and y go to beginLocation or
     * endLocation on the bridge, chosen by isStartLocation.
     */
    fun injectPoiScript(isStartLocation: Boolean) {
        val primary = """
            $(".addPOI").remove();
                        ${'$'}(".ui-dialog").remove();
                        var divAddPOI = ${'$'}("<div class='addPOI'>&nbsp;</div>").appendTo(${'$'}("#map")).one("click", function (e) {
                            var that = this;
                            var pixelTopLeft = new OpenSeadragon.Point(e.pageX - ${'$'}("#map").position().left, e.pageY - ${'$'}("#map").position().top);
                            var pointTopLeft = viewer.viewport.pointFromPixel(pixelTopLeft);
                            that.remove();
                            
                            var id = Math.floor(Math.random() * 10000000);
                            while (${'$'}("#overlay-private-" + id).length) {
                                id = Math.floor(Math.random() * 10000000);
                            }
                            var that = this;
                            var px = Math.round(pointTopLeft.x * viewer.viewport._contentSize.x);
                            var py = Math.round(pointTopLeft.y * viewer.viewport._contentSize.y * viewer.viewport._contentAspectRatio);
                            ${
            if (isStartLocation) "window.JSBridge.beginLocation(pointTopLeft.x, pointTopLeft.y);"
            else "window.JSBridge.endLocation(pointTopLeft.x, pointTopLeft.y);"
        }
                            
                        });


        """.trimIndent()
        _drawerTitle.value = """
                        javascript:
                        $primary
                    """.trimIndent()
    }

    /**
     * "#.+" takes everything from the first '#' to the end, so "…/map#x=1" stores "#x=1"; a null
     * link, no '#', or a bare trailing '#' leaves fragment and settings unchanged.
     */
    fun parseFragment(myUrlLink: String?) {
        if (myUrlLink != null) {
            val pattern: Pattern = Pattern.compile("#.+")
            val matcher: Matcher = pattern.matcher(myUrlLink)
            if (matcher.find(0)) {
                fragment = matcher.group()
                settings.fragment = fragment
            }
        }
    }


    /**
     * Overlay, zoom and layers go back to 0, 3 and 0. These in-memory values and the saved
     * settings must be kept in step, and so must the tile ids the request filter leaves out.
     */
    fun resetDefaults() {
        mapType = 0
        overlay = 0
        zoomLevel = 3
        layers = 0
        myCurrentIds = MapConfig.tileIds(mapType, zoomLevel)
        settings.mapType = mapType
        settings.overlayIndex = overlay
        settings.zoomLevel = zoomLevel
        settings.overlayMask = layers
    }

    /**
     * updatedMap is raised only when the map actually changes, but overlay, zoom and layers are
     * reset and saved every time, and the new page URL is published without the fragment.
     */
    fun changeMapType(pos: Int) {
        if (mapType != pos) updatedMap.value = true
        mapType = pos
        overlay = 0
        zoomLevel = 3
        layers = 0
        settings.mapType = mapType
        settings.overlayIndex = overlay
        settings.zoomLevel = zoomLevel
        settings.overlayMask = layers
        _layersVisible.value = MapConfig.layerNames[mapType].isNotEmpty()
        isPageLoading = true
        _footerVisible.value = true
        // The literal 3 matches the zoomLevel just set, so the blocked tile ids fit the reset
        // zoom.
        myCurrentIds = MapConfig.tileIds(mapType, 3)
        _drawerTitle.value = MapConfig.baseUrl(mapType) + MapConfig.mapDescriptors[mapType]
        _resetVisible.value = true
    }

    /**
     * interceptorResult is the fallback this view model returns whenever it does not serve a
     * request itself.
     */
    @JvmField
    val interceptor: ResourceInterceptor =
        ResourceInterceptor(object : RequestInterceptor {
            override fun shouldIntercept(
                request: WebResourceRequest,
                interceptorResult: () -> WebResourceResponse?
            ): WebResourceResponse? {
                return shouldInterceptRequest(request, interceptorResult)
            }
        })


    /**
     * Runs on the IO dispatcher: the body is decoded to a bitmap and re-encoded at quality 100 in
     * the format of the cache name's extension, with any extension other than png or jpg giving
     * WEBP.
     */
    private suspend fun downloadImage(
        imageUrl: String,
        sdCardFile: File,
        fileExtension: String,
        filename: String
    ) {
        try {
            val imageFile: InputStream = URL(imageUrl).openStream()
            // A body that is no image fails the download like an IOException.
            val bmp = imageFile.use { BitmapFactory.decodeStream(it) } ?: throw IOException("no image: $imageUrl")
            // Written under a ".part" name and renamed once complete, so no request reads a
            // partial file.
            val part = File(sdCardFile.path + ".part")
            val stream = FileOutputStream(part)
            val format = when (fileExtension) {
                "png" -> Bitmap.CompressFormat.PNG
                "jpg" -> Bitmap.CompressFormat.JPEG
                else -> Bitmap.CompressFormat.WEBP
            }
            if (stream.use { bmp.compress(format, 100, it) }) part.renameTo(sdCardFile)
            // The name is removed from downloadingFilenames on success and on IOException alike,
            // so a later request for the same tile can start a new download.
            withContext(Dispatchers.Main) {
                downloadingFilenames.remove(filename)
            }
        } catch (e: IOException) {
            withContext(Dispatchers.Main) {
                downloadingFilenames.remove(filename)
            }
        }
    }

    /**
     * Checks run in order and the first match answers: asset images, one named script, the main
     * page, .js, .css, non-tile .png, blanked tiles, cached tiles, then the fallback; moving the
     * .png check ahead of the tile checks would send tiles to the image folder.
     */
    private fun shouldInterceptRequest(
        request: WebResourceRequest,
        interceptorResult: () -> WebResourceResponse?
    ): WebResourceResponse? {
        val myUrl: Uri = request.url

        // The remote host is chosen by whether the map's id is 19, and the request path is kept.
        val myNewUrl =
            (if (MapConfig.mapIds[mapType] == 19) " https://pz-map-data.six.ph" else "https://map.projectzomboid.com/") + myUrl.path
        val mngr = this.getApplication<Application>().assets

        if (myUrl.toString().contains("myAssetImage/")) {
            val list = listOf(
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
            )

            // Only the sixteen listed area tiles are bundled; any other area tile, such as
            // "14/0_0.png", gets image/empty.png instead of a failing asset open.
            if (myUrl.toString().contains("area_name/area_files")) {

                for (text in list) {
                    if (myUrl.toString().endsWith(text)) {
                        return WebResourceResponse(
                            "image/png",
                            "utf-8",
                            mngr.open(myUrl.toString().substringAfter("myAssetImage/"))
                        )
                    }
                }
                return WebResourceResponse("image/png", "utf-8", mngr.open("image/empty.png"))
            }
            return WebResourceResponse(
                "image/png",
                "utf-8",
                mngr.open(myUrl.toString().substringAfter("myAssetImage/"))
            )
        }

        if (myUrl.toString().contains("index.c2a288b6.js")) {
            return WebResourceResponse("text/javascript", "utf-8", mngr.open("js/pzmap_six.js"))
        }
        // Only an exact match with the page URL built in updateTitle gets the bundled main.html,
        // so a URL with a fragment falls through.
        if (myUrl.toString() == MapConfig.baseUrl(mapType) + MapConfig.mapDescriptors[mapType]) {
            println("try get .html")
            return WebResourceResponse("text/html", "utf-8", mngr.open("navigator/main.html"))
        }

        // The last segment picks the bundled file, e.g. "…/app.css" opens navigator/css/app.css.
        var myPath = myUrl.toString().split("/").last()
        println("try get my data $myPath")
        if (myUrl.toString().endsWith(".js")) {
            return when (myPath) {
                else -> WebResourceResponse("text/javascript", "utf-8", mngr.open("navigator/js/$myPath"))
            }
        }
        if (myUrl.toString().endsWith(".css")
        ) {
            return when (myPath) {
                else -> WebResourceResponse("text/css", "utf-8", mngr.open("navigator/css/$myPath"))
            }
        }

        if (myUrl.toString().endsWith(".png") && !myUrl.toString()
                .contains("map_files")
        ) {
            return WebResourceResponse("image/png", "utf-8", mngr.open("navigator/image/$myPath"))
        }

        // Tiles whose level matches myCurrentIds get an empty text response, so the viewer shows
        // nothing for them.
        val pattern = "/map_files/($myCurrentIds)/([0-9])+_([0-9])+\\.(jpg|png)"
        if (Regex(pattern).containsMatchIn(myUrl.toString())) {
            return WebResourceResponse("text/plain", "UTF-8", null)
        }

        // Remote map tiles are served from the disk cache, or downloaded into it in the background
        if ((myUrl.path != null)
            && (Regex("/map_files/[0-9]+/([0-9])+_([0-9])+\\.(jpg|png|webp)").containsMatchIn(
                myNewUrl
            ))
            && showCache
        ) {

            // The key is the Base64 of the URL path plus the last path segment, so each tile gets
            // its own cache name and its extension comes from the segment. For
            // "/map_files/12/3_4.png" the name ends in "3_4.png" and the extension is "png". The
            // trim removes the line break that Base64 appends.
            val hash =
                Base64.encodeToString(myUrl.path!!.toByteArray(Charsets.UTF_8), Base64.URL_SAFE)
                    .trim() + myUrl.lastPathSegment
            val filepath =
                this.getApplication<Application>().cacheDir.absolutePath + "/" + hash
            val file = File(filepath)
            val filetype = file.extension

            try {
                if (!file.exists()) {
                    // putIfAbsent lets only the first request for a missing tile start a download;
                    // until the file exists every request for it, including this one, gets the
                    // fallback.
                    if (downloadingFilenames.putIfAbsent(hash, true) == null) {
                        CoroutineScope(Dispatchers.IO).launch {
                            downloadImage(myNewUrl, file, filetype, hash)
                        }
                    }

                    return interceptorResult()
                } else {
                    // If the file disappears between the exists check and this open, the
                    // IOException is caught and the request falls through to the fallback.
                    val fis =
                        FileInputStream(File(this.getApplication<Application>().cacheDir.absolutePath + "/" + hash))
                    val myCurrentType = "image/" + when (filetype) {
                        "png" -> {
                            "png"
                        }

                        "jpg" -> {
                            "jpeg"
                        }

                        else -> {
                            "webp"
                        }
                    }

                    return WebResourceResponse(
                        myCurrentType,
                        "utf-8",
                        fis
                    )
                }
            } catch (e: IOException) {

                // do nothing
            }
        }
        // Reached for all requests not served above, including cache misses when showCache is
        // false and failed cache reads.
        return interceptorResult()
    }
}
