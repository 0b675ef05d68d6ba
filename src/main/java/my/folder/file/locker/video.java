/*
 * Shows a grid of the device's video folders, one cell per MediaStore bucket, each with its video
 * count and a flag saying whether it lies on removable storage. onCreate applies the saved locale
 * and theme, sizes the grid to the screen width and starts loadingtask. That task's background
 * step queries MediaStore and fills five parallel lists, which are handed to videoAdapter once it
 * finishes. The static activity and progressDialog fields expose the current screen and its
 * loading dialog, and onDestroy clears them.
 */
package my.folder.file.locker;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;

import my.folder.file.locker.Adapter.videoAdapter;
import my.folder.file.locker.Values.Constants;
import my.folder.file.locker.Values.PathUtil;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import my.folder.file.locker.util.AppCompatPreferenceActivity;
import my.folder.file.locker.util.Utils;

public class video extends AppCompatActivity {

    /**
     * Static, so the running instance can be reached from outside; onCreate sets it, and onDestroy
     * clears it only if it still points to this instance.
     */
    public static Activity activity;
    public static ProgressDialog progressDialog;
    GridView gridView;
    String selection;
    String[] selectionArgs;
    Uri contentUri;
    String sdCardPath = "";
    boolean sdCardExists = false;
    final String externalStoragePath = System.getenv("EXTERNAL_STORAGE");
    final String secondaryStoragePath = System.getenv("SECONDARY_STORAGE");
    final String emulatedStoragePath = System.getenv("EMULATED_STORAGE_TARGET");
    ArrayList<String> pendingPaths = new ArrayList<>();
    /**
     * Empty projection used only by the per-bucket count query, where just the number of rows is
     * read.
     */
    String[] projection = {};
    /**
     * These five lists grow together, one entry per kept folder, so index i in each describes the
     * same bucket; all five are passed together to videoAdapter.
     */
    private ArrayList<String> paths;
    private ArrayList<String> folderNames;
    private ArrayList<String> bucketIds;
    private ArrayList<String> videoCounts;
    private ArrayList<String> sdCardFlags;
    private FrameLayout emptyView;

    /**
     * On Lollipop and later the window colours the status bar directly; on KitKat, which lacks
     * that call, SystemBarTintManager tints it instead; older versions keep the default bar. Night
     * mode is applied on every version.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyStatusBarColor() {
        int color = ThemeActivity.getActionBarColor(video.this);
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs_mode = getSharedPreferences("MODE", MODE_PRIVATE);
        String l = prefs_mode.getString("La", "en");
        Context context = getApplicationContext();
        Constants.applyLocale(context, l);
        activity = this;

        // Themes and window flags are set before setContentView so the inflated layout uses them;
        // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added.
        setTheme(R.style.AppBaseTheme);
        if (Utils.hasLollipop()) {
            Window window = video.this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (Utils.hasKitKat()) {
            setTheme(R.style.AppBaseThemetablet);
        }
        applyStatusBarColor();

        setContentView(R.layout.recent_filly);
        new CommonTracker(getApplicationContext(), getString(R.string.Layout_Video));

        gridView = findViewById(R.id.recent_files);
        emptyView = findViewById(R.id.emptyview);

        // calculate the number of grid columns from the screen width in dp
        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        float dpWidth = metrics.widthPixels / metrics.density;

        // Each column gets about 155dp, truncated: a 1080px screen at density 3.0 is 360dp, so
        // 360/155 = 2.32 gives 2 columns; widths under 155dp give 0.
        int colNum = (int) (dpWidth / 155f);
        gridView.setNumColumns(colNum);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ThemeActivity.getActionBarColor(video.this));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.video));

        // The lists must exist before the task starts, because its background step appends to
        // them.
        paths = new ArrayList<>();
        folderNames = new ArrayList<>();
        bucketIds = new ArrayList<>();
        videoCounts = new ArrayList<>();
        sdCardFlags = new ArrayList<>();
        new loadingtask(this).execute();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_recent_files, menu);
        // The shared recent-files menu is reused here with its first two items hidden.
        menu.getItem(0).setVisible(false);
        menu.getItem(1).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        System.out.println(item.getTitle() + "---menu--" + item.getItemId());
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves exactly like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced the static fields, so only the instance they
        // still point to clears them.
        if (activity == this) {
            activity = null;
            progressDialog = null;
        }
        super.onDestroy();
    }


    /**
     * AsyncTask runs onPreExecute on the UI thread to show the dialog, doInBackground on a worker
     * thread to run loadFolders, then onPostExecute back on the UI thread to fill the grid.
     */
    private class loadingtask extends AsyncTask<Void, Void, Void> {
        Context context;
        Cursor cursor;
        int count;

