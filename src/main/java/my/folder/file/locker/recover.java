/*
 * Scans the storage root for files that no database row describes, shows them in a grid, and on
 * request adds a database row for each one under a "Recovered Files" folder. onCreate reads a
 * header byte pattern from a packaged resource and sets up ads, theme colours, optional
 * accelerometer panic actions and the grid. The find button starts checkingmissedfiles, which
 * first moves file rows with an empty foldergroup into 'Missing Files_1' and then fills four
 * parallel lists (path, MIME type, restored extension, stored suffix) from the directory listing.
 * The restore button, shown only when that scan found something, starts restoringfiles, which
 * reads the same lists by index, so a restore depends on a completed scan. Both tasks share the
 * progressDialog field, and restore failures collect in failedFiles for the closing dialog.
 */
package my.folder.file.locker;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;

import my.folder.file.locker.Browser.app.BrowserApp;
import my.folder.file.locker.Values.Constants;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import my.folder.file.locker.util.Utils;
import my.folder.file.locker.util.recoveradapter;

import org.apache.tika.Tika;

/**
 * Activity for the recovery screen; it also listens to the accelerometer so that a shake or a
 * flip, when enabled in the "PANIC" preferences, sends the user to the home screen.
 */
public class recover extends AppCompatActivity implements SensorEventListener {


    /**
     * The scan result toggles these views: scanMessage and findButton are hidden after every scan,
     * emptyMessage appears only when nothing was found, and restoreButton appears only when at
     * least one file was found.
     */
    TextView scanMessage, emptyMessage;
    Button findButton, restoreButton;
    Toolbar toolbar;
    private ProgressDialog progressDialog;

    /**
     * filePaths, mimeTypes, extensions and formats are parallel lists: index i in each describes
     * the same file, because the scan appends to all four in one step and the restore task reads
     * them by the same index. Nothing in this class clears them.
     */
    ArrayList<String> filePaths=new ArrayList<>();
    ArrayList<String> mimeTypes=new ArrayList<>();
    ArrayList<String>extensions=new ArrayList<>();
    ArrayList<String>formats=new ArrayList<>();
    RecyclerView recyclerView;
    HashMap<String,String>mimeLookup=new HashMap<>();
    private GoogleApiClient apiClient;


    /**
     * encryptionHeader holds every byte of the packaged "enc" resource, read once in onCreate; the
     * scan compares it with the start of image files and strips that many bytes before saving a
     * thumbnail. It stays null if reading the resource threw.
     */
    InputStream resourceStream;
    byte[] encryptionHeader;


    /****************************************************************
     *                    Shake MOBILE DETECTION
     **********************************************************************/

    private SensorManager sensorManager;
    /**
     * Guards registration so the listener is added once per resume and removed only when it is
     * actually registered.
     */
    private boolean sensorRegistered;
    private Sensor accelerometer;
    /**
     * Grid cell width in dp; the span count is the screen width in dp divided by this value.
     */
    int columnWidth;

    /**
     * Exponentially decaying sum of acceleration changes: each event multiplies it by 0.9 and adds
     * the latest change, so brief jolts fade while a burst of large changes pushes it past 10.
     */
    private float shakeLevel; // current shake level

    private float currentAcceleration; // current acceleration including gravity

    private float previousAcceleration; // last acceleration including gravity
    /**
     * Holds the "PANIC" preferences, read for the keys "status", "shake" and "flip", each enabled
     * only by the exact value "on". It is null until onCreate assigns it, so registerShakeSensor
     * and onSensorChanged rely on onCreate having run.
     */
    SharedPreferences prefs=null;
    /**
     * Applies the action bar colour to the status bar: on Lollipop and later through the window
     * directly, on KitKat through a SystemBarTintManager overlay, and on older versions not at
     * all.
     */
    @TargetApi(21)
    public void applyStatusBarColor() {
        int color = ThemeActivity.getActionBarColor(this);



        if (Utils.hasLollipop()) {


            getWindow().setStatusBarColor(color);
        }

        else if (Utils.hasKitKat()) {

            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setTintColor(color);
            tintManager.setStatusBarTintEnabled(true);

        }
    }

    /**
     * Click handler for the find button; it builds a new task each time because an AsyncTask
     * instance can be executed only once.
     */
    public void findnow(View v)
    {

        new checkingmissedfiles().execute();


    }



    /**
     * Throws on every call, so when wired to a view as a click handler the process ends with an
     * uncaught RuntimeException.
     */
    public void forceCrash(View view) {

        throw new RuntimeException("This is a crash");
    }


    /****************************************************************
     *                    MOTION DETECTION Enable
     **********************************************************************/

