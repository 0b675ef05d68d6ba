/*
 * Shows the files of one locked folder as a full-screen swipeable pager and runs actions on the
 * page being shown. onCreate reads the folder's non-recycled rows in the chosen sort order and
 * keeps those whose stored type starts like the incoming mimetype. customadapter then turns that
 * path list into one DemoObjectFragment per page. Static fields such as filePaths, rotations, the
 * control bars and slideTimer are shared with the static fragment class. Rotate, share, delete,
 * rename, unlock and details all index filePaths with viewPager.getCurrentItem(), and those that
 * remove a file rebuild the adapter. Panic settings can send the user home on a shake or a
 * face-down flip.
 */
package my.folder.file.locker;

import android.annotation.TargetApi;
import android.app.PictureInPictureParams;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.GenericTransitionOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import me.panpf.sketch.Sketch;
import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.display.ZoomInImageDisplayer;
import me.panpf.sketch.request.DisplayOptions;

import my.folder.file.locker.Browser.app.BrowserApp;
import my.folder.file.locker.Caches.Cache;
import my.folder.file.locker.Values.Constants;
import my.folder.file.locker.util.AnimationBatchExecutor;
import my.folder.file.locker.util.AnimationUtils;
import my.folder.file.locker.util.ImageGallerySubcategoryModel;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import my.folder.file.locker.util.AppCompatPreferenceActivity;
import my.folder.file.locker.util.Utils;

import org.apache.commons.io.FileUtils;

public class SubGallery extends AppCompatActivity implements SensorEventListener{

private static int rotationStep = 90;
public static String folderName;
/**
 * Filled in onCreate from the app resource reached through the drawable/enc URI. Files whose first
 * bytes match it are decoded after dropping that many bytes. Being static, the fragments and
 * displayImage read the same array. If the read fails it keeps whatever value it held before,
 * which is null on a first run.
 */
static byte[] encryptionHeader;
static String category = "";
/**
 * The four control bars are static so that DemoObjectFragment.toggleControls and the slideshow
 * start can fade them in and out together.
 */
static LinearLayout controls2, controls3, controls1, controls4;

/**
 * Encrypted paths backing the pager, where index i is page i. onCreate points it at filteredPaths,
 * so both names then refer to one list, and removals made here shrink that list too.
 */
static ArrayList<String> filePaths = new ArrayList<String>();
/**
 * Holds one rotation entry per page, kept parallel to filePaths; deletedialog removes the same
 * index here as from filePaths.
 */
static ArrayList<Integer> rotations = new ArrayList<Integer>();
/**
 * Either "hide" or "show". toggleControls and the slideshow start read and flip it to decide
 * whether to fade the bars in or out.
 */
public static String controlsState = "hide";// to hide items
static AnimationBatchExecutor animationExecutor;
public Bitmap decodedBitmap;
static ImageView prevButton, slideButton, shareButton, rotateButton, cropButton;
public static boolean slideshowRunning;
/**
 * Rotation in degrees, keyed by encrypted path. Being static it outlives the activity. onCreate
 * only seeds 0 for paths it has not seen, so a later visit starts from the stored value while
 * rotations starts again at 0.
 */
static HashMap<String, Integer> rotationMap = new HashMap<String, Integer>();
/**
 * Drives the slideshow. A cancelled java.util.Timer accepts no new tasks, so starting a slideshow
 * cancels this one and replaces it with a new Timer.
 */
public static Timer slideTimer = new Timer();
ViewPager viewPager;
customadapter adapter;
ArrayList<ImageGallerySubcategoryModel> galleryItems = new ArrayList<ImageGallerySubcategoryModel>();
public static String mimeType = "";
PictureInPictureParams.Builder pipBuilder;
/**
 * Gets column 5 of each row kept by the mimetype filter, in the same order as filteredPaths.
 */
static ArrayList<String> filteredPathList = new ArrayList<String>();
/**
 * Cleared at the start of onCreate and refilled with the encrypted paths that pass the mimetype
 * filter.
 */
static ArrayList<String> filteredPaths = new ArrayList<String>();
private Matrix matrix = new Matrix();
/**
 * Last position reported by onPageScrolled.
 */
public static int scrolledPosition;
TextView counterText;
public final Handler handler = new Handler();
ImageView zoomButton;
static SketchImageView fullImage, loadingImage;

/**
 * The fragment most recently built by customadapter.getItem. The pager builds neighbouring pages
 * ahead of time, so this is not always the page on screen.
 */
public static DemoObjectFragment currentFragment;
/**
 * unhideStatus is 0 after a successful unlock move and 1 after a failed one. The unlock result
 * dialog chooses its text and buttons from it.
 */
int selectedIndex = 0, unhideStatus = 0, moveCount = 0;
String oldName, oldPath, extension;
/**
 * Both are set from the titles of the slideshow popup menus. Only the exact title "Shuffle" picks
 * random order. The interval is turned into milliseconds by looking for a digit in the title.
 */
public String slideOrder = "Sequence", slideInterval = "1 seconds";
/**
 * The PANIC preferences. "status" turns the accelerometer listener on, and "shake" and "flip" pick
 * which gestures send the user home.
 */
SharedPreferences panicPrefs = null;
/**
 * pageChangeCount starts at 1 and grows with each selected page, so every twentieth value shows an
 * ad. currentIndex is the position of the incoming path in the filtered list.
 */
int pageChangeCount = 1, startPosition, currentIndex;

String incomingPath;
SharedPreferences sdPrefs;
File editFile;
File cropFile;

InputStream headerStream = null;

/**
 * On Lollipop and later the window itself colours the status bar. On KitKat a SystemBarTintManager
 * draws a tinted view behind it instead, and below KitKat only night mode is applied. onCreate
 * calls it after the fullscreen flags and before setContentView.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public void applyStatusBarColor() {
    /**
     * Set status bar color for each activity based on the color set to actionbar.
     */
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



/**
 * Window features and flags are set before super.onCreate and setContentView, since
 * requestWindowFeature must come before any content is added. The later steps are ordered too:
 * panicPrefs comes before registerSensor, the header is read before the adapter exists, and the
 * filtered path list is built before the adapter that pages it.
 */
@Override
protected void onCreate(Bundle mSavedInstanceState) {

    /**
     * Update theme setting to this activity.
     */
    setTheme(R.style.Theme_Pure_Normal);
    System.out.println("document oncreate");
    if (Utils.hasLollipop()) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    } else if (Utils.hasKitKat()) {
        // On KitKat the black theme replaces the normal one set above.
        setTheme(R.style.Theme_Black);
    }

    // PictureInPictureParams exists only from API 26, so the builder stays null on older devices.
    if (Build.VERSION.SDK_INT >= 26) {
        pipBuilder = new PictureInPictureParams.Builder();
    }

    requestWindowFeature(Window.FEATURE_NO_TITLE);
                    getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN); 

    applyStatusBarColor();
    super.onCreate(mSavedInstanceState);
    setContentView(R.layout.activity_sub_gallery);
    new CommonTracker(getApplicationContext(), "PhotoViewer");


    // Must be read before registerSensor, which looks up the "status" key in it.
    panicPrefs = getApplicationContext().getSharedPreferences("PANIC", Context.MODE_PRIVATE);
    registerSensor();
    counterText = findViewById(R.id.photoviewtextview);
    // This value is short-lived: filePaths is replaced by a new list further down, then by
    // filteredPaths.
    filePaths = SubGallery_new.instance.currentPaths;
    sdPrefs = getSharedPreferences("SD", Context.MODE_PRIVATE);

    // Reads the whole resource into encryptionHeader, sizing the buffer with available(). Any
    // failure is only logged, which leaves encryptionHeader as it was.
    try{
        Uri uri = Uri.parse("android.resource://my.folder.file.locker/drawable/enc");
        headerStream = this.getContentResolver().openInputStream(uri);

        // check the length of the file, if the header is not too big
        // you can just create one big buffer and read in all at once
        encryptionHeader = new byte[headerStream.available()];
        headerStream.read(encryptionHeader, 0, encryptionHeader.length);
        headerStream.close();


    }catch(Exception e){
        Log.e("Error getting length:", "yes");
    }




    // All four control bars start hidden. toggleControls fades them in on the first tap while
    // controlsState is "hide".
    viewPager = findViewById(R.id.container);


    controls2 = findViewById(R.id.ll2);
    controls3 = findViewById(R.id.ll3);
    controls1 = findViewById(R.id.ll1);
    controls4 = findViewById(R.id.lll4);

    zoomButton = findViewById(R.id.zoom);
    controls2.setVisibility(View.GONE);
    controls3.setVisibility(View.GONE);
    controls1.setVisibility(View.GONE);
    controls4.setVisibility(View.GONE);

    prevButton = findViewById(R.id.previmag);
    slideButton = findViewById(R.id.runslide);
    shareButton = findViewById(R.id.shareimag);
    rotateButton = findViewById(R.id.rotateimag);
    cropButton = findViewById(R.id.tocrop);

    //FIRST POSITION OF INCOMING INTENT BEFORE ADDED TO FILTERED SUB LIST
    startPosition = getIntent().getIntExtra(Constants.positionColumn, 0);
    //STORE MIMETYPE FROM MAIN INTENT
    mimeType = getIntent().getStringExtra("mimetype");
    Log.e("STORED MIMETYPE IS:--->", ""+mimeType);
    //STORES CATEGORY TYPE(AUDIO,VIDEO,IMAGE)
    category = getIntent().getStringExtra(Constants.extensionColumn);
    //STORES FOLDER NAME OF ITEMS, AS STORED IN DATABASE
    folderName = getIntent().getStringExtra(Constants.folderNameColumn);
    //PATH OF INCOMING INTENT FILE
    incomingPath = getIntent().getStringExtra("incomingpath");

    ArrayList<String> tempfilepaths =  SubGallery_new.instance.filePaths;

    ArrayList<String> tempdisplaynames = SubGallery_new.instance.displayNames;


    /**
     * To get all the files of the folder,
     * encrypted paths, mimetypes and the fifth column are stored
     * in separate arraylists at the same position
     */
    filteredPaths.clear();
    // A fresh list, so the rows read below do not add to the list taken from SubGallery_new.
    filePaths = new ArrayList<>();
    ArrayList<String> pathlist = new ArrayList<>();
    ArrayList<String> mimetypelist = new ArrayList<>();

    filePaths.clear();
    pathlist.clear();
    mimetypelist.clear();

    /**
     * Open the database to collect the encrypted filepaths of the folder.
     */
    SQLiteDatabase db = Constants.openDatabaseOrRedirect(this, getApplicationContext());
    Cursor cur = null;
    /**
     * To get files from database, according to the selected sorting type
     */
    SharedPreferences settings = getSharedPreferences("CustomSort", 0);
    Log.e("SORTING POSITION:", "" + settings
            .getInt("pos", 5));

 if (settings
        .getInt("pos", 5) == 0) {

        cur = db.rawQuery("select * from " + Constants.getFilesTableName() + " where " + "foldergroup=? " + "and recycle='0' ORDER BY name COLLATE NOCASE ASC ", new String[]{String.valueOf(folderName)});
    } else if (settings
            .getInt("pos", 5) == 1) {

        cur = db.rawQuery("select * from " + Constants.getFilesTableName() + " where " + "foldergroup=? " + "and recycle='0' ORDER BY name COLLATE NOCASE DESC", new String[]{String.valueOf(folderName)});
    } else if (settings
            .getInt("pos", 5) == 2) {

        cur = db.rawQuery("select * from " + Constants.getFilesTableName() + " where " + "foldergroup=? " + "and recycle='0' ORDER BY (size)*1 ASC ", new String[]{String.valueOf(folderName)});
    } else if (settings
            .getInt("pos", 5) == 3) {

        cur = db.rawQuery("select * from " + Constants.getFilesTableName() + " where " + "foldergroup=? " + "and recycle='0' ORDER BY (size)*1 DESC ", new String[]{String.valueOf(folderName)});
    } else if (settings
            .getInt("pos", 5) == 4) {

        cur = db.rawQuery("select * from " + Constants.getFilesTableName() + " where " + "foldergroup=? " + "and recycle='0' ORDER BY (movedate)*1 ASC  ", new String[]{String.valueOf(folderName)});
    } else if (settings
            .getInt("pos", 5) == 5) {

        cur = db.rawQuery("select * from " + Constants.getFilesTableName() + " where " + "foldergroup=? " + "and recycle='0' ORDER BY (movedate)*1 DESC ", new String[]{String.valueOf(folderName)});
    }

    // Column 4 holds the encrypted path, column 5 a value kept in pathlist, and column 6 the
    // mimetype. Each row adds one entry to each of the three lists, so they stay aligned by index.
    while (cur.moveToNext()) {

        filePaths.add(cur.getString(4).toString());

        /**
         * Some stored values may be null, those may throw exception
         */
        try {
            // An empty or null mimetype is cleared through Constants.clearMimeType and stored as
            // the text "null". No real type prefix matches that text, so the row is filtered out
            // below.
            if(cur.getString(6)!=null && !cur.getString(6).isEmpty()){
                mimetypelist.add(cur.getString(6).toString());
            }else{

                Constants.clearMimeType(cur.getString(4).toString());
                mimetypelist.add("null");
            }

        } catch (Exception e2) {

        }

        try {
            // Column 5 follows the same placeholder rule and is reported through
            // Constants.clearFileType.
            if(cur.getString(5)!=null && !cur.getString(5).isEmpty()){
                pathlist.add(cur.getString(5));
            }else {
                Constants.clearFileType(cur.getString(4).toString());
                pathlist.add("null");
            }
        } catch (Exception e) {

        }

    }

    // The database is closed here. Each later action opens its own connection through
    // Constants.openDatabaseOrRedirect.
    cur.close();
    db.close();

    /**
     * To Refresh the collected items to current instance
     */
    SubGallery.rotations.clear();

    /**
     * Check each mimetype against the current mimetype,
     * If matches, Collect the values to our main path arraylist
     */
    for (int i = 0; i < filePaths.size(); i++) {
        // Only the first three characters are compared. With mimeType "image/jpeg" the prefix is
        // "ima", so a row typed "image/png" is kept and one typed "video/mp4" is dropped. The
        // order from the sorted query is preserved.
        if (mimetypelist.get(i).toString().startsWith(mimeType.substring(0,3))) {
            filteredPaths.add(filePaths.get(i).toString());
            filteredPathList.add(pathlist.get(i).toString());
            SubGallery.rotations.add(0);
            // Seeds 0 only for paths not seen before, so a rotation set during an earlier visit
            // stays in the map.
            if (rotationMap.get(filePaths.get(i)) == null) {
                rotationMap.put(filePaths.get(i), 0);
                Log.e("" + String.valueOf(rotationMap.get(filePaths.get(i))), "Value");
            }

        }
    }
    /**
     * To get the current displayed item index,
     * get the filepath to store in index
     */
    currentIndex = filteredPaths.indexOf(incomingPath);
    // From here on, filePaths and filteredPaths are the same list object.
    filePaths = filteredPaths;

    /**
     * Create and initialise fragment manager to swipe
     *the item to next, previous of the displayed item
     */
    adapter = new customadapter(getSupportFragmentManager(), filePaths);
    viewPager.setAdapter(adapter);
    viewPager.setCurrentItem(currentIndex);
    viewPager.setPageTransformer(true, new DepthPageTransformer());
    viewPager.setClipToPadding(true);

    /**
     * Initialise Animation Batch Executor to perform animation for every imageview in List
     */
    animationExecutor = new AnimationBatchExecutor(this, R.anim.bottom_up, R.anim.bottom_down, 0, prevButton, slideButton, shareButton, rotateButton, cropButton);

    /**
     * To get listener for whenever a next file is swiped by user,
     * then update the filecount
     */
    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Counts from 1 for display, so index 2 of 10 pages reads "3/10". It runs on every
            // scroll step, so it also updates while a swipe is still moving.
            counterText.setText((position + 1) + "/" + filePaths.size());
            scrolledPosition=position;
        }

        @Override
        public void onPageSelected(int position) {
            // The counter starts at 1, so the first ad is requested on the 19th page selection,
            // when it reaches 20, then on the 39th, and so on.
            pageChangeCount++;

            if (pageChangeCount % 20 == 0) {
                showInterstitialAd();
            }
        }
    });

}


