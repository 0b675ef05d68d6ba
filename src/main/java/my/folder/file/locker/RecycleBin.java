/*
 * Keeps the bin view, the selection state and the database in step. Every change ends in
 * loadFiles, which builds a fresh adapter, recomputes fileCount and invalidates the menu so that
 * onPrepareOptionsMenu shows the matching actions. The selection flags live in the BrowserApp
 * application object as a boolean array. selectedIds walks the recycled-rows query in that same
 * order to turn flags into row IDs. Restore, delete and the expiry purge each open the database
 * and close it when done, and expired rows are purged before the list is built.
 */
package my.folder.file.locker;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import my.folder.file.locker.Browser.app.BrowserApp;
import my.folder.file.locker.Values.Constants;
import my.folder.file.locker.util.AppCompatPreferenceActivity;
import my.folder.file.locker.util.ImageGalleryCategoryModel;
import my.folder.file.locker.util.RecycleBin_Adapter;
import my.folder.file.locker.util.RecycleBin_listadapter;
import my.folder.file.locker.util.Utils;

/**
 * The recycle bin: the files whose row has recycle='1', as a list (with the days each has left)
 * or a grid. A long press starts selection; the selected files are restored into their folders
 * or deleted for good. Files older than the chosen period (R.string.application_sharedPreferences_name
 * "pos": 0 = 60 days, 1 = 30, 2 = 7, 3 = 1) are deleted when the bin opens.
 */
public class RecycleBin extends AppCompatActivity {

    /**
     * Cleared in onDestroy only while it still refers to the instance being destroyed.
     */
    public static RecycleBin instance;
    /**
     * 0 outside selection, 1 after "select all", 2 after "unselect all", 3 once the adapters have
     * changed the selection row by row.
     */
    public static int selectionMode;

    public ActionBar actionBar;
    Toolbar toolbar;
    RecyclerView recyclerView;
    TextView emptyView, retentionLabel;
    Menu menu;
    SharedPreferences recyclePrefs;
    /**
     * True while rows can be picked; it drives whether restore and delete are visible and what
     * back does.
     */
    boolean inSelection = false;
    /**
     * Item count of the current adapter, set by each loadFiles and read when the menu is prepared.
     */
    int fileCount;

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
        Constants.applyLocale(getApplicationContext(), getSharedPreferences("MODE", MODE_PRIVATE).getString("La", "en"));
        // The theme is set before setContentView so that the inflated layout uses it.
        setTheme(R.style.appTheme);
        if (Utils.hasLollipop()) {
            // This flag is needed for setStatusBarColor to take effect.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (Utils.hasKitKat()) {
            setTheme(R.style.AppCompatTheme);
        }
        applyStatusBarColor();
        setContentView(R.layout.activity_recycle_bin);
        new CommonTracker(getApplicationContext(), "RecycleBin");

        instance = this;
        // The field is static and keeps its value across instances, so it is reset for a fresh
        // screen.
        selectionMode = 0;
        recyclePrefs = getSharedPreferences(getString(R.string.application_sharedPreferences_name), Context.MODE_PRIVATE);

        toolbar = findViewById(R.id.recycle_toolbar);
        toolbar.setBackgroundColor(ThemeActivity.getActionBarColor(this));
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        recyclerView = findViewById(R.id.recycle_files);
        emptyView = findViewById(R.id.recycle_empty);
        retentionLabel = findViewById(R.id.recycle_retention);

