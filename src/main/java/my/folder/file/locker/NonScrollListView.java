/*
 * A ListView that expands to the full height of its rows instead of scrolling, so it can sit
 * inside another scrolling container.
 */
package my.folder.file.locker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NonScrollListView extends ListView {
    public NonScrollListView(Context context) {
        super(context);
    }
    public NonScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public NonScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Integer.MAX_VALUE >> 2 is used because a MeasureSpec packs its mode into the top two bits,
     * which leaves 30 bits for the size.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with an unbounded height so the list shows all its rows instead of scrolling
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Copying the measured height into the layout params fixes the view at its full content
        // height; the view needs non-null layout params from its parent before it is measured.
        this.getLayoutParams().height = this.getMeasuredHeight();
    }
}
