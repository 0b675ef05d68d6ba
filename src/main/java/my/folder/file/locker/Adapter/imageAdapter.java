/*
 * Binds rows from parallel lists of names, thumbnail paths, roots, subtitles and flags, where the
 * values at one index form one row. Each row shows a name, a subtitle, an optional badge and a
 * thumbnail loaded by Sketch, on a background chosen from the "mode" preference. Pressing the
 * thumbnail animates the row. A click opens Subimage with that row's root and name, at most once
 * per second across the whole adapter.
 */
package my.folder.file.locker.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import me.panpf.sketch.Sketch;
import me.panpf.sketch.SketchImageView;

import my.folder.file.locker.R;
import my.folder.file.locker.Subimage;

public class imageAdapter extends BaseAdapter {

    String[] items;
    private final Context context;
    ArrayList<String> names;
    ArrayList<String> paths;
    ArrayList<String> roots;
    ArrayList<String> subtitles;
    ArrayList<String> flags;
    /**
     * Time of the last accepted thumbnail click from SystemClock.elapsedRealtime. It is shared by
     * all rows of this adapter, so the one-second gate applies across rows.
     */
    long lastClickTime;

    public imageAdapter(
            Context context, String[] items) {

        this.context = context;
        this.items = items;
    }


    /**
     * Keeps the five lists by reference and reads them by position in getView. Each list therefore
     * needs at least names.size() entries, since getCount returns that size.
     */
    public imageAdapter(
            Context context, ArrayList<String> names, ArrayList<String> paths, ArrayList<String> ids, ArrayList<String> subtitles, ArrayList<String> flags) {

        this.context = context;
        this.names = names;
        this.paths = paths;
        this.roots = ids;
        this.subtitles = subtitles;
        this.flags = flags;
    }

    @Override
    public int getCount() {
        return names.size();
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

        SketchImageView imageView;
        TextView nameView;
        TextView subtitleView;
        ImageView badgeView;
    }


    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.row_layout, parent, false);

            holder.imageView = convertView.findViewById(R.id.imageView);
            holder.nameView = convertView.findViewById(R.id.folderName);
            holder.subtitleView = convertView.findViewById(R.id.folderInfo);
            holder.badgeView = convertView.findViewById(R.id.badge);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        holder.nameView.setText(names.get(position));
        holder.subtitleView.setText(subtitles.get(position));

        // Only the exact string "yes" shows the badge, and any other value hides it.
        if (flags.get(position).equals("yes")) {
            holder.badgeView.setVisibility(View.VISIBLE);
        } else {
            holder.badgeView.setVisibility(View.GONE);
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("MODE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Modes 1 and 2 pick different selector backgrounds. Any other value, including the
        // default 0, leaves the row's existing background unchanged.
        if (sharedPreferences.getInt("mode", 0) == 1) {

            convertView.setBackgroundResource(R.drawable.row_selector);

        } else if (sharedPreferences.getInt("mode", 0) == 2) {
            convertView.setBackgroundResource(R.drawable.row_selector_theme);
        }

        Sketch.with(context)
                .display(new File(paths.get(position)).getPath(), holder.imageView)
                .loadingImage(R.drawable.image_no_thumbnail)
                .errorImage(R.drawable.thumbnail_load_failed)
                .commit();

        final ViewHolder boundHolder = holder;
        holder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Preventing multiple clicks, using threshold of 1 second
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }

                Intent intent = new Intent(context, Subimage.class);
                intent.putExtra("root", roots.get(position).toString());
                // The folder extra is read from the row's name text at click time, which is the
                // name last bound to this holder.
                intent.putExtra("folder", boundHolder.nameView.getText().toString());
                context.startActivity(intent);

                // The time is updated only when a click goes through. For example, after a click
                // accepted at 5000 ms, a click at 5600 ms returns early and one at 6100 ms opens
                // Subimage.
                lastClickTime = SystemClock.elapsedRealtime();
            }
        });

        final View row = convertView;
        holder.imageView.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only ACTION_DOWN starts the row animation. Returning false leaves the event
                // unconsumed, so the click listener still fires.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.animate);
                    row.startAnimation(animation);

                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                } else {
                }

                return false;
            }
        });

        return convertView;
    }

}
