/*
 * Lists the device's audio folders in a grid. onCreate applies language, theme and status-bar
 * colour, sizes the grid from the screen width, then starts loadingtask. The task shows a blocking
 * progress dialog, queries MediaStore for external audio off the main thread, and groups existing
 * files by parent directory into four parallel folder lists; back on the main thread it dismisses
 * the dialog and hands those lists to audioAdapter. The per-file and folder lists are filled only
 * by the task, so they are empty until it finishes.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;

import my.folder.file.locker.Adapter.audioAdapter;
import my.folder.file.locker.Values.Constants;
import my.folder.file.locker.Values.PathUtil;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import my.folder.file.locker.util.AppCompatPreferenceActivity;
import my.folder.file.locker.util.Utils;

public class Audios extends AppCompatActivity {
    /**
     * Assigned the instance in onCreate; being static, it keeps the most recently created Audios.
     */
    public static Activity activity;
    /**
     * Created by loadingtask.onPreExecute and dismissed in populateGrid.
     */
    public static ProgressDialog progressDialog;
    GridView gridView;
    FrameLayout emptyView;
    Uri mediaUri;
    /**
     * Per-file lists filled by the loader, one entry per surviving row, in the same order.
     */
    private ArrayList<String> filePaths, displayNames, fileIds;
    private ArrayList<String> extraList;
    /**
     * One "yes" or "no" per folder, at the same index as folderPaths, folderNames and
     * folderFirstPaths.
     */
    private ArrayList<String> sdCardFlags;
    /**
     * Set by the loader from the first external storage root; hasSdCard is false when none is
     * reported.
     */
    String sdCardPath = "";
    boolean hasSdCard = false;
    final String externalStoragePath = System.getenv("EXTERNAL_STORAGE");
    final String secondaryStoragePath = System.getenv("SECONDARY_STORAGE");
    final String emulatedStoragePath = System.getenv("EMULATED_STORAGE_TARGET");
    ArrayList<String> dirList = new ArrayList<>();
    private String storageLabel = "External";
    /**
     * Parallel lists, one entry per distinct parent directory: full path, last path segment, and
     * the path of the first audio file met in it.
     */
    ArrayList<String> folderPaths = new ArrayList<>(), folderNames = new ArrayList<>();
    ArrayList<String> folderFirstPaths = new ArrayList<>();
    /**
     * Same status-bar colouring as About_us: direct colour from Lollipop, tint overlay on KitKat,
     * then night mode on the delegate.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public  void applyStatusBarColor(){
        int colorPrimary = ThemeActivity.getActionBarColor(this);
        if (Utils.hasLollipop()) {
            Window window = this.getWindow();
            window.setStatusBarColor(colorPrimary);
        } else if (Utils.hasKitKat()) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(colorPrimary);
            tintManager.setStatusBarTintEnabled(true);
        }
        AppCompatPreferenceActivity.applyNightMode(this.getDelegate());

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPref = getSharedPreferences("MODE", MODE_PRIVATE);
        String lang = sharedPref.getString("La", "en");
        Constants.applyLocale(this.getApplicationContext(), lang);
        activity = this;
        setTheme(R.style.AppTheme_NoActionBar);
        if (Utils.hasLollipop()) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        else if (Utils.hasKitKat()) {
            setTheme(R.style.AppThemeLight);
        }
        applyStatusBarColor();
        setContentView(R.layout.activity_audios);
        new CommonTracker(getApplicationContext(), getString(R.string.audio_activity));
        gridView = findViewById(R.id.gv_photos);
        emptyView = findViewById(R.id.empty_view);
        Toolbar myToolbar = findViewById(R.id.my_awesome_toolbar);
        myToolbar.setBackgroundColor(ThemeActivity.getActionBarColor(this));
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.audio_name_text));
        DisplayMetrics dm =getApplicationContext().getResources().getDisplayMetrics();
        // Columns are the screen width in dp divided by 155, truncated: a 1080-pixel screen at
        // density 3.0 is 360 dp, and 360 / 155 gives 2 columns.
        int recylepadding = (int) ((int)dm.widthPixels / dm.density);
        int spacepadding = 155;
        recylepadding = recylepadding / spacepadding;
        gridView.setNumColumns(recylepadding);
        // The lists are created before the task starts, since loadMedia adds to them from the
        // background thread.
        filePaths = new ArrayList<>();
        displayNames = new ArrayList<>();
        fileIds = new ArrayList<>();
        extraList = new ArrayList<String>();
        sdCardFlags = new ArrayList<>();
        // Runs loadMedia in the background and populateGrid on the main thread once it returns.
        new loadingtask(Audios.this).execute();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.media_folder, menu);
        // The first two items of the media_folder menu are hidden on this screen.
        menu.getItem(0).setVisible(false);
        menu.getItem(1).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        System.out.println(item.getTitle()+"---menu--"+item.getItemId());

        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId()==android.R.id.home) {
           onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
     private class loadingtask extends AsyncTask<Void, Void, Void> {
        Cursor cursor;
        int count;
        Context context;

        public loadingtask(Context context) {
            this.context = context;
        }

        /**
         * Does the background work: requests a media scan, queries audio rows, toggles the empty
         * view, then walks the cursor and fills the file and folder lists.
         */
        protected Void loadMedia(Void... arg0) {
            mediaUri = (android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
            // Both scan requests are fire-and-forget: the callbacks are empty and the query below
            // runs without waiting for either.
            Audios.this.sendBroadcast(new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mediaUri));
            MediaScannerConnection.scanFile(Audios.this.getApplicationContext(), new String[]{String.valueOf(mediaUri)}, new String[]{"audio/mp3", "*/*"}, new MediaScannerConnection.MediaScannerConnectionClient() {
                @Override
                public void onMediaScannerConnected() {
                }

                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
            String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DATA};
            // The selection string closes the parenthesis the provider's query builder wraps
            // around it, so the SQL reads WHERE (1) GROUP BY 1,(2), grouping rows by the first two
            // projected columns; rows come newest-modified first. managedQuery lets the activity
            // manage the cursor's lifecycle.
            cursor = Audios.this.managedQuery(mediaUri, projection, "1) GROUP BY 1,(2", null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
            try {
                // View changes must run on the main thread, so the empty view is toggled through
                // runOnUiThread; a null cursor counts as non-empty here and hides it.
                Audios.this.runOnUiThread(() -> {
                    if (cursor != null && cursor.getCount() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                });
            } catch (Exception e) {

            }
            if (cursor != null) {
                count = cursor.getCount();
                // Only the first reported external root is used as the SD card path.
                String[] paths = Constants.getExternalStorageRoots(getApplicationContext());
                if (paths.length == 0) {
                    hasSdCard = false;
                } else {
                    hasSdCard = true;
                    sdCardPath = paths[0];
                    File file = new File(Environment.getExternalStorageDirectory() + "/");
                    Log.e("SD CARD path:", sdCardPath + "..,,," + file.getPath());
                }
                // Rows whose file is missing on disk or whose _ID is null are skipped, so the
                // lists can be shorter than count.
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    int dataColumnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                    String pathColumnIndex = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    int idColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                    if (new File(pathColumnIndex).exists()) {
                        if (cursor.getString(idColumnIndex) != null) {
                            filePaths.add(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)));
                            String name = cursor.getString(dataColumnIndex);
                            displayNames.add(name);
                            fileIds.add(cursor.getString(idColumnIndex));
                            Log.e("Data Folders", name + " " + cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)));
                            Log.e("INDEX:", new File(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA))).getParent() + "<-->" + folderPaths.indexOf(new File(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA))).getParent()));
                            // indexOf is a linear search, so each parent folder is added once, at
                            // its first file; with the newest-first order that file is the most
                            // recently modified in the folder. For example /music/a.mp3 then
                            // /music/b.mp3 give one folder entry "music" with first path
                            // /music/a.mp3.
                            if (folderPaths.indexOf(new File(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA))).getParent()) < 0) {
                                folderPaths.add(new File(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA))).getParent());
                                File tempfile = new File(new File(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA))).getParent());
                                folderNames.add(tempfile.getName());
                                folderFirstPaths.add(new File(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA))).getPath());
                                try {
                                    // The folder is flagged "yes" when a card was found and its
                                    // first file's path contains sdCardPath. Any exception also
                                    // records "no", so sdCardFlags stays aligned with folderPaths.
                                    if (hasSdCard && new File(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA))).getPath().contains(sdCardPath)) {
                                        sdCardFlags.add("yes");
                                    } else {
                                        sdCardFlags.add("no");
                                    }
                                } catch (Exception e) {
                                    sdCardFlags.add("no");
                                }
                            }
                        }

                    }
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is not cancelable, so the screen stays blocked until populateGrid
            // dismisses it.
            progressDialog = new ProgressDialog(this.context);
            progressDialog.setMessage("Preparing");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... progress) {
            return loadMedia(progress);
        }

        @Override
        protected void onPostExecute(Void result) {
            populateGrid(result);
        }

        /**
         * Called from onPostExecute on the main thread; dismissal errors are ignored so the
         * adapter is still set. The adapter gets only the folder names, SD flags and first paths,
         * not folderPaths or the per-file lists.
         */
        protected void populateGrid(Void result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();
            } catch (Exception e) {

            }
            audioAdapter adapter = new audioAdapter(Audios.this, folderNames,sdCardFlags, folderFirstPaths);
            gridView.setAdapter(adapter);
        }

    }

}
