/*
 * Applies the result of a rename or a removal to in-memory video lists, then notifies the optional
 * VideoConfigManager. processVideoOperation mutates its list arguments in place. For function 1 it
 * copies the title, display name and path from FileBeans with matching ids into both lists. For 0,
 * 2 and 3 it removes each dataList entry that matches a selected video by id, or by uri when
 * resortByVideoUri is set. Any exception is printed and swallowed, and the same operateVideos list
 * is returned.
 */
package com.fenvaro.videolibrary.utils

import android.content.Context
import com.fenvaro.video.videoutils.bean.FileBean
import com.fenvaro.videoconfig.VideoConfigManager
import com.fenvaro.videostore.po.Video

object VideoListManager {

    private var configService: VideoConfigManager? = null

    /**
     * The config manager is looked up once, when the object is first used; if get() returns null
     * then, configService stays null and no notification is sent.
     */
    init {
        VideoConfigManager.get()?.let { provider ->
            configService = provider
        }
    }

    /**
     * 处理视频列表操作
     * @param context 上下文
     * @param function 操作类型标识(1 = 重命名,0/2/3 = 从列表中移除)
     * @param operateVideos 用户选中的视频列表(操作源)
     * @param dataList 当前显示的原始数据列表(结果集)
     * @param fileBeans 重命名信息(仅重命名操作需要)
     * @param resortByVideoUri 是否按视频URI使用替代比较方式
     * @return 传入的操作视频列表
     */
    fun processVideoOperation(
        context: Context,
        function: Int,
        operateVideos: MutableList<Video>,
        dataList: MutableList<Video>,
        fileBeans: List<FileBean> = ArrayList(),
        resortByVideoUri: Boolean = false
    ): MutableList<Video> {

        try {
            when (function) {
                // 重命名操作-将旧视频信息替换为新视频信息
                1 -> {
                    // Nested loops compare every list entry with every FileBean, so with duplicate
                    // ids the last matching FileBean wins.
                    dataList.forEach { brother ->
                        fileBeans.forEach { video ->
                            if (video.id == brother.id) {
                                brother.title = video.title
                                brother.displayName = video.displayName
                                brother.path = video.path
                            }
                        }
                    }
                    // Selected videos are updated as well, so the returned list carries the new
                    // names even when its objects are not the ones held in dataList.
                    operateVideos.forEach { selected ->
                        fileBeans.forEach { video ->
                            if (video.id == selected.id) {
                                selected.title = video.title
                                selected.displayName = video.displayName
                                selected.path = video.path
                            }
                        }
                    }
                }

                // 从原始列表中移除目标视频
                0 -> {
                    val iterator = dataList.iterator()
                    while (iterator.hasNext()) {
                        val videoYou = iterator.next()
                        for (video in operateVideos) {
                            if (resortByVideoUri) {
                                if (videoYou.uri == video.uri) {
                                    // Removing through the iterator avoids a
                                    // ConcurrentModificationException while walking dataList. For
                                    // example, ids [1, 2, 3] with selected id 2 leave [1, 3].
                                    iterator.remove()
                                }
                            } else {
                                if (videoYou.id == video.id) {
                                    iterator.remove()
                                }
                            }
                        }
                    }
                }

                // 从原始列表中移除目标视频
                2 -> {
                    val iterator = dataList.iterator()
                    while (iterator.hasNext()) {
                        val videoYou = iterator.next()
                        for (video in operateVideos) {
                            if (resortByVideoUri) {
                                if (videoYou.uri == video.uri) {
                                    iterator.remove()
                                }
                            } else {
                                if (videoYou.id == video.id) {
                                    iterator.remove()
                                }
                            }
                        }
                    }
                }

                // 从原始列表中移除目标视频
                3 -> {
                    val iterator = dataList.iterator()
                    while (iterator.hasNext()) {
                        val videoYou = iterator.next()
                        for (video in operateVideos) {
                            if (resortByVideoUri) {
                                if (videoYou.uri == video.uri) {
                                    iterator.remove()
                                }
                            } else {
                                if (videoYou.id == video.id) {
                                    iterator.remove()
                                }
                            }
                        }
                    }
                }
            }

            // Listeners receive copies of both lists taken after the mutation, so later edits to
            // the originals do not reach them. An exception above skips this call.
            configService?.onVideosOperated(
                context,
                function,
                operateVideos.toList(),
                dataList.toList()
            )

        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The returned object is the caller's own list, not a copy.
        return operateVideos
    }
}
