/*
 * Lets the user pick audio files from one device folder and move them into the app's private
 * storage, recording each move in the app's database. onCreate queries MediaStore for audio under
 * the folder passed as the "folder" extra, keeps only files directly inside it, and shows them in
 * a grid through subaudioAdapter. The per-item selection is read back as a boolean array from
 * BrowserApp.getlock(), whose index i must match audioPaths index i. lockSelectedFiles checks that
 * a selection was made, applies the file-count cap and checks free space, then runs lockinitiated.
 * That task moves or copies each file, inserts a files-table row and updates the target folder's
 * count, then shows either a failure dialog or the result dialog.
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
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.NavUtils;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import my.folder.file.locker.Adapter.subaudioAdapter;
import my.folder.file.locker.Browser.app.BrowserApp;
import my.folder.file.locker.Values.Constants;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import my.folder.file.locker.util.AppCompatPreferenceActivity;
import my.folder.file.locker.util.Utils;

import org.apache.commons.io.FileUtils;

public class Subaudio extends AppCompatActivity {
    /**
     * Set to this in onCreate, so other code can reach the running activity through the class.
     */
    public static Subaudio instance;
    public ProgressDialog progressDialog;
    /**
     * Count of files handled by lockinitiated so far. It is both the progress value and the index
     * into selectedAlbums, and it advances once per file whether the move succeeded or failed.
     */
    public int lockProgress = 0;
    /**
     * Whether the grid is in select-all mode. The select menu item and setSelectionState change
     * it, and onCreate and onConfigurationChanged reset it to false.
     */
    public static boolean allSelected;
    Intent launchIntent;

    private String[] mediaColumns = {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(), MediaStore.Images.Media.DISPLAY_NAME};
    private GridView gridView;
    private subaudioAdapter audioAdapter;
    private Button lockButton;
    /**
     * The projection, selection and arguments are built once in onCreate and reused unchanged by
     * reloadAudioList, so both queries return the same set.
     */
    private String[] mediaProjection;
    private String mediaSelection;
    private String[] mediaSelectionArgs;
    private Cursor mediaCursor;
    private String folderPath;
    /**
     * Number of selected files that still existed when the task started. It is set in
     * doInBackground and shown in the result dialog.
     */
    int lockedCount = 0;
    private SharedPreferences folderPrefs;
    Menu optionsMenu;
    /**
     * Absolute paths of the audio files directly inside the folder, in cursor order. Position i
     * here is the file that selection flag i refers to.
     */
    private ArrayList<String> audioPaths;
    ArrayList<String> filePaths = new ArrayList<String>();
    Toolbar toolbar;
    /**
     * Index of the folder checked in the chooser dialog. The OK handler reads it after the dialog
     * is shown.
     */
    private int selectedIndex;

    private SharedPreferences sdPrefs;



    /**
     * On Lollipop and later the window's own status bar colour is set. On KitKat a
     * SystemBarTintManager draws a tinted view behind the translucent bar instead. Either way the
     * colour is the theme's action bar colour, and night mode is applied afterwards.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyThemeBars() {
        int statusColor = ThemeActivity.getActionBarColor(Subaudio.this);
        if (Utils.hasLollipop()) {
            getWindow().setStatusBarColor(statusColor);
        } else if (Utils.hasKitKat()) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(statusColor);
            tintManager.setStatusBarTintEnabled(true);
        }
        AppCompatPreferenceActivity.applyNightMode(getDelegate());
    }

    /**
     * Makes audioPaths non-null from construction, before onCreate fills it.
     */
    public Subaudio() {
        audioPaths = new ArrayList<>();
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme and locale are applied before super.onCreate and setContentView. Android only
        // applies a theme set at that point to the views inflated afterwards.
        setTheme(R.style.ThemeActivitycut);
        SharedPreferences prefs = getSharedPreferences("MODE", MODE_PRIVATE);
        String locale = prefs.getString("La", "en");

        Constants.applyLocale(getApplicationContext(), locale);
        if (Utils.hasLollipop()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        } else if (Utils.hasKitKat()) {
            // KitKat gets a transparent-bar theme, so the tint manager in applyThemeBars has a
            // translucent status bar to draw behind.
            setTheme(R.style.ThemeActivityCompatTransparent);

        }
        applyThemeBars();


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subaudio);
        sdPrefs = getSharedPreferences("SD", MODE_PRIVATE);
        final AdView adView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("CC5F2C72DF2B356BBF0DA198")
                .build();
        // An ad is requested only when Constants.isDesktopMode returns true. The ad view stays in
        // the layout either way.
        if (Constants.isDesktopMode(getApplicationContext()))
            adView.loadAd(adRequest);


        // After the first successful load, another request is issued under the same condition and
        // the view is shown. The listener is then replaced by one that hides the view when a later
        // load fails.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.

                AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .addTestDevice("xxxxxx")
                        .build();
                if (Constants.isDesktopMode(getApplicationContext())) {

                    adView.loadAd(adRequest);
                }
                adView.setVisibility(View.VISIBLE);

                adView.setAdListener(new AdListener() {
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
                        adView.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when the ad request fails.


                adView.setVisibility(View.GONE);
            }


        });

        // Built once here and shown by lockinitiated.onPreExecute. Because it is not cancelable,
        // the user cannot dismiss it while files are moving.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        TextView tv = new TextView(this);
        tv.setText(getString(R.string.locking));
        tv.setTextSize(20);
        tv.setPadding(30, 30, 30, 30);
        tv.setBackgroundColor(ThemeActivity.getActionBarColor(Subaudio.this.getApplicationContext()));
        tv.setTextColor(Subaudio.this.getResources().getColor(R.color.white_color));

        progressDialog.setCustomTitle(tv);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setIcon(R.drawable.info_normal_holo_dark);
        folderPrefs = getSharedPreferences(getString(R.string.folder_pref), MODE_PRIVATE);
