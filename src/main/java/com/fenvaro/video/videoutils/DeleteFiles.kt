/*
 * Deletes a batch of video FileBeans by one of three routes, chosen per bean: the app's own files
 * come straight off disk, SD card files go through SAFUtils, and all others go through MediaStore.
 * Before Android 11 the MediaStore row is deleted by id, then the file and thumbnail. From Android
 * 11 those beans become URIs for a system delete request built by reportDeleteRequest. The
 * listener hears back either on the main dispatcher through a report helper or from the SAFUtils
 * callback, and that callback takes over whenever SD card files exist.
 */
package com.fenvaro.video.videoutils

import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import com.fenvaro.video.videoutils.bean.FileBean
import com.fenvaro.video.videoutils.enum_.OperateEnum
import com.fenvaro.video.videoutils.enum_.OperateModeEnum
import com.fenvaro.video.videoutils.listener.OnOperateListener
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * An empty list reports failure on the main dispatcher. A non-empty list in any mode other than
 * VIDEO returns without deleting anything or calling the listener.
 */
suspend fun deleteFiles(deleteFileBeans: MutableList<FileBean>, mode: OperateModeEnum, context: Context, onOperateListener: OnOperateListener?) {
    if (deleteFileBeans.size <= 0) {
        withContext(Dispatchers.Main) {
            notifyDeleteFailed(onOperateListener)
        }
    } else {
        if (mode == OperateModeEnum.VIDEO) {
            val pendingList: MutableList<Uri> = mutableListOf()//Android11以上,删除其他应用的文件专用
            val selfFileList = mutableListOf<FileBean>() //存放本APP的文件[删除后要单独放在处理回调list里面]
            val sdCardList = mutableListOf<FileBean>() //存放SDCard文件[SDCard文件跟外部存储文件删除方式不同，必须独立出来]
            val deleteDisplayList = mutableListOf<FileBean>() //外部存储文件集合
            // The own-file check runs first, so a bean that is both an own file and on the SD card
            // counts as own. For example, 2 own, 1 SD card and 3 other beans give lists of 2, 1
            // and 3, with 3 URIs pending.
            for (bean in deleteFileBeans) {
                if (bean.isSelfFile) {
                    selfFileList.add(bean)
                    continue
                }
                if (bean.isSdCardPath) {
                    sdCardList.add(bean)
                    continue
                }
                deleteDisplayList.add(bean)
                // The path is read as a content URI here, the form the Android 11 delete request
                // takes.
                val uri = Uri.parse(bean.path)
                pendingList.add(uri)
            }
            // Every add to this list happens before SAFUtils.delete or a report helper is called.
            val deleteSuccessList = ArrayList<FileBean>()
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                //Android11之前
                for (displayBean in deleteDisplayList) {//删除数据库记录，成功便删除对应文件
                    val deleteRows = context.contentResolver.delete(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media._ID + "=?",
                        arrayOf(displayBean.id.toString())
                    )
                    // A bean counts as deleted only when its MediaStore row is removed. The
                    // results of the file and thumbnail deletes are not checked.
                    if (deleteRows > 0) {
                        val f = File(displayBean.path)
                        if (f.exists()) {
                            f.delete()
                        }
                        val thumb: File = File(displayBean.thumbnail)
                        if (thumb.exists()) {
                            thumb.delete()
                        }
                        deleteSuccessList.add(displayBean)
                    }
                }
                // Own files are added to the success list whatever File.delete returns.
                for (selfBean in selfFileList) {//本APP的文件，直接删除
                    val f = File(selfBean.path)
                    if (f.exists()) {
                        f.delete()
                    }
                    val thumb: File = File(selfBean.thumbnail)
                    if (thumb.exists()) {
                        thumb.delete()
                    }
                    deleteSuccessList.add(selfBean)
                }
                if (sdCardList.isNotEmpty()) {
                    val sdCardMediaList = mutableListOf<String>()
                    for (sdCardBean in sdCardList) {
                        sdCardMediaList.add(sdCardBean.path)
                        // SD card beans are listed as successes before SAFUtils answers. A false
                        // answer instead sends an error with an empty list, which drops the
                        // MediaStore and own-file successes as well.
                        deleteSuccessList.add(sdCardBean)
                    }
                    // When SD card files exist, this callback is the only report, in place of the
                    // main-dispatcher report below.
                    SAFUtils.delete(context, sdCardMediaList) {
                        if (it) {
                            onOperateListener?.onOperateSuccess(OperateEnum.DELETE, deleteSuccessList)
                        } else {
                            onOperateListener?.onOperateError(OperateEnum.DELETE, arrayListOf())
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        reportLegacyDeleteSuccess(onOperateListener, deleteSuccessList)
                    }
                }
            } else {
                // With a system request pending, own and SD card files are deleted right away and
                // the request's answer stands for the whole selection; no success is reported.
                if (pendingList.isNotEmpty()) {
                    // These deletes skip the existence check, and their beans go into no list.
                    for (selfBean in selfFileList) {
                        File(selfBean.path).delete()
                        File(selfBean.thumbnail).delete()
                    }
                    if (sdCardList.isNotEmpty()) {
                        // The SAFUtils result is ignored; the outcome reaches the listener only
                        // through the delete request.
                        SAFUtils.delete(context, sdCardList.map { it.path }) { }
                    }
                    withContext(Dispatchers.Main) {
                        reportDeleteRequest(context, pendingList, onOperateListener)
                    }
                } else {
                    for (selfBean in selfFileList) {
                        val f = File(selfBean.path)
                        if (f.exists()) {
                            f.delete()
                        }
                        val thumb: File = File(selfBean.thumbnail)
                        if (thumb.exists()) {
                            thumb.delete()
                        }
                        deleteSuccessList.add(selfBean)
                    }
                    if (sdCardList.isNotEmpty()) {
                        val sdCardMediaList = mutableListOf<String>()
                        for (sdCardBean in sdCardList) {
                            sdCardMediaList.add(sdCardBean.path)
                            deleteSuccessList.add(sdCardBean)
                        }
                        SAFUtils.delete(context, sdCardMediaList) {
                            if (it) {
                                onOperateListener?.onOperateSuccess(OperateEnum.DELETE, deleteSuccessList)
                            } else {
                                onOperateListener?.onOperateError(OperateEnum.DELETE, arrayListOf())
                            }
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            reportDeleteSuccess(onOperateListener, deleteSuccessList)
                        }
                    }
                }
            }
        }
    }
}
