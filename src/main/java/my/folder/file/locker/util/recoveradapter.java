/*
 * Shows each file the scan found as a grid cell: onBindViewHolder takes the path and type at the
 * same index, sets the file name, then picks the thumbnail by the type's prefix. Images are
 * decoded through Sketch, using a cached copy named after the file when one exists. Every other
 * known type gets a fixed icon. getItemCount follows the path list, so the type list must be at
 * least as long or binding throws.
 */
package my.folder.file.locker.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import me.panpf.sketch.Sketch;
import me.panpf.sketch.SketchImageView;

import my.folder.file.locker.R;
import my.folder.file.locker.Values.Constants;

/**
 * recover's grid of the vault files that have no row. The path and type lists are recover's own
 * lists, held by reference with their indices aligned, so the grid shows what the scan found.
 * An encrypted image shows the thumbnail the scan cached under the app's files dir.
 */
public class recoveradapter extends RecyclerView.Adapter<recoveradapter.RecoverHolder> {

    Context context;
    ArrayList<String> paths;
    ArrayList<String> mimeTypes;

    public recoveradapter(Context context, ArrayList<String> paths, ArrayList<String> mimeTypes) {
        this.context = context;
        this.paths = paths;
        this.mimeTypes = mimeTypes;
    }

    public static class RecoverHolder extends RecyclerView.ViewHolder {
        SketchImageView thumbnail;
        TextView nameText;

        public RecoverHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.recover_thumbnail);
            nameText = itemView.findViewById(R.id.recover_name);
        }
    }

    @Override
    public RecoverHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecoverHolder(LayoutInflater.from(context).inflate(R.layout.recover_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecoverHolder holder, int position) {
        File file = new File(paths.get(position));
        // String.valueOf turns a null type into the text "null", so a missing type fails every
        // prefix test and ends on the generic icon instead of throwing.
        String type = String.valueOf(mimeTypes.get(position));
        holder.nameText.setText(file.getName());
        // Tested first, so any type starting with "ima", for example image/png, is decoded rather
        // than shown as an icon.
        if (type.startsWith("ima")) {
            holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The cache path is the files dir, "/", Constants.encryptedDirPath and the file's
            // name, so two files with the same name map to the same cached thumbnail; when none
            // exists the file itself is decoded.
            File cached = new File(context.getFilesDir() + "/" + Constants.encryptedDirPath + file.getName());
            // loadingImage shows while the decode runs, and errorImage replaces it when the chosen
            // path cannot be decoded.
            Sketch.with(context).displayFromFile((cached.exists() ? cached : file).getPath(), holder.thumbnail)
                    .loadingImage(R.drawable.image)
                    .errorImage(R.drawable.ic_error)
                    .commit();
        } else if (type.startsWith(Constants.videoType)) {
            // setImageResource replaces whatever a recycled holder showed from its earlier
            // binding.
            holder.thumbnail.setImageResource(R.drawable.vid);
        } else if (type.startsWith(Constants.audioType)) {
            holder.thumbnail.setImageResource(R.drawable.ic_audio);
        } else if (type.startsWith("application/pdf")) {
            holder.thumbnail.setImageResource(R.drawable.ic_pdf);
        } else if (type.startsWith("text/")) {
            holder.thumbnail.setImageResource(R.drawable.ic_txt);
        } else if (type.startsWith(Constants.apkMimeType)) {
            holder.thumbnail.setImageResource(R.drawable.ic_apk);
        } else {
            // Anything matched by no prefix above falls back to this icon.
            holder.thumbnail.setImageResource(R.drawable.ic_other_file);
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from paths alone; mimeTypes is read at the same positions.
        return paths.size();
    }
}