    public void registerShakeSensor(){
        // A missing "status" key reads as "", so sensors are registered only after the preference
        // has been set to "on".
        if(prefs.getString("status","").equals("on")) {
            if (sensorRegistered == false) {


                sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
                // The same listener is registered for the default accelerometer at the game rate
                // here and again below at the UI rate with a Handler made on the calling thread;
                // unregisterListener(this) in onPause and onDestroy removes the listener from
                // every sensor at once.
                sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
                accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                sensorManager.registerListener(this, accelerometer,
                        SensorManager.SENSOR_DELAY_UI, new Handler());
                // Set after both registrations so the next resume does not add them again until
                // onPause clears it.
                sensorRegistered = true;


            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        registerShakeSensor();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering on pause stops sensor events while the activity is not in front; the flag
        // reset lets onResume register again.
        if (sensorRegistered) {
            sensorManager.unregisterListener(this);
            sensorRegistered = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so inflated views pick up its
        // attributes.
        setTheme(R.style.MaterialDrawerTheme);

        // The language code comes from the "MODE" preferences under key "La", defaulting to "en",
        // and is applied before the layout is inflated so strings resolve in that locale.
        SharedPreferences languagePrefs=getSharedPreferences("MODE",MODE_PRIVATE);
        String language = languagePrefs.getString("La", "en");




        Constants.applyLocale(getApplicationContext(), language);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recover);



        /************************************************
         *                  encryption
         *******************************************************
         */

        try {
            // The array is sized from available() and filled by a single read; any exception is
            // printed and leaves encryptionHeader null, which the later header comparison then
            // receives.
            Uri uri = Uri.parse("android.resource://my.folder.file.locker/drawable/enc");
            resourceStream = getContentResolver().openInputStream(uri);

            encryptionHeader = new byte[resourceStream.available()];
            resourceStream.read(encryptionHeader, 0, encryptionHeader.length);
            resourceStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }


        /***********************************************************************
         *                           AdMOB Ads
         ******************************************************************
         */
        final AdView adView = findViewById(R.id.adView);


        // An ad is requested only when Constants.isDesktopMode returns true; otherwise the AdView
        // never receives a request and its listener never fires.
        AdRequest adRequest = new AdRequest.Builder()

                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")

                .addTestDevice("CC5F2C72DF2B356BBF0DA198")
                .build();

        if(Constants.isDesktopMode(getApplicationContext()) == true) {
            adView.loadAd(adRequest);

        }


        // After the first successful load the listener requests one more ad under the same
        // condition, makes the view visible, and then replaces itself with a listener that only
        // hides the view on failure, so this reload runs once.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                // Code to be executed when an ad finishes loading.

                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .addTestDevice ("xxxxxx")
                        .build();
                if(Constants.isDesktopMode(getApplicationContext()) == true) {
                    adView.loadAd(adRequest);
                }
                adView.setVisibility(View.VISIBLE);
                // Replacing the listener here means the onAdLoaded above is not called again,
                // which stops it from requesting ads in a loop.
                adView.setAdListener(new AdListener()
                {

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();


                    }
                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();

                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);

                        // Code to be executed when an ad request fails.
                        adView.setVisibility(View.GONE);

                    }
                });
            }

            // If the first request fails the view is hidden so it takes no space in the layout.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                adView.setVisibility(View.GONE);

            }


        });



        System.out.println("document oncreate");

        // On Lollipop and later FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for the
        // setStatusBarColor call in applyStatusBarColor to take effect.
        if (Utils.hasLollipop()) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);


        }


        else if (Utils.hasKitKat()) {


            setTheme(R.style.CustomActionBarTheme);
        }

        applyStatusBarColor();






        // prefs must be assigned before registerShakeSensor, which reads the "status" key from it.
        prefs=getApplicationContext().getSharedPreferences("PANIC",MODE_PRIVATE);
        registerShakeSensor();

        scanMessage=findViewById(R.id.scanMessage);
        emptyMessage=findViewById(R.id.no_recovery_message);

        findButton=findViewById(R.id.findButton);
        restoreButton=findViewById(R.id.restoreButton);
        toolbar= findViewById(R.id.toolbar);

        // The toolbar and both buttons share the action bar colour from ThemeActivity.
        toolbar.setBackgroundColor(ThemeActivity.getActionBarColor(this));


        findButton.setBackgroundColor(ThemeActivity.getActionBarColor(this));

        restoreButton.setBackgroundColor(ThemeActivity.getActionBarColor(this));



        toolbar.setTitleTextColor(getResources().getColor(R.color.white));


        toolbar.setTitle(getString(R.string.recover_files_without_database_small));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);



        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int dpHeight = displayMetrics.heightPixels;
        int dpWidth  = displayMetrics.widthPixels;

        // Despite its name, this holds the smaller of width and height in dp; for example
        // 1080x1920 pixels at density 3 gives min(360, 640) = 360.
        float screenLargestSize = Math.min(dpWidth/displayMetrics.density, dpHeight /displayMetrics.density);

        int custom8mmInPixels =115;

        // set box cell size according to detected display size
        if (screenLargestSize > 720) {
            columnWidth = custom8mmInPixels;
        } else if (screenLargestSize > 600) {
            columnWidth = custom8mmInPixels;
        } else {
            columnWidth =custom8mmInPixels;
        }


        recyclerView=findViewById(R.id.recyclerView);






        DisplayMetrics Metrics = getApplicationContext().getResources().getDisplayMetrics();
        float density = Metrics.density;
        // The span count is the width in dp divided by the column width, truncated; for example
        // 1080 pixels at density 3 gives 360 dp, and 360 / 115 = 3 columns.
        int spanCount= (int) ((int) (Metrics.widthPixels / density)/columnWidth);
        GridLayoutManager manager=new GridLayoutManager(this,spanCount);


        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        // The grid stays hidden until the scan's onPostExecute makes it visible.
        recyclerView.setVisibility(View.GONE);



        apiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

    }


    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {

        super.onConfigurationChanged(newConfiguration);
        Log.e("Configuration Changed","true");

        DisplayMetrics Metrics = getApplicationContext().getResources().getDisplayMetrics();
        int dpWidth = Metrics.widthPixels;
        float density = Metrics.density;

        int gridWidth = columnWidth;


        DisplayMetrics displayMetricslooper = getApplicationContext().getResources().getDisplayMetrics();
        int spanCount= (int) ((int) (displayMetricslooper.widthPixels / displayMetricslooper.density)/columnWidth);
        GridLayoutManager manager=new GridLayoutManager(this,spanCount);


        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);

    }

    /******************************************
     *                SensorEventListener
     ***********************************
     */
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // not used
    }

    public void onStart() {
        super.onStart();



    }

    public void onStop() {
        super.onStop();

    }


    /**
     * Two independent panic triggers share this handler, each gated by its own preference; both
     * vibrate for 100 ms and start the home screen as a new task, which sends this activity into
     * onPause.
     */
    public void onSensorChanged(SensorEvent sensorEvent) {


        float axisZ = sensorEvent.values[2];
        Log.e("VALUES","sensing.....");
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            if(prefs.getString("shake","").equals("on")) {
                float x = sensorEvent.values[0];
                float y = sensorEvent.values[1];
                float z = sensorEvent.values[2];

                // The previous magnitude must be saved before overwriting, since the change
                // between consecutive events drives the shake level.
                previousAcceleration = currentAcceleration;

                // Magnitude of the acceleration vector including gravity, about 9.8 at rest; on
                // the very first event previousAcceleration is 0, so the change is about 9.8 and
                // shakeLevel reaches about 9.8, just under the threshold.
                currentAcceleration = (float) Math.sqrt((double) (x * x + y * y + z * z));
                float change = currentAcceleration - previousAcceleration;
                shakeLevel = shakeLevel * 0.9f + change;

                // Example: with shakeLevel near 0 and a steady 9.8 reading, a jolt to 22 adds 12.2
                // and crosses 10, while a jump to 15 adds 5.2 and does not.
                if (shakeLevel > 10) {

                    Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
                    // Vibrate for 100 milliseconds
                    v.vibrate(100);
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);


                }

            }
            if(prefs.getString("flip","").equals("on")) {
                Log.e("Z Value", "" + (int) axisZ);
                // The cast truncates toward zero, so this matches z values from just above -11 up
                // to -10 inclusive; -10.4 becomes -10 and matches, while -11.2 becomes -11 and
                // does not.
                if ((int) sensorEvent.values[2] == -10) {

                    Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
                    // Vibrate for 100 milliseconds
                    v.vibrate(100);
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);


                }
            }
        }

    }

    /**
     * Shown when the scan stops for lack of space; it cannot be cancelled, so its only button,
     * which finishes the activity, is the way out.
     */
    private void showExitDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this );
        builder.setCancelable(false);
        TextView view = new TextView(this);
        view.setTextSize(20);
        view.setText(getString(R.string.device_memory_full));
        view.setPadding(40, 20, 40, 20);
        view.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
        view.setTextColor(getResources().getColor(R.color.white));
        builder.setCustomTitle(view);
        builder.setMessage(getString(R.string.close_apk_message));
        builder.setPositiveButton(R.string.close1, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });

        builder.show();
    }


    /**
     * Background scan; its Integer progress value is the running count of found files, shown in
     * the shared progress dialog.
     */
    class checkingmissedfiles extends AsyncTask<Void,Integer,Void>
    {
        int processedCount=0;
        /**
         * Set on the background thread when usable space runs low, and read in onPostExecute to
         * choose the exit dialog over the results.
         */
        private boolean storageFull;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is stored in the activity field so onProgressUpdate and onPostExecute can
            // update and dismiss it; it cannot be cancelled, so the user waits for the scan.
            progressDialog = new ProgressDialog(recover.this);
            progressDialog.setMessage(getString(R.string.searching_and_recovering_files));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            // Only the direct entries of the storage root are listed; subdirectories are not
            // descended into.
            File files[]=new File(Constants.getStorageRootDir()).listFiles();


            // Opens the database file at Constants.splashDir with flags 0, which is read-write
            // access, and closes it on both return paths.
            SQLiteDatabase database=SQLiteDatabase.openDatabase(new File(Constants.splashDir).getPath(),null,0);

            Cursor cursor=database.rawQuery("select * from "+ Constants.getFoldersTableName(), null);

            // The number of folder rows goes into the new folder row as its eleventh value.
            int recover_count = cursor.getCount();
            cursor.close();
            // Builds an eight-character string of digits 1 to 9, for example "48213976", used as
            // the second value of the new folder row.
            char[] chars = "123456789".toCharArray();
            StringBuilder sb = new StringBuilder();
            Random random = new Random();
            for (int i = 0; i < 8; i++) {
                char c = chars[random.nextInt(chars.length)];
                sb.append(c);
            }


            // File rows whose foldergroup is empty are gathered into 'Missing Files_1': the folder
            // row is created only if absent, all such rows are reassigned in one update, and the
            // folder's recycle value is reset to "0".
            Cursor cursor2=database.rawQuery("select * from "+ Constants.getFilesTableName()+" where foldergroup=''  ", null);
            if(cursor2.getCount()>0)
            {

                Cursor cursor3=database.rawQuery("select * from "+ Constants.getFoldersTableName()+" where foldername='Missing Files_1'  ", null);
                if(cursor3.getCount()==0)
                {

                    // Twelve positional values, so their order has to match the column order of
                    // the folders table.
                    database.execSQL("INSERT INTO "+ Constants.getFoldersTableName() +" VALUES('Missing Files_1','"+sb+"', 'empty','empty','empty','0','none','0','empty','1','"+recover_count+"','MAIN'  )");
                }
                ContentValues cv3=new ContentValues();
                cv3.put(Constants.folderGroupColumn, "Missing Files_1");
                database.update(Constants.getFilesTableName(), cv3, Constants.folderGroupColumn + " = ''", null);
                cursor3.close();
                ContentValues values=new ContentValues();
                values.put(Constants.recycleColumn, "0");

                database.update(Constants.getFoldersTableName(), values, Constants.folderNameColumn + " = 'Missing Files_1'", null);
                values.clear();
                cv3.clear();

            }

            cursor2.close();

            // count starts from the folder's stored column 5 when the folder row has options '1',
            // so the progress figure continues from that number; for example a stored 4 and two
            // new finds show 5 then 6.
            Cursor cursor_audio=database.rawQuery("select * from "+ Constants.getFoldersTableName()+" where foldername='Missing Files_1' and options='1'", null);
            ContentValues values=new ContentValues();

            int count=0;

            Cursor cursorf = database.rawQuery("select * from "+ Constants.getFilesTableName()+" where foldergroup='Missing Files_1' and recycle='0' ", null);
            if(cursor_audio.moveToNext())
            {
                int get_count=Integer.valueOf(cursor_audio.getString(5));

                count=get_count;

                Log.e("COUNT =",""+get_count);


            }
            cursor_audio.close();

            // The folder's file count is recomputed as the number of its file rows with recycle
            // '0'; if no such folder row exists the update changes nothing.
            values.put(Constants.fileCountColumn, ""+cursorf.getCount());

            cursorf.close();

            database.update(Constants.getFoldersTableName(), values, Constants.folderNameColumn + " = 'Missing Files_1'", null);






            // Each entry is handled on its own; an exception for one entry is caught below and the
            // loop moves to the next.
            for(int i = 0; i < files.length; ++i)
            {

                Log.e("File Name is",""+new File(files[i].toString()).getName());



                // Entries with these exact names are skipped without a database lookup.
                if(new File(files[i].toString()).getName().equals(".splash") || new File(files[i].toString()).getName().equals("ir") || new File(files[i].toString()).getName().equals(".splash-journal") || new File(files[i].toString()).getName().equals(".Backup") || new File(files[i].toString()).getName().equals(".nomedia")){
                    continue;
                }
                try{

                    // The base name is everything before the last dot; a name with no dot makes
                    // substring throw, and the outer catch logs it and skips the entry.
                    String name=(new File(files[i].toString()).getName().substring(0,new File(files[i].toString()).getName().lastIndexOf(".")));
                    Log.e("Name",name);

                    // The file counts as known when its base name matches encryptname in either
                    // filesinfo or filesinfo1; only unmatched files go on to classification.
                    Cursor cursorcheck_file=database.rawQuery("select * from filesinfo where encryptname=?", new String[]{name});
                    Cursor cursorcheck_fileinfo1=database.rawQuery("select * from filesinfo1 where encryptname=?", new String[]{name});


                    if(cursorcheck_file.moveToNext())
                    {
                        Log.e("FILE EXISTS","YES");
                    }
                    else if(cursorcheck_fileinfo1.moveToNext())
                    {
                        Log.e("FILE EXISTS","YES");

                    }

                    else {
                        // The suffix keeps its leading dot, so "abc.lp" gives ".lp", which the
                        // chain below compares against fixed values.
                        String original_extension = new File(files[i].toString()).getName().substring(new File(files[i].toString()).getName().lastIndexOf("."));
                        Log.e("Extension of file", "" + original_extension);



                        // foundMatch turns false only in the final else, when the suffix matches
                        // none of the listed values.
                        boolean foundMatch = true;
                        String type = "";
                        String extension = "";


                        // Each branch maps one stored suffix to a MIME type and the extension the
                        // restored file gets; audio branches store only the bare prefix "audio/"
                        // as the type.
                        if (original_extension.equals(".ia")) {

                            Log.e("Other video format", "Other Video");

                            type = Constants.videoType;
                            extension = ".mp4";


                        }

                        else if (original_extension.equals(".lo")) {

                            Log.e("Other image format", "OTHER Image");

                            // For this suffix the type comes from Tika's content detection and the
                            // extension from MimeTypeMap; for example a detected "image/png" gives
                            // ".png", and a type with no mapping leaves the extension empty.
                            Tika tika = new Tika();
                            try {
                                type = tika.detect(new File(files[i].toString()));
                                if (MimeTypeMap.getSingleton().getExtensionFromMimeType(type) != null) {
                                    if (type != null) {
                                        extension = "." + MimeTypeMap.getSingleton().getExtensionFromMimeType(type);

                                    }
                                    else
                                    {
                                        extension="";
                                    }
                                } else {
                                    extension = "";
                                }


                            } catch (IOException e) {
                                type = "null";
                                extension = "";
                                e.printStackTrace();
                            }

                            if (type == null) {
                                type = "null";
                            }

                            // These checks turn a bare dot or null into an empty extension, so the
                            // later string handling never sees null.
                            if (extension.equals(".")) {
                                extension = "";
                            }
                            if (extension == null) {
                                extension = "";
                            }

                            Log.e("TIKA WORKED for lo image", "" + type + "," + extension);

                            Log.e("Other file format", "OTHER files");


                        }

                        else if (original_extension.equals(".a0")) {

                            Log.e("Other audio format", "OTHER Audio");

                            type = "audio/";
                            extension = ".mp3";


                        }


                        else if (original_extension.equals(".oo")) {
                            // For this suffix Tika supplies the type, and the extension comes from
                            // the file name when it contains an underscore, otherwise from the
                            // type.
                            Tika tika = new Tika();
                            try {
                                type = tika.detect(new File(files[i].toString()));
                            } catch (IOException e) {
                                type = "null";
                                extension = "";
                                e.printStackTrace();
                            }

                            Log.e("TIKA WORKED", type);

                            Log.e("Other file format", "OTHER files");


                            if (type == null) {
                                type = "null";
                            }


                            // Takes the text after the last underscore, cuts it at its last dot,
                            // drops a trailing "-1", Base64-decodes it as UTF-8 and removes every
                            // "G"; for example "file_LnBkZg==.oo" yields the segment "LnBkZg==",
                            // which decodes to ".pdf".
                            if (new File(files[i].toString()).getName().contains("_")) {
                                String extractFilesDot = (new File(files[i].toString()).getName());

                                String lastSegment = extractFilesDot.substring(extractFilesDot.lastIndexOf("_") + 1);

                                Log.e("@#@#@#:", lastSegment);

                                lastSegment = lastSegment.substring(0, lastSegment.lastIndexOf("."));
                                Log.e("@#@#@#:", lastSegment);


                                if (lastSegment.endsWith("-1"))
                                    lastSegment = lastSegment.replace("-1","");

                              // Text that is not valid Base64 makes decode throw
                              // IllegalArgumentException, which the outer catch handles by
                              // skipping the file.
                              byte[] ext=  Base64.decode(lastSegment, Base64.DEFAULT);
                                String text = new String(ext, "UTF-8");
                                Log.e("$$$ Ext:",text.replace("G",""));
                                extension = text.replace("G","");

                                Log.e("@#@#@#:", extension);
                                if(extension.equals(""))
                                    extension="";

                            } else {


                                // Without an underscore the extension is built from the detected
                                // type through MimeTypeMap, and a result that is only "." is
                                // cleared to empty.
                                if (type != null) {

                                    if (type != null) {
                                        extension = "." + MimeTypeMap.getSingleton().getExtensionFromMimeType(type);

                                    } else {
                                        extension = "";
                                    }


                                } else {
                                    extension = "";
                                }


                                if (extension.equals("."))
                                    extension = "";
                            }
                        }





                        else if (original_extension.equals(".lp")) {

                            Log.e("Format", "PNG");
                            type = "image/png";
                            extension = ".png";

                        }



                        else if (original_extension.equals(".lj")) {

                            Log.e("Format", "JPG");
                            type = "image/jpeg";
                            extension = ".jpg";

                        }



                        else if (original_extension.equals(".lj")) {

                            Log.e("Format", "JPG");
                            type = "image/jpeg";
                            extension = ".jpeg";

                        }



                        else if (original_extension.equals(".lg")) {

                            Log.e("Format", "GIF");
                            type = "image/gif";
                            extension = ".gif";

                        } else if (original_extension.equals(".ls")) {

                            Log.e("Format", "SVG");
                            type = "image/svg+xml";
                            extension = ".svg";

                        } else if (original_extension.equals(".lt")) {

                            Log.e("Format", "TIFF");
                            type = "image/tiff";
                            extension = ".tiff";

                        } else if (original_extension.equals(".lb")) {

                            Log.e("Format", "BMP");
                            type = "image/bmp";
                            extension = ".bmp";

                        } else if (original_extension.equals(".lw")) {

                            Log.e("Format", "WEBP");
                            type = "image/webp";
                            extension = ".webp";

                        } else if (original_extension.equals(".ip")) {

                            Log.e("Format", "MP4");
                            type = "video/mp4";
                            extension = ".mp4";

                        } else if (original_extension.equals(".io")) {

                            Log.e("Format", "MOV");
                            type = "video/quicktime";
                            extension = ".mov";

                        } else if (original_extension.equals(".io ")) {

                            Log.e("Format", "MOV");
                            type = "video/quicktime";
                            extension = ".mov";

                        } else if (original_extension.equals(".ii")) {

                            Log.e("Format", "AVI");
                            type = "video/x-msvideo";
                            extension = ".avi";

                        } else if (original_extension.equals(".iw")) {

                            Log.e("Format", "WEBM");
                            type = "video/webm";
                            extension = ".webm";

                        } else if (original_extension.equals(".ix")) {

                            Log.e("Format", "divx");
                            type = "video/divx";
                            extension = ".divx";

                        } else if (original_extension.equals(".i2")) {

                            Log.e("Format", "3gp");
                            type = "video/3gpp";
                            extension = ".3gp";

                        } else if (original_extension.equals(".i3")) {

                            Log.e("Format", "3gp2");
                            type = "video/3gp2";
                            extension = ".3gp";

                        } else if (original_extension.equals(".iv")) {

                            Log.e("Format", "m4v");
                            type = "video/x-m4v";
                            extension = ".m4v";

                        } else if (original_extension.equals(".il")) {

                            Log.e("Format", "flv");
                            type = "video/x-flv";
                            extension = ".flv";

                        } else if (original_extension.equals(".im")) {

                            Log.e("Format", "mpg");
                            type = "video/mpeg";
                            extension = ".mpg";

                        } else if (original_extension.equals(".ig")) {

                            Log.e("Format", "ogv");
                            type = "video/ogg";
                            extension = ".ogv";

                        } else if (original_extension.equals(".ib")) {

                            Log.e("Format", "vob");
                            type = "video/x-ms-vob";
                            extension = ".vob";

                        } else if (original_extension.equals(".ik")) {

                            Log.e("Format", "mkv");
                            type = "video/x-matroska";
                            extension = ".mkv";

                        }


                        else if (original_extension.equals(".ot")) {

                            Log.e("Format", "TEXT");
                            type = "text/html";
                            extension = ".txt";

                        } else if (original_extension.equals(".or")) {

                            Log.e("Format", "rtf");
                            type = "text/rtf";
                            extension = ".rtf";

                        } else if (original_extension.equals(".of")) {

                            Log.e("Format", "pdf");
                            type = "application/pdf";
                            extension = ".pdf";

                        } else if (original_extension.equals(".od")) {

                            Log.e("Format", "doc");
                            type = "application/msword";
                            extension = ".doc";

                        } else if (original_extension.equals(".ox")) {

                            Log.e("Format", "docx");
                            type = "application/msword";
                            extension = ".docx";

                        } else if (original_extension.equals(".op")) {

                            Log.e("Format", "ppt");
                            type = "application/vnd.ms-powerpoint";
                            extension = ".ppt";

                        } else if (original_extension.equals(".oy")) {

                            Log.e("Format", "pptx");
                            type = "application/vnd.ms-powerpoint";
                            extension = ".pptx";

                        } else if (original_extension.equals(".ol")) {

                            Log.e("Format", "xls");
                            type = "application/vnd.ms-excel";
                            extension = ".xls";

                        } else if (original_extension.equals(".os")) {

                            Log.e("Format", "xlsx");
                            type = "application/vnd.ms-excel";
                            extension = ".xlsx";

                        } else if (original_extension.equals(".oh")) {

                            Log.e("Format", "html");
                            type = "text/html";
                            extension = ".html";

                        } else if (original_extension.equals(".ov")) {

                            Log.e("Format", "htm");
                            type = "text/html";
                            extension = ".html";

                        } else if (original_extension.equals(".oz")) {

                            Log.e("Format", "xml");
                            type = "text/xml";
                            extension = ".xml";

                        } else if (original_extension.equals(".oc")) {

                            Log.e("Format", "csv");
                            type = "text/comma-seperated-values";
                            extension = ".csv";

                        } else if (original_extension.equals(".oa")) {

                            Log.e("Format", "apk");
                            type = Constants.apkMimeType;
                            extension = ".apk";

                        } else if (original_extension.equals(".a3")) {

                            Log.e("Format", "MP3");
                            type = "audio/";
                            extension = ".mp3";

                        } else if (original_extension.equals(".ag")) {

                            Log.e("Format", "OOG");
                            type = "audio/";
                            extension = ".ogg";

                        } else if (original_extension.equals(".a4")) {

                            Log.e("Format", "m4a");
                            type = "audio/";
                            extension = ".m4a";

                        } else if (original_extension.equals(".av")) {

                            Log.e("Format", "wav");
                            type = "audio/";
                            extension = ".wav";

                        } else if (original_extension.equals(".af")) {

                            Log.e("Format", "aiff");
                            type = "audio/";
                            extension = ".aiff";

                        } else if (original_extension.equals(".at")) {

                            Log.e("Format", "au");
                            type = "audio/";
                            extension = ".au";

                        } else if (original_extension.equals(".aq")) {

                            Log.e("Format", "aa");
                            type = "audio/";
                            extension = ".aa";

                        } else if (original_extension.equals(".ac")) {

                            Log.e("Format", "aac");
                            type = "audio/";
                            extension = ".aac";

                        } else if (original_extension.equals(".ax")) {

                            Log.e("Format", "aax");
                            type = "audio/";
                            extension = ".aax";

                        } else if (original_extension.equals(".am")) {

                            Log.e("Format", "amr");
                            type = "audio/";
                            extension = ".amr";

                        } else if (original_extension.equals(".ay")) {

                            Log.e("Format", "wma");
                            type = "audio/";
                            extension = ".wma";

                        } else if (original_extension.equals(".ar")) {

                            Log.e("Format", "ra");
                            type = "audio/";
                            extension = ".ra";

                        } else if (original_extension.equals(".as")) {

                            Log.e("Format", "rm");
                            type = "audio/";
                            extension = ".rm";

                        } else if (original_extension.equals(".aw")) {

                            Log.e("Format", "raw");
                            type = "audio/";
                            extension = ".raw";

                        } else {
                            // A suffix outside the list leaves foundMatch false, so the file is
                            // not added to the results.
                            Log.e("Log", "Extension is not under list");
                            foundMatch = false;

                        }


                        // Only matched, non-empty files are recorded; a zero-length file is
                        // skipped even when its suffix is known.
                        if (foundMatch == true && new File(files[i].toString()).length() != 0) {


                            // All four lists are appended together so that one index keeps
                            // describing the same file in each.
                            filePaths.add(new File(files[i].toString()).getPath());
                            mimeTypes.add(type);
                            extensions.add(extension);
                            formats.add(original_extension);
                            count++;


                            // Only on API 23 and later, the usable space of the app's files
                            // directory is checked after each found file, and the thumbnail step
                            // below runs.
                            if(Build.VERSION.SDK_INT>=23)
                            {
                                long length = getFilesDir().getUsableSpace();
                                // At 20000 bytes or less the scan stops at once: the database is
                                // closed and onPostExecute shows the exit dialog, while files
                                // already added stay in the lists.
                                if(length<=20000) {
                                    storageFull=true;
                                    database.close();
                                    return null;
                                }


                                    File f = new File(files[i].toString());
                                try {
                                    // A thumbnail is made only when the base name ends with
                                    // Constants.unencryptedMarker, the type starts with "ima", and
                                    // no file of the same name exists yet under the encrypted
                                    // directory.
                                    if (f.getName().substring(0, f.getName().lastIndexOf(".")).endsWith(Constants.unencryptedMarker))
                                    {
                                        if (type.startsWith("ima"))
                                        {

                                            if (!new File(getFilesDir()+"/" + Constants.encryptedDirPath + f.getName()).exists()) {

                                                // The whole file is read into memory through a 1 KB
                                                // buffer before the header comparison.
                                                FileInputStream fis = new FileInputStream(f);
                                                FileInputStream fis_input = new FileInputStream(f);
                                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                                byte[] b = new byte[1024];


                                                int readNum;
                                                while ((readNum = fis_input.read(b)) != -1) {
                                                    bos.write(b, 0, readNum);
                                                }
                                                fis_input.close();
                                                fis.close();

                                                byte[] byteArray = bos.toByteArray();


                                                // The result of matchesHeader at offset 0 with the
                                                // resource header decides whether the stripped bytes
                                                // are saved as a thumbnail.
                                                boolean isEncrypted=new Constants().matchesHeader(byteArray,0,encryptionHeader);


                                                if(isEncrypted)
                                                {

                                                    Log.e("Isencrypted",""+isEncrypted);
                                                    // Encrypted files
                                                    // Save file to local storage

                                                    // removing enc header from byte array


                                                    byte[] bb = Arrays.copyOfRange(byteArray, encryptionHeader.length, encryptionHeader.length+(byteArray.length - encryptionHeader.length));



                                                    fis.close();


                                                    // The stripped bytes are passed under the file's own
                                                    // name, so the existence check above finds this
                                                    // entry on later scans.
                                                    Constants.saveThumbnail(getApplicationContext(),  bb, f.getName());

                                                }



                                            }
                                        }

                                    }
                                } catch (Exception e) {
                                    // A failure in the thumbnail step is only logged; the file
                                    // stays in the lists and is still counted.
                                    e.printStackTrace();
                                    Log.e("Exception-->",""+e.toString());
                                }
                            }




                            // Published after the space check, so the dialog shows the count
                            // including this file.
                            publishProgress(count);

                        }




                    }
                    // The lookup cursors are closed only when the body finishes; an exception
                    // above jumps to the catch without reaching this line.
                    cursorcheck_file.close();
                    cursorcheck_fileinfo1.close();

                }
                catch (Exception e)
                {
                    // Any exception for this entry, such as a name with no dot or bad Base64 text,
                    // ends up here and the entry is skipped.
                    Log.e("WIthout dots",""+new File(files[i].toString()).getName());
                }

            }


            database.close();
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The message shows the running count after the two resource strings.
            progressDialog.setProgress(values[0]);
            progressDialog.setMessage(getString(R.string.searching_and_recovering_files)+" "+getString(R.string.files_text)+" "+values[0]+")");
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // These views change before the branch, so the grid area becomes visible even on the
            // storage-full path.
            recyclerView.setVisibility(View.VISIBLE);
            scanMessage.setVisibility(View.GONE);
            findButton.setVisibility(View.GONE);

            // When the scan stopped for lack of space, the dialog is dismissed and the exit dialog
            // replaces the result view; no adapter is set.
            if(storageFull)
            {
                try
                {

                    // A failing dismiss is swallowed so the exit dialog still appears.
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                } catch (Exception e) {

                }
                showExitDialog();

            }
            else {
                // extensions always has the same size as filePaths, so the title shows the number
                // of files found.
                if (filePaths.size() != 0) {
                    restoreButton.setVisibility(View.VISIBLE);
                    getSupportActionBar().setTitle(getString(R.string.missing_files_found) + " " + extensions.size());
                } else {
                    restoreButton.setVisibility(View.GONE);
                    emptyMessage.setVisibility(View.VISIBLE);
                    getSupportActionBar().setTitle(getString(R.string.media_files_missing));
                }

                // The adapter receives the path and type lists themselves, built in the same
                // order, one entry per file.
                recyclerView.setAdapter(new recoveradapter(getApplicationContext(), filePaths, mimeTypes));
                try {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                } catch (Exception e) {

                }
            }



            super.onPostExecute(aVoid);
        }
    }



    /**
     * The button is disabled first so a second tap cannot start a second restore; the task takes
     * the database handle and closes it in its onPostExecute.
     */
    public void restorenow(View view)
    {
        restoreButton.setEnabled(false);
        SQLiteDatabase database= Constants.openDatabaseOrRedirect(this,getApplicationContext());
        new restoringfiles(database).execute();
    }
    /**
     * Paths whose insert threw during restore; they are listed in the completion dialog and are
     * not cleared afterwards.
     */
    private ArrayList<String> failedFiles = new ArrayList<>();

    class restoringfiles extends AsyncTask<Void,Void,Void>{

        SQLiteDatabase database;
        /**
         * The same folder name is written as a literal in the folder lookup below and in the
         * intent extra after restore, so all three must agree.
         */
        final String folderName="Recovered Files";
        public restoringfiles(SQLiteDatabase database) {
            this.database=database;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(recover.this);
            progressDialog.setMessage(getString(R.string.restoring_files_please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
            BrowserApp app=new BrowserApp();
            app.processisgoing=true;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Creates the "Recovered Files" folder row if absent, using the same twelve-value
            // layout, row count and eight-digit random value as the scan task.
            Cursor cursor=database.rawQuery("select * from "+ Constants.getFoldersTableName(), null);

            int recover_count = cursor.getCount();
            char[] chars = "123456789".toCharArray();
            StringBuilder sb = new StringBuilder();
            Random random = new Random();
            for (int i = 0; i < 8; i++) {
                char c = chars[random.nextInt(chars.length)];
                sb.append(c);
            }





                Cursor cursor2=database.rawQuery("select * from "+ Constants.getFoldersTableName()+" where foldername='Recovered Files'  ", null);
                if(cursor2.getCount()==0)
                {

                    database.execSQL("INSERT INTO "+ Constants.getFoldersTableName() +" VALUES('Recovered Files','"+sb+"', 'empty','empty','empty','0','none','0','empty','1','"+recover_count+"','MAIN'  )");
                }

            cursor2.close();
            cursor.close();


            // One pass per found file, taking its path, restored extension and type from the same
            // index of the parallel lists.
            for(int i=0;i<filePaths.size();i++)
            {
                char[] chars1 = "123456789".toCharArray();
                StringBuilder entry = new StringBuilder();

                for (int j = 0; j < 8; j++) {
                    char c = chars1[random.nextInt(chars1.length)];
                    entry.append(c);
                }
                File originalFile=new File(filePaths.get(i).toString());
                String format=String.valueOf(extensions.get(i));
                Log.e("ORIGINAAL",""+Log.e("ORIGINAL EXTENSION",""+format));
                Log.e("ORIGINAL EXTENSION",""+format);
                String extension=null;


                if(format!=null)
                {
                    try{

                         // extension here holds a display name: the base name plus the restored
                         // extension, so "abc.lp" with ".png" becomes "abc.png"; if the name has
                         // no dot the substring in the catch throws too.
                         extension=originalFile.getName().substring(0,originalFile.getName().lastIndexOf("."))+""+extensions.get(i).toString();
                    }
                    catch (Exception e)
                    {

                        extension=(originalFile.getName().substring(0,originalFile.getName().lastIndexOf(".")));
                    }

                    // No file is copied or renamed; the row points at the file's current place
                    // under the storage root, and its size comes from that path.
                    File destfileName=new File(Constants.getStorageRootDir()+"/"+originalFile.getName());

                    Log.e("TO FILE NAME:",""+destfileName.getPath());
                    Log.e("FILE NAME",""+originalFile.getName());




                    String name=originalFile.getName().substring(0,originalFile.getName().lastIndexOf("."));
                    Log.e("Name",name);
                    // file names are bound as arguments, not spliced into the SQL text
                    try {
                    // Values after the null id, in order: display name, base name, unhide path of
                    // base name plus extension, stored path, extension without its dot (".png"
                    // becomes "png"), type, folder name, size in bytes, and two copies of the
                    // current time.
                    database.execSQL("INSERT INTO "+ Constants.getFilesTableName() +" VALUES(null,?,?,?,?,?,?,?,?,?,'0',?,'0','1')",
                            new Object[]{extension, name, Constants.unhideDir+"/"+name+extensions.get(i).toString(),
                                    destfileName.getPath(), extensions.get(i).toString().replace(".",""),
                                    String.valueOf(mimeTypes.get(i)), folderName, String.valueOf(destfileName.length()),
                                    ""+System.currentTimeMillis(), ""+System.currentTimeMillis()});
                    } catch (Exception e) {
                        // A failed insert is recorded and the folder count update for this file is
                        // skipped.
                        failedFiles.add(filePaths.get(i));
                        continue;
                    }



                    // After each insert the folder's count is recomputed from its rows with
                    // recycle '0'; when the folder row with options '1' exists, this file also
                    // becomes its thumbnail, so the last file inserted ends up as the thumbnail.
                    Cursor cursor4=database.rawQuery("select * from "+ Constants.getFoldersTableName()+" where foldername='"+folderName+"' and options='1'", null);
                    ContentValues values=new ContentValues();
                    Cursor cursor5 = database.rawQuery("select * from "+ Constants.getFilesTableName()+" where foldergroup='"+folderName+"' and recycle='0' ", null);
                    int get_count=-1;
                    if(cursor4.moveToNext())
                    {
                        get_count=Integer.valueOf(cursor4.getString(5));
                        Log.e("COUNT =",""+get_count);


                    }
                    if(cursor4.getCount()==1) {
                        values.put(Constants.thumbnailPathColumn, destfileName.getPath());
                        values.put(Constants.thumbnailTypeColumn, mimeTypes.get(i));
                    }
                    cursor4.close();


                    values.put(Constants.fileCountColumn,""+cursor5.getCount());
                    cursor5.close();
                    database.update(Constants.getFoldersTableName(), values, Constants.folderNameColumn + " = '"+folderName+"'", null);



                }
                else {
                    Log.e("Extenstion Not found",""+format);
                }



            }
            BrowserApp globalVariable = (BrowserApp) getApplicationContext();


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            BrowserApp app=new BrowserApp();
            app.processisgoing=false;
            // Closes the handle given to the constructor, after the background loop has finished
            // with it.
            database.close();
            try {
                progressDialog.dismiss();
            } catch (Exception e) {

            }
            // A separately opened database resets the folder's recycle value to "0" once every
            // insert is done.
            SQLiteDatabase deleteDatabase=Constants.openDatabase();
            ContentValues cv=new ContentValues();
            cv.put(Constants.recycleColumn,"0");
            deleteDatabase.update(Constants.getFoldersTableName(),cv,Constants.folderNameColumn+" = '"+folderName+"'",null);
            deleteDatabase.close();

            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(recover.this);

            builder.setTitle(getString(R.string.recovery_completed));
            builder.setMessage(getString(R.string.restore_done));

            // Failed files are listed one per line, numbered from 1, for example "1. a.lp" then
            // "2. b.lo", and an extra button then opens the Wizard screen.
            if (failedFiles.size() > 0) {
                String files = "";
                for (int p = 0; p < failedFiles.size(); p++)
                    files += (p + 1) + ". " + new File(failedFiles.get(p)).getName() + "\n";
                builder.setMessage(getString(R.string.restore_done) + "\n\nBut the following files were not added to the database\n" + files);
                builder.setNegativeButton(getString(R.string.add_auto_folders_message2), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startActivity(new Intent(getApplicationContext(), Wizard.class));
                    }
                });
            }
            builder.setCancelable(false);
            // "ok" finishes this activity and opens SubGallery_new with the folder name as the
            // "title" extra, so the recovered folder is what it receives.
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();



                        Intent i=new Intent(getApplicationContext(),SubGallery_new.class);
                        String restoreFolder="Recovered Files";
                        i.putExtra("title",restoreFolder);

                        finish();
                        startActivity(i);

                }
            });
            android.app.AlertDialog alert = builder.create();
            alert.show();

        }
    }


    @Override
    protected void onDestroy() {
        // onPause normally clears the flag before this runs, so this unregisters only if the
        // listener is still registered at destruction.
        super.onDestroy();

        // Unregistering is keyed on whether a listener is currently registered.
        if(sensorRegistered) {
            sensorManager.unregisterListener(recover.this);
            sensorRegistered = false;



        }

    }


}
