/*
 * Lists every image known to MediaStore, ordered by _ID, in a grid through imageAdapter, with one
 * cell per image rather than per folder. The query runs on the main thread in onCreate, and each
 * row feeds five parallel lists that go straight to the adapter.
 */
package my.folder.file.locker;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;

import my.folder.file.locker.Adapter.imageAdapter;

@SuppressWarnings("ALL")
public class images extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images);

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        /**
         * Acquire IDs and file paths of the image files
         */

        String[] projection = {MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

        ContentResolver resolver = getContentResolver();
        Cursor cursor = resolver.query(uri, projection, null, null,
                MediaStore.Images.Media._ID);

        /**
         * Store the file paths of image files in a String Array
         */

        int count = cursor.getCount();
        // imagepaths has one slot per cursor row and is filled at the same index as the lists
        // below.
        String[] imagepaths = new String[count];
        ArrayList<String> paths = new ArrayList<>(), folderNames = new ArrayList<>(), bucketIds = new ArrayList<>();
        // fileNames fills the adapter slot that image uses for counts, so each cell gets the file
        // name there, such as a.jpg for /sdcard/DCIM/a.jpg; every SD card flag is "no".
        ArrayList<String> fileNames = new ArrayList<>(), sdCardFlags = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            cursor.moveToPosition(i);
            int dataC = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            imagepaths[i] = cursor.getString(dataC);
            Log.i("PATH",imagepaths[i]);
            // Each image is shown under its folder's name, and a tap opens that folder's picker.
            paths.add(imagepaths[i]);
            folderNames.add(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
            bucketIds.add(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)));
            fileNames.add(new File(imagepaths[i]).getName());
            sdCardFlags.add("no");
        }
        // The cursor is closed once all rows are copied, before the adapter is built.
        cursor.close();

        GridView grid = findViewById(R.id.images_grid);
        grid.setAdapter(new imageAdapter(this, folderNames, paths, bucketIds, fileNames, sdCardFlags));
    }
}
