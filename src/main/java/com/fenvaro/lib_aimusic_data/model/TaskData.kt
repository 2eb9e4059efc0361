/*
 * Describes one music-generation task as Gson maps it: a status code, the song's text and optional
 * style settings. The secondary constructor seeds a new waiting task from a GenTaskBuilder.
 * descriptionValue packs the style fields into one value with fallbacks. The boolean getters
 * classify task_status, so callers need not compare raw codes.
 */
package com.fenvaro.lib_aimusic_data.model

import com.google.gson.annotations.SerializedName

data class TaskData(

    @SerializedName("user_id")
    val user_id: String = "",                 // 用户 ID
    @SerializedName("task_status")
    val task_status: Int = -1,               // 任务状态（-1 - 初始化，0 - 等待，1 - 处理中，2 - 成功，3 - 失败）
    @SerializedName("title")
    val title: String = "",                   // 歌曲标题
    @SerializedName("lyrics")
    val lyrics: String? = null,                // 歌词
    @SerializedName("gender")
    val gender: String? = null,                 // 人声类型
    @SerializedName("timbre")
    val timbre: String? = null,                  // 音色
    @SerializedName("genre")
    val genre: String? = null,                   // 音乐类型
    @SerializedName("emotion")
    val emotion: String? = null,                 // 音乐情绪
    @SerializedName("instrument")
    val instrument: String? = null,              // 乐器类型
    @SerializedName("bpm")
    val bpm: Int? = null,                        // BPM（节拍速度）
    @SerializedName("descriptions")
    val descriptions: String? = null,            // 音乐描述
    @SerializedName("gen_type")
    val gen_type: String = "",               // 生成类型
    @SerializedName("cover_art")
    val cover_art: String = "",               // 封面地址
    @SerializedName("model")
    val model: String = "Ve4.3",                    // 模型版本
    @SerializedName("points")
    val points: Int = 0,
    @SerializedName("fail_code")
    val fail_code: Int = 0
) {

    /**
     * Starts a task at status 0 (waiting) and copies only user_id, title and cover_art from the
     * builder. The style fields become empty strings rather than null, so descriptionValue passes
     * "" through for them instead of "Auto", and model keeps its default.
     */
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

    /**
     * Null fields fall back to "Auto" and a null bpm to 0; empty strings pass through unchanged
     * because ?: reacts only to null.
     */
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

    /**
     * Covers both waiting (0) and processing (1); the initial -1 counts as neither generating,
     * succeeded nor failed.
     */
    val isGenerating: Boolean get() = task_status == 1 || task_status == 0

    /**
     * Narrower than isGenerating: true only while processing, not while waiting.
     */
    val isRunning: Boolean get() = task_status == 1

    /**
     * Prints only four fields under the label UserTask, omitting lyrics and the style fields.
     */
    override fun toString(): String {
        return "UserTask(user_id='$user_id', task_status=$task_status, title='$title', points='$points')"
    }
}
