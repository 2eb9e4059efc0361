/*
 * Gives the app read and write access to a removable storage volume through the Storage Access
 * Framework, then copies, moves, renames, deletes and creates entries there by turning file-system
 * paths into document URIs. The request functions start a system prompt or the folder picker, and
 * onSafActivityResult or handleTreeAction takes a persistable grant, caches the tree URI in
 * safParentRootUri and stores it in the "safLibSp" preferences. getRootUri returns that cached
 * root or reads it back from preferences, and getDocumentUri walks the tree one path segment at a
 * time from mSdPath. mSdPath is set asynchronously by initSd, so path resolution returns null
 * until that has finished. The asynchronous operations launch on a main-thread scope, do their
 * work on Dispatchers.IO and report back through callbacks.
 */
package com.fenvaro.video.videoutils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.storage.StorageManager
import android.provider.DocumentsContract
import android.util.Log
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.Fragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileInputStream
import java.lang.reflect.Method

object SAFUtils {

    private const val TAG = "SAFUtils"

    /**
     * Request codes passed to startActivityForResult; onSafActivityResult ignores any result whose
     * code is neither REQUEST_SAF_PERMISSION nor OPEN_TREE_CODE, and REQUEST_SDCARD_PERMISSION is
     * only handed out by getSdCode.
     */
    const val REQUEST_SDCARD_PERMISSION = 12109
    const val REQUEST_SAF_PERMISSION = 12110
    const val OPEN_TREE_CODE = 12111

