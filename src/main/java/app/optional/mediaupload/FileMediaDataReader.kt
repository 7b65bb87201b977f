package app.optional.mediaupload

import com.ss.ttuploader.TTMediaDataReader
import java.io.File
import java.io.RandomAccessFile

/** The uploader's data reader over one file: its size, and its bytes read from an offset. */
class FileMediaDataReader(private val path: String) : TTMediaDataReader {
    private var file: RandomAccessFile? = null

    override fun open(): Boolean {
        file = try {
            RandomAccessFile(path, "r")
        } catch (e: Exception) {
            null
        }
        return file != null
    }

    override fun size(): Long = File(path).length()

    override fun read(offset: Long, buffer: ByteArray, length: Int): Int {
        val f = file ?: return -1
        f.seek(offset)
        return f.read(buffer, 0, length)
    }

    override fun close() {
        file?.close()
        file = null
    }
}