/**
 * Builds a new InterstitialAd on each call. The request is sent only when Constants.isDesktopMode
 * returns true; otherwise onAdLoaded never fires and nothing is shown. When a load finishes, the
 * ad is shown at once.
 */
public void showInterstitialAd() {
    final InterstitialAd interstitialAd = new InterstitialAd(this);
    interstitialAd.setAdUnitId(getResources().getString(R.string.admob_INTERSTITAL));

    AdRequest adRequest = new AdRequest.Builder().build();
    /**
     * Check our current application mode, this function called to check mode.
     */
    boolean mode = Constants.isDesktopMode(getApplicationContext());
    if (mode == true) {
        interstitialAd.loadAd(adRequest);
    }

    interstitialAd.setAdListener(new AdListener() {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            interstitialAd.show();

        }

        @Override
        public void onAdClosed() {
        }
    });
}

/**
 * Dispatch touch events, if an exception is thrown here
 * print it and continue execution.
 * @param ev
 * @return
 */
@Override
public boolean dispatchTouchEvent(MotionEvent ev) {
    // A RuntimeException thrown while dispatching is printed, and the event is reported as handled
    // by returning true, so the activity keeps running.
    try {
        return super.dispatchTouchEvent(ev);
    } catch (RuntimeException e) {
        e.printStackTrace();
    }
    return true;
}

/**
 * This will be called whenever a edit button is clicked,
 * prepare and assign open intent to slected item, to Crop activity
 * to perform modifiction.
 * @param v
 */
public void edititem(View v) {

    // The page on screen is the one edited. Constants.prepareEditFile is handed its encrypted path
    // before CropActivity starts.
    Constants.prepareEditFile(getApplicationContext(), filePaths.get(viewPager.getCurrentItem()));

    File imageFile = new File(getFilesDir() + "/" + Constants.encryptedDirName +  "/edit");

    editFile = new File(filePaths.get(viewPager.getCurrentItem()));

    Uri src = Uri.fromFile(imageFile);

    Log.e("SrcUri:", src.toString());

    Uri dest = Uri.fromFile(new File(Constants.editDir+"CROP_" + editFile.getName()));

    Log.e("DesUri:", src.toString());

    cropFile = new File(filePaths.get(viewPager.getCurrentItem()));

    // Files of 10,000,000 bytes or more are refused with a toast. A 9,500,000-byte file opens
    // CropActivity, which receives the folder name and the encrypted path under the keys
    // "foldername" and "uri".
    if(cropFile.length()<10000000){
        Intent p = new Intent(this, CropActivity.class);
        p.putExtra("foldername",folderName);
        p.putExtra("uri", (filePaths.get(viewPager.getCurrentItem())));
        startActivity(p);
    }else {
        Toast.makeText(this, getString(R.string.toobigtocrop), Toast.LENGTH_SHORT).show();
    }


}

//FINISHES THE ACTIIVTY
public void backtoprevious(View v) {
    // Goes through onBackPressed, so the sensor unregistration and timer cancel there also run.
    onBackPressed();
}

//Rotate the wanted image on demand
public void rotatenow(View v) {

    // Each tap adds 90 degrees. A stored 360 restarts at 90 rather than 0, so the cycle for one
    // path is 0, 90, 180, 270, 360, 90 and so on, and 360 draws the same as 0. The rotations entry
    // at the page index takes the same step.
    if (rotationMap.get(filePaths.get(this.viewPager.getCurrentItem())) == 360) {

        rotations.set(this.viewPager.getCurrentItem(), 90);
        rotationMap.put(filePaths.get(this.viewPager.getCurrentItem()), 90);

        Log.e("Value", "" + String.valueOf(rotationMap.get(filePaths.get(this.viewPager.getCurrentItem()))));

    } else {
        rotations.set(this.viewPager.getCurrentItem(), rotations.get(this.viewPager.getCurrentItem()) + 90);
        rotationMap.put(filePaths.get(this.viewPager.getCurrentItem()), rotationMap.get(filePaths.get(this.viewPager.getCurrentItem())) + 90);
        Log.e("Value", "" + String.valueOf(rotationMap.get(filePaths.get(this.viewPager.getCurrentItem()))));
    }

    // The shown page's image: the static fullImage is the page the pager built last, maybe a neighbour.
    ImageView imgview = (ImageView) ((Fragment) adapter.instantiateItem(viewPager, viewPager.getCurrentItem())).getView().findViewById(R.id.fullimage);
    // Built from the stored angle for this path, so the rotation is applied to the unrotated file
    // and not stacked on the bitmap already shown.
    Matrix matrix = new Matrix();
    matrix.postRotate(rotationMap.get(filePaths.get(this.viewPager.getCurrentItem())));
    Log.e("File Path:", "" + filePaths.get(this.viewPager.getCurrentItem()));
    decodedBitmap = null;
    // Reads the whole file into memory, since the header test needs the leading bytes and the
    // decode needs the rest.
    try {
        FileInputStream in1 = new FileInputStream(new File((filePaths.get(viewPager.getCurrentItem()))));
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int nRead;
        byte[] data = new byte[1024];
        while ((nRead = in1.read(data)) != -1) {
            buffer.write(data, 0, nRead);
        }
        byte[] byteArray = buffer.toByteArray();
        Constants cons = new Constants();
        boolean header = cons.matchesHeader(byteArray, 0, encryptionHeader);

        // Drops the first encryptionHeader.length bytes and keeps the rest. For example, with a
        // 16-byte header and a 1016-byte file, bytes 16 to 1015 remain, which is 1000 bytes. The
        // bytes are stripped whether or not the header matched, but they are decoded only when it
        // did; a file without the header is decoded from disk as it is.
        byteArray = Arrays.copyOfRange(byteArray, encryptionHeader.length, encryptionHeader.length + (byteArray.length - encryptionHeader.length));

        in1.close();

        if(header){


            // inSampleSize 2 halves each side, so a 4000 x 3000 image decodes as 2000 x 1500
            // before rotating.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;

            decodedBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
        } else {
            // A file stored without the header (a gif, a large file) is decoded as it is.
            decodedBitmap = BitmapFactory.decodeFile(filePaths.get(viewPager.getCurrentItem()));
        }

    } catch (FileNotFoundException e1) {
        e1.printStackTrace();
    } catch (IOException e1) {
        e1.printStackTrace();
    }
    Bitmap bitmap = decodedBitmap;
    // When decoding failed the method stops here. Both rotation counters were already advanced
    // above, so the next tap continues from the new angle.
    if (bitmap == null) {
        return;
    }


    // createBitmap applies the matrix, so at 90 or 270 degrees a 2000 x 1500 bitmap comes out 1500
    // x 2000.
    Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);

    imgview.setImageBitmap(rotatedBitmap);
    for (int p = 0; p < rotations.size(); p++) {
        Log.e("Rotation:", "" + String.valueOf(rotations.get(p)));
    }

}

/**
 * Shares the shown file by renaming it in place to its stored display name, so the receiving app
 * sees a normal file name. The pair of paths goes into TABLE_SHARE, and restoreSharedFiles renames
 * the file back on the next resume.
 */
