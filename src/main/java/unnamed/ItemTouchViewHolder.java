package unnamed;

/**
 * A row that shows when it is being dragged.
 */
public interface ItemTouchViewHolder {
    void onItemSelected();

    void onItemClear();
}
