/*
 * Turns a content or file Uri into a filesystem path. getPath chooses one strategy by API level.
 * On Android 10 and later, content is copied into a new file under the app's external Pictures
 * directory. On API 19 to 28, document URIs are mapped to MediaStore or Downloads rows. Earlier
 * releases query the _data column directly. Cases that none of the strategies can resolve give
 * null.
 */
package app.optional.mediaupload

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.FileUtils
import android.provider.DocumentsContract
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import kotlin.random.Random

object UriPathResolver {

    fun getPath(context: Context, uri: Uri): String? {
        // 1. Android 10+ 使用拷贝方案
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Nothing in this object deletes the copy after a successful return; the returned path
            // points at that copy.
            return copyContentToFile(context, uri)
        }
        // 2. KitKat (API 19) - Android 9 使用标准 Document 解析
        else if (Build.VERSION.SDK_INT >= 19) {
            return getDocumentPath(context, uri)
        }
        // 3. 老版本处理
        else {
            return getLegacyPath(context, uri)
        }
    }

    /**
     * 老版本逻辑：直接查询 MediaStore 的 _data
     */
    private fun getLegacyPath(context: Context, uri: Uri): String? {
        return getDataColumn(context, uri, null, null)
    }

    /**
     * Android 4.4 - 9.0 (API 19 - API 28) 的标准解析方式
     */
    @SuppressLint("NewApi")
    private fun getDocumentPath(context: Context, uri: Uri): String? {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            val docId = DocumentsContract.getDocumentId(uri)

            if (isMediaDocument(uri)) {
                // For a docId such as "image:42", split gives ["image", "42"] and 42 becomes the
                // _id; the lookup always targets the images table, whatever the prefix.
                val split = docId.split(":".toRegex()).toTypedArray()
                val contentUri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                val selection = "_id=?"
                val selectionArgs = arrayOf(split[1])
                return getDataColumn(context, contentUri, selection, selectionArgs)
            }
            else if (isDownloadsDocument(uri)) {
                // A non-numeric docId resolves to null.
                val contentUri = ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"),
                    docId.toLongOrNull() ?: return null
                )
                return getDataColumn(context, contentUri, null, null)
            }
        }
        // 兜底
        else if ("content".equals(uri.scheme, ignoreCase = true)) {
            // Non-document content Uris are asked for _data directly; document Uris from any other
            // authority fall through to null.
            return getDataColumn(context, uri, null, null)
        } else if ("file" == uri.scheme) {
            // A file Uri already carries its path.
            return uri.path
        }
        return null
    }

    /**
     * 辅助方法：查询 _data 列
     */
    private fun getDataColumn(context: Context, uri: Uri, selection: String?, selectionArgs: Array<String>?): String? {
        // Returns the _data value of the first row. No cursor, no rows, a missing column or any
        // query error all yield null, and the cursor is closed in every case.
        var cursor: Cursor? = null
        val column = "_data"
        val projection = arrayOf(column)
        try {
            cursor = context.contentResolver.query(uri, projection, selection, selectionArgs, null)
            if (cursor != null && cursor.moveToFirst()) {
                val column_index = cursor.getColumnIndexOrThrow(column)
                return cursor.getString(column_index)
            }
        } catch (e: Exception) {
        } finally {
            cursor?.close()
        }
        return null
    }

    private fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

    private fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    private fun copyContentToFile(context: Context, uri: Uri): String? {
        // 如果是文件 Scheme，直接返回
        var resultFile: File? = null

        // A file Uri is returned as its own path without copying.
        if ("file" == uri.scheme && uri.path != null) {
            resultFile = File(uri.path!!)
        } else if ("content" == uri.scheme) {
            // 1. 获取输入流
            val `is`: InputStream
            val os: FileOutputStream
            try {
                // 获取原始文件后缀
                val ext = FileUtil.getExtension(context, uri)

                // 获取输入流
                `is` = context.contentResolver.openInputStream(uri) ?: return null

                // 创建临时文件
                // 命名策略：时间戳 + 随机数
                val fileName = System.currentTimeMillis().toString() + Random.nextInt(9999).toString()

                // The name prefix is the current millis followed by a random number from 0 to
                // 9998; millis 5000 and random 7 give "50007". createTempFile adds its own unique
                // part, so equal prefixes do not collide. A missing extension makes the suffix
                // .jpg.
                val suffix: String
                if (ext.isNullOrEmpty()) {
                    suffix = ".jpg"
                } else {
                    suffix = "." + ext
                }

                // getExternalFilesDir may return null when shared storage is unavailable;
                // createTempFile then uses the default temporary directory.
                val tempDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                resultFile = File.createTempFile(fileName, suffix, tempDir)

                os = FileOutputStream(resultFile)
                // android.os.FileUtils.copy needs API 29, which matches the only caller branch.
                // Both streams are closed, also when the copy throws.
                `is`.use { os.use { FileUtils.copy(`is`, os) } }
            } catch (e: Exception) {
                // no partial copy is left behind
                resultFile?.delete()
                return null
            }
        }

        // Any scheme other than file or content leaves resultFile null, so the result is null.
        return if (resultFile != null) resultFile.absolutePath else null
    }
}
