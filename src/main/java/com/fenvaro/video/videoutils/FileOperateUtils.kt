/*
 * Implements the OperateListener actions (delete, encrypt, decrypt, rename) by starting coroutines
 * off the main thread, and supplies the stream copying, MediaStore insertion and media rescanning
 * helpers. Copies run through copy(), which keeps its buffered streams in the mCopyBuffered
 * fields. MediaStore writes run through writeFile2MediaStore, which keeps its streams and target
 * Uri in the mWriter fields. cancelEncrypted and cancelDecrypt close whatever those fields hold,
 * so the running loop fails on its next read or write. The fields hold only the latest operation,
 * so cancelling reaches only the most recently started copy or write.
 */
package com.fenvaro.video.videoutils

import android.annotation.TargetApi
import android.app.Application
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.provider.MediaStore

import androidx.fragment.app.Fragment

import com.fenvaro.video.videoutils.bean.FileBean
import com.fenvaro.video.videoutils.enum_.OperateModeEnum
import com.fenvaro.video.videoutils.listener.OnBufferedListener
import com.fenvaro.video.videoutils.listener.OnOperateListener

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.OutputStream
import java.nio.file.CopyOption
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.nio.file.StandardOpenOption
import java.util.Objects

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * @Description 文件相关操作。
 */
object FileOperateUtils : OperateListener {
    private const val BUFFER_SIZE_MAX = 2048
    private const val BUFFER_SIZE_MIN = 1024
    private var TAG = "VideoFileUtils"
    /**
     * Streams of the current copy, kept so cancelCopy can close them from another thread while
     * copy() is looping.
     */
    private var mCopyBufferedInputStream: BufferedInputStream? = null
    private var mCopyBufferedOutputStream: BufferedOutputStream? = null
    val scanFileList = mutableListOf<FileBean>()
    /**
     * Content Uri of the external files collection; scanFiles rewrites rows here whose DATA column
     * matches an old path.
     */
    private val baseUri = MediaStore.Files.getContentUri("external")
    /**
     * Streams of the current MediaStore write, kept so cancelWriteFile can close them mid-copy.
     */
    private var mWriterBufferedInputStream: BufferedInputStream? = null
    private var mWriterBufferedOutputStream: BufferedOutputStream? = null
    /**
     * Uri of the row most recently inserted by the listener overload of insertVideo2MediaStore;
     * cancelWriteFile returns it.
     */
    private var mWriterUri: Uri? = null

    /**
     * 获取私有Key文件夹路径。
     * @param context 上下文
     * @return String 私有Key文件夹路径。
     */
    fun getPrivateFileDirPath(context: Context): String {
        // The result always ends with a separator, so a file name can be appended directly;
        // filesDir "/data/files" gives "/data/files/video/".
        return "${context.filesDir?.path}${File.separator}video${File.separator}"
    }

    /**
     * 初始化SD根目录。
     * @param context 上下文。
     */
    fun initSd(context: Context) {
        SAFUtils.initSd(context)
    }


    /**
     * 是否为SD卡地址。
     * @param path 地址
     * @return Boolean
     */
    fun isSdCardByPath(path: String): Boolean {
        return SAFUtils.isSdCardByPath(path)
    }