        public loadingtask(Context context) {
            this.context = context;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Kept in the static field so populateGrid, and onDestroy when it clears it, reach the
            // same dialog; it is not cancelable, so it stays up until loading ends.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Preparing");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected Void loadFolders(Void... arg0) {


            // Sends a media-scanner broadcast for the video content path before querying, so the
            // query may see recently added files.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.getPath())));
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            // Projection columns 1 and 2 are BUCKET_ID and BUCKET_DISPLAY_NAME; the odd selection
            // text closes and reopens parentheses to add GROUP BY on them, so each row carries one
            // video's DATA path for its folder, newest modified first.
            String[] projection = {MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DATA};

            // one row per bucket (folder)
            cursor = video.this.managedQuery(contentUri, projection, "1) GROUP BY 1,(2",
                    null, "date_modified" + " DESC");
            try {
                // Views may only be touched on the UI thread, so the empty view is switched there:
                // a cursor with 0 rows shows it, while any rows, or a null cursor, hide it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (cursor != null && cursor.getCount() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                });
            } catch (Exception e) {
            }
            Log.e("Count value:", "" + count);
            if (cursor != null) {
                count = cursor.getCount();
                String[] externalStorage;
                externalStorage = Constants.getExternalStorageRoots(getApplicationContext());
                // Only the first root returned by getExternalStorageRoots is treated as the SD
                // card path; with none, every folder is flagged "no".
                if (externalStorage.length == 0) {
                    sdCardExists = false;
                } else {
                    sdCardExists = true;
                    sdCardPath = externalStorage[0];
                    Log.e("SD CARD path:", sdCardPath + "...,,," + new File(Environment.getExternalStorageDirectory() + "/").getPath());
                }

                for (int i = 0; i < cursor.getCount(); i++) {

                    cursor.moveToPosition(i);
                    int folderName = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                    int folderpath = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                    int bucketId = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
                    File tempref = new File(cursor.getString(folderpath));
                    // Rows whose file no longer exists, or whose bucket id is null, are skipped
                    // entirely; all five lists are appended only inside this block, so they stay
                    // the same length.
                    if (tempref.exists()) {
                        if (cursor.getString(bucketId) != null) {
                            paths.add(cursor.getString(folderpath));

                            String data_folder = cursor.getString(folderName);
                            folderNames.add(data_folder);
                            bucketIds.add(cursor.getString(bucketId));
                            Log.e("Data Folders", data_folder + " " + cursor.getString(folderpath));
                            selection = "bucket_id = ?";
                            selectionArgs = new String[]{cursor.getString(bucketId)};
                            if (!sdCardExists) {
                                sdCardFlags.add("no");
                            } else {
                                try {
                                    Log.e("SDCARD EXIST", "" + sdCardExists);
                                    // A plain substring test: a path containing sdCardPath
                                    // anywhere counts as "yes". Any exception here falls back to
                                    // "no", so the flag list still gets its entry.
                                    if (new File(cursor.getString(folderpath)).getPath().contains(sdCardPath)) {
                                        sdCardFlags.add("yes");
                                    } else {
                                        sdCardFlags.add("no");
                                    }
                                } catch (Exception e) {
                                    sdCardFlags.add("no");
                                    Log.e("Bug while getting secondary storage path:", "" + e);
                                }
                            }

                            // number of videos in this bucket
                            Cursor cursor_value = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                    video.this.projection, selection, selectionArgs, null);
                            // One extra query per folder counts the rows whose bucket_id matches,
                            // using the selection and selectionArgs just stored in the activity
                            // fields; the count is stored as a string.
                            videoCounts.add(cursor_value.getCount() + "");
                            cursor_value.close();
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // All work happens in loadFolders; the result is always null, since the output goes
            // into the activity's lists.
            return loadFolders(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            populateGrid(result);
        }

        protected void populateGrid(Void result) {
            // Runs on the UI thread from onPostExecute. dismiss is wrapped because onDestroy may
            // already have set the static dialog to null, and any exception is ignored before the
            // adapter is built.
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            videoAdapter mVideoAdapter = new videoAdapter(video.this, folderNames, paths, bucketIds, videoCounts, sdCardFlags);
            gridView.setAdapter(mVideoAdapter);
        }

    }
}
