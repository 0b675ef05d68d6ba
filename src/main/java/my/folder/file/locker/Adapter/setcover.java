/*
 * Lists the non-recycled files of one folder group as a grid of thumbnails and lets the user tick
 * one of them as the folder's cover. The constructor reads the group's rows once and fills the
 * lists paths, types and checked, which all share the same row index. It also records the last row
 * as lastPath and lastType. getView picks a thumbnail source from each row's type string. A tap
 * makes that row the only one marked "yes" in checked and writes its path and normalised type to
 * the static selectedPath and selectedType.
 */
package my.folder.file.locker.Adapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import java.io.File;
import java.util.ArrayList;

import me.panpf.sketch.Sketch;
import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.request.DisplayOptions;

import my.folder.file.locker.R;
import my.folder.file.locker.Caches.Cache;
import my.folder.file.locker.Values.Constants;

public class setcover extends BaseAdapter {


    /**
     * Parallel lists indexed by row position: paths holds each file path, types its type string,
     * and checked holds "yes" for the tapped row and "no" for every other.
     */
    ArrayList<String> paths = new ArrayList<String>();
    ArrayList<String> checked = new ArrayList<String>();
    ArrayList<String> types = new ArrayList<String>();

    ArrayList<Integer> indexes = new ArrayList<Integer>();

    /**
     * These four fields are static, so one value is shared by all instances. The tap handler sets
     * selectedPath and selectedType, and each new instance resets selectedPath and overwrites
     * lastPath and lastType.
     */
    public static String selectedPath = "";
    public static String selectedType;
    public static String lastPath;
    public static String lastType;

    private final Context context;
    String folderGroup;

    SQLiteDatabase database;

    public setcover(Context context, String folderGroup) {
        this.context = context;
        this.folderGroup = folderGroup;
        // A new dialog starts with no choice, so Save without a tap keeps the folder's cover.
        selectedPath = "";


        database = Constants.openDatabase();
        // Only rows of this folder group whose recycle column is '0' are read, and the group is
        // passed as a bound argument rather than joined into the SQL text.
        Cursor cursor = database.rawQuery("select * from " + Constants.getFilesTableName()
                + " where foldergroup=?"
                + " and recycle='0' ", new String[]{folderGroup});

        while (cursor.moveToNext()) {

            // Column 4 is read as the file path and column 6 as its type string. Every row starts
            // as "no", so the three lists always grow together and stay the same length.
            paths.add(cursor.getString(4));
            checked.add("no");
            types.add(cursor.getString(6));

        }
        cursor.close();

        // With no row, lastPath is empty and lastType is the text "null", which the dialogs store
        // as no cover.
        lastPath = paths.isEmpty() ? "" : paths.get(paths.size() - 1);

        // Example: if the last row's type is "image/png", lastType becomes Constants.imageType,
        // while a type such as "video/mp4" is kept unchanged, since only image types are
        // normalised here.
        if (types.isEmpty()) {
            lastType = "null";
        } else if (types.get(types.size()-1).startsWith("ima")) {

            lastType = Constants.imageType;

        }
        else{

            lastType = types.get(types.size() - 1);

        }

        // The database is opened and closed within the constructor, so no later method reads from
        // it.
        database.close();
    }

    public static class ViewHolder {
        SketchImageView thumbnail;
         FrameLayout frame;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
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
            rowView = inflater.inflate(R.layout.single_big, parent, false);
            viewHolder.thumbnail = rowView.findViewById(R.id.thumbnail);
            viewHolder.frame = rowView.findViewById(R.id.tick);

