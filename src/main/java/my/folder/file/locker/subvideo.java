/*
 * Lists the videos of one MediaStore bucket in a grid, lets the user select some, and moves or
 * copies the selected files into the app's locker storage on a background task, recording each one
 * in the app's SQLite database. onCreate queries MediaStore by the bucket id from the "root" extra
 * and fills filePaths, which the grid adapter displays; reloadFiles, applySortOrder and
 * onConfigurationChanged rebuild the adapter. The lock button calls locknow, which may open a
 * folder picker that stores the target folder and its item count in prefs, and then
 * lockSelectedFiles, which checks the selection before starting lockinitiated. Selection comes
 * from the application object's lock array, and lockSelectedFiles pairs locks[i] with
 * filePaths.get(i), so both must follow the same query order.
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
import android.support.annotation.ColorRes;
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
import android.view.MenuInflater;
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

import my.folder.file.locker.Adapter.subvideoAdapter;
import my.folder.file.locker.Browser.app.BrowserApp;
import my.folder.file.locker.Values.Constants;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import my.folder.file.locker.util.AppCompatPreferenceActivity;
import my.folder.file.locker.util.Utils;

import org.apache.commons.io.FileUtils;

public class subvideo extends AppCompatActivity {

    /**
     * Its column count is derived from the screen width, both in onCreate and again in
     * onConfigurationChanged.
     */
    public GridView gridView;
    Toolbar toolbar;
    /**
     * Column list passed to every MediaStore query in this class; each read loop looks up
     * BUCKET_DISPLAY_NAME and DATA by name, so those columns must be among those returned.
     */
    public String[] projection;
    /**
     * Built once in onCreate and shown just before lockinitiated starts; onPreExecute replaces its
     * content view and showResult dismisses it.
     */
    public ProgressDialog progressDialog;
    /**
     * Points at the most recently created instance of this activity; onOptionsItemSelected
     * switches the lock button through it.
     */
    public static subvideo instance;
    /**
     * Replaced with a new adapter whenever the list is rebuilt, rather than being refreshed in
     * place.
     */
    public subvideoAdapter adapter;
    /**
     * Holds the target folder name under Constants.folderNameColumn and its "itemcount"; the
     * folder picker writes both, and lockinitiated reads and advances the count for each locked
     * file.
     */
    public SharedPreferences prefs;
    /**
     * Null until onCreateOptionsMenu runs, so the adapter built in onCreate receives null; every
     * menu.getItem(1) call needs this field set.
     */
    Menu menu;
    Intent intent;
    String sortOrder;
    AlertDialog dialog;
    private Button lockButton;
    /**
     * processedCount is the loop position inside lockinitiated and drives the progress bar;
     * totalFiles becomes the number shown in the completion dialog; selectedIndex is the row
     * chosen in the folder picker.
     */
    public int processedCount = 0, selectedIndex, totalFiles;
    /**
     * These column names are overwritten in onCreate with the single bucket id before any query
     * reads this array.
     */
    public String selectionArgs[] = {
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DISPLAY_NAME
    };
    /**
     * Tracks whether select-all is on: set by the toggle menu item and updateSelectionIcon, and
     * cleared by applySortOrder and onConfigurationChanged.
     */
    public static boolean applyStatusBarTheme;
    /**
     * BUCKET_ID filter built in onCreate and reused unchanged by reloadFiles and applySortOrder.
     */
    public String selection;
    /**
     * Absolute file path of each row in query order; position i here corresponds to position i of
     * the application's lock array.
     */
    ArrayList<String> filePaths = new ArrayList<>();
    /**
     * Bucket display name of each row, filled in step with filePaths.
     */
    ArrayList<String> folderNames = new ArrayList<>();

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyStatusBarColor() {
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
        // The locale from the "MODE" preferences, defaulting to "en", is applied before
        // setContentView so the layout inflates with strings in the chosen language.
        SharedPreferences sha = getSharedPreferences("MODE", 0);
        String language = sha.getString("La", "en");
        Constants.applyLocale(getApplicationContext(), language);
        // The theme has to be set before setContentView; on KitKat it is then replaced by
        // AppCompatTheme.
        setTheme(R.style.appTheme);
        if (Utils.hasLollipop()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (Utils.hasKitKat()) {
            setTheme(R.style.AppCompatTheme);
        }
        applyStatusBarColor();
        setContentView(R.layout.sub_activity_video);

        final AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("CC5F2C72DF2B356BBF0DA198").build();
        // An ad is requested only when Constants.isDesktopMode returns true.
        if (Constants.isDesktopMode(getApplicationContext())) {
            adView.loadAd(adRequest);
        }
        // After the first ad loads, another ad is requested and a new listener replaces this one;
        // that listener only hides the view when a later load fails.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("xxxxxx").build();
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
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        adView.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(int i) {
                adView.setVisibility(View.GONE);
            }
        });

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss the progress display while files are being
        // moved.
        progressDialog.setCancelable(false);
        progressDialog.setTitle(R.string.app_name);
        progressDialog.setMessage(getString(R.string.encrypting));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        prefs = this.getSharedPreferences(getString(R.string.preference_name), Context.MODE_PRIVATE);
        // Select-all starts off, matching the disabled lock button set at the end of onCreate.
        applyStatusBarTheme = false;
        instance = this;
        lockButton = findViewById(R.id.locknow);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ThemeActivity.getActionBarColor(this));
        setSupportActionBar(toolbar);
        lockButton.setBackgroundColor(ThemeActivity.getActionBarColor(this));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        intent = getIntent();
        // The "root" extra is the bucket id used as the only selection argument; the "folder"
        // extra becomes the title and is passed to every adapter.
        String folderId = intent.getStringExtra("root");
        setTitle(intent.getStringExtra("folder"));

        gridView = findViewById(R.id.gv_Folder);
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        // Columns are the width in dp divided by 115, truncated by the cast: 1080 px at density
        // 3.0 gives 360 dp, 360 / 115 = 3.13, so 3 columns.
        int deviceWidth = (int) ((displayMetrics.widthPixels / displayMetrics.density) / 115.0F);
        gridView.setNumColumns(deviceWidth);
        selection = MediaStore.Video.Media.BUCKET_ID + " = ?";
        selectionArgs = new String[]{
                folderId
        };
        // Rows of this bucket come back in the order given by Constants.getSortOrder; an empty
        // bucket leaves filePaths empty and the grid blank.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, Constants.getSortOrder(getApplicationContext()));
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
            folderNames.add(bucketName);
            int dataColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            filePaths.add(cursor.getString(dataColumn));
        }
        cursor.close();
        // menu is still null here, because onCreateOptionsMenu runs after onCreate.
        adapter = new subvideoAdapter(this, filePaths, getSupportActionBar(), menu, intent.getStringExtra("folder"));
        gridView.setAdapter(adapter);
        // The button stays disabled until a selection enables it.
        disableLockButton();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_folder, menu);
        // Only the sort icon is tinted white; the toggle icon keeps its drawable colours.
        tintMenuIcon(this, menu.findItem(R.id.action_sort), android.R.color.white);
        // Kept so the toggle item can later be reached as menu.getItem(1).
        this.menu = menu;
        return true;
    }

    /**
     * The icon is wrapped with DrawableCompat so setTint also works on versions before Lollipop,
     * then set back on the item; the colour argument is a resource id and is resolved here.
     */
    public static void tintMenuIcon(Context context, MenuItem item, @ColorRes int color) {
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
                // NavUtils returns to the parent activity declared for this one.
                NavUtils.navigateUpFromSameTask(this);
                return true;
            case R.id.action_toggle:
                // Setting the check state from applyStatusBarTheme first makes the check read on
                // the next line mirror the flag, assuming the toggle sits at menu position 1. For
                // example, with the flag false the item reads unchecked, so the else branch
                // selects all and enables the lock button.
                item.setChecked(applyStatusBarTheme);
                boolean isChecked = menu.getItem(1).isChecked();
                if (isChecked) {
                    Log.e("Item Checked", "true");
                    item.setChecked(false);
                    applyStatusBarTheme = false;
                    item.setIcon(getResources().getDrawable(R.drawable.selection_bg));
                    // Rebuilding the list with selectAll false clears every selection, so the lock
                    // button is disabled to match.
                    reloadFiles(false);
                    instance.disableLockButton();
                } else {
                    Log.e("Item Checked", "false");
                    item.setChecked(true);
                    applyStatusBarTheme = true;
                    item.setIcon(getResources().getDrawable(R.drawable.action_select_all));
                    reloadFiles(true);
                    instance.enableLockButton();
                }
                return true;
            case R.id.action_sort:
                showSortDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void resetSelectionIcon() {
        // Changes only the icon; callers set applyStatusBarTheme themselves.
        menu.getItem(1).setIcon(getResources().getDrawable(R.drawable.selection_bg));
    }

    /**
     * Re-runs the bucket query using the stored order from Constants.getSortOrder, not the
     * sortOrder field, and builds a fresh adapter that starts with every item selected or none,
     * depending on selectAll.
     */
    public void reloadFiles(boolean selectAll) {
        filePaths = new ArrayList<>();
        folderNames = new ArrayList<>();
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, Constants.getSortOrder(getApplicationContext()));

        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
            folderNames.add(bucketName);
            int dataColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            filePaths.add(cursor.getString(dataColumn));
            Log.e("URLS OF SUBVIDEO", filePaths.get(i));
        }
        cursor.close();
        // This constructor takes the selectAll flag, unlike the one used by onCreate and
        // applySortOrder.
        adapter = new subvideoAdapter(this, filePaths, getSupportActionBar(), selectAll, menu, intent.getStringExtra("folder"));
        gridView.setAdapter(adapter);
    }

    public void enableLockButton() {
        // The button's colour doubles as its state: theme colour when enabled, gray when disabled.
        lockButton.setEnabled(true);
        lockButton.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
    }

    public void disableLockButton() {
        lockButton.setEnabled(false);
        lockButton.setBackgroundColor(Color.GRAY);
    }

    /**
     * Six choices map in order to date, name and size, each in two directions. The chosen index is
     * kept under "pos" in the "Sort" preferences, so the dialog opens with the last choice
     * checked, and a tap applies the order and closes the dialog without an OK button.
     */
    public void showSortDialog() {
        final SharedPreferences sharedPreferences = getSharedPreferences("Sort", 0);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        CharSequence options[] = {getString(R.string.lbl_date) + " " + getString(R.string.text_new_old), getString(R.string.lbl_date) + " " + getString(R.string.text_old_new),
                getString(R.string.header_file_name) + " " + getString(R.string.text_old_new),
                getString(R.string.header_file_name) + " " + getString(R.string.text_new_old),
                getString(R.string.text_size) + " " + getString(R.string.text_old_new),
                getString(R.string.text_size) + " " + getString(R.string.text_new_old)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.lbl_sort_by));
        int book = sharedPreferences.getInt("pos", 0);
        builder.setSingleChoiceItems(options, book, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        sortOrder = MediaStore.Video.Media.DATE_TAKEN + " DESC";
                        editor.putInt("pos", 0);
                        break;
                    case 1:
                        sortOrder = MediaStore.Video.Media.DATE_TAKEN + " ASC";
                        editor.putInt("pos", 1);
                        break;
                    case 2:
                        sortOrder = MediaStore.Video.Media.DISPLAY_NAME + " DESC";
                        editor.putInt("pos", 2);
                        break;
                    case 3:
                        sortOrder = MediaStore.Video.Media.DISPLAY_NAME + " ASC";
                        editor.putInt("pos", 3);
                        break;
                    case 4:
                        sortOrder = MediaStore.Video.Media.SIZE + " DESC";
                        editor.putInt("pos", 4);
                        break;
                    case 5:
                        sortOrder = MediaStore.Video.Media.SIZE + " ASC";
                        editor.putInt("pos", 5);
                        break;
                }
                // commit writes synchronously, so the stored position is saved before the list is
                // rebuilt.
                editor.commit();
                applySortOrder();
                // Refers to the dialog assigned below; a tap cannot happen before builder.create
                // has run.
                subvideo.this.dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Queries with the sortOrder field just set by the sort dialog, then swaps in a new adapter
     * and resets the select-all icon, the flag and the lock button so they match the rebuilt list.
     */
    public void applySortOrder() {
        filePaths = new ArrayList<>();
        folderNames = new ArrayList<>();
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);

        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
            folderNames.add(bucketName);
            int dataColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            filePaths.add(cursor.getString(dataColumn));
        }

        adapter.notifyDataSetChanged();
        cursor.close();
        adapter = new subvideoAdapter(this, filePaths, getSupportActionBar(), menu, intent.getStringExtra("folder"));
        gridView.setAdapter(adapter);
        resetSelectionIcon();
        applyStatusBarTheme = false;
        disableLockButton();
    }

    public void updateSelectionIcon(int flag) {
        // A flag of 1 shows the unselected icon and clears select-all; any other value shows the
        // select-all icon and sets it.
        if (flag == 1) {
            menu.getItem(1).setIcon(getResources().getDrawable(R.drawable.selection_bg));
            applyStatusBarTheme = false;
        } else {
            menu.getItem(1).setIcon(getResources().getDrawable(R.drawable.action_select_all));
            applyStatusBarTheme = true;
        }
    }

    /**
     * Lists the names in column 0 of every folder row whose recycle value is '0' in a
     * single-choice dialog. OK and Cancel get their listeners only after show(), because getButton
     * returns null before then; these listeners replace the default handlers that dismiss the
     * dialog, so each handler dismisses it itself.
     */
    public void showFolderPicker() {
        final ArrayList<String> folderList = new ArrayList<>();
        final SQLiteDatabase sb = Constants.openDatabaseOrRedirect(this, getApplicationContext());
        String selecrt = "select * from " + Constants.getFoldersTableName() + " where recycle='0'";
        Cursor cursorr = sb.rawQuery(selecrt, null);
        Log.e("Length:", cursorr.getCount() + "");
        while (cursorr.moveToNext()) {
            folderList.add(cursorr.getString(0));
        }
        cursorr.close();
        // The database is closed before the dialog appears; the OK handler opens its own
        // connection.
        sb.close();
        final CharSequence[] items = folderList.toArray(new CharSequence[folderList.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final TextView titleTxt = new TextView(getApplicationContext());
        titleTxt.setTextSize(20);
        titleTxt.setText(R.string.set_folder_name);
        titleTxt.setPadding(40, 20, 40, 20);
        titleTxt.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
        titleTxt.setTextColor(getResources().getColor(R.color.white));
        builder.setCustomTitle(titleTxt);
        builder.setCancelable(true);
        // Item 0 appears checked, and selectedIndex is reset to 0 here so it matches.
        // Tapping an item updates selectedIndex.
        selectedIndex = 0;
        builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedIndex = which;
            }
        });
        builder.setNegativeButton(getString(R.string.btn_cancel), null);
        builder.setPositiveButton(getString(R.string.btn_ok), null);
        final AlertDialog foldersDialog = builder.create();
        // With no folders a toast appears and the method returns before show(), so no button
        // listeners are attached.
        if (folderList.size() == 0) {
            Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.messge_nofolder), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        } else {
            foldersDialog.show();
        }
        foldersDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SQLiteDatabase sb = Constants.openDatabaseOrRedirect(subvideo.this, getApplicationContext());
                String selecrt = "select * from " + Constants.getFoldersTableName() + " where foldername=?";
                int cout = 0;
                // Column 5 of the matching folder row is parsed as its item count; if several rows
                // match the last one wins, and if none match the count stays 0.
                Cursor cursorr = sb.rawQuery(selecrt, new String[]{folderList.get(selectedIndex)});
                while (cursorr.moveToNext()) {
                    cout = Integer.valueOf(cursorr.getString(5).toString());
                }
                cursorr.close();
                // lockinitiated reads this folder name and count from prefs for each file it
                // locks.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(Constants.folderNameColumn, folderList.get(selectedIndex));
                editor.putInt("itemcount", cout);
                editor.commit();
                foldersDialog.dismiss();
                sb.close();
                // Runs after the dialog is dismissed, so the next dialog can appear without
                // overlapping it.
                lockSelectedFiles();
            }
        });
        foldersDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                foldersDialog.dismiss();
            }
        });
        // Every way of closing the picker, including OK, Cancel and back, stores "yes" under
        // "choosefolder", so locknow keeps showing the picker next time.
        foldersDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SharedPreferences pref = getSharedPreferences("viagallery", 0);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("choosefolder", "yes");
                editor.commit();
            }
        });
    }

    /**
     * Takes a View parameter so it can be bound as the lock button's click handler. If
     * "choosefolder" is "yes" the folder picker comes first; otherwise files go straight into the
     * folder already stored in prefs.
     */
    public void locknow(View view) {
        SharedPreferences pref = getSharedPreferences("viagallery", 0);
        String choosefolderstatus = pref.getString("choosefolder", "");
        if (choosefolderstatus.equals("yes")) {
            showFolderPicker();
        } else {
            lockSelectedFiles();
        }
    }

    /**
     * Counts the selected entries and sums the sizes of selected files whose path lies outside
     * primary external storage. Nothing selected shows a toast; any selected file inside primary
     * storage skips the free-space check; otherwise the sum is compared with primary storage's
     * usable space.
     */
    public void lockSelectedFiles() {
        new CommonTracker(getApplicationContext(), getString(R.string.image_folders));
        boolean locks[] = ((BrowserApp) getApplicationContext()).getlock();
        File externalFileDir = new File(Environment.getExternalStorageDirectory() + "/");
        // Usable bytes on primary external storage, the space the copies below need.
        long internalFreeStorage = externalFileDir.getUsableSpace();
        boolean selected = false;
        boolean previousFolder = false;
        long selectedSize = 0;
        int selectedCount = 0;
        for (int i = 0; i < locks.length; i++) {
            if (locks[i]) {
                selectedCount++;
                File f = new File(filePaths.get(i));
                // Only files outside primary storage count toward the free space check
                if (f.getPath().contains(Environment.getExternalStorageDirectory().getPath())) {
                    previousFolder = true;
                    selected = true;
                } else {
                    // Example: two selected files outside primary storage of 300 MB and 500 MB
                    // with 600 MB usable give 800 MB, which exceeds 600 MB, so the no-space dialog
                    // appears instead of the task.
                    selectedSize = selectedSize + f.length();
                    selected = true;
                }
            }
        }
        if (!selected) {
            Toast.makeText(this, getString(R.string.getstart), Toast.LENGTH_SHORT).show();
        } else if (previousFolder == true) {
            if (selected == true) {
                // At most Constants.defaultLimitSmall files can be locked in one run. A larger
                // selection shows a toast and starts nothing.
                if (selectedCount <= Constants.defaultLimitSmall) {
                    // The dialog is shown before execute so onPreExecute can swap its content
                    // while it is already visible.
                    progressDialog.show();
                    new lockinitiated(locks).execute(new Void[0]);
                } else {
                    Toast toast = Toast.makeText(this, getString(R.string.max_select) + Constants.defaultLimitSmall + " files", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } else {
                Toast.makeText(this, getString(R.string.getstart), Toast.LENGTH_SHORT).show();
            }
        } else if (selectedSize < internalFreeStorage) {
            if (selected == true) {
                if (selectedCount <= Constants.defaultLimitSmall) {
                    progressDialog.show();
                    new lockinitiated(locks).execute(new Void[0]);
                } else {
                    Toast toast = Toast.makeText(this, getString(R.string.max_select) + Constants.defaultLimitSmall + " files", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } else {
                Toast.makeText(this, getString(R.string.getstart), Toast.LENGTH_SHORT).show();
            }
        } else if (selectedSize > internalFreeStorage) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            TextView titleTxt = new TextView(this);
            titleTxt.setTextSize(20);
            titleTxt.setText(getString(R.string.nospace));
            titleTxt.setPadding(40, 20, 40, 20);
            titleTxt.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
            titleTxt.setTextColor(getResources().getColor(R.color.white));
            builder.setCustomTitle(titleTxt);
            // byteCountToDisplaySize rounds down to whole units, so 838860800 bytes is shown as
            // "800 MB".
            builder.setMessage(getResources().getString(R.string.n1) + " \n\n" + getResources().getString(R.string.n2) + " " + FileUtils.byteCountToDisplaySize(selectedSize) + "\n\n" + getResources().getString(R.string.internal_free_space) + " " + FileUtils.byteCountToDisplaySize(internalFreeStorage));
            builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming only shows a toast; the task never starts on this path.
                    Toast.makeText(getApplicationContext(), "No files locked", Toast.LENGTH_SHORT).show();
                }
            });
            builder.show();
        }
    }

    // Copies the selected videos into the locker folder and records them in the database
    public class lockinitiated extends AsyncTask {

        File sourceFile, destFile;
        StringBuilder randomName;
        LayoutInflater inflater;
        View view;
        /**
         * Opened when the task is constructed on the UI thread and closed only in the showResult
         * paths, after all inserts are done.
         */
        SQLiteDatabase database = Constants.openDatabaseOrRedirect(subvideo.this, getApplicationContext());
        int totalSize = 0;
        /**
         * Paths of files that threw during processing, and of files that were copied but whose
         * originals could not be removed.
         */
        ArrayList<String> failedFiles = new ArrayList<>();
        boolean[] selectedFiles;
        String folderName = "";
        int thumbnailCount = 0;
        File folder;

        /**
         * Keeps the lock array passed in and makes sure Constants.rootDir exists before any file
         * is moved.
         */
        public lockinitiated(boolean[] locks) {
            this.selectedFiles = locks;
            folder = new File(Constants.rootDir);
            if (!folder.exists()) {
                folder.mkdirs();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            inflater = getLayoutInflater();
            view = inflater.inflate(R.layout.progressbar_dialog, null);
            TextView progressTxt = view.findViewById(R.id.progressTxt);
            progressTxt.setText(getString(R.string.preparefiles));
            progressDialog.setContentView(view);
            Toolbar toolbar = view.findViewById(R.id.toolbar);
            toolbar.setTitle(getString(R.string.hidden_progress));
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            toolbar.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
            new BrowserApp();
            BrowserApp.processisgoing = true;
        }

        /**
         * A first pass keeps the indices of selected files that still exist on disk, so files that
         * vanished since selection are neither counted nor attempted. Each loop pass then handles
         * one of them, and processedCount advances on both success and exception, so the loop ends
         * after every kept index has been tried.
         */
        protected Void lockFiles(Void... params) {
            ArrayList<Integer> selected = new ArrayList<>();
            int totalFileCount = 0;
            for (int i = 0; i < selectedFiles.length; i++) {
                if (selectedFiles[i]) {
                    File file = new File(filePaths.get(i));
                    if (file.exists()) {
                        totalFileCount++;
                        selected.add(i);
                    }
                }
            }
            // totalFiles feeds the completion message. It starts at the number of files
            // attempted, and the catch below subtracts each file that throws.
            totalFiles = totalFileCount;
            Log.e("Total Files Selected", totalFileCount + "");
            ProgressBar progressBar = view.findViewById(R.id.progressBar);
            progressBar.setMax(totalFileCount);
            while (processedCount < totalFileCount) {
                Log.e("Executed", "" + processedCount);
                try {
                    destFile = null;
                    if (selectedFiles[selected.get(processedCount)]) {
                        sourceFile = new File(filePaths.get(selected.get(processedCount)).toString());
                        Date d = new Date();
                        // fs is whole seconds since the epoch (5000 ms gives "5"); the stored name
                        // is fs, a dash, eight random digits from 1 to 9 and the video extension,
                        // so names made in the same second rely on the digits to differ.
                        String fs = String.valueOf(d.getTime() / 1000);
                        Log.e("FilePath", sourceFile.getPath() + " " + sourceFile.getName());
                        final char[] chars = "123456789".toCharArray();
                        randomName = new StringBuilder();
                        Random random = new Random();
                        for (int i = 0; i < 8; i++) {
                            char c = chars[random.nextInt(chars.length)];
                            randomName.append(c);
                        }
                        MimeTypes mimeType = new MimeTypes();

                        destFile = new File(Constants.getStorageRootDir() + "/" + fs + "-" + randomName + mimeType.getVideoExtension(sourceFile));
                        String fileEnd = "";
                        try {
                            // The extension is taken from the URL-encoded source path and stored
                            // both as the file extension and, prefixed with "video/", as the type
                            // column.
                            fileEnd = MimeTypes.getFileExtension(URLEncoder.encode(sourceFile.getPath(), "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // An empty destination file is created first; before moveFile it is
                        // deleted again, because commons-io moveFile refuses to overwrite an
                        // existing destination.
                        destFile.createNewFile();
                        if (sourceFile.canWrite()) {
                            Log.e("File access", sourceFile.canWrite() + "");
                            destFile.delete();
                            try {
                                FileUtils.moveFile(sourceFile, destFile);
                            } catch (Exception r) {
                                Log.e("Second Exception", sourceFile.canWrite() + "");
                                destFile.createNewFile();
                                FileUtils.copyFile(sourceFile, destFile);
                                boolean isAuth = getSharedPreferences("SD", Context.MODE_PRIVATE).getBoolean("permission", false);
                                if (isAuth) {
                                    Constants.deleteSdFile(getApplicationContext(), sourceFile.getPath());
                                } else {
                                    failedFiles.add(sourceFile.getPath());
                                }
                            }
                        } else {
                            Log.e("File access", sourceFile.canWrite() + "");
                            // A source that cannot be written is copied, never moved, and follows
                            // the same rule for removing the original.
                            FileUtils.copyFile(sourceFile, destFile);
                            boolean isAuth = getSharedPreferences("SD", Context.MODE_PRIVATE).getBoolean("permission", false);
                            if (isAuth) {
                                Constants.deleteSdFile(getApplicationContext(), sourceFile.getPath());
                            } else {
                                failedFiles.add(sourceFile.getPath());
                            }
                        }
                        // Scanner broadcasts for both paths let the media store update the old and
                        // the new location.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(sourceFile)));
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destFile)));
                        Log.e("Destiantion", destFile.getPath());
                        Calendar calendar = Calendar.getInstance();
                        SharedPreferences.Editor editor = prefs.edit();
                        // Folder name and count are re-read from prefs for each file, and the
                        // incremented count is written back below, so a stored count of 4 followed
                        // by three files gives 5, 6 and then 7.
                        folderName = prefs.getString(Constants.folderNameColumn, "");
                        thumbnailCount = prefs.getInt("itemcount", 0);
                        thumbnailCount = thumbnailCount + 1;
                        // A null id lets SQLite assign the key; the remaining values are the
                        // original name, stored name, original path, new path, extension, type,
                        // folder, size and two timestamps, with fixed literals in the other
                        // columns.
                        database.execSQL("INSERT INTO " + Constants.getFilesTableName() + " VALUES(null,?,?,?,?,?,?,?,?,?,'0',?,'0','1')",
                                new Object[]{sourceFile.getName(), fs + "-" + randomName, sourceFile.getPath(),
                                        destFile.getPath(), fileEnd, "video/" + fileEnd, folderName,
                                        String.valueOf(destFile.length()), String.valueOf(calendar.getTimeInMillis()),
                                        String.valueOf(System.currentTimeMillis())});

                        String selecrt = "select * from " + Constants.getFoldersTableName() + " where foldername=? and options='1'";
                        ContentValues values = new ContentValues();
                        Cursor cursor2 = database.rawQuery(selecrt, new String[]{folderName});
                        // Only when exactly one row of this folder has options '1' is this file
                        // set as the folder's thumbnail, so the last file locked becomes the
                        // thumbnail.
                        if (cursor2.getCount() == 1) {
                            values.put(Constants.thumbnailPathColumn, destFile.getPath());
                            values.put(Constants.thumbnailTypeColumn, "video");
                        }
                        cursor2.close();
                        values.put(Constants.fileCountColumn, thumbnailCount + "");
                        // The folder row's file count is updated even when no thumbnail is set.
                        database.update(Constants.getFoldersTableName(), values, Constants.folderNameColumn + " = ?", new String[]{folderName});
                        editor.putInt("itemcount", thumbnailCount);
                        editor.commit();
                        processedCount++;
                        publishProgress(new Integer[]{processedCount});
                        try {
                            // A 100 ms pause after each file lets progress updates reach the UI
                            // between files.
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // Any exception marks this file failed and lowers totalFiles, so the
                    // completion count excludes it.
                    Log.e("Error", String.valueOf(e.getMessage()));
                    failedFiles.add(filePaths.get(selected.get(processedCount)));
                    totalFiles = totalFiles - 1;
                    // Only a zero-length destination is deleted, which removes the empty
                    // placeholder created before copying.
                    if (destFile != null && destFile.exists() && destFile.length() == 0) {
                        destFile.delete();
                    }
                    processedCount = processedCount + 1;
                    publishProgress(new Integer[]{processedCount});
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            // The raw AsyncTask passes an Object array, which is cast to reach the typed helper.
            updateProgress((Integer[]) values);
        }

        /**
         * Reads the processedCount field rather than the published value; the percentage is
         * rounded, so 3 of 8 gives 37.5, which rounds to 38%, shown next to "3/8" and the current
         * file name.
         */
        protected void updateProgress(Integer... values) {
            super.onProgressUpdate(values);
            ProgressBar progressBar = view.findViewById(R.id.progressBar);
            progressBar.setProgress(processedCount);
            TextView progressTxt = view.findViewById(R.id.progressTxt);
            progressTxt.setText(sourceFile.getName());
            TextView progressTxt2 = view.findViewById(R.id.progressTxt2);
            progressTxt2.setText(Math.round(Double.valueOf((Double.valueOf(processedCount).doubleValue() / Double.valueOf(progressBar.getMax()).doubleValue()) * 100).doubleValue()) + "%");
            TextView progressTxt3 = view.findViewById(R.id.progressTxt3);
            progressTxt3.setText(processedCount + "/" + progressBar.getMax());
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs the whole lock loop off the UI thread.
            return lockFiles((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((Void) result);
        }

        /**
         * Dismisses the progress dialog and finishes video.activity, ignoring any exception from
         * that. If any file is in failedFiles, a summary dialog offers three choices; otherwise
         * the database is closed and the completion dialog follows.
         */
        protected void showResult(Void result) {
            super.onPostExecute(result);
            try {
                if (progressDialog != null || progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    video.activity.finish();
                }
            } catch (Exception e) {
            }
            if (failedFiles.size() > 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(subvideo.this);
                View alertView = getLayoutInflater().inflate(R.layout.dialog_layout, null);
                builder.setView(alertView);
                builder.setCancelable(true);
                final TextView failedPathsCountTxt = alertView.findViewById(R.id.faileditems);
                final TextView failedPathsTxt = alertView.findViewById(R.id.failed_txt);
                Button showFiles = alertView.findViewById(R.id.btn_showfailed);
                failedPathsTxt.setVisibility(View.GONE);
                showFiles.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The numbered list of failed paths starts hidden and this button toggles
                        // it.
                        if (failedPathsTxt.getVisibility() == View.GONE) {
                            failedPathsTxt.setVisibility(View.VISIBLE);
                        } else
                            failedPathsTxt.setVisibility(View.GONE);
                    }
                });
                TextView titleTxt = new TextView(subvideo.this);
                titleTxt.setText(getString(R.string.hidden_summary));
                titleTxt.setTextSize(20);
                titleTxt.setPadding(30, 30, 30, 30);
                titleTxt.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
                titleTxt.setTextColor(getResources().getColor(R.color.white));
                builder.setCustomTitle(titleTxt);
                String headerMsg = getString(R.string.msg_failed);
                // The header ends in a red bold line, and each failed path is numbered from 1, for
                // example "1. /path<br/>", before both are rendered with Constants.fromHtml.
                headerMsg = headerMsg + "<font color=#FF0000><strong>"
                        + getString(R.string.text_failed) + "<br/></strong></font>";
                String listedString = "";
                for (int h = 0; h < failedFiles.size(); h++) {
                    int k = h + 1;
                    listedString = listedString + k + ". " + failedFiles.get(h) + "<br/>";
                }
                failedPathsCountTxt.setText(Constants.fromHtml(headerMsg));
                failedPathsTxt.setText(Constants.fromHtml(listedString));
                // The dialog cannot be cancelled, so one of the three buttons must be pressed, and
                // each one closes the database and clears processisgoing.
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.btn_do_this_later), null);
                builder.setNegativeButton(getString(R.string.menu_item_help), null);
                builder.setNeutralButton(getString(R.string.btn_keep_last), null);
                final AlertDialog dialog = builder.create();
                try {
                    dialog.show();
                } catch (Exception e) {
                }
                int actionBarColor = ThemeActivity.getActionBarColor(subvideo.this);
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(actionBarColor);
                // The button labelled as help closes this screen, rescans primary storage and
                // opens faq with the folder name and video type.
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        subvideo.this.finish();
                        database.close();
                        new BrowserApp();
                        BrowserApp.processisgoing = false;
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath()))));
                        Intent intent = new Intent(getApplicationContext(), faq.class);
                        intent.putExtra("title", prefs.getString(Constants.folderNameColumn, ""));
                        intent.putExtra("from", Constants.videoType);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        try {
                            video.activity.finish();
                        } catch (Exception e) {
                        }
                    }
                });
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        database.close();
                        new BrowserApp();
                        BrowserApp.processisgoing = false;
                        // This choice continues to the same completion dialog as a run with no
                        // failures.
                        showCompletionDialog();
                    }
                });
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        database.close();
                        new BrowserApp();
                        BrowserApp.processisgoing = false;
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath()))));
                        // Opens SubGallery_new for the target folder, finishes this activity and
                        // then starts Wizard.
                        Intent intent = new Intent(getApplicationContext(), SubGallery_new.class);
                        intent.putExtra("title", prefs.getString(Constants.folderNameColumn, ""));
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        try {
                            video.activity.finish();
                        } catch (Exception r) {
                        }
                        finish();
                        startActivity(new Intent(getApplicationContext(), Wizard.class));
                    }
                });
            } else {
                database.close();
                showCompletionDialog();
            }
        }
    }

    public void showCompletionDialog() {
        // Clears the processing flag and copies BrowserApp.loginvia into processlogin before
        // building the dialog.
        new BrowserApp();
        BrowserApp.processisgoing = false;
        new BrowserApp();
        new BrowserApp();
        BrowserApp.processlogin = BrowserApp.loginvia;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            TextView titleTxt = new TextView(this);
            titleTxt.setTextSize(20);
            titleTxt.setText(R.string.hidden_complete);
            titleTxt.setPadding(40, 20, 40, 20);
            titleTxt.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
            titleTxt.setTextColor(getResources().getColor(R.color.white));
            builder.setCustomTitle(titleTxt);
            // totalFiles counts attempted files minus those that threw, so copied files whose
            // originals remain are still counted: 5 attempted with 1 exception shows 4.
            builder.setMessage(totalFiles + " " + getString(R.string.locked_files));
            builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // OK rescans storage, opens SubGallery_new for the target folder, and finishes
                    // both this activity and video.activity.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath()))));
                    Intent intent = new Intent(getApplicationContext(), SubGallery_new.class);
                    intent.putExtra("title", prefs.getString(Constants.folderNameColumn, ""));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    try {
                        video.activity.finish();
                    } catch (Exception r) {
                    }
                }
            });
            builder.show();
        } catch (Exception r) {
            Log.e("Crash :", "This crash is usually caused by your app trying to display a dialog using a previously-finished Activity as a context. For example, this can happen if an Activity triggers an AsyncTask that tries to display a dialog when it is finished, but the user navigates back from the Activity before the task is completed.");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("orientation GAllery", "Orientation changed to: Landscape");
        } else {
            Log.i("orientation GAllllllllllllllllllllllllllll", "Orientation changed to: Portrait");
        }
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        int deviceWidth = (int) ((displayMetrics.widthPixels / displayMetrics.density) / 115.0F);
        gridView.setNumColumns(deviceWidth);
        adapter = new subvideoAdapter(subvideo.this, filePaths, getSupportActionBar(), menu, intent.getStringExtra("folder"));
        gridView.setAdapter(adapter);
        invalidateOptionsMenu();
        applyStatusBarTheme = false;
        disableLockButton();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runtime.gc only asks the VM to collect; it does not force a collection.
        Runtime.getRuntime().gc();
    }
}