    /**
     * Written by init and cleared by release; only isSdCardStorage reads it.
     */
    private var currentRoot = ""
    /**
     * Absolute path of the second storage volume, or "" when there is none; assigned only by
     * initSd on an IO thread, so reading it earlier throws, which is why checkSdPath and
     * getDocumentUri2 test isInitialized first.
     */
    lateinit var mSdPath: String
    /**
     * SupervisorJob keeps one failed launch from cancelling the others, and the Main dispatcher
     * means code after each withContext(Dispatchers.IO) block, including the result callbacks,
     * runs on the main thread.
     */
    private val scope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.Main) }
    /**
     * Root tree URI shared by every operation. getRootUri fills it only while it is null, and the
     * result handlers overwrite it with each newly granted tree, so once it is set all paths
     * resolve against that one tree.
     */
    private var safParentRootUri: Uri? = null

    // 剪贴板相关
    var clipType = 0 // 是复制还是剪切，0：复制，1：剪切

    var documentParentPathList = mutableListOf<String>()
    var documentPathList = mutableListOf<String>()

    /**
     * Read by isSdCardByPath and isSdCardStorage; when it is true, paths on API 30 and above are
     * never classed as SD card.
     */
    var hasAllFilePermission = false

    /**
     * Values for clipType.
     */
    const val CLIP_TYPE_COPY = 0

    const val CLIP_TYPE_MOVE = 1

    fun getSdCode(): Int {
        return REQUEST_SDCARD_PERMISSION
    }

    /**
     * 检查并请求SAF权限
     *
     * @receiver [Activity]
     * @param path String
     * @param hasPermission Function0<Unit>
     */
    fun Activity.checkAndRequestSafPermission(
        path: String, hasPermission: () -> Unit
    ) {
        // A path counts as permitted when it resolves to a document URI. Otherwise the request is
        // started and hasPermission is not called, so the caller has to check again after the
        // activity result arrives.
        if (!hasSafPermission(path, this)) {
            requestSafPermission(path)
        } else {
            hasPermission.invoke()
        }
    }

    /**
     * 检查并请求SAF权限
     *
     * @receiver [Fragment]
     * @param path String
     * @param hasPermission Function0<Unit>
     */
    @JvmName("checkSafPermission")
    fun checkAndRequestSafPermission(fragment: Fragment, path: String, hasPermission: () -> Unit) =
        fragment.checkAndRequestSafPermission(path, hasPermission)

    /**
     * The JvmName gives Java callers a plain function name; the call is passed straight to the
     * Fragment extension.
     */
    @JvmName("handleSafResult")
    fun onSafActivityResult(fragment: Fragment, requestCode: Int, intent: Intent?) =
        fragment.onSafActivityResult(requestCode, intent)

    fun Fragment.checkAndRequestSafPermission(
        path: String, hasPermission: () -> Unit
    ) {
        // requireContext throws when the fragment is not attached.
        val context = requireContext()
        if (!hasSafPermission(path, context)) {
            requestSafPermission(path)
        } else {
            hasPermission.invoke()
        }
    }

    /**
     *
     * @param context [Context]
     * @param sourceFilePaths List<String>
     * @param targetFileParentPath String
     * @param progress Function2<Int, Boolean, Unit>?
     * @param results Function1<Boolean, Unit>
     */
    fun copyFromInternalTo(
        context: Context,
        sourceFilePaths: List<String>,
        targetFileParentPath: String,
        progress: ((Int, Boolean) -> Unit)? = null,
        results: (Boolean) -> Unit
    ) {
        // getRootUri runs on the main thread here; when it finds no root, results gets false at
        // once and progress is never called.
        scope.launch {
            getRootUri(context, mSdPath) ?: return@launch results.invoke(false)
            withContext(Dispatchers.IO) {
                try {
                    // The target checks depend only on targetFileParentPath, yet they are repeated
                    // for every source; a target with fewer than three "/" segments ends the loop
                    // on the first item, and the result is still true.
                    for ((index, sourceFilePath) in sourceFilePaths.withIndex()) {
                        var success = false
                        val pathRoot = targetFileParentPath.split("/")
                        if (pathRoot.size < 3) break
                        // The copy goes ahead only when the target ends with its own first three
                        // segments joined by separators. For "/storage/ABCD" the segments are "",
                        // "storage" and "ABCD", which join to "/storage/ABCD", so the test passes;
                        // for "/storage/ABCD/Music" they join to the same string, the test fails
                        // and the item reports false.
                        if (targetFileParentPath.endsWith("${pathRoot[0]}${File.separator}${pathRoot[1]}${File.separator}${pathRoot[2]}")) {
                            val targetFolderDocumentFileUri =
                                getDocumentUri(context, targetFileParentPath)
                            // The true returned from the inner let only gives the lambda a value;
                            // nothing reads it.
                            targetFolderDocumentFileUri?.let { targetFolderDocumentFileUri ->
                                DocumentFile.fromTreeUri(
                                    context,
                                    targetFolderDocumentFileUri
                                )?.let { targetFolderDocumentFile ->
                                    val sourceFile = File(sourceFilePath)
                                    // A source that does not exist leaves success false, and the
                                    // loop moves on to the next path.
                                    if (sourceFile.exists()) {
                                        success = doCopyFromInternal(
                                            context,
                                            sourceFile,
                                            targetFolderDocumentFile,
                                            File(targetFileParentPath)
                                        )
                                    }
                                    return@let true
                                }
                            }
                        }
                        // progress is called on the IO thread, once for each item that reaches
                        // this line, with that item's index in sourceFilePaths.
                        progress?.invoke(index, success)
                    }
                    // true means the loop ran without throwing, not that every item was copied;
                    // the outcome for each item only reaches the caller through progress.
                    true
                } catch (e: Exception) {
                    e.printStackTrace()
                    false
                }
            }.apply {
                // apply runs after withContext has returned, so results is called on the main
                // thread.
                results.invoke(this)
            }
        }
    }

    /**
     *
     * @param context [Context]
     * @param sourceFilePaths List<String>
     * @param targetFileParentPath String
     * @return Boolean
     */
    fun copyFromInternalToBySync(
        context: Context, sourceFilePaths: List<String>, targetFileParentPath: String
    ): Boolean {
        // Runs on the caller's thread and performs the same target checks as copyFromInternalTo;
        // the result of doCopyFromInternal is discarded, so this returns true unless no root is
        // found or something throws.
        getRootUri(context, mSdPath) ?: return false
        try {
            for (sourceFilePath in sourceFilePaths) {
                val pathRoot = targetFileParentPath.split("/")
                if (pathRoot.size < 3) break
                if (targetFileParentPath.endsWith("${pathRoot[0]}${File.separator}${pathRoot[1]}${File.separator}${pathRoot[2]}")) {
                    val targetFolderDocumentFileUri =
                        getDocumentUri(context, targetFileParentPath)
                    targetFolderDocumentFileUri?.let { targetFolderDocumentFileUri ->
                        DocumentFile.fromTreeUri(
                            context, targetFolderDocumentFileUri
                        )?.let { targetFolderDocumentFile ->
                            val sourceFile = File(sourceFilePath)
                            if (sourceFile.exists()) {
                                doCopyFromInternal(
                                    context,
                                    sourceFile,
                                    targetFolderDocumentFile,
                                    File(targetFileParentPath)
                                )
                            }
                            return@let true
                        }
                    }
                }
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     *
     * @param context [Context]
     * @param sourceFilePaths List<String>
     * @param targetFileParentPath String
     * @param results Function1<Boolean, Unit>
     */
    fun copyTo(
        context: Context,
        sourceFilePaths: List<String>,
        targetFileParentPath: String,
        results: (Boolean) -> Unit
    ) {
        // Unlike copyFromInternalTo, the source here must also resolve to a document under the
        // granted tree. The MIME type comes from its DocumentFile, "" when that is null; a file
        // with the source's name is created in the target folder, and doCopy streams the bytes
        // into it.
        scope.launch {
            getRootUri(context, mSdPath) ?: return@launch results.invoke(false)
            withContext(Dispatchers.IO) {
                try {
                    for (sourceFilePath in sourceFilePaths) {
                        val pathRoot = targetFileParentPath.split("/")
                        if (pathRoot.size < 3) break
                        if (targetFileParentPath.endsWith("${pathRoot[0]}${File.separator}${pathRoot[1]}${File.separator}${pathRoot[2]}")) {
                            val targetFolderDocumentFileUri =
                                getDocumentUri(context, targetFileParentPath)
                            targetFolderDocumentFileUri?.let { targetFolderDocumentFileUri ->
                                DocumentFile.fromTreeUri(
                                    context,
                                    targetFolderDocumentFileUri
                                )?.let { targetFolderDocumentFile ->
                                    val sourceFile = File(sourceFilePath)
                                    if (sourceFile.exists()) {
                                        getDocumentUri(context, sourceFilePath)?.let { fromFileUri ->
                                            val mimeType =
                                                DocumentFile.fromTreeUri(context, fromFileUri)?.type ?: ""
                                            targetFolderDocumentFile.createFile(
                                                mimeType, sourceFile.name
                                            )?.let { toFileUri ->
                                                doCopy(
                                                    context, fromFileUri, toFileUri.uri
                                                )
                                            }
                                        }
                                    }
                                    return@let true
                                }
                            }
                        }
                    }
                    // The result of doCopy is not checked, so true only means the loop finished
                    // without throwing.
                    true
                } catch (e: Exception) {
                    e.printStackTrace()
                    false
                }
            }.apply {
                results.invoke(this)
            }
        }
    }

    /**
     *
     * @param mimeType String
     * @param path String
     */
    fun createFile(mimeType: String, path: String) {
        val newName = File(path).name
        val mParentPath = File(path).parentFile?.path
    }

    /**
     *
     * @param context [Context]
     * @param targetFileParentPath String
     * @param newName String
     * @return Boolean
     */
    fun createFolder(context: Context, targetFileParentPath: String, newName: String): Boolean {
        // When the path has fewer than three "/" segments, pathRoot[2] throws
        // IndexOutOfBoundsException; the catch turns that into false. For "/storage", for example,
        // the segments are "" and "storage".
        getRootUri(context, mSdPath) ?: return false
        try {
            val pathRoot = targetFileParentPath.split("/")
            val rootNum = pathRoot.size
            if (targetFileParentPath.endsWith("${pathRoot[0]}${File.separator}${pathRoot[1]}${File.separator}${pathRoot[2]}")) {
                val targetFolderDocumentFileUri = getDocumentUri(context, targetFileParentPath)
                Log.d(TAG, "targetFolderDocumentFileUri:$targetFolderDocumentFileUri")
                if (targetFolderDocumentFileUri != null) {
                    // Returns true only when createDirectory gives back a DocumentFile; a target
                    // that does not resolve falls through to false.
                    DocumentFile.fromTreeUri(context, targetFolderDocumentFileUri)
                        ?.let { targetFolderDocumentFile ->
                            return targetFolderDocumentFile.createDirectory(newName) != null
                        }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     *
     * @param sourceFilePath String
     * @param displayName String
     * @param callback FileOperateCallback?
     * @return Boolean
     */
    fun rename(
        context: Context,
        sourceFilePath: String,
        displayName: String,
        callback: FileOperateCallback? = null
    ): Boolean {
        // The root lookup is keyed on sourceFilePath rather than mSdPath, though getRootUri still
        // tries mSdPath's name first. Every path out of this method calls the callback once: here,
        // after the rename, or in the catch.
        getRootUri(context, sourceFilePath) ?: run {
            callback?.rename(false, null)
            return false
        }
        try {
            // renameDocument returns the document's new URI, so a null uri covers both a path that
            // did not resolve and a rename the provider refused.
            val uri = getDocumentUri(context, sourceFilePath)?.let {
                DocumentsContract.renameDocument(context.contentResolver, it, displayName)
            }
            callback?.rename(uri != null, uri)
            return uri != null
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.rename(false, null)
        }
        return false
    }

    /**
     *
     * @param sourceFilePaths List<String>
     */
    fun delete(context: Context, sourceFilePaths: List<String>, result: (Boolean) -> Unit) {
        // The whole body, including the root lookup, runs on IO. The first deletion that throws
        // stops the remaining paths and gives false; paths that do not resolve are skipped without
        // affecting the result, and so is the Boolean returned by deleteDocument.
        scope.launch {
            withContext(Dispatchers.IO) {
                try {
                    getRootUri(context, mSdPath) ?: return@withContext false
                    sourceFilePaths.forEach {
                        try {
                            getDocumentUri(context, it)?.let { uri ->
                                DocumentsContract.deleteDocument(context.contentResolver, uri)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            return@withContext false
                        }
                    }
                    true
                } catch (e: Exception) {
                    e.printStackTrace()
                    false
                }
            }.apply { result.invoke(this) }
        }
    }

    /**
     * isDelete only holds the outcome of the most recent deletion that returned. For example, if
     * deleting [a, b] succeeds for a and throws for b, the exception is logged and the result is
     * still true from a.
     */
    fun deleteBySync(context: Context, sourceFilePaths: List<String>): Boolean {
        var isDelete = false
        try {
            getRootUri(context, mSdPath) ?: return false
            sourceFilePaths.forEach {
                try {
                    getDocumentUri(context, it)?.let { uri ->
                        isDelete = DocumentsContract.deleteDocument(context.contentResolver, uri)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return isDelete
    }

    /**
     * checkSdPath is called only to start initSd when mSdPath is still unset; its Boolean is
     * ignored, and getDocumentUri2 returns null until mSdPath exists. The result is null when
     * there is no root, no tree DocumentFile, or no match for a path segment.
     */
    fun getDocumentUri(context: Context, path: String): Uri? {
        val mSDContentUri = getRootUri(context, path)
        if (mSDContentUri != null) {
            checkSdPath(context)
            DocumentFile.fromTreeUri(context, mSDContentUri)?.let {
                val thisDocumentFile = getDocumentUri2(it, path)
                Log.d(TAG, "找回来的thisDocumentFile:${thisDocumentFile?.uri}")
                if (thisDocumentFile != null) {
                    return thisDocumentFile.uri
                }
            }
        }
        return null
    }

    /**
     * getVolumePaths is called through reflection. Only NoSuchMethodException is caught; any other
     * reflection failure propagates to the caller.
     */
    fun getSdVolumePath(context: Context): String? {
        var sdvolumePath: String? = null
        try {
            val storageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
            val getVolumePathsMethod: Method =
                StorageManager::class.java.getMethod("getVolumePaths")
            val invoke = getVolumePathsMethod.invoke(storageManager)
            val volumePaths = invoke as Array<String>
            Log.d(TAG, "saf,volumePath.size:${volumePaths.size}")
            // 获取SD卡存储卷的路径，通常为第二个
            if (volumePaths.size > 1) {
                sdvolumePath = volumePaths[1]
            }
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        }
        return sdvolumePath
    }

    /**
     *
     * @receiver [Activity]
     * @param data Intent?
     */
    @SuppressLint("WrongConstant")
    fun Activity.handleTreeAction(data: Intent?) {
        if (data == null) {
            showToast(this, R.string.asf_permission_fail)
            return
        }
        val treeUri = data.data
        // Taking both read and write persistable permission keeps the grant after a restart, and
        // getPermissibleRoot only accepts grants that include write.
        contentResolver?.takePersistableUriPermission(
            treeUri!!,
            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        )
        // Replaces any cached root, so later operations use this tree even when a different one
        // was cached before.
        safParentRootUri = treeUri
        putUri(this, treeUri.toString())
    }

    /**
     * Checks the stored root, its persisted write grant and the tree walk together; any failure
     * among them gives false.
     */
    fun hasSafPermission(path: String, context: Context): Boolean {
        return getDocumentUri(context, path) != null
    }

    fun init(currentRoot: String) {
        SAFUtils.currentRoot = currentRoot
    }

    /**
     * Returns straight away, and mSdPath is assigned later on an IO thread. Code that runs right
     * after this call still sees it unset, and each call starts another assignment.
     */
    fun initSd(context: Context) {
        scope.launch {
            withContext(Dispatchers.IO) {
                val sdVolumePath = getSdVolumePath(context)
                mSdPath = if (sdVolumePath.isNullOrEmpty()) "" else sdVolumePath
            }
        }
    }

    /**
     * A path is treated as SD card when it is not empty, does not contain "/storage/emulated/0"
     * and File.canWrite is false; with hasAllFilePermission, it must also be below API 30. For
     * "/storage/ABCD/x", unwritable on API 29, the answer is true; on API 30 with all-files
     * permission it is false.
     */
    fun isSdCardByPath(path: String): Boolean {
        return if (!hasAllFilePermission) {
            path.isNotEmpty() && !path.contains("/storage/emulated/0") && !(File(path).canWrite())
        } else {
            path.isNotEmpty() && !path.contains("/storage/emulated/0") && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) && !(File(
                path
            ).canWrite())
        }
    }

    /**
     * Same test as isSdCardByPath, but applied to currentRoot and without the canWrite check.
     */
    fun isSdCardStorage(): Boolean {
        return if (!hasAllFilePermission) {
            currentRoot.isNotEmpty() && !currentRoot.contains("/storage/emulated/0")
        } else {
            currentRoot.isNotEmpty() && !currentRoot.contains("/storage/emulated/0") && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        }
    }

    /**
     *
     * @param context [Context]
     * @param sourceFilePaths List<String>
     * @param targetFileParentPath String
     * @param results Function1<Boolean, Unit>
     */
    fun moveTo(
        context: Context,
        sourceFilePaths: List<String>,
        sourceFileParentPaths: List<String>,
        targetFileParentPath: String,
        results: (Boolean) -> Unit
    ) {
        // DocumentsContract.moveDocument exists from API 24; outside API 24 to 29 the coroutine
        // does nothing at all and results is never called.
        scope.launch {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                withContext(Dispatchers.IO) {
                    try {
                        getRootUri(context, mSdPath) ?: return@withContext false
                        // sourceFileParentPaths is indexed in step with sourceFilePaths, and a
                        // shorter parent list throws inside the per-item try, so that item is only
                        // logged.
                        sourceFilePaths.forEachIndexed { index, it ->
                            try {
                                val sourceFileUri = getDocumentUri(context, it)
                                val targetFileUri =
                                    getDocumentUri(context, targetFileParentPath)
                                val sourceFileParentUri =
                                    getDocumentUri(
                                        context,
                                        sourceFileParentPaths[index]
                                    )
                                // An item whose source, parent or target does not resolve is
                                // skipped without changing the result.
                                if (sourceFileUri != null && sourceFileParentUri != null && targetFileUri != null) {
                                    DocumentsContract.moveDocument(
                                        context.contentResolver,
                                        sourceFileUri,
                                        sourceFileParentUri,
                                        targetFileUri
                                    )
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                if (e.message?.endsWith("exists") == true) {
                                    scope.launch(Dispatchers.Main) {
                                        e.message
                                    }
                                }
                            }
                        }
                        // Exceptions thrown for single items are caught inside the loop, so true
                        // only means the loop finished.
                        true
                    } catch (e: Exception) {
                        e.printStackTrace()
                        false
                    }
                }.apply {
                    results.invoke(this)
                }
            }
        }
    }

    /**
     * 开启saf
     *
     * @param activity [Activity]
     */
    private fun openTree(activity: Activity) {
        // The picker returns its result to the activity's onActivityResult under OPEN_TREE_CODE;
        // that result has to be passed to onSafActivityResult for the grant to be stored.
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        intent.addFlags(
            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        )
        activity.startActivityForResult(intent, OPEN_TREE_CODE)
    }

    /**
     * 请求SDCard权限
     *
     * @param activity [Activity]
     * @param sdCardRootPath String
     */
    private fun requestSDCardPermission(activity: Activity, sdCardRootPath: String) {
        try {
            // While mSdPath is unset, this call only starts initSd and nothing is shown, so the
            // user has to ask again.
            if (!checkSdPath(activity)) return
            // On API 24 to 28, StorageVolume.createAccessIntent(null) asks for the whole volume;
            // every other level opens the tree picker. With mSdPath "", getStorageVolume may
            // return null, and then nothing is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                val file = File(mSdPath)
                val storageManager =
                    activity.getSystemService(Context.STORAGE_SERVICE) as StorageManager
                storageManager.getStorageVolume(file)?.apply {
                    createAccessIntent(null)?.also { intent ->
                        intent.addFlags(
                            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        )
                        activity.startActivityForResult(intent, REQUEST_SAF_PERMISSION)
                    }
                }
            } else openTree(activity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 开启saf
     *
     * @param fragment [Fragment]
     */
    private fun openTree(fragment: Fragment) {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        intent.addFlags(
            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        )
        fragment.startActivityForResult(intent, OPEN_TREE_CODE)
    }

    /**
     * 请求SDCard权限
     *
     * @param fragment [Fragment]
     * @param sdCardRootPath String
     */
    private fun requestSDCardPermission(fragment: Fragment, sdCardRootPath: String) {
        try {
            // Unlike the Activity overload, checkSdPath runs only on the API 24 to 28 branch and
            // only while an activity is attached; because let is inline, the return leaves this
            // whole function.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                fragment.activity?.let { activity ->
                    if (!checkSdPath(activity)) return
                }
                val file = File(mSdPath)
                // When the fragment has no context, the cast of null to StorageManager throws, and
                // the catch below logs it.
                val storageManager = fragment.context?.getSystemService(
                    Context.STORAGE_SERVICE
                ) as StorageManager
                storageManager.getStorageVolume(file)?.apply {
                    createAccessIntent(null)?.also { intent ->
                        intent.addFlags(
                            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        )
                        fragment.startActivityForResult(intent, REQUEST_SAF_PERMISSION)
                    }
                }
            } else openTree(fragment)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * mSdPath, safParentRootUri and the stored preferences are left as they are, so granted roots
     * stay in use after release.
     */
    fun release() {
        currentRoot = ""
        documentPathList.clear()
        documentParentPathList.clear()
    }

    /**
     *
     * @receiver [Context]
     * @param positiveClick Function0<Unit>
     */
    fun Context.showDeleteDialog(positiveClick: () -> Unit) {
        // The dialog has only a positive button; dismissing it in any other way never calls
        // positiveClick.
        AlertDialog.Builder(this).setTitle(getString(R.string.sd_card_delete))
            .setMessage(getString(R.string.sd_card_delete_tip))
            .setPositiveButton(android.R.string.ok) { _, _ ->
                positiveClick()
            }.create().show()
    }

    /**
     * Adds each missing path to list, walking up through parents until it finds one that exists,
     * and then passes the collected list to doCreatePathFolder.
     */
    private fun checkFolder(context: Context, path: String, list: MutableList<File>) {
        val targetFile = File(path)
        if (!targetFile.exists()) {
            list.add(targetFile)
            targetFile.parentFile?.let {
                if (!it.exists()) checkFolder(context, it.path, list)
                else doCreatePathFolder(context, list.toList())
            }
        }
    }

    /**
     * getRootUri has to succeed before anything is copied, even though the target DocumentFile is
     * passed in.
     */
    private fun doCopyFromInternal(
        context: Context,
        sourceFile: File,
        toParentFolderDocumentFile: DocumentFile,
        fileTo: File
    ): Boolean {
        getRootUri(context, mSdPath) ?: return false
        // A regular file whose name ends in ".trashed" is not copied and gives false.
        if (sourceFile.isFile && !sourceFile.name.endsWith(".trashed")) {
            return copyInternal(context, sourceFile, toParentFolderDocumentFile)
        } else if (sourceFile.isDirectory) {
            val fromFileList = sourceFile.listFiles()
            var toPath: File?
            var docFile: DocumentFile?
            if (File(fileTo, sourceFile.name).also { toPath = it }.exists()) {
                docFile = null
            } else {
                docFile = toParentFolderDocumentFile.createDirectory(sourceFile.name)
                if (docFile == null) return false
            }
            fromFileList ?: return false
            fromFileList.forEach {
                // Each child is copied into the newly created directory, with toPath as its
                // file-system parent for the next existence check.
                docFile?.run { doCopyFromInternal(context, it, this, toPath!!) }
            }
        }
        return false
    }

    private fun doCreatePathFolder(context: Context, list: List<File>) {
        list.forEach {
            // createFolder is called with each file's parent path and name, and its result is
            // ignored.
            it.parentFile?.path?.let { parentPath -> createFolder(context, parentPath, it.name) }
        }
    }

    /**
     *
     * @param documentFile DocumentFile
     * @param childPath String
     * @return DocumentFile?
     */
    private fun getDocumentUri2(documentFile: DocumentFile, childPath: String): DocumentFile? {
        // Returns null while mSdPath is unset, which makes every getDocumentUri call return null.
        if (!::mSdPath.isInitialized) return null
        // For a tree id like "ABCD:", this takes the part after the first colon.
        val deviceString: String? = DocumentsContract.getTreeDocumentId(documentFile.uri).substringAfter(":")
        // Asking for the volume path itself returns the tree only when the tree's document ID has
        // nothing after the colon and its name matches the last path component.
        if (childPath == mSdPath) {
            return if (deviceString?.isNotEmpty() == true || File(childPath).name != documentFile.name) null
            else documentFile
        }
        var tempDocumentUri: DocumentFile? = null
        // The mSdPath prefix is removed and each remaining segment is looked up with findFile from
        // the tree root downward. With mSdPath "/storage/ABCD", "/storage/ABCD/Music/a.mp3"
        // becomes ["Music", "a.mp3"], looked up in that order. Once one lookup returns null, every
        // later step stays null.
        childPath.replace("$mSdPath/", "").split("/").apply {
            forEachIndexed { index, s ->
                tempDocumentUri = if (index == 0) {
                    documentFile.findFile(File(this[index]).name)
                } else {
                    tempDocumentUri?.findFile(File(this[index]).name)
                }
            }
        }
        // For a subfolder tree such as "ABCD:Music", the path "/storage/ABCD/Music" minus mSdPath
        // is "/Music", which equals "/" plus the ID's suffix, so the tree document itself is
        // returned.
        if (deviceString != null && childPath.endsWith(deviceString) && childPath.replace(
                mSdPath, ""
            ) == "/$deviceString"
        ) {
            Log.d(TAG, "path对上了：$deviceString")
            return documentFile
        }
        return tempDocumentUri
    }

    /**
     *
     * @param context [Context]
     * @param spUri String?
     * @return Uri?
     */
    private fun getRootUri(context: Context, spUri: String? = null): Uri? {
        // Builds a preferences key from the path: the parent folder's name when the path is an
        // existing file, the path's own name otherwise (also for files that do not exist), and
        // "uri" for null or "". For example, an existing "/storage/ABCD/Music/a.mp3" and the
        // folder "/storage/ABCD/Music" both give "Music".
        val path = if (!spUri.isNullOrEmpty()) {
            if (File(spUri).isFile) {
                File(spUri).parentFile?.name ?: "uri"
            } else {
                File(spUri).name
            }
        } else {
            "uri"
        }
        Log.d(TAG, "getRootUri: $path")
        // When mSdPath is set, the key made from its name is tried first, and the path-derived key
        // is the fallback; both sides are Uri.encode'd the same way putUri encodes them. The first
        // call here also starts initSd.
        val safUri = (if (checkSdPath(context)) getUri(context, Uri.encode(File(mSdPath).name)) else null) ?: getUri(context, Uri.encode(path))
        // The cache is filled only while it is empty, and only with a stored URI that has a
        // persisted write grant. After that, every call returns the cached root whatever spUri is.
        if (safParentRootUri == null && safUri != null) {
            val uri = Uri.parse(safUri)
            safParentRootUri = getPermissibleRoot(context, uri)
        }
        return safParentRootUri
    }

    /**
     *
     * @param context [Context]
     * @param uri String
     */
    private fun putUri(context: Context, uri: String) {
        // The key is the encoded display name of the tree, or "uri" when there is none, so two
        // trees with the same name overwrite each other. apply() writes asynchronously.
        context.getSharedPreferences("safLibSp", Context.MODE_PRIVATE)?.apply {
            edit().putString(
                Uri.encode(DocumentFile.fromTreeUri(context, Uri.parse(uri))?.name ?: "uri"), uri
            ).apply()
        }
    }

    /**
     * 请求SAF权限
     *
     * @receiver [Activity]
     * @param path String
     */
    fun Activity.requestSafPermission(path: String) {
        // On API 29 exactly, requestSDCardPermission goes to the tree picker, and a
        // permission_sd_root message is shown before it; all other levels go straight to the
        // request.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            AlertDialog.Builder(this).setMessage(R.string.permission_sd_root)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    requestSDCardPermission(this, path)
                }.show()
        } else {
            requestSDCardPermission(this, path)
        }
    }

    /**
     * 请求SAF权限
     *
     * @receiver Fragment
     * @param path String
     */
    fun Fragment.requestSafPermission(path: String) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            // Each call creates a new MainScope that is never cancelled; requireContext throws if
            // the fragment has been detached by the time the coroutine runs.
            MainScope().launch {
                AlertDialog.Builder(requireContext())
                    .setMessage(R.string.permission_sd_root)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        requestSDCardPermission(this@requestSafPermission, path)
                    }.show()
            }
        } else {
            requestSDCardPermission(this, path)
        }
    }

    /**
     * 检查mSdPath是否初始化化了,没初始化，返回假，并初始化
     *
     * @param context [Context]
     * @return Boolean
     */
    private fun checkSdPath(context: Context): Boolean {
        // Every call made before initSd finishes launches another initSd and returns false.
        if (!::mSdPath.isInitialized) {
            Log.d(TAG, "初始化checkSdPath")
            initSd(context)
            return false
        }
        return true
    }

    /**
     * getMimeType supplies the type for the new document, and createFile failing gives false.
     */
    private fun copyInternal(
        context: Context, sourceFile: File, targetFolderDocumentFile: DocumentFile
    ): Boolean {
        val toFile = targetFolderDocumentFile.createFile(getMimeType(sourceFile), sourceFile.name)
        if (toFile == null) {
            return false
        } else {
            try {
                // The bytes are copied in 4 KiB chunks until read returns -1 at end of stream; use
                // closes both streams, even when an exception is thrown.
                FileInputStream(sourceFile).use { input ->
                    context.contentResolver.openOutputStream(toFile.uri)?.use { out ->
                        val size = 1024 * 4
                        val buf = ByteArray(size)
                        while (true) {
                            val count = input.read(buf)
                            if (count <= 0) break
                            out.write(buf, 0, count)
                        }
                        out.flush()
                    }
                }
                return true
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }
    }

    /**
     * Both URIs are expected to be document URIs. A null descriptor for the source gives false;
     * otherwise the bytes are streamed in 4 KiB chunks, as in copyInternal.
     */
    private fun doCopy(context: Context, sourceDocumentUri: Uri, targetDocumentUri: Uri): Boolean {
        getRootUri(context, mSdPath) ?: return false
        try {
            context.contentResolver.openFileDescriptor(
                sourceDocumentUri, "r"
            ).use { fromFileDescriptor ->
                if (fromFileDescriptor == null) {
                    return false
                } else {
                    FileInputStream(fromFileDescriptor.fileDescriptor).use { input ->
                        context.contentResolver.openOutputStream(targetDocumentUri)?.use { out ->
                            val size = 1024 * 4
                            val buf = ByteArray(size)
                            while (true) {
                                val count = input.read(buf)
                                if (count <= 0) break
                                out.write(buf, 0, count)
                            }
                            out.flush()
                        }
                    }
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Has the same effect as handleTreeAction, but first filters on the request code, and a
     * missing intent or missing data shows a toast instead of throwing.
     */
    @SuppressLint("WrongConstant")
    fun Activity.onSafActivityResult(requestCode: Int, intent: Intent?) {
        if (requestCode != REQUEST_SAF_PERMISSION && requestCode != OPEN_TREE_CODE) return
        if (intent == null || intent.data == null) showToast(
            this, R.string.asf_permission_fail
        )
        else {
            val treeUri = intent.data
            contentResolver?.takePersistableUriPermission(
                treeUri!!,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
            safParentRootUri = treeUri
            putUri(this, treeUri.toString())
        }
    }

    /**
     * The toast is shown only while an activity is attached, and putUri uses requireContext, which
     * throws if the fragment has been detached.
     */
    fun Fragment.onSafActivityResult(requestCode: Int, intent: Intent?) {
        if (requestCode != REQUEST_SAF_PERMISSION && requestCode != OPEN_TREE_CODE) return
        if (intent == null || intent.data == null) activity?.let {
            showToast(it, R.string.asf_permission_fail)
        }
        else {
            val treeUri = intent.data
            context?.contentResolver?.takePersistableUriPermission(
                treeUri!!,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
            safParentRootUri = treeUri
            putUri(requireContext(), treeUri.toString())
        }
    }

    /**
     * 文件重命名回调
     */
    fun interface FileOperateCallback {
        /**
         * newNameUri is the URI returned by renameDocument, or null whenever isSuccess is false.
         */
        fun rename(isSuccess: Boolean, newNameUri: Uri?)
    }

    /**
     *
     * @param context [Context]
     * @param uri Uri?
     * @return Uri?
     */
    fun getPermissibleRoot(context: Context, uri: Uri?): Uri? {
        // Returns the URI only when it exactly equals a persisted grant that includes write
        // permission; read-only grants and unrelated trees give null.
        if (uri == null) return null
        val list = context.contentResolver.persistedUriPermissions
        list.forEach {
            if (it.uri == uri && it.isWritePermission) return it.uri
        }
        return null
    }

    /**
     * A null key is looked up as "uri"; a missing entry gives null.
     */
    private fun getUri(context: Context, uri: String?): String? {
        val list = context.getSharedPreferences("safLibSp", Context.MODE_PRIVATE)?.let {
            it.getString(uri ?: "uri", null)
        }
        return list
    }
}
