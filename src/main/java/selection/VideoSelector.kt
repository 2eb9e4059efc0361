/*
 * A single-method predicate, so a lambda can say whether a given video is checked.
 */
package selection

import com.fenvaro.videostore.po.Video

/** Tells a video list which videos are checked. */
fun interface VideoSelector {
    fun isSelected(video: Video): Boolean
}