// Every new activity starts with nothing selected, whatever a previous instance left in this
// static.
allSelected=false;
        instance = this;

        toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ThemeActivity.getActionBarColor(Subaudio.this));
        Button ruler = findViewById(R.id.lockphotos);
        ruler.setBackgroundColor(ThemeActivity.getActionBarColor(Subaudio.this));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The "folder" extra is the folder's absolute path. It serves as the title, the query
        // prefix and the exact parent that each result must match.
        launchIntent = getIntent();
        launchIntent.getStringExtra("root");
        String title = launchIntent.getStringExtra("folder");
        setTitle(title);
        lockButton = findViewById(R.id.lockphotos);
        gridView = findViewById(R.id.photoPicker);
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        float cellWidth = 115;
        // The column count is the screen width in dp divided by a 115 dp cell and then truncated.
        // For example, 1080 px at density 2.625 is about 411 dp; 411 / 115 ≈ 3.58, which gives 3
        // columns.
        int cellCount = (int) (((displayMetrics.widthPixels / displayMetrics.density) / cellWidth));
        gridView.setNumColumns(cellCount);
        folderPath = getIntent().getStringExtra("folder");
        // The LIKE pattern "folder%" also matches files in subfolders and in sibling folders that
        // share the prefix, such as "/Music2" for "/Music". Those are dropped by the exact parent
        // test below.
        mediaSelection = MediaStore.Audio.Media.DATA + " like ?";
            mediaProjection = new String[]{
                    MediaStore.Audio.Media.DATA,
            };
        mediaSelectionArgs = new String[]{folderPath + "%"};
        // managedQuery ties the cursor's lifecycle to the activity, so this code does not close
        // it.
        mediaCursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaProjection, mediaSelection, mediaSelectionArgs, null);
                        audioPaths = new ArrayList<>();
                        filePaths = new ArrayList<String>();

                        if (mediaCursor != null) {
                            while (mediaCursor.moveToNext()) {
                                Log.e("YYYY", mediaCursor.getString(0));

                                // The comparison is an exact string match against the extra, so
                                // the extra has to be written the way File.getParent returns
                                // paths, with no trailing separator.
                                if (new File(mediaCursor.getString(0)).getParent().equals(getIntent().getStringExtra("folder"))) {
                                    mediaCursor.getString(0);
                                    audioPaths.add(mediaCursor.getString(0));
                                }
                            }




                            // The adapter is created only when the query returned a cursor.
                            // Otherwise the grid keeps no adapter.
                            audioAdapter = new subaudioAdapter(Subaudio.this, audioPaths, getSupportActionBar(),optionsMenu,new File(getIntent().getStringExtra("folder")).getName());
                            gridView.setAdapter(audioAdapter);
                        }

        // The lock button starts disabled. Selection code re-enables it through enableLockButton.
        disableLockButton();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The select toggle must stay the second item of menu_locksmall, because the rest of the
     * activity reaches it as getItem(1). The camera item is hidden, but it is still tinted and
     * still handled.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_locksmall, menu);
        optionsMenu = menu;
        MenuItem menuItem = menu.findItem(R.id.camera);
        menuItem.setVisible(false);
        tintMenuIcon(Subaudio.this, menuItem, android.R.color.white);



        optionsMenu = menu;
        return true;
    }

    public void enableLockButton() {
        lockButton.setEnabled(true);
        lockButton.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
    }

    public void disableLockButton() {
        lockButton.setEnabled(false);
        lockButton.setBackgroundColor(Color.GRAY);
    }

    /**
     * The icon is wrapped with DrawableCompat so the tint also works on older platforms. The color
     * argument is a colour resource id, which is resolved here, not an ARGB value.
     */
    public static void tintMenuIcon(Context context, MenuItem item, int color) {
        Drawable normalDrawable = item.getIcon();
        Drawable wrapDrawable = DrawableCompat.wrap(normalDrawable);
        DrawableCompat.setTint(wrapDrawable, context.getResources().getColor(color));

        item.setIcon(wrapDrawable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        System.out.println(item.getTitle() + "---menu--" + item.getItemId());


        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);

                return true;


            // setChecked(allSelected) first syncs the item with the static flag, and getItem(1)
            // then reads that same item back. So the toggle inverts allSelected: if allSelected
            // was false, all items become selected, the icon switches to "unselect" and the lock
            // button is enabled.
            case R.id.select:
                item.setChecked(allSelected);
                 boolean b;
                if(optionsMenu.getItem(1).isChecked())
                {
                    Log.e("Item Checked","true");
                    item.setChecked(false);
                    allSelected=false;
                    item.setIcon(getResources().getDrawable(R.drawable.ic_all_select));
                    b=false;
                }else {
                    Log.e("Item Checked","false");
                    item.setChecked(true);
                    allSelected=true;
                    item.setIcon(getResources().getDrawable(R.drawable.ic_all_unselect));
                    b=true;}
                // The grid is rebuilt with the new state passed to the adapter constructor, and
                // the lock button follows the same flag.
                reloadAudioList(b);
                if(b){enableLockButton();}
                else{disableLockButton();}
                return true;
            case R.id.camera:
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
/**
 * Only the icon is reset here. The item's checked state and allSelected are left unchanged.
 */
public void resetCheckIcon(){
    optionsMenu.getItem(1).setIcon(getResources().getDrawable(R.drawable.ic_all_select));

}
    /**
     * An op of 1 means nothing is selected, and any other value means everything is selected. Only
     * the icon and allSelected change; the menu item's checked flag is not touched.
     */
    public void setSelectionState(int op){
        if(op==1)
        {

            optionsMenu.getItem(1).setIcon(getResources().getDrawable(R.drawable.ic_all_select));
            allSelected=false;
        }else {

            optionsMenu.getItem(1).setIcon(getResources().getDrawable(R.drawable.ic_all_unselect));

            allSelected=true;}

    }

    /**
     * Re-runs the onCreate query and applies the same parent filter, then builds a fresh adapter
     * with c as its select-all flag. Because audioPaths is replaced, the selection indexes follow
     * the new query order.
     */
    public void reloadAudioList(boolean c) {
        mediaCursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaProjection, mediaSelection, mediaSelectionArgs, null);
        audioPaths = new ArrayList<>();
        filePaths = new ArrayList<String>();
        audioPaths = new ArrayList<>();

        if (mediaCursor != null) {
            while (mediaCursor.moveToNext()) {
                if (new File(mediaCursor.getString(0)).getParent().equals(getIntent().getStringExtra("folder"))) {
                    audioPaths.add(mediaCursor.getString(0));

                }
            }


            audioAdapter = new subaudioAdapter(Subaudio.this, audioPaths, getSupportActionBar(),c, optionsMenu, new File(getIntent().getStringExtra("folder")).getName());
            gridView.setAdapter(audioAdapter);
        }
    }


    /**
     * When the "choosefolder" preference is "yes", the user first picks a target folder, and the
     * chooser calls lockSelectedFiles after the pick. Otherwise the lock goes straight into the
     * folder already stored in folderPrefs.
     */
    public void locknow(View v)
    {
        SharedPreferences galleryPrefs = getSharedPreferences("viagallery", 0);
        String choice = galleryPrefs.getString("choosefolder", "");
        if (choice.equals("yes")) {
            showFolderChooser();

            Log.e("Called audio here:", "yes");

        } else {
            Log.e("Called subaudio here:", "yes");

            lockSelectedFiles();

            new CommonTracker(getApplicationContext(), getString(R.string.photos));

        }



    }


    /**
     * Sums the sizes of the selected files and checks them against free space before starting the
     * task. Files whose path contains the external storage path skip the space check and are only
     * held to the count cap. For example, three selected 10 MB files outside it need 30 MB; with
     * 20 MB usable the "too large" dialog appears. When requiredSpace exactly equals usableSpace,
     * none of the branches matches and nothing happens.
     */
    public void lockSelectedFiles() {

        // The selection array's length drives the loop, so audioPaths must have at least that many
        // entries, in the same order the adapter saw.
        boolean lock[] = ((BrowserApp) getApplicationContext()).getlock();

        // Free space is measured on the external storage root, which is where
        // Constants.getStorageRootDir is expected to place the locked copies.
        File dirCheck = new File(Environment.getExternalStorageDirectory() + "/");
        long usableSpace = dirCheck.getUsableSpace();
        long requiredSpace = 0;

        int selectionLength = lock.length;

        boolean selectionMade = false;
        boolean sdCardPhoto = false;
        int selectedPhotos = 0;
        for (int i = 0; i < selectionLength; i++) {
            if (lock[i]) {
                selectedPhotos++;
                if (new File(audioPaths.get(i)).getPath().contains(Environment.getExternalStorageDirectory().getPath())) {
                    selectionMade = true;
                    sdCardPhoto = true;

                } else {
                    requiredSpace = requiredSpace + new File(audioPaths.get(i)).length();
                    selectionMade = true;
                }

            }
        }

        if (!selectionMade) {
            Toast.makeText(Subaudio.this, getString(R.string.no_selection), Toast.LENGTH_SHORT).show();


        } else if (sdCardPhoto) {
            if (selectionMade == true) {
                // The number of selected files is capped at Constants.defaultLimitSmall. Above that
                // cap a toast is shown and nothing is locked.
                if (selectedPhotos <= Constants.defaultLimitSmall) {
                    new lockinitiated(lock).execute();
                } else {
                    Toast toast = Toast.makeText(Subaudio.this, getString(R.string.max_lock) + Constants.defaultLimitSmall + " files", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }


            } else {
                Toast.makeText(Subaudio.this, getString(R.string.no_selection), Toast.LENGTH_SHORT).show();
            }
        } else if (requiredSpace < usableSpace) {
            if (selectionMade == true) {
                if (selectedPhotos <= Constants.defaultLimitSmall) {
                    new lockinitiated(lock).execute();
                } else {
                    // Same cap as the branch above, but this message names the audio string
                    // resource instead of the literal "files".
                    Toast toast = Toast.makeText(Subaudio.this, getString(R.string.max_lock) + Constants.defaultLimitSmall + " " + getString(R.string.audios), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }


            } else {
                Toast.makeText(Subaudio.this, getString(R.string.no_selection), Toast.LENGTH_SHORT).show();
            }

        } else if (requiredSpace > usableSpace) {

            // Shows the needed and the available sizes, formatted by
            // FileUtils.byteCountToDisplaySize. OK only shows a toast, so nothing gets locked from
            // this path.
            AlertDialog.Builder alert = new AlertDialog.Builder(Subaudio.this);

            alert.setCancelable(false);
            TextView tv = new TextView(Subaudio.this);
            tv.setTextSize(20);
            tv.setText(getString(R.string.dialog_title));
            tv.setPadding(40, 20, 40, 20);
            tv.setBackgroundColor(ThemeActivity.getActionBarColor(Subaudio.this.getApplicationContext()));
            tv.setTextColor(Subaudio.this.getResources().getColor(R.color.white_color));

            alert.setCustomTitle(tv);
            alert.setMessage(getResources().getString(R.string.file_size_large) + " \n\n" + getResources().getString(R.string.size_of_file) + " " + FileUtils.byteCountToDisplaySize(requiredSpace) +
                    "\n\n" + getResources().getString(R.string.left_size) + " " + FileUtils.byteCountToDisplaySize(usableSpace));

            alert.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {


                    Toast.makeText(getApplicationContext(), getString(R.string.get_more), Toast.LENGTH_SHORT).show();

                }

            });


            alert.show();


        }
    }

    /**
     * Lists the names (column 0) of all folders whose recycle flag is '0' in a single-choice
     * dialog. OK stores the chosen folder and its current file count in folderPrefs, and
     * lockinitiated reads those two values for every file it inserts.
     */
    public void showFolderChooser() {
        final ArrayList<String> folderNames = new ArrayList<>();
        SQLiteDatabase database;
        Cursor cursor;
        database = Constants.openDatabaseOrRedirect(Subaudio.this, getApplicationContext());
        cursor = database.rawQuery("select * from " + Constants.getFoldersTableName() + " where recycle='0'", null);
        Log.e("Length:", "" + cursor.getCount());
        while (cursor.moveToNext()) {

            folderNames.add(cursor.getString(0));
        }
        cursor.close();
        database.close();
        final CharSequence[] items = folderNames.toArray(new CharSequence[folderNames.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(Subaudio.this);
        TextView tv = new TextView(getApplicationContext());
        tv.setTextSize(20);
        tv.setText(getString(R.string.choose_a_folder));
        tv.setPadding(40, 20, 40, 20);
        tv.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
        tv.setTextColor(getResources().getColor(R.color.white_color));
        builder.setCustomTitle(tv);
        builder.setCancelable(true);
        // Item 0 starts checked, and selectedIndex is reset to 0 to match it each time the
        // dialog is built.
        selectedIndex = 0;
        builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int index) {
                selectedIndex = index;
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.dialog_ok), null);

        final AlertDialog dialog = builder.create();

        // With no folders the method returns before show. Returning here matters, because
        // getButton only returns buttons once the dialog is shown.
        if (folderNames.size() == 0) {

            Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.create_folders_first), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        } else {

            dialog.show();

        }


        // The listeners are attached after show() because AlertDialog creates its buttons only
        // then. A View.OnClickListener set this way replaces the built-in dismiss-on-click, so
        // this handler decides when to dismiss.
        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SQLiteDatabase database;
                Cursor cursor;
                int itemCount = 0;
                database = Constants.openDatabaseOrRedirect(Subaudio.this, getApplicationContext());

                // Column 5 of the folder row is parsed as the item count. If several rows share
                // the name, the last one wins, and a non-numeric value makes Integer.valueOf
                // throw.
                cursor = database.rawQuery("select * from " + Constants.getFoldersTableName() + " where foldername=?",
                        new String[]{folderNames.get(selectedIndex)});

                while (cursor.moveToNext()) {
                    itemCount = Integer.valueOf(cursor.getString(5).toString());
                }

                cursor.close();
                database.close();

                SharedPreferences.Editor editor = folderPrefs.edit();
                editor.putString(Constants.folderNameColumn, folderNames.get(selectedIndex));
                editor.putInt("itemcount", itemCount);
                editor.commit();

                // The dialog is dismissed before locking starts, and the dismiss listener below
                // runs at that point.
                dialog.dismiss();

                lockSelectedFiles();
            }
        });

        Button c = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });

        // Every dismissal, including cancel, writes "choosefolder" = "yes", so later lock taps
        // keep showing this chooser.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SharedPreferences.Editor editor = getSharedPreferences("viagallery", MODE_PRIVATE).edit();
                editor.putString("choosefolder", "yes");
                editor.commit();

            }
        });
    }

    /**
     * Reports lockedCount. This counts the selected files that existed, not only the ones that
     * were moved. OK triggers a media scan of the storage root, opens SubGallery_new for the
     * folder stored in folderPrefs, and finishes this activity and Audios.activity. Any exception
     * from finishing Audios.activity is ignored.
     */
    public void showLockedResultDialog() {

        AlertDialog.Builder alert = new AlertDialog.Builder(Subaudio.this);
        alert.setCancelable(false);
        TextView tv = new TextView(Subaudio.this);
        tv.setTextSize(20);
        tv.setText(R.string.lresult_title);
        tv.setPadding(40, 20, 40, 20);
        tv.setBackgroundColor(ThemeActivity.getActionBarColor(Subaudio.this.getApplicationContext()));
        tv.setTextColor(Subaudio.this.getResources().getColor(R.color.white_color));

        alert.setCustomTitle(tv);
        alert.setMessage(lockedCount + " " + getString(R.string.locked_success_result_text));

        alert.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {


                    sendBroadcast(new
                            Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath()))));
                    Intent i = new Intent(getApplicationContext(), SubGallery_new.class);
                    i.putExtra("title", folderPrefs.getString(Constants.folderNameColumn, ""));

                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                Subaudio.this.finish();
                try {

                    Audios.activity.finish();}
                catch (Exception exp){}

            }
        });
