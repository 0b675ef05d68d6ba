/*
 * Holds an icon resource id and a title for one bottom sheet row; neither value changes after
 * construction.
 */
package my.folder.file.locker.util;

public class BottomSheetItem {

  private int iconRes;

  private String title;

  public BottomSheetItem(int iconRes, String title) {
    this.iconRes = iconRes;
    this.title = title;
  }

  public int getIconRes() {
    return iconRes;
  }

  public String getTitle() {
    return title;
  }

}
