package com.fenvaro.lib_aimusic_data.model

import ig.c_2

data class TaskData(

    @c_2("user_id")
    val user_id: String = "",                 // 用户 ID
    @c_2("task_status")
    val task_status: Int = -1,               // 任务状态（-1 - 初始化，0 - 等待，1 - 处理中，2 - 成功，3 - 失败）
    @c_2("title")
    val title: String = "",                   // 歌曲标题
    @c_2("lyrics")
    val lyrics: String? = null,                // 歌词
    @c_2("gender")
    val gender: String? = null,                 // 人声类型
    @c_2("timbre")
    val timbre: String? = null,                  // 音色
    @c_2("genre")
    val genre: String? = null,                   // 音乐类型
    @c_2("emotion")
    val emotion: String? = null,                 // 音乐情绪
    @c_2("instrument")
    val instrument: String? = null,              // 乐器类型
    @c_2("bpm")
    val bpm: Int? = null,                        // BPM（节拍速度）
    @c_2("descriptions")
    val descriptions: String? = null,            // 音乐描述
    @c_2("gen_type")
    val gen_type: String = "",               // 生成类型
    @c_2("cover_art")
    val cover_art: String = "",               // 封面地址
    @c_2("model")
    val model: String = "Ve4.3",                    // 模型版本
    @c_2("points")
    val points: Int = 0,
    @c_2("fail_code")
    val fail_code: Int = 0
) {

    constructor(
        builder: GenTaskBuilder
    ) : this(
        user_id = builder.user_id,
        task_status = 0,
        title = builder.title,
        lyrics = "",
        gender = "",
        timbre = "",
        genre = "",
        emotion = "",
        instrument = "",
        bpm = 0,
        descriptions = "",
        gen_type = "",
        cover_art = builder.cover_art,
        points = 0,
        fail_code = 0
    )

    val descriptionValue
        get() = DescriptionValue(
            gender ?: "Auto",
            timbre ?: "Auto",
            genre ?: "Auto",
            emotion ?: "Auto",
            instrument ?: "Auto",
            bpm ?: 0
        )

    val isSucceed: Boolean get() = task_status == 2

    val isFailed: Boolean get() = task_status == 3

    val isGenerating: Boolean get() = task_status == 1 || task_status == 0

    val isRunning: Boolean get() = task_status == 1

    override fun toString(): String {
        return "UserTask(user_id='$user_id', task_status=$task_status, title='$title', points='$points')"
    }
}