// Any exception thrown by show is swallowed, so the result dialog can silently fail to appear.
try {
    alert.show();
}
catch (Exception exp){}



    }

    /**
     * Android calls this instead of recreating the activity only for configuration changes the
     * manifest declares as handled. The grid is resized with the same 115 dp rule and rebuilt
     * without select-all, and the selection state is cleared to match.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("orientation GAllery", "Orientation changed to: Landscape");

        } else {
            Log.i("orientation GAllllllllllllllllllllllllllll", "Orientation changed to: Portrait");
        }

        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        float cellWidth = 115;
        int cellCount = (int) (((displayMetrics.widthPixels / displayMetrics.density) / cellWidth));
        gridView.setNumColumns(cellCount);
        audioAdapter = new subaudioAdapter(Subaudio.this, audioPaths, getSupportActionBar(),optionsMenu,new File(getIntent().getStringExtra("folder")).getName());
        gridView.setAdapter(audioAdapter);
        invalidateOptionsMenu();

        allSelected=false;
        disableLockButton();
    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    /**
     * Moves each selected file into private storage on a background thread while the progress
     * dialog tracks it. The database field is opened when the task object is constructed, on the
     * calling thread. Each onPostExecute exit path closes it: directly, or through one of the
     * failure dialog's buttons.
     */
    public class lockinitiated extends AsyncTask<Void, Integer, Void> {

        boolean selection[];


        File sourceFile;
        File lockFolder;
        LayoutInflater inflater;
        View customView;
        File destinationFile;
        int filesProcessed = 0;
        SQLiteDatabase database = Constants.openDatabaseOrRedirect(Subaudio.this, getApplicationContext());
        ArrayList<Integer> selectedAlbums = new ArrayList<>();
        StringBuilder filename2;
        ArrayList<String> failedPaths = new ArrayList<>();
        public lockinitiated(boolean selection[]) {

            this.selection = selection;
            // Constants.rootDir is created up front so that the later moves have an existing
            // directory tree.
            lockFolder = new File(Constants.rootDir);
            if(!lockFolder.exists())
            {
                lockFolder.mkdirs();

            }
        }

        /**
         * Runs on the UI thread before the background work. The dialog is shown first and its
         * content is then replaced with transfer_layout_view. The progress bar, file name,
         * percentage and count views that the other callbacks update all live in that layout.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog.show();

            inflater = getLayoutInflater();
            customView = inflater.inflate(R.layout.transfer_layout_view, null);
            TextView txtProgressTitle = customView.findViewById(R.id.textdialog);
                                       txtProgressTitle.setText(getString(R.string.encryption_title));
            progressDialog.setContentView(customView);
            Toolbar toolbar =customView.findViewById(R.id.toolbar);

            toolbar.setTitle(getString(R.string.locking));
            toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
            toolbar.setBackgroundColor(ThemeActivity.getActionBarColor(Subaudio.this.getApplicationContext()));
            BrowserApp app= new BrowserApp();
            app.processisgoing=true;



        }

        /**
         * The first pass collects the indexes of selected files that still exist. For example,
         * selection [true, false, true, true] with the fourth file missing gives selectedAlbums
         * [0, 2] and lockedCount 2. The loop then walks selectedAlbums using lockProgress as the
         * index until every entry is handled.
         */
        @Override
        protected Void doInBackground(Void... params) {

            int selectedPhotos = 0;
            for (int i = 0; i < selection.length; i++) {
                if (selection[i]) {
                    if (new File(audioPaths.get(i)).exists()) {
                        selectedPhotos++;
                        selectedAlbums.add(i);
                        Log.e("Added", "Yes");
                    }
                }
            }


            lockedCount = selectedPhotos;

            progressDialog.setMax(lockedCount);

            ProgressBar mProgress = customView.findViewById(R.id.progress_bar);
            mProgress.setMax(lockedCount);

            while (lockProgress < lockedCount) {

                if (selection[selectedAlbums.get(lockProgress)]) {

                    sourceFile = new File(audioPaths.get(selectedAlbums.get(lockProgress)).toString());

                    // The stored name is the current time in seconds, a dash, eight random digits
                    // from 1 to 9, and the audio extension. That allows 9^8 = 43,046,721 suffixes
                    // for each second.
                    String fileName = String.valueOf((new Date().getTime() / 1000L));
                    Log.e("FilePath", sourceFile.getPath() + " " + sourceFile.getName());


                    final char[] chars = "123456789".toCharArray();
                    filename2 = new StringBuilder();
                    Random random = new Random();
                    for (int i = 0; i < 8; i++) {
                        char c = chars[random.nextInt(chars.length)];
                        filename2.append(c);
                    }

                    String fi;
                    MimeTypes mimeTypes = new MimeTypes();
                    fi = mimeTypes.getAudioExtension(sourceFile);
                    destinationFile = new File(Constants.getStorageRootDir() + "/" + fileName + "-" + filename2 + fi);
                    String fileExtension3 = "";
                    try {
                        // The extension is taken from the URL-encoded source path. It is stored
                        // both on its own and as "audio/" plus the extension for the MIME column.
                        fileExtension3 = MimeTypes.getFileExtension(URLEncoder.encode(sourceFile.getPath(), "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    try {

                        // createNewFile fails with an exception when the target directory cannot
                        // be written, which sends the file to the failure list before anything is
                        // moved. The empty file is deleted again before the move because
                        // FileUtils.moveFile throws if the destination already exists.
                        destinationFile.createNewFile();


                        if (sourceFile.canWrite()) {
                            Log.e("File access", "" + sourceFile.canWrite());

                            destinationFile.delete();
                            try {
                                FileUtils.moveFile(sourceFile, destinationFile);

                            } catch (Exception e1) {
                                Log.e("Second Exception", "" + sourceFile.canWrite());

                                destinationFile.createNewFile();

                                FileUtils.copyFile(sourceFile, destinationFile);
                                if (!getSharedPreferences("SD", MODE_PRIVATE).getBoolean("permission", false)) {
                                    failedPaths.add(sourceFile.getPath());
                                } else {
                                    Constants.deleteSdFile(getApplicationContext(), sourceFile.getPath());
                                }

                            }

                        } else {
                            Log.e("File access", "" + sourceFile.canWrite());

                            FileUtils.copyFile(sourceFile, destinationFile);
                            if (!getSharedPreferences("SD", MODE_PRIVATE).getBoolean("permission", false)) {
                                failedPaths.add(sourceFile.getPath());
                            } else {
                                Constants.deleteSdFile(getApplicationContext(), sourceFile.getPath());
                            }
                        }


                        // Both paths are scanned so the media store drops the old entry and learns
                        // of the new file.
                        sendBroadcast(new
                                Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(sourceFile)));
                        sendBroadcast(new
                                Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(destinationFile)));

                        Log.e("Destiantion", destinationFile.getPath());
                        Calendar.getInstance();

                        // The folder's count is kept in folderPrefs and incremented once per file.
                        // It is written both to the folder row and back to the preferences. For
                        // example, a start value of 5 with three files writes 6, then 7, then 8.
                        SharedPreferences.Editor editor = folderPrefs.edit();
                        String currentFolder = folderPrefs.getString(Constants.folderNameColumn, "");
                        int itemCount = folderPrefs.getInt("itemcount", 0);
                        itemCount++;

                        // Thirteen bound values follow the null id: the original name, the stored
                        // name without extension, the original path, the new path, the extension,
                        // the MIME type, the folder, the size, two timestamps and three fixed
                        // flags. Their order must match the files table's column order.
                        database.execSQL("INSERT INTO " + Constants.getFilesTableName() + " VALUES(null,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                new Object[]{sourceFile.getName(), fileName + "-" + filename2, sourceFile.getPath(),
                                        destinationFile.getPath(), fileExtension3, "audio/" + fileExtension3, currentFolder,
                                        String.valueOf(destinationFile.length()), String.valueOf(System.currentTimeMillis()), "0",
                                        String.valueOf(System.currentTimeMillis()), "0", "1"});

                        // When the target folder's options column is '1', each new file becomes
                        // the folder's thumbnail, so the last file locked ends up as the
                        // thumbnail.
                        Cursor cursor = database.rawQuery("select * from " + Constants.getFoldersTableName() + " where foldername=? and options='" + "1" + "'",
                                new String[]{currentFolder});
                        ContentValues values = new ContentValues();
                        if (cursor.getCount() == 1) {
                            values.put(Constants.thumbnailPathColumn, destinationFile.getPath());
                            values.put(Constants.thumbnailTypeColumn, Constants.audioType);

                        }
                        cursor.close();

                        values.put(Constants.fileCountColumn, "" + itemCount);
                        database.update(Constants.getFoldersTableName(), values, Constants.folderNameColumn + " = ?", new String[]{currentFolder});
                        editor.putInt("itemcount", itemCount);
                        editor.commit();

                        // Each file adds a 100 ms pause after publishing progress, so 50 files
                        // take at least five seconds.
                        lockProgress++;
                        publishProgress(lockProgress);
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }


                    } catch (Exception e) {
                        Log.e("Error", "" + e.getMessage());
                        failedPaths.add(sourceFile.getPath());
                        lockProgress++;
                        publishProgress(lockProgress);
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }
                }


            }


            return null;
        }

        /**
         * Runs on the UI thread. It reads the lockProgress field, not the published value. The
         * percentage is round(done / max × 100); for example, 1 of 3 shows 33%.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);


            ProgressBar mProgress = customView.findViewById(R.id.progress_bar);
            mProgress.setProgress(lockProgress);
            TextView txtProgressPercent = customView.findViewById(R.id.textdialog);
            txtProgressPercent.setText(sourceFile.getName());
                    TextView tvperc = customView.findViewById(R.id.percentage);
                    tvperc.setText((Math.round((Double.valueOf(lockProgress))/ (Double.valueOf(mProgress.getMax())) * 100 ) + "%"));
            TextView tf = customView.findViewById(R.id.files);
            tf.setText(lockProgress+"/"+mProgress.getMax());



        }

        /**
         * Runs on the UI thread once all files are handled. It dismisses the progress dialog and
         * finishes Audios.activity, ignoring any exception. With no failures it closes the
         * database and shows the result dialog. Otherwise it shows the failure dialog, and each of
         * that dialog's three buttons closes the database and leaves the screen in its own way.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.setMessage(getString(R.string.dialog_transfer_done));
            BrowserApp app = new BrowserApp();
            app.processisgoing = false;
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();

                }
                Audios.activity.finish();

            }
            catch (Exception exp)
            {

            }

            if (failedPaths.size() > 0) {

                AlertDialog.Builder builder = new AlertDialog.Builder(Subaudio.this);
                View dialogView = getLayoutInflater().inflate(R.layout.dialog_failed, null);
                builder.setView(dialogView);
                builder.setCancelable(true);
                final TextView txtFailedFiles = dialogView.findViewById(R.id.txtFiles);
                final TextView txtList = dialogView.findViewById(R.id.txtList);
                final Button btnShowFiles = dialogView.findViewById(R.id.btnShowFiles);
                txtList.setVisibility(View.GONE);
                btnShowFiles.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (txtList.getVisibility() == View.GONE) {
                            txtList.setVisibility(View.VISIBLE);
                        } else {
                            txtList.setVisibility(View.GONE);
                        }

                    }
                });

                TextView tv = new TextView(Subaudio.this);
                tv.setText(getString(R.string.encryption_incomplete));
                tv.setTextSize(20);
                tv.setPadding(30, 30, 30, 30);
                tv.setBackgroundColor(ThemeActivity.getActionBarColor(Subaudio.this.getApplicationContext()));
                tv.setTextColor(Subaudio.this.getResources().getColor(R.color.white_color));

                builder.setCustomTitle(tv);

                String htmlText = getString(R.string.failed_to_encrypt) + "<br/><br/><font color=#FF0000><strong>" + getString(R.string.failed_encryption_name) + ".<br/></strong></font>";
                int indexOfList = 0;
                String list = "";
                // Builds a 1-based HTML list; for example, two failures produce "1. /a<br/>2.
                // /b<br/>". The list stays hidden until the show-files button toggles it.
                while (indexOfList < failedPaths.size()) {
                    indexOfList++;
                    list = list + indexOfList + ". " + failedPaths.get(indexOfList - 1) + "<br/>";

                }

                txtFailedFiles.setText(Constants.fromHtml(htmlText));
                txtList.setText(Constants.fromHtml(list));
                builder.setCancelable(false);

                builder.setPositiveButton(getString(R.string.how_to), null);
                builder.setNegativeButton(getString(R.string.help), null);
                builder.setNeutralButton(getString(R.string.back_to_gallery), null);


                final AlertDialog dialog = builder.create();
                dialog.show();
                int dimmColor = ThemeActivity.getActionBarColor(Subaudio.this);
                // The buttons only exist after dialog.show(), so they are fetched and styled at
                // this point. Setting their click listeners here also stops the dialog from
                // auto-dismissing.
                Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

                positiveButton.setTextColor(dimmColor);
                Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);


                // Help closes the screen, triggers a media scan of the storage root and opens the
                // faq screen for the current folder.
                btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        database.close();
                        Subaudio.this.finish();

                        try {

                            Audios.activity.finish();
                        } catch (Exception exp) {
                        }

                        sendBroadcast(new
                                Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath()))));
                        Intent helpIntent = new Intent(getApplicationContext(), faq.class);
                        helpIntent.putExtra("title", folderPrefs.getString(Constants.folderNameColumn, ""));
                        helpIntent.putExtra("from", Constants.imageType);
                        helpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(helpIntent);

                    }
                });

                Button btnpositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

                // This button falls back to the normal result dialog, which reports lockedCount
                // and then navigates to the gallery.
                btnpositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        database.close();
                        showLockedResultDialog();
                    }
                });

                Button btnneutral = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);

                // Goes back to SubGallery_new for the current folder, finishes this activity, and
                // then starts Wizard on top of the gallery.
                btnneutral.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        database.close();
                        BrowserApp app1= new BrowserApp();

                        app1.processisgoing = false;
                        try

                        {

                            Audios.activity.finish();


                        } catch (Exception exp) {


                        }

                        sendBroadcast(new
                                Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath()))));
                        Intent i = new Intent(getApplicationContext(), SubGallery_new.class);
                        i.putExtra("title", folderPrefs.getString(Constants.folderNameColumn, ""));
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        Subaudio.this.finish();
                        Intent helpIntet = new Intent(getApplicationContext(), Wizard.class);
                        startActivity(helpIntet);
                    }
                });
            } else {
                database.close();
                showLockedResultDialog();
            }


        }


    }

}
