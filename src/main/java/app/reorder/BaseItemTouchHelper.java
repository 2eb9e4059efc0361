/*
 * ItemTouchHelper base that keeps the callback it was built with and returns it from getCallback.
 */
package app.reorder;

import androidx.recyclerview.widget.ItemTouchHelper;

public abstract class BaseItemTouchHelper extends ItemTouchHelper {

    private final ItemTouchHelper.Callback callback;

    public BaseItemTouchHelper(ItemTouchHelper.Callback callback){
        super(callback);
        this.callback = callback;
    }

    public ItemTouchHelper.Callback getCallback() {
        return callback;
    }
}
