/*
 * Shows a list of images with a name, a thumbnail and a tick, keeping one boolean per path in
 * selected and passing it to the application object through storeboolean. Sketch loads each
 * thumbnail straight from the file path, and a missing-picture icon is shown when the file is
 * gone. A tap flips one entry, recounts, updates the action bar title, the lock button and the
 * menu icon on Subimage.instance, then stores the array again. For this reason, Subimage.instance
 * must be set before any row is tapped.
 */
package my.folder.file.locker.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.ActionBar;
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

import me.panpf.sketch.Sketch;
import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.display.FadeInImageDisplayer;
import me.panpf.sketch.request.DisplayOptions;

import my.folder.file.locker.R;
import my.folder.file.locker.Browser.app.BrowserApp;
import my.folder.file.locker.Subimage;

public class subimageAdapter extends BaseAdapter {

    /**
     * paths and selected are parallel by index, and selected takes its fixed length from paths at
     * construction.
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
     * Starts with nothing ticked. The title is set to path and read back as defaultTitle, which is
     * restored when the last tick is cleared.
     */
    public subimageAdapter(Context context, ArrayList<String> paths, ActionBar actionBar, Menu menu, String path) {

        this.context = context;
        this.paths = paths;
        this.selected = new boolean[paths.size()];
        this.actionBar = actionBar;
        this.actionBar.setTitle(path);
        title = this.actionBar.getTitle().toString();
        defaultTitle = title;
        this.menu = menu;
        app = (BrowserApp) this.context.getApplicationContext();
        app.storeboolean(selected);

    }

    /**
     * Builds the adapter already fully selected or fully cleared, with title kept as defaultTitle.
     */
    public subimageAdapter(Context context, ArrayList<String> paths, ActionBar actionBar, boolean selectedALLelements
            , Menu menuAccess, String title) {

        this.context = context;
        this.paths = paths;
        this.selected = new boolean[paths.size()];
        this.actionBar = actionBar;
        this.menu = menuAccess;
        this.defaultTitle = title;

        // selecting all marks at most the first 300 items
        for (int i = 0; i < selected.length; i++) {

            // Example: with 450 paths, entries 0 to 299 become true and the rest false, and the
            // title reads "300/450" plus the selected string. With 120 paths, all are true and it
            // reads "120/120".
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
            } else {
                this.actionBar.setTitle(300 + "/" + selected.length + " " + this.context.getString(R.string.selected));
            }


        } else {
            this.actionBar.setTitle(title);
        }

        app = (BrowserApp) this.context.getApplicationContext();
        app.storeboolean(selected);

    }

    public static class ViewHolder {
        SketchImageView thumbnail;
        FrameLayout checkMark;
        public TextView title;
        RelativeLayout background;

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
            // Uses the same row layout as the audio list, so both lists share the thumbnail,
            // title, tick and background ids.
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

        // Mode 1 applies the night background and mode 2 the day background. Any other value
        // leaves the row's background unchanged.
        SharedPreferences sharedPreferences = context.getSharedPreferences("MODE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (sharedPreferences.getInt("mode", 0) == 1) {

            viewHolder.background.setBackgroundResource(R.drawable.file_lister_night_mode_bg);


        } else if (sharedPreferences.getInt("mode", 0) == 2) {


            viewHolder.background.setBackgroundResource(R.drawable.file_lister_day_mode_bg);
        }


        viewHolder.title.setText("" + new File(paths.get(position)).getName());

        DisplayOptions options = viewHolder.thumbnail.getOptions();
        ViewGroup.LayoutParams layoutParams = viewHolder.thumbnail.getLayoutParams();

        // Without a fixed size in the layout, Sketch is given a 70 by 70 maximum and a 100 by 100
        // resize.
        if (layoutParams.width == 0 || layoutParams.height == 0) {
            options.setMaxSize(70, 70);
            options.setResize(100, 100);
        }

        options.setLowQualityImage(true);

        if (new File(paths.get(position)).exists()) {
            // Sketch reads and decodes the file itself. FadeInImageDisplayer(0) makes the fade
            // take zero time, and a decode failure shows thumbnail_load_failed.
            Sketch.with(context).display(new File(paths.get(position)).getPath(), viewHolder.thumbnail)
                    .loadingImage(R.mipmap.transparent).displayer(new FadeInImageDisplayer(0)).errorImage(R.drawable.thumbnail_load_failed).commit();
        } else {

            viewHolder.thumbnail.setImageResource(R.drawable.ic_missing_thumbnail_picture);
        }

        viewHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final View finalRowView = rowView;
        viewHolder.thumbnail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The blink starts on touch-down. Returning false lets the click listener still
                // receive the tap.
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

                // Toggles this row. Clearing any tick also clears Subimage's itemChecked flag and
                // resets its menu icon.
                if (selected[position]) {

                    selected[position] = false;
                    viewHolder.checkMark.setVisibility(View.GONE);
                    Subimage.itemChecked = false;
                    Subimage.instance.resetMenuIcon();

                } else {

                    selected[position] = true;
                    viewHolder.checkMark.setVisibility(View.VISIBLE);
                }


                // Counts every true entry, so 3 of 10 ticked gives the title "3/10" plus the
                // selected string. Zero restores defaultTitle and disables the lock button.
                int result = 0;

                for (boolean ch : selected) {

                    if (ch) {
                        result++;
                    }
                }

                if (result == 0) {
                    actionBar.setTitle(defaultTitle);
                    Subimage.instance.disableLockButton();
                } else {
                    actionBar.setTitle(result + "/" + selected.length + " " + context.getString(R.string.selected));
                    Subimage.instance.enableLockButton();
                }

                app.storeboolean(selected);

                // The count is compared with the length of the array app.getlock() returns: equal
                // passes 0 to updateMenuIcon, anything else passes 1.
                if (result == app.getlock().length) {

                    Subimage.instance.updateMenuIcon(0);

                } else {

                    Subimage.instance.updateMenuIcon(1);
                }

            }
        });

        // Applied on every bind because a recycled row may carry the tick of another position.
        if (selected[position]) {
            viewHolder.checkMark.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkMark.setVisibility(View.GONE);
        }


        return rowView;
    }
}
