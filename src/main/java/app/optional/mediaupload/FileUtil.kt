package app.optional.mediaupload

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileInputStream

/**
 * File checks for the images the module picks and uploads. The image type is read from the file's
 * first bytes, not from its name.
 */
object FileUtil {

    fun exists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).isFile

    /** "jpg", "png", "gif", "bmp" or "webp" as the file's header says; "" when it is not an image */
    fun getImageFileExt(path: String): String {
        val head = ByteArray(12)
        val read = try {
            FileInputStream(path).use { it.read(head) }
        } catch (e: Exception) {
            return ""
        }
        fun at(i: Int) = head[i].toInt() and 0xff
        return when {
            read >= 3 && at(0) == 0xff && at(1) == 0xd8 && at(2) == 0xff -> "jpg"
            read >= 8 && at(0) == 0x89 && String(head, 1, 3) == "PNG" -> "png"
            read >= 6 && String(head, 0, 4) == "GIF8" -> "gif"
            read >= 2 && String(head, 0, 2) == "BM" -> "bmp"
            read >= 12 && String(head, 0, 4) == "RIFF" && String(head, 8, 4) == "WEBP" -> "webp"
            else -> ""
        }
    }

    /** the long side over the short side (1.0 for a square); 0.0 when the image can't be read */
    fun getImageRatio(path: String): Double {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        val long = maxOf(options.outWidth, options.outHeight)
        val short = minOf(options.outWidth, options.outHeight)
        return if (short <= 0) 0.0 else long.toDouble() / short
    }

    fun getFileSize(file: File): Long = file.length()

    /** the extension of the uri's content (without the dot), or null */
    fun getExtension(context: Context, uri: Uri): String? {
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            val type = context.contentResolver.getType(uri)
            return type?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) }
                ?: MimeTypeMap.getFileExtensionFromUrl(uri.toString()).ifEmpty { null }
        }
        val path = uri.path ?: return null
        return getImageFileExt(path).ifEmpty { path.substringAfterLast('.', "").ifEmpty { null } }
    }

    /** the uri's mime type ("image/png"...), or null */
    fun getMimeType(context: Context, uri: Uri): String? {
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            return context.contentResolver.getType(uri)
        }
        val ext = getExtension(context, uri) ?: return null
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
            ?: if (ext == "jpg") "image/jpeg" else "image/$ext"
    }
}