            rowView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) convertView.getTag();
            rowView = convertView;

        }

        DisplayOptions options = viewHolder.thumbnail.getOptions();
        ViewGroup.LayoutParams layoutParams = viewHolder.thumbnail.getLayoutParams();

        // When the thumbnail has no fixed size in the layout, Sketch is given explicit bounds: a
        // 70 by 70 maximum and a 100 by 100 resize.
        if (layoutParams.width == 0 || layoutParams.height == 0) {
            options.setMaxSize(70, 70);
            options.setResize(100, 100);
        }
        options.setLowQualityImage(true);


        // The type string chooses the thumbnail: images go through Sketch, videos use a cached
        // bitmap, APKs show their app icon, and known text, audio and office types get a fixed
        // icon.
        if (types.get(position).startsWith("ima")) {


            if (new File(paths.get(position)).exists())
            {

                File file = new File(paths.get(position));

                // Takes the name up to its last dot, so "IMG_1.jpg" gives "IMG_1". The name must
                // contain a dot, because lastIndexOf then returns -1 and substring(0, -1) throws.
                String checkMarker = file.getName().substring(0, file.getName().lastIndexOf("."));

                // marked files are shown from their copy in the app's private files directory
                if (checkMarker.endsWith(Constants.unencryptedMarker))
                {


                    // The copy is looked up under the same file name inside getFilesDir() plus
                    // encryptedDirPath; when it is absent, only a log line is written.
                    if (new File(context.getFilesDir() + "/" + Constants.encryptedDirPath + file.getName()).exists())
                    {

                         Sketch.with(context).display(new File(context.getFilesDir()
                                + "/" + Constants.encryptedDirPath + file.getName()).getPath(), viewHolder.thumbnail)
                                .loadingImage(R.mipmap.transparent).commit();

                    }

                    else
                    {
                        Log.e("if not","" + position);
                    }
                }
                else
                {

                    Sketch.with(context).display(file.getPath(), viewHolder.thumbnail)
                            .loadingImage(R.mipmap.transparent).commit();
                }

            } else {
                // When the listed path no longer exists, a file with the same name under rootDir's
                // Dont_Delete folder is deleted and a missing-picture icon is shown.
                File originalFile = new File(Constants.rootDir + "/Dont_Delete/" + new File(paths.get(position)).getName());
                originalFile.delete();
                viewHolder.thumbnail.setImageResource(R.drawable.ic_missing_thumbnail_picture);
            }


        } else if (types.get(position).startsWith("vid")) {


            // Video thumbnails come only from the shared cache, keyed by the plain path, and
            // nothing is extracted here. A cache miss falls back to the generic video icon below.
            Bitmap bitmap = (Bitmap) Cache.getInstance().getCache().get(new File(paths.get(position)).getPath());


            try {
                viewHolder.thumbnail.setImageBitmap(bitmap);
            } catch (Exception e) {
                Log.e("bitmap error", ""+new File(paths.get(position)).getPath());
            }

            if (bitmap == null) {

                viewHolder.thumbnail.setImageResource(R.mipmap.video);

            }


        } else if (types.get(position).startsWith(Constants.apkMimeType)) {


            try {
                // getPackageArchiveInfo reads the APK file itself, but getApplicationIcon looks
                // the package up among installed apps. An archive that is not installed, or that
                // cannot be parsed and yields null, ends in the catch and shows the generic APK
                // icon.
                PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(new File(paths.get(position)).getPath(), 0);
                Drawable appIcon = context.getPackageManager().getApplicationIcon(packageInfo.packageName);
                viewHolder.thumbnail.setImageDrawable(appIcon);
            } catch (Exception e) {
                Log.e("Package Name :", "Error" + e);
                viewHolder.thumbnail.setImageResource(R.mipmap.apk);
            }

        } else if (types.get(position).startsWith("text/") || types.get(position).startsWith("text/html")
                || types.get(position).startsWith("text/xml") || types.get(position).startsWith("text/rtf")
                || types.get(position).startsWith("text/comma-seperated-values")) {

            viewHolder.thumbnail.setImageResource(R.mipmap.txt);

        } else if (types.get(position).startsWith("audio")) {

            viewHolder.thumbnail.setImageResource(R.mipmap.audio);
        } else if (types.get(position).startsWith("application/msword")) {

            viewHolder.thumbnail.setImageResource(R.mipmap.doc);

        } else if (types.get(position).startsWith("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {

            viewHolder.thumbnail.setImageResource(R.mipmap.doc);

        } else if (types.get(position).startsWith("application/pdf")) {

            viewHolder.thumbnail.setImageResource(R.mipmap.pdf);

        } else  if (types.get(position).startsWith("application/vnd.ms-excel")){

            viewHolder.thumbnail.setImageResource(R.mipmap.excel);
        }
        else  if (types.get(position).startsWith("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")){

            viewHolder.thumbnail.setImageResource(R.mipmap.excel);
        }
        else if (types.get(position).startsWith("application/vnd.ms-powerpoint")){

            viewHolder.thumbnail.setImageResource(R.mipmap.ppt);
        }
        else if (types.get(position).startsWith("application/vnd.openxmlformats-officedocument.presentationml.presentation")){

            viewHolder.thumbnail.setImageResource(R.mipmap.ppt);
        }
        for (int i = 0; i < checked.size(); i++)
        {
            if (checked.get(position).equals("no")) {

                viewHolder.frame.setVisibility(View.GONE);

            }

        }

        viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before the loops below change the frame's visibility, so it reflects the
                // tick the user saw when tapping.
                final boolean wasTicked = viewHolder.frame.getVisibility() == View.VISIBLE;


                // Marks this row "yes" and every other row "no", so at most one row is ever
                // chosen.
                checked.set(position, "yes");

                for (int i = 0; i < checked.size(); i++) {

                    if (position != i) {
                        checked.set(i, "no");
                    }

                }
                for (int i = 0; i < checked.size(); i++) {

                    if (checked.get(i).equals("no")) {

                        viewHolder.frame.setVisibility(View.GONE);
                        Log.e("called", ""+i);
                    }

                }


                // Tapping a ticked row only hides its tick; checked, selectedPath and selectedType
                // keep the values set by the earlier tap.
                if (wasTicked) {

                    viewHolder.frame.setVisibility(View.GONE);

                } else {
                    viewHolder.frame.setVisibility(View.VISIBLE);

                    selectedPath = new File(paths.get(position)).getPath();


                    ContentValues values = new ContentValues();

                    // The stored type is normalised by prefix: "ima", "vid" and "aud" map to the
                    // matching Constants value, and anything else, such as "application/pdf", is
                    // stored unchanged.
                    if (types.get(position).startsWith("ima"))
                    {
                         selectedType = Constants.imageType;
                    }
                    else if (types.get(position).startsWith("vid"))
                    {
                        selectedType = Constants.videoType;
                    }
                    else if (types.get(position).startsWith("aud"))
                    {
                        selectedType = Constants.audioType;
                    }
                    else
                    {
                        selectedType= types.get(position);
                    }
                    // Rebinding all rows lets getView hide the tick of every row that is now "no"
                    // in checked.
                    notifyDataSetChanged();

                }

            }
        });


        final View finalRowView = rowView;
        viewHolder.thumbnail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The blink animation starts on touch-down. Returning false leaves the event
                // unconsumed, so the click listener still receives the tap.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.blink_button);
                    finalRowView.startAnimation(animation);

                } else if (event.getAction() == MotionEvent.ACTION_UP) {


                }

                return false;
            }
        });
        return rowView;
    }
}
