package unnamed;

/**
 * A row holder that shows when it is picked up for a drag and when it is let go.
 */
public interface DragStateListener {
    void onItemSelected();

    void onItemClear();
}
