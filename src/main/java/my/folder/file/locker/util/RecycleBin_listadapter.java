/*
 * Lists the files whose database row is marked as recycled, one card per file, and drives
 * selecting them. Each constructor reads the matching rows once into parallel lists. bindHolder
 * uses those lists and the file on disk to fill a row: size, name, location, days until expiry,
 * and a thumbnail chosen by MIME type. Video thumbnails are made by a background task and kept in
 * a shared cache. The selection state lives in a boolean array indexed like the lists. The touch
 * handlers change it and pass it to the application object after each change, while
 * RecycleBin.instance supplies the action bar title and mode switches.
 */
package my.folder.file.locker.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import me.panpf.sketch.Sketch;
import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.display.FadeInImageDisplayer;

import my.folder.file.locker.Browser.app.BrowserApp;
import my.folder.file.locker.Caches.Cache;
import my.folder.file.locker.R;
import my.folder.file.locker.RecycleBin;
import my.folder.file.locker.Values.Constants;

public class RecycleBin_listadapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * paths, names, dates, locations and mimeTypes are parallel lists. Index i in each one
     * describes the same recycled row, and the position given to bindHolder indexes all of them.
     */
    private ArrayList<String> paths;
    private ArrayList<String> names;
    private ArrayList<String> dates;
    private ArrayList<String> locations;
    private ArrayList<String> mimeTypes;
    private SharedPreferences preferences;
    /**
     * Holds one flag per row, indexed like paths. It stays null after the first constructor until
     * a long press creates it, and both the overlay code and the click handler treat null as no
     * selection.
     */
    public boolean[] selected;

    public RecycleBin recycleBin;
    View view;
    BrowserApp app;

    ActionBar actionBar;

    /**
     * While this is true, a long press only shows a warning instead of starting a new selection.
     */
    boolean selectionMode = false;



    InputStream inputStream = null;




    /**
     * Builds the list with no selection. selected stays null, so overlays are hidden and taps do
     * nothing until a long press. finalList and selectedPaths are not read.
     */
    public RecycleBin_listadapter(Context context, ArrayList<ImageGalleryCategoryModel> finalList,
                        ArrayList<String> selectedPaths, ActionBar actionBar) {
        this.context = context;
        this.actionBar = actionBar;

        preferences = context.getSharedPreferences(context.getString(R.string.application_sharedPreferences_name), Context.MODE_PRIVATE);



        paths = new ArrayList<String>();
        names = new ArrayList<String>();
        dates = new ArrayList<>();
        locations = new ArrayList<>();
        mimeTypes = new ArrayList<>();

        SQLiteDatabase db = Constants.openDatabase();
        // Only rows whose recycle column is '1' are loaded. Columns are read by index: 4 is the
        // path, 1 the name, 11 the deletion time as epoch milliseconds in text, 7 the location and
        // 6 the MIME type.
        Cursor cursor = db.rawQuery("select * from "+Constants.getFilesTableName()+" where recycle='1'", null);

        while (cursor.moveToNext()) {
            paths.add(cursor.getString(4));
            names.add(cursor.getString(1));
            dates.add(cursor.getString(11).toString());
            locations.add(cursor.getString(7).toString());
            try {
                // A missing or empty MIME type is cleared for that path and stored as the text
                // "null". That value later falls through to the generic file icon.
                if (cursor.getString(6)== null || cursor.getString(6).isEmpty()) {
                    Constants.clearMimeType(cursor.getString(4));
                    mimeTypes.add("null");
                }
                else {
                    mimeTypes.add(cursor.getString(6).toString());
                }
            }catch (NullPointerException c){

            }
        }
        // The cursor and database are closed here, so the lists are a snapshot, and rows recycled
        // later appear only in a new adapter.
        cursor.close();
        db.close();
    }

    /**
     * Builds the list already in selection mode. The selectionMode field is set to true whatever
     * the argument is. The argument only decides whether every row starts selected and which title
     * is shown.
     */
    public RecycleBin_listadapter(Context context, ArrayList<ImageGalleryCategoryModel> finalList,
                        ArrayList<String> selectedPaths, boolean selectionMode, ActionBar actionBar) {
        this.context = context;
        this.actionBar = actionBar;

        preferences = context.getSharedPreferences(context.getString(R.string.application_sharedPreferences_name), Context.MODE_PRIVATE);



        paths = new ArrayList<String>();
        names = new ArrayList<String>();
        dates = new ArrayList<>();
        locations = new ArrayList<>();
        mimeTypes = new ArrayList<>();

        this.selectionMode = true;

        SQLiteDatabase db = Constants.openDatabase();
        Cursor cursor = db.rawQuery("select * from "+Constants.getFilesTableName()+" where recycle='1'", null);
        // This is sized from the row count, so it matches the lists filled below.
        selected = new boolean[cursor.getCount()];

        while (cursor.moveToNext()) {
            paths.add(cursor.getString(4));
            names.add(cursor.getString(1));
            dates.add(cursor.getString(11).toString());
            locations.add(cursor.getString(7).toString());
            mimeTypes.add(cursor.getString(6) == null ? "null" : cursor.getString(6));
            Log.e("Paths",cursor.getString(4));

        }

        cursor.close();



        // Inside this constructor selectionMode names the parameter, which shadows the field. With
        // true every flag is set; with false all of them keep the default false.
        for (int i = 0; i < selected.length; i++) {
            if (selectionMode) {
                selected[i] = Boolean.valueOf(selectionMode);
            }

        }

        if (selectionMode) {
            // With 4 rows all selected the title reads "4/4" followed by the selected label;
            // otherwise it reads "0/4".
            this.actionBar.setTitle(selected.length + "/" + selected.length + " " + context.getString(R.string.action_selected));
        } else {
            this.actionBar.setTitle("0/" + selected.length + " " + context.getString(R.string.action_selected));
        }
        // app is set here so the click handler can store later changes.
        app = (BrowserApp) context.getApplicationContext();
        app.storeboolean(selected);
        db.close();
    }




    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Every holder comes from createHolder, so the cast holds.
        bindHolder((RecycleBin_listHolder) holder,position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent,viewType);
    }

    public RecycleBin_listHolder createHolder(ViewGroup parent, int viewType){
        // The inflated view is also kept in the view field, which each call overwrites.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_list_item, parent, false);
        return new RecycleBin_listHolder(context,view);
    }


    /**
     * Fills one row from the lists at position, then installs the touch, long-click and click
     * listeners. The listeners capture this position and holder, which stay matched because each
     * position has its own view type.
     */
    public void bindHolder(final RecycleBin_listHolder holder, final int position) {



        System.out.println("Position==" + position);

        final String path = paths.get(position);
        final File filePath = new File(path);

        holder.audioOverlay.setVisibility(View.GONE);


        // File.length returns 0 for a file that no longer exists, so a missing file shows a zero
        // size.
        holder.sizeText.setText(Constants.formatFileSize(filePath.length()));
        holder.nameText.setText(names.get(position));
        holder.locationText.setText("\\" + locations.get(position));

        SimpleDateFormat sdf =new SimpleDateFormat("dd/MMM/yy HH:mm:ss");

        String d = dates.get(position);


        // The stored date must be decimal epoch milliseconds; any other text throws
        // NumberFormatException here.
        long d1 =Long.parseLong(d);

        Calendar cal =Calendar.getInstance();
        cal.setTimeInMillis(d1);

        Log.e("dbtime" , ""+sdf.format(cal.getTime()));

        Date Platform_Date = new Date();
        Date Platform_Date1 = new Date();

        Platform_Date.setTime(new Date().getTime());


        // The expiry date depends on the retention setting stored under "pos"
        if(preferences.getInt("pos", 0) == 0){

            // Setting 0, which is also the value when nothing is stored, keeps an item 61 days; 1
            // gives 31 days, 2 gives 8 and 3 gives 2. Any other value adds nothing, so expiry
            // equals the deletion time.
            cal.add(Calendar.DATE,61);

        }else if(preferences.getInt("pos", 0) == 1){
            cal.add(Calendar.DATE,31);

        }else if(preferences.getInt("pos", 0) == 2){
            cal.add(Calendar.DATE,8);
        }else if(preferences.getInt("pos", 0) == 3){

            cal.add(Calendar.DATE,2);
        }


        // d2 is the expiry in milliseconds, so resetting cal to it leaves cal unchanged.
        long d2 =Long.parseLong(String.valueOf(cal.getTimeInMillis()));


        cal.setTimeInMillis(d2);


        Platform_Date1.setTime(d2);
        Log.e("after 30 days" , ""+sdf.format(cal.getTime()));

        Log.e("mill...........",d2+"......"+d1);

        // Counts whole days from now to expiry, truncated toward zero. Example: deleted at time T
        // with setting 1, expiry is T+31 days; viewed at T+10.5 days the gap is 20.5 days of
        // milliseconds, which divides to 20. After expiry the value is zero or negative.
        long diff = (Platform_Date1.getTime() - Platform_Date.getTime()) / 86400000L;


        holder.daysLeftText.setText(diff + " days left");
        // Anything under five days, negatives included, turns red. The colour is not reset here,
        // because a holder is only rebound to its own position (see getItemViewType).
        if (diff < 5) {
            holder.daysLeftText.setTextColor(Color.RED);
        }
        // The branches test the MIME type by prefix and the first match wins, so their order
        // matters.
        if(mimeTypes.get(position).startsWith("ima")) {

            if (!filePath.exists()) {
                holder.thumbnail.setImageResource(R.drawable.image_missing_thumb);

                // When the image is gone, a file of the same name in the Dont_Delete folder under
                // Constants.rootDir is deleted too.
                File f1 =new File(Constants.rootDir+"/Dont_Delete/"+filePath.getName());
                f1.delete();

            }
            else{
                // The name is cut at its last dot. A name without a dot is used whole.
                int dot = filePath.getName().lastIndexOf(".");
                String filename = dot < 0 ? filePath.getName() : filePath.getName().substring(0,dot);
                // The extension is dropped before the marker test; for example "a.b.jpg" becomes
                // "a.b". A match loads the thumbnail from the file of the same full name in the
                // app's private encrypted folder. If that file is absent, only a log line is
                // written and the view keeps what it had.
                if (filename.endsWith(Constants.unencryptedMarker)) {

                    File newfile = new File(context.getFilesDir() + "/" + Constants.encryptedDirPath + filePath.getName());
                    if (newfile.exists()) {
                        Sketch.with(context).display(new File(context.getFilesDir() + "/" + Constants.encryptedDirPath + filePath.getName()).getPath(),holder.thumbnail) .loadingImage(R.drawable.image_loading_thumb) .displayer(new FadeInImageDisplayer(0)).commit();
                    } else {
                        Log.e("if not", "" + position);
                    }
                }
                else {

                    // Other images are decoded from their own path by Sketch, with a fade-in.
                    Sketch.with(context).display(filePath.getPath(),holder.thumbnail).loadingImage(R.drawable.image_loading_thumb) .displayer(new FadeInImageDisplayer(0)).commit();


                }
            }


        }

        else if (mimeTypes.get(position).startsWith(Constants.apkMimeType)){
            holder.videoOverlay.setVisibility(View.GONE);

            PackageInfo packageInfo = null;
            try {
                // getPackageArchiveInfo reads the archive, but getApplicationIcon looks the
                // package up among installed apps. A null archive result or a package that is not
                // installed throws, and the catch shows the generic Android icon.
                packageInfo = context.getPackageManager()
                        .getPackageArchiveInfo(filePath.getPath(), 0);

                Drawable icon = context.getPackageManager()
                        .getApplicationIcon(packageInfo.packageName);
                holder.thumbnail.setImageDrawable(icon);
            } catch (Exception e) {
                Log.e("Package Name :", "Error" + e);
                holder.thumbnail.setImageResource(R.drawable.ic_android_white_24dp);
            }
        }
        else if (mimeTypes.get(position).startsWith("audio")||mimeTypes.get(position).startsWith("application/ogg")){
            // Audio and Ogg files show a music icon with the audio overlay on top.
            holder.thumbnail.setImageResource(R.drawable.ic_music_video_white_24dp);
            holder.videoOverlay.setVisibility(View.GONE);
            holder.audioOverlay.setVisibility(View.VISIBLE);
        }

        else
            if (mimeTypes.get(position).startsWith("text/")||mimeTypes.get(position).startsWith("text/html")
                ||mimeTypes.get(position).startsWith("text/xml")||mimeTypes.get(position).startsWith("text/rtf")
                ||mimeTypes.get(position).startsWith("text/comma-seperated-values")){
                holder.thumbnail.setImageResource(R.drawable.ic_format_align_left_white_24dp);
                holder.videoOverlay.setVisibility(View.GONE);
            }
        else
        if (mimeTypes.get(position).startsWith("application/msword")){
            // Word, Excel, PDF and PowerPoint types each get their own icon, and the legacy and
            // OOXML types of one program share it.
            holder.thumbnail.setImageResource(R.drawable.word_icon);
            holder.videoOverlay.setVisibility(View.GONE);
        }

        else
            if (mimeTypes.get(position).startsWith("application/vnd.openxmlformats-officedocument.wordprocessingml.document")){
                holder.thumbnail.setImageResource(R.drawable.word_icon);
                holder.videoOverlay.setVisibility(View.GONE);
            }

            else
                if (mimeTypes.get(position).startsWith("application/vnd.ms-excel")){
                    holder.thumbnail.setImageResource(R.drawable.excel_icon);
                    holder.videoOverlay.setVisibility(View.GONE);
                }

            else
                    if (mimeTypes.get(position).startsWith("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")){
                        holder.thumbnail.setImageResource(R.drawable.excel_icon);
                        holder.videoOverlay.setVisibility(View.GONE);
                    }

                else
                        if (mimeTypes.get(position).startsWith("application/pdf")){
                            holder.thumbnail.setImageResource(R.drawable.pdf);
                            holder.videoOverlay.setVisibility(View.GONE);
                        }


                    else
                            if (mimeTypes.get(position).startsWith("application/vnd.ms-powerpoint")){
                                holder.thumbnail.setImageResource(R.drawable.ppt_icon);
                                holder.videoOverlay.setVisibility(View.GONE);
                            }

                        else
                            if (mimeTypes.get(position).startsWith("application/vnd.openxmlformats-officedocument.presentationml.presentation")){
                                holder.thumbnail.setImageResource(R.drawable.ppt_icon);
                                holder.videoOverlay.setVisibility(View.GONE);
                            }

        else if (mimeTypes.get(position).startsWith("vid")) {

            // Videos show the play overlay and take their thumbnail from the shared cache, keyed
            // by file path.
            holder.videoOverlay.setVisibility(View.VISIBLE);

            Bitmap ttt = (Bitmap) Cache.getInstance().getCache().get(filePath.getPath().toString());

            if (ttt == null) {


            // On a cache miss a background task extracts a frame, and the image view stays as it
            // is until the task finishes. Each bind that misses starts its own task.
            new mytask(holder.thumbnail,filePath.getPath(),filePath).execute(position);



           } else {
                try {
                    holder.thumbnail.setImageBitmap(ttt);

                } catch (Exception e) {
                    Log.e("bitmap error", "" + filePath.getPath());

                    holder.thumbnail.setImageResource(R.drawable.video_error);


                }


            }
        }


        else if (mimeTypes.get(position).toString().startsWith("Files")||mimeTypes.get(position).toString().startsWith("*")){

            holder.thumbnail.setImageResource(R.drawable.ic_insert_drive_file_white_24dp);
            holder.videoOverlay.setVisibility(View.GONE);
        }

        else if(mimeTypes.get(position).toString().equals(null)||mimeTypes.get(position).toString().startsWith("")){

            // startsWith("") is true for every string, so this last branch gives the generic icon
            // to any type not matched above, including the "null" placeholder.
            holder.thumbnail.setImageResource(R.drawable.ic_insert_drive_file_white_24dp);
            holder.videoOverlay.setVisibility(View.GONE);
        }

        if ((!filePath.exists())) {

            // A missing file overrides whatever thumbnail was chosen above.
            holder.thumbnail.setImageResource(R.drawable.image_missing_thumb);
        }



        // Null means no selection has started, so the overlay is hidden.
        if (selected == null) {
            holder.selectedOverlay.setVisibility(View.GONE);

        } else if (!selected[position]) {
            holder.selectedOverlay.setVisibility(View.GONE);

        } else if (selected[position]) {
            holder.selectedOverlay.setVisibility(View.VISIBLE);
        }

        // Plays a grow animation on press. Returning false passes the event on to the click and
        // long-click listeners.
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                final int action = motionEvent.getAction();
                if(action == MotionEvent.ACTION_DOWN) {
                    Animation animscale = AnimationUtils.loadAnimation(context.getApplicationContext(),
                            R.anim.abc_grow_fade_in_from_bottom);
                    holder.itemView.startAnimation(animscale);
                } else if(action == MotionEvent.ACTION_UP) {
                } else if(action == MotionEvent.ACTION_MOVE) {

                }
                return false;
            }
        });

        holder.card.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // In selection mode a long press only warns. Otherwise it starts a fresh selection
                // holding just this row, switches the RecycleBin screen into selection mode and
                // titles its action bar. Returning true keeps the press from also counting as a
                // click.
                if (selectionMode) {

                    Toast.makeText(context, context.getString(R.string.warning_already_in_selection_mode), Toast.LENGTH_SHORT).show();
                } else {

                    selectionMode = true;
                    recycleBin = RecycleBin.instance;
                    // A new array replaces any earlier one and is sized to the current list.
                    selected = new boolean[paths.size()];
                    for (int i = 0; i < selected.length; i++) {
                        if (position != i) selected[i] = false;
                        else selected[i] = true;
                    }

                    recycleBin.enterSelectionMode();


                    // From here on, titles are written to the action bar held by
                    // RecycleBin.instance.
                    actionBar = recycleBin.actionBar;

                    actionBar.setTitle("1/" + selected.length + " " + context.getString(R.string.action_selected));

                    app = (BrowserApp) context.getApplicationContext() ;
                    app.storeboolean(selected);

                    // Redraws every row, so the other rows drop their overlay and this one shows
                    // it.
                    notifyDataSetChanged();

                }
                return true;
            }
        });

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps only toggle rows once the array exists. app is non-null whenever selected
                // is, because both are set together in the second constructor and on a long press.
                if (selected != null) {
                    recycleBin = RecycleBin.instance;
                    recycleBin.updateRestoreIcon();
                    RecycleBin.selectionMode = 3;

                    if (selected[position]) {
                        selected[position] = false;
                        holder.selectedOverlay.setVisibility(View.GONE);
                    } else {
                        selected[position] = true;
                        holder.selectedOverlay.setVisibility(View.VISIBLE);
                    }

                    int count = 0;
                    // Counts the set flags for the title. Example: 2 of 7 selected gives "2/7"
                    // plus the selected label. With none left the title reverts to the app name,
                    // but selected stays non-null.
                    for (boolean b : selected) if (b) count++;
                    if (count == 0) {
                        actionBar.setTitle(context.getString(R.string.app_name));
                    } else {


                        actionBar.setTitle(count + "/" + selected.length + " " + context.getString(R.string.action_selected));
                    }

                    app.storeboolean(selected);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        // The row count is the number of recycled rows read in the constructor.
        return paths.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type. A holder is therefore only
        // rebound to the position it was created for, and it keeps any state set by an earlier
        // bind.
        return position;
    }

    /**
     * Extracts a video frame off the main thread, caches it and shows it in the given view when
     * done.
     */
    class mytask extends AsyncTask<Integer,Void,Bitmap> {
        final SketchImageView imageView;
        String videoPath;

        int position;
        File videoFile;

        /**
         * Set to 1 on the background thread when caching the bitmap throws, and read afterwards on
         * the main thread.
         */
        int failed = 0;


        @Override
        protected Bitmap doInBackground(Integer... params) {

            Bitmap bitmap = createThumbnail(params);
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap s) {
            showThumbnail(s);
        }

        public mytask(SketchImageView ImageView,String videoPath,File videoFile) {
            this.imageView = ImageView;
            this.videoPath = videoPath;
            this.videoFile = videoFile;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        /**
         * ThumbnailUtils returns a mini-sized frame, or null when the video cannot be read. The
         * result is stored in the cache under the video path, so later binds skip this work.
         */
        protected Bitmap createThumbnail(Integer... params) {
            position = params[0];

            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);

            try {
                Cache.getInstance().getCache().put(videoPath, bitmap);

            } catch (Exception e) {
                Log.e("bitmap error", "" + videoPath);
                failed = 1;

            }

            return bitmap;
        }


        /**
         * Called from onPostExecute on the main thread. A cache failure shows the error icon.
         * Otherwise the bitmap is set, falling back to the default video icon if that throws, and
         * a file missing by now overrides both.
         */
        protected void showThumbnail(Bitmap bitmap) {

            super.onPostExecute(bitmap);
            if (failed == 1) {
                imageView.setImageResource(R.drawable.video_error);
            } else {
                try {
                    imageView.setImageBitmap(bitmap);
                } catch (Exception e) {
                    Log.e("bitmap error in Recycle ListAdapter","yes");
                    imageView.setImageResource(R.drawable.default_videos);
                }
            }

            if ((!videoFile.exists())) {

                imageView.setImageResource(R.drawable.image_missing_thumb);
            }


        }

    }
}
