package my.folder.file.locker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import my.folder.file.locker.Values.Constants;
import org.apache.commons.io.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Helpers for the storage-settings tests: the device storage, hiding, the settings tab. */
final class StorageSteps {
    private StorageSteps() {}

    /**
     * The device storage pinned to the folder that holds the vault (Constants.rootDir is computed
     * once per JVM), emptied, with the storage permission granted and images stored encrypted.
     */
    static File pinDeviceStorage() throws Exception {
        File device = new File(Constants.rootDir).getParentFile();
        device.mkdirs();
        FileUtils.cleanDirectory(device);
        ShadowEnvironment.setExternalStorageDirectory(device.toPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RuntimeEnvironment.getApplication().getSharedPreferences("RAM", 0).edit().putLong("rmemory", 4000000000L).commit();
        return device;
    }

    /** A small PNG picture written at path. */
    static File picture(File path, int color) throws Exception {
        path.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return path;
    }

    /** Hides a device file the way a share into the app does (FromshareActivity, folder "By Share"). */
    static void hideByShare(File file) throws Exception {
        final int before = count("select * from filesinfo");
        Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)).setType("*/*");
        Robolectric.buildActivity(FromshareActivity.class, share).setup();
        Steps.waitFor(() -> count("select * from filesinfo") == before + 1 && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        clickButton(Dialog.BUTTON_POSITIVE);
    }

    static int count(String sql, String... args) {
        SQLiteDatabase database = Constants.openDatabase();
        try (Cursor cursor = database.rawQuery(sql, args)) {
            return cursor.getCount();
        } finally {
            database.close();
        }
    }

    /** One column of the first row the query finds. */
    static String value(String sql, int column, String... args) {
        SQLiteDatabase database = Constants.openDatabase();
        try (Cursor cursor = database.rawQuery(sql, args)) {
            return cursor.moveToFirst() ? cursor.getString(column) : null;
        } finally {
            database.close();
        }
    }

    /** Opens Gallery's settings tab the way a user does and returns its fragment. */
    static Setting_Fragment settingsTab(Gallery gallery) {
        TabLayout tabs = gallery.findViewById(R.id.gallery_tabs);
        tabs.getTabAt(Gallery.indexOfTab(R.string.tab_settings)).select();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : gallery.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Setting_Fragment) return (Setting_Fragment) fragment;
        }
        throw new AssertionError("no settings tab");
    }

    static void tap(Fragment fragment, int id) {
        View view = fragment.getView().findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a button of the dialog shown last. */
    static void clickButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which) : ((android.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock pass (adapters ignore taps in their first second). */
    static void pass(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    /** As after a new install: the vault folder, the app's settings and its files are gone. */
    static void freshInstall() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        File[] prefs = new File(app.getDataDir(), "shared_prefs").listFiles();
        for (File file : prefs == null ? new File[0] : prefs) {
            app.deleteSharedPreferences(file.getName().replace(".xml", ""));
        }
        FileUtils.cleanDirectory(app.getFilesDir());
        Steps.freshStorage();
        app.getSharedPreferences("RAM", 0).edit().putLong("rmemory", 4000000000L).commit();
    }

    /** Taps the row of the restore screen's list that shows name. */
    static void openRow(Restore_Backup restore, String name) {
        android.widget.ListView list = restore.findViewById(R.id.restore_list);
        int position = my.folder.file.locker.Adapter.browsingview.fileNames.indexOf(name);
        if (position < 0) throw new AssertionError(name + " not in " + my.folder.file.locker.Adapter.browsingview.fileNames);
        list.getAdapter().getView(position, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
