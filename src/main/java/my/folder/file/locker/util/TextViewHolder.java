package my.folder.file.locker.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import me.panpf.sketch.SketchImageView;

import my.folder.file.locker.R;

/**
 * Holder of one folder cell of the vault grid (layout gallery_grid_item): the cover, the folder
 * name and its file count, the card that plays the press animation, the options button and the
 * whole cell that opens the folder.
 */
public class TextViewHolder extends RecyclerView.ViewHolder {

    public SketchImageView iconImage;
    public TextView titleText;
    public TextView countText;
    public View cardView;
    public View actionButton;
    public View container;

    public TextViewHolder(Context context, View itemView) {
        super(itemView);
        container = itemView;
        cardView = itemView.findViewById(R.id.card);
        iconImage = itemView.findViewById(R.id.iconImage);
        titleText = itemView.findViewById(R.id.titleText);
        countText = itemView.findViewById(R.id.countText);
        actionButton = itemView.findViewById(R.id.menu_icon);
    }
}
