/*
 * Finds the views of one recycle_grid_item cell and sets its container background from the saved
 * display mode. Both adapters create it with their context and the inflated view, then set its
 * thumbnail, overlay, badge and selection frame while binding.
 */
package my.folder.file.locker.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import me.panpf.sketch.SketchImageView;

import my.folder.file.locker.R;

public class RecycleBin_Holder extends RecyclerView.ViewHolder {
    public SketchImageView thumbnail;
    public CardView card;
    public ImageView overlay;
    public View rootView;
    public ImageView typeBadge;
    /**
     * Package-private, so the adapters in this package show and hide it for selection.
     */
    FrameLayout selectionFrame;
    RelativeLayout container;



    public RecycleBin_Holder(Context con, View view) {
        super(view);
        rootView = view;
        thumbnail = view.findViewById(R.id.thumbnail);
        overlay = view.findViewById(R.id.overlay);
        card = view.findViewById(R.id.card);
        selectionFrame = view.findViewById(R.id.selectionFrame);
        typeBadge = view.findViewById(R.id.type_badge);
        container = view.findViewById(R.id.container);

        // Mode 2 gives the light card background and mode 1 the dark one. Any other value,
        // including the default 0 when nothing is saved, keeps the layout's own background.
        SharedPreferences preferences = con.getSharedPreferences("MODE", 0);
        if (preferences.getInt("mode", 0) == 2) {
            container.setBackgroundResource(R.drawable.card_background_light);
        } else if (preferences.getInt("mode", 0) == 1) {
            container.setBackgroundResource(R.drawable.card_background_dark);
        }
    }
}
