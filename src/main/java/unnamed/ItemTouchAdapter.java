package unnamed;

/**
 * An adapter whose rows can be dragged to another place.
 */
public interface ItemTouchAdapter {
    /** Moves the row at fromPosition to toPosition; true when it moved. */
    boolean onItemMove(int fromPosition, int toPosition);

    /** A drag ended: the load-more footer may come back. */
    void addLoadMoreView();

    /** A drag started: the load-more footer is taken away so rows cannot be dropped on it. */
    void removeLoadMoreView();
}
