package app.viewmodel

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL

class ImageDownloadCoroutine(
    private val url: String,
    private val file: File,
    private val extension: String,
    private val viewModel: PZFanMapViewModel,
    private val key: String
) {
    /**
     * The tile is decoded and re-encoded into the cache file in the format its extension names.
     * The pending key is cleared on success and when the download fails (IOException, or a body
     * that is no image). The file is written under a ".part" name and renamed once complete, so
     * no request reads a partial file.
     */
    suspend fun download() {
        try {
            val stream = URL(url).openStream()

            val bitmap = stream.use { BitmapFactory.decodeStream(it) } ?: throw IOException("no image: $url")

            val part = File(file.path + ".part")
            val fileOutputStream = FileOutputStream(part)

            val type = when (extension) {
                "png" -> Bitmap.CompressFormat.PNG
                "jpg" -> Bitmap.CompressFormat.JPEG
                else -> Bitmap.CompressFormat.WEBP
            }

            // Quality 100 is the highest setting; PNG output ignores this value.
            if (fileOutputStream.use { bitmap.compress(type, 100, it) }) part.renameTo(file)

            withContext(Dispatchers.Main) {
                viewModel.pendingDownloads.remove(key)
            }
        } catch (e: IOException) {
            withContext(Dispatchers.Main) {
                viewModel.pendingDownloads.remove(key)
            }
        }
    }
}
