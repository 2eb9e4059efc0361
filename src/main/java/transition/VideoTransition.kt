/*
 * Combines bounds, transform and image-matrix changes into one set that runs all three at once, so
 * a cover's position, scale and cropping animate together.
 */
package transition

import androidx.transition.ChangeBounds
import androidx.transition.ChangeImageTransform
import androidx.transition.ChangeTransform
import androidx.transition.TransitionSet

/** The shared-element move of a video cover between screens. */
class VideoTransition : TransitionSet() {
    init {
        ordering = ORDERING_TOGETHER
        addTransition(ChangeBounds())
        addTransition(ChangeTransform())
        addTransition(ChangeImageTransform())
    }
}
