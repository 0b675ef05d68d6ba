/*
 * Holds the child views of one sub-gallery grid cell and gives the cell a light or dark card
 * background when it is created.
 */
package my.folder.file.locker.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.panpf.sketch.SketchImageView;

import my.folder.file.locker.R;
import my.folder.file.locker.ThemeActivity;

public class SubGalleryHolder extends RecyclerView.ViewHolder {
    public View itemView;
    SketchImageView thumbnail;
    TextView titleText;
    TextView subtitleText;
    LinearLayout infoLayout;
    /**
     * badge, checkMark, lockIcon and typeIcon are public; the other views are package-private.
     */
    public ImageView badge;
    FrameLayout checkFrame;
    public ImageView checkMark;
    public ImageView lockIcon;
    public ImageView typeIcon;
    RelativeLayout background;

    public SubGalleryHolder(Context context, View itemView) {
        super(itemView);
        this.itemView = itemView;
        thumbnail=itemView.findViewById(R.id.subgallery_thumbnail);
        badge =itemView.findViewById(R.id.subgallery_badge);
        checkMark =itemView.findViewById(R.id.subgallery_checkMark);
        lockIcon =itemView.findViewById(R.id.subgallery_lockIcon);
        typeIcon =itemView.findViewById(R.id.subgallery_typeIcon);
        checkFrame =itemView.findViewById(R.id.subgallery_checkFrame);
        infoLayout =itemView.findViewById(R.id.subgallery_infoLayout);
        titleText =itemView.findViewById(R.id.subgallery_titleText);
        subtitleText =itemView.findViewById(R.id.subgallery_subtitleText);
        background=itemView.findViewById(R.id.subgallery_background);

        // Mode 2 forces the light background and mode 1 the dark one. Any other stored value, or
        // none, follows the app theme: style 0 means light and anything else dark. Unlike the
        // recycle-bin row, every cell gets a background set here.
        SharedPreferences prefs1 = context.getSharedPreferences("MODE", Context.MODE_PRIVATE);
        if (prefs1.getInt("mode", 0) == 2) {
            background.setBackgroundResource(R.drawable.card_background_light);
        } else if (prefs1.getInt("mode", 0) == 1) {
            background.setBackgroundResource(R.drawable.card_background_dark);
        }
        else {
            if(Integer.valueOf(ThemeActivity.getThemeStyle())==0){
                background.setBackgroundResource(R.drawable.card_background_light);

            }else{
                background.setBackgroundResource(R.drawable.card_background_dark);
            }


        }

    }
}
