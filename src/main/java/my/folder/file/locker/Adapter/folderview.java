/*
 * Lists the non-empty entries of one folder as rows. The constructor scans the folder once into
 * parallel lists, where index i in each list describes the same entry, and getView binds a row
 * from those lists. Names, paths, MIME types and sizes are kept in static lists that every
 * instance shares, so constructing a new adapter clears and refills them. Row state also depends
 * on Folder_lock.instance (initialPath, currentPath and type), and tapping a folder row calls its
 * loadFolder, so that instance has to exist before rows are bound.
 */
package my.folder.file.locker.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;

import me.panpf.sketch.Sketch;
import me.panpf.sketch.SketchImageView;

import my.folder.file.locker.Folder_lock;
import my.folder.file.locker.MimeTypes;
import my.folder.file.locker.R;
import my.folder.file.locker.Values.Constants;

public class folderview extends BaseAdapter {


    public static ArrayList<String> fileNames = new ArrayList<>();
    public static ArrayList<String> filePaths = new ArrayList<>();

    public static ArrayList<String> mimeTypes = new ArrayList<>();

    public static ArrayList<Long> fileSizes = new ArrayList<>();
    /**
     * Unlike the lists next to it, this is not static. A true value marks a directory row.
     */
    public ArrayList<Boolean> directoryFlags = new ArrayList<>();

    /**
     * Sum of the lengths of the listed entries, reset to 0 each time the constructor runs.
     */
    public static long totalSize;
    Context context;


    /**
     * Keeps each direct child of rootPath that is not named Constants.doNotDeleteFolderName,
     * exists and has a non-zero length, with files of any kind allowed. Each kept entry adds one
     * value to all five lists in the same order.
     */
    public folderview(Context context, String rootPath, ProgressDialog pd) {

        this.context = context;

        fileNames.clear();
        filePaths.clear();
        mimeTypes.clear();
        totalSize = 0;
        fileSizes.clear();

        File[] fs = new File(rootPath).listFiles();

        for (File f : fs) {
            if (!f.getName().equals(Constants.doNotDeleteFolderName)) {

                if (f.exists()) {
                    if (f.length() != 0) {
                        if (f.isDirectory()) {

                            directoryFlags.add(true);
                        } else {
                            directoryFlags.add(false);
                        }
                        fileNames.add(f.getName());
                        filePaths.add(f.getPath());
                        fileSizes.add(f.length());
                        mimeTypes.add(getMimeType(f.getPath()));
                        totalSize += f.length();

                    }
                }
            }
        }
    }


    /**
     * Performs the same lookup as browsingview.getMimeType. It URL-encodes the path, gets the
     * extension through MimeTypes, lower-cases it and queries MimeTypeMap. The result is null when
     * any step yields nothing or throws.
     */
    public static String getMimeType(String url) {
        String type = null;

        try {
            String extension = MimeTypes.getFileExtension(URLEncoder.encode(url, "utf-8"));
            if (extension != null) {

                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            }
        } catch (Exception e) {
        }

        Log.e("Type:", type + "");
        return type;
    }


