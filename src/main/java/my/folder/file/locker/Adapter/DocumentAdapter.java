/*
 * Fills list rows from three parallel lists indexed by position: a display name, a check flag, and
 * a file path. getView reuses row views through ViewHolder tags and applies the background chosen
 * by the "mode" value in the "MODE" preferences. It shows the check mark and picks an icon from
 * the MIME type guessed from the file's extension, loading an installed app's icon for APK files.
 * Tapping the icon opens SubDocument on the file's parent folder, and pressing it plays a zoom
 * animation on the whole row.
 */
package my.folder.file.locker.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;

import me.panpf.sketch.SketchImageView;

import my.folder.file.locker.MimeTypes;
import my.folder.file.locker.R;
import my.folder.file.locker.SubDocument;
import my.folder.file.locker.Values.Constants;

public class DocumentAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The row count comes from names, so checkedFlags and paths must hold at least as many
     * entries; all three lists are read at the same position.
     */
    ArrayList<String> names;
    ArrayList<String> checkedFlags;
    ArrayList<String> paths;

    public DocumentAdapter(Context context, ArrayList<String> group_names, final ArrayList<String> checkedFlags, final ArrayList<String> paths) {
        super();
        this.context = context;
        this.names = group_names;
        this.checkedFlags = checkedFlags;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    /**
     * getItem and getItemId return fixed values, so callers identify rows only by position and
     * read data from the lists directly.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    public static class ViewHolder {
        TextView title, subtitle;
        SketchImageView icon;
        ImageView checkMark;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;


        View rowView = convertView;
        // A fresh row is inflated, and its child views are looked up once and stored as the tag; a
        // recycled row gets its views back from the tag without another findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = LayoutInflater.from(context).inflate(R.layout.row_item, parent, false);

            holder.icon = rowView.findViewById(R.id.imageView);
            holder.title = rowView.findViewById(R.id.title);
            holder.subtitle = rowView.findViewById(R.id.subtitle);
            holder.checkMark = rowView.findViewById(R.id.check_mark);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }


        holder.title.setText(names.get(position));

        // The subtitle is hidden on every bind, so only the name line shows.
        holder.subtitle.setVisibility(View.GONE);

        SharedPreferences get1 = context.getSharedPreferences("MODE", context.MODE_PRIVATE);
        SharedPreferences.Editor store = get1.edit();
        // Mode 1 selects the light background and 2 the dark one; the default 0 or any other value
        // leaves the row's background as it is.
        int mode = get1.getInt("mode", 0);

        if (mode == 1) {
            rowView.setBackgroundResource(R.drawable.backmodewhite);
        } else if (mode == 2) {
            rowView.setBackgroundResource(R.drawable.black_back);
        }


        // Only the exact string "yes" shows the check mark, and any other value hides it, so a
        // recycled row does not keep a mark from its previous position.
        if (checkedFlags.get(position).equals("yes")) {
            holder.checkMark.setVisibility(View.VISIBLE);
        } else {
            holder.checkMark.setVisibility(View.GONE);
        }

        Log.e("FILEPATH:", new File(paths.get(position)).getPath());
        File file = new File(paths.get(position));
        Uri imageUri = Uri.fromFile(file);
        String extension = null;

        // The URI string is URL-encoded as UTF-8 before MimeTypes.getFileExtension takes the
        // extension from it; if that throws, the exception is swallowed and extension stays null.
        try {
            extension = MimeTypes.getFileExtension(URLEncoder.encode(imageUri.toString(), "utf-8"));
        } catch (Exception e) {
        }
        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        // The extension is lower-cased, so "PDF" is looked up as "pdf".
        String mime_type_from_extension = myMime.getMimeTypeFromExtension(extension.toLowerCase());
        Log.e("^&^&^", "8888" + mime_type_from_extension);


        // The first matching prefix decides the icon; a type MimeTypeMap doesn't know (null) gets
        // the text icon, not the generic file icon.
        if (mime_type_from_extension == null || mime_type_from_extension.equals("null")) {
            holder.icon.setImageResource(R.drawable.text_icon);
        } else if (mime_type_from_extension.startsWith("application/zip") ||
                mime_type_from_extension.startsWith("zip")) {
            holder.icon.setImageResource(R.drawable.zipp);
        } else if (mime_type_from_extension.startsWith(Constants.apkMimeType)) {
            try {
                String packageArchiveName = new File(paths.get(position)).getPath();

                Log.e("Package Name:", packageArchiveName);
                // The archive is parsed for its package name, and the icon is taken from the
                // installed app with that name; if parsing gives null info or no such app is
                // installed, the exception lands in the catch and the generic apk drawable is
                // shown.
                PackageInfo info = context.getPackageManager().getPackageArchiveInfo(packageArchiveName, 0);

                Drawable icon = context.getPackageManager().getApplicationIcon(info.packageName);
                holder.icon.setImageDrawable(icon);


            } catch (Exception error) {
                Log.e("Package Name :", "Error" + error);
                holder.icon.setImageResource(R.drawable.apk);
            }
        } else if (mime_type_from_extension.startsWith("text/") ||
                mime_type_from_extension.startsWith("text/html") ||
                mime_type_from_extension.startsWith("text/xml") ||
                mime_type_from_extension.startsWith("text/rtf") ||
                mime_type_from_extension.startsWith("text/comma-seperated-values")) {
            holder.icon.setImageResource(R.drawable.text_icon);
        } else if (mime_type_from_extension.startsWith("application/msword")) {
            holder.icon.setImageResource(R.drawable.doc_ic);
        } else if (mime_type_from_extension.startsWith("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
            holder.icon.setImageResource(R.drawable.doc_ic);
        } else if (mime_type_from_extension.startsWith("application/pdf")) {
            holder.icon.setImageResource(R.drawable.pdf);
        } else if (mime_type_from_extension.startsWith("application/vnd.ms-excel")) {
            holder.icon.setImageResource(R.drawable.excel);
        } else if (mime_type_from_extension.startsWith("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
            holder.icon.setImageResource(R.drawable.excel);
        } else if (mime_type_from_extension.startsWith("application/vnd.ms-powerpoint")) {
            holder.icon.setImageResource(R.drawable.ppt);
        } else if (mime_type_from_extension.startsWith("application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
            holder.icon.setImageResource(R.drawable.ppt);
        } else if (mime_type_from_extension.startsWith("Files") || mime_type_from_extension.startsWith("*")) {
            // This branch and the final else both show the generic file icon.
            holder.icon.setImageResource(R.drawable.ic_other_file);
        } else {
            holder.icon.setImageResource(R.drawable.ic_other_file);
        }

        // rowView is copied into a final local so the anonymous touch listener can capture it.
        final View finalRowView = rowView;
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The folder extra is the item's parent directory, e.g. "/sdcard/Docs/a.pdf" gives
                // "/sdcard/Docs".
                Intent i = new Intent(context, SubDocument.class);
                i.putExtra("folder", new File(paths.get(position)).getParent());
                context.startActivity(i);
            }
        });
        // Touch down animates the whole row with zoomin; returning false leaves the event
        // unconsumed, so the click listener above still fires.
        holder.icon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == event.ACTION_DOWN) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.zoomin);
                    finalRowView.startAnimation(animation);
                } else if (event.getAction() == event.ACTION_UP) {
                }
                return false;
            }
        });

        return rowView;
    }

}