public void sharefiles(View v) {
    int position = viewPager.getCurrentItem();

    SQLiteDatabase db = Constants.openDatabaseOrRedirect(this, getApplicationContext());

    Cursor cur = db.rawQuery(
            "select * from " + Constants.getFilesTableName() + " where " +
                    "encryptpath=? and foldergroup=?", new String[]{String.valueOf(filePaths.get(position)), String.valueOf(folderName)});
    String s, o, n, t;

    ArrayList<Uri> spath = new ArrayList();

    if (cur.moveToNext()) {
        // Column 1 is the display name, 2 a name checked for Constants.unencryptedMarker, 4 the
        // encrypted path and 6 the mimetype.
        n = cur.getString(1);
        o = cur.getString(2);
        s = cur.getString(4);
        t = cur.getString(6);

        File encryptedfile = new File(s);
        File copyfile = new File(s);
        File originalfilename = new File(encryptedfile.getParent(), n);
        try {
            // Both File objects point at the encrypted path, so after the rename the data sits at
            // originalfilename. The insert stores the encrypted path first and the renamed path
            // second, the column order restoreSharedFiles reads.
            copyfile.renameTo(originalfilename);

            db.execSQL("INSERT INTO TABLE_SHARE VALUES(?,?)", new Object[]{copyfile.toString(), originalfilename.toString()});
            // Image rows whose column 2 ends with the marker also go through
            // Constants.decryptImageFile with mode 1 before sharing.
            if(t.startsWith("ima")&&o.endsWith(Constants.unencryptedMarker)){
                new Constants().decryptImageFile(getApplicationContext(), originalfilename, "", 1);
            }
            spath.add(Uri.fromFile(originalfilename));
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.filenotfound), Toast.LENGTH_SHORT).show();
        }
    }


    cur.close();
    db.close();

    // Runs even when no row matched, in which case spath is empty.
    shareMultipleFiles(this, getPackageName(), "Share", spath);
}

/**
 * Asks for confirmation. Only OK reaches deletedialog, which moves the shown file to the recycle
 * bin.
 */
public void delitems(View v) {


    AlertDialog.Builder builder = new AlertDialog.Builder(this);

    builder.setMessage(getString(R.string.delete));
    TextView title = new TextView(getApplicationContext());
    title.setTextSize(20);
    title.setText(getString(R.string.deletewarn));
    title.setPadding(40, 20, 40, 20);

    title.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
    title.setTextColor(getResources().getColor(R.color.white));
    builder.setCustomTitle(title);

    builder.setPositiveButton(getString(R.string.ok) , new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            File path = new File(Constants.rootDir);
            Log.e("USABLE SPACE:", "" + path.getUsableSpace());
            Log.e("TOTAL SPACE:", "" + path.getTotalSpace());
            long percent = (path.getUsableSpace() / path.getTotalSpace());
            // deletedialog is passed null because it never reads its View argument.
            deletedialog(null);

            dialog.dismiss();
        }
    });
    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();

        }
    });


    builder.create().show();
}

/**
 * Flags the shown file as recycled, then removes it from the pager.
 */
public void deletedialog(View v) {


    int position = viewPager.getCurrentItem();


    moveToRecycleBin(filePaths.get(position), folderName);




    // filePaths and rotations shrink at the same index. getCurrentItem() returns an int, so
    // List.remove(int) removes by position, not by value.
    filePaths.remove(viewPager.getCurrentItem());

    rotations.remove(viewPager.getCurrentItem());
    // With no pages left, the viewer closes through onBackPressed.
    if (filePaths.size() == 0) {
        this.onBackPressed();
    } else {

        adapter.notifyDataSetChanged();
        // A new adapter replaces the old one, so no fragment built for a removed position is
        // reused.
        adapter = new customadapter(getSupportFragmentManager(), filePaths);
        viewPager.setAdapter(adapter);
        int getcurrow = position;

        // Example with 5 pages. Removing index 2 leaves 4 pages and stays on index 2, which now
        // holds the next file. Removing index 3 makes the position equal to the new last index 3,
        // so index 2 is shown. Removing index 4 asks for 4, which ViewPager clamps to 3.
        if (getcurrow != (filePaths.size() - 1)) {
            viewPager.setCurrentItem(getcurrow);
        } else {
            viewPager.setCurrentItem(filePaths.size() - 2);
        }
    }

}

/**
 * Marks one file row as recycled for the folder named by indicator and stamps the deletion time in
 * milliseconds. It then clears SubGallery_new's isUpdated flag and rewrites the folder's file
 * count. A new folder thumbnail is picked when no non-recycled row still has this encrypted path.
 */
public void moveToRecycleBin(String encrypted, String indicator) {


    SQLiteDatabase db = Constants.openDatabaseOrRedirect(this, getApplicationContext());


    ContentValues args = new ContentValues();


    args.put(Constants.recycleColumn, "1");
    args.put(Constants.deletedDateColumn, "" + System.currentTimeMillis());
    // Only the row matching both the folder and the encrypted path is changed.
    int result = db.update(Constants.getFilesTableName(), args, Constants.folderGroupColumn + " = ?" + " AND encryptpath = ?", new String[]{String.valueOf(indicator), String.valueOf(encrypted)});


    args.clear();
    SubGallery_new.instance.isUpdated = false;


    // Counts rows that are still not recycled, so a folder of 8 files becomes 7 after this call.
    Cursor cur = db.rawQuery("select * from " + Constants.getFilesTableName() + " where " +
            "foldergroup=? and recycle='0'    ", new String[]{String.valueOf(indicator)});
    args.put(Constants.fileCountColumn, "" + cur.getCount());
    Log.e(Constants.fileCountColumn, "" + cur.getCount());
    int results = db.update(Constants.getFoldersTableName(), args, Constants.folderNameColumn + " = ?", new String[]{String.valueOf(indicator)});
    args.clear();
    cur.close();

    String encryptedname = "", type = "";
    Cursor cursor = db.rawQuery(
            "select * from " + Constants.getFilesTableName() + " where " +
                    "encryptpath = ? and recycle='0'  ", new String[]{String.valueOf(encrypted)});

    // The last row the folder query returns becomes the thumbnail. The query has no ORDER BY, so
    // which row comes last is left to SQLite. In an empty folder both values stay empty strings.
    if (cursor.getCount() == 0) {
        //FOR CHANGING FOLDER THUMB NAIL IMAGE
        Cursor cur1 = db
                .rawQuery("select * from " + Constants.getFilesTableName() + " where "
                        + "foldergroup=? and recycle='0'", new String[]{String.valueOf(indicator)});

        while (cur1.moveToNext()) {
            encryptedname = cur1.getString(4);
            type = cur1.getString(6);
            Log.e("Thumbnail Path Changed to", "" + encryptedname);

        }
        cur1.close();
        ContentValues dataToInsert = new ContentValues();
        dataToInsert.put(Constants.thumbnailPathColumn, encryptedname);
        dataToInsert.put(Constants.thumbnailTypeColumn, type);
        dataToInsert.put(Constants.optionsColumn, "1");
        int results1 = db.update(Constants.getFoldersTableName(), dataToInsert, Constants.folderNameColumn + " = ?", new String[]{String.valueOf(indicator)});
        dataToInsert.clear();
        cursor.close();
    } else {
        cursor.close();
    }
    db.close();
}


/**
 * Fills a details dialog for the shown file. onPreExecute inflates the dialog and shows a progress
 * dialog on the UI thread, and doInBackground reads the row and measures the file. onPostExecute
 * then shows the dialog and sets the texts. The position is captured first, so a swipe during
 * loading does not change which file is described.
 */