    /**
     * Null is ignored and any exception from close is printed and swallowed, so this can run in
     * finally blocks and from the cancel methods on streams that may already be closed.
     */
    internal fun close(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Wraps both streams in buffers and stores them in the copy fields so cancelEncrypted can
     * close them, then delegates to the private copy. That call closes both buffers, and with them
     * the streams passed in. Returns the byte count.
     */
    internal fun copy(
        inputStream: InputStream,
        outputStream: OutputStream,
        listener: OnBufferedListener?,
        size: Long
    ): Long {
        mCopyBufferedInputStream = BufferedInputStream(inputStream)
        mCopyBufferedOutputStream = BufferedOutputStream(outputStream)
        if (mCopyBufferedInputStream == null) {
            return -1
        }
        return copy(mCopyBufferedInputStream!!, mCopyBufferedOutputStream!!, size, listener)
    }

    /**
     * Reads until read returns 0 or less, writing and flushing each chunk. It reports progress as
     * a percentage of the byte count that available() gave before the loop, and returns the bytes
     * copied. Errors are not caught here; a cancel surfaces as an IOException thrown to the
     * caller.
     */
    private fun copy(
        source: BufferedInputStream,
        sink: BufferedOutputStream,
        size: Long,
        listener: OnBufferedListener?
    ): Long {
        var nread = 0
        // Sizes above 1,024,000 bytes use a 2048-byte buffer and smaller ones use 1024; size
        // 2,000,000 gives 2048 and size 500,000 gives 1024.
        val bufferSize = if (size > 1024000) {
            2 * 1024
        } else {
            1024
        }
        val buf = ByteArray(bufferSize)
        // Taken once before reading, so every progress value is measured against this snapshot and
        // not against size.
        val sourceAvailable = source.available();
        while (true) {
            val temp = source.read(buf)
            if (temp <= 0) {
                break
            }
            sink.write(buf, 0, temp)
            nread += temp
            // Flushing after every chunk pushes each piece through to the underlying stream right
            // away instead of leaving it in the buffer.
            sink.flush()

            // With 4096 bytes read and 8192 available at the start, this reports 4096 / 8192 * 100
            // = 50.0.
            listener?.buffered(nread.toDouble() / sourceAvailable * 100)
        }
        // Both streams are closed here on normal completion, so callers must not use them
        // afterwards.
        close(source)
        close(sink)
        return nread.toLong()
    }

    /**
     * Inserts a new video row and streams sourcePath into it, returning the Uri only if the write
     * succeeded. A missing source file returns null before any row is inserted. RELATIVE_PATH
     * exists only from Android Q, hence the TargetApi.
     */
    @TargetApi(Build.VERSION_CODES.Q)
    private fun insertVideo2MediaStore(
        contentResolver: ContentResolver,
        sourcePath: String,
        dstPath: String,
        contentValues: ContentValues
    ): Uri? {
        // This writes into the caller's ContentValues; dstPath is relative to the storage volume,
        // such as "Movies/".
        contentValues.put(MediaStore.Video.Media.RELATIVE_PATH, dstPath)
        val src = File(sourcePath)
        if (!src.exists()) {
            return null
        }
        val uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues)
        if (uri != null) {
            val inputStream = FileInputStream(src)
            val outputStream = contentResolver.openOutputStream(uri)
            // The two-argument writeFile2MediaStore closes both streams in its finally block, on
            // success or failure.
            return if (writeFile2MediaStore(inputStream, outputStream)) uri else null
        }
        return null
    }

    /**
     * Same flow as the private overload, but it reports progress and records the new Uri in
     * mWriterUri for cancelDecrypt. When the write returns false, whether it failed or was
     * cancelled, it deletes the inserted row.
     */
    @TargetApi(Build.VERSION_CODES.Q)
    internal fun insertVideo2MediaStore(
        contentResolver: ContentResolver,
        sourcePath: String,
        dstPath: String,
        contentValues: ContentValues,
        listener: OnBufferedListener?
    ): Uri? {
        contentValues.put(MediaStore.Video.Media.RELATIVE_PATH, dstPath)
        val src = File(sourcePath)
        if (!src.exists()) {
            return null
        }
        val uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues)
        if (uri != null) {
            mWriterUri = uri
            val inputStream = FileInputStream(src)
            val outputStream = contentResolver.openOutputStream(mWriterUri!!)
            // A cancel closes the buffered streams stored by writeFile2MediaStore; the IOException
            // this causes is caught there and turned into false, which leads to the delete below.
            val write = writeFile2MediaStore(
                BufferedInputStream(inputStream),
                BufferedOutputStream(outputStream),
                listener
            )
            // These were already closed through their buffered wrappers; closing again is harmless
            // because close swallows errors.
            close(inputStream)
            close(outputStream)
            return if (write) mWriterUri else {
                contentResolver.delete(mWriterUri!!, null, null)
                null
            }
        }
        return null
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. A null stream, such as a null result from
     * openOutputStream, gives false, and any exception is printed and also gives false. The
     * finally block closes both streams in every case where they are non-null.
     */
    private fun writeFile2MediaStore(
        inputStream: InputStream?,
        outputStream: OutputStream?
    ): Boolean {
        if (inputStream == null || outputStream == null) {
            return false
        }
        try {
            val buffer = ByteArray(1024)
            var readLength: Int
            do {
                readLength = inputStream.read(buffer)
                if (readLength != -1) {
                    outputStream.write(buffer, 0, readLength)
                }
            } while (readLength != -1)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        } finally {
            close(inputStream)
            close(outputStream)
        }
    }


