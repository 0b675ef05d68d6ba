/*
 * Shows a list of audio files with a title, a thumbnail and a tick, keeping one boolean per path
 * in selected. Both constructors size selected to paths and pass it to the application object
 * through storeboolean. A tap flips one entry, recounts the ticks, updates the action bar title
 * and the lock button on Subaudio.instance, and stores the array again. Thumbnails come from the
 * shared cache when present; otherwise mytask reads the file's embedded artwork off the main
 * thread. Subaudio.instance must be set before any row is tapped, since the click handler calls it
 * directly.
 */
package my.folder.file.locker.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.request.DisplayOptions;

import my.folder.file.locker.R;
import my.folder.file.locker.Browser.app.BrowserApp;
import my.folder.file.locker.Caches.Cache;
import my.folder.file.locker.Subaudio;

public class subaudioAdapter extends BaseAdapter {

    /**
     * paths and selected are parallel by index. selected takes its fixed length from paths at
     * construction, so paths must not grow afterwards or a tap would index past the array.
     */
    ArrayList<String> paths;
    boolean[] selected;
    ActionBar actionBar;
    String title;
    String defaultTitle;
    Menu menu;
    private final Context context;


    BrowserApp app;


    /**
     * Starts with nothing ticked. The action bar title is set to path and read back, so
     * defaultTitle can be restored when the last tick is cleared.
     */
    public subaudioAdapter(Context context, ArrayList<String> paths, ActionBar actionBar, Menu menuAccess, String path) {

        this.context = context;
        this.paths = paths;
        this.selected = new boolean[paths.size()];
        this.actionBar = actionBar;
        this.actionBar.setTitle(path);
        title = this.actionBar.getTitle().toString();
        defaultTitle = title;
        this.menu = menuAccess;
        app = (BrowserApp) this.context.getApplicationContext();
        app.storeboolean(selected);

    }

    /**
     * Builds the adapter already fully selected or fully cleared. The title argument becomes
     * defaultTitle and is shown as is only when nothing is selected.
     */
    public subaudioAdapter(Context context, ArrayList<String> paths, ActionBar actionBar, boolean selectedALLelements
            , Menu menuAccess, String title) {

        this.context = context;
        this.paths = paths;
        this.selected = new boolean[paths.size()];
        this.actionBar = actionBar;
        this.menu = menuAccess;
        this.defaultTitle = title;

        // selecting all marks at most the first 300 items
        for (int i = 0; i < selected.length; i++) {

            // Example: with 450 paths, entries 0 to 299 become true and 300 to 449 false, and the
            // title reads "300/450" followed by the selected string. With 120 paths, all entries
            // are true and it reads "120/120".
            if (selectedALLelements) {
                for (int k = 0; k < selected.length; k++) {
                    if (i < 300) {
                        selected[i] = true;
                    } else {
                        selected[i] = false;
                    }
                }
            } else {
                selected[i] = selectedALLelements;
            }

        }

        if (selectedALLelements) {


            if (selected.length < 301) {
                this.actionBar.setTitle(selected.length + "/" + selected.length + " " + this.context.getString(R.string.selected));
            } else
                this.actionBar.setTitle(300 + "/" + selected.length + " " + this.context.getString(R.string.selected));
        } else {
            this.actionBar.setTitle(title);
        }

        app = (BrowserApp) this.context.getApplicationContext();
        app.storeboolean(selected);

    }

    public static class ViewHolder {
        SketchImageView thumbnail;
        public TextView title;
        FrameLayout checkMark;
        RelativeLayout background;
        /**
         * The position this row was last bound to. mytask compares it when it finishes, so artwork
         * meant for a row that has since been recycled is dropped.
         */
        int position;
    }

    @Override
    public int getCount() {
        return paths.size();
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


        final ViewHolder viewHolder;
        final View rowView;
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.audio_big, parent, false);
            viewHolder.thumbnail = rowView.findViewById(R.id.thumbnail);
            viewHolder.title = rowView.findViewById(R.id.title);
            viewHolder.checkMark = rowView.findViewById(R.id.checked);
            viewHolder.background = rowView.findViewById(R.id.background);