public void detailsscreen(final View v) {

    final int position = viewPager.getCurrentItem();


    AsyncTask<Void, Void, Void> myAsync = new AsyncTask<Void, Void, Void>() {
        ProgressDialog progressDialog;
        String name;
        String path;
        String originalpath;
        String filesize;
        String dimens;
        String lastmodified;
        boolean header = false;

        android.widget.TextView filename;
        android.widget.TextView filepath;
        android.widget.TextView originpath;
        android.widget.TextView sizefile;
        android.widget.TextView dimensfile;
        android.widget.TextView lastfile;

        AlertDialog info;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SubGallery.this);
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.show();

            LayoutInflater dialogLayout = getLayoutInflater();

            View d1 = dialogLayout.inflate(R.layout.group, null);
            // dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(SubGallery.this);

            builder.setView(d1);
            builder.setCancelable(true);
            info = builder.create();


            info.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));

            info.setCanceledOnTouchOutside(true);

            RelativeLayout ll = d1.findViewById(R.id.lldx);
            ll.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    info.dismiss();
                    return true;
                }
            });

            filename = (android.widget.TextView) d1.findViewById(R.id.detailsscrname);
            filepath = (android.widget.TextView) d1.findViewById(R.id.detailsscrpath);
            originpath = (android.widget.TextView) d1.findViewById(R.id.detailsscroriginpath);
            sizefile = (android.widget.TextView) d1.findViewById(R.id.detailsscrsize);
            dimensfile = (android.widget.TextView) d1.findViewById(R.id.detailsscrdim);
            lastfile = (android.widget.TextView) d1.findViewById(R.id.detailsscrlastmod);
        }

        @Override
        protected Void doInBackground(Void... params) {
            SQLiteDatabase db1 = Constants.openDatabaseOrRedirect(SubGallery.this, getApplicationContext());

            // If no row matches, every text stays null and the dialog opens empty.
            Cursor cur2 = db1
                    .rawQuery("select * from " + Constants.getFilesTableName() + " where "
                            + "foldergroup=? and "
                            + "encryptpath=?    ", new String[]{String.valueOf(folderName), String.valueOf(filePaths.get(position))});


            if (cur2.moveToNext()) {
                // Column 1 is the display name, 3 the original location and 4 the encrypted path.
                name = cur2.getString(1);

                path = cur2.getString(4);
                originalpath = cur2.getString(3);
                // Column 8 must parse as a long.
                filesize = Constants.formatFileSize(Long.valueOf(cur2.getString(8)));
                File sd = new File(filePaths.get(position));


                // Column 9 must hold milliseconds as a number. It is formatted as day, short
                // month, year and 24-hour time in the default locale.
                String dated = cur2.getString(9);
                SimpleDateFormat f;
                f = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
                long localLong = Long.parseLong(dated);
                Calendar localCalendar = Calendar.getInstance();
                localCalendar.setTimeInMillis(localLong);

                lastmodified = "" + f.format(localCalendar.getTime());

                try {

                    // The type test accepts both capitalisations of each prefix. Audio has no
                    // dimensions, video asks a MediaPlayer for its frame size, and images are
                    // decoded.
                    if ((cur2.getString(6).startsWith("Aud")) || (cur2.getString(6).startsWith("aud"))) {
                        dimens = "N/A";
                    } else if ((cur2.getString(6).startsWith("vid")) || (cur2.getString(6).startsWith("Vid"))) {
                        // prepare() is synchronous, so the video's width and height can be read
                        // right after it. A failure leaves dimens null.
                        MediaPlayer mp = new MediaPlayer();
                        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        try {
                            mp.setDataSource(sd.getPath());
                            mp.prepare();
                            dimens = mp.getVideoWidth() + "*" + mp.getVideoHeight();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if ((cur2.getString(6).startsWith("Ima")) || (cur2.getString(6).startsWith("ima"))) {
                        try {
                            FileInputStream in1 = new FileInputStream(new File((sd.getPath())));
                            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                            int nRead;
                            byte[] data = new byte[1024];
                            while ((nRead = in1.read(data)) != -1) {
                                buffer.write(data, 0, nRead);
                            }
                            byte[] byteArray = buffer.toByteArray();
                            Constants cons = new Constants();
                            // As in rotatenow, the header length is cut off in both cases, but the
                            // cut bytes are decoded only when the header matched.
                            header = cons.matchesHeader(byteArray, 0, encryptionHeader);

                            byteArray = Arrays.copyOfRange(byteArray, encryptionHeader.length, encryptionHeader.length + (byteArray.length - encryptionHeader.length));

                            in1.close();

                            if(header){
                                // The full-size decode gives the exact width and height.
                                Bitmap bitmapdata = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                                dimens =  bitmapdata.getWidth() + " x " +  bitmapdata.getHeight();
                            } else {
                                // Without the header, decode a downsampled copy and scale its size back up
                                InputStream in = null;
                                try {
                                    // Preset so that any failure below leaves the failed-to-load
                                    // text shown.
                                    dimens = getString(R.string.failedtoload);
                                    in = new FileInputStream(sd.getPath());
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    // inSampleSize 6 with RGB_565 keeps the decode small. The
                                    // dimensions shown are the decoded width and height, each
                                    // multiplied by 6.
                                    options.inSampleSize = 6;
                                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                                    Bitmap bitmapdata = BitmapFactory.decodeStream(in, null, options);

                                    in.close();
                                    imageWidth = bitmapdata.getWidth();
                                    imageHeight = bitmapdata.getHeight();
                                    Log.e("WIDTH:", "" + bitmapdata.getWidth() + "____" + bitmapdata.getHeight());
                                    dimens = imageWidth * 6 + " x " + imageHeight * 6;

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            cur2.close();
            db1.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The layout is set after show(), so it applies to the window that is actually shown.
            info.setCanceledOnTouchOutside(true);
            info.show();
            info.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            Window window = info.getWindow();
            // Set layout fullscreen
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            window.setGravity(Gravity.CENTER);

            filename.setText(name);
            filepath.setText(path);
            originpath.setText(originalpath);
            sizefile.setText(filesize);
            dimensfile.setText(dimens);
            lastfile.setText(lastmodified);
            // The progress dialog is dismissed only once the details are in place.
            progressDialog.dismiss();


        }
    };

    myAsync.execute();

}

/**
 * Renames the display name of the shown file in the database; the file on disk and its encrypted
 * path stay as they are. The extension is kept, and only the base name can be edited.
 */
public void rename(View v) {

    final int position = viewPager.getCurrentItem();

    LayoutInflater mutediffdialog = getLayoutInflater();
    View dialoglayout = mutediffdialog.inflate(R.layout.group_new, null);
    final EditText etx = dialoglayout.findViewById(R.id.create_name1);

    etx.setSelection(0, etx.length());
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    TextView title = new TextView(getApplicationContext());
    builder.setView(dialoglayout);
    title.setText(getString(R.string.rename));
    title.setTextSize(20);
    title.setPadding(40, 20, 40, 20);
    title.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
    title.setTextColor(getResources().getColor(R.color.white));

    builder.setCustomTitle(title);

    builder.setNegativeButton(getString(R.string.cancel), null);
    builder.setPositiveButton(getString(R.string.done), null);
    final AlertDialog d = builder.create();

    // The dialog's buttons share this connection, so it stays open while the dialog is up and is
    // closed when it is dismissed.
    final SQLiteDatabase db = Constants.openDatabaseOrRedirect(SubGallery.this, getApplicationContext());
    d.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (db.isOpen()) {
                db.close();
            }
        }
    });


    Cursor cur = db
            .rawQuery("select * from " + Constants.getFilesTableName() + " where " +
                    "foldergroup=? and " +
                    "encryptpath=?    ", new String[]{String.valueOf(folderName), String.valueOf(filePaths.get(position))});
    if (cur.moveToNext()) {
        String  oldfilename = cur.getString(1);


        try {


            // The name is split at its last dot, so "photo.2.jpg" gives "photo.2" to edit and
            // ".jpg" to keep. A name with no dot makes substring throw
            // StringIndexOutOfBoundsException, which is handled below with the dotnotallowed
            // toast.
            etx.setText(oldfilename.substring(0, oldfilename.lastIndexOf(".")));
             extension = oldfilename.substring(oldfilename.lastIndexOf("."));
            Log.e("Extension", extension);
            oldName = cur.getString(1);
            oldPath = cur.getString(3);

            // The dialog's buttons exist only once it is showing, so their colours and listeners
            // are set after show().
            d.show();

            int accentColor = ThemeActivity.getActionBarColor(getApplicationContext());
            System.out.println("Color-----" + accentColor);
            d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

            // Set button colors
            d.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(accentColor);

            // Replacing the button's listener after show() keeps the dialog open when the input is
            // rejected. It is dismissed only on success.
            d.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Cursor dsr = db
                            .rawQuery("select * from " + Constants.getFilesTableName() + " where " +
                                    "foldergroup=? and " +
                                    "name=?    ", new String[]{String.valueOf(folderName), etx.getText().toString().trim() + extension});

                    // Exactly one row with the new full name in the folder counts as a clash.
                    // Keeping the current name also counts as one, so entering "beach" for
                    // "beach.jpg" is refused.
                    int sameNameCount = dsr.getCount();
                    dsr.close();
                    if (sameNameCount == 1) {
                        etx.setError("Name Alredy Exists");
                    } else {

                        // Rejects backslash, slash, colon, asterisk, question mark, single or
                        // double quote, angle brackets and pipe. A match sets isTxtValid to true,
                        // which here means the name is refused.
                        Pattern p1 = Pattern.compile("[\\\\/:*?'\"<>|]");
                        boolean isTxtValid = p1.matcher(etx.getText().toString().trim()).find();

                        if (isTxtValid) {
                            etx.setError("Should not contain \"[/:*?\\\'\\\"<>|]\" ");

                        } else if (etx.getText().toString().trim().equals("")) {
                            etx.setError("can't rename");
                        } else {
                            // The new path keeps the directory of column 3, so "/a/b/old.jpg"
                            // renamed to "new" becomes "/a/b/new.jpg".
                            String path = oldPath.substring(0, oldPath.lastIndexOf("/"));
                            ContentValues dataToInsert = new ContentValues();
                            dataToInsert.put("name", etx.getText().toString().trim() + extension);
                            dataToInsert.put("path", path + "/" + etx.getText().toString().trim() + extension);

                            // Rows are matched by old name and folder, not by encrypted path.
                            int results = db.update(Constants.getFilesTableName(), dataToInsert, "name = ?" + " and " + "foldergroup=?" + "  ", new String[]{String.valueOf(oldName), String.valueOf(folderName)});
                            SubGallery_new.instance.isUpdated = false;


                            // The pager is rebuilt on the same filePaths and returns to the same
                            // position, so the page reloads.
                            adapter.notifyDataSetChanged();
                            adapter = new customadapter(getSupportFragmentManager(), filePaths);
                            viewPager.setAdapter(adapter);
                            viewPager.setCurrentItem(position);


                            Toast.makeText(SubGallery.this, getString(R.string.renamesuccess), Toast.LENGTH_SHORT).show();
                            d.dismiss();
                            // db is closed here on success, or when the dialog goes away. After a
                            // rejected attempt it stays open so the next try can query again.
                            db.close();
                        }
                    }
                }
            });


            d.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(accentColor);
            d.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.dismiss();
                }
            });

        } catch (StringIndexOutOfBoundsException e) {
            d.dismiss();
            Toast.makeText(this, getString(R.string.dotnotallowed), Toast.LENGTH_SHORT).show();
        }
    }
    // If no row matched, or the name had no dot and the dialog was dismissed, nothing else holds
    // the connection, so it is closed here.
    cur.close();
    if (!d.isShowing()) {
        db.close();
    }
}

/**
 * Tints a menu icon with the given colour resource. When the MODE preference "mode" is 2, the icon
 * is tinted white instead.
 */
public static void tintMenuIcon(Context c, MenuItem menuItem, int color) {
    final Drawable drawable = DrawableCompat.wrap(menuItem.getIcon());
    DrawableCompat.setTint(drawable, c.getResources().getColor(color));
    SharedPreferences sharedpreferences = c.getSharedPreferences("MODE", Context.MODE_PRIVATE);
    int wMode = sharedpreferences.getInt("mode", 0);

    if (wMode == 2) {
        DrawableCompat.setTint(drawable, c.getResources().getColor(android.R.color.white));
    }
    menuItem.setIcon(drawable);
}

/**
 * Shows the overflow menu for the shown page. Items are matched by their titles against string
 * resources, so details, rotate and rename run the same methods as their buttons.
 */
public void showpopup(View v) {
    PopupMenu popupMenu = new PopupMenu(this, v);
    Menu menu = popupMenu.getMenu();
    MenuInflater inflater = popupMenu.getMenuInflater();
    inflater.inflate(R.menu.menu_main1, popupMenu.getMenu());

    MenuItem itemInfo = menu.findItem(R.id.info);
    if (itemInfo != null) tintMenuIcon(this, itemInfo, android.R.color.black);
    itemInfo = menu.findItem(R.id.tocrop);
    if (itemInfo != null) tintMenuIcon(this, itemInfo, android.R.color.black);
    itemInfo = menu.findItem(R.id.rename);
    if (itemInfo != null) tintMenuIcon(this, itemInfo, android.R.color.black);
    //noinspection RestrictedApi
    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {

            if (item.getTitle().equals(getString(R.string.details))) {
                detailsscreen(null);
            } else if (item.getTitle().equals(getString(R.string.rotate))) {
                rotatenow(null);
            } else if (item.getTitle().equals(getString(R.string.rename))) {

                rename(null);
            }

            return true;
        }
    });

    try {
        // PopupMenu hides item icons by default. Setting force-show on its private mPopup helper
        // through reflection makes them appear, and if the field is missing the menu shows without
        // icons.
        Field mPopup = popupMenu.getClass().getDeclaredField("mPopup");
        mPopup.setAccessible(true);
        MenuPopupHelper mPopupHelper = (MenuPopupHelper) mPopup.get(popupMenu);
        mPopupHelper.setForceShowIcon(true);
    } catch (Exception e) {
    }
    popupMenu.show();
}

/**
 * For video or audio folders this opens a player at the shown page; for images it opens the
 * slideshow settings instead. From API 19, Video_Player gets the full list and position so it can
 * move between files. Older devices get player2 with the single path.
 */
public void autoplay(View v) {
    if (mimeType.startsWith("vid") || mimeType.startsWith("aud")) {
        if (Build.VERSION.SDK_INT >= 19) {
            Intent openImage = new Intent(getApplicationContext(), Video_Player.class);
            openImage.putExtra(Constants.allPathsColumn, filePaths);
            openImage.putExtra(Constants.positionColumn, viewPager.getCurrentItem());
            openImage.putExtra("Filepath", filePaths.get(viewPager.getCurrentItem()));
            openImage.putExtra("Foldername", folderName);
            openImage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(openImage);
        } else {
            Intent openImage = new Intent(getApplicationContext(), player2.class);
            openImage.putExtra("Filepath", filePaths.get(viewPager.getCurrentItem()));
            openImage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(openImage);

        }
    } else {
        showSlideshowDialog();
    }


}

/**
 * Lets the user pick the interval and order, then starts the slideshow on Done. The buttons are
 * styled and wired after show(), once they exist.
 */
