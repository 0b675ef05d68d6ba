/*
 * Caches the child views of one recycle-bin list row so the adapter can fill them by field. It
 * also applies the card background once, at construction, from the stored display mode.
 */
package my.folder.file.locker.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import me.panpf.sketch.SketchImageView;

import my.folder.file.locker.R;

public class RecycleBin_listHolder extends RecyclerView.ViewHolder {

    public TextView nameText;
    public TextView sizeText;
    public TextView locationText;
    public TextView daysLeftText;
    public SketchImageView thumbnail;
    public CardView card;
    public View itemView;
    /**
     * selectedOverlay, videoOverlay and audioOverlay are package-private, so the adapter in this
     * package switches their visibility directly.
     */
    FrameLayout selectedOverlay;
    FrameLayout videoOverlay;
    FrameLayout audioOverlay;
    CardView cardBackground;

    public RecycleBin_listHolder(Context context, View itemView) {
        super(itemView);
        this.itemView = itemView;
        sizeText = itemView.findViewById(R.id.list_file_size);
        nameText = itemView.findViewById(R.id.list_file_name);
        daysLeftText = itemView.findViewById(R.id.list_days_left_text);
        locationText =itemView.findViewById(R.id.list_location);
        thumbnail = itemView.findViewById(R.id.list_file_thumbnail);
        card =itemView.findViewById(R.id.list_card);
        selectedOverlay = itemView.findViewById(R.id.list_item_selected);
        videoOverlay = itemView.findViewById(R.id.video_overlay);
        audioOverlay = itemView.findViewById(R.id.audio_overlay);
        // This looks up the same id as card, so both fields hold one CardView.
        cardBackground =itemView.findViewById(R.id.list_card);
        // Mode 2 gives the light card background and mode 1 the dark one. Any other value,
        // including the default 0 when nothing is stored, keeps the background from the layout.
        SharedPreferences prefs1 = context.getSharedPreferences("MODE", Context.MODE_PRIVATE);
        if (prefs1.getInt("mode", 0) == 2) {
            cardBackground.setBackgroundResource(R.drawable.card_background_light);
        } else if (prefs1.getInt("mode", 0) == 1) {
            cardBackground.setBackgroundResource(R.drawable.card_background_dark);
        }


    }
}
