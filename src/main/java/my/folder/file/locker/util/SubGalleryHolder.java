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

/**
 * View holder for one sub-gallery tile. The tile background is chosen once, when the holder is
 * created.
 */
public class SubGalleryHolder extends RecyclerView.ViewHolder {
    public View itemView;
    SketchImageView thumbnail;
    TextView titleText;
    TextView subtitleText;
    LinearLayout infoLayout;
    public ImageView badge;
    FrameLayout checkFrame;
    public ImageView checkMark;
    public ImageView lockIcon;
    public ImageView typeIcon;
    RelativeLayout background;

    public SubGalleryHolder(Context context, View itemView) {
        super(itemView);
        this.itemView = itemView;
        thumbnail=(SketchImageView)itemView.findViewById(R.id.subgallery_thumbnail);
        badge =(ImageView) itemView.findViewById(R.id.subgallery_badge);
        checkMark =(ImageView) itemView.findViewById(R.id.subgallery_checkMark);
        lockIcon =(ImageView) itemView.findViewById(R.id.subgallery_lockIcon);
        typeIcon =(ImageView) itemView.findViewById(R.id.subgallery_typeIcon);
        checkFrame =(FrameLayout) itemView.findViewById(R.id.subgallery_checkFrame);
        infoLayout =(LinearLayout) itemView.findViewById(R.id.subgallery_infoLayout);
        titleText =(TextView) itemView.findViewById(R.id.subgallery_titleText);
        subtitleText =(TextView) itemView.findViewById(R.id.subgallery_subtitleText);
        background=(RelativeLayout)itemView.findViewById(R.id.subgallery_background);

        // Mode 2 gives the light background and mode 1 the dark one. Any other mode, including an
        // absent key, follows the theme style instead: 0 is light and anything else is dark.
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
