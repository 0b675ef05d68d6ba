/*
 * Turns vertical scrolling into show and hide callbacks for subclasses. Past 20 pixels downward
 * while shown it hides, past 20 upward while hidden it shows, and it shows again at the first
 * item. The layout manager must be a LinearLayoutManager or a subclass of it, or the cast throws.
 */
package my.folder.file.locker;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {
    private int scrollDistance = 0;
    private boolean visible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        if (firstVisibleItem == 0) {
            if (!visible) {
                onShow();
                visible = true;
            }
        } else {
            // The check uses the distance before this call's dy is added: scrolling 15 and then 10
            // gives 25, so the hide fires on the next call.
            if (scrollDistance > 20 && visible) {
                onHide();
                visible = false;
                scrollDistance = 0;
            } else if (scrollDistance < -20 && !visible) {
                onShow();
                visible = true;
                scrollDistance = 0;
            }
        }
        // Only movement toward the opposite state is summed, so further scrolling in the same
        // direction adds nothing.
        if ((visible && dy > 0) || (!visible && dy < 0)) {
            scrollDistance += dy;
        }
    }

    public abstract void onShow();

    public abstract void onHide();
}
