package my.folder.file.locker.helper;

/**
 * A row holder that shows when it is picked up for a drag and when it is let go.
 */
public interface ItemTouchHelperViewHolder {

    /**
     * The row was picked up.
     */
    void onItemSelected();

    /**
     * The row was let go; its normal look comes back.
     */
    void onItemClear();
}