            rowView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) convertView.getTag();
            rowView = convertView;
        }

        // Theme mode comes from the MODE preferences: 1 applies the night background, 2 the day
        // background. Any other value, including the default 0, leaves the row's background as it
        // is.
        SharedPreferences sharedPreferences = context.getSharedPreferences("MODE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (sharedPreferences.getInt("mode", 0) == 1) {

            viewHolder.background.setBackgroundResource(R.drawable.file_lister_night_mode_bg);


        } else if (sharedPreferences.getInt("mode", 0) == 2) {


            viewHolder.background.setBackgroundResource(R.drawable.file_lister_day_mode_bg);
        }


        // Recorded before any artwork task starts, so a task from an earlier binding of this
        // recycled row sees a different position and discards its result.
        viewHolder.position = position;
        viewHolder.title.setText("" + new File(paths.get(position)).getName());


        DisplayOptions options = viewHolder.thumbnail.getOptions();
        ViewGroup.LayoutParams layoutParams = viewHolder.thumbnail.getLayoutParams();

        if (layoutParams.width == 0 || layoutParams.height == 0) {
            options.setMaxSize(70, 70);
            options.setResize(100, 100);
        }

        options.setLowQualityImage(true);

        if (new File(paths.get(position)).exists()) {

            // The cache key is the path, a space, then the file name, for example "/music/a.mp3
            // a.mp3". On a miss, the artwork is read by a new mytask for this position.
            Bitmap bitmap = (Bitmap) Cache.getInstance().getCache().get(new File(paths.get(position)).getPath() +" "+ new File(paths.get(position)).getName());

            if (bitmap == null) {

                new mytask(rowView, viewHolder.thumbnail, context).execute(position);

            } else {

                viewHolder.thumbnail.setImageBitmap(bitmap);

            }

        } else {

            viewHolder.thumbnail.setImageResource(R.drawable.ic_missing_thumbnail_picture);
        }

        viewHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);

        final View finalRowView = rowView;
        viewHolder.thumbnail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.blink_button);
                    finalRowView.startAnimation(animation);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                }

                return false;
            }
        });


        viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles this row. Clearing any tick also resets the screen's all-selected flag
                // and its check icon.
                if (selected[position]) {

                    selected[position] = false;
                    viewHolder.checkMark.setVisibility(View.GONE);
                    Subaudio.allSelected = false;
                    Subaudio.instance.resetCheckIcon();

                } else {

                    selected[position] = true;
                    viewHolder.checkMark.setVisibility(View.VISIBLE);
                }


                // Counts the ticks across the whole array. For example, 3 true out of 10 gives the
                // title "3/10" plus the selected string, while zero restores defaultTitle and
                // disables the lock button.
                int result = 0;

                for (boolean ch : selected) {
                    if (ch) {
                        result++;
                    }
                }

                if (result == 0) {
                    actionBar.setTitle(defaultTitle);
                    Subaudio.instance.disableLockButton();
                } else {
                    actionBar.setTitle(result + "/" + selected.length + " " + context.getString(R.string.selected));
                    Subaudio.instance.enableLockButton();
                }

                app.storeboolean(selected);

                // The count is compared with the length of the array app.getlock() returns: equal
                // gives selection state 0, anything else gives 1.
                if (result == app.getlock().length) {

                    Subaudio.instance.setSelectionState(0);
                } else {

                    Subaudio.instance.setSelectionState(1);
                }

            }
        });

        // Set on every bind because the row may be recycled from another position with a different
        // tick.
        if (selected[position]) {
            viewHolder.checkMark.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkMark.setVisibility(View.GONE);
        }


        return rowView;
    }


    /**
     * Reads embedded artwork in the background and puts it on the thumbnail that was passed in
     * when the task was created, if that row still shows the same position.
     */
    class mytask extends AsyncTask<Integer, Void, Void> {


        View itemView;
        SketchImageView thumbnail;
        Context context;
        byte[] picture;
        int position;



        public mytask(View itemView, SketchImageView thumbnail, Context context) {
            this.itemView = itemView;
            this.thumbnail = thumbnail;
            this.context = context;
        }


        @Override
        protected Void doInBackground(Integer... ids) {

            try {


                // Saved for the position check in loadPicture, which runs later on the main
                // thread.
                position = ids[0];


                // release runs in finally, so the retriever is freed even when setDataSource
                // throws. Every exception is swallowed, which leaves picture null.
                MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
                try {
                    metadataRetriever.setDataSource(paths.get(ids[0]));

                    try {
                        picture = metadataRetriever.getEmbeddedPicture();
                    } catch (Exception e) {
                        Log.e("Error here:", "ok");
                    }
                } finally {
                    metadataRetriever.release();
                }
            } catch (Exception ignored) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            loadPicture(aVoid);
        }


        protected void loadPicture(Void aVoid) {

            super.onPostExecute(aVoid);
            // If the row's holder now holds another position, the row was reused for other data
            // while the task ran, and the result is dropped.
            if (((ViewHolder) itemView.getTag()).position != position) {
                return;
            }
            // Both a missing picture and an exception while decoding or setting the bitmap show
            // the default audio frame.
            if (picture != null) {

                try {

                    Bitmap bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
                    thumbnail.setImageBitmap(bitmap);

                } catch (Exception e) {
                    thumbnail.setImageResource(R.drawable.audio_frame);
                }
            } else {


                thumbnail.setImageResource(R.drawable.audio_frame);
            }
        }
    }
}
