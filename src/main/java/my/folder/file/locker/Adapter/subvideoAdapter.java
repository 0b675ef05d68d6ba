/*
 * Binds a list of video files for multi-selection. Each row shows the file name and a thumbnail,
 * and tapping the thumbnail toggles that file's entry in a boolean array indexed like videoPaths.
 * The selection array is pushed to BrowserApp through storeboolean after construction and after
 * every toggle. Each toggle also rewrites the action bar title as "count/total" and tells the
 * static subvideo.instance to enable or disable its lock button and change its selection icon.
 * Thumbnails come from the shared Cache, keyed by path plus name; misses are built off the UI
 * thread by mytask, which discards results for rows that were recycled in the meantime.
 */
package my.folder.file.locker.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import me.panpf.sketch.SketchImageView;

import my.folder.file.locker.Browser.app.BrowserApp;
import my.folder.file.locker.Caches.Cache;
import my.folder.file.locker.R;
import my.folder.file.locker.subvideo;

public class subvideoAdapter extends BaseAdapter {

    Menu menu;
    private final Context context;
    ArrayList<String> videoPaths;
    ActionBar actionBar;
    String title;
    String defaultTitle;
    /**
     * One flag per entry of videoPaths at the same index, sized once from the list in the
     * constructor; getView indexes it with the same positions as videoPaths, so the list must not
     * grow after construction.
     */
    boolean[] selected;
    BrowserApp browserApp;

    /**
     * Starts with nothing selected. The title is written and then read back, so title and
     * defaultTitle hold the text the action bar actually reports; the parameter is used only
     * through that round trip.
     */
    public subvideoAdapter(Context context, ArrayList<String> value, ActionBar actionBar, Menu menu,String defaultTitle) {

        this.context = context;
        this.videoPaths = value;
        selected = new boolean[value.size()];
        this.actionBar = actionBar;
        this.actionBar.setTitle(defaultTitle);


        this.title = this.actionBar.getTitle().toString();
        this.defaultTitle=this.title;
        this.menu = menu;

        browserApp = (BrowserApp) this.context.getApplicationContext();
        browserApp.storeboolean(selected);
    }

    /**
     * Builds with every flag cleared or, when selectall is true, at most the first 300 entries
     * selected. Example: 450 videos gives positions 0 to 299 true, 300 to 449 false, and the title
     * "300/450" followed by the media_items string; 120 videos gives all true and "120/120 ...".
     */
    public subvideoAdapter(Context context, ArrayList<String> value, ActionBar actionBar, boolean selectall, Menu menu,String defaultTitle) {

        this.context = context;
        this.videoPaths = value;
        selected = new boolean[value.size()];
        this.actionBar = actionBar;

        this.menu = menu;
        this.defaultTitle=defaultTitle;

        for (int i = 0; i < selected.length; i++) {
            if (selectall) {
                for (int j = 0; j < selected.length; j++) {
                    // Caps a select-all at 300 items; the title branch below uses the same limit,
                    // where a length below 301 means every item fits under the cap.
                    if(i<300){
                        selected[i] = true;
                    }else{
                        selected[i] = false;
                    }
                }
            } else {
                selected[i] = selectall;
            }
        }

        if (selectall) {
            if (selected.length<301){
                this.actionBar.setTitle(String.valueOf(selected.length) + "/" + String.valueOf(selected.length) + " " + this.context.getString(R.string.media_items));
            }else {
                this.actionBar.setTitle("300/" + selected.length + " " + this.context.getString(R.string.media_items));
            }
        } else {
            this.actionBar.setTitle(defaultTitle);
        }

        // Publishes the initial array so the app-level copy matches what the rows will show.
        browserApp = (BrowserApp) this.context.getApplicationContext();
        browserApp.storeboolean(selected);
    }

    @Override
    public int getCount() {
        return videoPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        ViewHolder holder = null;

        // A recycled row already carries its holder in the tag; only a fresh inflation looks up
        // the child views.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_video_files, parent, false);
            holder.thumbnail = convertView.findViewById(R.id.listItem_thumbnail);
            holder.title = convertView.findViewById(R.id.listItem_title);
            holder.selectedOverlay = convertView.findViewById(R.id.selected_overlay);

            holder.container = convertView.findViewById(R.id.container);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        final View V = convertView;
        final ViewHolder holder1 = holder;

        // check for visible preference
        SharedPreferences sharedPref = context.getSharedPreferences(
                "MODE", Context.MODE_PRIVATE);
        sharedPref.edit();
        // Mode 1 or 2 picks a dark background; any other value, including the default 0 when
        // nothing is stored, leaves the layout's own background.
        if (sharedPref.getInt("mode", 0) == 1) {
            holder.container.setBackgroundResource(R.drawable.list_background_visible_dark);
        } else if (sharedPref.getInt("mode", 0) == 2) {
            holder.container.setBackgroundResource(R.drawable.list_background_invisible_dark);
        }

        holder.title.setText(""+new File(videoPaths.get(position)).getName());
        // Records which position this row now shows; mytask compares it on completion to drop a
        // thumbnail meant for an earlier position.
        holder.boundPosition = position;

        try {
            Bitmap tb = null;
            // Cache key is the full path, a space, then the file name, e.g. "/sdcard/Movies/a.mp4
            // a.mp4"; mytask reads and writes the same key, so both must build it identically.
            tb = (Bitmap) Cache.getInstance().getCache().get(new File(videoPaths.get(position)).getPath() + " " + new File(videoPaths.get(position)).getName());
            if (tb == null) {
                // On a miss the thumbnail is built on a worker thread, with the position passed as
                // the task's only argument.
                new mytask(V, holder.thumbnail).execute(new Integer[]{position});
            } else {
                holder.thumbnail.setImageBitmap(tb);
            }
        } catch (Exception e) {

        }


        // animate the item on touch
        final View itemView = V;
        // Plays the scale animation on the whole row at touch-down; returning false leaves the
        // event unconsumed, so the click listener below still fires.
        holder.thumbnail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();

                if (action == MotionEvent.ACTION_DOWN) {
                    Animation scaleImageAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_image_animation);
                    itemView.startAnimation(scaleImageAnimation);

                } else {
                    switch (event.getAction()) {
                    }
                }