    @Override
    public int getCount() {
        return fileNames.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    public static class ViewHolder {

        TextView nameView;
        TextView sizeView;
        SketchImageView thumbnailView;
        ImageView iconView;
        /**
         * Holds the scale type from the inflated layout, saved once per row so it can be restored
         * after an image row switches to CENTER_CROP.
         */
        ImageView.ScaleType defaultScaleType;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // When there is no row to recycle, row_view_folder is inflated and its holder is stored as
        // the tag for later reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.row_view_folder, parent, false);

            holder.nameView = convertView.findViewById(R.id.nameView);
            holder.sizeView = convertView.findViewById(R.id.sizeView);
            holder.thumbnailView = convertView.findViewById(R.id.thumbnailView);
            holder.iconView = convertView.findViewById(R.id.iconView);
            holder.defaultScaleType = holder.thumbnailView.getScaleType();


            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        holder.nameView.setText(fileNames.get(position));

        if (!directoryFlags.get(position)) {
            holder.sizeView.setText(""
                    + Constants.formatFileSize(fileSizes.get(position)));
            // Restoring the saved scale type stops a recycled row from keeping the CENTER_CROP set
            // for an image it showed earlier.
            holder.thumbnailView.setScaleType(holder.defaultScaleType);
            holder.thumbnailView.setImageResource(R.drawable.file);


            // The checks run in order and the first match wins. A type that matches none of them
            // keeps the generic file icon set above.
            if (mimeTypes.get(position) == null) {
                holder.thumbnailView.setImageResource(R.drawable.page_white);

            } else if (mimeTypes.get(position).startsWith(Constants.videoType)) {
                holder.thumbnailView.setImageResource(R.drawable.film);

            } else if (mimeTypes.get(position).startsWith(Constants.apkMimeType)) {
                holder.thumbnailView.setImageResource(R.drawable.android);

            } else if (mimeTypes.get(position).startsWith("text/")
                    || mimeTypes.get(position).startsWith("text/html")
                    || mimeTypes.get(position).startsWith("text/xml")
                    || mimeTypes.get(position).startsWith("text/rtf")
                    || mimeTypes.get(position).startsWith("text/comma-seperated-values")) {
                holder.thumbnailView.setImageResource(R.drawable.page_white_text);

            } else if (mimeTypes.get(position).startsWith("audio") || mimeTypes.get(position)
                    .startsWith("application/ogg")) {
                holder.thumbnailView.setImageResource(R.drawable.music);

            } else if (mimeTypes.get(position).startsWith("application/zip")
                    || mimeTypes.get(position).startsWith("zip")) {
                holder.thumbnailView.setImageResource(R.drawable.page_white_compressed);

            } else if (mimeTypes.get(position).startsWith("application/msword")) {
                holder.thumbnailView.setImageResource(R.drawable.page_white_word);

            } else if (mimeTypes.get(position)
                    .startsWith("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
                holder.thumbnailView.setImageResource(R.drawable.page_white_word);

            } else if (mimeTypes.get(position).startsWith("application/pdf")) {
                holder.thumbnailView.setImageResource(R.drawable.page_white_acrobat);

            } else if (mimeTypes.get(position).startsWith("application/vnd.ms-excel")) {
                holder.thumbnailView.setImageResource(R.drawable.page_white_excel);

            } else if (mimeTypes.get(position)
                    .startsWith("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
                holder.thumbnailView.setImageResource(R.drawable.page_white_excel);

            } else if (mimeTypes.get(position).startsWith("application/vnd.ms-powerpoint")) {
                holder.thumbnailView.setImageResource(R.drawable.page_white_powerpoint);

            } else if (mimeTypes.get(position)
                    .startsWith("application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
                holder.thumbnailView.setImageResource(R.drawable.page_white_powerpoint);

            } else if (mimeTypes.get(position).startsWith("ima")) {
                // Types starting with "ima", such as image/png, get a real thumbnail. Sketch loads
                // the file cropped to fill the view and shows image_no_thumbnail while loading.
                holder.thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Sketch.with(context)
                        .displayFromFile(filePaths.get(position)+"", holder.thumbnailView)
                        .loadingImage(R.drawable.image_no_thumbnail)
                        .commit();
            }
            // For files, the side icon is hidden while the browser is at its starting folder
            // (initialPath equals currentPath) and shown in any folder below it.
            if (Folder_lock.instance.initialPath.equals(Folder_lock.instance.currentPath)) {
                holder.iconView.setVisibility(View.GONE);

            } else {
                holder.iconView.setVisibility(View.VISIBLE);
            }

        } else {


            // For folders, the icon is hidden at the starting folder and also whenever type is
            // "single". It is shown only below the starting folder when type has another value.
            if (Folder_lock.instance.initialPath.equals(Folder_lock.instance.currentPath)) {
                holder.iconView.setVisibility(View.GONE);

            } else {
                if(Folder_lock.instance.type.equals("single")){
                    holder.iconView.setVisibility(View.GONE);
                }else {
                    holder.iconView.setVisibility(View.VISIBLE);
                }
            }
            holder.thumbnailView.setScaleType(holder.defaultScaleType);
            holder.thumbnailView.setImageResource(R.drawable.folder);

            // Shows the number of direct children that countItems finds. If counting throws, for
            // example because the folder cannot be listed, the text is left blank.
            try {
                holder.sizeView.setText(countItems(new File(filePaths.get(position))) + " items");
            } catch (Exception e) {
                holder.sizeView.setText("");
            }
        }


        // The listener is reattached on every bind so a recycled row targets its current position.
        // Only folders navigate, through Folder_lock.instance.loadFolder, while tapping a file
        // shows a toast.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (new File(filePaths.get(position)).isDirectory()) {
                    Folder_lock.instance.loadFolder(filePaths.get(
                            position));
                } else {
                    Toast.makeText(context, "Please select folder!!!", Toast.LENGTH_SHORT).show();
                }

            }
        });

        return convertView;
    }


    /**
     * Counts direct children that are non-empty files or directories, without recursing. For
     * example, a 10-byte a.txt, a 0-byte b.txt and one subfolder give 2. A null result from
     * listFiles makes the loop throw, and getView catches that.
     */
    private int countItems(File f) {
        int items = 0;
        File[] files = f.listFiles();

        for (File file : files) {
            if (file.isFile() && file.length() != 0) {
                System.out.println(file.getName() + " "
                        + file.length());
                items++;
            } else if (file.isDirectory()) {
                items++;
            }
        }

        return items;

    }

}
