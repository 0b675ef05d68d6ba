/*
 * Shows the records in the Intruder table, newest first. The constructor reads every row once into
 * three parallel lists (image path, timestamp and label) and closes the database, so later changes
 * to the table appear only after a new adapter is built. Each row shows the captured image or a
 * lock icon, the formatted time and the label. Tapping a row that has an image opens
 * previewhacker.
 */
package my.folder.file.locker.Adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import me.panpf.sketch.Sketch;
import me.panpf.sketch.SketchImageView;

import my.folder.file.locker.R;
import my.folder.file.locker.Values.Constants;
import my.folder.file.locker.previewhacker;

public class hacking extends BaseAdapter {
    private final Context context;
    /**
     * These three lists are parallel: index i in each holds the path, timestamp and label of the
     * same record.
     */
    ArrayList<String> paths = new ArrayList<>();
    ArrayList<String> timestamps = new ArrayList<>();
    ArrayList<String> labels = new ArrayList<>();

    SQLiteDatabase database;
    /**
     * Row count read from the cursor before iterating. It matches the list sizes because the loop
     * adds one entry to each list per cursor row.
     */
    int itemCount;

    public hacking(Context context) {

        this.context = context;

        database = Constants.openDatabase();
        // ORDER BY ID DESC puts the highest ID first. Columns are read by index: 1 for the path, 2
        // for the timestamp and 4 for the label.
        Cursor cursor = database.rawQuery("select * from Intruder ORDER BY ID DESC", null);

        itemCount = cursor.getCount();

        while (cursor.moveToNext()) {
            String path = cursor.getString(1);

            paths.add(path);
            Log.e("Original path",path);

            String timestamp = cursor.getString(2);
            timestamps.add(timestamp);
            labels.add(cursor.getString(4));
        }
        cursor.close();
        database.close();
    }

    @Override
    public int getCount() {
        return itemCount;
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

        SketchImageView thumbnailView;
        TextView dateView;
        TextView infoView;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.row_imageview, parent, false);

            holder.thumbnailView = convertView.findViewById(R.id.image);
            holder.dateView = convertView.findViewById(R.id.dateOfTamper);
            holder.infoView = convertView.findViewById(R.id.infoView);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        String timestamp = timestamps.get(position);

        // The stored timestamp is treated as epoch milliseconds, so 0 would show as 01/Jan/1970
        // 00:00:00 in a UTC time zone. A value that is not a number makes parseLong throw.
        DateFormat objFormatter = new SimpleDateFormat("dd/MMM/yyyy HH:mm:ss");
        objFormatter.setTimeZone(TimeZone.getDefault());
        long lv_date = Long.parseLong(timestamp);

        Date file_date = new Date(lv_date);
        holder.dateView.setText(objFormatter.format(file_date)+"");
        Log.e("PATH:",new File(paths.get(position)).getPath()+"");
        // A path stored as the text "null" marks a record with no image. It gets a lock icon, and
        // taps on it do nothing.
        if ((new File(paths.get(position)).getPath().equals("null"))) {
            holder.thumbnailView.setImageResource(R.drawable.ic_lock_outline_black_24dp);
            Log.e("SET IMAGE :","YES");

        } else {
            Sketch.with(context)
                    .display(new File(paths.get(position)).getPath(), holder.thumbnailView)
                    .loadingImage(R.drawable.image_no_thumbnail)
                    .errorImage(R.drawable.image_load_failed)
                    .commit();
        }
        holder.infoView.setText(context.getString(R.string.trigger_features)+": "+labels.get(position));

        // The thumbnail and the whole row share the same click handling, so tapping either one
        // opens the preview.
        holder.thumbnailView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if ((new File(paths.get(position)).getPath().equals("null"))) {
                } else {
                    openPreview(context,position);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ((new File(paths.get(position)).getPath().equals("null"))) {

                } else {
                    openPreview(context,position);
                }
            }
        });
        return convertView;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the preview start from a context that is not an activity. The
     * image path is passed under the key "path".
     */
    public void openPreview(Context context, int position) {


        Intent intent = new Intent(context, previewhacker.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("path", new File(paths.get(position)).getPath());
        context.startActivity(intent);
    }


}