                return false;
            }
        });


        holder.thumbnail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Deselecting also resets subvideo's status bar flag and selection icon; selecting
                // only shows the overlay.
                if (selected[position]) {
                    selected[position] = false;
                    holder1.selectedOverlay.setVisibility(View.GONE);
                    subvideo.applyStatusBarTheme=false;
                    subvideo.instance.resetSelectionIcon();

                } else {
                    selected[position] = true;
                    holder1.selectedOverlay.setVisibility(View.VISIBLE);

                }

                // Recounts from the whole array on each tap instead of keeping a running total, so
                // the title always matches the array.
                int count = 0;

                for (boolean b : selected) {
                    if (b) {
                        count++;
                    }
                }
                // Zero selected restores defaultTitle and disables locking; otherwise the title
                // reads e.g. "3/40" plus the media_items string.
                if (count == 0) {
                    actionBar.setTitle(defaultTitle);
                    subvideo.instance.disableLockButton();

                } else {
                    actionBar.setTitle(String.valueOf(count) + "/" + String.valueOf(selected.length) + " " + context.getString(R.string.media_items));
                    subvideo.instance.enableLockButton();

                }

                // Pushes the updated array after every toggle so BrowserApp's stored copy stays in
                // step with the rows.
                browserApp.storeboolean(selected);

                // Icon state 0 is used when the selected count equals the length of the array
                // getlock returns, state 1 otherwise.
                if (count == browserApp.getlock().length) {
                    subvideo.instance.updateSelectionIcon(0);
                } else {
                    subvideo.instance.updateSelectionIcon(1);
                }
            }

        });


        // Set on every bind because a recycled row still carries the overlay state of the position
        // it showed before.
        if (selected[position]) {
            holder.selectedOverlay.setVisibility(View.VISIBLE);
        } else {
            holder.selectedOverlay.setVisibility(View.GONE);
        }


        return convertView;
    }


    /**
     * Untyped AsyncTask: doInBackground runs loadThumbnail on a worker thread, and onPostExecute
     * hands the bitmap to showThumbnail on the UI thread.
     */
    class mytask extends AsyncTask {
        final View view;
        final SketchImageView imageView;
        int position;

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadThumbnail((Integer[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            showThumbnail((Bitmap) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        public mytask(View v, SketchImageView img) {
            this.view = v;
            this.imageView = img;
        }


        /**
         * Checks the cache again because another task may have filled the key since getView
         * looked. Otherwise it creates a mini-kind frame thumbnail with ThumbnailUtils and stores
         * it under the same key. A failure while creating it returns null, which showThumbnail
         * turns into the no_preview image.
         */
        protected Bitmap loadThumbnail(Integer... i) {
            position = i[0];
            Bitmap tb = null;
            try {
                tb = (Bitmap) Cache.getInstance().getCache().get(new File(videoPaths.get(position)).getPath() + " " + new File(videoPaths.get(position)).getName());


                if (tb == null) {
                    try {

                        tb = ThumbnailUtils.createVideoThumbnail(new File(videoPaths.get(position)).getPath(), MediaStore.Images.Thumbnails.MINI_KIND);

                        Cache.getInstance().getCache().put(new File(videoPaths.get(position)).getPath() + " " + new File(videoPaths.get(position)).getName(), tb);

                    } catch (Exception e) {
                        Log.e("Exception", "true");
                        return null;
                    }
                }


            } catch (Exception e) {

            }

            return tb;
        }

        protected void showThumbnail(Bitmap tb) {

            super.onPostExecute(tb);
            // The row's holder is read from the view's tag at completion; if it has since been
            // bound to another position, the result belongs to a row no longer shown and is
            // dropped.
            if (((ViewHolder) view.getTag()).boundPosition != position) {
                return;
            }
            try {
                if (tb == null) {
                    imageView.setImageResource(R.drawable.no_preview);

                } else {

                    imageView.setImageBitmap(tb);

                }
            } catch (Exception e) {
                imageView.setImageResource(R.drawable.no_preview);
            }

        }

    }


    public static class ViewHolder {
        SketchImageView thumbnail;
        public TextView title;
        FrameLayout selectedOverlay;
        RelativeLayout container;
        /**
         * Position currently bound to this row, set in getView and checked by mytask.
         */
        int boundPosition;
    }
}
