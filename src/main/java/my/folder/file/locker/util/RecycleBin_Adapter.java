/*
 * Shows, in a grid, every row of the files table whose recycle column is '1', and tracks which
 * rows are selected. The constructors copy each row's path and mime type into two parallel lists
 * indexed by adapter position. bindHolder reads those lists to pick a thumbnail or type icon for
 * each cell. Video thumbnails are built off the main thread by the inner task and stored in the
 * shared Cache keyed by path, so later binds reuse them. Selection starts either from the second
 * constructor or from a first long press, which also puts RecycleBin into selection mode. After
 * each change the selected array is handed to BrowserApp through storeboolean.
 */
package my.folder.file.locker.util;

import my.folder.file.locker.R;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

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

public class RecycleBin_Adapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * One flag per row, in the same order as pathList. It stays null after the first constructor
     * until a long press, and while it is null every selection frame is hidden and taps return at
     * once.
     */
    public boolean[] selected;
    public RecycleBin recycleBin;
    ActionBar actionBar;
    /**
     * Set to true by the second constructor or by the first long press. Once it is true, a later
     * long press only shows the warning toast.
     */
    boolean selectionMode = false;
    InputStream inputStream = null;
    View inflatedView;
    BrowserApp browserApp;
    /**
     * File paths read from column index 4 of the recycle query, in cursor order. Its size is the
     * item count.
     */
    private ArrayList<String> pathList;
    /**
     * Mime strings from column index 6, matched to pathList by index. A row with no mime gets the
     * literal string "null" instead of null, so the startsWith checks in bindHolder never meet a
     * null.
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
     * Builds one video thumbnail on a background thread and stores it in the shared Cache under
     * the file's path. It then sets the result on the image view captured when the cell was bound.
     */
    class mytask extends AsyncTask<Integer, Void, Bitmap> {
        final SketchImageView imageView;
        final java.io.File videoFile;
        int position;
        /**
         * Set to 1 when creating or caching the thumbnail throws. It is read on the main thread to
         * choose the error image.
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
                // The path string is the cache key here and in the video branch of bindHolder, so
                // both places must build it the same way to get cache hits.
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
         * The missing-file check runs last, so a video deleted in the meantime shows the missing
         * picture even if a bitmap was produced.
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
     * Browse-only constructor: it loads the rows but leaves selected null and does not set
     * browserApp. That reference is assigned later, on the first long press.
     */
    public RecycleBin_Adapter(Context context, final ArrayList<ImageGalleryCategoryModel> recentitms, final ArrayList<String> MimeType, final ActionBar actionBar) {
        this.context = context;
        this.actionBar = actionBar;
        pathList = new ArrayList<>();
        mimeList = new ArrayList<>();
        SQLiteDatabase db = Constants.openDatabase();
        // Reads every column of the rows flagged recycle='1'. Index 4 is used as the file path and
        // index 6 as the mime type, so the table must keep those column positions.
        Cursor c1 = db.rawQuery("select * from " + Constants.getFilesTableName() + " where recycle='1'", null);
        while (c1.moveToNext()) {
            pathList.add(c1.getString(4));

            try {
                // For an empty or null mime, Constants.clearMimeType is called with that row's
                // path and "null" is stored, keeping mimeList the same length as pathList.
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
        // The cursor and database can be closed here because every value needed was already copied
        // into the two lists.
        c1.close();
        db.close();
    }

    /**
     * Constructor that starts directly in selection mode. It marks every row checked or unchecked
     * according to selection, sets the title and passes the array to BrowserApp.
     */
    public RecycleBin_Adapter(Context context, final ArrayList<ImageGalleryCategoryModel> recentitms, final ArrayList<String> MimeType, boolean selection, final ActionBar actionBar) {
        this.context = context;
        this.actionBar = actionBar;
        pathList = new ArrayList<>();
        mimeList = new ArrayList<>();
        selectionMode = true;
        SQLiteDatabase db = Constants.openDatabase();
        Cursor c1 = db.rawQuery("select * from " + Constants.getFilesTableName() + " where recycle='1'", null);
        // Sized from the cursor's row count before the loop, so it matches pathList's length once
        // the loop ends.
        selected = new boolean[c1.getCount()];
        while (c1.moveToNext()) {
            pathList.add(c1.getString(4));
            if (c1.getString(6) != null && !c1.getString(6).isEmpty())
                mimeList.add(c1.getString(6));
            else {
                Constants.clearMimeType(c1.getString(4));
                mimeList.add("null");
            }
            Log.e("Paths", c1.getString(4));

        }
        c1.close();
        for (int j = 0; j < selected.length; j++)
            selected[j] = selection;

        // Example: 4 recycled rows with selection true give the title "4/4 " followed by the
        // action_selected string. With selection false the title starts "0/4 ".
        if (selection) this.actionBar.setTitle(selected.length + "/" + selected.length + " " + context.getString(R.string.action_selected));
        else this.actionBar.setTitle("0" + "/" + selected.length + " " + context.getString(R.string.action_selected));

        // The cast requires the application object to be a BrowserApp. The click handler reuses
        // this reference to store the array after each toggle.
        browserApp = (BrowserApp) context.getApplicationContext();
        browserApp.storeboolean(selected);
        db.close();
    }

    public RecycleBin_Holder createHolder(ViewGroup parent, int viewType) {
        // Each call inflates a new cell view; the field only keeps the latest one.
        inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_grid_item, parent, false);
        return new RecycleBin_Holder(context, inflatedView);
    }

    /**
     * Chooses the thumbnail by testing mime prefixes in order, where the first match wins. It then
     * applies the missing-file override, shows or hides the selection frame, and attaches the
     * touch and click handlers for this position.
     */
    public void bindHolder(final RecycleBin_Holder holder, final int position) {
        System.out.println("Position==" + position);
        String s = pathList.get(position);
        File file = new File(s);
        // Hidden first because only the audio branch turns the overlay back on.
        holder.overlay.setVisibility(View.GONE);

        if (mimeList.get(position).startsWith("ima")) {
            // A missing image also has its copy with the same name under rootDir/Dont_Delete
            // deleted.
            if (!file.exists()) {
                holder.thumbnail.setImageResource(R.drawable.ic_missing_thumbnail_picture);
                //Deleting the missing file's copy from Dont_Delete
                File filedont = new File(Constants.rootDir + "/Dont_Delete/" + file.getName());
                filedont.delete();

            } else {
                // A name without a dot is used whole.
                // For example, "a_x.jpg" becomes "a_x".
                String strWithoutExt = file.getName().lastIndexOf(".") >= 0 ? file.getName().substring(0, file.getName().lastIndexOf(".")) : file.getName();
                // A name ending in the unencrypted marker is shown from the file with the same
                // name in the app's private encrypted directory. If that copy does not exist, the
                // thumbnail is left unchanged and only a log line is written.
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
        } else if (mimeList.get(position).startsWith(Constants.apkMimeType)) {
            try {
                // Reads the package name from the archive, then asks the package manager for that
                // installed package's icon. An unparsable archive (null packageInfo) or a package
                // that is not installed throws, and the generic Android icon is shown instead.
                PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo((file.getPath()), 0);
                Drawable appIcon = context.getPackageManager().getApplicationIcon(packageInfo.packageName);
                holder.thumbnail.setImageDrawable(appIcon);
            } catch (Exception e) {
                Log.e("Package Name :", "Error" + e);
                holder.thumbnail.setImageResource(R.drawable.android_icon);
            }
            holder.typeBadge.setVisibility(View.GONE);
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
            // A cached bitmap is shown at once. Otherwise a new task starts on each bind and
            // writes into this holder's image view when it finishes.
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

        // Runs after every branch, so a file of any type that no longer exists shows the missing
        // picture instead of the icon set above.
        if (!file.exists()) {
            holder.thumbnail.setImageResource(R.drawable.ic_missing_thumbnail_picture);
        }

        // Frames follow the selected array for this position. With no array, none are shown.
        if (selected == null) holder.selectionFrame.setVisibility(View.GONE);
        else {
            if (!selected[position]) holder.selectionFrame.setVisibility(View.GONE);
            else holder.selectionFrame.setVisibility(View.VISIBLE);
        }

        // Returns false, so the touch is not consumed here and can still reach the item's click
        // and long-click handlers. ACTION_DOWN only plays the hold_click animation on the whole
        // cell.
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
                // The first long press enters selection mode with only this position checked. Any
                // later long press only shows a warning.
                if (selectionMode)
                    Toast.makeText(context, context.getString(R.string.warning_already_in_selection_mode), Toast.LENGTH_SHORT).show();
                else {
                    selectionMode = true;
                    recycleBin = recycleBin.instance;
                    // A new array sized to the current list, so any earlier selection is replaced.
                    selected = new boolean[pathList.size()];
                    for (int i = 0; i < selected.length; i++) {
                        if (position != i) selected[i] = false;
                        else {
                            selected[i] = true;
                        }
                    }

                    recycleBin.enterSelectionMode();
                    // The action bar is now taken from RecycleBin, replacing the one passed to the
                    // constructor, and later titles go to it.
                    actionBar = recycleBin.actionBar;
                    actionBar.setTitle("1/" + selected.length + " " + context.getString(R.string.action_selected));
                    browserApp = (BrowserApp) context.getApplicationContext();
                    browserApp.storeboolean(selected);
                    // Rebinds every item so all frames match the new array.
                    notifyDataSetChanged();
                }
                return true;
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until a selection array exists.
                if (selected == null) return;

                recycleBin = recycleBin.instance;
                recycleBin.updateRestoreIcon();
                recycleBin.selectionMode = 3;

                // Flips this position's flag and updates its frame directly, without a rebind.
                if (selected[position]) { //Uncheck
                    selected[position] = false;
                    holder.selectionFrame.setVisibility(View.GONE);
                } else {    //Check
                    selected[position] = true;
                    holder.selectionFrame.setVisibility(View.VISIBLE);
                }

                // Counts the checked rows for the title. Example: 2 of 6 checked gives "2/6 "
                // followed by action_selected. 0 checked restores the app name.
                int c = 0;
                for (boolean i : selected)
                    if (i) c++;
                if (c == 0)
                    actionBar.setTitle(context.getString(R.string.app_name));
                else actionBar.setTitle(c + "/" + selected.length + " " + context.getString(R.string.action_selected));
                // Called after every toggle so BrowserApp holds the current selection. browserApp
                // is set whenever selected is non-null, because both the selection constructor and
                // the long press assign it.
                browserApp.storeboolean(selected);
            }
        });

    }

    @Override
    public int getItemCount() {
        return pathList.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for the same
        // position.
        return position;
    }
}
