/*
 * Holds the views of one gallery list row so a RecyclerView adapter can bind data without repeated
 * lookups. The constructor finds each view once by id in the inflated item view. It also picks the
 * row's background selector from the stored display mode, and falls back to the app theme style
 * when no mode is forced.
 */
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
        titleText = itemView.findViewById(R.id.titleText);
        dateText = itemView.findViewById(R.id.dateText);
        sizeText = itemView.findViewById(R.id.sizeText);
        folderNameText = itemView.findViewById(R.id.folderNameText);
        backgroundLayout = itemView.findViewById(R.id.backgroundLayout);
        countText = itemView.findViewById(R.id.countText);

        thumbnailImage = itemView.findViewById(R.id.thumbnailImage);
        selectIcon = itemView.findViewById(R.id.select_icon);
        menuIcon = itemView.findViewById(R.id.menu_icon);
        lockIcon = itemView.findViewById(R.id.lock_icon);

        // Reads key "mode" from the "MODE" preferences, defaulting to 0. A value of 2 forces the
        // night selector and 1 forces the normal item selector. Any other value, including the
        // default 0, defers to ThemeActivity's theme style, where a style of 0 also means the
        // night selector.
        SharedPreferences sharedPreferences = context.getSharedPreferences("MODE", 0);
        if (sharedPreferences.getInt("mode", 0) == 2) {
            backgroundLayout.setBackgroundResource(R.drawable.listview_selector_night);
        } else {
            if (sharedPreferences.getInt("mode", 0) == 1) {
                backgroundLayout.setBackgroundResource(R.drawable.listview_selector_item);
            } else {
                if (Integer.valueOf(ThemeActivity.getThemeStyle()) == 0) {
                    backgroundLayout.setBackgroundResource(R.drawable.listview_selector_night);
                } else backgroundLayout.setBackgroundResource(R.drawable.listview_selector_item);
            }
        }


        // The Sketch thumbnail is looked up separately from thumbnailImage, so a row layout can
        // carry either view.
        sketchThumbnail = itemView.findViewById(R.id.img_thumbnail);

    }
}
