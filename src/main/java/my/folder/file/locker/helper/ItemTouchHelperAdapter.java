package my.folder.file.locker.helper;

/**
 * An adapter whose rows can be dragged to a new place or swiped away; SimpleItemTouchHelperCallback
 * reports each step to it.
 */
public interface ItemTouchHelperAdapter {

    /**
     * A dragged row passed over another one. Returns true when the rows were moved.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * The row at this position was swiped away.
     */
    void onItemDismiss(int position);
}
