/*
 * Makes newly added list items grow from 80% to full size over the add duration, on top of the
 * default add animation.
 */
package animator

import android.view.animation.Interpolator
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/** Item animator whose added items scale in with the given interpolator (an overshoot gives the spring). */
class SpringItemAnimator(private val interpolator: Interpolator) : DefaultItemAnimator() {
    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        val view = holder.itemView
        val added = super.animateAdd(holder)
        // The scale is set before animating so the item starts small, even when a recycled view
        // had been left at full size.
        view.scaleX = 0.8f
        view.scaleY = 0.8f
        view.animate().scaleX(1f).scaleY(1f).setInterpolator(interpolator).setDuration(addDuration).start()
        return added
    }
}