public void showSlideshowDialog() {
    AlertDialog.Builder alert = new AlertDialog.Builder(SubGallery.this);

    LayoutInflater eqdialog = getLayoutInflater();
    View d2 = eqdialog.inflate(R.layout.slide, null);
    alert.setView(d2);
    final TextView updateinval = d2.findViewById(R.id.updateinterval);

    final TextView sort = d2.findViewById(R.id.slidersort);

    updateinval.setOnClickListener(new View.OnClickListener() {
        @Override

        public void onClick(View v) {
            showIntervalMenu(updateinval);
        }
    });
    sort.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showOrderMenu(sort);
        }
    });
    TextView title = new TextView(getApplicationContext());
    title.setTextSize(20);
    title.setText(getString(R.string.slidesett));
    title.setPadding(40, 20, 40, 20);

    title.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
    title.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
    alert.setCustomTitle(title);

    alert.setNegativeButton(getString(R.string.cancel), null);
    alert.setPositiveButton(getString(R.string.done), null);

    final AlertDialog d = alert.create();

    d.show();
    d.setCancelable(true);

    d.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
    d.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.VISIBLE);

    int accentColor = ThemeActivity.getActionBarColor(getApplicationContext());
    System.out.println("Color-----" + accentColor);
    d.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(accentColor);

    d.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            d.dismiss();
            // While slideshowRunning is set, any touch on an image stops the show. The controls
            // are shown while it runs.
            slideshowRunning = true;
            animationExecutor.animate(false);
            AnimationUtils.fadeIn(controls2);
            AnimationUtils.fadeIn(controls3);
            AnimationUtils.fadeIn(controls1);
            AnimationUtils.fadeIn(controls4);
            controlsState = "show";

            int delay = 1000;
            // The interval title is matched by digit: "2 seconds" gives 2000 ms, and a title
            // containing neither "1" nor "2" gives 3000 ms.
            if (slideInterval.toString().contains("1")) {
                delay = 1000;

            } else if (slideInterval.toString().contains("2")) {
                delay = 2000;
            } else {
                delay = 3000;
            }

            // The first advance comes 500 ms after Done, then one every PERIOD_MS milliseconds.
            long DELAY_MS = 500;//delay in milliseconds before task is to be executed
            long PERIOD_MS = delay;
            slideTimer.cancel();
            slideTimer = new Timer(); // At this line a new Thread will be created
            // Swaps in ViewPagerScroller, so page changes during the show use its scroll timing.
            setViewPagerScrollSpeed();
            // Keeps the screen on while the show runs.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            slideTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The Timer runs on its own thread, but ViewPager may only be changed on the
                    // UI thread, hence runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int xr = viewPager.getCurrentItem() + 1;
                            // The wrap check comes first. With 5 pages on index 4, xr is 5, and
                            // the show returns to index 0 in both orders. Shuffle may pick the
                            // page already shown.
                            if (xr == filePaths.size()) {
                                viewPager.setCurrentItem(0, true);
                            } else if (slideOrder.equals("Shuffle")) {
                                Random rn = new Random();

                                int ran_pos = rn.nextInt(filePaths.size());


                                viewPager.setCurrentItem(ran_pos, true);
                            } else {


                                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                            }

                        }
                    });

                }

            }, DELAY_MS, PERIOD_MS);


        }
    });
    d.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(accentColor);
    d.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            d.dismiss();
        }
    });


}

/**
 * Override the viewpage scroller to change the scrolling time.
 */

private void setViewPagerScrollSpeed() {
    // ViewPager has no public setter for its scroller, so the private mScroller field is replaced
    // through reflection. If that fails, the error is logged and the default scroller stays.
    try {
        Field mScroller = null;
        mScroller = ViewPager.class.getDeclaredField("mScroller");
        mScroller.setAccessible(true);


        ViewPagerScroller mScroller1 = new ViewPagerScroller(viewPager.getContext());


        mScroller.set(viewPager, mScroller1);
    } catch (Exception e) {
        Log.e("", "error of change scroller ", e);
    }
}
private void showOrderMenu(TextView sort) {

    final TextView style = sort;
    PopupMenu popupMenu = new PopupMenu(SubGallery.this, sort);
    MenuInflater inflater = popupMenu.getMenuInflater();
    inflater.inflate(R.menu.sorts, popupMenu.getMenu());

    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
        public boolean onMenuItemClick(MenuItem item) {

            // The chosen title is stored as it is, and showSlideshowDialog compares it with
            // "Shuffle".
            slideOrder = item.getTitle().toString();

            style.setText(slideOrder);
            return true;
        }
    });

    popupMenu.show();

}

private void showIntervalMenu(final TextView locking) {

    PopupMenu popupMenu = new PopupMenu(SubGallery.this, locking);
    MenuInflater inflater = popupMenu.getMenuInflater();
    inflater.inflate(R.menu.menuinterval, popupMenu.getMenu());

    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
        public boolean onMenuItemClick(MenuItem item) {

            // The stored title has no padding; the trailing spaces are added to the label only.
            slideInterval = item.getTitle().toString();

            locking.setText(slideInterval + "     ");
            return true;
        }
    });

    popupMenu.show();

}

/**
 * With panic mode on, the sensor listener is removed and LOCK is reset, so registerSensor can
 * register again on resume. The slideshow timer is cancelled so it does not keep paging in the
 * background.
 */
@Override
protected void onPause() {
    super.onPause();
    if (panicPrefs.getString("status", "").equals("on")) {
        sensorManager.unregisterListener(this);
        LOCK = false;

    }
    slideTimer.cancel();
}

@Override
protected void onDestroy() {

    // An exception from super.onDestroy is ignored, so the sensor and timer cleanup below still
    // run.
    try {
        super.onDestroy();
    } catch (Exception ignored) {

    }


    if (panicPrefs.getString("status", "").equals("on")) {
        sensorManager.unregisterListener(this);
        LOCK = false;

    }
    slideTimer.cancel();

}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
    // Respond to the action bar's up/home button
    if (item.getItemId() == android.R.id.home) {
        finish();
        return true;
    }
    return super.onOptionsItemSelected(item);
}

/**
 * Warns when the original folder of the file at pos lacks space for it. The parent directory is
 * created first, so getUsableSpace is asked about a real path. If space is short, a dialog shows
 * both sizes, and its Done button switches the choice back to xz.
 */
public void checkAvailableSpace(final RadioButton xz, final RadioButton xz1, int pos) {
    SQLiteDatabase db1 = Constants.openDatabaseOrRedirect(SubGallery.this, getApplicationContext());

    String query = "select * from " + Constants.getFilesTableName() + " where foldergroup=? and encryptpath=?";

    File ogp = null;

    Cursor cur3 = db1.rawQuery(query, new String[]{String.valueOf(folderName), String.valueOf(filePaths.get(pos))});

    File processed = null;
    while (cur3.moveToNext()) {

        File originalfilename = new File((cur3.getString(3)));
        ogp = new File(cur3.getString(4));
        processed = new File(originalfilename.getParent());

        // mkdirs makes the original folder exist even if the unlock is later cancelled.
        processed.mkdirs();

    }
    cur3.close();
    db1.close();
    AlertDialog.Builder alert1 = new AlertDialog.Builder(SubGallery.this);

    alert1.setCancelable(false);
    TextView title1 = new TextView(this);
    title1.setTextSize(20);
    title1.setText(getString(R.string.warning));
    title1.setPadding(40, 20, 40, 20);
    title1.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
    title1.setTextColor(getResources().getColor(R.color.white));
    alert1.setCustomTitle(title1);

    alert1.setMessage(Constants.fromHtml("<font color=#FF8C00>" + getResources().getString(R.string.saveanyway) + "</font><br/><br/>" + getResources().getString(R.string.requestedsize)
            + " <font color=#228B22>" + FileUtils.byteCountToDisplaySize(ogp.length()) + "</font><br/>" + getResources().getString(R.string.availablesize) + " <font color=#FF0000>" + FileUtils.byteCountToDisplaySize(processed.getUsableSpace()) + "</font><br/><br/><font color=#008000>" + getString(R.string.willbedeleted) + "</font><br/>"));
    alert1.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            xz.setChecked(true);
            xz1.setChecked(false);

        }
    });
    // For example, a 50 MB encrypted file with 30 MB free shows the warning, and with 80 MB free
    // nothing happens.
    if (processed.getUsableSpace() < ogp.length()) {
        alert1.show();
    }
}

/**
 * Restores the shown file out of the locker, either into Constants.unhideDir or back into the
 * folder it came from. The dialog's rows and radio buttons keep one choice checked, and clicks on
 * the original-folder choices run checkAvailableSpace. The connection opened here is used by the
 * Restore handler and closed after it or on dismiss.
 */
