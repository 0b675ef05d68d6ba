/*
 * Fills list rows for audio files from parallel name, check-flag and path lists. Each row's icon
 * uses a bitmap from the shared Cache when one is stored under the item's key. Otherwise an
 * AsyncTask reads the file's embedded picture off the main thread and shows it, or audio_frame, if
 * the icon is still tagged with the same position. Rows also take the "MODE" background and the
 * "yes" check mark, and tapping an icon opens Subaudio on the file's parent folder.
 */
package my.folder.file.locker.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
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

import me.panpf.sketch.SketchImageView;

import my.folder.file.locker.Caches.Cache;
import my.folder.file.locker.R;
import my.folder.file.locker.Subaudio;

public class audioAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The row count comes from names; checkedFlags and paths are read at the same position and
     * must be at least as long.
     */
    ArrayList<String> names;
    ArrayList<String> checkedFlags;
    ArrayList<String> paths;

    public audioAdapter(Context context, ArrayList<String> group_names, final ArrayList<String> checkedFlags, final ArrayList<String> paths) {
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

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    public static class ViewHolder {
        TextView title, duration;
        SketchImageView icon;
        ImageView checkMark;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;


        View rowView = convertView;
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = LayoutInflater.from(context).inflate(R.layout.row_item, parent, false);

            holder.icon = rowView.findViewById(R.id.imageView);
            holder.title = rowView.findViewById(R.id.title);
            holder.duration = rowView.findViewById(R.id.subtitle);
            holder.checkMark = rowView.findViewById(R.id.check_mark);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }


        holder.title.setText(names.get(position));

        holder.duration.setVisibility(View.GONE);

        // The cache key joins path and name with a space, e.g. "/sdcard/Music/a.mp3 a.mp3".
        Bitmap bitmap= (Bitmap) Cache.getInstance().getCache().get(new File(paths.get(position)).getPath()+" "+new File(paths.get(position)).getName());
        // The position tag on the icon lets a finished task tell whether this view still shows the
        // item it loaded for.
        holder.icon.setTag(R.id.imageView, position);
        if(bitmap==null) {
            // Clearing the image first keeps a recycled row from showing the previous item's art
            // while the task runs.
            holder.icon.setImageBitmap(null);
            new mytask(rowView, holder.icon).execute(new Integer[]{position});
        } else
            holder.icon.setImageBitmap(bitmap);
        SharedPreferences get1 = context.getSharedPreferences("MODE", context.MODE_PRIVATE);
        SharedPreferences.Editor store = get1.edit();
        int mode = get1.getInt("mode", 0);

        // Mode 1 selects the light background and 2 the dark one; any other value leaves the row's
        // background as it is.
        if (mode == 1) {
            rowView.setBackgroundResource(R.drawable.backmodewhite);
        } else if (mode == 2) {
            rowView.setBackgroundResource(R.drawable.black_back);
        }


        if (checkedFlags.get(position).equals("yes")) {
            holder.checkMark.setVisibility(View.VISIBLE);
        } else {
            holder.checkMark.setVisibility(View.GONE);
        }

        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, Subaudio.class);
                // The folder extra is the parent directory of the item's path, so Subaudio opens
                // on that folder.
                i.putExtra("folder", new File(paths.get(position)).getParent());
                context.startActivity(i);
            }
        });

        final View finalRowView = rowView;
        holder.icon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touch down plays zoomin on the whole row; returning false lets the click
                // listener still fire.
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

    /**
     * Each task loads the picture for one position: doInBackground calls loadPicture off the main
     * thread, and onPostExecute calls showPicture on it.
     */
    class mytask extends AsyncTask {

        /**
         * position and picture are written in the background step and read afterwards on the main
         * thread.
         */
        int position;
        View view;
        SketchImageView image;
        byte[] picture;

        public mytask(View view, SketchImageView icon) {
            super();
            this.view = view;
            this.image = icon;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadPicture((Integer[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            // loadPicture always returns null, so the cast to Void passes null.
            showPicture((Void) o);
        }

        protected Void loadPicture(Integer... params) {

            // A failure to open the file or read the picture is swallowed and leaves picture null;
            // release runs in finally either way.
            position = params[0];
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();

            try {
                mmr.setDataSource(paths.get(params[0]));


                picture = mmr.getEmbeddedPicture();
            } catch (Exception error) {
            } finally {
                try {
                    mmr.release();
                } catch (Exception error) {
                }
            }

            return null;
        }

        /**
         * Shows the decoded embedded picture. If no picture was found or decoding fails,
         * audio_frame is used instead.
         */
        protected void showPicture(Void result) {
            super.onPostExecute(result);
            // If the icon was re-tagged in the meantime, e.g. it now holds 15 while this task
            // loaded 3, the result is dropped so the recycled row keeps its new item's image.
            if (!Integer.valueOf(position).equals(image.getTag(R.id.imageView)))
                return;

            if (picture != null) {
                try {
                    Bitmap image1 = BitmapFactory
                            .decodeByteArray(picture, 0, picture.length);
                    if (image1 != null)
                        image.setImageBitmap(image1);
                    else
                        image.setImageResource(R.drawable.audio_frame);

                } catch (Exception error) {
                    image.setImageResource(R.drawable.audio_frame);
                }
            } else
                image.setImageResource((R.drawable.audio_frame));
        }
    }
}
