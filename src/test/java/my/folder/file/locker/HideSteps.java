package my.folder.file.locker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import my.folder.file.locker.Values.Constants;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Helpers of the hide-files tests: device storage, media store, pickers' grids. */
final class HideSteps {
    private HideSteps() {}

    /**
     * Test-only media store: Robolectric has no provider for the "media" authority. Each row
     * describes a real file the test wrote, as the device's media scanner would list it, and
     * queries run on SQLite like the real provider's (the selection wrapped in parentheses, an
     * empty projection meaning every column).
     */
    public static class MediaProvider extends ContentProvider {
        static final String COLUMNS = "(_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT, bucket_id TEXT,"
                + " bucket_display_name TEXT, datetaken INTEGER, date_added INTEGER, date_modified INTEGER, _size INTEGER,"
                + " mime_type TEXT, duration INTEGER, media_type INTEGER)";
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            for (String table : new String[] {"images", "video", "audio", "file"}) {
                db.execSQL("CREATE TABLE " + table + " " + COLUMNS);
            }
            return true;
        }

        /** content://media/external/images/media[/id], .../video/media, .../audio/media, .../file */
        static String table(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        static boolean hasId(Uri uri) {
            List<String> segments = uri.getPathSegments();
            return segments.size() > 3 || (segments.get(1).equals("file") && segments.size() > 2);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables(table(uri));
            if (hasId(uri)) {
                builder.appendWhere("_id = " + ContentUris.parseId(uri));
            }
            return builder.query(db, projection == null || projection.length == 0 ? null : projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(table(uri), selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(table(uri), values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /**
     * The device as the hide jobs need it: the vault folder inside the device storage, storage
     * permission given, enough memory for encryption, and the media store.
     */
    static void device() throws Exception {
        File storage = new File(Constants.rootDir).getParentFile();
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(storage.getPath()));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.getSharedPreferences("RAM", Context.MODE_PRIVATE).edit().putLong("rmemory", 4L << 30).commit();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    /** The device storage as a volume that is not removable (Choose_directory lists volumes). */
    static void storageVolume() {
        android.os.storage.StorageManager manager = RuntimeEnvironment.getApplication().getSystemService(android.os.storage.StorageManager.class);
        shadowOf(manager).addStorageVolume(new org.robolectric.shadows.StorageVolumeBuilder(
                "internal", storage(), "Internal storage", android.os.Process.myUserHandle(), "mounted").setIsRemovable(false).build());
    }

    static File storage() {
        return new File(Constants.rootDir).getParentFile();
    }

    /** A file in a folder of the device storage (made anew). */
    static File deviceFile(String folder, String name, byte[] bytes) throws Exception {
        File file = new File(storage(), folder + "/" + name);
        FileUtils.writeByteArrayToFile(file, bytes);
        return file;
    }

    static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** A short mono 8 kHz WAV of silence. */
    static byte[] wav() {
        int samples = 800;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("RIFF".getBytes(), 0, 4);
        le(out, 36 + samples * 2, 4);
        out.write("WAVEfmt ".getBytes(), 0, 8);
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, 8000, 4);
        le(out, 16000, 4);
        le(out, 2, 2);
        le(out, 16, 2);
        out.write("data".getBytes(), 0, 4);
        le(out, samples * 2, 4);
        out.write(new byte[samples * 2], 0, samples * 2);
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) out.write((value >> (8 * i)) & 0xff);
    }

    /** Lists the file in the media store as the scanner would, under its kind's table. */
    static Uri scan(File file, Uri table, String mimeType) {
        ContentValues values = new ContentValues();
        String parent = file.getParentFile().getPath();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put("bucket_id", String.valueOf(parent.toLowerCase().hashCode()));
        values.put("bucket_display_name", new File(parent).getName());
        values.put("datetaken", file.lastModified());
        values.put(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        Context context = RuntimeEnvironment.getApplication();
        context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
        return table == null ? null : context.getContentResolver().insert(table, values);
    }

    /** The view the grid shows at position, laid out as on the screen. */
    static View item(AbsListView grid, int position) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        View child = grid.getChildAt(position - grid.getFirstVisiblePosition());
        assertTrue("no row " + position, child != null);
        return child;
    }

    /** Taps the row of the list whose text view (id) shows the text. */
    static void tapRow(AbsListView list, int id, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = item(list, i);
            if (text.equals(((android.widget.TextView) row.findViewById(id)).getText().toString())) {
                tap(row);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Taps a view after the adapters' one-second guard against double taps. */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog", dialog != null && dialog.isShowing());
        return dialog;
    }

    /** Picks an item of the latest AlertDialog's list (an items or single-choice dialog). */
    static void chooseItem(int position) {
        Dialog dialog = latestDialog();
        android.widget.ListView list = ((android.support.v7.app.AlertDialog) dialog).getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pressButton(int which) {
        ((android.support.v7.app.AlertDialog) latestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows of the vault database. */
    static List<String[]> rows(String sql, String... args) {
        SQLiteDatabase database = SQLiteDatabase.openDatabase(Constants.splashDir, null, SQLiteDatabase.OPEN_READONLY);
        List<String[]> rows = new ArrayList<>();
        Cursor cursor = database.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            String[] row = new String[cursor.getColumnCount()];
            for (int i = 0; i < row.length; i++) row[i] = cursor.getString(i);
            rows.add(row);
        }
        cursor.close();
        database.close();
        return rows;
    }

    /** The header the app puts before an encrypted image (res/drawable/enc). */
    static byte[] encryptionHeader() throws Exception {
        return IOUtils.toByteArray(RuntimeEnvironment.getApplication().getResources().openRawResource(R.drawable.enc));
    }

    /** The stored file holds the header, then the original bytes. */
    static boolean storedEncrypted(File stored, byte[] original) throws Exception {
        byte[] header = encryptionHeader();
        byte[] bytes = FileUtils.readFileToByteArray(stored);
        if (bytes.length != header.length + original.length) return false;
        for (int i = 0; i < header.length; i++) if (bytes[i] != header[i]) return false;
        for (int i = 0; i < original.length; i++) if (bytes[header.length + i] != original[i]) return false;
        return true;
    }

    /** The card of a vault folder in the vault tab. */
    static View folderCard(Gallery gallery, String name) {
        android.support.v7.widget.RecyclerView folders = gallery.findViewById(R.id.recyclerView);
        folders.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        folders.layout(0, 0, 1080, 1920);
        for (int i = 0; i < folders.getChildCount(); i++) {
            View card = folders.getChildAt(i);
            if (name.equals(((android.widget.TextView) card.findViewById(R.id.titleText)).getText().toString())) return card;
        }
        throw new AssertionError("no folder " + name);
    }

    /** Opens a vault folder from the vault tab, as a tap on its card does. */
    static SubGallery_new openFolder(Gallery gallery, String name) {
        tap(folderCard(gallery, name));
        return Steps.next(gallery, SubGallery_new.class);
    }

    /** The real item of the screen's options menu (the toolbar's). */
    static android.view.MenuItem menuItem(android.app.Activity activity, int id) {
        android.support.v7.widget.Toolbar toolbar = toolbar(activity.getWindow().getDecorView());
        android.view.MenuItem item = toolbar.getMenu().findItem(id);
        assertTrue("no menu item", item != null);
        return item;
    }

    private static android.support.v7.widget.Toolbar toolbar(View view) {
        if (view instanceof android.support.v7.widget.Toolbar) return (android.support.v7.widget.Toolbar) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.support.v7.widget.Toolbar found = toolbar(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static void select(android.app.Activity activity, int id) {
        activity.onOptionsItemSelected(menuItem(activity, id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int count(Adapter adapter) {
        return adapter == null ? -1 : adapter.getCount();
    }
}