public void unlockfiles(View v) {
    final int position = viewPager.getCurrentItem();

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    LayoutInflater movedialog = getLayoutInflater();
    View dialoglayout = movedialog.inflate(R.layout.list_addorremove, null);
    builder.setView(dialoglayout);
    builder.setCancelable(true);

    TextView title = new TextView(this);
    title.setTextSize(20);
    title.setText(getString(R.string.unlock));
    title.setPadding(40, 20, 40, 20);
    title.setBackgroundColor(ThemeActivity.getActionBarColor(this));
    title.setTextColor(getResources().getColor(R.color.white));
    builder.setCustomTitle(title);
    TextView rb = dialoglayout.findViewById(R.id.leftside);
    TextView rb1 = dialoglayout.findViewById(R.id.rightside);
    final RadioButton a2 = dialoglayout.findViewById(R.id.radioButton);
    final RadioButton a3 = dialoglayout.findViewById(R.id.radioButton1);
    RelativeLayout r1 = dialoglayout.findViewById(R.id.refpath);
    RelativeLayout r2 = dialoglayout.findViewById(R.id.rp);

    // Resets the Sort preference "unlockpos" to 0 each time the dialog opens.
    getSharedPreferences("Sort", 0).edit().putInt("unlockpos", 0).apply();

    final BrowserApp rg = (BrowserApp) getApplicationContext();
    rg.getlock();
    final ArrayList<String> locations = new ArrayList<String>();
    final ArrayList<String> sdpos = new ArrayList<String>();
    String parentPath = "";


    // The unhide folder is preselected. The left label shows it, and the right label shows the
    // original folder.
    a2.setChecked(true);
    rb.setText(Constants.unhideDir);
    final SQLiteDatabase db = Constants.openDatabaseOrRedirect(this, getApplicationContext());
    Cursor cur1 = db.rawQuery("select * from " + Constants.getFilesTableName() + " where " +
            "foldergroup=? and encryptpath=?", new String[]{String.valueOf(folderName), String.valueOf(filePaths.get(position))});
    File path1 = null;
    // Column 3 is the original path and column 4 the encrypted path. With several matching rows,
    // the last row wins.
    while (cur1.moveToNext()) {

        File sd = new File((cur1.getString(3)));
        parentPath = sd.getParent();
        path1 = new File(cur1.getString(4));
    }

    cur1.close();

    rb1.setText(parentPath);
    // Clicks on the left label or row end with a2 checked and a3 not, since both branches set the
    // same state.
    rb.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (a2.isChecked()) {
                a2.setChecked(true);
                a3.setChecked(false);
            } else {

                a3.setChecked(false);
                a2.setChecked(true);
            }
        }
    });
    // The right label and row end with a3 checked, then check the free space in the original
    // folder.
    rb1.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (a3.isChecked()) {
                a3.setChecked(true);
                a2.setChecked(false);
            } else {
                a3.setChecked(true);
                a2.setChecked(false);
            }
            checkAvailableSpace(a2, a3, position);
        }
    });
    r1.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (a2.isChecked()) {
                a2.setChecked(true);
                a3.setChecked(false);
            } else {

                a3.setChecked(false);
                a2.setChecked(true);
            }
        }
    });
    r2.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (a3.isChecked()) {
                a3.setChecked(true);
                a2.setChecked(false);
            } else {
                a3.setChecked(true);
                a2.setChecked(false);
            }
            checkAvailableSpace(a2, a3, position);
        }
    });
    // A radio click that leaves one button unchecked checks the other, so one of the two is always
    // on.
    a2.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (a2.isChecked()) {
                a2.setChecked(true);
                a3.setChecked(false);
            }

            if (a2.isChecked() == false) {
                a3.setChecked(true);
                a2.setChecked(false);
            }
        }
    });
    a3.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (a3.isChecked()) {
                a3.setChecked(true);
                a2.setChecked(false);
            }

            if (a3.isChecked() == false) {
                a2.setChecked(true);
                a3.setChecked(false);
            }
            checkAvailableSpace(a2, a3, position);
        }
    });


    final AlertDialog aw1 = builder.create();

    aw1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    aw1.getWindow().setGravity(Gravity.CENTER);
    aw1.setCanceledOnTouchOutside(true);
    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            aw1.dismiss();
        }
    });
    // When g is 0 the file moves to Constants.unhideDir; when it is 1 the file goes back to its
    // original folder.
    builder.setPositiveButton(getString(R.string.restore), new DialogInterface.OnClickListener() {
        @SuppressWarnings("ResultOfMethodCallIgnored")
        public void onClick(DialogInterface dialog, int which) {
            String fname = "";


            int g;
            if (a2.isChecked()) {
                g = 0;
            } else g = 1;
            Log.e("unhide", "" + g);


            final Cursor cur1 = db.rawQuery("select * from " + Constants.getFilesTableName() + " where " +
                    "foldergroup=? and encryptpath=?", new String[]{String.valueOf(folderName), String.valueOf(filePaths.get(position))});

            while (cur1.moveToNext()) {

                File sd = new File((cur1.getString(3)));
                final File sd1 = new File(cur1.getString(4));
                final String n = cur1.getString(1);

                final String t = cur1.getString(6);


                // Nothing is moved when the encrypted file is gone, and a toast reports it.
                if (sd1.exists()) {
                    if (g == 0) {


                        File qw = new File(Constants.unhideDir);
                        if (!qw.exists()) {
                            qw.mkdirs();
                        }
                        String temp2 = "";
                        String te = "";
                        try {

                            // Splits at the last dot for renaming on a clash. With no dot the
                            // first substring throws, so the whole name becomes the base and the
                            // extension stays empty.
                            temp2 = n.substring(0, n.lastIndexOf("."));
                            te = n.substring(n.lastIndexOf("."));

                        } catch (Exception e1) {
                            temp2 = n;
                        }


                        int temp = 1;
                        File files = new File(Constants.unhideDir + "/" + n);


                        // Finds a free name by adding _1, _2 and so on. If "a.jpg" and "a_1.jpg"
                        // both exist, the file lands as "a_2.jpg". FileUtils.moveFile refuses an
                        // existing target, so this loop must run first.
                        while (files.exists()) {


                            String name = temp2 + '_' + temp + te;
                            files = new File(Constants.unhideDir + "/" + name);

                            temp++;
                        }


                        try {

                            fname = files.getPath();
                            FileUtils.moveFile(sd1, files);

                            SubGallery_new.instance.isUpdated = false;
                            // Media scans are requested for the original path, the encrypted path,
                            // the storage root and the new file.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.fromFile(sd))); //sd for sharedfolder
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.fromFile(sd1))); //sdcard for internalsdcard not folder here
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath())))); //root for current folder
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.fromFile(files)));
                            // Image files are decrypted in place at the destination; other types
                            // are moved as they are.
                            if(t.startsWith("ima")){
                                new Constants().decryptImageFile(getApplicationContext(), files, sd1.getName(), 0);
                            }

                            // The row is deleted, and the folder's file count is rewritten from
                            // the rows still not recycled.
                            db.execSQL("delete from " + Constants.getFilesTableName() + " where " +
                                    "foldergroup=? and " +
                                    "encryptpath=? ", new Object[]{String.valueOf(folderName), String.valueOf(filePaths.get(position))});


                            final Cursor cur = db
                                    .rawQuery("select * from " + Constants.getFilesTableName() + " where " +
                                            "foldergroup=? and recycle='0'    ", new String[]{String.valueOf(folderName)});
                            ContentValues xy = new ContentValues();
                            xy.put(Constants.fileCountColumn, "" + cur.getCount());
                            Log.e("filecount from unhide 0", "" + cur.getCount());
                            db.update(Constants.getFoldersTableName(), xy, Constants.folderNameColumn + " = ?", new String[]{String.valueOf(folderName)});
                            xy.clear();
                            cur.close();
                            unhideStatus = 0;

                            // The connection is closed before updateFolderThumbnail, which opens
                            // its own. Since the row is gone, that method picks a new thumbnail.
                            db.close();
                            updateFolderThumbnail(filePaths.get(position));
                            // The page is removed by the same index rule as in deletedialog.
                            int getcurrow = viewPager.getCurrentItem();
                            filePaths.remove(viewPager.getCurrentItem());
                            rotations.remove(viewPager.getCurrentItem());
                            if (filePaths.size() == 0) {
                                onBackPressed();
                            } else {
                                adapter.notifyDataSetChanged();
                                adapter = new customadapter(getSupportFragmentManager(), filePaths);
                                viewPager.setAdapter(adapter);

                                if (getcurrow != (filePaths.size() - 1)) {
                                    viewPager.setCurrentItem(getcurrow);
                                } else {
                                    viewPager.setCurrentItem(filePaths.size() - 2);
                                }
                            }
                        } catch (Exception e) {
                            Log.e("Exception Raised", "" + e.toString());
                            db.close();
                        }


                    } else {

                        String temp2 = "", te = "";
                        try {
                            temp2 = n.substring(0, n.lastIndexOf("."));
                            te = n.substring(n.lastIndexOf("."));
                        } catch (Exception e1) {
                            temp2 = n;
                        }


                        int temp = 1;

                        // pt is the original folder. The loop below tries the original name first,
                        // then _1, _2 and so on until a free path is found.
                        String pt = sd.getPath().substring(0, sd.getPath().lastIndexOf("/"));
                        String newname = "";


                        while (sd.exists()) {

                            newname = temp2 + '_' + temp + te;
                            sd = new File(pt + "/" + newname);


                            temp++;
                        }


                        unhideStatus = 0; // each attempt starts clean; a failure sets 1 below
                        try {


                            fname = sd.getPath();
                            // This branch does not remove the page. That waits for the Done button
                            // of the result dialog below, provided unhideStatus is still 0.
                            FileUtils.moveFile(sd1, sd);
                            SubGallery_new.instance.isUpdated = false;
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.fromFile(sd))); //sd for sharedfolder
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.fromFile(sd1))); //sdcard for internalsdcard root here
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath())))); //root for current folder
                            if(t.startsWith("ima")) {
                                new Constants().decryptImageFile(getApplicationContext(), sd, sd1.getName(), 0);
                            }
                            db.execSQL("delete from " + Constants.getFilesTableName() + " where " +
                                    "foldergroup=? and " +
                                    "encryptpath=? ", new Object[]{String.valueOf(folderName), String.valueOf(filePaths.get(position))});


                            final Cursor cur = db
                                    .rawQuery("select * from " + Constants.getFilesTableName() + " where " +
                                            "foldergroup=? and recycle='0'    ", new String[]{String.valueOf(folderName)});
                            ContentValues xy1 = new ContentValues();
                            xy1.put(Constants.fileCountColumn, "" + cur.getCount());
                            Log.e("filecount from unhide 1", "" + cur.getCount());
                            db.update(Constants.getFoldersTableName(), xy1, Constants.folderNameColumn + " = ?", new String[]{String.valueOf(folderName)});
                            xy1.clear();

                            db.close();


                            cur.close();


                        } catch (Exception e) {
                            e.printStackTrace();

                                // When the move fails, the SD preference "permission" decides the
                                // next step. Without it, the attempt is marked failed. With it,
                                // Constants.unhideToSd tries again, followed by the same delete,
                                // count and scan steps.
                                if (!sdPrefs.getBoolean("permission", false)) {
                                    unhideStatus = 1;
                                    Log.e("Calld file not moved", "yes " + e.toString());
                                } else {

                                    try {
                                        Constants.unhideToSd(getApplicationContext(),sd1.getPath(), sd.getPath(), t);
                                        if(t.startsWith("ima")){
                                            new Constants().decryptImageFile(getApplicationContext(), sd, sd1.getName(), 0);
                                        }
                                        db.execSQL("delete from " + Constants.getFilesTableName() + " where " +
                                                "foldergroup=? and " +
                                                "encryptpath=? ", new Object[]{String.valueOf(folderName), String.valueOf(filePaths.get(position))});


                                        final Cursor cur2 = db
                                                .rawQuery("select * from " + Constants.getFilesTableName() + " where " +
                                                        "foldergroup=? and recycle='0'    ", new String[]{String.valueOf(folderName)});
                                        ContentValues xy1 = new ContentValues();
                                        xy1.put(Constants.fileCountColumn, "" + cur2.getCount());
                                        Log.e("SDCARD filecount from unhide 1", "" + cur2.getCount());
                                        db.update(Constants.getFoldersTableName(), xy1, Constants.folderNameColumn + " = ?", new String[]{String.valueOf(folderName)});
                                        xy1.clear();

                                        db.close();


                                        cur2.close();

                                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                Uri.fromFile(sd))); //sd for sharedfolder
                                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                Uri.fromFile(sd1))); //sdcard for internalsdcard root here
                                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath())))); //root for current folder

                                    } catch (Exception e1) {
                                        unhideStatus = 1;
                                    }

                                    SubGallery_new.instance.isUpdated = false;
                                }



                            }
                        finally {
                                cur1.close();
                        }

                        // The result dialog is built only in the original-folder branch.
                        aw1.dismiss();


                        AlertDialog.Builder alert3 = new AlertDialog.Builder(SubGallery.this);
                        String title11, msg11;
                        title11 = "<strong>" + SubGallery.this.getString(R.string.successmoved) + " <font color=#008000>" + fname + "</font> </strong>";

                        TextView title = new TextView(SubGallery.this);
                        title.setTextSize(20);
                        title.setText(getString(R.string.unlock));
                        title.setPadding(40, 20, 40, 20);
                        title.setBackgroundColor(ThemeActivity.getActionBarColor(SubGallery.this));
                        title.setTextColor(getResources().getColor(R.color.white));


                        // On failure the message names the file and Constants.getRootDir(). It
                        // offers Unlock to retry into the unhide folder, choose to open Wizard, or
                        // cancel.
                        if (unhideStatus == 1) {
                            title11 = "<font color=#ff548c><strong>" + getString(R.string.failedmove) + "</font> <strong>" + fname + "</strong><br /><br/>";
                            msg11 = "<strong>" + getString(R.string.moved) + "</strong> <font color=#008000><strong>" + Constants.getRootDir() + "</strong></font>";
                            title11 = title11 + msg11;

                            alert3.setPositiveButton("Unlock", null);
                            alert3.setNeutralButton(getString(R.string.choose), null);
                            alert3.setNegativeButton(getString(R.string.cancel), null);

                        } else {

                            alert3.setPositiveButton(R.string.done, null);

                        }
                        alert3.setMessage(Constants.fromHtml(title11));
                        alert3.setCancelable(false);
                        final AlertDialog info2 = alert3.create();

                        info2.setCustomTitle(title);
                        info2.show();

                        info2.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                info2.dismiss();
                                db.close();
                                Intent kpm = new Intent(getApplicationContext(), Wizard.class);
                                startActivity(kpm);
                            }
                        });

                        info2.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                info2.dismiss();

                                db.close();

                            }
                        });

                        final File finalSd = sd;
                        View.OnClickListener onClickListener;
                        // Done after a success removes the page as deletedialog does. Unlock after
                        // a failure moves the file into Constants.unhideDir under a free name on a
                        // new connection. It then deletes the row, recounts the folder and removes
                        // the page.
                        info2.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                info2.dismiss();
                                if (unhideStatus == 0) {
                                    Log.e("Execute here,.sadsd", "asdsadsdas");
                                    int getcurrow = viewPager.getCurrentItem();
                                    updateFolderThumbnail(filePaths.get(position));
                                    filePaths.remove(viewPager.getCurrentItem());

                                    rotations.remove(viewPager.getCurrentItem());
                                    if (filePaths.size() == 0) {
                                        onBackPressed();
                                    } else {
                                        adapter.notifyDataSetChanged();
                                        adapter = new customadapter(getSupportFragmentManager(), filePaths);
                                        viewPager.setAdapter(adapter);

                                        if (getcurrow != (filePaths.size() - 1)) {
                                            viewPager.setCurrentItem(getcurrow);
                                        } else {
                                            viewPager.setCurrentItem(filePaths.size() - 2);
                                        }
                                    }
                                } else {

                                    // Uses the same _1, _2 naming as the first branch, starting
                                    // from the plain name in the unhide folder.
                                    final File sdcard = new File(Constants.unhideDir + "/" + n);


                                    String temp2 = "";
                                    String te = "";

                                    try {

                                        temp2 = n.substring(0, n.lastIndexOf("."));
                                        te = n.substring(n.lastIndexOf("."));
                                    } catch (Exception e1) {
                                        temp2 = n;
                                    }
                                    String newname = "";

                                    int x = 1;

                                    File files = sdcard;
                                    while (files.exists()) {


                                        newname = temp2 + '_' + x + te;
                                        files = new File(Constants.unhideDir + "/" + newname);

                                        x++;
                                    }


                                    try {


                                        FileUtils.moveFile(sd1, files);
                                        SubGallery_new.instance.isUpdated = false;
                                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                Uri.fromFile(finalSd))); //sd for sharedfolder
                                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                Uri.fromFile(sd1))); //sdcard for internalsdcard root here
                                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath())))); //root for current folder
                                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                Uri.fromFile(files)));

                                        SQLiteDatabase db1 = Constants.openDatabaseOrRedirect(SubGallery.this, getApplicationContext());
                                    if(t.startsWith("ima")) {
                                        new Constants().decryptImageFile(getApplicationContext(), files, sd1.getName(), 0);
                                    }
                                        db1.execSQL("delete from " + Constants.getFilesTableName() + " where " +
                                                "foldergroup=? and " +
                                                "encryptpath=? ", new Object[]{String.valueOf(folderName), String.valueOf(filePaths.get(position))});


                                        final Cursor cur1 = db1
                                                .rawQuery("select * from " + Constants.getFilesTableName() + " where " +
                                                        "foldergroup=? and recycle='0'    ", new String[]{String.valueOf(folderName)});
                                        ContentValues xy1 = new ContentValues();
                                        xy1.put(Constants.fileCountColumn, "" + cur1.getCount());
                                        Log.e(Constants.fileCountColumn, "" + cur1.getCount());
                                        db1.update(Constants.getFoldersTableName(), xy1, Constants.folderNameColumn + " = ?", new String[]{String.valueOf(folderName)});
                                        xy1.clear();

                                        cur1.close();
                                        db1.close();
                                        info2.dismiss();
                                        updateFolderThumbnail(filePaths.get(position));
                                        filePaths.remove(viewPager.getCurrentItem());

                                        if (filePaths.size() == 0) {
                                            onBackPressed();
                                        } else {

                                            int getcurrow = viewPager.getCurrentItem();
                                            adapter.notifyDataSetChanged();
                                            adapter = new customadapter(getSupportFragmentManager(), filePaths);
                                            viewPager.setAdapter(adapter);

                                            if (getcurrow != (filePaths.size() - 1)) {
                                                viewPager.setCurrentItem(getcurrow);
                                            } else {
                                                viewPager.setCurrentItem(filePaths.size() - 2);
                                            }
                                        }
                                    } catch (IOException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }

                        });

                    }
                } else {
                    Toast.makeText(SubGallery.this, getString(R.string.restor), Toast.LENGTH_SHORT).show();
                }
            }
            // Closing here covers the unhide-folder branch and the missing-file case; the other
            // branch has already closed the cursor.
            cur1.close();
            db.close();
        }
    });
    // Whichever path the dialog takes, the connection is closed when the dialog goes away, if it
    // is still open.
    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (db.isOpen()) {
                db.close();
            }
        }
    });
    builder.show();
}
/**
 * Opens its own connection and reads folderName from the static field. text is used only to test
 * whether that encrypted path still has a non-recycled row.
 */
