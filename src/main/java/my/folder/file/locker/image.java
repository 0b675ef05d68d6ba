/*
 * Shows the device's image folders in a grid, one cell per folder, with its name, one file path,
 * its image count and whether that path lies under the first external storage root. onCreate
 * applies locale and theme, sizes the grid to the screen width and starts loadingtask. The task
 * shows a blocking progress dialog, asks the media scanner for a rescan, and queries MediaStore
 * for one row per folder. It fills five parallel lists, and when the work is done it hands them to
 * imageAdapter. The activity and its dialog are also published through static fields.
 */
package my.folder.file.locker;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;

import my.folder.file.locker.Adapter.imageAdapter;
import my.folder.file.locker.Values.Constants;
import my.folder.file.locker.Values.PathUtil;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import my.folder.file.locker.util.AppCompatPreferenceActivity;
import my.folder.file.locker.util.Utils;

@SuppressWarnings("ALL")
public class image extends AppCompatActivity {
    /**
     * Set to the running activity in onCreate so that other code can reach it.
     */
    public static Activity instance = null;

    /**
     * Parallel lists filled by loadingtask: index i in each of these and in sdCardFlags describes
     * the same folder, and imageCounts holds each count as a string.
     */
    private ArrayList<String> folderNames, paths, bucketIds, imageCounts;
    private ArrayList<String> sdCardFlags;
    String sdCardPath = "";
    /**
     * sdCardPath holds the first root returned by Constants.getExternalStorageRoots, and
     * sdCardAvailable becomes true only when that call returns at least one root.
     */
    boolean sdCardAvailable = false;

    final String externalStorage = System.getenv("EXTERNAL_STORAGE");
    final String secondaryStorage = System.getenv("SECONDARY_STORAGE");
    final String emulatedStorage = System.getenv("EMULATED_STORAGE_TARGET");
    /**
     * selection and selectionArgs are rewritten for each folder row so that the count query
     * matches that folder's BUCKET_ID.
     */
    String[] selectionArgs;
    ArrayList<String> selectedFolders = new ArrayList<>();

    private String storageLabel = "External";

    GridView gridView;
    FrameLayout emptyView;
    String selection;

    /**
     * Created in onPreExecute and dismissed in onPostExecute.
     */
    public static ProgressDialog progressDialog;

    Uri contentUri;
    String[] projection = {};

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyStatusBarTheme() {
        int color = ThemeActivity.getActionBarColor(this);
        if (Utils.hasLollipop()) {
            getWindow().setStatusBarColor(color);
        } else if (Utils.hasKitKat()) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(color);
            tintManager.setStatusBarTintEnabled(true);
        }
        AppCompatPreferenceActivity.applyNightMode(getDelegate());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPreferenceforing = getSharedPreferences("MODE", Context.MODE_PRIVATE);
        String Langval = sharedPreferenceforing.getString("La", "en");
        Constants.applyLocale(getApplicationContext(), Langval);

