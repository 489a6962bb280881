package unnamed;

/**
 * An adapter whose rows can be dragged into a new order.
 */
public interface OnItemDragListener {
    /** A row moved one step from fromPosition to toPosition; true when the move is taken. */
    boolean onItemMove(int fromPosition, int toPosition);

    /** Called when a drag ends. */
    void onDragStart();

    /** Called when a drag starts. */
    void addLoadMoreView();
}