public void updateFolderThumbnail(final String text) {


    SQLiteDatabase db = Constants.openDatabaseOrRedirect(this, getApplicationContext());
    String encryptedname = "", type = "";
    Cursor cursor = db.rawQuery(
            "select * from " + Constants.getFilesTableName() + " where " +
                    "encryptpath = ? and recycle='0'  ", new String[]{String.valueOf(text)});

    // Same thumbnail rule as in moveToRecycleBin: if the given path still has a non-recycled row,
    // nothing changes. Both branches close the cursor and db.
    if (cursor.getCount() == 0) {
        //FOR CHANGING FOLDER THUMB NAIL IMAGE
        Cursor cur1 = db
                .rawQuery("select * from " + Constants.getFilesTableName() + " where "
                        + "foldergroup=? and recycle='0'", new String[]{String.valueOf(folderName)});

        // The last remaining file becomes the thumbnail
        while (cur1.moveToNext()) {
            encryptedname = cur1.getString(4);
            type = cur1.getString(6);

        }
        cur1.close();

        // In an empty folder both values are empty strings, and the options column is set to "1"
        // whenever this branch runs.
        ContentValues dataToInsert = new ContentValues();
        dataToInsert.put(Constants.thumbnailPathColumn, encryptedname);
        dataToInsert.put(Constants.thumbnailTypeColumn, type);
        dataToInsert.put(Constants.optionsColumn, "1");
        int res1 = db.update(Constants.getFoldersTableName(), dataToInsert, Constants.folderNameColumn + " = ?", new String[]{String.valueOf(folderName)});
        dataToInsert.clear();

        cursor.close();
        db.close();
    } else {

        cursor.close();
        db.close();
    }
}

/**
 * Fragment for viewPager
 */
public static class DemoObjectFragment extends Fragment {
    View rootView = null;
    int pageNumber;
    String caption;
    TextView label;
    /**
     * filePath and position come from the four-argument constructor. pager is the activity's
     * ViewPager, whose page transformer is reset on touch.
     */
    String filePath;
    int position;
    ViewPager pager;
    TextView counter;

    /**
     * Used by customadapter.getItem.
     */
    public DemoObjectFragment(String s, int position, ViewPager viewPager, TextView g) {
        filePath = s;
        this.position = position;
        this.pager = viewPager;
        counter = g;
    }

    /**
     * The framework uses this constructor when it recreates the fragment from saved state.
     * filePath is then null, and onCreateView finishes the activity.
     */
    public DemoObjectFragment() {
    }


    @Override
    public void onPause() {
        super.onPause();
        Log.e("Pause of Called " + caption + " " + pageNumber + " " + label, "yes");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the language stored under the MODE key "La", "en" by default, each time the
        // page resumes.
        String lang = getActivity().getSharedPreferences("MODE", Context.MODE_PRIVATE).getString("La", "en");
        Constants.applyLocale(getActivity(), lang);

        Log.e("Resume of Called " + filePath + " " + position + " " + counter + " ", "yes");


    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment keeps the same object across configuration changes, so its
        // constructor fields survive rotation.
        setRetainInstance(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // The last two arguments ensure LayoutParams are inflated
        // properly.

        View rootView = inflater.inflate(
                R.layout.fullimage, container, false);
        // fullImage and loadingImage are static, so each page that is built overwrites them. After
        // this method returns, they point at whichever page the pager built last.
        fullImage = rootView.findViewById(R.id.fullimage);
        ImageView gifimg = rootView.findViewById(R.id.gifimage);


        loadingImage = rootView.findViewById(R.id.videopic);
        // This overlay button is made visible for video and audio pages and opens the player at
        // this page's position.
        gifimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Build.VERSION.SDK_INT >= 19) {
                    Intent openImage = new Intent(getContext(), Video_Player.class);
                    openImage.putExtra(Constants.allPathsColumn, filePaths);
                    openImage.putExtra(Constants.positionColumn, position);
                    openImage.putExtra("Filepath", filePath);
                    openImage.putExtra("Foldername", folderName);
                    openImage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(openImage);
                } else {
                    Intent openImage = new Intent(getContext(), player2.class);
                    openImage.putExtra("Filepath", filePath);
                    openImage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(openImage);

                }
            }
        });


        // A fragment without a path closes the whole viewer.
        if (filePath == null) {
            getActivity().finish();
        }

        try {
            File f = new File(filePath);
            if (f.exists()) {
                // Files ending in ".lg" are shown through Sketch with GIF decoding on, zoomed to
                // 3x.
                if (new File(filePath).getName().endsWith(".lg")) {
                    Log.e("GIF IMAGE:", "yes");
                    fullImage.getOptions().setDecodeGifImage(true);
                    fullImage.setZoomEnabled(true);
                    fullImage.getZoomer().zoom(3f, true);
                    fullImage.displayImage(filePath);
                    fullImage.setTag(position);
                } else {
                    if (mimeType.startsWith("ima")) {
                        loadingImage.setVisibility(View.VISIBLE);
                        Sketch instance = null;
                        final File file = new File(filePath);
                        // The base name is the file name up to its last dot. If it ends with
                        // Constants.unencryptedMarker, displayImage reads the file, drops the
                        // header length and hands the bytes to Glide. Other images go to Sketch by
                        // path, with the placeholder hidden.
                        String s1 = file.getName().substring(0, file.getName().lastIndexOf("."));

                        if (s1.endsWith(Constants.unencryptedMarker)) {
                            displayImage now = new displayImage(filePath, getContext(), fullImage, "ima", loadingImage);
                        } else {
                            loadingImage.setVisibility(View.GONE);
                            instance = Sketch.with(getContext()); // Get the Sketch instance to get image and display image
                            instance.display(filePath + "", fullImage) // Create a display request, it will load the image and set to ImageView after completion
                                    .loadingImage(R.drawable.photolarge) // Display the picture when loading
                                    .correctImageOrientation()
                                    .cacheInMemory()
                                    .commit(); // Submit request
                        }

                        fullImage.setZoomEnabled(true);
                        // With TRANS "status" set to "yes", the image view's options switch to a
                        // zoom-in displayer with memory caching and orientation correction.
                        String transitionStatus = getContext().getSharedPreferences("TRANS", Context.MODE_PRIVATE).getString("status", "");
                        if (transitionStatus.equals("yes")) {
                            DisplayOptions op = fullImage.getOptions();
                            op.setImageDisplayer(new ZoomInImageDisplayer());
                            op.setCacheInMemory(true);
                            op.setCorrectImageOrientation(true);
                        }
                    } else if (mimeType.startsWith("vid")) {
                        gifimg.setVisibility(View.VISIBLE);
                        Cache cache = Cache.getInstance();

                        // Video pages show the thumbnail kept in Cache under the encrypted path,
                        // with zoom off. A missing entry gives a null bitmap and an empty image.
                        final Bitmap bitmap = (Bitmap) cache.getCache().get(filePath);
                        fullImage.setImageBitmap(bitmap);
                        fullImage.setZoomEnabled(false);
                        fullImage.setTag(position);

                    } else if (mimeType.startsWith("audio")) {
                        gifimg.setVisibility(View.VISIBLE);
                        fullImage.setImageResource(R.drawable.audioicon);
                        fullImage.setZoomEnabled(false);
                        fullImage.setTag(position);
                    }


                }

            } else {
                Log.e("File not found", "yes");
                // A missing file shows the corrupted picture and disables the static prevButton,
                // rotateButton and shareButton, which every page shares.
                fullImage.displayResourceImage(R.drawable.corupted);
                prevButton.setEnabled(false);
                rotateButton.setEnabled(false);
                shareButton.setEnabled(false);
            }
        } catch (Exception e) {

        }
        // Returning false lets the click listener below still run. Any touch stops a running
        // slideshow.
        fullImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                pager.setPageTransformer(true, new DepthPageTransformer());

                if (slideshowRunning) {
                    slideTimer.cancel();
                    slideshowRunning = false;
                }
                return false;
            }
        });

        fullImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                toggleControls();

            }
        });

        return rootView;
    }

    /**
     * Stops a running slideshow, then shows or hides the control bars and the button animation
     * according to controlsState.
     */
    public void toggleControls() {
        pager.setPageTransformer(true, new DepthPageTransformer());
        if (slideshowRunning) {
            slideTimer.cancel();
            slideshowRunning = false;
        }
        if (controlsState.equals("hide")) {
            animationExecutor.animate(false);
            AnimationUtils.fadeIn(controls2);
            AnimationUtils.fadeIn(controls3);
            AnimationUtils.fadeIn(controls1);
            AnimationUtils.fadeIn(controls4);
            controlsState = "show";
        } else {
            animationExecutor.animate(true);
            AnimationUtils.fadeOut(controls2);
            AnimationUtils.fadeOut(controls3);
            AnimationUtils.fadeOut(controls1);
            AnimationUtils.fadeOut(controls4);
            controlsState = "hide";


        }
    }

    /**
     * Loads one image page off the UI thread. A placeholder goes into videoPic, and the file is
     * read with the header length dropped. Glide then shows the remaining bytes in imageView, and
     * videoPic is hidden.
     */
    private class displayImage {
        public displayImage(final String filePath, final Context context, final SketchImageView imageView, final String s1, final SketchImageView videoPic) {

            AsyncTask<Void, Void, byte[]> myAsync = new AsyncTask<Void, Void, byte[]>() {


                byte[] byteArray;
                FileInputStream in1 = null;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    GlideApp.with(context)
                            .asDrawable()
                            .load(R.drawable.photolarge)
                            .transition(new GenericTransitionOptions().transition(R.anim.scale_out))  /* animation */
                            .into(videoPic);
                }

                @Override
                protected byte[] doInBackground(Void... voids) {
                    try {
                        in1 = new FileInputStream(new File((filePath)));

                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        int nRead;
                        byte[] data = new byte[1024];
                        while ((nRead = in1.read(data)) != -1) {
                            buffer.write(data, 0, nRead);
                        }
                        byte[] byteArray1 = buffer.toByteArray();
                        Constants cons = new Constants();
                        boolean b = cons.matchesHeader(byteArray1, 0, encryptionHeader);
                        // The first encryptionHeader.length bytes are dropped whether or not b is
                        // true.
                        byteArray = Arrays.copyOfRange(byteArray1, encryptionHeader.length, encryptionHeader.length + (byteArray1.length - encryptionHeader.length));
                        in1.close();

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    try {
                        // The background work takes at least 200 ms, so the placeholder stays on
                        // screen for at least that long.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();

                    }
                    return byteArray;
                }



                @Override
                protected void onPostExecute(byte[] s) {
                    super.onPostExecute(s);
                    Log.e("Got byte array here:", "yes " );


                    // A TRANS "status" of "yes" picks the fade animation, and anything else the
                    // scale-out one. Any exception from Glide here is ignored.
                    boolean transitionStatus = context.getSharedPreferences("TRANS", Context.MODE_PRIVATE).getString("status", "").equals("yes");
                    try {
                        if (transitionStatus) {

                            GlideApp.with(context)
                                    .asDrawable()
                                    .load(byteArray)
                                    .transition(new GenericTransitionOptions().transition(R.anim.fade_transition))  /* animation */
                                    .into(imageView);
                            videoPic.setVisibility(View.GONE);
                        } else {

                            GlideApp.with(context)
                                    .asDrawable()
                                    .load(byteArray)
                                    .transition(new GenericTransitionOptions().transition(R.anim.scale_out))  /* animation */
                                    .into(imageView);
                            videoPic.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {

                    }
                }
            };
            myAsync.execute();

        }
    }
}




/**
 * Pager Adapter for fragment manage
 */
public class customadapter extends FragmentStatePagerAdapter {
    /**
     * paths is the list given to the constructor. Each construction in this class passes
     * filePaths, and getCount reads filePaths directly.
     */
    ArrayList<String> paths;

    public customadapter(FragmentManager aa, ArrayList<String> paths) {
        super(aa);
        this.paths = paths;
    }

    @Override
    public Fragment getItem(int i) {
        // Builds a new fragment for each request and passes the index as its position. The path
        // and index also go into the arguments bundle.
        currentFragment = new DemoObjectFragment(paths.get(i).toString(), i, viewPager, counterText);
        Bundle args = new Bundle();
        args.putString("path", paths.get(i).toString());
        args.putInt("pos", i);
        currentFragment.setArguments(args);
        return currentFragment;
    }

    @Override
    public int getCount() {
        // getCount follows the live size of filePaths.
        return filePaths.size();
    }
}

/**
 * Offers the given files, through a chooser, to each app that accepts a multi-file send, except
 * the package named by packageName.
 */
public static void shareMultipleFiles(final Context context, final String packageName, final String text, final ArrayList<Uri> uris) {
    final List<Intent> targetedShareIntents = new ArrayList<Intent>();
    Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
    share.setType("*/*");
    final List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(createShareIntent(text, uris), 0);
    if (!resInfo.isEmpty()) {
        for (ResolveInfo info : resInfo) {
            final Intent targetedShare = createShareIntent(text, uris);
            // Package names are compared ignoring case. This activity passes its own package, so
            // the app never offers itself.
            if (info.activityInfo.packageName.equalsIgnoreCase(packageName)) {
                continue;
            } else {
                targetedShare.setPackage(info.activityInfo.packageName);
                targetedShareIntents.add(targetedShare);
            }
        }
        // The first remaining target becomes the chooser's main intent, and the rest are offered
        // through EXTRA_INITIAL_INTENTS. When no other app resolves the share intent, nothing is
        // started.
        if (targetedShareIntents.isEmpty()) return;
        Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), context.getString(R.string.share));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[targetedShareIntents.size()]));
        context.startActivity(chooserIntent);
    }
}

