/*
 * A RecyclerView with a grid layout whose column count follows its measured width. init reads an
 * optional android:columnWidth from the layout attributes and installs a one-span
 * GridLayoutManager. Each onMeasure divides the measured width by that column width to set the
 * span count.
 */
package my.folder.file.locker.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class AutofitRecyclerView extends RecyclerView {

  private GridLayoutManager layoutManager;
  private int columnWidth = -1;

  public AutofitRecyclerView(Context context) {
    super(context);
    init(context, null);
  }

  public AutofitRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public AutofitRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    if (attrs != null) {
      int[] attrsArray = {
          android.R.attr.columnWidth
      };
      TypedArray array = context.obtainStyledAttributes(attrs, attrsArray);
      // The value is -1 when the attribute is absent, and then onMeasure leaves the grid at one
      // column.
      columnWidth = array.getDimensionPixelSize(0, -1);
      array.recycle();
    }

    layoutManager = new GridLayoutManager(getContext(), 1);
    setLayoutManager(layoutManager);
  }

  @Override protected void onMeasure(int widthSpec, int heightSpec) {
    super.onMeasure(widthSpec, heightSpec);
    if (columnWidth > 0) {
      // Integer division, with a floor of 1. A 1080 px width with 300 px columns gives 3 spans,
      // while a 200 px width still gives 1.
      int spanCount = Math.max(1, getMeasuredWidth() / columnWidth);
      layoutManager.setSpanCount(spanCount);
    }
  }
}
