package my.folder.file.locker;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import my.folder.file.locker.Adapter.DocumentAdapter;
import my.folder.file.locker.Adapter.SubDocumentAdapter;
import my.folder.file.locker.Browser.app.BrowserApp;
import my.folder.file.locker.Values.Constants;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import my.folder.file.locker.util.AppCompatPreferenceActivity;
import my.folder.file.locker.util.Utils;

/**
 * Picks documents and locks them into a vault folder. Started without extras it lists the device
 * folders that hold documents (DocumentAdapter); a tap on one starts it again with that folder's
 * path as "folder", and it then lists the folder's documents (SubDocumentAdapter) for selection.
 * The chosen documents are moved into the vault's storage and listed in the vault folder named in
 * the folder_pref preferences (see Folder_lock.locknow).
 */
public class SubDocument extends AppCompatActivity {
    public static SubDocument instance;
    /** True while every document of the grid is selected through the select-all item. */
    public static boolean isChecked;
    /** The folder list screen, closed once documents from one of its folders are locked. */
    private static SubDocument folderList;
    Menu optionsMenu;
    private GridView gridView;
    private ArrayList<String> documentPaths = new ArrayList<>();
    private String folderPath;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyThemeBars() {
        int statusColor = ThemeActivity.getActionBarColor(SubDocument.this);
        if (Utils.hasLollipop()) {
            getWindow().setStatusBarColor(statusColor);
        } else if (Utils.hasKitKat()) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(statusColor);
            tintManager.setStatusBarTintEnabled(true);
        }
        AppCompatPreferenceActivity.applyNightMode(getDelegate());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.ThemeActivitycut);
        SharedPreferences prefs = getSharedPreferences("MODE", MODE_PRIVATE);
        Constants.applyLocale(getApplicationContext(), prefs.getString("La", "en"));
        if (Utils.hasLollipop()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (Utils.hasKitKat()) {
            setTheme(R.style.ThemeActivityCompatTransparent);
        }
        applyThemeBars();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subaudio);

        folderPath = getIntent().getStringExtra("folder");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ThemeActivity.getActionBarColor(this));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Button lockButton = findViewById(R.id.lockphotos);
        lockButton.setBackgroundColor(ThemeActivity.getActionBarColor(this));
        gridView = findViewById(R.id.photoPicker);
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        if (folderPath == null) {
            // The folder list: 155 dp columns, as on the other folder screens.
            gridView.setNumColumns((int) ((displayMetrics.widthPixels / displayMetrics.density) / 155));
            lockButton.setVisibility(View.GONE);
            setTitle(getString(R.string.documents));
            folderList = this;
            loadFolders();
        } else {
            gridView.setNumColumns((int) ((displayMetrics.widthPixels / displayMetrics.density) / 115));
            // isChecked is static, so it is reset for each new screen.
            isChecked = false;
            instance = this;
            loadDocuments(false);
        }
    }

    /** A document is a file whose extension MimeTypes maps to a document code. */
    static boolean isDocument(File file) {
        return file.isFile() && file.length() != 0 && !new MimeTypes().getDocumentExtension(file).equals(".oo");
    }

    /**
     * Groups the documents the media store knows by their folder, newest first. Each folder shows
     * its name, an SD card mark, and its newest document for the icon.
     */
    private void loadFolders() {
        ArrayList<String> folderPaths = new ArrayList<>(), folderNames = new ArrayList<>();
        ArrayList<String> sdCardFlags = new ArrayList<>(), firstPaths = new ArrayList<>();
        String[] sdCards = Constants.getExternalStorageRoots(getApplicationContext());
        Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.Files.FileColumns.DATA}, null, null, MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null || !isDocument(new File(path)) || path.contains(Constants.doNotDeleteFolderName)) {
                    continue;
                }
                String parent = new File(path).getParent();
                if (!folderPaths.contains(parent)) {
                    folderPaths.add(parent);
                    folderNames.add(new File(parent).getName());
                    firstPaths.add(path);
                    sdCardFlags.add(sdCards.length > 0 && path.startsWith(sdCards[0]) ? "yes" : "no");
                }
            }
            cursor.close();
        }
        gridView.setAdapter(new DocumentAdapter(SubDocument.this, folderNames, sdCardFlags, firstPaths));
    }

    /** Lists the documents directly in the folder, by name, and rebuilds the adapter. */
    public void loadDocuments(boolean selectAll) {
        documentPaths = new ArrayList<>();
        File[] files = new File(folderPath).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (isDocument(file)) {
                    documentPaths.add(file.getPath());
                }
            }
        }
        String title = new File(folderPath).getName();
        if (selectAll) {
            gridView.setAdapter(new SubDocumentAdapter(SubDocument.this, documentPaths, getSupportActionBar(), true, optionsMenu, title));
        } else {
            gridView.setAdapter(new SubDocumentAdapter(SubDocument.this, documentPaths, getSupportActionBar(), optionsMenu, title));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (folderPath == null) {
            return false;
        }
        getMenuInflater().inflate(R.menu.menu_locksmall, menu);
        menu.findItem(R.id.camera).setVisible(false);
        optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.select:
                // Item 1 of menu_locksmall is the select-all item; its state follows isChecked.
                isChecked = !isChecked;
                item.setChecked(isChecked);
                item.setIcon(getResources().getDrawable(isChecked ? R.drawable.ic_all_unselect : R.drawable.ic_all_select));
                loadDocuments(isChecked);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /** Shows the select-all icon again after a document was deselected. */
    public void resetMenuIcon() {
        optionsMenu.getItem(1).setIcon(getResources().getDrawable(R.drawable.ic_all_select));
        optionsMenu.getItem(1).setChecked(false);
    }

    /** The lock button: locks the selected documents, then closes the folder list too. */
    public void locknow(View v) {
        boolean[] lock = ((BrowserApp) getApplicationContext()).getlock();
        ArrayList<File> files = new ArrayList<>();
        for (int i = 0; i < lock.length; i++) {
            if (lock[i]) {
                files.add(new File(documentPaths.get(i)));
            }
        }
        Folder_lock.locknow(this, files, Constants.fileType, new Runnable() {
            @Override
            public void run() {
                finish();
                if (folderList != null) {
                    folderList.finish();
                }
            }
        });
    }
}