/**
 * Returns a share intent.
 *
 * @param text share text.
 * @param uris paths to files to attach.
 * @return share intent.
 */
public static Intent createShareIntent(final String text, final ArrayList<Uri> uris) {
    final Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
    shareIntent.setType("*/*");

    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
    return shareIntent;
}

@Override
protected void onResume() {


    super.onResume();
    // registerSensor does nothing while LOCK shows the listener is still registered, such as on
    // the resume that follows onCreate.
    registerSensor();

    // Share renames are undone before the pages are rebuilt, which would find the file missing.
    // If the database cannot be opened, the SQLiteException is swallowed and the renames are left
    // for a later resume.
    restoreSharedFiles(this);

    // Returns to currentIndex from onCreate, so a viewer opened at index 3 and swiped to index 7
    // shows index 3 again after a resume.
    adapter = new customadapter(getSupportFragmentManager(), filePaths);
    viewPager.setAdapter(adapter);
    viewPager.setCurrentItem(currentIndex);
    viewPager.setPageTransformer(true, new DepthPageTransformer());
    viewPager.setClipToPadding(true);
    Log.e("Resume Called", "yes");

}

/**
 * Undoes the share renames kept in TABLE_SHARE. The viewer and the folder screen (SubGallery_new)
 * run it on resume; synchronized, so a row is restored once.
 */
public static synchronized void restoreSharedFiles(android.app.Activity activity) {

            // Column 0 of TABLE_SHARE is the encrypted path and column 1 the name it was renamed
            // to for sharing. Each row is renamed back and deleted by fromfile. When the file's
            // column 2 ends with Constants.unencryptedMarker, it is re-encrypted through
            // Constants.restoreEncryptedFile.
            try {
                SQLiteDatabase db1 = Constants.openDatabaseOrRedirect(activity, activity.getApplicationContext());

                Cursor c1 = db1
                        .rawQuery("select * from TABLE_SHARE", null);
                while (c1.moveToNext()) {
                    File originalfilename = new File(c1.getString(1));
                    File copyfile = new File(c1.getString(0));


                    try {
                        originalfilename.renameTo(copyfile);
                        Log.e("File Renaming to original", "yes");
                        db1.execSQL("delete from TABLE_SHARE where fromfile=?", new Object[]{copyfile.getPath()});
                        String ee = "";
                        Cursor c2 = db1
                                .rawQuery("select * from " + Constants.getFilesTableName() + " where " +
                                        "encryptpath=?", new String[]{copyfile.getPath()});
                        while (c2.moveToNext()) {
                            ee = c2.getString(2);
                            Log.e("CheckName:", "" + ee);
                        }
                        c2.close();
                        if(ee.endsWith(Constants.unencryptedMarker)){
                            new Constants().restoreEncryptedFile(activity.getApplicationContext(), copyfile);
                        }


                    } catch (Exception ex) {
                        // A failure on one row is logged and the loop moves on to the next.
                        Log.e("Exception in sharing", "" + ex);
                    }
                }
                c1.close();
                db1.close();

            } catch (SQLiteException e) {

            }
}


/**
 * Registers this activity for accelerometer events when panic mode is on and LOCK shows no
 * registration, then sets LOCK. Two registrations are made, one at game rate and one at UI rate
 * with a Handler.
 */
public void registerSensor() {
    if (panicPrefs.getString("status", "").equals("on")&&!LOCK) {
        sensorManager = (SensorManager) this
                .getSystemService(Context.SENSOR_SERVICE);

        // Get the default sensor of specified type
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_GAME);

        accelerometer = sensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // Register sensor Listener
        sensorManager.registerListener(this, accelerometer,
                SensorManager.SENSOR_DELAY_UI, new Handler());

        LOCK = true;
    }
}

private SensorManager sensorManager;
private Sensor accelerometer;

/**
 * acceleration is a decaying sum of changes in the magnitude of the acceleration vector.
 * currentAcceleration and lastAcceleration hold the latest two magnitudes.
 */
private float acceleration;

private float currentAcceleration;

private float lastAcceleration;

/**
 * True while the sensor listener is registered. When panic mode is on, onPause, onDestroy and
 * onBackPressed clear it.
 */
private boolean LOCK;

/**
 * imageWidth and imageHeight are set by the details background work from the downsampled decode.
 */
private int imageWidth;

private int imageHeight;

@Override
public void onBackPressed() {
    // Unregisters the listener before leaving, then cancels the slideshow timer after the default
    // back handling.
    if (panicPrefs.getString("status", "").equals("on")) {
        sensorManager.unregisterListener(this);
        LOCK = false;

    }
    super.onBackPressed();
    slideTimer.cancel();
}

@Override
public void onAccuracyChanged(Sensor arg0, int arg1) {


}

/**
 * Both panic gestures are checked on each accelerometer event. Either one sends the user to the
 * home screen after a 100 ms vibration.
 */
@Override
public void onSensorChanged(SensorEvent event) {

    float[] values = event.values;
    float z = values[2];
    Log.e("VALUES","sensing.....");
    if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

        if (panicPrefs.getString("shake", "").equals("on")) {
            float x1 = event.values[0];
            float y1 = event.values[1];
            float z1 = event.values[2];

            lastAcceleration = currentAcceleration;
            // Worked example: the first reading at rest, about 9.8, follows a currentAcceleration
            // of 0, so delta and acceleration are both 9.8, just under 10. A sudden jolt to 22
            // then gives a delta of 12.2 and an acceleration of 9.8 times 0.9 plus 12.2, about 21,
            // which triggers.
            currentAcceleration = (float) Math.sqrt((double) (x1 * x1 + y1 * y1 + z1 * z1));
            float delta = currentAcceleration - lastAcceleration;
            acceleration = acceleration * 0.9f + delta;
            if (acceleration > 10) {
                Log.e("From Video Player:--) Shake", "Yes");
                Vibrator v = (Vibrator) SubGallery.this.getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(100);
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SubGallery.this.startActivity(intent);
            }
        }


        if (panicPrefs.getString("flip", "").equals("on")) {
            Log.e("Z Value", "" + (int) z);

            // The cast truncates toward zero, so only z readings from -10.0 down to just above
            // -11.0 become -10.
            int g = (int) event.values[2];
            if (g == -10) {

                Vibrator v = (Vibrator) SubGallery.this.getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(100);
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SubGallery.this.startActivity(intent);

            }
        }
    }


}
}
