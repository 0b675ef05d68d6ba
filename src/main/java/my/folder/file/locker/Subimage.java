package my.folder.file.locker;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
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

import my.folder.file.locker.Adapter.subimageAdapter;
import my.folder.file.locker.Browser.app.BrowserApp;
import my.folder.file.locker.Values.Constants;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import my.folder.file.locker.util.AppCompatPreferenceActivity;
import my.folder.file.locker.util.Utils;

/**
 * Picks photos of one device folder and locks them into a vault folder. Started by imageAdapter
 * with the folder's bucket id ("root") and its name ("folder"). The photos are moved into the
 * vault's storage, stored with the encryption header where the device allows it, and listed in
 * the vault folder named in the folder_pref preferences (see Folder_lock.locknow).
 */
public class Subimage extends AppCompatActivity {
    public static Subimage instance;
    /** True while every photo of the grid is selected through the select-all item. */
    public static boolean itemChecked;
    Menu optionsMenu;
    private GridView gridView;
    private Button lockButton;
    private ArrayList<String> imagePaths = new ArrayList<>();

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyThemeBars() {
        int statusColor = ThemeActivity.getActionBarColor(Subimage.this);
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
        // itemChecked is static, so it is reset for each new screen.
        itemChecked = false;
        instance = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(ThemeActivity.getActionBarColor(this));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getIntent().getStringExtra("folder"));
        lockButton = findViewById(R.id.lockphotos);
        gridView = findViewById(R.id.photoPicker);
        setColumns();
        loadImages(false);
        disableLockButton();
    }

    /** Columns are the screen width in dp divided by 115, truncated, as in the other pickers. */
    private void setColumns() {
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        gridView.setNumColumns((int) ((displayMetrics.widthPixels / displayMetrics.density) / 115));
    }

    /**
     * Lists the photos of the bucket given as "root", in the order chosen in the sort settings,
     * and rebuilds the adapter with every photo selected or none.
     */
    public void loadImages(boolean selectAll) {
        imagePaths = new ArrayList<>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media.BUCKET_ID + " = ?",
                new String[]{getIntent().getStringExtra("root")}, Constants.getSortOrder(getApplicationContext()));
        if (cursor != null) {
            while (cursor.moveToNext()) {
                imagePaths.add(cursor.getString(0));
            }
            cursor.close();
        }
        String title = getIntent().getStringExtra("folder");
        if (selectAll) {
            gridView.setAdapter(new subimageAdapter(Subimage.this, imagePaths, getSupportActionBar(), true, optionsMenu, title));
        } else {
            gridView.setAdapter(new subimageAdapter(Subimage.this, imagePaths, getSupportActionBar(), optionsMenu, title));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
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
                // Item 1 of menu_locksmall is the select-all item; its state follows itemChecked.
                updateMenuIcon(itemChecked ? 1 : 0);
                loadImages(itemChecked);
                if (itemChecked) {
                    enableLockButton();
                } else {
                    disableLockButton();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void enableLockButton() {
        lockButton.setEnabled(true);
        lockButton.setBackgroundColor(ThemeActivity.getActionBarColor(getApplicationContext()));
    }

    public void disableLockButton() {
        lockButton.setEnabled(false);
        lockButton.setBackgroundColor(Color.GRAY);
    }

    /** Shows the select-all icon again after a photo was deselected. */
    public void resetMenuIcon() {
        optionsMenu.getItem(1).setIcon(getResources().getDrawable(R.drawable.ic_all_select));
        optionsMenu.getItem(1).setChecked(false);
    }

    /**
     * op 1 means not every photo is selected. Any other value marks everything selected and shows
     * the unselect icon.
     */
    public void updateMenuIcon(int op) {
        itemChecked = op != 1;
        optionsMenu.getItem(1).setChecked(itemChecked);
        optionsMenu.getItem(1).setIcon(getResources().getDrawable(itemChecked ? R.drawable.ic_all_unselect : R.drawable.ic_all_select));
    }

    /** The lock button: locks the selected photos, then closes this screen and the folder list. */
    public void locknow(View v) {
        new CommonTracker(getApplicationContext(), getString(R.string.Image_Folder));
        boolean[] lock = ((BrowserApp) getApplicationContext()).getlock();
        ArrayList<File> files = new ArrayList<>();
        for (int i = 0; i < lock.length; i++) {
            if (lock[i]) {
                files.add(new File(imagePaths.get(i)));
            }
        }
        Folder_lock.locknow(this, files, Constants.imageType, new Runnable() {
            @Override
            public void run() {
                finish();
                if (image.instance != null) {
                    image.instance.finish();
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilding the adapter drops the selection, so the select-all state and the lock button
        // are reset to match.
        setColumns();
        loadImages(false);
        invalidateOptionsMenu();
        itemChecked = false;
        disableLockButton();
    }
}