        // Published before the theme and layout are set, so it refers to this activity from the
        // start of onCreate.
        instance = this;
        setTheme(R.style.Theme_AppCompat_NoActionBar);
        if (Utils.hasLollipop()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (Utils.hasKitKat()) {
            setTheme(R.style.Theme_AppCompat_NoActionBar_Translucent);
        }
        applyStatusBarTheme();
        setContentView(R.layout.activity_image);

        gridView = findViewById(R.id.Grid_Image);
        emptyView = findViewById(R.id.empty_view_folders);
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        toolbar.setBackgroundColor(ThemeActivity.getActionBarColor(this));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.image));

        // Columns are the number of 155 dp cells that fit across the screen, rounded down: a 1080
        // px wide screen at density 3 is 360 dp, and 360 / 155 = 2.32, so the grid gets 2 columns.
        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        float dpWidth = metrics.widthPixels / metrics.density;
        float colWidth = 155; // grid cell width in dp
        int noOfCols = (int) (dpWidth / colWidth);
        gridView.setNumColumns(noOfCols);

        new CommonTracker(getApplicationContext(), getString(R.string.Image_Folder));

        paths = new ArrayList<>();
        folderNames = new ArrayList<>();
        bucketIds = new ArrayList<>();
        imageCounts = new ArrayList<>();
        sdCardFlags = new ArrayList<>();

        // Loading runs off the main thread; the task keeps this activity as its context for the
        // dialog and for the per-folder count queries.
        new loadingtask(this).execute();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.folderpickingmenu, menu);


        // Hides the first two items of folderpickingmenu; which actions these are depends on the
        // item order in that menu.
        menu.getItem(0).setVisible(false);
        menu.getItem(1).setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        System.out.println(item.getTitle()+"---menu--"+item.getItemId());
        switch (item.getItemId())
        {
            // The toolbar's up arrow, enabled in onCreate, acts like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }



    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {

        super.onResume();
        Log.e("OnResume Called:", "yes yes");

    }


    /**
     * Runs onPreExecute on the main thread to show the dialog, doInBackground off it for the scan
     * and queries, then onPostExecute on the main thread to bind the adapter; the grid stays empty
     * until that last step.
     */
    private class loadingtask extends AsyncTask<Void, Void, Void> {
        Context context;
        int imageCount;
        Cursor cursor;

        public loadingtask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The broadcast and scanFile only request a rescan and are not waited for, so files
            // found by that scan may be missing from the query that follows.
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            image.this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", contentUri));

            MediaScannerConnection.scanFile(
                    getApplicationContext(),
                    new String[]{Environment.getExternalStorageDirectory().getAbsolutePath()},
                    null,
                    new MediaScannerConnection.MediaScannerConnectionClient()
                    {

                    public void onMediaScannerConnected() {
                    }

                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });


            // BUCKET_ID and BUCKET_DISPLAY_NAME identify and name each folder, and DATA gives a
            // file path used for the existence check and the SD card test.
            final String[] columns = {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATA};


            // one row per image folder, newest first
            cursor = (Cursor) managedQuery(contentUri, columns, "1) GROUP BY 1,(2", null, "date_modified DESC");

            try
            {
                // Views may only be changed on the main thread, so the empty view is toggled
                // through runOnUiThread; it shows only for a non-null cursor with zero rows.
                runOnUiThread(new Runnable() {
                    public void run()
                    {
                        if (cursor != null && cursor.getCount() == 0)
                        {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                });
            }
            catch (Exception e)
            {

            }


            /*
             * getting the number of rows,columns and sdcard
             */
            if (cursor != null) {
                // imageCount is the number of folder rows here, not the number of images; each row
                // is checked before it is used.
                imageCount = cursor.getCount();

                /**
                 * Fetching the sdcard information
                 */
                String[] externalStoragePaths = Constants.getExternalStorageRoots(getApplicationContext());
                // With no external root the SD card test below is skipped, and every folder gets
                // "no".
                if (externalStoragePaths.length == 0)
                {
                    sdCardAvailable = false;
                }
                else
                {
                    sdCardAvailable = true;
                    sdCardPath = externalStoragePaths[0];
                    Log.e("SD CARD path:", sdCardPath + "...,,,"+ new File(Environment.getExternalStorageDirectory() + "/").getPath());
                }

                // Rows whose file no longer exists on disk, or whose BUCKET_ID is null, are
                // skipped, so the lists can end up shorter than imageCount.
                for(int i = 0; i < imageCount; i++)
                {
                    cursor.moveToPosition(i);
                    int columnIndexFolderName = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                    int columnIndexData = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    int columnBucketId = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);

                    // Any exception thrown while handling a row is ignored, and the loop moves on
                    // to the next row.
                    try
                    {
                        if(new File(cursor.getString(columnIndexData)).exists() && cursor.getString(columnBucketId) != null)
                        {
                            paths.add(cursor.getString(columnIndexData));
                            String bucket_title = cursor.getString(columnIndexFolderName);

                            folderNames.add(bucket_title);
                            bucketIds.add(cursor.getString(columnBucketId));


                            Log.e("Data Folders", cursor.getString(columnIndexFolderName) + " " + cursor.getString(columnIndexData));

                            selection = MediaStore.Images.Media.BUCKET_ID + " = ?";
                            selectionArgs = new String[]
                                    {
                                            cursor.getString(columnBucketId)
                                    };

                            if (!sdCardAvailable)
                            {
                                sdCardFlags.add("no");
                            }
                            else
                            {
                                try
                                {
                                    Log.e("SDCARD EXIST", sdCardAvailable + "");
                                    // A plain substring test: a path such as
                                    // /storage/card/DCIM/a.jpg under the root /storage/card gets
                                    // "yes", and one on internal storage gets "no".
                                    if(new File(cursor.getString(columnIndexData)).getPath().contains(sdCardPath))
                                    {
                                        sdCardFlags.add("yes");
                                    }
                                    else
                                    {
                                        sdCardFlags.add("no");
                                    }
                                }
                                catch (Exception e)
                                {
                                    sdCardFlags.add("no");
                                    Log.e("Bug while getting secondary storage path:", e + "");
                                }
                            }

                            // This local cursor hides the task's field of the same name; it counts
                            // all images in the current folder through selection and selectionArgs
                            // and is closed as soon as the count is read.
                            final Cursor cursor = context
                                    .getContentResolver()
                                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                            , projection
                                            , selection
                                            , selectionArgs
                                            , null );



                            imageCounts.add("" + cursor.getCount());
                            cursor.close();
                        }
                    }
                    catch (Exception e)
                    {

                    }
                }
            }
        return null;
    }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Preparing");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try
            {
                // dismiss is wrapped so that an exception there does not stop the grid from being
                // filled.
                progressDialog.dismiss();
            }
            catch (Exception e)
            {

            }

            // The adapter receives the lists in the order folder names, paths, bucket ids, counts,
            // SD card flags.
            imageAdapter adapter = new imageAdapter(image.this, folderNames, paths, bucketIds, imageCounts,sdCardFlags);
            gridView.setAdapter(adapter);

        }
    }
}
