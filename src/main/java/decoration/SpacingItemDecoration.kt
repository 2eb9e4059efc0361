/*
 * Pads every item equally on all four sides by a size read once from a dimension resource.
 */
package decoration

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

/** Even spacing around the items of a list or grid. */
class SpacingItemDecoration(context: Context, @DimenRes spacingRes: Int) : RecyclerView.ItemDecoration() {
    private val spacing = context.resources.getDimensionPixelSize(spacingRes)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Neighbouring items each add their own offset, so an 8 px spacing gives a 16 px gap
        // between items and 8 px at the outer edges.
        outRect.set(spacing, spacing, spacing, spacing)
    }
}
