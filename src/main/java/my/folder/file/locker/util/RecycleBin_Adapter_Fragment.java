/*
 * Shows, in a read-only grid, the rows of the files table whose recycle column is '1', choosing
 * each cell's thumbnail or type icon from its mime prefix. The constructor loads paths and mime
 * types into parallel lists once, and bindHolder reads them by position. Video thumbnails are
 * built off the main thread and shared through the same Cache keyed by path. Nothing in this class
 * assigns selected or starts a selection. A tap or long press sets BrowserApp.gotofirtstfragment
 * to "yes" and opens the RecycleBin activity.
 */
package my.folder.file.locker.util;

import my.folder.file.locker.R;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import me.panpf.sketch.Sketch;
import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.display.FadeInImageDisplayer;

import my.folder.file.locker.Browser.app.BrowserApp;
import my.folder.file.locker.Caches.Cache;
import my.folder.file.locker.RecycleBin;
import my.folder.file.locker.Values.Constants;

public class RecycleBin_Adapter_Fragment extends RecyclerView.Adapter {
    public Context context;
    /**
     * Left null by this class, which keeps every selection frame hidden in bindHolder. Frames
     * appear only if a caller assigns this array.
     */
    public boolean[] selected;

    boolean selectionMode = false;
    InputStream inputStream = null;
    View inflatedView;
    /**
     * Paths from column index 4, in cursor order. Their count is the item count.
     */
    private ArrayList<String> pathList;
    /**
     * Mime strings from column index 6, matched to pathList by index. Empty values are stored as
     * the string "null".
     */
    private ArrayList<String> mimeList;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RecycleBin_Holder) holder, position);
    }

    /**
     * Creates one video thumbnail in the background, caches it under the file's path and sets it
     * on the captured image view.
     */
    class mytask extends AsyncTask<Integer, Void, Bitmap> {
        final SketchImageView imageView;
        final java.io.File videoFile;
        int position;
        /**
         * Set to 1 when creating or caching the thumbnail throws. It selects the error image on
         * the main thread.
         */
        int failed = 0;

        public mytask(SketchImageView imageView, File videoFile) {
            this.videoFile = videoFile;
            this.imageView = imageView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Integer... chunks) {
            position = chunks[0];
            Bitmap retval = null;
            try {
                // The same path string is the cache key read in bindHolder's video branch.
                retval = ThumbnailUtils.createVideoThumbnail(new File(videoFile.getPath()).getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
                Cache.getInstance().getCache().put(new File(videoFile.getPath()).getPath(), retval);
            } catch (Exception e) {
                failed = 1;
            }
            return retval;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showThumbnail(result);
        }

        /**
         * The existence check comes last, so a deleted video shows the missing picture even after
         * a bitmap was made.
         */
        protected void showThumbnail(Bitmap result) {
            super.onPostExecute(result);

            if (failed == 1) {
                imageView.setImageResource(R.drawable.ic_unable_to_load_thumbnail_picture);
            } else {
                try {
                    imageView.setImageBitmap(result);
                } catch (Exception e) {
                    Log.e("bitmap error in Subgallery ADapter", "yes");
                    imageView.setImageResource(R.drawable.default_videos);
                }
            }
            if (!videoFile.exists()) {
                imageView.setImageResource(R.drawable.ic_missing_thumbnail_picture);
            }
        }

    }


    /**
     * Only a context is needed because all data comes from the query run here. The lists are not
     * reloaded anywhere else in this class.
     */
    public RecycleBin_Adapter_Fragment(Context context) {
        this.context = context;
        pathList = new ArrayList<>();
        mimeList = new ArrayList<>();
        SQLiteDatabase db = Constants.openDatabase();
        // Index 4 is read as the path and index 6 as the mime type, so those column positions must
        // stay fixed.
        Cursor c1 = db.rawQuery("select * from " + Constants.getFilesTableName() + " where recycle='1'", null);
        while (c1.moveToNext()) {
            pathList.add(c1.getString(4));

            try {
                // An empty or null mime has Constants.clearMimeType called for that path and is
                // stored as "null", keeping both lists the same length.
                if (c1.getString(6) != null && !c1.getString(6).isEmpty())

                    mimeList.add(c1.getString(6).toString());
                else {
                    Constants.clearMimeType(c1.getString(4));
                    mimeList.add("null");
                }
            } catch (NullPointerException ex) {

            }

            Log.e("Paths", c1.getString(4));

        }
        c1.close();
        db.close();
    }

    public RecycleBin_Holder createHolder(ViewGroup parent, int viewType) {
        inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_grid_item, parent, false);
        return new RecycleBin_Holder(context, inflatedView);
    }

    public void bindHolder(final RecycleBin_Holder holder, final int position) {
        System.out.println("Position==" + position);
        String s = pathList.get(position);
        File file = new File(s);
        holder.overlay.setVisibility(View.GONE);

        // An image that no longer exists shows the missing picture and also has its same-named
        // copy under rootDir/Dont_Delete deleted.
        if (mimeList.get(position).startsWith("ima")) {
            if (!file.exists()) {
                holder.thumbnail.setImageResource(R.drawable.ic_missing_thumbnail_picture);
                //Deleting the missing file's copy from Dont_Delete
                File filedont = new File(Constants.rootDir + "/Dont_Delete/" + file.getName());
                filedont.delete();

            } else {
                // The extension is dropped, and a name without a dot is used whole. For example,
                // "b_y.png" becomes "b_y".
                int dotIndex = file.getName().lastIndexOf(".");
                String strWithoutExt = dotIndex < 0 ? file.getName() : file.getName().substring(0, dotIndex);
                // Names ending in the unencrypted marker load from the app's private encrypted
                // directory. If that copy is absent, only a log line is written.
                if (strWithoutExt.endsWith(Constants.unencryptedMarker)) {
                    File file1 = new File(context.getFilesDir() + "/" + Constants.encryptedDirPath + file.getName());
                    if (file1.exists()) {
                        Sketch.with(context).display(new File(context.getFilesDir() + "/" + Constants.encryptedDirPath + file.getName()).getPath(), holder.thumbnail).loadingImage(R.drawable.folder_boxes).displayer(new FadeInImageDisplayer(0)).commit();

                    } else {
                        Log.e("if not", "" + position);
                    }
                } else {
                    Sketch.with(context).display(file.getPath(), holder.thumbnail).loadingImage(R.drawable.folder_boxes).displayer(new FadeInImageDisplayer(0)).commit();
                }
            }
            // Image cells never show the type badge here.
            holder.typeBadge.setVisibility(View.GONE);
        } else if (mimeList.get(position).startsWith(Constants.apkMimeType)) {
            holder.typeBadge.setVisibility(View.GONE);
            try {
                // A null packageInfo or a package that is not installed throws, and the generic
                // Android icon is shown.
                PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo((file.getPath()), 0);
                Drawable appIcon = context.getPackageManager().getApplicationIcon(packageInfo.packageName);
                holder.thumbnail.setImageDrawable(appIcon);
            } catch (Exception e) {
                Log.e("Package Name :", "Error" + e);
                holder.thumbnail.setImageResource(R.drawable.android_icon);
                holder.typeBadge.setVisibility(View.GONE);

            }
        } else if (mimeList.get(position).startsWith("audio") || mimeList.get(position).startsWith("application/ogg")) {
            holder.thumbnail.setImageResource(R.drawable.audio_icon);
            holder.typeBadge.setVisibility(View.GONE);
            holder.overlay.setVisibility(View.VISIBLE);

        } else if (mimeList.get(position).startsWith("text/") || mimeList.get(position).startsWith("text/html") || mimeList.get(position).startsWith("text/xml") || mimeList.get(position).startsWith("text/rtf") || mimeList.get(position).startsWith("text/comma-seperated-values")) {
            holder.thumbnail.setImageResource(R.drawable.text_icon);
            holder.typeBadge.setVisibility(View.GONE);
        } else if (mimeList.get(position).startsWith("application/msword")) {
            holder.thumbnail.setImageResource(R.drawable.doc_icon);
            holder.typeBadge.setVisibility(View.GONE);
        } else if (mimeList.get(position).startsWith("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
            holder.thumbnail.setImageResource(R.drawable.doc_icon);
            holder.typeBadge.setVisibility(View.GONE);
        } else if (mimeList.get(position).startsWith("application/vnd.ms-excel")) {
            holder.thumbnail.setImageResource(R.drawable.excel_icon);
            holder.typeBadge.setVisibility(View.GONE);
        } else if (mimeList.get(position).startsWith("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
            holder.thumbnail.setImageResource(R.drawable.excel_icon);
            holder.typeBadge.setVisibility(View.GONE);
        } else if (mimeList.get(position).startsWith("application/pdf")) {
            holder.thumbnail.setImageResource(R.drawable.pdf_icon);
            holder.typeBadge.setVisibility(View.GONE);
        } else if (mimeList.get(position).startsWith("application/vnd.ms-powerpoint")) {
            holder.thumbnail.setImageResource(R.drawable.powerpoint_icon);
            holder.typeBadge.setVisibility(View.GONE);
        } else if (mimeList.get(position).startsWith("application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
            holder.thumbnail.setImageResource(R.drawable.powerpoint_icon);
            holder.typeBadge.setVisibility(View.GONE);
        } else if (mimeList.get(position).startsWith("vid")) {
            holder.typeBadge.setVisibility(View.VISIBLE);
            // A cached bitmap is used directly. On a miss, a background task fills this holder's
            // view later.
            Bitmap thumnail = (Bitmap) Cache.getInstance().getCache().get(new File(file.getPath()).getPath());
            if (thumnail == null) {
                //Load thumnail using AsyncTask
                mytask mytaskc = new mytask(holder.thumbnail, file);
                mytaskc.execute(position);

            } else {
                try {
                    holder.thumbnail.setImageBitmap(thumnail);
                } catch (Exception ex) {
                    Log.e("bitmap error", "" + file.getPath());
                    holder.thumbnail.setImageResource(R.drawable.ic_unable_to_load_thumbnail_picture);
                }
            }

        } else if (mimeList.get(position).toString().startsWith("Files") || mimeList.get(position).toString().startsWith("*")) {
            holder.thumbnail.setImageResource(R.drawable.missdoc_icon);
            holder.typeBadge.setVisibility(View.GONE);
        } else if (mimeList.get(position).toString().equals(null) || mimeList.get(position).toString().startsWith("")) {
            holder.thumbnail.setImageResource(R.drawable.missdoc_icon);
            holder.typeBadge.setVisibility(View.GONE);
        }

        // Applied after the type branches, so a missing file always shows the missing picture.
        if (!file.exists()) {
            holder.thumbnail.setImageResource(R.drawable.ic_missing_thumbnail_picture);
        }

        if (selected == null) holder.selectionFrame.setVisibility(View.GONE);
        else {
            if (!selected[position]) holder.selectionFrame.setVisibility(View.GONE);
            else holder.selectionFrame.setVisibility(View.VISIBLE);
        }

        // Returning false leaves the event unconsumed, so the item's click and long-click handlers
        // still run.
        holder.thumbnail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Animation zoom_in = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.hold_click);
                    holder.rootView.startAnimation(zoom_in);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                }
                return false;
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                BrowserApp browserApp = new BrowserApp();
                // The static flag is set before startActivity, so it already holds "yes" when
                // RecycleBin starts.
                BrowserApp.gotofirtstfragment = "yes";
                Intent i = new Intent(context, RecycleBin.class);
                context.startActivity(i);
                // Returns true so the long press is consumed and no click follows it.
                return true;
            }
        });
        // A plain tap opens RecycleBin the same way as a long press.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserApp browserApp = new BrowserApp();
                BrowserApp.gotofirtstfragment = "yes";
                Intent i = new Intent(context, RecycleBin.class);
                context.startActivity(i);

            }
        });


    }

    @Override
    public int getItemCount() {
        return pathList.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // A separate view type per position means holders are reused only for the position they
        // were made for.
        return position;
    }



}
