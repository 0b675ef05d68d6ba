package my.folder.file.locker.helper;

import android.support.v7.widget.RecyclerView;

/**
 * Starts a drag of a row, e.g. when its drag handle is touched.
 */
public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
