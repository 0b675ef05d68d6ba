package my.folder.file.locker;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import my.folder.file.locker.Adapter.addfileadapter;
import my.folder.file.locker.Browser.bus.BookmarkEvents;
import my.folder.file.locker.Values.Constants;
import my.folder.file.locker.util.VaultFragment;

import org.apache.commons.io.FileUtils;

import com.squareup.otto.Subscribe;

/**
 * The main screen after unlocking: a tab pager whose pages are the vault, the recycle bin, the
 * browser, the settings and the "more" page. Extras: "starttab" = "theme" opens the settings
 * tab; "from" = "recycle" comes back from the recycle bin to the vault tab.
 */
public class Gallery extends AppCompatActivity {

    public static Gallery instance;

    /** The folder the vault tab's last action was for. */
    public String selectedFolder;

    Toolbar toolbar;
    ViewPager viewPager;
    TabLayout tabLayout;

    /** The tab titles, in page order. */
    static final int[] TABS = {R.string.tab_vault, R.string.tab_recycle, R.string.tab_browser, R.string.tab_settings, R.string.tab_more};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences modePrefs = getSharedPreferences("MODE", MODE_PRIVATE);
        Constants.applyLocale(getApplicationContext(), modePrefs.getString("La", "en"));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        instance = this;

        toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ThemeActivity.getActionBarColor(this));
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);

        viewPager = findViewById(R.id.gallery_pager);
        viewPager.setAdapter(new GalleryPagerAdapter(getSupportFragmentManager()));
        viewPager.setOffscreenPageLimit(TABS.length);
        tabLayout = findViewById(R.id.gallery_tabs);
        tabLayout.setBackgroundColor(ThemeActivity.getActionBarColor(this));
        tabLayout.setupWithViewPager(viewPager);
        setupAddButton();
        showStartTab();
    }

    /** The add button hides files into the vault; it shows on the vault tab, the first page. */
    private void setupAddButton() {
        final FloatingActionButton addButton = findViewById(R.id.add_files);
        ((CoordinatorLayout.LayoutParams) addButton.getLayoutParams()).setBehavior(new ScrollAwareFABBehaviour());
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addfileadapter.showAddFiles(Gallery.this, "gallery");
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                addButton.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /** The app chosen in the add dialog's app list picks the files to hide (see addfileadapter). */
    public void openFileManager(List<ResolveInfo> apps, Intent intent, AlertDialog dialog, String packageName, String source) {
        dialog.dismiss();
        addfileadapter.startApp(this, apps, intent, packageName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == addfileadapter.REQUEST_ADD_FILES && resultCode == RESULT_OK && data != null) {
            addfileadapter.lockPicked(this, data);
        }
    }

    private void showStartTab() {
        String startTab = getIntent().getStringExtra("starttab");
        String from = getIntent().getStringExtra("from");
        int tab = 0;
        if ("theme".equals(startTab)) {
            tab = indexOfTab(R.string.tab_settings);
        } else if ("recycle".equals(from)) {
            tab = 0;
        }
        if (tab >= 0 && tab < TABS.length) {
            viewPager.setCurrentItem(tab);
        }
    }

    static int indexOfTab(int title) {
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i] == title) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Favourite folders come first in the vault tab: the selected folder gets a sortorder below
     * every other one (a negative one). Sorting or reordering the folders numbers them anew.
     */
    public void addFavourite() {
        SQLiteDatabase database = Constants.openDatabaseOrRedirect(this, getApplicationContext());
        Cursor cursor = database.rawQuery("select min(sortorder) from " + Constants.getFoldersTableName(), null);
        int first = cursor.moveToFirst() ? Math.min(cursor.getInt(0), 0) : 0;
        cursor.close();
        ContentValues values = new ContentValues();
        values.put("sortorder", first - 1);
        database.update(Constants.getFoldersTableName(), values, Constants.folderNameColumn + " = ?", new String[]{selectedFolder});
        database.close();
        Toast.makeText(this, getString(R.string.vault_favourite_added), Toast.LENGTH_SHORT).show();
        recreate();
    }

    /** The selected folder is no favourite any more: it goes after every other folder. */
    public void removeFavourite() {
        SQLiteDatabase database = Constants.openDatabaseOrRedirect(this, getApplicationContext());
        Cursor cursor = database.rawQuery("select max(sortorder) from " + Constants.getFoldersTableName(), null);
        int last = cursor.moveToFirst() ? Math.max(cursor.getInt(0), -1) : -1;
        cursor.close();
        ContentValues values = new ContentValues();
        values.put("sortorder", last + 1);
        database.update(Constants.getFoldersTableName(), values, Constants.folderNameColumn + " = ?", new String[]{selectedFolder});
        database.close();
        Toast.makeText(this, getString(R.string.vault_favourite_removed), Toast.LENGTH_SHORT).show();
        recreate();
    }

    /**
     * Shares the selected folder's files (not those in the recycle bin): decrypted copies under
     * their real names in the cache, offered through the chooser without this app, as SubGallery
     * shares one file. The copies of the last share are removed first.
     */
    public void shareFolder() {
        File shareDir = new File(getCacheDir(), "share");
        try {
            FileUtils.deleteDirectory(shareDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        shareDir.mkdirs();
        ArrayList<Uri> uris = new ArrayList<Uri>();
        SQLiteDatabase database = Constants.openDatabaseOrRedirect(this, getApplicationContext());
        Cursor cursor = database.rawQuery("select * from " + Constants.getFilesTableName() + " where foldergroup=? and recycle='0'", new String[]{selectedFolder});
        while (cursor.moveToNext()) {
            File encrypted = new File(cursor.getString(4));
            if (!encrypted.exists()) {
                continue;
            }
            File copy = freeFile(shareDir, cursor.getString(1));
            try {
                FileUtils.copyFile(encrypted, copy);
                if (cursor.getString(6).startsWith("ima")) {
                    new Constants().decryptImageFile(getApplicationContext(), copy, "", 1);
                }
                uris.add(FileProvider.getUriForFile(this, getPackageName() + ".provider", copy));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        database.close();
        if (uris.isEmpty()) {
            Toast.makeText(this, getString(R.string.filenotfound), Toast.LENGTH_SHORT).show();
        } else {
            SubGallery.shareMultipleFiles(this, getPackageName(), "Share", uris);
        }
    }

    /**
     * Unhides the selected folder's files (not those in the recycle bin): each goes back to its
     * original path, decrypted, and its row is deleted; the folder stays, with its count updated.
     */
    public void unhideFolder() {
        int moved = unhideFiles(selectedFolder);
        Toast.makeText(this, getString(R.string.vault_files_unhidden, moved), Toast.LENGTH_LONG).show();
        recreate();
    }

    /**
     * Takes the selected folder out of the vault: its files are unhidden as by unhideFolder, then
     * the folder itself is removed, once none of its files is left in it.
     */
    public void uninstallFolder() {
        int moved = unhideFiles(selectedFolder);
        SQLiteDatabase database = Constants.openDatabaseOrRedirect(this, getApplicationContext());
        Cursor cursor = database.rawQuery("select * from " + Constants.getFilesTableName() + " where foldergroup=? and recycle='0'", new String[]{selectedFolder});
        if (cursor.getCount() == 0) {
            database.delete(Constants.getFoldersTableName(), Constants.folderNameColumn + " = ?", new String[]{selectedFolder});
            Toast.makeText(this, getString(R.string.vault_folder_removed, moved), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, getString(R.string.vault_files_unhidden, moved), Toast.LENGTH_LONG).show();
        }
        cursor.close();
        database.close();
        recreate();
    }

    /**
     * Moves the folder's files that are not in the recycle bin back to their original paths (a
     * free name next to a file that is there now), decrypts the images, deletes their rows and
     * sets the folder's count; an emptied folder loses its cover. Returns how many moved.
     */
    private int unhideFiles(String folder) {
        int moved = 0;
        SQLiteDatabase database = Constants.openDatabaseOrRedirect(this, getApplicationContext());
        Cursor cursor = database.rawQuery("select * from " + Constants.getFilesTableName() + " where foldergroup=? and recycle='0'", new String[]{folder});
        while (cursor.moveToNext()) {
            File encrypted = new File(cursor.getString(4));
            File original = new File(cursor.getString(3));
            if (!encrypted.exists()) {
                continue;
            }
            original = freeFile(original.getParentFile(), original.getName());
            try {
                FileUtils.moveFile(encrypted, original);
                if (cursor.getString(6).startsWith("ima")) {
                    new Constants().decryptImageFile(getApplicationContext(), original, encrypted.getName(), 0);
                }
                database.delete(Constants.getFilesTableName(), Constants.encryptPathColumn + " = ?", new String[]{encrypted.getPath()});
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(original)));
                moved++;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        Cursor left = database.rawQuery("select * from " + Constants.getFilesTableName() + " where foldergroup=? and recycle='0'", new String[]{folder});
        ContentValues values = new ContentValues();
        values.put(Constants.fileCountColumn, "" + left.getCount());
        if (left.getCount() == 0) {
            values.put(Constants.thumbnailPathColumn, "");
            values.put(Constants.thumbnailTypeColumn, "");
            values.put(Constants.optionsColumn, "1");
        }
        left.close();
        database.update(Constants.getFoldersTableName(), values, Constants.folderNameColumn + " = ?", new String[]{folder});
        database.close();
        return moved;
    }

    /** The file of this name in dir, or name_1, name_2... when that one is taken. */
    private static File freeFile(File dir, String name) {
        String base = name;
        String extension = "";
        if (name.lastIndexOf(".") > 0) {
            base = name.substring(0, name.lastIndexOf("."));
            extension = name.substring(name.lastIndexOf("."));
        }
        File file = new File(dir, name);
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, base + "_" + i + extension);
        }
        return file;
    }

    /** The items of every tab; each tab's fragment shows its own and hides the others'. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_vault, menu);
        getMenuInflater().inflate(R.menu.menu_gallery_tabs, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /** The browser tab registers this screen on the bus: a deleted bookmark leaves its grid. */
    @Subscribe
    public void onBookmarkDeleted(BookmarkEvents.Deleted event) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BrowserFragment) {
                // The tab lists its bookmarks anew, as when it resumes.
                fragment.onResume();
            }
        }
    }

    class GalleryPagerAdapter extends FragmentPagerAdapter {

        GalleryPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            switch (TABS[position]) {
                case R.string.tab_vault:
                    return VaultFragment.newInstance(position);
                case R.string.tab_recycle:
                    return Recycle_Fragment.newInstance(position);
                case R.string.tab_browser:
                    BrowserFragment browser = new BrowserFragment();
                    Bundle args = new Bundle();
                    args.putInt("ARG_PAGE", position);
                    browser.setArguments(args);
                    return browser;
                case R.string.tab_settings:
                    return Setting_Fragment.newInstance(position);
                case R.string.tab_more:
                    return More_Fragment.newInstance(position);
                default:
                    throw new IllegalArgumentException("no tab " + position);
            }
        }

        @Override
        public int getCount() {
            return TABS.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(TABS[position]);
        }
    }
}
