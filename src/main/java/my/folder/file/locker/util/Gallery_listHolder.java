package my.folder.file.locker.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.panpf.sketch.SketchImageView;

import my.folder.file.locker.R;
import my.folder.file.locker.ThemeActivity;

/**
 * Row holder for gallery lists. It looks up every child view once and picks the row background
 * when it is built.
 */
public class Gallery_listHolder extends RecyclerView.ViewHolder {

    public TextView titleText;
    public TextView dateText;
    public TextView sizeText;
    public ImageView thumbnailImage;
    public ImageView selectIcon, menuIcon, lockIcon;
    public View rootView;
    public TextView folderNameText;
    SketchImageView sketchThumbnail;
    RelativeLayout backgroundLayout;
    public TextView countText;

    public Gallery_listHolder(final View itemView, final Context context) {
        super(itemView);
        rootView = itemView;
        titleText = (TextView) itemView.findViewById(R.id.titleText);
        dateText = (TextView) itemView.findViewById(R.id.dateText);
        sizeText = (TextView) itemView.findViewById(R.id.sizeText);
        folderNameText = (TextView) itemView.findViewById(R.id.folderNameText);
        backgroundLayout = (RelativeLayout) itemView.findViewById(R.id.backgroundLayout);
        countText = (TextView) itemView.findViewById(R.id.countText);

        thumbnailImage = (ImageView) itemView.findViewById(R.id.thumbnailImage);
        selectIcon = (ImageView) itemView.findViewById(R.id.select_icon);
        menuIcon = (ImageView) itemView.findViewById(R.id.menu_icon);
        lockIcon = (ImageView) itemView.findViewById(R.id.lock_icon);

        // Mode 2 always uses the night selector and mode 1 always uses the plain item selector.
        // Any other value, including a missing key (read as 0), falls back to the app theme.
        SharedPreferences sharedPreferences = context.getSharedPreferences("MODE", 0);
        if (sharedPreferences.getInt("mode", 0) == 2) {
            backgroundLayout.setBackgroundResource(R.drawable.listview_selector_night);
        } else {
            if (sharedPreferences.getInt("mode", 0) == 1) {
                backgroundLayout.setBackgroundResource(R.drawable.listview_selector_item);
            } else {
                // Theme style 0 takes the night selector; every other style gets the item
                // selector. The choice is made once per holder, so a mode change only affects
                // holders created later.
                if (Integer.valueOf(ThemeActivity.getThemeStyle()) == 0) {
                    backgroundLayout.setBackgroundResource(R.drawable.listview_selector_night);
                } else backgroundLayout.setBackgroundResource(R.drawable.listview_selector_item);
            }
        }


        sketchThumbnail = (SketchImageView) itemView.findViewById(R.id.img_thumbnail);

    }
}
