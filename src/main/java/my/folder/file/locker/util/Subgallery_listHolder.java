package my.folder.file.locker.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import me.panpf.sketch.SketchImageView;

import my.folder.file.locker.R;

/**
 * View holder for one row of the folder list (Subgallery_listadapter): thumbnail with its video,
 * audio and gif badges and the selection check, then name, date and size.
 */
public class Subgallery_listHolder extends RecyclerView.ViewHolder {
    SketchImageView thumbnail;
    ImageView checkMark;
    ImageView videoIcon;
    ImageView audioIcon;
    ImageView gifIcon;
    View layout;
    TextView fileName;
    TextView fileDate;
    TextView fileSize;

    public Subgallery_listHolder(Context context, View itemView) {
        super(itemView);
        layout = itemView.findViewById(R.id.sublist_layout);
        thumbnail = itemView.findViewById(R.id.sublist_thumbnail);
        checkMark = itemView.findViewById(R.id.sublist_checkMark);
        videoIcon = itemView.findViewById(R.id.sublist_videoIcon);
        audioIcon = itemView.findViewById(R.id.sublist_audioIcon);
        gifIcon = itemView.findViewById(R.id.sublist_gifIcon);
        fileName = itemView.findViewById(R.id.sublist_fileName);
        fileDate = itemView.findViewById(R.id.sublist_fileDate);
        fileSize = itemView.findViewById(R.id.sublist_fileSize);
    }
}