        // Purging first keeps files whose period has run out from appearing in the list.
        deleteExpired();
        loadFiles(false, false);
    }

    /** Retention in days added to the deletion time, as RecycleBin_listadapter counts the days left. */
    public static int retentionDays(int pos) {
        // Each value is one more than the period shown to the user, and any unknown pos falls to
        // the default. Example: pos 3 gives 2, so a file deleted at time T expires at T plus 2
        // days.
        switch (pos) {
            case 1:
                return 31;
            case 2:
                return 8;
            case 3:
                return 2;
            default:
                return 61;
        }
    }

    boolean isGrid() {
        return recyclePrefs.getBoolean("grid", false);
    }

    /**
     * Shows the recycled files again. With selecting, every row starts with the value of
     * selectAll (the adapters hand the array to BrowserApp).
     */
    public void loadFiles(boolean selecting, boolean selectAll) {
        inSelection = selecting;
        ArrayList<ImageGalleryCategoryModel> models = new ArrayList<>();
        RecyclerView.Adapter adapter;
        if (isGrid()) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // Width in dp divided by 115, truncated, at least 1. Example: 1080 px at density 3 is
            // 360 dp, giving 3 columns; 320 dp gives 2.78, truncated to 2.
            int columns = Math.max(1, (int) ((displayMetrics.widthPixels / displayMetrics.density) / 115));
            recyclerView.setLayoutManager(new GridLayoutManager(this, columns));
            // Only the selecting constructors take selectAll; both layouts follow the same
            // pattern.
            adapter = selecting ? new RecycleBin_Adapter(this, models, new ArrayList<String>(), selectAll, actionBar)
                    : new RecycleBin_Adapter(this, models, new ArrayList<String>(), actionBar);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            adapter = selecting ? new RecycleBin_listadapter(this, models, new ArrayList<String>(), selectAll, actionBar)
                    : new RecycleBin_listadapter(this, models, new ArrayList<String>(), actionBar);
        }
        recyclerView.setAdapter(adapter);
        fileCount = adapter.getItemCount();
        // Leaving selection resets the mode and stores an empty flag array, so countSelected
        // returns 0 until an adapter stores new flags.
        if (!selecting) {
            selectionMode = 0;
            ((BrowserApp) getApplicationContext()).storeboolean(new boolean[0]);
            actionBar.setTitle(getString(R.string.tab_recycle));
        }
        emptyView.setVisibility(fileCount == 0 ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(fileCount == 0 ? View.GONE : View.VISIBLE);
        // Indexes the same four labels that the period dialog lists, by the stored pos.
        retentionLabel.setText(getString(R.string.automatic__delete_) + " " + retentionOptions()[recyclePrefs.getInt("pos", 0)]);
        invalidateOptionsMenu();
    }

    CharSequence[] retentionOptions() {
        // The order matches the cases in retentionDays and the positions stored under "pos".
        return new CharSequence[]{60 + " " + getString(R.string.days), 30 + " " + getString(R.string.days), 7 + " " + getString(R.string.days), "1 " + getString(R.string.day)};
    }

    /** Called by the adapters when a long press starts selecting. */
    public void enterSelectionMode() {
        inSelection = true;
        invalidateOptionsMenu();
    }

    /** Called by the adapters when a row is checked or unchecked: "select all" is offered again. */
    public void updateRestoreIcon() {
        // A row-by-row change means the selection no longer matches "all", so the item goes back
        // to "select all"; the null check covers a call made before the menu has been created.
        inSelection = true;
        if (menu != null) {
            MenuItem selectAll = menu.findItem(R.id.recycle_select_all);
            selectAll.setIcon(R.drawable.ic_all_select);
            selectAll.setTitle(R.string.recycle_select_all);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_recycle_bin, menu);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Restore and delete need both an active selection and a non-empty bin, while select all
        // is shown whenever there are files.
        boolean canSelect = inSelection && fileCount > 0;
        menu.findItem(R.id.recycle_restore).setVisible(canSelect);
        menu.findItem(R.id.recycle_delete).setVisible(canSelect);
        MenuItem selectAll = menu.findItem(R.id.recycle_select_all);
        selectAll.setVisible(fileCount > 0);
        // Only mode 1 shows "unselect all"; modes 0, 2 and 3 show "select all".
        boolean allSelected = selectionMode == 1;
        selectAll.setIcon(allSelected ? R.drawable.ic_all_unselect : R.drawable.ic_all_select);
        selectAll.setTitle(allSelected ? R.string.recycle_unselect_all : R.string.recycle_select_all);
        menu.findItem(R.id.recycle_view).setTitle(isGrid() ? R.string.recycle_show_list : R.string.recycle_show_grid);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.recycle_select_all) {
            // Toggles: from mode 1 it unselects all and sets mode 2; from any other mode it
            // selects all and sets mode 1. The menu is invalidated again because loadFiles
            // invalidated it before the mode was set.
            boolean selectAll = selectionMode != 1;
            loadFiles(true, selectAll);
            selectionMode = selectAll ? 1 : 2;
            invalidateOptionsMenu();
            return true;
        } else if (id == R.id.recycle_restore) {
            // An empty selection only shows a toast and leaves the database untouched.
            if (countSelected() == 0) {
                Toast.makeText(this, getString(R.string.no_selection), Toast.LENGTH_SHORT).show();
            } else {
                restoreSelected();
                Toast.makeText(this, getString(R.string.restore_done), Toast.LENGTH_SHORT).show();
                // Rebuilding with selection off also clears the stored flags.
                loadFiles(false, false);
            }
            return true;
        } else if (id == R.id.recycle_delete) {
            if (countSelected() == 0) {
                Toast.makeText(this, getString(R.string.no_selection), Toast.LENGTH_SHORT).show();
            } else {
                confirmDelete();
            }
            return true;
        } else if (id == R.id.recycle_view) {
            // Switching layout rebuilds the view outside selection, so any picks are dropped.
            recyclePrefs.edit().putBoolean("grid", !isGrid()).commit();
            loadFiles(false, false);
            return true;
        } else if (id == R.id.recycle_period) {
            choosePeriod();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back leaves the selection first, then the screen.
        if (inSelection) {
            loadFiles(false, false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    boolean[] selectedFlags() {
        // The flag array held by the application object, as stored by the adapters or by
        // loadFiles.
        return ((BrowserApp) getApplicationContext()).getlock();
    }

    int countSelected() {
        int count = 0;
        for (boolean b : selectedFlags()) {
            if (b) count++;
        }
        return count;
    }

    /**
     * The IDs of the selected rows. The flags are in the order of the adapters' query, the
     * recycled rows of the files table, so the same query gives the rows they stand for.
     */
    ArrayList<String> selectedIds(SQLiteDatabase db) {
        boolean[] flags = selectedFlags();
        ArrayList<String> ids = new ArrayList<>();
        // This must be the same query the adapters use, or the flags would point at the wrong
        // rows.
        Cursor cursor = db.rawQuery("select * from " + Constants.getFilesTableName() + " where recycle='1'", null);
        int i = 0;
        // The loop stops at whichever runs out first. Example: with 3 flags and 5 recycled rows,
        // only the first 3 rows are considered; column 0 is taken as the ID.
        while (cursor.moveToNext() && i < flags.length) {
            if (flags[i]) {
                ids.add(cursor.getString(0));
            }
            i++;
        }
        cursor.close();
        return ids;
    }

    /** Puts the selected files back into their folders; returns how many were restored. */
    public int restoreSelected() {
        SQLiteDatabase db = Constants.openDatabaseOrRedirect(this, getApplicationContext());
        ArrayList<String> ids = selectedIds(db);
        for (String id : ids) {
            restoreFile(db, id);
        }
        db.close();
        return ids.size();
    }

    /**
     * recycle goes back to '0'. The folder is shown again (a deleted folder is recycled with its
     * files), its count is the number of its files outside the bin, and a folder left without a
     * cover gets this file as cover.
     */
    void restoreFile(SQLiteDatabase db, String id) {
        String folder = null, path = null, mime = null;
        Cursor cursor = db.rawQuery("select * from " + Constants.getFilesTableName() + " where ID=?", new String[]{id});
        // Columns 4, 6 and 7 are read as the path, MIME type and folder name.
        if (cursor.moveToNext()) {
            path = cursor.getString(4);
            mime = cursor.getString(6);
            folder = cursor.getString(7);
        }
        cursor.close();
        // With no row for the ID, or no folder value, nothing is changed.
        if (folder == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(Constants.recycleColumn, "0");
        db.update(Constants.getFilesTableName(), values, "ID = ?", new String[]{id});

        // The count is taken after this file's recycle flag was set to '0', so the restored file
        // is included. Example: a folder with 2 visible files counts 3 after one file is restored.
        Cursor count = db.rawQuery("select * from " + Constants.getFilesTableName() + " where foldergroup=? and recycle='0'", new String[]{folder});
        ContentValues folderValues = new ContentValues();
        folderValues.put(Constants.recycleColumn, "0");
        folderValues.put(Constants.fileCountColumn, "" + count.getCount());
        count.close();
        Cursor folderRow = db.rawQuery("select * from " + Constants.getFoldersTableName() + " where foldername=?", new String[]{folder});
        // The cover is set only when column 2 of the folder row is null or empty; a null MIME type
        // is stored as the string "null".
        if (folderRow.moveToNext() && (folderRow.getString(2) == null || folderRow.getString(2).isEmpty())) {
            folderValues.put(Constants.thumbnailPathColumn, path);
            folderValues.put(Constants.thumbnailTypeColumn, mime == null ? "null" : mime);
        }
        folderRow.close();
        db.update(Constants.getFoldersTableName(), folderValues, Constants.folderNameColumn + " = ?", new String[]{folder});
    }

    void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.deletewarn));
        builder.setMessage(getString(R.string.recycle_delete_forever_msg));
        // A null listener means cancel just closes the dialog.
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteSelected();
                loadFiles(false, false);
            }
        });
        builder.create().show();
    }

    /** Deletes the selected files and their rows for good; returns how many went. */
    public int deleteSelected() {
        SQLiteDatabase db = Constants.openDatabaseOrRedirect(this, getApplicationContext());
        ArrayList<String> ids = selectedIds(db);
        for (String id : ids) {
            deleteFile(db, id);
        }
        db.close();
        return ids.size();
    }

    /** The file, its thumbnail and image copy, then the row. */
    void deleteFile(SQLiteDatabase db, String id) {
        Cursor cursor = db.rawQuery("select * from " + Constants.getFilesTableName() + " where ID=?", new String[]{id});
        if (cursor.moveToNext()) {
            File file = new File(cursor.getString(4));
            // The SD card route is tried only when delete() fails and the file is still there; a
            // file already gone counts as deleted.
            if (!file.delete() && file.exists()) {
                // A file on the SD card is deleted through the granted tree.
                try {
                    Constants.deleteSdFile(getApplicationContext(), file.getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (file.exists()) {
                    // The file is still on disk: its row is kept so it can be found again.
                    cursor.close();
                    return;
                }
            }
            // The thumbnail and the copy in dontDeleteDir are both found by the file's name.
            Constants.deleteThumbnail(getApplicationContext(), file.getName());
            new File(Constants.dontDeleteDir + file.getName()).delete();
        }
        cursor.close();
        // Also reached when no row matched the ID, in which case the delete matches nothing.
        db.delete(Constants.getFilesTableName(), "ID = ?", new String[]{id});
    }

    /** Deletes for good the recycled files whose period has run out. */
    public void deleteExpired() {
        // pos is read at call time, so a period just stored by choosePeriod applies straight away.
        int days = retentionDays(recyclePrefs.getInt("pos", 0));
        long now = System.currentTimeMillis();
        SQLiteDatabase db = Constants.openDatabaseOrRedirect(this, getApplicationContext());
        ArrayList<String> expired = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from " + Constants.getFilesTableName() + " where recycle='1'", null);
        while (cursor.moveToNext()) {
            try {
                Calendar expiry = Calendar.getInstance();
                // Column 11 holds the deletion time in milliseconds. Example: with pos 0, a file
                // deleted at T expires at T plus 61 days; the <= check also removes a file at
                // exactly that moment.
                expiry.setTimeInMillis(Long.parseLong(cursor.getString(11)));
                expiry.add(Calendar.DATE, days);
                if (expiry.getTimeInMillis() <= now) {
                    expired.add(cursor.getString(0));
                }
            } catch (NumberFormatException e) {
                // A row without a deletion time is kept.
            }
        }
        cursor.close();
        // Deletion runs after the cursor is closed, so no rows are removed while the query is
        // still being read.
        for (String id : expired) {
            deleteFile(db, id);
        }
        db.close();
    }

    /** The period dialog: the choice is stored under "pos" and the bin shown again. */
    void choosePeriod() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.recycle_period));
        builder.setSingleChoiceItems(retentionOptions(), recyclePrefs.getInt("pos", 0), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index 0–3 of the chosen label. A shorter period can delete files at
                // once, through the purge that runs before the list is rebuilt.
                recyclePrefs.edit().putInt("pos", which).commit();
                dialog.dismiss();
                deleteExpired();
                loadFiles(false, false);
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.create().show();
    }
}