    /**
     * Progress-reporting copy used by insertVideo2MediaStore. The streams go into the mWriter
     * fields first so cancelWriteFile can close them mid-copy. The resulting exception is caught
     * and the method returns false. It returns true only when read reaches -1 with no error.
     */
    internal fun writeFile2MediaStore(
        inputStream: BufferedInputStream?,
        outputStream: BufferedOutputStream?,
        listener: OnBufferedListener?
    ): Boolean {
        mWriterBufferedInputStream = inputStream
        mWriterBufferedOutputStream = outputStream
        if (mWriterBufferedInputStream == null || mWriterBufferedOutputStream == null) {
            return false
        }
        try {
            if (inputStream != null) {
                val buffer = ByteArray(1024)
                // Snapshot used as the progress denominator; with 3072 of 10240 bytes read,
                // progress is 30.0.
                val sourceAvailable = inputStream.available();
                var readLength: Int
                var nread = 0
                do {
                    readLength = inputStream.read(buffer)
                    if (readLength != -1) {
                        nread += readLength
                        mWriterBufferedOutputStream?.write(buffer, 0, readLength)
                        listener?.buffered(nread.toDouble() / sourceAvailable * 100)
                    }
                } while (readLength != -1)
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Closing the buffered wrappers also closes the underlying file and MediaStore
            // streams.
            close(mWriterBufferedInputStream)
            close(mWriterBufferedOutputStream)
        }
        return false;
    }


    /**
     * Updates MediaStore after a file or folder has moved from oldFile to newFile. Folders are
     * walked recursively, pairing each child of newFile with the entry of the same name under
     * oldFile; for example, /a/Old to /a/New pairs /a/Old/v.mp4 with /a/New/v.mp4. For each file,
     * rows whose DATA equals the old path get the new path and name. Both paths are then scanned,
     * and scanFile is called per scanned path. Each call has its own try, so an error stops only
     * that branch.
     */
    internal fun scanFiles(
        context: Context,
        oldFile: File,
        newFile: File,
        scanFile: (String, Uri?) -> Unit
    ) {
        try {
            if (newFile.isDirectory) {
                val files = newFile.listFiles()
                files?.forEach {
                    if (it != null) {
                        scanFiles(
                            context,
                            File(oldFile.path + File.separator + it.name),
                            it,
                            scanFile
                        )
                    }
                }
            } else if (newFile.isFile) {
                context.contentResolver.update(
                    baseUri,
                    ContentValues().apply {
                        put(MediaStore.Files.FileColumns.DATA, newFile.path)
                        put(MediaStore.Files.FileColumns.DISPLAY_NAME, newFile.name)
                    }, MediaStore.Files.FileColumns.DATA + "=?", arrayOf(oldFile.path)
                )
                // The old path is scanned too, so its entry is re-checked along with the new file.
                val arrayOf = arrayOf(newFile.path, oldFile.path)
                MediaScannerConnection.scanFile(
                    context,
                    arrayOf,
                    arrayOf("video/*"),
                    scanFile
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Starts deleteFiles on Dispatchers.Default and returns at once. The list is copied with
     * toMutableList first, so later changes to the caller's list do not reach the running job.
     */
    override fun delete(
        context: Context,
        mode: OperateModeEnum,
        deleteFileBeans: List<FileBean>,
        onOperateListener: OnOperateListener?
    ) {
        MainScope().launch(Dispatchers.Default) {
            deleteFiles(deleteFileBeans.toMutableList(), mode, context, onOperateListener)
        }
    }


    /**
     * Starts encryptVideo on Dispatchers.IO and returns before it finishes; mode is accepted but
     * not passed on.
     */
    override fun encrypted(
        application: Application,
        mode: OperateModeEnum,
        videoUriString: String,
        videPath: String,
        videoSize: Long,
        bufferedListener: OnBufferedListener?,
        operateListener: OnOperateListener?
    ) {
        MainScope().launch(Dispatchers.IO) {
            encryptVideo(
                application,
                videoUriString,
                bufferedListener,
                videPath,
                videoSize,
                operateListener
            )
        }
    }

    /**
     * Starts decryptToMediaStore on Dispatchers.IO with the video's metadata and returns at once;
     * mode is not passed on.
     */
    override fun decrypt(
        application: Application,
        mode: OperateModeEnum,
        videoTitle: String,
        videoDisplayName: String,
        videoSize: Long,
        videoWidth: Int,
        videoHeight: Int,
        videoPath: String,
        videoLastCopyPath: String,
        bufferedListener: OnBufferedListener?,
        operateListener: OnOperateListener?
    ) {
        MainScope().launch(Dispatchers.IO) {
            decryptToMediaStore(
                application,
                videoPath,
                bufferedListener,
                videoLastCopyPath,
                videoTitle,
                videoDisplayName,
                videoSize,
                videoWidth,
                videoHeight,
                operateListener
            )
        }
    }

    /**
     * Starts renameFile on Dispatchers.IO; the Fragment is handed to the coroutine, so it stays
     * referenced until that work ends.
     */
    override fun rename(
        fragment: Fragment,
        mode: OperateModeEnum,
        id: Long,
        filePath: String?,
        newName: String?,
        onOperateListener: OnOperateListener?
    ) {
        MainScope().launch(Dispatchers.IO) {
            renameFile(
                fragment,
                filePath,
                newName,
                mode,
                id,
                onOperateListener
            )
        }
    }

    /**
     * Same shape as encrypted, but it starts decryptVideoFile; mode is not passed on.
     */
    override fun decrypt(
        application: Application,
        mode: OperateModeEnum,
        videoUriString: String,
        videPath: String,
        videoSize: Long,
        bufferedListener: OnBufferedListener?,
        operateListener: OnOperateListener?
    ) {
        MainScope().launch(Dispatchers.IO) {
            decryptVideoFile(
                application,
                videoUriString,
                bufferedListener,
                videPath,
                videoSize,
                operateListener
            )
        }
    }

    /**
     * Forwards to the rename overload that takes mode first, on Dispatchers.IO; fileId and context
     * move after extension in that call's argument order.
     */
    override fun rename(
        context: Context,
        mode: OperateModeEnum,
        fileId: Long,
        fileFolderPath: String?,
        fileNewTitle: String?,
        fileOldTitle: String?,
        extension: String?,
        onOperateListener: OnOperateListener?
    ) {
        MainScope().launch(Dispatchers.IO) {
            rename(
                mode,
                fileFolderPath,
                fileNewTitle,
                fileOldTitle,
                extension,
                fileId,
                context,
                onOperateListener
            )
        }
    }


    /**
     * Closes only the streams currently held in the copy fields; the running copy loop then throws
     * on its next read or write.
     */
    override fun cancelEncrypted() {
        cancelCopy()
    }

    /**
     * Closes the current MediaStore write's streams, so writeFile2MediaStore returns false and
     * insertVideo2MediaStore deletes its row. The Uri returned by cancelWriteFile is dropped here.
     */
    override fun cancelDecrypt() {
        cancelWriteFile()
    }

    private fun cancelCopy() {
        close(mCopyBufferedInputStream)
        close(mCopyBufferedOutputStream)
    }

    private fun cancelWriteFile(): Uri? {
        close(mWriterBufferedInputStream)
        close(mWriterBufferedOutputStream)
        return mWriterUri
    }

    /**
     * Copies a stream into a new file at target and returns the bytes written. The only accepted
     * option is REPLACE_EXISTING, which deletes target before the file is created. The target is
     * always opened with CREATE_NEW. The streams go into the copy fields so cancelEncrypted can
     * close them.
     */
    internal fun copy(
        inputStream: InputStream, target: Path,
        size: Long, listener: OnBufferedListener?, vararg options: CopyOption
    ): Long {
        var inputStream = inputStream
        // ensure not null before opening file
        Objects.requireNonNull(inputStream)
        inputStream = BufferedInputStream(inputStream)


        // check for REPLACE_EXISTING
        var replace = false
        // Every other option, or a null one, is rejected before the target is touched;
        // ATOMIC_MOVE, for example, throws UnsupportedOperationException.
        for (option in options) {
            if (option === StandardCopyOption.REPLACE_EXISTING) {
                replace = true
            } else {
                if (option == null)
                    throw NullPointerException("options contains 'null'")
                else
                    throw UnsupportedOperationException("$option not supported")
            }
        }

        // attempt to delete an existing file
        var deletionFailure: SecurityException? = null
        if (replace) {
            try {
                Files.deleteIfExists(target)
            } catch (x: SecurityException) {
                deletionFailure = x
            }

        }
        // attempt to create target file. If it fails with
        // FileAlreadyExistsException then it may be because the security
        // manager prevented us from deleting the file, in which case we just
        // throw the SecurityException.

        val ostream: BufferedOutputStream
        try {
            ostream = BufferedOutputStream(
                Files.newOutputStream(
                    target,
                    StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE
                )
            )


        } catch (ex: FileAlreadyExistsException) {
            if (deletionFailure != null)
                throw deletionFailure
            else
                throw ex
        }

        // These are stored only after the target opened, so a failure above leaves the previous
        // references in place.
        mCopyBufferedInputStream = inputStream
        mCopyBufferedOutputStream = ostream
        // do the copy
        return copy(inputStream, ostream, size, listener)
    }


}
