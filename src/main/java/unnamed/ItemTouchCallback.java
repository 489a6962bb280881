/*
 * Reorders rows by vertical drag: ItemTouchHelper asks for movement flags, then reports each pass
 * over another row to onMove, which forwards both adapter positions to
 * ItemTouchAdapter.onItemMove. Entering the drag state removes the adapter's load-more footer and
 * marks the row selected; clearView reverses both, clearing the row before the footer is added
 * back.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Vertical drag of rows started by the caller (ItemTouchHelper.startDrag, no long press), no swipe. Moves go to the
 * ItemTouchAdapter; dragged rows are told when they are picked up and put down.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {
    private final ItemTouchAdapter adapter;

    public ItemTouchCallback(ItemTouchAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Drag flags UP and DOWN, swipe flags 0, so rows move only vertically and cannot be swiped
        // away.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source,
                          @NonNull RecyclerView.ViewHolder target) {
        // The result tells ItemTouchHelper whether the move took place; positions are read from
        // the holders at the moment of the move.
        return adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    /**
     * Left empty because swipe flags are 0, so no swipe completes.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only the start of a drag is handled; other states, including the idle state at the end
        // of a drag, go straight to super.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            adapter.removeLoadMoreView();
            if (viewHolder instanceof ItemTouchViewHolder) {
                ((ItemTouchViewHolder) viewHolder).onItemSelected();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Rows that do not implement ItemTouchViewHolder are only reset by super, yet the footer
        // is still restored for them.
        if (viewHolder instanceof ItemTouchViewHolder) {
            ((ItemTouchViewHolder) viewHolder).onItemClear();
        }
        adapter.addLoadMoreView();
    }
}
