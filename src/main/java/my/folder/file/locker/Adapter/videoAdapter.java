/*
 * Binds a list of video folders, one row per entry of titles, showing a title, a subtitle, an
 * optional corner badge and a thumbnail from the matching entry of paths. The five lists are
 * parallel and read by the same position, so each must be at least as long as titles, which alone
 * sets getCount. Tapping a thumbnail opens the subvideo screen with the row's root path and shown
 * title as extras, ignoring taps within one second of the last launch. Thumbnails use the shared
 * cache first and a background task on a miss, with the image view's tag marking which position it
 * currently shows.
 */
package my.folder.file.locker.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.provider.MediaStore;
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

import my.folder.file.locker.Caches.Cache;
import my.folder.file.locker.R;
import my.folder.file.locker.subvideo;

public class videoAdapter extends BaseAdapter {


    private final Context context;
    ArrayList<String> titles;
    ArrayList<String> subtitles;
    ArrayList<String> badges;
    ArrayList<String> paths;
    ArrayList<String> rootPaths;

    /**
     * Parameter names do not match the fields: sectionText becomes titles, value becomes paths,
     * value2 becomes subtitles and value3 becomes badges.
     */
    public videoAdapter(Context context, ArrayList<String> sectionText, ArrayList<String> value, ArrayList<String> rootPath, ArrayList<String> value2, ArrayList<String> value3) {

        this.context = context;
        this.titles = sectionText;
        this.paths = value;
        this.rootPaths = rootPath;
        this.subtitles=value2;
        this.badges = value3;

    }

    @Override
    public int getCount() {
        return titles.size();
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

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_folders, parent, false);

            holder.thumbnail = convertView.findViewById(R.id.listItem_thumbnail);
            holder.title = convertView.findViewById(R.id.listItem_title);
            holder.subtitle = (TextView) convertView
                    .findViewById(R.id.listItem_subTitle);
            holder.badge = convertView.findViewById(R.id.listItem_badge);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        final View V = convertView;


        holder.title.setText(titles.get(position));
        holder.subtitle.setText(subtitles.get(position));

        Bitmap tb = null;


        try {
            // Same key form as the task: full path, a space, then the file name. Only a
            // NullPointerException is caught here, which leaves tb null and sends the row to the
            // background load.
            tb = (Bitmap) Cache.getInstance().getCache().get(new File(paths.get(position)).getPath() + " " + new File(paths.get(position)).getName());
        } catch (NullPointerException e) {

        }


        // Tags the view with its position before starting any load; showThumbnail compares against
        // this to skip results for a recycled row.
        holder.thumbnail.setTag(position);
        if (tb == null) {
            // Clears first so a recycled view does not keep showing the previous folder's
            // thumbnail while the new one loads.
            holder.thumbnail.setImageDrawable(null);
            new mytask(V, holder.thumbnail).execute(new Integer[]{position});
        } else {
            holder.thumbnail.setImageBitmap(tb);
        }


        // check for visible preference
        SharedPreferences sharedPref = context.getSharedPreferences(
                "MODE", Context.MODE_PRIVATE);
        sharedPref.edit();
        // Mode 1 or 2 chooses a background; other values, including the default 0, leave the
        // current one.
        if (sharedPref.getInt("mode", 0) == 1) {
            convertView.setBackgroundResource(R.drawable.list_background_visible);
        } else if (sharedPref.getInt("mode", 0) == 2) {
            convertView.setBackgroundResource(R.drawable.list_background_invisible);
        }


        // check the corner image
        if (badges.get(position).equals("yes")) {
           // Only the exact string "yes" shows the badge; any other value hides it, which also
           // resets recycled rows.
           holder.badge.setVisibility(View.VISIBLE);
        }else{
            holder.badge.setVisibility(View.GONE);
        }


        final ViewHolder holder1 = holder;
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Preventing multiple clicks, using threshold of 1 second
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                    return;
                }
                // Taps within 1000 ms of the last launch return early above. lastClickTime belongs
                // to the adapter, starts at 0 and is set only after startActivity, so a tap that
                // returned early does not extend the wait.
                Intent intent = new Intent(context, subvideo.class);
                intent.putExtra("root", rootPaths.get(position).toString());
                // The folder extra is the title as shown in the row, not a value taken from the
                // lists.
                intent.putExtra("folder", holder1.title.getText().toString());

                context.startActivity(intent);

                lastClickTime = SystemClock.elapsedRealtime();

            }
        });

        // animate the item on touch
        final View itemView = V;
        holder.thumbnail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();

                // Returning false below keeps the touch unconsumed, so the click listener still
                // receives it.
                if(action==MotionEvent.ACTION_DOWN){
                    Animation scaleImageAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_image_animation);
                    itemView.startAnimation(scaleImageAnimation);


                }else{
                    switch (event.getAction()) {
                    }
                }

                return false;
            }
        });


        return convertView;
    }

    class mytask extends AsyncTask {
        final View view;
        final ImageView imageView;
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

        public mytask(View v, ImageView img) {
            this.view = v;
            this.imageView = img;
        }


        /**
         * Rechecks the cache, then creates a mini-kind frame thumbnail and caches it; any
         * exception yields null, which is shown as no_preview.
         */
        protected Bitmap loadThumbnail(Integer... i) {
            position = i[0];
            Bitmap tb = null;
            try {
                tb = (Bitmap) Cache.getInstance().getCache().get(new File(paths.get(position)).getPath() + " " + new File(paths.get(position)).getName());
                if (tb == null) {
                    tb = ThumbnailUtils.createVideoThumbnail(new File(paths.get(position)).getPath(), MediaStore.Images.Thumbnails.MINI_KIND);

                    Cache.getInstance().getCache().put(new File(paths.get(position)).getPath() + " " + new File(paths.get(position)).getName(), tb);
                }
            } catch (Exception e) {
                tb = null;
            }

            return tb;
        }

        protected void showThumbnail(Bitmap tb) {

            super.onPostExecute(tb);
            // Drops the result if a later getView has since set the image view's tag to another
            // position.
            if (!Integer.valueOf(position).equals(imageView.getTag())) {
                return;
            }
            if (tb == null) {
                imageView.setImageResource(R.drawable.no_preview);
            } else {
                imageView.setImageBitmap(tb);
            }
        }
    }

    /**
     * Elapsed-realtime milliseconds of the last started activity, shared by all rows.
     */
    long lastClickTime;

    public static class ViewHolder {
        ImageView thumbnail;
        public TextView title;
        public TextView subtitle;
        ImageView badge;
    }
}
